package com.quatetec.plugin.player.control;

import android.os.Handler;
import android.os.Looper;

import com.quatetec.plugin.player.PlayerController;

/** After a stream completes, the controller reloads it a moment later (live streams restart). */
public class WatchdogTimer {
    static final long RESTART_DELAY_MS = 1_000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable restart;

    public WatchdogTimer(PlayerController controller) {
        restart = controller::replay;
    }

    public void start() {
        reset();
        handler.postDelayed(restart, RESTART_DELAY_MS);
    }

    public void reset() {
        handler.removeCallbacks(restart);
    }
}
