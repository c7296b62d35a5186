package com.quatetec.tvsdk.plugin;

import com.quatetec.plugin.player.HostBridge;
import com.quatetec.plugin.player.PlayerController;
import com.quatetec.plugin.player.base.PlayerListener;
import com.quatetec.plugin.utils.AppUtils;
import com.quatetec.plugin.utils.v.StreamReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.qy.kktv.home.d.KkVideoStream;

import unnamed.LivePresenter;

/**
 * The host's side of the player plug-in: one PlayerController, driven by channel ids, driving the
 * host's Player through HostBridge. While the plug-in has no channel, the host's LivePresenter
 * plays: the source list, source switch and decoder go to it.
 */
public class PluginManager {
    private static PlayerController controller;
    private static LivePresenter presenter;

    private static synchronized PlayerController controller() {
        if (controller == null) {
            controller = new PlayerController();
        }
        return controller;
    }

    /** Hands the host's player and screen to the plug-in. */
    public static void attach(LivePresenter hostPresenter, LivePresenter.LiveView view) {
        presenter = hostPresenter;
        HostBridge.attach(hostPresenter.getPlayer(), view);
        hostPresenter.getPlayer().setPlayerListener(controller());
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
        if (controller().isStopped() && presenter != null) {
            presenter.changeStream(index);
            return 0;
        }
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
     * channel), the host restarts it on the new decoder and keeps it, and so does the plug-in.
     */
    public static void toggleDecoder(DecoderMode mode, int toggleMode, boolean restart) {
        if (controller().isStopped()) {
            controller().saveDefaultDecoder(mode.getValue());
            if (presenter != null && restart) {
                presenter.changeDecoder(mode.getValue());
            }
            return;
        }
        controller().toggleDecoder(mode.getValue(), toggleMode, restart);
    }

    public static int getCurrentStreamIndex() {
        if (controller().isStopped() && presenter != null) {
            return presenter.getCurStreamPosition();
        }
        return controller().getSourceIndex();
    }

    public static DecoderMode getDefaultDecoderType() {
        return DecoderMode.valueOf(controller().getDefaultDecoder());
    }

    public static Map<String, List<String>> getCurrentStreams() {
        if (controller().isStopped()) {
            return presenter == null ? null : hostStreams(presenter.getStreams());
        }
        return controller().getCurrentStreams();
    }

    /** The host's streams in the plug-in's parallel lists; all standard definition and free. */
    private static Map<String, List<String>> hostStreams(List<KkVideoStream> streams) {
        if (streams == null || streams.isEmpty()) {
            return null;
        }
        Map<String, List<String>> map = new HashMap<>();
        for (String key : new String[]{"ids", "urls", "name", "definitions", "levels", "dLevel", "rates"}) {
            map.put(key, new ArrayList<>());
        }
        for (KkVideoStream stream : streams) {
            map.get("ids").add(stream.getId() == null ? "" : stream.getId());
            map.get("urls").add(stream.getUrl());
            map.get("name").add(stream.getHd());
            map.get("definitions").add(stream.getHd());
            map.get("levels").add("1");
            map.get("dLevel").add("1");
            map.get("rates").add("0");
        }
        return map;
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
