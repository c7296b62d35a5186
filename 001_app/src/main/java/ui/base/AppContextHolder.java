package ui.base;

import android.content.Context;

/**
 * Application context for code that has no Context of its own; set by KkApplication.
 */
public class AppContextHolder {
    public static Context appContext;
}
