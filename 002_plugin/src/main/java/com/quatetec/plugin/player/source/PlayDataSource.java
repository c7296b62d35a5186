/*
 * Carries one resolved play address with its request headers, decoder wishes and time-shift
 * positions, as a plain mutable holder with no checks. -1 for either decoder means no wish.
 * DecoderManager.isInvalid treats -1 as unset, so resolveDecoder falls through to its next choice.
 */
package com.quatetec.plugin.player.source;

import java.util.HashMap;
import java.util.Map;

/** A resolved play address with its headers, decoder wishes and time-shift window. */
public class PlayDataSource {
    private String url;
    /**
     * Starts as an empty map. setHeaders stores the caller's map itself, so later changes the
     * caller makes to that map show here.
     */
    private Map<String, String> headers = new HashMap<>();
    private int preferredDecoder = -1;
    private int forcedDecoder = -1;
    /**
     * seekTo, duration and endTime all start at 0, and no setter checks their range or order.
     */
    private long seekTo;
    private long duration;
    private long endTime;

    public PlayDataSource(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public int getPreferredDecoder() {
        return preferredDecoder;
    }

    public void setPreferredDecoder(int preferredDecoder) {
        this.preferredDecoder = preferredDecoder;
    }

    public int getForcedDecoder() {
        return forcedDecoder;
    }

    public void setForcedDecoder(int forcedDecoder) {
        this.forcedDecoder = forcedDecoder;
    }

    public long getSeekTo() {
        return seekTo;
    }

    public void setSeekTo(long seekTo) {
        this.seekTo = seekTo;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
