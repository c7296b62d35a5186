package com.quatetec.plugin.utils;

import android.content.Context;

import java.util.Map;

import app.util.DeviceId;
import app.util.EventReporter;

/** The host's context and services as the plug-in sees them. */
public class AppUtils {
    private static Context context;
    private static volatile String currentChannel;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static void setCurrentChannel(String channelId) {
        currentChannel = channelId;
    }

    public static String getCurrentChannel() {
        return currentChannel;
    }

    public static String getDeviceId() {
        return DeviceId.getDeviceId(context);
    }

    /** Sends a plug-in event with the host's events (uploaded at once). */
    public static void report(String event, Map<String, Object> params) {
        EventReporter.getInstance().report(event, params, true);
    }
}
