/*
 * Maps each channel id to one remembered URL in the plugin_good_urls preferences. A missing entry
 * reads as "", and putUrl replaces the previous URL.
 */
package com.quatetec.plugin.stream;

import android.content.Context;

import com.quatetec.plugin.utils.PrefStore;

/** The last source that played well on each channel. */
public class CacheStore {
    private final PrefStore prefs;

    public CacheStore(Context context) {
        prefs = new PrefStore(context, "plugin_good_urls");
    }

    /**
     * Always true, so callers never skip the store.
     */
    public boolean isEnabled() {
        return true;
    }

    public String getUrl(String channelId) {
        return prefs.getString(channelId, "");
    }

    public void putUrl(String channelId, String url) {
        prefs.putString(channelId, url);
    }

    /**
     * Removes every channel's entry at once.
     */
    public void clear() {
        prefs.clear();
    }
}
