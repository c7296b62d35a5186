/*
 * A leanback vertical list of the channels of one group, or of one region of a group, shown as
 * text rows. init must run before any other call, because it builds the adapter that show,
 * clearFocusState and setOverStep use. Rows come from the favourites, the self-built store or the
 * group manager, depending on the group. They are copied into channels and handed to the adapter,
 * and the selection then goes to the first, last or playing row. OK plays the channel through the
 * hosting context when it is a PageListener, then notifies the click listener.
 */
package com.qy.kktv.miaokan.ui.maincontent.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.qy.kktv.miaokan.ui.widget.TextItemPresenter;
import com.starry.base.entity.ProRegionEntity;

import java.util.ArrayList;
import java.util.List;

import api.live.Channel;
import app.adapter.BasePresenter;
import app.base.listener.ChannelFocusListener;
import app.base.listener.ItemClickListener;
import app.base.listener.OverStepListener;
import app.channel.ChannelGroupFactory;
import app.channel.ChannelHelper;
import app.core.live.channel.ChannelGroupManager;
import app.util.FavoriteManager;
import core.account.UserSession;
import core.channel.GroupItem;
import core.page.ChannelGroupHolder;
import core.store.ChannelStore;
import core.util.ToastUtil;
import ui.base.BaseBindingFragment;

/**
 * The channels of the selected group (or of one region of the all-local group). OK plays a channel
 * through the host's page listener; a long OK adds it to or removes it from the favourites.
 */
public class ChannelView extends VerticalGridView {
    /**
     * The rows on screen. The adapter and the selection lookups index into this list, which show
     * refills in place.
     */
    private final List<Channel.PinDao> channels = new ArrayList<>();
    private GroupItem groupItem;
    /**
     * Non-null only while one region is shown; reload uses it to choose which view to rebuild.
     */
    private ProRegionEntity region;
    private EmptyListener emptyListener;
    private ItemClickListener clickedListener;
    private ChannelFocusListener focusedListener;
    private BasePresenter adapter;

    public ChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        adapter = new BasePresenter() {
            @Override
            public Presenter createItemPresenter() {
                return new TextItemPresenter((view, item) -> {
                    Channel.PinDao channel = (Channel.PinDao) item;
                    String mark = ChannelHelper.isLevel2Enabled(channel) ? "  VIP" : "";
                    // Example: channel 7 named news with VIP enabled shows as "007  news  VIP".
                    view.setText(String.format("%03d  %s%s", channel.getPNumber(), channel.getPName(), mark));
                    // The playing channel's row is activated, so it stays marked after focus
                    // leaves the list.
                    view.setActivated(ChannelHelper.isSameChannel(channel, ChannelGroupHolder.playingChannel));
                });
            }
        };
        adapter.setOnItemViewClickedListener(this::onChannelClicked);
        adapter.setOnItemViewLongClickedListener((view, position, holder, item) -> toggleFavorite((Channel.PinDao) item));
        adapter.setOnItemViewFocusedListener((view, holder, item, position, hasFocus) -> {
            if (focusedListener != null) focusedListener.onItemFocusChanged(view, holder, item, position, hasFocus);
        });
        setAdapter(adapter);
    }

    private void onChannelClicked(View view, int position, Presenter.ViewHolder holder, Object item) {
        Channel.PinDao channel = (Channel.PinDao) item;
        // the panel's login view covers such a channel until the user signs in
        if (ChannelHelper.isLevel2Enabled(channel) && !UserSession.getInstance().isLogin()) {
            // In this case neither the page listener nor the click listener is told.
            return;
        }
        // The group passed along is null when no group is set, as after selectItem(null, dir).
        if (getContext() instanceof BaseBindingFragment.PageListener) {
            ((BaseBindingFragment.PageListener) getContext()).playLive(channel, groupItem == null ? null : groupItem.getGroup());
        }
        if (clickedListener != null) {
            clickedListener.onItemClick(view, position, holder, item);
        }
    }

    /** A long OK adds the channel to the favourites or removes it (self-built channels excepted). */
    private void toggleFavorite(Channel.PinDao channel) {
        // Self-built channels are left unchanged and no toast is shown.
        if (ChannelHelper.isSelfBuildChannel(channel)) {
            return;
        }
        // The state is read before the change, so the toast describes what was just done.
        boolean favorite = FavoriteManager.getInstance().isFavorite(channel);
        if (favorite) {
            FavoriteManager.getInstance().remove(channel);
        } else {
            FavoriteManager.getInstance().add(channel);
        }
        ToastUtil.show(getContext(), favorite ? "已取消收藏" : "已收藏");
    }

    /** Shows the group's channels; dir 0 selects the playing channel, 1 the first, -1 the last. */
    public void selectItem(GroupItem item, int dir) {
        groupItem = item;
        region = null;
        // A null item shows an empty list and reports empty to the listener.
        show(item == null ? new ArrayList<>() : channelsOf(item.getGroup()), dir);
    }

    /** The all-local group: the channels of one region. */
    public void refreshChannels(GroupItem item, ProRegionEntity regionEntity) {
        groupItem = item;
        region = regionEntity;
        List<Channel.PinDao> list = new ArrayList<>();
        if (item != null && regionEntity != null) {
            for (Channel.PinDao channel : channelsOf(item.getGroup())) {
                // A channel belongs to the region only when its area equals the region code
                // exactly; a null area matches only a null code.
                if (TextUtils.equals(channel.getArea(), regionEntity.getCode())) {
                    list.add(channel);
                }
            }
        }
        // Selects the playing channel, or the first row when the playing channel is not in this
        // region.
        show(list, 0);
    }

    /** Loads the shown group or region again. */
    public void reload() {
        // Rebuilds whichever view was last shown, keeping the same group and region.
        if (region != null) {
            refreshChannels(groupItem, region);
        } else {
            selectItem(groupItem, 0);
        }
    }

    private static List<Channel.PinDao> channelsOf(Channel.PGroup group) {
        // The favourites and self-built groups are checked before the group manager, so their own
        // stores supply their rows.
        if (ChannelGroupFactory.isFavGroup(group)) {
            return FavoriteManager.getInstance().getChannels();
        }
        if (ChannelGroupFactory.isSelfBuildGroup(group)) {
            return ChannelStore.getInstance(ui.base.AppContextHolder.appContext).getChannels();
        }
        return ChannelGroupManager.getInstance().getChannels(group);
    }

    private void show(List<Channel.PinDao> list, int dir) {
        channels.clear();
        // The source elements are copied, so later changes to that list only appear after the next
        // show.
        channels.addAll(list);
        adapter.setItems(channels);
        // dir 1 gives 0 and dir -1 gives size-1. dir 0 gives the playing row, or 0 when
        // findPlayingPosition returns -1. For an empty list dir -1 gives -1, so the selection is
        // skipped below.
        int position = dir > 0 ? 0 : dir < 0 ? channels.size() - 1 : Math.max(0, findPlayingPosition());
        if (!channels.isEmpty()) {
            setSelectedPosition(position);
        }
        if (emptyListener != null) {
            // Called on every show, with true for an empty list and false otherwise.
            emptyListener.onEmpty(channels.isEmpty());
        }
    }

    public int findPlayingPosition() {
        for (int i = 0; i < channels.size(); i++) {
            // Matches by ChannelHelper.isSameChannel; returns -1 when the playing channel is not
            // in the list or none is playing.
            if (ChannelHelper.isSameChannel(channels.get(i), ChannelGroupHolder.playingChannel)) {
                return i;
            }
        }
        return -1;
    }

    /** Focus leaves the list: the selected channel stays marked. */
    public void clearFocusState() {
        // Rebinding the rows redraws the activated mark from the playing channel.
        adapter.refresh();
    }

    /** True while the list is still scrolling to a new selection (the key is used up). */
    public boolean moveDownInner() {
        // While the list is still scrolling, the caller treats the key as used, letting the list
        // settle before it acts again.
        return getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
    }

    /** After the region picker stepped back, the list starts at its last channel. */
    public void handleUpKey() {
        if (!channels.isEmpty()) {
            setSelectedPosition(channels.size() - 1);
        }
    }

    public Channel.PinDao getSelectChannel() {
        int position = getSelectedPosition();
        // The bounds check covers having no selection (-1) and a selection left over after the
        // list shrank.
        return position >= 0 && position < channels.size() ? channels.get(position) : null;
    }

    public int getItemSize() {
        return channels.size();
    }

    public void setEmptyListener(EmptyListener listener) {
        emptyListener = listener;
    }

    public void setClickedListener(ItemClickListener listener) {
        clickedListener = listener;
    }

    public void setFocusedListener(ChannelFocusListener listener) {
        focusedListener = listener;
    }

    public void setOverStep(OverStepListener listener) {
        // Needs init to have run, since it goes to the adapter.
        adapter.setOverStepListener(listener);
    }

    public interface EmptyListener {
        void onEmpty(boolean isEmpty);
    }
}
