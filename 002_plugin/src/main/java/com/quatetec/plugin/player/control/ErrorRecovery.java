package com.quatetec.plugin.player.control;

import com.quatetec.plugin.player.PlayerController;

/** A player error moves the controller to the next source. */
public class ErrorRecovery {
    private final PlayerController controller;

    public ErrorRecovery(PlayerController controller) {
        this.controller = controller;
    }

    public void onError(int what, int extra) {
        controller.negativeNextStream("播放错误 what:" + what + ",extra:" + extra);
    }
}
