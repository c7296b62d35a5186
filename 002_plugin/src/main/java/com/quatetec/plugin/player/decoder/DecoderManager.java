package com.quatetec.plugin.player.decoder;

import android.content.Context;

import com.quatetec.plugin.utils.PrefStore;

/**
 * Decoder choice: 0 system, 1 custom hardware, 2 custom software. A default for all channels,
 * a choice per channel, and a lap override when a channel's sources all failed.
 */
public class DecoderManager {
    private final PrefStore prefs;
    private int currentDecoder;
    private int lapOverride = -1;

    public DecoderManager(Context context) {
        prefs = new PrefStore(context, "plugin_decoder");
        currentDecoder = getDefaultDecoder();
    }

    public static boolean isInvalid(int decoder) {
        return decoder < 0 || decoder > 2;
    }

    /** Forced wins, then the lap override, then the channel's choice, then the preferred, then the default. */
    public int resolveDecoder(String channelId, int preferred, int forced, String url) {
        int decoder;
        if (!isInvalid(forced)) {
            decoder = forced;
        } else if (!isInvalid(lapOverride)) {
            decoder = lapOverride;
        } else if (!isInvalid(getChannelDecoder(channelId))) {
            decoder = getChannelDecoder(channelId);
        } else if (!isInvalid(preferred)) {
            decoder = preferred;
        } else {
            decoder = getDefaultDecoder();
        }
        currentDecoder = decoder;
        return decoder;
    }

    public int getChannelDecoder(String channelId) {
        return prefs.getInt("channel_" + channelId, -1);
    }

    public void setChannelDecoder(String channelId, int decoder) {
        prefs.putInt("channel_" + channelId, decoder);
    }

    public void onChannelChanged() {
        lapOverride = -1;
    }

    public int getCurrentDecoder() {
        return currentDecoder;
    }

    public void saveDefaultDecoder(int decoder) {
        if (!isInvalid(decoder)) {
            prefs.putInt("default", decoder);
        }
    }

    public int getDefaultDecoder() {
        return prefs.getInt("default", 1);
    }

    /** mode 1 switches every channel (saved as default once a frame renders); mode 0 only this channel. */
    public void toggleDecoder(String channelId, int decoder, int mode) {
        if (isInvalid(decoder)) {
            return;
        }
        lapOverride = -1;
        currentDecoder = decoder;
        if (mode == 0) {
            setChannelDecoder(channelId, decoder);
        }
    }

    /** After a lap of failures the next lap uses the next decoder. */
    public void onStreamsExhausted(String channelId) {
        lapOverride = (currentDecoder + 1) % 3;
    }
}
