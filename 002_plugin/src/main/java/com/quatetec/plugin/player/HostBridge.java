/*
 * Static bridge from plug-in playback events to the host. attach stores the Player and LiveView,
 * and the play, seek, time and decoder calls go to the Player. The notify calls drive the view's
 * loading indicator, play state and cannot-play tip, while failures are reported through AppUtils.
 * Until attach runs, each Player and view call does nothing.
 */
package com.quatetec.plugin.player;

import com.quatetec.plugin.utils.AppUtils;
import com.quatetec.tvsdk.plugin.DecoderMode;

import java.util.HashMap;
import java.util.Map;

import unnamed.LivePresenter;
import unnamed.Player;

/** The plug-in's calls into the host: the host's Player and its play screen (LiveView). */
public class HostBridge {
    private static Player player;
    private static LivePresenter.LiveView view;
    /**
     * Set by useCustomDecoder and cleared by useSystemDecoder. setCodecMode changes the decoder
     * only while this is set, so useCustomDecoder must come first.
     */
    private static boolean customDecoder;

    public static void attach(Player hostPlayer, LivePresenter.LiveView liveView) {
        player = hostPlayer;
        view = liveView;
    }

    public static void play(String url, Map<String, String> headers) {
        if (player != null) {
            player.setDataSource(url, headers);
        }
    }

    public static void stopPlayer() {
        if (player != null) {
            player.stopPlayback();
        }
    }

    public static void seekTo(int ms) {
        if (player != null) {
            player.seekTo(ms);
        }
    }

    /** The time-shift start (ms) that the host shows as the programme time. */
    public static void setPlayTime(long ms) {
        if (player != null) {
            player.setPlayTime(ms);
        }
    }

    public static void useSystemDecoder() {
        customDecoder = false;
        if (player != null) {
            player.setDecoder(DecoderMode.DECODER_SYSTEM);
        }
    }

    public static void useCustomDecoder() {
        customDecoder = true;
    }

    /** For the custom decoder: 1 hardware, 0 software. */
    public static void setCodecMode(int mode) {
        if (player != null && customDecoder) {
            // Any mode other than 1 selects software, so both 0 and 2 give DECODER_SOFTWARE.
            player.setDecoder(mode == 1 ? DecoderMode.DECODER_HARDWARE : DecoderMode.DECODER_SOFTWARE);
        }
    }

    public static void notifyChannelStart() {
        if (view != null) view.showLoading();
    }

    public static void notifyLoading() {
        if (view != null) view.showLoading();
    }

    public static void notifyPrepared() {
        if (view != null) {
            // Loading is hidden before onPlay, so the view goes to its play state with no
            // indicator left showing.
            view.hideLoading();
            view.onPlay();
        }
    }

    public static void notifyBufferingStart() {
        if (view != null) view.showLoading();
    }

    public static void notifyBufferingEnd() {
        if (view != null) view.hideLoading();
    }

    public static void notifyLiveFailed() {
        if (view != null) view.showTipCanNotPlay();
    }

    public static void notifyTsFailed() {
        if (view != null) view.showTipCanNotPlay();
    }

    /** A source failed; level is its VIP level. */
    public static void notifyStreamFailed(String reason, long level) {
        Map<String, Object> params = new HashMap<>();
        params.put("reason", reason);
        // level is boxed as a Long among the report parameters, next to the reason string.
        params.put("level", level);
        AppUtils.report("stream_failed", params);
    }

    public static void reportError(String channelId, int index, String message) {
        Map<String, Object> params = new HashMap<>();
        params.put("channelId", channelId);
        // The source index is reported as given, together with the channel id and message, under
        // "play_error".
        params.put("index", index);
        params.put("msg", message);
        AppUtils.report("play_error", params);
    }
}
