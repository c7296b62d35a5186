package com.quatetec.plugin.stream;

public class StreamUrls {
    public static boolean isSpiderUrl(String url) {
        return url != null && url.startsWith("spider://");
    }
}
