/*
 * Reads and writes boolean flags in the plugin_prefs preferences file.
 */
package com.quatetec.plugin.prefs;

import android.content.Context;

import com.quatetec.plugin.utils.AppUtils;

/** The plug-in's flags. */
public class Prefs {
    private static final String NAME = "plugin_prefs";

    public static boolean getBoolean(Context context, String key, boolean def) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, def);
    }

    /**
     * Takes its context from AppUtils, so setContext must have run first. apply writes
     * asynchronously.
     */
    public static void putBoolean(String key, boolean value) {
        AppUtils.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
