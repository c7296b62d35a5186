/*
 * Provides the install identity: a random UUID is created on first use and kept in the "device"
 * preferences, so the same value returns across restarts. getDvId computes an MD5 of
 * DeviceId.getDeviceId on every call and does not cache it. A single instance is created lazily
 * under the class lock.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import app.util.DeviceId;
import app.util.Md5Util;

/** Install uuid (random, kept) and device id hash for the request headers. */
public class DeviceInfo {
    private static DeviceInfo instance;
    private final String uuid;

    private DeviceInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String stored = prefs.getString("uuid", null);
        // A new UUID is made only when none is stored. apply() writes asynchronously, but the
        // value is already held in memory.
        if (stored == null) {
            stored = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", stored).apply();
        }
        uuid = stored;
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            // The application context is used so that the instance does not hold on to whichever
            // activity asked first.
            instance = new DeviceInfo(context.getApplicationContext());
        }
        return instance;
    }

    public String getUuid() {
        return uuid;
    }

    public String getDvId(Context context) {
        return Md5Util.md5(DeviceId.getDeviceId(context));
    }
}
