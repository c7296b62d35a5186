/*
 * Arms a single 15-second timeout on the main thread that asks the controller to skip to the next
 * source. start re-arms it, cancel disarms it, and release drops everything pending on its
 * handler.
 */
package com.quatetec.plugin.player.control;

import android.os.Handler;
import android.os.Looper;

import com.quatetec.plugin.player.PlayerController;

/** Buffering that lasts too long moves the controller to the next source. */
public class BufferTimer {
    static final long BUFFER_TIMEOUT_MS = 15_000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout;

    public BufferTimer(PlayerController controller) {
        timeout = () -> controller.negativeNextStream("缓冲超时，下一个");
    }

    public void start() {
        // Cancelling first keeps at most one timeout pending, so a repeated buffering start
        // restarts the full 15 s count.
        cancel();
        handler.postDelayed(timeout, BUFFER_TIMEOUT_MS);
    }

    public void cancel() {
        handler.removeCallbacks(timeout);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
