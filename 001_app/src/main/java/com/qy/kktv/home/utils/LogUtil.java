/*
 * Thin static wrappers over android.util.Log; printstackEx logs a full stack trace at warn level
 * under a fixed tag.
 */
package com.qy.kktv.home.utils;

import android.util.Log;

public class LogUtil {
    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void printstackEx(Exception e) {
        Log.w("LogUtil", Log.getStackTraceString(e));
    }
}
