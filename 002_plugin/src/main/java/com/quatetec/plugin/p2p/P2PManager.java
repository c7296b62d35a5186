/*
 * One shared instance stops the P2P engine, but only for URLs of P2P sources.
 */
package com.quatetec.plugin.p2p;

import com.tvbus.engine.PlayerEngine;

/** Stops the P2P engine behind a P2P source. */
public class P2PManager {
    private static final P2PManager instance = new P2PManager();

    public static P2PManager getInstance() {
        return instance;
    }

    public void stopPlay(String url) {
        if (url != null && (url.startsWith("p2p://") || url.startsWith("tvbus://"))) {
            PlayerEngine.getInstance().func_stopGo();
        }
    }
}
