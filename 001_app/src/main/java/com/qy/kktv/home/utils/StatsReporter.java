/*
 * Sends named events through the app-wide EventReporter, either with a single "value" parameter or
 * with no parameters. Both forms pass false as the report's last flag.
 */
package com.qy.kktv.home.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.util.EventReporter;

/** Home-version usage events, sent through the app's event reporter. */
public class StatsReporter {
    public StatsReporter() {
    }

    public void sdFlow(String event, String value) {
        Map<String, Object> params = new HashMap<>();
        params.put("value", value);
        EventReporter.getInstance().report(event, params, false);
    }

    public void sdFlow(String event, Context context) {
        EventReporter.getInstance().report(event, null, false);
    }
}
