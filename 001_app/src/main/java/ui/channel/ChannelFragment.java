/*
 * Drives a TV channel-browsing panel built from a group column (vgvHdRegion backed by
 * ChannelAdapter), a channel list, an optional region picker, a program-date column and a program
 * list, with product and special pages swapped into flChannelRoot. A group selection flows from
 * the column's child-selected listener through refreshSelectedGroup into applySelection, which
 * picks one of three layouts from the group id and records lastGroupId. D-pad moves that leave a
 * child view come back through onKeyNavigate, which moves focus between columns, loads programs
 * and animates flChannelLogin between expandedWidth and collapsedWidth. initData must run first,
 * since it creates the adapter and wires every listener that the other methods rely on.
 * updatePlayerState stops playback for product and special groups and resumes it otherwise.
 */
package ui.channel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.OnChildSelectedListener;
import androidx.leanback.widget.Presenter;

import api.live.Advertisement;
import api.live.Channel;
import api.live.ProgramOuterClass;
import api.live.Special;
import api.market.Product;

import com.qy.kktv.R;
import com.qy.kktv.miaokan.ui.maincontent.widget.ChannelView;
import com.qy.kktv.miaokan.ui.maincontent.widget.ProgramView;
import com.qy.kktv.miaokan.ui.maincontent.widget.RegionView;
import com.qy.kktv.miaokan.ui.maincontent.widget.SettingView;
import com.qy.kktv.home.channel.PayListView;
import com.qy.kktv.miaokan.ui.widget.SpecialView;
import com.starry.base.entity.ProRegionEntity;
import com.starry.uicompat.scale.ScaleSizeUtil;

import ui.base.BaseBindingFragment;
import app.advert.AdManager;
import app.core.live.channel.ChannelGroupManager;
import app.channel.ChannelGroupFactory;
import app.channel.ChannelHelper;
import core.channel.GroupItem;
import core.member.MemberManager;
import core.page.ChannelGroupHolder;
import core.purchase.PurchaseManager;
import core.special.SpecialConfig;
import core.stat.StatHelper;
import core.store.ChannelStore;
import core.config.AppConfig;
import core.account.EventTracker;
import core.account.UserSession;
import app.util.EventReporter;
import app.util.FeatureConfig;
import core.util.BackgroundLoader;
import app.util.DeviceUtils;
import core.util.MainHandler;
import core.util.PlaybackController;
import core.util.EpgManager;
import core.util.RegionHelper;
import app.util.SessionManager;
import core.util.AdHelper;
import core.util.ToastUtil;
import app.base.listener.ItemClickListener;
import app.base.listener.ChannelFocusListener;
import app.base.listener.OverStepListener;
import app.databinding.MainContentHdliveBinding;
import app.helper.ReplayChecker;
import app.helper.BookingManager;
import app.settings.menu.MenuEntry;
import app.settings.menu.MenuFactory;
import app.ui.special.ProgramLoader;
import app.ui.special.presenter.SpecialPresenter;
import app.ui.main.adapter.ChannelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Child views hand edge key presses back through onKeyNavigate, the region picker reports picks
 * through onRegionChanged, and the special page sends commands through onSpecialAction, with this
 * fragment registered as the listener for each.
 */
public class ChannelFragment extends BaseBindingFragment<MainContentHdliveBinding> implements OverStepListener, RegionView.RegionListener, SpecialPresenter.SpecialKeyCallback {

    /**
     * Passed on to settingView.init in initData; it stays null when the no-argument constructor is
     * used.
     */
    public FragmentManager fragmentManager;
    /**
     * Created in initData; most methods dereference it without a null check, so they must not run
     * before initData.
     */
    public ChannelAdapter adapter;
    /**
     * Created lazily the first time the product group is applied and reused after that;
     * releaseProductView calls load with two nulls on it.
     */
    public PayListView productView;
    /**
     * Created lazily by toggleSpecialView on first use, with this fragment set as both its
     * over-step and special-key listener.
     */
    public SpecialView specialView;

    /**
     * Posted with a 200 ms delay by refreshSelectedGroup for the product and special groups; each
     * new selection removes the pending post first, so only a position that is still selected
     * after the delay gets applied.
     */
    public final Runnable selectRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the position when the runnable runs, not when it was posted, so it follows the
            // latest selection.
            int pos = binding.vgvHdRegion.getSelectedPosition();
            applySelection(pos);
        }
    };
    /**
     * Posted 200 ms after each date change in programDateView; it reloads programs only if the
     * date column is still focused and visible at that moment.
     */
    public final Runnable hidePanelRunnable = new Runnable() {
        @Override
        public void run() {
            if (binding.programDateView.hasFocus() && binding.programDateView.getVisibility() == View.VISIBLE) {
                updatePlayerState();
                loadPrograms(0);
            }
        }
    };
    /**
     * Product code taken from a splash ad in refreshChannelData; applySelection uses it once,
     * clears it to "", and prefers it over AdManager's pending text.
     */
    public String adCachePath;
    /**
     * Set true by refreshChannelData and cleared at the end of an ordinary group apply; while
     * true, the all-local branch starts the region picker at the playing channel's area instead of
     * index 0.
     */
    public boolean needsRefresh;
    /**
     * Id of the last group applied; the product and special branches return early when it already
     * matches, and onHiddenChanged clears it so showing the panel again reloads those pages.
     */
    public String lastGroupId = "";
    /**
     * Scaled from 240 in initData; while it is still 0, refreshChannelData skips forcing the panel
     * to full width.
     */
    public int expandedWidth = 0;
    /**
     * Scaled from 60 in initData; used as the panel width when the channel list is hidden, as
     * while the program column is open.
     */
    public int collapsedWidth = 0;
    /**
     * Last background mode passed through showBackground: 1 for product, -1 for special, 0 for
     * ordinary; -2 matches none of them, so the first call after a reset always runs.
     */
    public int focusState = -2;

    /**
     * Leaves fragmentManager null, so settingView.init receives null.
     */
    public ChannelFragment() {
    }

    public ChannelFragment(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Cancels a pending delayed group apply, so it cannot fire against the state left after a
     * reset.
     */
    @Override
    public void onReset() {
        super.onReset();
        MainHandler.getInstance().getHandler().removeCallbacks(selectRunnable);
    }

    /**
     * When the panel hides, the program list is marked for refresh. The selected group, unless it
     * is the product group, is fetched again by id from ChannelGroupManager and re-bound, so the
     * channel list reflects current group data. After that the column data is rebuilt, a visible
     * program list is reloaded, and playback follows the selected group.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (!visible) {
            binding.programView.setRefresh(true);
        }
        if (adapter != null) {
            int position = binding.vgvHdRegion.getSelectedPosition();
            GroupItem item = (GroupItem) adapter.getItem(position);
            if (item != null && null != item.getGroup()) {
                Channel.PGroup group = item.getGroup();
                if (!TextUtils.equals(group.getGId(), "ID_GROUP_PRODUCT")) {
                    group = ChannelGroupManager.getInstance().getGroupById(group.getGId());
                    item.setGroup(group);
                    binding.channelView.selectItem(item, 0);
                    binding.channelView.requestLayout();
                }
            }
            // Rebuilds the column's data after the channel list was re-bound, so the earlier
            // re-bind used the item read from the data as it was before.
            adapter.setData(MenuFactory.buildChannelList());
        }
        if (binding.programView.getVisibility() == View.VISIBLE) {
            binding.programView.reload();
        }

        updatePlayerState();
    }


    /**
     * Hands the stored channels to the adapter and, when there are any, selects the column's last
     * entry; for example, with 8 items position 7 is selected.
     */
    @Override
    public void onLoadData() {
        List<Channel.PinDao> pins = ChannelStore.getInstance(getContext()).getChannels();
        if (null != adapter) {
            adapter.setChannels(pins);
            if (pins != null && !pins.isEmpty()) {
                binding.vgvHdRegion.setSelectedPosition(adapter.getItemCount() - 1);
            }
        }
    }

    /**
     * A visible special page is exited first; only otherwise does focus return to the group
     * column.
     */
    @Override
    public void onRefresh() {
        if (isSpecialVisible()) {
            specialView.exit();
        } else {
            binding.vgvHdRegion.requestFocus();
        }
    }

    /**
     * true gives the wide layout: group column, channel list and right panel shown, program column
     * hidden; false is the exact reverse.
     */
    public final void setPanelVisibility(boolean showChannels) {
        binding.llProgram.setVisibility(showChannels ? View.GONE : View.VISIBLE);
        binding.vgvHdRegion.setVisibility(showChannels ? View.VISIBLE : View.GONE);
        binding.channelView.setVisibility(showChannels ? View.VISIBLE : View.GONE);
        binding.flRight.setVisibility(showChannels ? View.VISIBLE : View.GONE);
    }

    /**
     * Expands when both the channel list and the region column are visible, otherwise collapses.
     * Returns false when flChannelLogin already has the target width. Callers then call
     * adapter.setFocused(true) themselves.
     */
    public final boolean animateSidePanel(long duration) {
        boolean showChannels = binding.channelView.getVisibility() == View.VISIBLE && binding.llRegion.getVisibility() == View.VISIBLE;
        int targetWidth = showChannels ? expandedWidth : collapsedWidth;
        // When the width already matches the target, the visibility changes below are skipped too,
        // so the caller must handle focus styling itself.
        if (targetWidth == binding.flChannelLogin.getWidth()) {
            return false;
        }
        // These three views switch at once; channelView changes only in setPanelVisibility once
        // the width has been settled.
        binding.llProgram.setVisibility(showChannels ? View.GONE : View.VISIBLE);
        binding.vgvHdRegion.setVisibility(showChannels ? View.VISIBLE : View.GONE);
        binding.flRight.setVisibility(showChannels ? View.VISIBLE : View.GONE);
        binding.flChannelLogin.clearAnimation();
        // On TV boxes the width is set in one step and the final visibility is applied
        // immediately, with no animation.
        if (DeviceUtils.isTvBox()) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) binding.flChannelLogin.getLayoutParams();
            lp.width = targetWidth;
            binding.flChannelLogin.setLayoutParams(lp);
            setPanelVisibility(showChannels);
            return true;
        }
        // Starts from the opposite preset width rather than the current width; for example,
        // expanding runs from collapsedWidth up to expandedWidth.
        ValueAnimator animator = ValueAnimator.ofInt(showChannels ? collapsedWidth : expandedWidth, targetWidth);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.flChannelLogin.getLayoutParams();
                // Each frame writes the animated int into the layout params, which relayouts
                // flChannelLogin at that width.
                layoutParams.width = (int) animation.getAnimatedValue();
                binding.flChannelLogin.setLayoutParams(layoutParams);
            }
        });
        // Both cancel and end apply the final visibility, so an interrupted animation still leaves
        // the columns matching the target state.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                setPanelVisibility(showChannels);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setPanelVisibility(showChannels);
            }
        });
        // Callers pass 1 ms when opening the panel in refreshChannelData and 200 ms for key-driven
        // moves.
        animator.setDuration(duration);
        animator.start();
        return true;
    }

    @Override
    public MainContentHdliveBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflates without attaching to the container; attaching is left to the fragment
        // machinery.
        return MainContentHdliveBinding.inflate(inflater, container, false);
    }

    /**
     * Installed on channelView in initData; each channel-focus event is forwarded to
     * onChannelFocused.
     */
    public final ChannelFocusListener createFocusListener() {
        return (view, holder, item, position, focused) -> {
            onChannelFocused(view, holder, item, position, focused);
        };
    }

    /**
     * Ignores any focused item that is not a channel, such as an item of another type in the list.
     */
    private void onChannelFocused(View view, Presenter.ViewHolder holder, Object item, int position, boolean focused) {
        if (!(item instanceof Channel.PinDao)) {
            return;
        }
        Channel.PinDao channel = (Channel.PinDao) item;
        // a channel that needs login shows the login view instead of the program bar
        if (focused && ChannelHelper.isLevel2Enabled(channel) && !UserSession.getInstance().isLogin()) {
            binding.llProgramBar.setVisibility(View.GONE);
            binding.channelLoginView.show();
            // Playback stops while the login view covers a channel that needs login.
            PlaybackController.getInstance().stop();
            // The login view reports back through onLoginResult.
            binding.channelLoginView.setCommonResultCallBack(success -> onLoginResult(success));
            return;
        }
        // Moving focus away from a login-gated channel re-evaluates playback before the login view
        // hides, undoing the stop above.
        if (binding.channelLoginView.getVisibility() == View.VISIBLE) {
            updatePlayerState();
        }
        binding.channelLoginView.hide();
        // The program bar follows loading, which the empty listener sets true only when the list
        // has channels and the region picker is hidden.
        binding.llProgramBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * On success only the program bar is restored; the login view is hidden later, when focus
     * moves to another channel.
     */
    private void onLoginResult(boolean success) {
        if (success) {
            binding.llProgramBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called when an ordinary group is applied, when the product group is replaced and when the
     * fragment hides.
     */
    public final void releaseProductView() {
        if (productView != null) {
            productView.load(null, null);
        }
    }

    /**
     * A true first argument hides the QR hint; otherwise the hint is bound to the selected
     * channel's id ("" when none) and shown with a flag that is true only when isLogin is true and
     * vipOnly is on. Callers pass (true, false) simply to hide it.
     */
    public final void updateHintState(boolean showQr, boolean isLogin) {
        if (showQr) {
            binding.programQrView.hide();
            return;
        }
        Channel.PinDao selectChannel = binding.channelView.getSelectChannel();
        binding.programQrView.setChannelId(selectChannel == null ? "" : selectChannel.getPid());
        binding.programQrView.show(isLogin && FeatureConfig.getInstance().vipOnly);
    }

    @Override
    public void onRegionChanged(GroupItem item, ProRegionEntity proRegionEntity) {
        bindGroupRegion(item, proRegionEntity);
    }

    /**
     * Chooses the group to select when the panel opens, in priority order: the product group if a
     * splash ad is pending, then the remembered group by id (or by name when the id is empty),
     * then the first CCTV group, then the current selection. For example, with no ad and a
     * remembered id not present, a CCTV group at index 2 gives index 2. It then applies that
     * group, forces the wide layout and places focus.
     */
    public final void refreshChannelData() {
        BackgroundLoader.setBackgroundRes(getContext(), R.drawable.bg_maincontent, binding.llChannel);
        Advertisement.Ad ad = AdHelper.getInstance(context).getAd();
        // Reading and then clearing the ad means a splash ad steers the selection only once.
        AdHelper.getInstance(context).clear();
        needsRefresh = true;
        int count = adapter.getItemCount();
        int index = -1;
        if (ad != null) {
            SessionManager.getInstance().setPlayingCode(ad.getCode());
            for (int i = 0; i < count; i++) {
                Object item = adapter.getItem(i);
                if (item instanceof GroupItem && TextUtils.equals(((GroupItem) item).getGroup().getGId(), "ID_GROUP_PRODUCT")) {
                    index = i;
                    break;
                }
            }
            entrySource = "splash_" + ad.getCode();
            adCachePath = AdManager.getInstance().getProductCode(ad);
        }
        // The index < 0 guard lets a matched product group from the ad take priority over the
        // remembered group.
        if (group != null && index < 0) {
            for (int i = 0; i < count; i++) {
                Object item = adapter.getItem(i);
                if (!(item instanceof GroupItem)) {
                    continue;
                }
                // The id is matched when present; the name is used only when the remembered group
                // has no id.
                if (!TextUtils.isEmpty(group.getGId())) {
                    if (TextUtils.equals(((GroupItem) item).getGroup().getGId(), group.getGId())) {
                        index = i;
                        break;
                    }
                } else if (!TextUtils.isEmpty(group.getGName()) && TextUtils.equals(((GroupItem) item).getGroup().getGName(), group.getGName())) {
                    index = i;
                    break;
                }
            }
        }
        if (index < 0) {
            for (int i = 0; i < count; i++) {
                Object item = adapter.getItem(i);
                if (item instanceof GroupItem && ChannelGroupFactory.isCctvGroup(((GroupItem) item).getGroup())) {
                    index = i;
                    break;
                }
            }
        }
        if (index < 0) {
            index = binding.vgvHdRegion.getSelectedPosition();
        }
        // The old row is unselected only when the selection actually moves, so the same row is not
        // toggled off and on.
        if (index != binding.vgvHdRegion.getSelectedPosition()) {
            adapter.unselect(binding.vgvHdRegion.getSelectedPosition());
        }
        binding.vgvHdRegion.setSelectedPosition(index);
        // Opens at full width immediately, with no animation, once the widths are known.
        if (expandedWidth > 0) {
            setPanelVisibility(true);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.flChannelLogin.getLayoutParams();
            layoutParams.width = expandedWidth;
            binding.flChannelLogin.setLayoutParams(layoutParams);
        }
        applySelection(index);
        // applySelection may have opened the date column for a previous group; resetPanels brings
        // back the region/channel layout.
        resetPanels();
        // llTop shows the empty-list message, so focus stays in the group column; when
        // animateSidePanel changes nothing, the adapter is told it has focus directly.
        if (binding.llTop.getVisibility() == View.VISIBLE) {
            binding.vgvHdRegion.requestFocus();
            if (!animateSidePanel(1)) {
                adapter.setFocused(true);
            }
        } else {
            // Selects the playing channel in the list, falling back to lastChannelPosition when
            // the playing one is not found.
            int channelPosition = binding.channelView.findPlayingPosition();
            if (channelPosition < 0) {
                channelPosition = lastChannelPosition;
            }
            binding.channelView.setSelectedPosition(channelPosition);
            boolean productSelected = ChannelGroupFactory.isProductGroup(adapter.getGroupAt(index));
            // Posted so focus is placed after the selection and layout changes above have been
            // processed. The product group and an empty list keep focus in the group column;
            // otherwise the channel list takes focus and the group row is marked selected.
            binding.vgvHdRegion.post(new Runnable() {
                @Override
                public void run() {
                    if (productSelected) {
                        binding.vgvHdRegion.requestFocus();
                    } else if (binding.channelView.getItemSize() <= 0) {
                        binding.vgvHdRegion.requestFocus();
                    } else {
                        binding.channelView.requestFocus();
                        adapter.select(binding.vgvHdRegion.getSelectedPosition());
                    }
                    if (!animateSidePanel(1)) {
                        adapter.setFocused(true);
                    }
                }
            });
            binding.llProgramTip.setVisibility(View.GONE);
        }
    }

    // direction: 0 left, 1 up, 2 right, 3 down
    @Override
    public boolean onKeyNavigate(View oldFocused, Presenter.ViewHolder targetChild, int direction) {
        updatePlayerState();
        if (direction == 0) {
            if (binding.channelView.hasFocus()) {
                if (binding.flLeft.getVisibility() == View.VISIBLE) {
                    binding.regionView.requestFocus();
                    return true;
                }
                binding.vgvHdRegion.requestFocus();
                binding.channelView.clearFocusState();
                return true;
            }
            if (productView != null && productView.isAtEdge()) {
                binding.vgvHdRegion.requestFocus();
                return true;
            }
            if (isSpecialVisible() && specialView.hasFocus()) {
                binding.vgvHdRegion.requestFocus();
                return true;
            }
            if (binding.programDateView.hasFocus()) {
                // Cancels a pending delayed reload so leaving the date column does not trigger a
                // late program load.
                MainHandler.getInstance().getHandler().removeCallbacks(hidePanelRunnable);
                binding.channelView.setVisibility(View.VISIBLE);
                binding.channelView.requestFocus();
                updateHintState(true, false);
                resetPanels();
                animateSidePanel(200);
                return true;
            }
            if (binding.programView.hasFocus()) {
                binding.programDateView.requestFocus();
                updateHintState(true, false);
                return true;
            }
            if (binding.settingView.hasFocus()) {
                binding.hdTip.requestFocus();
                return true;
            }
        } else if (direction == 2) {
            if (binding.vgvHdRegion.hasFocus()) {
                // With the region picker shown, focus goes there, and the group row is marked
                // selected after the focus change is processed.
                if (binding.flLeft.getVisibility() == View.VISIBLE) {
                    binding.regionView.requestFocus();
                    binding.vgvHdRegion.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.select(binding.vgvHdRegion.getSelectedPosition());
                        }
                    });
                    return true;
                }
                if (isProductVisible()) {
                    try {
                        // Guarded by an empty catch, so a non-GroupItem or null item just falls
                        // through to the next checks.
                        GroupItem groupItem = (GroupItem) adapter.getItem(binding.vgvHdRegion.getSelectedPosition());
                        if (ChannelGroupFactory.isProductGroup(groupItem.getGroup())) {
                            productView.request();
                            return true;
                        }
                    } catch (Exception e) {
                    }
                }
                if (isSpecialVisible()) {
                    specialView.exit();
                    return true;
                }
                // Focus enters the channel list only when it has children and no empty-list
                // message is shown; right from the group column is consumed in every case.
                if (binding.channelView.getChildCount() > 0 && binding.llTop.getVisibility() != View.VISIBLE) {
                    binding.channelView.requestFocus();
                    animateSidePanel(200);
                    binding.vgvHdRegion.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.select(binding.vgvHdRegion.getSelectedPosition());
                        }
                    });
                }
                return true;
            }
            if (binding.channelView.hasFocus()) {
                // Right from the channel list is blocked while the region picker or login view is
                // showing.
                if (binding.flLeft.getVisibility() == View.VISIBLE || binding.channelLoginView.getVisibility() == View.VISIBLE) {
                    return true;
                }
                binding.llRegion.setVisibility(View.GONE);
                binding.programDateView.setVisibility(View.VISIBLE);
                binding.programDateView.requestFocus();
                binding.channelView.clearFocusState();
                // When the selected channel is the one playing, the date column opens at the
                // player's program time; otherwise it opens at offset 0.
                boolean hasSameChannel = ChannelHelper.isSameChannel(binding.channelView.getSelectChannel(), ChannelGroupHolder.playingChannel);
                long offset = 0;
                if (!hasSameChannel) {
                    binding.programDateView.selectTime(0);
                } else {
                    offset = pageListener == null ? 0 : pageListener.getProgramTime();
                    binding.programDateView.selectTime(offset);
                }
                // Loads right away and cancels any pending delayed load, so only one load runs on
                // entry.
                MainHandler.getInstance().getHandler().removeCallbacks(hidePanelRunnable);
                loadPrograms(0);
                animateSidePanel(200);
                return true;
            }
            if (binding.programDateView.hasFocus() && binding.programView.getVisibility() == View.VISIBLE) {
                Channel.PinDao channel = binding.channelView.getSelectChannel();
                // "x" gives hasMatch a non-null id when nothing is selected, so focus does not
                // move.
                String channelId = channel == null ? "x" : channel.getPid();
                if (binding.programView.hasMatch(channelId)) {
                    binding.programView.requestFocus();
                    binding.programDateView.markSelected();
                }
                return true;
            }
        } else if (direction == 3) {
            if (binding.channelView.hasFocus()) {
                // moveDownInner handles moves inside the list; a false return means the list is at
                // its edge, so the selection steps to the next group. For example, group 3 of 5
                // goes to 4, while at the last group the key is consumed with no change.
                if (binding.channelView.moveDownInner()) {
                    return true;
                }
                int current = binding.vgvHdRegion.getSelectedPosition();
                int next = current + 1;
                if (next >= adapter.getItemCount()) {
                    return true;
                }
                adapter.unselect(current);
                adapter.select(next);
                binding.vgvHdRegion.setSelectedPosition(next);
                GroupItem nextItem = (GroupItem) adapter.getItem(next);
                // An all-local group shows the region picker at its first region and loads that
                // region's channels; any other group hides the picker and selects the group with
                // direction 1.
                if (ChannelGroupFactory.isAllLocalGroup(nextItem.getGroup())) {
                    binding.flLeft.setVisibility(View.VISIBLE);
                    binding.regionView.setSelection(0, true);
                    binding.channelView.refreshChannels(nextItem, RegionHelper.REGIONS.get(0));
                } else {
                    binding.flLeft.setVisibility(View.GONE);
                    binding.channelView.selectItem(nextItem, 1);
                }
                return true;
            }
            if (binding.programView.hasFocus()) {
                // Down in the program list moves the date column one step toward higher positions
                // and reloads programs.
                scrollProgram(false);
                return true;
            }
        } else if (direction == 1) {
            // Up from the top group row goes to hdTip, whose focus handler then opens the settings
            // view.
            if (binding.vgvHdRegion.hasFocus() && binding.vgvHdRegion.getSelectedPosition() == 0) {
                binding.hdTip.requestFocus();
                return true;
            }
            if (binding.channelView.hasFocus()) {
                if (binding.channelView.moveDownInner()) {
                    return true;
                }
                int current = binding.vgvHdRegion.getSelectedPosition();
                // Same as the down case but toward the previous group; at group 0 the key is
                // consumed with no change, and ordinary groups are selected with direction -1.
                int next = current - 1;
                if (next < 0) {
                    return true;
                }
                adapter.unselect(current);
                adapter.select(next);
                binding.vgvHdRegion.setSelectedPosition(next);
                GroupItem prevItem = (GroupItem) adapter.getItem(next);
                if (ChannelGroupFactory.isAllLocalGroup(prevItem.getGroup())) {
                    binding.flLeft.setVisibility(View.VISIBLE);
                    binding.regionView.setSelection(0, true);
                    binding.channelView.refreshChannels(prevItem, RegionHelper.REGIONS.get(0));
                } else {
                    binding.flLeft.setVisibility(View.GONE);
                    binding.channelView.selectItem(prevItem, -1);
                }
                return true;
            }
            if (binding.programView.hasFocus()) {
                scrollProgram(true);
                return true;
            }
        }
        return false;
    }

    /**
     * flag is passed through to the program view: -1 or 1 from scrollProgram and 0 otherwise.
     * Nothing is loaded unless the date column is visible.
     */
    public final void loadPrograms(int flag) {
        if (binding.programDateView.getVisibility() != View.VISIBLE) {
            return;
        }
        Channel.PinDao channel = binding.channelView.getSelectChannel();
        Channel.PinDao previewChannel = pageListener == null ? null : pageListener.getChannel();
        long startTime = pageListener == null ? 0 : pageListener.getProgramTime();
        // The player's program time is kept only when the selected channel has the same number as
        // the player's channel; otherwise the list starts from 0.
        startTime = ChannelHelper.isSameChannelNumber(channel, previewChannel) ? startTime : 0;
        binding.programView.bindChannel(channel, startTime, flag);
        // Ad channels get an empty list and the tip straight away, without an EPG request.
        if (ChannelHelper.isAdChannel(channel)) {
            binding.programView.setPrograms(new ArrayList<>(), flag);
            binding.llProgramTip.setVisibility(View.VISIBLE);
            binding.llProgramEmpty.setVisibility(View.GONE);
            return;
        }
        long time = binding.programDateView.getTime();
        EpgManager.getInstance().requestPrograms(channel, time, new EpgManager.ProgramCallback() {
            @Override
            public void onPrograms(ProgramOuterClass.Programs programs) {
                // The result arrives later, so a date column hidden in the meantime makes it drop
                // the result.
                if (binding.programDateView.getVisibility() != View.VISIBLE) {
                    return;
                }
                // A null or empty result becomes null before it is passed to setPrograms.
                List<ProgramOuterClass.Program> programList = programs == null || programs.getProgramsList() == null || programs.getProgramsList().isEmpty() ? null : programs.getProgramsList();
                // Uses the channel captured when the request was made, not the one selected now.
                binding.programView.setLastChannelId(channel.getPid());
                binding.programView.setPrograms(programList, flag);
                // No programs shows llProgramTip and hides llProgramEmpty; any programs does the
                // reverse.
                if (programList == null || programList.isEmpty()) {
                    binding.llProgramTip.setVisibility(View.VISIBLE);
                    binding.llProgramEmpty.setVisibility(View.GONE);
                } else {
                    binding.llProgramTip.setVisibility(View.GONE);
                    binding.llProgramEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public final boolean isProductVisible() {
        return productView != null && productView.getVisibility() == View.VISIBLE;
    }

    /**
     * Restores the region column and hides the date column and both program messages; used
     * whenever the panel returns to the channel layout.
     */
    public final void resetPanels() {
        binding.llRegion.setVisibility(View.VISIBLE);
        binding.programDateView.setVisibility(View.GONE);
        binding.llProgramEmpty.setVisibility(View.GONE);
        binding.llProgramTip.setVisibility(View.GONE);
    }

    /**
     * forward moves toward position 0. For example, at position 3 forward goes to 2 and loads with
     * flag -1; forward at 0, or backward at the last index, does nothing. Without an adapter the
     * upper bound is not checked.
     */
    public final void scrollProgram(boolean forward) {
        int selectedPosition = binding.programDateView.getSelectedPosition();
        if (forward && selectedPosition == 0) {
            return;
        }
        if (!forward && binding.programDateView.getAdapter() != null && selectedPosition >= binding.programDateView.getAdapter().getItemCount() - 1) {
            return;
        }
        selectedPosition = selectedPosition + (forward ? -1 : 1);
        binding.programDateView.moveTo(selectedPosition);
        // Loads at once and cancels the delayed load that moving the date selection would
        // otherwise post.
        MainHandler.getInstance().getHandler().removeCallbacks(hidePanelRunnable);
        loadPrograms(forward ? -1 : 1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        return root;
    }

    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        lastGroupId = "";
        focusState = -2;
        if (!hidden) {
            if (RegionHelper.regionChanged) {
                initView();
            } else {
                refreshChannelData();
            }
            RegionHelper.regionChanged = false;
        } else {
            PlaybackController.getInstance().stop();
            releaseProductView();
            if (productView instanceof PayListView) {
                ((PayListView) productView).onHidden();
            }
            updateHintState(true, false);
        }
    }


    @Override
    public void onFocusSwitch(boolean focusGroup) {
        if (focusGroup) {
            binding.vgvHdRegion.requestFocus();
        } else {
            binding.channelView.requestFocus();
        }
    }

    @Override
    public void showHintStub(int pageIndex, int totalPages) {
    }

    /**
     * Stops playback while a product or special group is selected; any other group, a null group
     * or a missing adapter resumes it. Most interactions call this, so playback tracks the current
     * group.
     */
    public final void updatePlayerState() {
        if (null != adapter) {
            Channel.PGroup pGroup = adapter.getGroupAt(binding.vgvHdRegion.getSelectedPosition());

            if (pGroup != null && (ChannelGroupFactory.isProductGroup(pGroup) || ChannelGroupFactory.isSpecialGroup(pGroup))) {
                PlaybackController.getInstance().stop();
                return;
            }
        }
        PlaybackController.getInstance().resume();
    }

    @Override
    public void onSpecialAction(String command, String gid, long st) {
        if (TextUtils.equals(command, "type_click_product")) {
            binding.vgvHdRegion.requestFocus();
            int sPostion = adapter.getProductIndex();
            if (sPostion >= 0) {
                binding.vgvHdRegion.setSelectedPosition(sPostion);
            }
        } else if (TextUtils.equals(command, "type_click_schedule")) {
            if (TextUtils.isEmpty(gid)) {
                return;
            }
            Special.Schedule.Builder schedule = Special.Schedule.newBuilder();
            schedule.setPid(gid);
            schedule.setProgramTime(st);
            ProgramLoader.getInstance().loadSchedule(schedule.build(), false);
        }
    }

    /**
     * Also cancels a pending delayed group apply, so it cannot override the region just picked.
     */
    public final void bindGroupRegion(final GroupItem item, final ProRegionEntity regionEntity) {
        binding.channelView.refreshChannels(item, regionEntity);
        MainHandler.getInstance().getHandler().removeCallbacks(selectRunnable);
    }

    /**
     * Product and special groups are applied after a 200 ms delay, while other groups are applied
     * at once. A position at or past the item count skips the delay check and goes straight to
     * applySelection.
     */
    public final void refreshSelectedGroup() {
        MainHandler.getInstance().getHandler().removeCallbacks(selectRunnable);
        int pos = binding.vgvHdRegion.getSelectedPosition();
        if (pos < adapter.getItemCount()) {
            Channel.PGroup pGroup = ((GroupItem) adapter.getItem(pos)).getGroup();
            if (null != pGroup && (TextUtils.equals(pGroup.getGId(), "ID_GROUP_PRODUCT") || TextUtils.equals(pGroup.getGId(), "ID_GROUP_SPECIAL"))) {
                MainHandler.getInstance().getHandler().postDelayed(selectRunnable, 200);
                return;
            }
        }

        applySelection(pos);
    }

    /**
     * The whole body is wrapped in an empty catch, so any failure, such as a non-GroupItem at the
     * position, ends the apply without changes beyond that point. A null item restores the default
     * background, releases the product page and shows the right panel. Otherwise the group id
     * picks one of three layouts: the product page, the special page, or the ordinary channel
     * list, where an all-local group also gets the region picker.
     */
    public final void applySelection(int position) {
        try {
            GroupItem item = (GroupItem) adapter.getItem(position);
            if (null == item) {
                BackgroundLoader.setBackgroundRes(getContext(), R.drawable.bg_maincontent, binding.llChannel);
                releaseProductView();
                binding.flRight.setVisibility(View.VISIBLE);
                return;
            }
            loading = false;
            binding.channelLoginView.hide();

            Channel.PGroup group = item.getGroup();
            updatePlayerState();

            if (TextUtils.equals(group.getGId(), "ID_GROUP_PRODUCT")) {
                // Applying the product group again while it is already shown returns early, so the
                // page is not reloaded.
                if (TextUtils.equals(lastGroupId, group.getGId())) {
                    return;
                }
                lastGroupId = group.getGId();
                String adPath = adCachePath;
                adCachePath = "";
                // Pending text from AdManager is taken in any case, but a non-empty adCachePath
                // overrides it.
                String text = AdManager.getInstance().consumePendingText();
                if (!TextUtils.isEmpty(adPath)) {
                    text = adPath;
                }
                try {
                    GroupItem groupItem = (GroupItem) adapter.getItem(binding.vgvHdRegion.getSelectedPosition());
                    if (ChannelGroupFactory.isProductGroup(groupItem.getGroup())) {
                        if (!binding.vgvHdRegion.hasFocus()) {
                            binding.vgvHdRegion.requestFocus();
                        }
                    }
                } catch (Exception e) {
                }
                binding.flLeft.setVisibility(View.GONE);
                Product.MemberPage memberPage = MemberManager.getInstance().getMemberPage();
                showBackground(true, false, memberPage != null ? memberPage.getBgImg() : null, R.drawable.bg_maincontent_channeladv_overlap, false);
                SessionManager.getInstance().clear();
                toggleSpecialView(false);
                if (productView == null) {
                    productView = new PayListView(getContext());
                }
                // The product page replaces whatever flChannelRoot holds, filling it with
                // match_parent (-1) on both axes.
                binding.flChannelRoot.removeAllViews();
                binding.flChannelRoot.addView(productView, new FrameLayout.LayoutParams(-1, -1));
                productView.setOverStep(this);
                productView.load(getChildFragmentManager(), text);
                return;
            }
            if (TextUtils.equals(group.getGId(), "ID_GROUP_SPECIAL")) {
                // Applying the special group again while it is already shown returns early.
                if (TextUtils.equals(lastGroupId, group.getGId())) {
                    return;
                }
                lastGroupId = group.getGId();
                try {
                    GroupItem groupItem = (GroupItem) adapter.getItem(binding.vgvHdRegion.getSelectedPosition());
                    if (ChannelGroupFactory.isSpecialGroup(groupItem.getGroup())) {
                        if (!binding.vgvHdRegion.hasFocus()) {
                            binding.vgvHdRegion.requestFocus();
                        }
                    }
                } catch (Exception e) {
                }
                binding.flLeft.setVisibility(View.GONE);
                showBackground(false, true, SpecialConfig.getInstance().specialBgUrl, R.drawable.bg_maincontent_special, true);
                toggleSpecialView(true);
                return;
            }
            // An empty URL moves the background to the ordinary mode and restores the default
            // image and the right panel.
            showBackground(false, false, "", 0, true);

            // lastGroupId still holds the previous group at this point, so this detects leaving
            // the product group; the assignment below must stay after this check.
            if (TextUtils.equals(lastGroupId, "ID_GROUP_PRODUCT") && !UserSession.getInstance().isLogin()) {
                EventReporter.getInstance().report("切换分类");
            }

            releaseProductView();
            toggleSpecialView(false);

            lastGroupId = group.getGId();
            if (item.getGroup().getGId().equals("ID_GROUP_alllocal")) {
                binding.flLeft.setVisibility(View.VISIBLE);
                binding.channelView.setVisibility(View.VISIBLE);
                binding.llRegion.setVisibility(View.GONE);
                binding.llProgramBar.setVisibility(View.GONE);
                binding.llTop.setVisibility(View.GONE);
                String region = pageListener == null || pageListener.getChannel() == null ? null : pageListener.getChannel().getArea();
                // For example, with needsRefresh true and the playing channel's area at index 4,
                // the picker starts at region 4; otherwise it starts at 0.
                int initArea = needsRefresh ? RegionHelper.indexOf(region) : 0;
                binding.regionView.setSelection(initArea, needsRefresh);
                if (adapter != null) {
                    binding.regionView.bindGroup((GroupItem) adapter.getItem(position), 0);
                    binding.channelView.refreshChannels((GroupItem) adapter.getItem(position), RegionHelper.getRegionEntity(initArea));
                }
            } else {
                binding.llRegion.setVisibility(View.VISIBLE);
                binding.flLeft.setVisibility(View.GONE);
                binding.channelView.setVisibility(View.VISIBLE);
                binding.llProgramBar.setVisibility(View.VISIBLE);
                binding.llTop.setVisibility(View.GONE);
                if (adapter != null) {
                    binding.channelView.selectItem((GroupItem) adapter.getItem(position), 0);
                }
            }
            needsRefresh = false;
            binding.llChannel.requestLayout();
        } catch (Exception e) {
        }
    }


    /**
     * The two flags map to a mode: product 1, special -1, ordinary 0. The same mode as last time
     * returns early, so repeated applies do not reload the image. A non-empty URL loads that image
     * with the given default, clears flChannelLogin's background and hides the right panel and
     * program bar; an empty one restores the defaults.
     */
    public final void showBackground(boolean hasProductBg, boolean hasSpecialBg, String bgImageUrl, int bgImageDefault, boolean restore) {
        int state = hasProductBg ? 1 : (hasSpecialBg ? -1 : 0);
        if (focusState == state) {
            return;
        }
        focusState = state;
        if (!TextUtils.isEmpty(bgImageUrl)) {
            BackgroundLoader.loadBackground(getContext(), bgImageUrl, bgImageDefault, binding.llChannel);
            binding.flChannelLogin.setBackgroundResource(0);
            binding.flRight.setVisibility(View.GONE);
            binding.llProgramBar.setVisibility(View.GONE);
        } else {
            binding.flRight.setVisibility(View.VISIBLE);
            BackgroundLoader.setBackgroundRes(getContext(), R.drawable.bg_maincontent, binding.llChannel);
        }
    }

    /**
     * Showing replaces flChannelRoot's children, which detaches the product page; hiding leaves
     * the special view attached but hidden.
     */
    public final void toggleSpecialView(boolean showSpecial) {
        if (showSpecial) {
            if (specialView == null) {
                specialView = new SpecialView(binding.flChannelRoot.getContext());
                specialView.setOverStep(this);
                specialView.setSpecialKeyCall(this);
            }
            binding.flChannelRoot.removeAllViews();
            binding.flChannelRoot.addView(specialView, new FrameLayout.LayoutParams(-1, -1));
            specialView.show();
        } else if (specialView != null) {
            specialView.hide();
        }
    }

    public final boolean isSpecialVisible() {
        return specialView != null && specialView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean hideSelf() {
        try {
            if (isProductVisible() || binding.channelLoginView.getVisibility() == View.VISIBLE) {
                if (!UserSession.getInstance().isLogin()) {
                    EventReporter.getInstance().report("返回关闭");
                }

            }
        } catch (Exception e) {
        }
        PlaybackController.getInstance().stop();
        return super.hideSelf();
    }


    @Override
    public void initView() {
        adapter.setData(MenuFactory.buildChannelList());
        refreshChannelData();
    }

    @Override
    public void initData() {
        PlaybackController.getInstance().register(this);
        expandedWidth = ScaleSizeUtil.getInstance().scaleWidth(240);
        collapsedWidth = ScaleSizeUtil.getInstance().scaleWidth(60);
        adapter = new ChannelAdapter();
        adapter.setListener(this);

        binding.settingView.init(fragmentManager, pageListener);
        binding.vgvHdRegion.setOnChildSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildSelected(ViewGroup parent, View selectedView, int position, long id) {
                // Only selections made while the column has focus are applied, so programmatic
                // setSelectedPosition calls from elsewhere do not trigger loads.
                if (binding.vgvHdRegion.hasFocus()) {
                    refreshSelectedGroup();
                }
            }
        });
        binding.hdTip.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Down returns to the group column and restores the region column and right panel;
                // right enters the settings list at its first entry; left is swallowed; other keys
                // are not handled.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        binding.vgvHdRegion.requestFocus();
                        binding.settingView.setVisibility(View.GONE);
                        binding.llRegion.setVisibility(View.VISIBLE);
                        binding.flRight.setVisibility(View.VISIBLE);
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        binding.settingView.requestFocus();
                        binding.settingView.setSelectedPosition(0);
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        return true;
                    }
                }
                return false;
            }
        });
        binding.hdTip.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // After 20 ms the settings view replaces the region column, right panel and
                    // flHdRoot.
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            binding.settingView.setVisibility(View.VISIBLE);
                            binding.llRegion.setVisibility(View.GONE);
                            binding.flRight.setVisibility(View.GONE);
                            binding.flHdRoot.setVisibility(View.GONE);
                        }
                    }, 20);
                }
            }
        });
        binding.settingView.setSelectCall(new SettingView.SelectListener() {
            @Override
            public void onSelect(MenuEntry entry) {
                // Choosing any setting closes the panel.
                hideSelf();
            }
        });
        binding.settingView.setOverStep(this);
        binding.vgvHdRegion.setAdapter(adapter);
        binding.channelView.init();
        binding.regionView.setSelectListener(this);
        binding.regionView.init();
        binding.channelView.setEmptyListener(new ChannelView.EmptyListener() {
            @Override
            public void onEmpty(boolean isEmpty) {
                // loading becomes true only when the list has channels and the region picker is
                // hidden; the program bar follows it.
                loading = !isEmpty && binding.flLeft.getVisibility() != View.VISIBLE;
                // Layout changes apply only while the channel list or group column has focus.
                boolean visible = binding.channelView.hasFocus() || binding.vgvHdRegion.hasFocus();
                if (!visible) {
                    return;
                }
                binding.llTop.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                binding.titleText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                binding.llProgramBar.setVisibility(loading ? View.VISIBLE : View.GONE);
                boolean isFav = false;
                try {
                    GroupItem groupItem = (GroupItem) adapter.getItem(binding.vgvHdRegion.getSelectedPosition());
                    isFav = ChannelGroupFactory.isFavGroup(groupItem.getGroup());
                } catch (Exception e) {
                }
                // The favourites group gets its own message; any other empty group gets the
                // generic one.
                binding.titleText.setText(isFav ? "暂无收藏\n选中频道长按【OK】键收藏" : "没有找到频道~");
                if (isEmpty) {
                    if (isFav) {
                        // For favourites, focus rests on llTop and returns to the group column
                        // after 100 ms, expanding the panel if it is not already at full width.
                        binding.llTop.requestFocus();
                        MainHandler.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                binding.vgvHdRegion.requestFocus();
                                if (binding.flChannelLogin.getWidth() != expandedWidth) {
                                    animateSidePanel(200);
                                }
                            }
                        }, 100);
                    } else {
                        binding.vgvHdRegion.requestFocus();
                        if (binding.flChannelLogin.getWidth() != expandedWidth) {
                            animateSidePanel(200);
                        }
                    }
                }
            }
        });
        binding.channelView.setClickedListener(new ItemClickListener() {
            @Override
            public void onItemClick(View viewHolderView, int position, Presenter.ViewHolder viewHolder, Object itemData) {
                // Clicking a channel closes the panel.
                hideSelf();
            }
        });
        binding.channelView.setOverStep(this);
        binding.channelView.setFocusedListener(createFocusListener());
        binding.programDateView.setOverStep(this);
        binding.programView.setOverStep(this);
        binding.programView.setItemClick(new ItemClickListener() {
            @Override
            public void onItemClick(View viewHolderView, int position, Presenter.ViewHolder viewHolder, Object itemData) {
                // A program that starts in the future toggles a booking, and book returns true
                // when it reserved and false when it cancelled. A program playing now starts live.
                // Earlier programs go through replay gates: replay support, then a VIP gate, then
                // a login gate, before replay starts at the program start in milliseconds. Starts
                // and ends are in seconds, scaled by 1000 to compare with server time.
                ProgramOuterClass.Program program = binding.programView.getProgram();
                if (program == null) {
                    return;
                }
                Channel.PinDao channel = binding.programView.getShowChannel();
                if (channel == null) {
                    channel = binding.channelView.getSelectChannel();
                }
                if (channel == null || TextUtils.isEmpty(channel.getPid())) {
                    return;
                }
                updatePlayerState();
                if (program.getStart() * 1000L > AppConfig.getInstance().getServerTime()) {
                    boolean reserved = BookingManager.getInstance().book(channel.getPid(), channel.getBuildId(), program);

                    if (reserved) {
                        ToastUtil.show(getContext(), "预约成功~");
                    } else {
                        ToastUtil.show(getContext(), "已取消预约~");
                    }
                    binding.programView.refreshItems();
                } else {
                    // Without a page listener there is nothing to play, so the click is ignored.
                    if (null == pageListener) {
                        return;
                    }
                    Channel.PGroup group = adapter.getGroupAt(binding.vgvHdRegion.getSelectedPosition());
                    if (EpgManager.isPlaying(program)) {
                        StatHelper.report("节目单-直播");
                        pageListener.playLive(channel, group);
                    } else {
                        if (!ReplayChecker.canReplay(channel)) {
                            ToastUtil.show(getContext(), "当前节目不支持回看");
                            return;
                        }
                        int playable = EpgManager.getInstance().getPlayState(program, channel.getPid());
                        // For example, with vipOnly on, a non-VIP user, a channel not at level 1
                        // and playable == 1 without a purchase, the VIP prompt is shown and replay
                        // stops here.
                        boolean validUser = (playable == 1 || (playable < 0 && ChannelHelper.isLevel1Enabled(channel)));
                        boolean withoutTry = playable < 0;
                        boolean isLevel1 = ChannelHelper.isLevel1Enabled(channel);
                        if (FeatureConfig.getInstance().vipOnly && !UserSession.getInstance().isVip() && !isLevel1 && validUser && (playable != 1 || !PurchaseManager.getInstance().isPurchased(channel.getPid(), group.getGId()))) {
                            ToastUtil.show(getContext(), "会员专属回看");
                            binding.programQrView.showPrompt(program.getStart());
                            return;
                        }

                        // The login gate needs loginOnly on, no login, a channel not at level 1,
                        // and either playable < 0 or playable == 1 with vipOnly off.
                        if (FeatureConfig.getInstance().loginOnly && !UserSession.getInstance().isLogin() && !isLevel1 && (withoutTry || (playable == 1 && !FeatureConfig.getInstance().vipOnly))) {
                            ToastUtil.show(getContext(), "登录可回看");
                            binding.programQrView.showPrompt(program.getStart());
                            return;
                        }

                        EventTracker.getInstance().track("频道列表");
                        // A program whose end is still ahead of server time is reported under a
                        // different label from a finished one.
                        boolean isNotNext = program.getEnd() * 1000L > AppConfig.getInstance().getServerTime();
                        StatHelper.report(isNotNext ? "节目单-抢先看" : "节目单-回看");
                        pageListener.playReplay(channel, group, program.getStart() * 1000L);
                    }
                    // After live or replay starts, the program list is marked for refresh and the
                    // panel closes.
                    binding.programView.setRefresh(true);
                    hideSelf();
                }
            }
        });

        binding.programView.setFocusCall(new ProgramView.FocusListener() {
            @Override
            public void onFocus(ProgramOuterClass.Program program) {
                // The hint is shown only for a channel with an id that is not at level 1 and
                // supports replay. When playable is positive and either not 1 or vipOnly is on,
                // there is no free access. For example, playable 1 with vipOnly off leads to
                // updateHintState(isLogin, ...), which hides the hint when logged in and shows it
                // otherwise. playable 1 with vipOnly on and a non-VIP user shows it, and playable
                // 2 hides it.
                if (program == null) {
                    updateHintState(true, false);
                    return;
                }
                Channel.PinDao channel = binding.programView.getShowChannel();
                if (channel == null) {
                    channel = binding.channelView.getSelectChannel();
                }
                if (channel != null && !TextUtils.isEmpty(channel.getPid()) && !ChannelHelper.isLevel1Enabled(channel) && ReplayChecker.canReplay(channel)) {
                    int playable = EpgManager.getInstance().getPlayState(program, channel.getPid());
                    boolean withoutTry = playable > 0 && (playable != 1 || FeatureConfig.getInstance().vipOnly);
                    if (!withoutTry) {
                        updateHintState(UserSession.getInstance().isLogin(), ChannelHelper.isLevel1Enabled(channel));
                    } else if (playable == 1 && !UserSession.getInstance().isVip()) {
                        updateHintState(false, true);
                    } else {
                        updateHintState(true, false);
                    }
                } else {
                    updateHintState(true, false);
                }
            }
        });

        binding.programDateView.setOnChildSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildSelected(ViewGroup parent, View selectedView, int position, long id) {
                // Each date change removes and re-posts the delayed reload, so only a date held
                // for 200 ms loads programs.
                MainHandler.getInstance().getHandler().removeCallbacks(hidePanelRunnable);
                MainHandler.getInstance().getHandler().postDelayed(hidePanelRunnable, 200);
            }
        });
    }

}
