/*
 * A process-wide singleton wraps one Handler bound to the main looper, so code on any thread can
 * queue Runnables onto the UI thread.
 */
package core.util;

import android.os.Handler;
import android.os.Looper;

/** Posting to the main thread. */
public class MainHandler {
    private static final MainHandler instance = new MainHandler();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainHandler getInstance() {
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * The delay is in milliseconds, counted from the time of the call.
     */
    public void postDelayed(Runnable runnable, long delayMs) {
        handler.postDelayed(runnable, delayMs);
    }
}
