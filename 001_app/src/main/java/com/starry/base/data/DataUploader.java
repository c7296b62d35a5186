package com.starry.base.data;

import android.content.Context;

import java.util.Map;

import app.util.EventReporter;

/** Ad events, sent with the app's events. */
public class DataUploader {
    public static void uploadUm(Context context, String eventId, Map<String, Object> data) {
        EventReporter.getInstance().report(eventId, data, false);
    }
}
