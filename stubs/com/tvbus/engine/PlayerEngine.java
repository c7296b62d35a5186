/*
 * Stand-in for the tvbus P2P engine (a vendor SDK that is not served). It runs no P2P session, so
 * stopping one has nothing to stop.
 */
package com.tvbus.engine;

public class PlayerEngine {
    private static final PlayerEngine instance = new PlayerEngine();
    private int stops;

    public static PlayerEngine getInstance() {
        return instance;
    }

    public void func_stopGo() {
        stops++;
    }
}
