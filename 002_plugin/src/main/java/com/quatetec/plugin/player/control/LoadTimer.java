package com.quatetec.plugin.player.control;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quatetec.plugin.player.PlayerController;

/** Message 1 fires when a source took too long to start: the controller moves to the next one. */
public class LoadTimer extends Handler {
    private final PlayerController controller;

    public LoadTimer(PlayerController controller) {
        super(Looper.getMainLooper());
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            controller.negativeNextStream("加载超时，下一个");
        }
    }

    public void cancel() {
        removeMessages(1);
    }

    public void release() {
        removeCallbacksAndMessages(null);
    }
}
