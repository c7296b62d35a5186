/*
 * Keeps the app's settings in one private SharedPreferences file behind a lazily created
 * singleton. That singleton takes its context from KkApplication.get(), so it needs the
 * application's onCreate to have run first. Typed getters read with a caller's default, and writes
 * are committed asynchronously with apply. Per-channel values use keys made from a prefix plus the
 * channel name. The favourite list is stored as one JSON array that is read whole, changed and
 * written back.
 */
package com.qy.kktv.home;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qy.kktv.home.d.DataChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings store (one SharedPreferences file): play state, user choices, the base
 * address of the backend ("mIp") and the temporary favourites.
 */
public class AppSettings {
    private static AppSettings instance;
    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        prefs = context.getSharedPreferences("kk_settings", Context.MODE_PRIVATE);
    }

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings(KkApplication.get());
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * The editor method is chosen from the runtime type. Anything other than Boolean, Integer or
     * Long, such as a Float, is stored as its String.valueOf text. A null value stores a null
     * string, which SharedPreferences treats as removing the key.
     */
    public void putValue(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Key example: a channel named news is stored under success_index_news. A channel never stored
     * gives 0.
     */
    public int getSuccessPlayIndex(String channelName) {
        return getInt("success_index_" + channelName, 0);
    }

    public void putSuccessPlayIndex(String channelName, int index) {
        putInt("success_index_" + channelName, index);
    }

    public void putLastPlayChannelId(String channelId) {
        putValue("last_play_channel_id", channelId);
    }

    public void putLastCateId(String cateName) {
        putValue("last_cate_name", cateName);
    }

    public void putChannelScale(String channelName, int scale) {
        putInt("scale_" + channelName, scale);
    }

    public long getTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * Matching uses DataChannel.equals, so a stored channel counts when its id and channel number
     * match, whatever its other fields hold.
     */
    public boolean isContainChannelCollect(DataChannel channel) {
        return getTempCollect().contains(channel);
    }

    /**
     * The whole list is read, the channel is appended without a duplicate check, and the full list
     * is written back as JSON.
     */
    public void addTempCollect(DataChannel channel) {
        List<DataChannel> list = getTempCollect();
        list.add(channel);
        putValue("temp_collect", new Gson().toJson(list));
    }

    public List<DataChannel> getTempCollect() {
        return readChannels("temp_collect");
    }

    public List<DataChannel> getSelfBuildChannels() {
        return readChannels("self_build_channels");
    }

    private List<DataChannel> readChannels(String key) {
        // A missing key parses the default "[]" to an empty list. The null check covers a stored
        // value that Gson parses to null, such as an empty string.
        List<DataChannel> list = new Gson().fromJson(getString(key, "[]"), new TypeToken<ArrayList<DataChannel>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }
}
