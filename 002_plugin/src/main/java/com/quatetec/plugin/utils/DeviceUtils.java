package com.quatetec.plugin.utils;

import android.content.Context;
import android.os.Build;

public class DeviceUtils {
    /** The SPlayer engine is not part of this host. */
    public static boolean isSPlayerSupported(Context context) {
        return false;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
