/* Stand-in for iFlytek Xiri (not served): a channel as voice commands name it. */
package com.iflytek.xiri.video.channel;

public class ChannelItem {
    public final String name;
    public final String number;

    public ChannelItem(String name, String number) {
        this.name = name;
        this.number = number;
    }
}
