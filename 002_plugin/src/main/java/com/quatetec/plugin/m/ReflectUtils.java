package com.quatetec.plugin.m;

import android.os.Build;

import java.lang.reflect.Method;

import core.account.UserSession;

/** What the plug-in asks of its host: the user's VIP state, the SPlayer setup, and reflective calls. */
public class ReflectUtils {
    public static boolean isVip() {
        return UserSession.getInstance().isVip();
    }

    /** Sources of the SPlayer engine carry its scheme. */
    public static boolean requiresSPlayer(String url) {
        return url != null && url.startsWith("splayer://");
    }

    /** No SPlayer engine is installed with this host. */
    public static String getSPlayerPath() {
        return "";
    }

    /** Self-built channels always start on their first source. */
    public static boolean skipsStreamCache(String channelId) {
        return channelId != null && channelId.startsWith("ss_selfbuild_");
    }

    /** The plug-in hides some of its own strings behind this call; nothing is decoded here. */
    public static String decode(String s) {
        return s;
    }

    public static Object invokeStatic(Object target, Class<?> type, String name, Object[] args) throws Exception {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    public static boolean isDsjDevice() {
        return "dsj".equalsIgnoreCase(Build.BRAND);
    }
}
