/*
 * Singleton wrapper around one shared Gson instance, which Gson allows to be reused across
 * threads.
 */
package com.qy.kktv.home.utils;

import com.google.gson.Gson;

public class JsonHelper {
    private static final JsonHelper instance = new JsonHelper();
    private final Gson gson = new Gson();

    public static JsonHelper getInstance() {
        return instance;
    }

    public <T> T parse(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
