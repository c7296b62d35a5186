/*
 * Fetches a channel's sources off the main thread and parses the live and time-shift arrays into
 * Stream.Source lists. It stores the live list in the plugin_streams preferences under the channel
 * id, then hands both lists to the callback on the main thread. getCachedStreams reads that stored
 * JSON back, or "" when there is none, and clearCache empties the whole file.
 */
package com.quatetec.plugin.player.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quatetec.plugin.player.BackgroundTask;
import com.quatetec.plugin.player.streams.StreamLoadCallback;
import com.quatetec.plugin.utils.PrefStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import api.Common;
import api.live.Stream;
import app.net.ApiClient;
import app.net.HttpHelper;
import app.net.JsonUtil;

/**
 * Loads a channel's live and time-shift sources (/api/live/streams) and keeps the last live list
 * of each channel as a cache: {"streams":[{"id","url","definition"}]}.
 */
public class StreamLoader {
    private final PrefStore cache;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public StreamLoader(Context context) {
        cache = new PrefStore(context, "plugin_streams");
    }

    /** The callback runs on the main thread. */
    public void load(final String channelId, final StreamLoadCallback callback, final int mode) {
        new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                try {
                    // The channel id and mode go into the query unencoded. The response must be a
                    // JSON object; otherwise the JSONException lands in the catch.
                    JSONObject body = new JSONObject(HttpHelper.send(ApiClient.getApi().get("/api/live/streams?pid=" + channelId + "&mode=" + mode)));
                    // optJSONArray gives null for a missing "live" or "ts" key, so toString throws
                    // and onError runs instead of onSuccess.
                    List<Stream.Source> live = JsonUtil.listFromJson(Stream.Source.class, body.optJSONArray("live").toString());
                    List<Stream.Source> ts = JsonUtil.listFromJson(Stream.Source.class, body.optJSONArray("ts").toString());
                    // The cache is written before the callback is posted, so onSuccess already
                    // sees the new list. A failure while caching sends onError, even though
                    // parsing worked.
                    saveCache(channelId, live);
                    // mode is echoed back unchanged, and the load count is always 1.
                    mainHandler.post(() -> callback.onSuccess(channelId, Common.Respone.getDefaultInstance(), live, ts, mode, 1));
                } catch (Throwable th) {
                    // Any Throwable, from the network or from parsing, is reported for this
                    // channel. doInBackground itself always returns null.
                    mainHandler.post(() -> callback.onError(channelId, th));
                }
                return null;
            }
        }.execute();
    }

    private void saveCache(String channelId, List<Stream.Source> live) throws Exception {
        JSONArray streams = new JSONArray();
        for (Stream.Source source : live) {
            streams.put(new JSONObject().put("id", source.getSourceId()).put("url", source.getUrl()).put("definition", source.getName()));
        }
        cache.putString(channelId, new JSONObject().put("streams", streams).toString());
    }

    public String getCachedStreams(String channelId) {
        return cache.getString(channelId, "");
    }

    public void clearCache(Context context) {
        cache.clear();
    }
}
