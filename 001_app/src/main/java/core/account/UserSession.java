/*
 * Keeps the sign-in state in one private preferences file: login writes the id and authorization,
 * putUserInfo stores the info as JSON and in memory, and clearLogin wipes both. isVip needs all
 * three: an id, loaded info and its VIP flag.
 */
package core.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qy.kktv.home.d.UserInfoModel;

import ui.base.AppContextHolder;

/** The one sign-in state of the app: user id, authorization and the user's info. */
public class UserSession {
    private static UserSession instance;
    private final SharedPreferences prefs;
    private UserInfoModel userInfo;

    private UserSession(Context context) {
        prefs = context.getSharedPreferences("user_session", Context.MODE_PRIVATE);
        // With nothing stored, the default text "null" parses to a null info, so isVip is false
        // until putUserInfo runs.
        userInfo = new Gson().fromJson(prefs.getString("user_info", "null"), UserInfoModel.class);
    }

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession(AppContextHolder.appContext);
        }
        return instance;
    }

    /** A confirmed sign-in. */
    public synchronized void login(String userId, String authorization) {
        // Leaves the user info as it is, so a new sign-in without clearLogin keeps the old info
        // until putUserInfo replaces it.
        prefs.edit().putString("user_id", userId).putString("authorization", authorization).apply();
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getUserId());
    }

    public synchronized boolean isVip() {
        return isLogin() && userInfo != null && userInfo.getUserVip();
    }

    public String getUserId() {
        return prefs.getString("user_id", null);
    }

    public String getAuthorization() {
        return prefs.getString("authorization", null);
    }

    public synchronized UserInfoModel getUserInfo() {
        return userInfo;
    }

    public synchronized void putUserInfo(UserInfoModel info) {
        userInfo = info;
        prefs.edit().putString("user_info", new Gson().toJson(info)).apply();
    }

    public synchronized void clearLogin() {
        userInfo = null;
        // Clears every key in the file, the user id and authorization included, so isLogin turns
        // false.
        prefs.edit().clear().apply();
    }
}
