/*
 * Writes info-level log lines under the Plugin tag or under a tag the caller gives.
 */
package com.quatetec.plugin.utils;

import android.util.Log;

public class PluginLogger {
    private static final String TAG = "Plugin";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
