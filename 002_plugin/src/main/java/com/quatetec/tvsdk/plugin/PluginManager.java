package com.quatetec.tvsdk.plugin;

import com.quatetec.plugin.player.HostBridge;
import com.quatetec.plugin.player.PlayerController;
import com.quatetec.plugin.player.base.PlayerListener;
import com.quatetec.plugin.utils.AppUtils;
import com.quatetec.plugin.utils.v.StreamReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LivePresenter;
import unnamed.Player;

/**
 * The host's side of the player plug-in: one PlayerController, driven by channel ids, driving the
 * host's Player through HostBridge.
 */
public class PluginManager {
    private static PlayerController controller;
    private static Player player;

    private static synchronized PlayerController controller() {
        if (controller == null) {
            controller = new PlayerController();
        }
        return controller;
    }

    /** Hands the host's player and screen to the plug-in. */
    public static void attach(Player hostPlayer, LivePresenter.LiveView view) {
        player = hostPlayer;
        HostBridge.attach(hostPlayer, view);
        hostPlayer.setPlayerListener(controller());
    }

    public static PlayerListener listener() {
        return controller();
    }

    public static void playChannel(String channelId) {
        controller().playChannel(channelId);
    }

    public static void startTimeShift(String channelId, long timeMs) {
        controller().startTimeShift(channelId, timeMs);
    }

    public static void stopPlay() {
        controller().stopPlay();
    }

    public static int changeStreamByIndex(int index) {
        return controller().changeStreamByIndex(index);
    }

    /** Stops playback and sends the stream reports still pending (app exit). */
    public static void release() {
        controller().stopPlay();
        StreamReporter.getInstance(AppUtils.getContext()).flushAll();
    }

    /** A play the user asked for: marks the next stream reports as user-started. */
    public static void triggerClick() {
        Map<String, String> extras = new HashMap<>();
        extras.put("channelTag", "click");
        controller().setReportExtras(extras);
    }

    /**
     * Switches the decoder of what plays. While the host plays its own source (the plug-in has no
     * channel), the host restarts it on the new decoder and the plug-in keeps it as its default.
     */
    public static void toggleDecoder(DecoderMode mode, int toggleMode, boolean restart) {
        if (controller().isStopped()) {
            controller().saveDefaultDecoder(mode.getValue());
            if (player != null && restart) {
                player.toggleDecoderType(mode);
            }
            return;
        }
        controller().toggleDecoder(mode.getValue(), toggleMode, restart);
    }

    public static int getCurrentStreamIndex() {
        return controller().getSourceIndex();
    }

    public static DecoderMode getDefaultDecoderType() {
        return DecoderMode.valueOf(controller().getDefaultDecoder());
    }

    public static Map<String, List<String>> getCurrentStreams() {
        return controller().getCurrentStreams();
    }

    /** Nonzero would mark a device whose id must not be sent. */
    public static int getIsXDeviceState() {
        return 0;
    }

    /** The plug-in adds its version to the host's request headers. */
    public static Map<String, String> interceptorHeader(Map<String, String> headers) {
        Map<String, String> result = new HashMap<>(headers);
        result.put("pluginVer", "1");
        return result;
    }
}
