/*
 * Drives a TV menu panel with a sidebar of channel groups, a channel column, and a date and
 * program guide, and swaps the content area between ordinary channel lists, a product pay list and
 * a special view. Selecting a group in groupList goes through checkGroupSwitch to switchGroup.
 * switchGroup picks the pane by group id and sets the background and playback through
 * setBackground and updatePlayerState. Edge key presses from the child views come back through
 * onKeyNavigate, which moves focus among groupList, channelView, regionView, dateView, programView
 * and the mask, and resizes the sidebar with animateSidebarWidth. currentGroupId and overlayState
 * stop the same pane or background from being rebuilt, and onHiddenChanged resets both. adData and
 * adLoaded carry a splash ad's choice from loadChannels into the next switchGroup, and initData
 * must run first because it creates groupAdapter and every listener.
 */
package app.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.qy.kktv.miaokan.ui.widget.SpecialView;
import com.starry.base.entity.ProRegionEntity;
import com.starry.uicompat.scale.ScaleSizeUtil;
import com.qy.kktv.home.channel.PayListView;

import app.databinding.FragmentMaincontentMiaokanBinding;
import app.base.listener.ItemClickListener;
import app.base.listener.ChannelFocusListener;
import app.base.listener.OverStepListener;
import app.settings.menu.MenuFactory;
import app.ui.special.ProgramLoader;
import app.ui.special.presenter.SpecialPresenter;
import app.helper.BookingManager;
import app.helper.ReplayChecker;
import app.ui.main.adapter.ChannelAdapter;
import ui.base.BaseBindingFragment;
import app.util.FeatureConfig;
import app.util.AppEnv;
import app.util.DeviceUtils;
import core.util.BackgroundLoader;
import core.util.MainHandler;
import core.util.PlaybackController;
import core.util.EpgManager;
import core.util.RegionHelper;
import app.util.SessionManager;
import core.util.ToastUtil;
import core.util.AdHelper;
import app.advert.AdManager;
import app.channel.ChannelGroupFactory;
import app.channel.ChannelHelper;
import core.channel.GroupItem;
import app.core.live.channel.ChannelGroupManager;
import core.account.EventTracker;
import core.account.UserSession;
import app.util.EventReporter;
import core.config.AppConfig;
import core.stat.StatHelper;
import core.purchase.PurchaseManager;
import core.page.ChannelGroupHolder;
import core.member.MemberManager;
import core.special.SpecialConfig;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * # 导航栏，切换频道主界面面板
 */
public class ChannelFragment extends BaseBindingFragment<FragmentMaincontentMiaokanBinding> implements OverStepListener, RegionView.RegionListener, SpecialPresenter.SpecialKeyCallback {
    /**
     * Created on the first switch to the product group and reused after that; it shares
     * extraContainer with specialView, so adding one removes the other.
     */
    public PayListView productView;
    /**
     * Created by the first toggleSpecialView(true), with this fragment as its over-step and
     * special-key listener; hiding it only changes visibility and keeps the instance.
     */
    public SpecialView specialView;

    /*-----------------------------------------------广告----------------------------------------*/
    public String adData;

    /**
     * Set true by loadChannels and cleared by the next ordinary group switch; while true, the
     * all-local branch of switchGroup picks the region from the playing channel's area instead of
     * index 0.
     */
    public boolean adLoaded;
    /**
     * Created in initData; loadChannels, checkGroupSwitch, switchGroup and initView dereference it
     * without a null check, so they rely on initData having run.
     */
    public ChannelAdapter groupAdapter;
    /**
     * Deferred group switch for the product and special groups, posted with a 200 ms delay by
     * checkGroupSwitch; it reads the selected position when it runs, and every new selection
     * removes it first, so scrolling past these groups never builds their pane.
     */
    public final Runnable selectChannelTask = new Runnable() {
        @Override
        public void run() {
            int pos = binding.groupList.getSelectedPosition();
            switchGroup(pos);
            setPanelVisible(false, false);
        }
    };

    /**
     * No hint is shown on page changes; the override only satisfies OverStepListener.
     */
    @Override
    public void showHintStub(int oldPage, int newPage) {

    }

    /**
     * Drops a queued deferred group switch so it cannot fire after the panel was reset.
     */
    @Override
    public void onReset() {
        super.onReset();
        MainHandler.getInstance().getHandler().removeCallbacks(selectChannelTask);
    }

    /**
     * Keeps the selected group's channel data current when the panel is shown or hidden; the
     * product group has no channel list, so only other groups are reloaded from
     * ChannelGroupManager.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (!visible) {
            // Marks the guide for a refresh so it reloads the next time it is shown.
            binding.programView.setRefresh(true);
        }
        if (groupAdapter != null) {
            int pos = binding.groupList.getSelectedPosition();
            GroupItem item = (GroupItem) groupAdapter.getItem(pos);
            if (item != null && item.getGroup() != null) {
                Channel.PGroup group = item.getGroup();
                if (TextUtils.equals(group.getGId(), "ID_GROUP_PRODUCT")) {

                } else {
                    // Replaces the item's group with the manager's current copy found by id, then
                    // reselects it with offset 0 so the channel column shows the fresh channels.
                    group = ChannelGroupManager.getInstance().getGroupById(group.getGId());
                    item.setGroup(group);
                    binding.channelView.selectItem(item, 0);
                    binding.channelView.requestLayout();
                }
            }
            // The sidebar data is rebuilt only after the selected item was refreshed, because the
            // item is read from the old adapter contents by position.
            groupAdapter.setData(MenuFactory.buildChannelList());
        }
        if (binding.programView.getVisibility() == View.VISIBLE) {
            binding.programView.reload();
        }
        // The selected group may be product or special, where playback must stay stopped, so the
        // player state is synced last.
        updatePlayerState();
    }

    @Override
    public void onLoadData() {
        // Reloads only the channel column; group data and the guide are left unchanged.
        binding.channelView.reload();
    }

    @Override
    public void onRefresh() {
        // A refresh inside the special view leaves that view; anywhere else it returns focus to
        // the group list.
        if (isSpecialViewShown()) {
            specialView.exit();
        } else {
            binding.groupList.requestFocus();
        }
    }

    /**
     * Result callback from the preview view; on success the loading tip follows the loading flag,
     * and on error the tip is left unchanged.
     */
    private void onCommonResult(boolean noError) {
        if (noError) {
            binding.tipView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Id of the group whose pane is built; the product and special branches return early when it
     * already matches, and the empty string forces the next switch to rebuild.
     */
    public String currentGroupId = "";
    /**
     * Sidebar width while the channel column shows, scaled in initData from 240 design units;
     * loadChannels skips its width setup while this is still 0.
     */
    public int expandedWidth = 0;
    /**
     * Sidebar width while the date and program guide replaces the channel column, scaled from 60
     * design units, wide enough for the icon list only.
     */
    public int collapsedWidth = 0;

    /**
     * Shows the text group list and hides the icon list when true, and the reverse when false, so
     * exactly one of the two is visible.
     */
    public final void setListVisible(boolean visible) {
        binding.groupIconList.setVisibility(visible ? View.GONE : View.VISIBLE);
        binding.groupList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 用于改变分组列表宽度，以显示和隐藏分组图标
     */
    public final boolean animateSidebarWidth(long animDuration) {
        // The sidebar counts as expanded only while the channel column is on screen; opening the
        // guide hides channelLayout, and this turns the target into the narrow width.
        boolean groupExpanded = binding.channelView.getVisibility() == View.VISIBLE && binding.channelLayout.getVisibility() == View.VISIBLE;
        int targetWidth = groupExpanded ? expandedWidth : collapsedWidth;
        // Returns false with no change when the sidebar already has the target width; loadChannels
        // then marks the adapter focused itself, because no animation will do it.
        if (targetWidth == binding.groupLayout.getWidth()) {
            return false;
        }
        // The start is the opposite preset width, not the measured one; for example, an expand
        // from 60 runs 60 to 240 in scaled pixels.
        int startWidth = groupExpanded ? collapsedWidth : expandedWidth;
        // Icons, list and shadow switch at once; the same list swap is applied again when the
        // animator ends or is cancelled.
        binding.groupIconList.setVisibility(groupExpanded ? View.GONE : View.VISIBLE);
        binding.groupList.setVisibility(groupExpanded ? View.VISIBLE : View.GONE);
        binding.groupShadow.setVisibility(groupExpanded ? View.VISIBLE : View.GONE);
        binding.groupLayout.clearAnimation();
        // TV boxes get the final width in one layout pass with no animation.
        if (DeviceUtils.isTvBox()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.groupLayout.getLayoutParams();
            params.width = targetWidth;
            binding.groupLayout.setLayoutParams(params);
            setListVisible(groupExpanded);
        } else {
            // 创建动画
            ValueAnimator animator = ValueAnimator.ofInt(startWidth, targetWidth);
            // Writes each animated integer into the layout params, so the sidebar is laid out
            // again on every frame.
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.groupLayout.getLayoutParams();
                    params.width = (int) animation.getAnimatedValue();
                    binding.groupLayout.setLayoutParams(params);
                }
            });
            // Both cancel and end apply the list visibility, so the icon or text list matches the
            // target whichever way the animator stops.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    setListVisible(groupExpanded);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setListVisible(groupExpanded);
                }
            });
            // loadChannels passes 1 ms, which is an almost instant resize, and key navigation
            // passes 200 ms.
            animator.setDuration(animDuration);
            animator.start();
        }
        // True tells callers that a resize was started or applied.
        return true;
    }

    @Override
    public FragmentMaincontentMiaokanBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflated without attaching; the base fragment adds the root view.
        return FragmentMaincontentMiaokanBinding.inflate(inflater, container, false);
    }

    /**
     * 销毁product view
     */
    public final void clearProductView() {
        // The product view stays attached for reuse; it is loaded with a null manager and null
        // data instead of being removed.
        if (productView != null) {
            productView.load(null, null);
        }
    }

    /**
     * clearVip true hides the VIP tip; otherwise the tip is bound to the selected channel id (""
     * when none) and shown with authVip combined with vipOnly, so authVip true and vipOnly false
     * gives show(false).
     */
    public final void refreshSelectedChannel(boolean clearVip, boolean authVip) {
        if (clearVip) {
            binding.vipTipView.hide();
        } else {
            Channel.PinDao dao = binding.channelView.getSelectChannel();
            binding.vipTipView.setChannelId(dao == null ? "" : dao.getPid());
            binding.vipTipView.show(authVip && FeatureConfig.getInstance().vipOnly);
        }
    }

    /**
     * 初始化频道列表，获取每个分组的频道，并显示
     */
    public final void loadChannels() {
        //显示频道默认背景
        BackgroundLoader.setBackgroundRes(getContext(), R.drawable.bg_maincontent, binding.backgroundView);

        // Index of the group to open; the splash ad sets it first, then the preset group field,
        // and it stays -1 when neither matches.
        int adIndex = -1;
        //开屏广告
        Advertisement.Ad ad = AdHelper.getInstance(context).getAd();
        // The splash ad is cleared right after it is read, so it steers the selection only once.
        AdHelper.getInstance(context).clear();
        // Lets the following switchGroup use the playing channel's area for the region picker.
        adLoaded = true;
        if (ad != null) {
            // The ad code becomes the session's playing code before any group is switched.
            SessionManager.getInstance().setPlayingCode(ad.getCode());
            //先找到商品分组
            int groupCount = groupAdapter.getItemCount();
            // Stops at the first product group; later duplicates are ignored.
            for (int i = 0; i < groupCount; i++) {
                Object obj = groupAdapter.getItem(i);
                if (obj instanceof GroupItem && TextUtils.equals(((GroupItem) obj).getGroup().getGId(), "ID_GROUP_PRODUCT")) {
                    adIndex = i;
                    break;
                }
            }
            // Records the entry source for the ad and keeps the product code for the next
            // product-group switch.
            entrySource = "splash_" + ad.getCode();
            adData = AdManager.getInstance().getProductCode(ad);
        }

        // Matches the preset group by id when it has one, otherwise by a non-empty name; for
        // example, an empty id with the name "A" matches the first item named "A", and an empty id
        // with an empty name matches nothing.
        if (group != null && adIndex < 0) {
            int groupCount = groupAdapter.getItemCount();
            for (int i = 0; i < groupCount; i++) {
                Object obj = groupAdapter.getItem(i);
                if (obj instanceof GroupItem
                        && (!TextUtils.isEmpty(group.getGId()) ?
                        TextUtils.equals(((GroupItem) obj).getGroup().getGId(), group.getGId()) : !TextUtils.isEmpty(group.getGName()) && TextUtils.equals(((GroupItem) obj).getGroup().getGName(), group.getGName()))) {
                    adIndex = i;
                    break;
                }
            }
        }
        // Fallback when nothing matched: the first group that ChannelGroupFactory.isCctvGroup
        // accepts.
        int firstNormalIndex = -1;
        //没有匹配的分组，选择第一个普通分组
        if (adIndex < 0) {
            int groupCount = groupAdapter.getItemCount();
            for (int i = 0; i < groupCount; i++) {
                Object obj = groupAdapter.getItem(i);
                if (obj instanceof GroupItem && ChannelGroupFactory.isCctvGroup(((GroupItem) obj).getGroup())) {
                    firstNormalIndex = i;
                    break;
                }
            }
        }
        // 有无匹配的分组
        int newPos = adIndex >= 0 ? adIndex : firstNormalIndex >= 0 ? firstNormalIndex : binding.groupList.getSelectedPosition();
        // newPos prefers the ad or preset match, then the first such group, then the current
        // selection; for example, adIndex -1 and firstNormalIndex 2 give 2.
        int oldPos = binding.groupList.getSelectedPosition();
        // 清除原来的check
        if (newPos != oldPos) {
            // Clears the old highlight only when the position really changes, so reselecting the
            // same group keeps its state.
            groupAdapter.unselect(binding.groupList.getSelectedPosition());
        }
        binding.groupList.setSelectedPosition(newPos);
        // Forces the expanded width and the text list before switching, so the sidebar does not
        // keep a collapsed width from an earlier guide view.
        if (expandedWidth > 0) {
            setListVisible(true);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.groupLayout.getLayoutParams();
            params.width = expandedWidth;
            binding.groupLayout.setLayoutParams(params);
        }
        // switchGroup builds the pane; showChannelList then resets the right side from any open
        // guide to the channel column.
        switchGroup(newPos);
        showChannelList();

        // 强制显示分组列表
        if (binding.emptyLayout.getVisibility() == View.VISIBLE) {
            // With no channels, focus stays in the sidebar and no channel is selected.
            binding.groupList.requestFocus();
            // When no resize is needed, the adapter is marked focused directly.
            if (!animateSidebarWidth(1)) {
                groupAdapter.setFocused(true);
            }
            return;
        }

        // Prefers the channel that is playing; when it is not in this group, the stored
        // lastChannelPosition is used.
        int selectPos = binding.channelView.findPlayingPosition();
        if (selectPos < 0) {
            selectPos = lastChannelPosition;
        }
        // 选择频道
        binding.channelView.setSelectedPosition(selectPos);
        // 选择了商品分组，直接激活焦点到分组
        boolean productSelected = ChannelGroupFactory.isProductGroup(groupAdapter.getGroupAt(newPos));
        // Posted so that focus moves after the group list has laid out the new selection.
        binding.groupList.post(new Runnable() {
            @Override
            public void run() {
                if (productSelected) {
                    binding.groupList.requestFocus();
                } else {
                    // An empty channel list sends focus back to the group list; otherwise the
                    // channel column takes focus and the group keeps its selected highlight.
                    if (binding.channelView.getItemSize() > 0) {
                        binding.channelView.requestFocus();
                        groupAdapter.select(binding.groupList.getSelectedPosition());
                    } else {
                        binding.groupList.requestFocus();
                    }
                }
                // 强制显示分组列表
                if (!animateSidebarWidth(1)) {
                    groupAdapter.setFocused(true);
                }
            }
        });
    }

    /**
     * 获取每个频道的节目单
     *
     * @param offset 0:不滑动 1:下一个 -1：上一个
     */
    public final void loadPrograms(final int offset) {
        // Programs load only while the guide is open; the callback checks this again when the data
        // arrives.
        if (binding.dateView.getVisibility() != View.VISIBLE) return;
        //只加载用户选中的频道
        final Channel.PinDao selectChannel = binding.channelView.getSelectChannel();
        // Without a pageListener there is no playing channel and no replay time.
        Channel.PinDao replayingChannel = pageListener == null ? null : pageListener.getChannel();
        long replayDate = pageListener == null ? 0 : pageListener.getProgramTime();
        // The replay time is kept only for the channel that is playing; if channel 5 replays at
        // time T and channel 5 is selected, T is passed, while channel 6 gets 0.
        if (!ChannelHelper.isSameChannelNumber(selectChannel, replayingChannel)) replayDate = 0;
        binding.programView.bindChannel(selectChannel, replayDate, offset);
        //广告频道没有节目单
        if (ChannelHelper.isAdChannel(selectChannel)) {
            binding.programView.setPrograms(new ArrayList<>(), offset);
            binding.programEmptyView.setVisibility(View.VISIBLE);
            binding.programView.setVisibility(View.GONE);
            return;
        }
        // The date is captured when the request is made, not when its result arrives.
        final long selectTime = binding.dateView.getTime();
        EpgManager.getInstance().requestPrograms(selectChannel, selectTime, new EpgManager.ProgramCallback() {
            @Override
            public void onPrograms(ProgramOuterClass.Programs programs) {
                // The guide may have been closed by the time the result arrives; then nothing is
                // shown.
                if (binding.dateView.getVisibility() != View.VISIBLE) return;
                List<ProgramOuterClass.Program> list = programs == null ? null : programs.getProgramsList();
                // An empty list is turned into null, so setPrograms gets null both for a missing
                // and for an empty result.
                if (list != null && list.isEmpty()) list = null;
                // Uses the channel captured at request time, which can differ from the current
                // selection if focus moved meanwhile.
                binding.programView.setLastChannelId(selectChannel.getPid());
                binding.programView.setPrograms(list, offset);
                if (list == null || list.isEmpty()) {
                    binding.programEmptyView.setVisibility(View.VISIBLE);
                    binding.programView.setVisibility(View.GONE);
                } else {
                    binding.programEmptyView.setVisibility(View.GONE);
                    binding.programView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 返回值：true-商品界面展示中 false-未展示
     */
    public final boolean isProductViewShown() {
        // True only while the product view exists and is visible; its focus is not checked.
        return productView != null && productView.getVisibility() == View.VISIBLE;
    }

    /**
     * Resets the right side to the channel column, the state in which the sidebar counts as
     * expanded.
     */
    public final void showChannelList() {
        binding.channelLayout.setVisibility(View.VISIBLE);
        binding.dateView.setVisibility(View.GONE);
        binding.programView.setVisibility(View.GONE);
        binding.programEmptyView.setVisibility(View.GONE);
    }

    /**
     * 左右滑动日期
     */
    public final void scrollProgramDate(boolean toPrev) {
        // Stops at the first date and at the last adapter item; with a null adapter only the
        // backward bound applies.
        int pos = binding.dateView.getSelectedPosition();
        if (toPrev && pos == 0) return;
        if (!toPrev && binding.dateView.getAdapter() != null && pos >= binding.dateView.getAdapter().getItemCount() - 1)
            return;
        // For example, position 3 with toPrev gives 2 and a load with offset -1; without toPrev it
        // gives 4 and offset 1.
        int newPos = toPrev ? pos - 1 : pos + 1;
        binding.dateView.moveTo(newPos);

        // Removes any delayed reload that a date selection queued, so only the load with a scroll
        // offset runs.
        MainHandler.getInstance().getHandler().removeCallbacks(programDateTask);
        //toPrev true:用户想看上一个
        loadPrograms(toPrev ? -1 : 1);
    }

    /**
     * Posted 200 ms after each date selection, so quick scrolling through dates sends one request;
     * it runs only if the date view still has focus and is visible.
     */
    public final Runnable programDateTask = new Runnable() {
        @Override
        public void run() {
            if (binding.dateView.hasFocus() && binding.dateView.getVisibility() == View.VISIBLE) {
                updatePlayerState();
                loadPrograms(0);
            }
        }
    };

    /**
     * Playback is stopped while the product or special group is selected and resumed in every
     * other case, including when the adapter does not exist yet.
     */
    public final void updatePlayerState() {
        if (groupAdapter != null) {
            Channel.PGroup group = groupAdapter.getGroupAt(binding.groupList.getSelectedPosition());
            if (group != null && (ChannelGroupFactory.isProductGroup(group) || ChannelGroupFactory.isSpecialGroup(group))) {
                PlaybackController.getInstance().stop();
                return;
            }
        }
        PlaybackController.getInstance().resume();
    }

    /**
     * Removing the queued switch keeps a pending product or special switch from replacing the
     * region result that was just shown.
     */
    public final void setChannelRegion(GroupItem item, ProRegionEntity region) {
        binding.channelView.refreshChannels(item, region);
        MainHandler.getInstance().getHandler().removeCallbacks(selectChannelTask);
    }

    @Override
    public void onRegionChanged(GroupItem item, ProRegionEntity region) {
        // Region picks from regionView reuse the same refresh path.
        setChannelRegion(item, region);
    }

    /**
     * 商品和互动分组延迟200ms切换，其他分组立刻切换
     */
    public final void checkGroupSwitch() {
        // A ConcurrentModificationException during a switch is dropped, and the selection is left
        // without a rebuilt pane.
        try {
            //只有商品和互动分组才去延迟切换
            MainHandler.getInstance().getHandler().removeCallbacks(selectChannelTask);
            // Only the product and special groups wait 200 ms; for example, moving from product at
            // 0 to 1 within 200 ms removes the task, and group 1 switches at once.
            int pos = binding.groupList.getSelectedPosition();
            // A position past the end skips the group check and goes straight to switchGroup.
            if (pos < groupAdapter.getItemCount()) {
                Channel.PGroup group = ((GroupItem) groupAdapter.getItem(pos)).getGroup();
                if (group != null && (TextUtils.equals(group.getGId(), "ID_GROUP_PRODUCT") || TextUtils.equals(group.getGId(), "ID_GROUP_SPECIAL"))) {
                    MainHandler.getInstance().getHandler().postDelayed(selectChannelTask, 200);
                    return;
                }
            }
            switchGroup(pos);
            // After an ordinary switch, the mask and preview are hidden.
            setPanelVisible(false, false);
        } catch (ConcurrentModificationException e) {
            // 忽略异常
        }
    }

    /**
     * 切换分组，也是一种筛选频道的方式
     */
    public final void switchGroup(int position) {
        // Any exception here is dropped, leaving the content area as it was.
        try {
            GroupItem item = (GroupItem) groupAdapter.getItem(position);
            // With no group, the translucent default background and the shadow are shown, and the
            // product view is emptied.
            if (item == null || item.getGroup() == null) {
                //如果没有可用的分组，默认显示半透明背景
                BackgroundLoader.setBackgroundRes(getContext(), R.drawable.bg_maincontent, binding.contentLayout);
                clearProductView();
                binding.groupShadow.setVisibility(View.VISIBLE);
                return;
            }
            // The preview is hidden before the player state is synced.
            binding.previewView.hide();
            Channel.PGroup sgroup = item.getGroup();
            // loading is reset here and set again only by the ordinary branch that waits for
            // channels.
            updatePlayerState();
            loading = false;

            // Product group: the pay list fills extraContainer, and the region picker and special
            // view are hidden.
            if (TextUtils.equals(sgroup.getGId(), "ID_GROUP_PRODUCT")) {
                //商品分组，需要销毁其他组件
                if (TextUtils.equals(currentGroupId, sgroup.getGId())) return;
                currentGroupId = sgroup.getGId();
                // Splash data is used once; consumePendingText is called on every product switch,
                // and its value is used only when no splash data is held.
                String tempAdData = adData;
                adData = "";
                String defaultAdData = AdManager.getInstance().consumePendingText();
                if (TextUtils.isEmpty(tempAdData)) tempAdData = defaultAdData;
                try {
                    // Keeps focus in the sidebar while the selection is still the product group.
                    if (ChannelGroupFactory.isProductGroup(((GroupItem) groupAdapter.getItem(binding.groupList.getSelectedPosition())).getGroup())) {
                        if (!binding.groupList.hasFocus()) binding.groupList.requestFocus();
                    }
                } catch (Exception e) {

                }

                binding.regionLayout.setVisibility(View.GONE);
                // The member page background image is used when present; a null or empty image
                // makes setBackground take the channel-background branch.
                Product.MemberPage product = MemberManager.getInstance().getMemberPage();
                setBackground(true, false, product != null ? product.getBgImg() : null, R.drawable.bg_maincontent_channeladv_overlap, false);
                SessionManager.getInstance().clear();
                toggleSpecialView(false);
                // The product view is created once, then placed at full size in extraContainer
                // after removing the special view or older content.
                if (productView == null) productView = new PayListView(getContext());
                binding.extraContainer.removeAllViews();
                binding.extraContainer.addView(productView, new FrameLayout.LayoutParams(-1, -1));
                // Key presses at the product view's edge come back to onKeyNavigate.
                productView.setOverStep(this);
                productView.load(getChildFragmentManager(), tempAdData);
            } else if (TextUtils.equals(sgroup.getGId(), "ID_GROUP_SPECIAL")) {
                //互动分组
                if (TextUtils.equals(currentGroupId, sgroup.getGId())) return;
                currentGroupId = sgroup.getGId();
                try {
                    if (ChannelGroupFactory.isSpecialGroup(((GroupItem) groupAdapter.getItem(binding.groupList.getSelectedPosition())).getGroup())) {
                        if (!binding.groupList.hasFocus()) binding.groupList.requestFocus();
                    }
                } catch (Exception e) {
                }
                binding.regionLayout.setVisibility(View.GONE);
                // Sets overlay state -1 with the special background URL, then attaches and shows
                // the special view.
                setBackground(false, true, SpecialConfig.getInstance().specialBgUrl, R.drawable.bg_maincontent_special, true);
                toggleSpecialView(true);
            } else {
                //普通分组，销毁其他组件
                setBackground(false, false, "", 0, true);
                // currentGroupId still holds the group being left, so the report fires when a
                // logged-out user leaves the product group; it must stay above the assignment
                // below.
                if (TextUtils.equals(currentGroupId, "ID_GROUP_PRODUCT") && !UserSession.getInstance().isLogin()) {
                    EventReporter.getInstance().report("切换分类");
                }
                clearProductView();
                currentGroupId = sgroup.getGId();
                toggleSpecialView(false);
                // The all-local group shows the region picker and hides the channel column and the
                // loading tip.
                if (sgroup.getGId().equals("ID_GROUP_alllocal")) {
                    binding.regionLayout.setVisibility(View.VISIBLE);
                    binding.channelView.setVisibility(View.VISIBLE);
                    binding.channelLayout.setVisibility(View.GONE);
                    binding.tipView.setVisibility(View.GONE);
                    binding.emptyLayout.setVisibility(View.GONE);
                    String area = pageListener == null || pageListener.getChannel() == null ? null : pageListener.getChannel().getArea();
                    // On the first ordinary switch after loadChannels, the region follows the
                    // playing channel's area; otherwise region 0 is used.
                    int regionIndex = adLoaded ? RegionHelper.indexOf(area) : 0;
                    binding.regionView.setSelection(regionIndex, adLoaded);

                    if (groupAdapter != null) {
                        // Binds the picker to the group and lists its channels for the chosen
                        // region.
                        binding.regionView.bindGroup((GroupItem) groupAdapter.getItem(position), 0);
                        binding.channelView.refreshChannels((GroupItem) groupAdapter.getItem(position), RegionHelper.getRegionEntity(regionIndex));
                    }
                } else {
                    binding.channelLayout.setVisibility(View.VISIBLE);
                    binding.regionLayout.setVisibility(View.GONE);
                    binding.channelView.setVisibility(View.VISIBLE);
                    binding.tipView.setVisibility(View.VISIBLE);
                    binding.emptyLayout.setVisibility(View.GONE);
                    // The loading tip stays on until the channel column's empty listener reports
                    // the result.
                    loading = true;
                    if (groupAdapter != null)
                        binding.channelView.selectItem((GroupItem) groupAdapter.getItem(position), 0);
                }
                // Cleared after every ordinary switch, so only the first one after loadChannels
                // uses the playing area.
                adLoaded = false;
                binding.contentLayout.requestLayout();
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }

    /**
     * Background mode last applied: 1 product, -1 special, 0 ordinary; -2 matches none of them, so
     * the next setBackground always runs.
     */
    public int overlayState = -2;

    public final void setBackground(boolean isProduct, boolean isSpecial, String bgColor, int defaultColor, boolean hasAdData) {
        // Returns when the mode is unchanged; switching between two ordinary groups sets the
        // background only once.
        int state = isProduct ? 1 : (isSpecial ? -1 : 0);
        if (overlayState == state) return;
        overlayState = state;
        // A non-empty image string loads it full-screen and removes the sidebar background,
        // shadow, tips and mask; otherwise the channel background, bottom tip and shadow are
        // shown.
        if (!TextUtils.isEmpty(bgColor)) {
            //有背景图时，显示背景图，隐藏分类界面的遮罩
            BackgroundLoader.loadBackground(getContext(), bgColor, defaultColor, binding.backgroundView);
            BackgroundLoader.setBackgroundRes(getContext(), R.drawable.bg_transparent, binding.contentLayout);
            binding.groupLayout.setBackgroundResource(0);
            binding.groupShadow.setVisibility(View.GONE);
            binding.tipView.setVisibility(View.GONE);
            binding.maskView.setShowing(false);
            binding.bottomTipView.setVisibility(View.GONE);
        } else {
            //分类界面，下方遮罩
            BackgroundLoader.setBackgroundRes(getContext(), R.drawable.bg_transparent, binding.backgroundView);
            BackgroundLoader.setBackgroundRes(getContext(), R.drawable.bg_channel, binding.contentLayout);
            binding.bottomTipView.setVisibility(View.VISIBLE);
            binding.groupShadow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when the key was handled; the player state is synced on every navigation key
     * first.
     */
    @Override
    public boolean onKeyNavigate(View view, Presenter.ViewHolder viewHolder, int keyCode) {
        updatePlayerState();
        // 0:左 2:右 3:下 1:上
        if (keyCode == 0) {
            // Left from a channel goes to the region picker if it is shown, otherwise to the group
            // list, hiding the mask.
            if (binding.channelView.hasFocus()) {
                if (binding.regionLayout.getVisibility() == View.VISIBLE) {
                    binding.regionView.requestFocus();
                    return true;
                }
                if (binding.maskView.getVisibility() == View.VISIBLE) {
                    setPanelVisible(false, false);
                }
                binding.groupList.requestFocus();
                binding.channelView.clearFocusState();
                return true;
            } else if (productView != null && productView.isAtEdge()) {
                //焦点移动至分组
                binding.groupList.requestFocus();
                return true;
            } else if (isSpecialViewShown() && specialView.hasFocus()) {
                binding.groupList.requestFocus();
                return true;
            }
            // Left from the date view closes the guide, hides the VIP tip and widens the sidebar
            // again.
            if (binding.dateView.hasFocus()) {
                //回到频道
                MainHandler.getInstance().getHandler().removeCallbacks(programDateTask);
                binding.channelView.requestFocus();
                refreshSelectedChannel(true, false);
                showChannelList();
                animateSidebarWidth(200);
                return true;
            }
            // Left inside the mask leaves the mask and returns focus to the channel column.
            if (binding.maskView.hasFocusInside()) {
                //取消遮罩，重新聚焦到channel
                binding.channelView.requestFocus();
                return true;
            }
            // Left from the program list goes back to the date view.
            if (binding.programView.hasFocus()) {
                binding.dateView.requestFocus();
                refreshSelectedChannel(true, false);
                return true;
            }
        } else if (keyCode == 2) {
            // Right from the group list, in order: region picker, product view, leave the special
            // view, then the channel column.
            if (binding.groupList.hasFocus()) {
                if (binding.regionLayout.getVisibility() == View.VISIBLE) {
                    binding.regionView.requestFocus();
                    // Posted so the group keeps its selected highlight after focus leaves the
                    // list.
                    binding.groupList.post(new Runnable() {
                        @Override
                        public void run() {
                            groupAdapter.select(binding.groupList.getSelectedPosition());
                        }
                    });
                    return true;
                }
                if (isProductViewShown()) {
                    try {
                        if (ChannelGroupFactory.isProductGroup(((GroupItem) groupAdapter.getItem(binding.groupList.getSelectedPosition())).getGroup())) {
                            productView.request();
                            return true;
                        }
                    } catch (Exception e) {
                    }
                }
                if (isSpecialViewShown()) {
                    specialView.exit();
                    return true;
                }
                // With no channels, or with the empty layout showing, focus stays but the key is
                // still consumed.
                if (binding.channelView.getChildCount() > 0 && binding.emptyLayout.getVisibility() != View.VISIBLE) {
                    binding.channelView.requestFocus();
                    animateSidebarWidth(200);
                    binding.groupList.post(new Runnable() {
                        @Override
                        public void run() {
                            groupAdapter.select(binding.groupList.getSelectedPosition());
                        }
                    });
                }
                return true;
            } else if (binding.channelView.hasFocus()) {
                // Right is swallowed while the region picker or the preview is showing.
                if (binding.regionLayout.getVisibility() == View.VISIBLE || binding.previewView.getVisibility() == View.VISIBLE) {
                    return true;
                }
                //聚焦到频道
                //遮罩显示时，只是取消遮罩，不做切换
                if (binding.maskView.getVisibility() == View.VISIBLE) {
                    binding.maskView.focusFirst();
                    return true;
                }
                // Opens the guide; hiding channelLayout makes animateSidebarWidth collapse the
                // sidebar to the icon width.
                binding.channelLayout.setVisibility(View.GONE);
                binding.dateView.setVisibility(View.VISIBLE);
                binding.dateView.requestFocus();
                binding.channelView.clearFocusState();
                // The date view jumps to the replay time only when the selected channel has the
                // same number as ChannelGroupHolder.playingChannel; otherwise it uses
                // selectTime(0).
                boolean isReplaying = ChannelHelper.isSameChannelNumber(binding.channelView.getSelectChannel(), ChannelGroupHolder.playingChannel);
                if (!isReplaying) {
                    binding.dateView.selectTime(0);
                } else {
                    binding.dateView.selectTime(pageListener == null ? 0 : pageListener.getProgramTime());
                }
                MainHandler.getInstance().getHandler().removeCallbacks(programDateTask);
                //下滑列表默认不展示上一个节目单
                loadPrograms(0);
                animateSidebarWidth(200);
                return true;
            }
            // The program list takes focus only when its loaded programs belong to the selected
            // channel; with no channel a fixed id is checked instead.
            if (binding.dateView.hasFocus() && binding.programView.getVisibility() == View.VISIBLE) {
                //尝试聚焦到节目单
                Channel.PinDao tdao = binding.channelView.getSelectChannel();
                String channelId = tdao == null ? "x" : tdao.getPid();
                if (binding.programView.hasMatch(channelId)) {
                    binding.programView.requestFocus();
                    binding.dateView.markSelected();
                }
                return true;
            }
        } else if (keyCode == 3) {
            // Down in the channel column first tries to move inside the column; at its end it
            // moves to the next group, and with 5 groups, position 4 gives 5, which stops.
            if (binding.channelView.hasFocus()) {
                //聚焦到频道时，切到下一个分组
                if (binding.channelView.moveDownInner()) return true;
                int position = binding.groupList.getSelectedPosition();
                int nextPos = position + 1;
                if (nextPos >= groupAdapter.getItemCount())
                    return true;
                groupAdapter.unselect(position);
                groupAdapter.select(nextPos);
                binding.groupList.setSelectedPosition(nextPos);
                GroupItem item = (GroupItem) groupAdapter.getItem(nextPos);
                // The all-local group opens at region 0; other groups are selected with direction
                // 1.
                if (ChannelGroupFactory.isAllLocalGroup(item.getGroup())) {
                    binding.regionLayout.setVisibility(View.VISIBLE);
                    binding.regionView.setSelection(0, true);
                    binding.channelView.refreshChannels(item, RegionHelper.REGIONS.get(0));
                } else {
                    binding.regionLayout.setVisibility(View.GONE);
                    binding.channelView.selectItem(item, 1);
                }
                return true;
            } else if (binding.programView.hasFocus()) {
                // Down in the program list moves to the next date.
                scrollProgramDate(false);
                return true;
            }
        } else if (keyCode == 1) {
            // Up moves to the previous group; position 0 gives -1, and the key is consumed with no
            // change.
            if (binding.channelView.hasFocus()) {
                if (binding.channelView.moveDownInner()) return true;
                int position = binding.groupList.getSelectedPosition();
                int nextPos = position - 1;
                if (nextPos < 0) return true;
                groupAdapter.unselect(position);
                groupAdapter.select(nextPos);
                binding.groupList.setSelectedPosition(nextPos);
                GroupItem item = (GroupItem) groupAdapter.getItem(nextPos);
                if (ChannelGroupFactory.isAllLocalGroup(item.getGroup())) {
                    binding.regionLayout.setVisibility(View.VISIBLE);
                    binding.regionView.setSelection(0, true);
                    binding.channelView.refreshChannels(item, RegionHelper.REGIONS.get(0));
                } else {
                    binding.regionLayout.setVisibility(View.GONE);
                    binding.channelView.selectItem(item, -1);
                }
                return true;
            } else if (binding.programView.hasFocus()) {
                scrollProgramDate(true);
                return true;
            }
        }
        // Unhandled keys return false, so the caller's default handling applies.
        return false;
    }

    /**
     * visible controls the mask; doPreview shows the preview and stops playback.
     */
    public final void setPanelVisible(boolean visible, boolean doPreview) {
        // A request to show while the mask is already shown changes nothing, so no preview starts
        // either.
        if (binding.maskView.getVisibility() == View.VISIBLE && visible) return;
        if (doPreview) {
            binding.previewView.show();
            PlaybackController.getInstance().stop();
            binding.previewView.setCommonResultCallBack((noError) -> onCommonResult(noError));
            binding.tipView.setVisibility(View.GONE);
        } else {
            // Closing a visible preview brings playback back in line with the selected group.
            if (binding.previewView.getVisibility() == View.VISIBLE) updatePlayerState();
            binding.previewView.hide();
            // The tip shows only with the mask hidden and loading set; for example, visible false
            // and loading true gives VISIBLE.
            binding.tipView.setVisibility((visible || !loading) ? View.GONE : View.VISIBLE);
        }
        binding.maskView.setShowing(visible);
    }

    /**
     * Showing replaces extraContainer's content with the special view; hiding only hides it.
     */
    public final void toggleSpecialView(boolean isShow) {
        if (isShow) {
            if (specialView == null) {
                specialView = new SpecialView(binding.extraContainer.getContext());
                specialView.setOverStep(this);
                specialView.setSpecialKeyCall(this);
            }
            // Removes the product view, if attached, so the two panes never overlap.
            binding.extraContainer.removeAllViews();
            binding.extraContainer.addView(specialView, new FrameLayout.LayoutParams(-1, -1));
            specialView.show();
        } else {
            // Nothing happens when the special view was never created.
            if (specialView != null) specialView.hide();
        }
    }

    /**
     * 返回值：true-互动界面展示中 false-未展示
     */
    public final boolean isSpecialViewShown() {
        // True only while the special view exists and is visible.
        return specialView != null && specialView.getVisibility() == View.VISIBLE;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        currentGroupId = "";
        // Both reset here so the next switchGroup rebuilds the product or special content.
        overlayState = -2;
        // When shown, a region change rebuilds the group list through initView, otherwise only
        // loadChannels runs; the flag is cleared in both cases.
        if (!hidden) {
            if (RegionHelper.regionChanged) initView();
            else loadChannels();
            RegionHelper.regionChanged = false;
        } else {
            // When hidden, playback stops, the VIP tip is hidden and the product view is emptied.
            PlaybackController.getInstance().stop();
            refreshSelectedChannel(true, false);
            clearProductView();
            if (productView instanceof PayListView) productView.onHidden();
        }
    }

    /**
     * Lets a child view send focus back to the group list or the channel column.
     */
    @Override
    public void onFocusSwitch(boolean listRequired) {
        if (listRequired) {
            binding.groupList.requestFocus();
        } else {
            binding.channelView.requestFocus();
        }
    }

    /**
     * A product click selects the product group in the sidebar, then after 200 ms opens the first
     * product if a product view exists by then.
     */
    @Override
    public void onSpecialAction(String type, String pid, long time) {
        if (TextUtils.equals(type, "type_click_product")) {
            binding.groupList.requestFocus();
            int productPos = groupAdapter.getProductIndex();
            if (productPos >= 0) binding.groupList.setSelectedPosition(productPos);
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (productView != null) productView.openFirstProduct();
                }
            }, 200);
        } else if (TextUtils.equals(type, "type_click_schedule")) {
            if (TextUtils.isEmpty(pid)) return;
            // A schedule action with an empty pid is ignored; otherwise a schedule with the pid
            // and time goes to ProgramLoader.
            Special.Schedule.Builder builder = Special.Schedule.newBuilder();
            builder.setPid(pid);
            builder.setProgramTime(time);
            ProgramLoader.getInstance().loadSchedule(builder.build(), false);
        }
    }

    @Override
    public boolean hideSelf() {
        try {
            if (((productView != null && productView.getVisibility() == View.VISIBLE) || binding.previewView.getVisibility() == View.VISIBLE) && !UserSession.getInstance().isLogin()) {
                EventReporter.getInstance().report("返回关闭");
            }
        } catch (Exception e) {

        }
        // Playback is stopped before the base class hides the panel.
        PlaybackController.getInstance().stop();
        return super.hideSelf();
    }

    @Override
    public void initView() {
        groupAdapter.setData(MenuFactory.buildChannelList());
        loadChannels();
    }

    @Override
    public void initData() {
        PlaybackController.getInstance().register(this);
        expandedWidth = ScaleSizeUtil.getInstance().scaleWidth(240);
        collapsedWidth = ScaleSizeUtil.getInstance().scaleWidth(60);
        // In these environments the logo and ad areas are enlarged to 205 by 200 design units,
        // both sides scaled with scaleWidth.
        if (AppEnv.isHdClock() || AppEnv.isMiuiIptvApp()) {
            ViewGroup.LayoutParams logoLp = binding.logoLayout.getLayoutParams();
            ViewGroup.LayoutParams adLp = binding.adLayout.getLayoutParams();
            logoLp.width = ScaleSizeUtil.getInstance().scaleWidth(205);
            logoLp.height = ScaleSizeUtil.getInstance().scaleWidth(200);
            binding.logoLayout.setLayoutParams(logoLp);
            adLp.width = ScaleSizeUtil.getInstance().scaleWidth(205);
            adLp.height = ScaleSizeUtil.getInstance().scaleWidth(200);
            binding.adLayout.setLayoutParams(adLp);
        }
        // The adapter is created and wired before setAdapter, so the first selection events
        // already reach this fragment.
        groupAdapter = new ChannelAdapter();
        groupAdapter.setListener(this);
        // Selection changes switch groups only while the list has focus; setSelectedPosition calls
        // made from channel navigation do not trigger a second switch.
        binding.groupList.setOnChildSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildSelected(ViewGroup viewGroup, View view, int i, long l) {
                if (binding.groupList.hasFocus()) {
                    checkGroupSwitch();
                }
            }
        });
        binding.groupList.setAdapter(groupAdapter);

        binding.channelView.init();
        binding.regionView.setSelectListener(this);
        binding.regionView.init();
        // 空事件拦截
        binding.channelView.setEmptyListener(new ChannelView.EmptyListener() {
            @Override
            public void onEmpty(boolean isEmpty) {
                //仅有焦点在频道区域，才触发显示空信息
                if (!binding.channelView.hasFocus() && !binding.groupList.hasFocus()) return;
                // Empty sets loading false; otherwise loading is true unless the region picker is
                // shown, and the tip follows it.
                binding.emptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                binding.emptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                loading = isEmpty ? false : binding.regionLayout.getVisibility() != View.VISIBLE;
                binding.tipView.setVisibility(loading ? View.VISIBLE : View.GONE);
                // The favourites group gets its own empty text, and any lookup error falls back to
                // the generic message.
                boolean favEmpty = false;
                try {
                    favEmpty = ChannelGroupFactory.isFavGroup(((GroupItem) groupAdapter.getItem(binding.groupList.getSelectedPosition())).getGroup());
                } catch (Exception e) {

                }
                binding.emptyText.setText(favEmpty ? "暂无收藏\n选中频道长按【OK】键收藏" : "没有找到频道~");
                // An empty favourites list briefly focuses the empty layout, then returns to the
                // group list after 100 ms; other empty groups return at once, widening the sidebar
                // if needed.
                if (isEmpty) {
                    if (favEmpty) {
                        binding.emptyLayout.requestFocus();
                        MainHandler.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                binding.groupList.requestFocus();
                                if (binding.groupLayout.getWidth() != expandedWidth) {
                                    animateSidebarWidth(200);
                                }
                            }
                        }, 100);
                    } else {
                        binding.groupList.requestFocus();
                        if (binding.groupLayout.getWidth() != expandedWidth) {
                            animateSidebarWidth(200);
                        }
                    }
                }
            }
        });
        // Picking a channel closes the panel; playback of the pick happens elsewhere.
        binding.channelView.setClickedListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int i, Presenter.ViewHolder viewHolder, Object o) {
                hideSelf();
            }
        });
        // A focused level-2 channel shown to a logged-out user opens the preview; for example,
        // icon 0 gives setPanelVisible(false, true): mask hidden, preview shown.
        binding.channelView.setFocusedListener(new ChannelFocusListener() {
            @Override
            public void onItemFocusChanged(View view, Presenter.ViewHolder viewHolder, Object o, int i, boolean b) {
                if (!(o instanceof Channel.PinDao)) return;
                Channel.PinDao pinDao = (Channel.PinDao) o;
                int tempState = b && ChannelHelper.isLevel2Enabled(pinDao) && !UserSession.getInstance().isLogin() ? 1 : 0;
                setPanelVisible(pinDao.getSelfBuildIcon() != 0, tempState == 1);
            }
        });
        // Edge key presses from these four views all come back to onKeyNavigate.
        binding.channelView.setOverStep(this);
        binding.dateView.setOverStep(this);
        binding.programView.setOverStep(this);
        binding.maskView.setOverStep(this);
        // Clicking a program books future programs, plays the live one, or starts a replay after
        // the access checks.
        binding.programView.setItemClick(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int i, Presenter.ViewHolder viewHolder, Object o) {
                ProgramOuterClass.Program pro = binding.programView.getProgram();
                if (pro == null) return;
                Channel.PinDao showChannel = binding.programView.getShowChannel();
                if (showChannel == null) {
                    showChannel = binding.channelView.getSelectChannel();
                }
                // With no channel, or one without a pid, the click is ignored.
                if (showChannel == null || TextUtils.isEmpty(showChannel.getPid())) {
                    return;
                }
                // The start time in seconds times 1000 is compared with the server time in ms; for
                // example, a start of 100 s is 100000 ms, and a server time of 90000 ms makes it a
                // booking.
                updatePlayerState();
                //预约，否则才是跳转到直播或回看
                if (pro.getStart() * 1000L > AppConfig.getInstance().getServerTime()) {
                    //预约的提示
                    if (BookingManager.getInstance().book(showChannel.getPid(), showChannel.getBuildId(), pro)) {
                        // book returning true means a booking was added, and false means an
                        // existing one was removed.
                        ToastUtil.show(ChannelFragment.this.getContext(), "预约成功~");
                    } else {
                        ToastUtil.show(ChannelFragment.this.getContext(), "已取消预约~");
                    }
                    binding.programView.refreshItems();
                } else {
                    //观看回看，跳转到直播页面
                    if (pageListener == null) return;
                    // The group used for playback is the sidebar's current selection.
                    Channel.PGroup group = groupAdapter.getGroupAt(binding.groupList.getSelectedPosition());
                    // The program that is on air plays live; any other past program counts as a
                    // replay.
                    if (EpgManager.isPlaying(pro)) {//直播
                        StatHelper.report("节目单-直播");
                        pageListener.playLive(showChannel, group);
                    } else {//回看
                        // Channels that do not support replay stop here with a message.
                        if (!ReplayChecker.canReplay(showChannel)) {
                            ToastUtil.show(ChannelFragment.this.getContext(), "当前节目不支持回看");
                            return;
                        }
                        // resType 1 marks paid content and a negative value means no
                        // authorization; since the VIP check also requires not level1, only
                        // resType 1 can pass vipContent there.
                        int resType = EpgManager.getInstance().getPlayState(pro, showChannel.getPid());
                        boolean vipContent = resType == 1 || (resType < 0 && ChannelHelper.isLevel1Enabled(showChannel));
                        boolean noAuth = resType < 0;
                        boolean level1 = ChannelHelper.isLevel1Enabled(showChannel);
                        //启用会员才做此判断
                        if (FeatureConfig.getInstance().vipOnly && !UserSession.getInstance().isVip() && !level1 && vipContent && (resType != 1 || !PurchaseManager.getInstance().isPurchased(showChannel.getPid(), group.getGId()))) {
                            //非会员 和 非付费频道 和 付费节目限定 和 会员不可免费观看
                            ToastUtil.show(ChannelFragment.this.getContext(), "会员专属回看");
                            binding.vipTipView.showPrompt(pro.getStart());
                            return;
                        }
                        // The login gate applies with loginOnly to logged-out users on channels
                        // that are not level1, when there is no authorization or when content is
                        // paid and vipOnly is off.
                        if (FeatureConfig.getInstance().loginOnly && !UserSession.getInstance().isLogin() && !level1 && (noAuth || (resType == 1 && !FeatureConfig.getInstance().vipOnly))) {
                            ToastUtil.show(ChannelFragment.this.getContext(), "登录可回看");
                            binding.vipTipView.showPrompt(pro.getStart());
                            return;
                        }
                        EventTracker.getInstance().track("频道列表");
                        // The label depends on whether the program's end is after the server time.
                        StatHelper.report((pro.getEnd() * 1000L) > AppConfig.getInstance().getServerTime() ? "节目单-抢先看" : "节目单-回看");
                        // The replay starts at the program start converted to ms.
                        pageListener.playReplay(showChannel, group, pro.getStart() * 1000L);
                    }
                    // The guide reloads on the next show, and the panel closes after playback
                    // starts.
                    binding.programView.setRefresh(true);
                    hideSelf();
                }
            }
        });

        binding.programView.setFocusCall(new ProgramView.FocusListener() {
            @Override
            public void onFocus(ProgramOuterClass.Program program) {
                // A null program, a missing channel, a level1 channel or no replay support all
                // hide the VIP tip.
                if (program == null) {
                    refreshSelectedChannel(true, false);
                } else {
                    Channel.PinDao showChannel = binding.programView.getShowChannel();
                    if (showChannel == null) {
                        showChannel = binding.channelView.getSelectChannel();
                    }
                    if (showChannel == null || TextUtils.isEmpty(showChannel.getPid()) || ChannelHelper.isLevel1Enabled(showChannel) || !ReplayChecker.canReplay(showChannel)) {
                        refreshSelectedChannel(true, false);
                        return;
                    }
                    // The play state decides whether the tip is hidden, shown with authorization,
                    // or bound to the login state.
                    int state = EpgManager.getInstance().getPlayState(program, showChannel.getPid());
                    // For example, state 1 with vipOnly false is not playable, so a logged-in user
                    // gets the tip hidden and others get show(false).
                    boolean playable = state > 0 && (state != 1 || FeatureConfig.getInstance().vipOnly);
                    if (!playable) {
                        refreshSelectedChannel(UserSession.getInstance().isLogin(), ChannelHelper.isLevel1Enabled(showChannel));
                    } else {
                        // Paid content for a non-VIP user shows the tip with authVip true, which
                        // becomes show(vipOnly).
                        if (state == 1 && !UserSession.getInstance().isVip()) {
                            refreshSelectedChannel(false, true);
                        } else {
                            refreshSelectedChannel(true, false);
                        }
                    }
                }
            }
        });
        // Each date selection restarts the 200 ms wait, so only the date where scrolling stops
        // loads programs.
        binding.dateView.setOnChildSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildSelected(ViewGroup viewGroup, View view, int i, long l) {
                MainHandler.getInstance().getHandler().removeCallbacks(programDateTask);
                MainHandler.getInstance().getHandler().postDelayed(programDateTask, 200);
            }
        });
    }
}
