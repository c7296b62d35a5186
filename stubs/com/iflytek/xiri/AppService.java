/*
 * Stand-in for iFlytek Xiri (the voice assistant SDK, not served). It keeps what the app tells it:
 * the playing channel and the channel list that voice commands could name.
 */
package com.iflytek.xiri;

import android.content.Context;

import com.iflytek.xiri.video.channel.ChannelItem;

import java.util.ArrayList;

public class AppService {
    private static String liveChannel;
    private static boolean playing;
    private static ArrayList<ChannelItem> channels = new ArrayList<>();

    public static void notifyTVLiveStatus(Context context, String channelName, Boolean isPlaying) {
        liveChannel = channelName;
        playing = isPlaying;
    }

    public static void updateTVChannel(Context context, ArrayList<ChannelItem> list) {
        channels = new ArrayList<>(list);
    }
}
