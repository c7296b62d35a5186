package app.helper;

import api.live.Channel;
import app.channel.ChannelHelper;

/** Whether a channel has look-back: the catalogue says so; ad and self-built channels have none. */
public class ReplayChecker {
    public static boolean canReplay(Channel.PinDao channel) {
        return channel != null && channel.getReplay() && !ChannelHelper.isAdChannel(channel) && !ChannelHelper.isSelfBuildChannel(channel);
    }
}
