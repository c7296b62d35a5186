/*
 * Wraps one private SharedPreferences file that the caller names. Reads pass their defaults
 * through, and every write is a single apply.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/** A named SharedPreferences file. */
public class PrefStore {
    private final SharedPreferences prefs;

    public PrefStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes the file in the background, so a read right
        // afterwards already sees the value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String get(String key) {
        // Returns null, not a default, when the key is absent.
        return prefs.getString(key, null);
    }

    public Set<String> keys() {
        // The keys of all stored entries, whatever their value type.
        return prefs.getAll().keySet();
    }
}
