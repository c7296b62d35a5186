/*
 * Keeps the ids of favourite channels as one comma-joined string in the "favorites" preferences
 * and rebuilds the list on each call, so every method sees the latest stored order. add and remove
 * read the whole string, change it and write it back. getChannels turns the ids into catalogue
 * channels through ChannelGroupManager. The single instance is created lazily from the application
 * context.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.live.Channel;
import app.core.live.channel.ChannelGroupManager;
import ui.base.AppContextHolder;

/** Favourite channels, kept by id in the order they were added. */
public class FavoriteManager {
    private static FavoriteManager instance;
    private final SharedPreferences prefs;

    private FavoriteManager(Context context) {
        prefs = context.getSharedPreferences("favorites", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so two first callers can't each build their own instance.
     */
    public static synchronized FavoriteManager getInstance() {
        if (instance == null) {
            instance = new FavoriteManager(AppContextHolder.appContext);
        }
        return instance;
    }

    private List<String> ids() {
        String stored = prefs.getString("ids", "");
        // An absent or empty value gives an empty list that can be changed. "7,12" gives [7, 12].
        return TextUtils.isEmpty(stored) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(stored.split(",")));
    }

    public boolean isFavorite(Channel.PinDao channel) {
        return channel != null && ids().contains(channel.getPid());
    }

    public void add(Channel.PinDao channel) {
        List<String> ids = ids();
        // A null channel, or an id that is already stored, changes nothing. So each id appears
        // once and keeps its first place.
        if (channel != null && !ids.contains(channel.getPid())) {
            ids.add(channel.getPid());
            // apply writes the file in the background, but the next ids() call already reads the
            // new string from memory.
            prefs.edit().putString("ids", TextUtils.join(",", ids)).apply();
        }
    }

    public void remove(Channel.PinDao channel) {
        List<String> ids = ids();
        // Writes only when the id was actually found and removed.
        if (channel != null && ids.remove(channel.getPid())) {
            prefs.edit().putString("ids", TextUtils.join(",", ids)).apply();
        }
    }

    /** The favourite channels that are in the catalogue. */
    public List<Channel.PinDao> getChannels() {
        List<Channel.PinDao> list = new ArrayList<>();
        for (String id : ids()) {
            // Ids the catalogue doesn't know are left out of the result, but they stay stored.
            Channel.PinDao channel = ChannelGroupManager.getInstance().findChannel(id);
            if (channel != null) {
                list.add(channel);
            }
        }
        return list;
    }
}
