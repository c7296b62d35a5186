/*
 * Feeds the group column of the channel panel: it keeps its own copy of the groups, the index of
 * the selected group and whether the column is expanded. The row presenter reads the expanded flag
 * and selected index on each bind, so select, unselect and setFocused change them and then ask for
 * the affected rows to be rebound. setChannels can append the self-built group after setData, and
 * the index lookups scan the current list for the product, all-local or self-built group.
 */
package app.ui.main.adapter;

import androidx.leanback.widget.Presenter;

import com.qy.kktv.miaokan.ui.widget.TextItemPresenter;

import java.util.ArrayList;
import java.util.List;

import api.live.Channel;
import app.adapter.BasePresenter;
import app.base.listener.OverStepListener;
import app.channel.ChannelGroupFactory;
import core.channel.GroupItem;

/**
 * The panel's group column. The selected group stays marked while focus is elsewhere; collapsed,
 * the column shows the first two characters of each name.
 */
public class ChannelAdapter extends BasePresenter {
    private final List<GroupItem> groups = new ArrayList<>();
    /**
     * -1 means no group is marked.
     */
    private int selected = -1;
    /**
     * Starts expanded, so full names show until setFocused(false) is called.
     */
    private boolean expanded = true;

    public ChannelAdapter() {
    }

    @Override
    public Presenter createItemPresenter() {
        return new TextItemPresenter((view, item) -> {
            String name = ((GroupItem) item).getGroup().getGName();
            // Collapsed, a name of more than two characters is cut to its first two, e.g. "CCTV综合"
            // shows as "CC".
            view.setText(expanded || name.length() <= 2 ? name : name.substring(0, 2));
            // The activated state marks the selected group even when focus is elsewhere.
            view.setActivated(indexOf(item) == selected);
        });
    }

    public void setListener(OverStepListener listener) {
        setOverStepListener(listener);
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach the adapter.
     */
    public void setData(List<GroupItem> data) {
        groups.clear();
        groups.addAll(data);
        setItems(groups);
    }

    /** The self-built channels: their group is listed while there are any. */
    public void setChannels(List<Channel.PinDao> channels) {
        // The group is appended at the end, at most once, and only for a non-empty channel list.
        boolean listed = getSelfBuildIndex() >= 0;
        if (channels != null && !channels.isEmpty() && !listed) {
            groups.add(ChannelGroupFactory.createSelfBuildGroup());
            setItems(groups);
        }
    }

    /** Throws for a position without a group. */
    public Channel.PGroup getGroupAt(int position) {
        return ((GroupItem) getItem(position)).getGroup();
    }

    /**
     * Both the old and the new row are rebound so only one row stays activated.
     */
    public void select(int position) {
        int old = selected;
        selected = position;
        if (old >= 0) notifyItemChanged(old);
        if (position >= 0) notifyItemChanged(position);
    }

    /**
     * The row is rebound even when it was not the selected one.
     */
    public void unselect(int position) {
        if (selected == position) {
            selected = -1;
        }
        if (position >= 0) notifyItemChanged(position);
    }

    /**
     * Focus gained expands, focus lost collapses; every row is rebound because each name's length
     * depends on the flag.
     */
    public void setFocused(boolean focused) {
        if (expanded != focused) {
            expanded = focused;
            notifyDataSetChanged();
        }
    }

    public int getProductIndex() {
        return indexWhere(0);
    }

    public int getRegionIndex() {
        return indexWhere(1);
    }

    private int getSelfBuildIndex() {
        return indexWhere(2);
    }

    /** kind 0 product, 1 all-local, 2 self-built; -1 when there is none. */
    private int indexWhere(int kind) {
        for (int i = 0; i < groups.size(); i++) {
            Channel.PGroup group = groups.get(i).getGroup();
            boolean match = kind == 0 ? ChannelGroupFactory.isProductGroup(group)
                    : kind == 1 ? ChannelGroupFactory.isAllLocalGroup(group) : ChannelGroupFactory.isSelfBuildGroup(group);
            if (match) {
                return i;
            }
        }
        return -1;
    }
}
