package core.page;

import api.live.Channel;
import core.util.PlaybackController;

/** The playing channel and its group (set on every play), and a channel handed to a menu. */
public class ChannelGroupHolder {
    public static Channel.PinDao playingChannel;
    public static Channel.PGroup currentGroup;

    private final Channel.PinDao channel;

    /** The group is the channel's group; the menus only need the channel. */
    public ChannelGroupHolder(Channel.PinDao channel, Channel.PGroup group) {
        this.channel = channel;
    }

    public Channel.PinDao getChannel() {
        return channel;
    }

    /** The picture ratio chosen for this channel (AspectOption id). */
    public void setChannelIndex(int aspect) {
        PlaybackController.getInstance().setAspect(aspect);
    }
}
