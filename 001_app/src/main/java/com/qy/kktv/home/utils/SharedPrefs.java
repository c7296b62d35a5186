package com.qy.kktv.home.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Small preference store of the home-version screens (flags and cached config values). */
public class SharedPrefs {
    /** Key of the bottom-right logo picture (the exit dialog's fallback image). */
    public static final String LOGO_PATH_RIGHT = "logo_path_right";
    private final SharedPreferences prefs;

    public SharedPrefs(Context context) {
        prefs = context.getSharedPreferences("kk_prefs", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void saveBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void saveCid(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getCid(String key) {
        return prefs.getString(key, "");
    }
}
