/*
 * Counts app starts. Each init call raises the stored count in the "stats" preferences by one,
 * records the channel string and keeps the new count in memory for getCount. getCount returns 0
 * until init has run.
 */
package app.core.live.config;

import android.content.Context;
import android.content.SharedPreferences;

/** Start-up statistics: how many times the app has started on this device. */
public class StatsManager {
    private static final StatsManager instance = new StatsManager();
    private int count;

    public static StatsManager getInstance() {
        return instance;
    }

    public void init(Context context, String channel) {
        SharedPreferences prefs = context.getSharedPreferences("stats", Context.MODE_PRIVATE);
        // On the first run, the missing key reads as 0, so the count becomes 1.
        count = prefs.getInt("starts", 0) + 1;
        prefs.edit().putInt("starts", count).putString("channel", channel).apply();
    }

    public int getCount() {
        return count;
    }
}
