/*
 * Holds process-wide configuration in static fields that any class can read without an instance.
 * init sets the app key, secret, channel, version code and environment, and derives debugMode from
 * the build type. The remaining flags are set through their own setters. getIp reads a stored
 * "mIp" value from the settings store and keeps it in cachedIp once it is non-empty.
 */
package app.util;

import android.text.TextUtils;

/**
 * 应用配置
 */
public class AppConfig {
    public static boolean sdkEnabled;
    public static boolean adEnabled;
    public static String appKey;
    public static String appSecret;
    /**
     * Starts as "" so that getIp's emptiness check triggers the first lookup.
     */
    public static String cachedIp = "";
    public static int envType;
    public static String appChannel;
    public static int appVersionCode;
    public static boolean debugMode;
    public static boolean tvMode;
    public static boolean logEnabled;
    public static String userId;

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static int getEnvType() {
        return envType;
    }

    public static String getAppChannel() {
        return appChannel;
    }

    public static int getAppVersionCode() {
        return appVersionCode;
    }

    public static void init(String appKey, String appSecret, String appChannel, int appVersionCode, int envType, String buildType) {
        AppConfig.appKey = appKey;
        AppConfig.appSecret = appSecret;
        AppConfig.appChannel = appChannel;
        AppConfig.appVersionCode = appVersionCode;
        AppConfig.envType = envType;
        // Only the build types "debug" and "alpha" count as debug; any other value, including
        // null, gives false.
        AppConfig.debugMode = "debug".equals(buildType) || "alpha".equals(buildType);
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setLogEnabled(boolean logEnabled) {
        AppConfig.logEnabled = logEnabled;
    }

    public static void setTvMode(boolean tvMode) {
        AppConfig.tvMode = tvMode;
    }

    public static boolean isTvMode() {
        return tvMode;
    }

    public static void setUserId(String userId) {
        AppConfig.userId = userId;
    }

    public static String getIp() {
        // The settings store is read on every call until it returns a non-empty value; after that
        // cachedIp is returned directly. Exceptions from the store are ignored and the current
        // cachedIp is returned.
        if (TextUtils.isEmpty(cachedIp)) {
            try {
                String ip = com.qy.kktv.home.AppSettings.getInstance().getString("mIp", "");
                if (TextUtils.isEmpty(ip)) {
                    return "";
                }
                cachedIp = ip;
            } catch (Exception e) {
            }
        }
        return cachedIp;
    }

    public static boolean isSdkEnabled() {
        return sdkEnabled;
    }

    public static void setAdEnabled(boolean adEnabled) {
        AppConfig.adEnabled = adEnabled;
    }
}
