/*
 * Runs Runnables one at a time on a single named HandlerThread, which start creates. The singleton
 * holds that thread, and post and postDelayed fetch its Handler to enqueue work. A task posted
 * before start finds no handler and is discarded. LooperThread supplies a Handler on its looper,
 * building one on demand if onLooperPrepared has not yet stored it.
 */
package app.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class BackgroundExecutor {
    public static BackgroundExecutor instance;
    public LooperThread thread;

    public static BackgroundExecutor getInstance() {
        if (instance == null) {
            synchronized (BackgroundExecutor.class) {
                if (instance == null) {
                    instance = new BackgroundExecutor();
                }
            }
        }
        return instance;
    }

    public void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public void postDelayed(Runnable runnable, long ms) {
        if (runnable == null) {
            return;
        }
        Handler handler = getHandler();
        if (handler == null) {
            return;
        }
        // A zero or negative delay posts the runnable immediately.
        if (ms > 0) {
            handler.postDelayed(runnable, ms);
        } else {
            handler.post(runnable);
        }
    }

    public final Handler getHandler() {
        if (thread != null) {
            return thread.getHandler();
        }
        return null;
    }

    /**
     * Each call replaces thread with a new HandlerThread. The previous thread keeps running but is
     * no longer reachable through this executor.
     */
    public void start() {
        thread = new LooperThread("moneyball");
        thread.start();
    }

    public static class LooperThread extends HandlerThread {
        public volatile Handler handler;

        public LooperThread(String name) {
            super(name);
        }

        /** Before onLooperPrepared has run, a handler on the same looper (getLooper waits for it). */
        public Handler getHandler() {
            return handler != null ? handler : new Handler(getLooper());
        }

        @Override
        public void onLooperPrepared() {
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Only messages whose obj is a Runnable are executed here. Runnables passed to
                    // post run as message callbacks and never reach handleMessage.
                    Object obj = msg.obj;
                    if (obj instanceof Runnable) {
                        Runnable runnable = (Runnable) obj;
                        runnable.run();
                    }
                }
            };
        }
    }
}
