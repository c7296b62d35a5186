package com.quatetec.plugin.player.timeout;

import com.quatetec.plugin.stream.StreamUrls;

/** How long a source may take to start playing. */
public class LoadTimeouts {
    public static long forUrl(String url) {
        return StreamUrls.isSpiderUrl(url) ? 25_000 : 15_000;
    }
}
