package com.quatetec.plugin.player.control;

/** Counts full laps through a channel's sources; after three (one per decoder) switching stops. */
public class StreamSwitchGuard {
    static final int MAX_LAPS = 3;
    private static int laps;

    public static void reset() {
        laps = 0;
    }

    public static void increase() {
        laps++;
    }

    public static boolean isExhausted() {
        return laps >= MAX_LAPS;
    }
}
