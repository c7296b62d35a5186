package com.quatetec.plugin.player.stats;

/** Source switches of the current channel: 0 by the user, 1 after a failure. */
public class SwitchStats {
    private static final int[] counts = new int[2];

    public static synchronized void reset() {
        counts[0] = 0;
        counts[1] = 0;
    }

    public static synchronized void record(int type) {
        if (type == 0 || type == 1) {
            counts[type]++;
        }
    }
}
