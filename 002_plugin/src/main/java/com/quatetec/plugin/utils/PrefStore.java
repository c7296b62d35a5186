/*
 * Wraps one private SharedPreferences file opened by name. Each put makes its own edit and uses
 * apply, which returns before the disk write. Stores opened with the same name share one file, so
 * StreamLoader, CacheStore and DecoderManager each use a distinct name.
 */
package com.quatetec.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** A named preferences file of the plug-in. */
public class PrefStore {
    private final SharedPreferences prefs;

    public PrefStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
