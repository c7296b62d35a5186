package app.util;

import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import ui.base.AppContextHolder;

/** Checks of the device the app runs on. */
public class DeviceUtils {
    private static Context context() {
        return AppContextHolder.appContext;
    }

    /** A low-end box: animations are skipped. */
    public static boolean isTvBox() {
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    public static boolean isTv() {
        UiModeManager ui = (UiModeManager) context().getSystemService(Context.UI_MODE_SERVICE);
        return ui != null && ui.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isBox() {
        return Build.MODEL != null && Build.MODEL.toLowerCase().contains("box");
    }

    public static boolean isPhone() {
        return !isTv() && context().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /** Makers whose menus need the larger setting tag. */
    public static boolean isXiaomi() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSkyworth() {
        return "Skyworth".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The self-built group keeps its place right after the first group. */
    public static boolean isSelfBuildPinned() {
        return false;
    }

    /** The self-built group shows even without channels. */
    public static boolean isSelfBuildForced() {
        return false;
    }

    public static boolean isBadDevice() {
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    public static boolean isHighDensity() {
        return context().getResources().getDisplayMetrics().densityDpi >= 320;
    }
}
