/*
 * Stores self-built channels as one JSON array in private preferences, each entry holding pid,
 * name, number and URL. Every public method reads the array fresh, and the writers put the whole
 * array back, all under the singleton's lock so that read-modify-write steps do not interleave.
 * getChannels turns entries into channel objects without their URLs, which getUrl looks up by pid.
 */
package core.store;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import api.live.Channel;
import app.channel.ChannelHelper;

/** The user's self-built channels: name, play URL and a number from 1001 on. */
public class ChannelStore {
    private static ChannelStore instance;
    private final SharedPreferences prefs;

    private ChannelStore(Context context) {
        prefs = context.getSharedPreferences("self_build_channels", Context.MODE_PRIVATE);
    }

    public static synchronized ChannelStore getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton does not hold on to the caller's
            // context.
            instance = new ChannelStore(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized List<Channel.PinDao> getChannels() {
        List<Channel.PinDao> list = new ArrayList<>();
        JSONArray items = read();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // The pid also serves as the build id; a missing number becomes 0.
            list.add(Channel.PinDao.newBuilder().setPid(item.optString("pid")).setBuildId(item.optString("pid"))
                    .setPName(item.optString("name")).setPNumber(item.optInt("number")).build());
        }
        return list;
    }

    public synchronized int nextChannelNumber() {
        // Numbers follow the count, e.g. two stored channels give 1003.
        return 1001 + read().length();
    }

    /** Adds the channel, or gives an existing one of that name the new URL. */
    public synchronized void saveChannel(String name, String url) {
        JSONArray items = read();
        // The lookup key is a hash of the name, so saving the same name again finds the existing
        // entry instead of adding one.
        String pid = ChannelHelper.selfBuildPrefix + app.util.Md5Util.md5(name);
        // A JSON error stops the save before the write, so the stored array stays as it was.
        try {
            for (int i = 0; i < items.length(); i++) {
                if (pid.equals(items.getJSONObject(i).optString("pid"))) {
                    // Only the URL changes; the name and number stay.
                    items.getJSONObject(i).put("url", url);
                    write(items);
                    return;
                }
            }
            Channel.PinDao channel = ChannelHelper.createChannel(name);
            items.put(new JSONObject().put("pid", channel.getPid()).put("name", name)
                    .put("number", nextChannelNumber()).put("url", url));
            write(items);
        } catch (Exception ignored) {
        }
    }

    public synchronized String getUrl(String pid) {
        JSONArray items = read();
        for (int i = 0; i < items.length(); i++) {
            // A null pid matches nothing, and the call ends with null.
            if (pid != null && pid.equals(items.optJSONObject(i).optString("pid"))) {
                return items.optJSONObject(i).optString("url");
            }
        }
        return null;
    }

    private JSONArray read() {
        try {
            // Missing or unreadable data reads as an empty array, so the store starts empty
            // instead of failing.
            return new JSONArray(prefs.getString("channels", "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private void write(JSONArray items) {
        prefs.edit().putString("channels", items.toString()).apply();
    }
}
