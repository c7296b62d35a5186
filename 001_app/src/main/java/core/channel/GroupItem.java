package core.channel;

import api.live.Channel;

/** An entry of the panel's group column. */
public class GroupItem {
    private Channel.PGroup group;

    /** tag names where the entry came from; the column shows only the group. */
    public GroupItem(Channel.PGroup group, String tag) {
        this.group = group;
    }

    public Channel.PGroup getGroup() {
        return group;
    }

    public void setGroup(Channel.PGroup group) {
        this.group = group;
    }
}
