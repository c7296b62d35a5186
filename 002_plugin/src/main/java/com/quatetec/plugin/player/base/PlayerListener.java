/*
 * Declares the contract the host drives, split into three groups: play commands (channel, time
 * shift, stop, reset, replay, pause and resume), source stepping and decoder choice with queries
 * of the current streams and URL, and the host player's callbacks (prepared, info, error,
 * completion, seek, buffering). Only isStopped has a body. It reads channelId, which the
 * subclasses own, so stopped means the same as an empty or null id.
 */
package com.quatetec.plugin.player.base;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * Contract between the host and the plug-in's player controller: the host's play commands and the
 * host player's callbacks.
 */
public abstract class PlayerListener {
    /** The channel being played; empty after a reset. */
    protected String channelId;

    /** True when no channel is being played. */
    public boolean isStopped() {
        // TextUtils.isEmpty treats null and "" alike, so a controller that has never played a
        // channel also counts as stopped.
        return TextUtils.isEmpty(channelId);
    }

    public abstract void playChannel(String channelId);

    public abstract void startTimeShift(String channelId, long timeMs);

    public abstract void stopPlay();

    public abstract void reset();

    public abstract void replay();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void refreshState();

    public abstract void nextStream();

    public abstract void previousStream();

    public abstract void negativeNextStream(String reason);

    public abstract int changeStreamByIndex(int index);

    public abstract void toggleDecoder(int decoder, int mode, boolean restart);

    public abstract void switchDecoder(int decoder);

    public abstract void saveDefaultDecoder(int decoder);

    public abstract void setChannelDecoder(int decoder);

    public abstract int getDecoder();

    public abstract int getDefaultDecoder();

    public abstract Map<String, List<String>> getCurrentStreams();

    public abstract int getSourceIndex();

    public abstract String getPlayUrl();

    public abstract boolean isCurrentCrawlUrl(String url);

    public abstract void setPendingStreams(Map<String, List<String>> streams);

    public abstract void setReportExtras(Map<String, String> extras);

    public abstract void onPlayerError(String message);

    public abstract void onPrepared();

    public abstract boolean onInfo(int what, int extra);

    public abstract void onError(int what, int extra);

    public abstract void onCompletion();

    public abstract void onSeekComplete();

    public abstract void onBufferingUpdate(int percent);
}
