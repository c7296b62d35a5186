/*
 * Shows short or long toasts from any thread. Each call first resolves an application context. On
 * the main thread the toast is shown at once; from any other thread it is posted to the main
 * looper.
 */
package core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import ui.base.AppContextHolder;

/** The app's toasts; safe from any thread. */
public class ToastUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(Context context, String message) {
        toast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String message) {
        toast(context, message, Toast.LENGTH_LONG);
    }

    public static void show(String message) {
        show(AppContextHolder.appContext, message);
    }

    private static void toast(Context context, String message, int duration) {
        // A null context falls back to the holder's app context. Taking the application context
        // means a posted toast does not keep an Activity alive.
        final Context appContext = (context == null ? AppContextHolder.appContext : context).getApplicationContext();
        Runnable show = () -> Toast.makeText(appContext, message, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            mainHandler.post(show);
        }
    }
}
