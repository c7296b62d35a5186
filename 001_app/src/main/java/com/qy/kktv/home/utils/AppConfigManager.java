/*
 * Holds the server's UI config as a JSON object in a process-wide singleton. load fetches
 * /kk/config on the calling thread, swaps in its data member and copies two values into the
 * SharedPrefs store. Until then the getters see an empty object, so getString gives "" and showHot
 * gives false.
 */
package com.qy.kktv.home.utils;

import android.content.Context;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import unnamed.ApiConfig;

/** The server's UI config (/kk/config), shared by the home-version screens. */
public class AppConfigManager {
    private static final AppConfigManager instance = new AppConfigManager();
    private volatile JsonObject data = new JsonObject();

    public static AppConfigManager getInstance() {
        return instance;
    }

    /** Blocking; also keeps the right logo and the phone-app settings in the prefs. */
    public void load(Context context) {
        JsonObject body = new Gson().fromJson(HttpRequest.get(ApiConfig.baseUrl() + "/kk/config")
                .connectTimeout(2000).readTimeout(4000).body(), JsonObject.class);
        // The volatile field is replaced whole, so readers on other threads see either the old
        // object or the new one.
        data = body.getAsJsonObject("data");
        SharedPrefs prefs = new SharedPrefs(context);
        prefs.saveCid(SharedPrefs.LOGO_PATH_RIGHT, getString("logoPathRight"));
        if (data.has("mobile")) {
            // toString keeps the mobile member as JSON text rather than as a string value.
            prefs.saveCid("mobile_data", data.get("mobile").toString());
        }
    }

    public JsonObject getData() {
        return data;
    }

    public Config getConfig(Context context) {
        // Maps the matching members of the current data onto Config; members that are absent stay
        // null.
        return new Gson().fromJson(data, Config.class);
    }

    public String getFeedBackPic() {
        return getString("feedBackPic");
    }

    public boolean showHot() {
        return data.has("showHot") && data.get("showHot").getAsBoolean();
    }

    public String getString(String key) {
        return data.has(key) ? data.get(key).getAsString() : "";
    }

    public static class Config {
        private String bpContactCode;
        private String userCenterImg;

        public String getBpContactCode() {
            return bpContactCode;
        }

        public String getUserCenterImg() {
            return userCenterImg;
        }
    }
}
