/*
 * Keeps one boolean preference, key "guide", in a private preferences file named
 * "screen_settings", behind a lazily built singleton; getInstance must be reached before setValue
 * or isGuideEnabled.
 */
package app.helper;

import android.content.Context;
import android.content.SharedPreferences;

/** The teaching hints switch (1018). */
public class ScreenSettings {
    private static ScreenSettings instance;
    private final SharedPreferences prefs;

    private ScreenSettings(Context context) {
        prefs = context.getSharedPreferences("screen_settings", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot each build an instance; the application context is kept
     * so no Activity is held by the static field.
     */
    public static synchronized ScreenSettings getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenSettings(context.getApplicationContext());
        }
        return instance;
    }

    public void setValue(boolean enabled) {
        prefs.edit().putBoolean("guide", enabled).apply();
    }

    public boolean isGuideEnabled() {
        // Defaults to true, so the hints are on until setValue(false) is stored.
        return prefs.getBoolean("guide", true);
    }
}
