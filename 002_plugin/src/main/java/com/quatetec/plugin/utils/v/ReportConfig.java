/*
 * Keeps the report fields as static values shared by every reader. init fills the fields that stay
 * fixed for the process: package name, player label, SDK level, build fingerprint, OS and ROM
 * strings, and a session id. load refreshes the playback fields from the current channel, the
 * signed-in user and the active network each time it is called.
 */
package com.quatetec.plugin.utils.v;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.quatetec.plugin.utils.AppUtils;

import core.account.UserSession;

/** The device, app and session fields of the stream reports. */
public class ReportConfig {
    public static String reportId = "";
    public static String sessionId = "";
    public static String streamId = "";
    public static String networkType = "";
    public static String streamName = "";
    public static String playerName = "";
    public static String playerVersion = "";
    public static String sourceType = "";
    public static String userId = "";
    public static String roomId = "";
    public static String appName = "";
    public static String fingerprint = "";
    public static String osVer = "";
    public static String romName = "";
    public static String romVer = "";
    public static boolean live;
    public static boolean debug;
    public static boolean simulator;
    public static int isRom;

    /** The fields that do not change while the app runs. */
    public static void init(Context context) {
        appName = context.getPackageName();
        playerName = "MediaPlayer";
        // The SDK level stands in as the version of the MediaPlayer label.
        playerVersion = String.valueOf(Build.VERSION.SDK_INT);
        fingerprint = Build.FINGERPRINT;
        osVer = Build.VERSION.RELEASE;
        romName = Build.DISPLAY;
        romVer = Build.VERSION.INCREMENTAL;
        // An emulator is assumed when the fingerprint contains "generic"; a null fingerprint
        // counts as a real device.
        simulator = Build.FINGERPRINT != null && Build.FINGERPRINT.contains("generic");
        // The start time in ms becomes the session id, so each call to init starts a new session.
        sessionId = String.valueOf(System.currentTimeMillis());
    }

    /** The fields of the current playback. */
    public static void load(Context context) {
        String channel = AppUtils.getCurrentChannel();
        roomId = channel == null ? "" : channel;
        streamName = roomId;
        // A null user id becomes "", so the field is never null after load.
        userId = UserSession.getInstance().getUserId() == null ? "" : UserSession.getInstance().getUserId();
        live = true;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service or no active network gives "none"; otherwise the field holds the
        // type name, such as WIFI or MOBILE.
        networkType = info == null ? "none" : info.getTypeName();
    }
}
