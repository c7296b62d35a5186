/*
 * Returns one id for the device: the system ANDROID_ID when it is non-empty, otherwise a random id
 * made once and kept in private preferences, so later calls and launches get the same value. getId
 * does the same lookup with the application context.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import ui.base.AppContextHolder;

/** A stable id of this device: ANDROID_ID, else a random id kept in the prefs. */
public class DeviceId {
    public static String getId() {
        return getDeviceId(AppContextHolder.appContext);
    }

    public static synchronized String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        id = prefs.getString("id", null);
        if (id == null) {
            // 32 hex characters, which is a UUID with its four dashes removed.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
