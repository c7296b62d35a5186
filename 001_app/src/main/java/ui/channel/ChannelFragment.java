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
import com.qy.kktv.miaokan.ui.widget.KKProductView;
import com.qy.kktv.miaokan.ui.widget.SpecialView;
import com.starry.base.entity.ProRegionEntity;
import com.starry.uicompat.scale.ScaleSizeUtil;

import ui.base.BaseBindingFragment;
import app.advert.AdManager;
import app.channel.ChannelDataManager;
import app.channel.ChannelGroupFactory;
import app.channel.ChannelHelper;
import app.channel.GroupItem;
import app.member.MemberPageManager;
import app.player.ChannelGroupHolder;
import app.purchase.PurchaseManager;
import app.special.SpecialManager;
import app.stat.Statistics;
import app.store.CustomChannelStore;
import app.time.TimeManager;
import app.user.SourceTracker;
import app.user.UserSession;
import app.user.event.EventReporter;
import app.util.AppConfig2;
import app.util.BackgroundUtil;
import app.util.DeviceCheck;
import app.util.HandlerUtil;
import app.util.PreviewController;
import app.util.ProgramRepository;
import app.util.RegionUtil;
import app.util.SessionManager;
import app.util.SplashAdManager;
import app.util.ToastUtil;
import tv.base.listener.OnItemClickListener;
import tv.base.listener.OnItemFocusedListener;
import tv.base.listener.OnOverStepListener;
import app.databinding.MainContentHdliveBinding;
import tv.program.ReplayHelper;
import tv.program.ReserveManager;
import app.settings.menu.MenuEntry;
import app.settings.menu.MenuFactory;
import tv.special.ProgramLoader;
import tv.special.presenter.SpecialPresenter;
import ui.channel.adapter.GroupAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel side panel: a group column (vgvHdRegion), a channel list, a date column with its program
 * list, and product or special pages that replace the content of flChannelRoot. Focus moves
 * between these columns when a D-pad key runs past a column's edge (onKeyDown).
 */
public class ChannelFragment extends BaseBindingFragment<MainContentHdliveBinding> implements OnOverStepListener, RegionView.OnRegionSelectListener, SpecialPresenter.SpecialKeyCall {

    public FragmentManager fragmentManager;
    public GroupAdapter adapter;
    public KKProductView productView;
    public SpecialView specialView;

    /**
     * Deferred group apply. refreshSelectedGroup posts it 200 ms late for product and special
     * groups. onReset, bindGroupRegion and refreshSelectedGroup remove it so a stale selection
     * cannot overwrite a newer one.
     */
    public final Runnable selectRunnable = new Runnable() {
        @Override
        public void run() {
            int pos = binding.vgvHdRegion.getSelectedPosition();
            applySelection(pos);
        }
    };
    /**
     * Posted 200 ms after each date change, with any earlier post removed first. Scrolling quickly
     * through dates therefore loads programs once. It only loads if the date column is still
     * focused and visible when it fires.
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
     * Product code taken from a splash ad in refreshChannelData. The product branch of
     * applySelection reads it once and empties it.
     */
    public String adCachePath;
    public boolean needsRefresh;
    /**
     * Id of the group applied last. Product and special pages skip rebuilding when the same id is
     * applied again. onHiddenChanged clears it so the next show rebuilds.
     */
    public String lastGroupId = "";
    /**
     * Panel widths in pixels, scaled in initData from 240 and 60 design units. Both stay 0 until
     * then, and refreshChannelData skips the width snap while expandedWidth is 0.
     */
    public int expandedWidth = 0;
    public int collapsedWidth = 0;
    /**
     * Background state cache used by showBackground: 1 product, -1 special, 0 normal. The initial
     * -2 matches none of them, so the first call always applies.
     */
    public int focusState = -2;

    public ChannelFragment(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onReset() {
        super.onReset();
        HandlerUtil.getInstance().getHandler().removeCallbacks(selectRunnable);
    }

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
                    group = ChannelDataManager.getInstance().getGroup(group.getGId());
                    item.setGroup(group);
                    binding.channelView.setGroup(item, 0);
                    binding.channelView.requestLayout();
                }
            }
            adapter.setMenus(MenuFactory.buildChannelList());
        }
        if (binding.programView.getVisibility() == View.VISIBLE) {
            binding.programView.refresh();
        }

        updatePlayerState();
    }


    @Override
    public void onLoadData() {
        List<Channel.PinDao> pins = CustomChannelStore.getInstance(getContext()).getChannels();
        if (null != adapter) {
            adapter.setCustomChannels(pins);
            if (pins != null && !pins.isEmpty()) {
                binding.vgvHdRegion.setSelectedPosition(adapter.getItemCount() - 1);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (isSpecialVisible()) {
            specialView.focusContent();
        } else {
            binding.vgvHdRegion.requestFocus();
        }
    }

    /**
     * true shows the group column, channel list and right pane and hides the program column. false
     * does the reverse.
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
     * adapter.setExpanded(true) themselves.
     */
    public final boolean animateSidePanel(long duration) {
        boolean showChannels = binding.channelView.getVisibility() == View.VISIBLE && binding.llRegion.getVisibility() == View.VISIBLE;
        int targetWidth = showChannels ? expandedWidth : collapsedWidth;
        if (targetWidth == binding.flChannelLogin.getWidth()) {
            return false;
        }
        binding.llProgram.setVisibility(showChannels ? View.GONE : View.VISIBLE);
        binding.vgvHdRegion.setVisibility(showChannels ? View.VISIBLE : View.GONE);
        binding.flRight.setVisibility(showChannels ? View.VISIBLE : View.GONE);
        binding.flChannelLogin.clearAnimation();
        // Low-end devices jump straight to the target width with no animation.
        if (DeviceCheck.isLowEnd()) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) binding.flChannelLogin.getLayoutParams();
            lp.width = targetWidth;
            binding.flChannelLogin.setLayoutParams(lp);
            setPanelVisibility(showChannels);
            return true;
        }
        // Always starts from the opposite width, not the current one. Example: when expanding, the
        // panel goes from collapsedWidth (60 scaled) to expandedWidth (240 scaled).
        ValueAnimator animator = ValueAnimator.ofInt(showChannels ? collapsedWidth : expandedWidth, targetWidth);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.flChannelLogin.getLayoutParams();
                layoutParams.width = (int) animation.getAnimatedValue();
                binding.flChannelLogin.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Cancel and end both apply the final column visibility, so the columns settle even
            // when the animation is cut short.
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
        animator.setDuration(duration);
        animator.start();
        return true;
    }

    @Override
    public MainContentHdliveBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return MainContentHdliveBinding.inflate(inflater, container, false);
    }

    public final OnItemFocusedListener createFocusListener() {
        return (view, holder, item, position, focused) -> {
            onChannelFocused(view, holder, item, position, focused);
        };
    }

    /**
     * Only channel items matter. If login was showing and a channel that needs no login gains
     * focus, preview resumes before the login view hides. Program bar visibility follows the
     * loading flag that the empty listener sets.
     */
    private void onChannelFocused(View view, Presenter.ViewHolder holder, Object item, int position, boolean focused) {
        if (!(item instanceof Channel.PinDao)) {
            return;
        }
        Channel.PinDao channel = (Channel.PinDao) item;
        // a channel that needs login shows the login view instead of the program bar
        if (focused && ChannelHelper.needLogin(channel) && !UserSession.getInstance().isLogin()) {
            binding.llProgramBar.setVisibility(View.GONE);
            binding.channelLoginView.show();
            PreviewController.getInstance().stop();
            // After a successful login, the program bar comes back under the same rule.
            binding.channelLoginView.setCommonResultCallBack(success -> onLoginResult(success));
            return;
        }
        if (binding.channelLoginView.getVisibility() == View.VISIBLE) {
            updatePlayerState();
        }
        binding.channelLoginView.hide();
        binding.llProgramBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void onLoginResult(boolean success) {
        if (success) {
            binding.llProgramBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Unbinds the product page content but keeps the view for reuse by applySelection.
     */
    public final void releaseProductView() {
        if (productView != null) {
            productView.bind(null, null);
        }
    }

    /**
     * A true first argument resets (hides) the QR hint. Otherwise the hint is pointed at the
     * selected channel, using an empty id when there is none. It is shown only if isLogin is true
     * and vipReplay is on.
     */
    public final void updateHintState(boolean showQr, boolean isLogin) {
        if (showQr) {
            binding.programQrView.reset();
            return;
        }
        Channel.PinDao selectChannel = binding.channelView.getSelectChannel();
        binding.programQrView.setChannelId(selectChannel == null ? "" : selectChannel.getPid());
        binding.programQrView.show(isLogin && AppConfig2.getInstance().vipReplay);
    }

    @Override
    public void onRegionSelected(GroupItem item, ProRegionEntity proRegionEntity) {
        bindGroupRegion(item, proRegionEntity);
    }

    /**
     * Picks the group to select on show, in this priority: the product group while a splash ad is
     * pending, then the previous group by id (or by name when the id is empty), then the default
     * group, then the current position. The splash ad is reset here so it steers only once.
     */
    public final void refreshChannelData() {
        BackgroundUtil.loadResource(getContext(), R.drawable.bg_maincontent, binding.llChannel);
        Advertisement.Ad ad = SplashAdManager.getInstance(context).getSplashAd();
        SplashAdManager.getInstance(context).reset();
        // Makes the next normal-group apply set the region picker to the playing channel's area.
        needsRefresh = true;
        int count = adapter.getItemCount();
        int index = -1;
        if (ad != null) {
            SessionManager.getInstance().setAdCode(ad.getCode());
            for (int i = 0; i < count; i++) {
                Object item = adapter.getItem(i);
                if (item instanceof GroupItem && !TextUtils.isEmpty(selectedGroup.getGId())
                        && TextUtils.equals(((GroupItem) item).getGroup().getGId(), "ID_GROUP_PRODUCT")) {
                    index = i;
                    break;
                }
            }
            // Tag and product code for the ad-driven product page. applySelection consumes the
            // code.
            channelTag = "splash_" + ad.getCode();
            adCachePath = AdManager.getInstance().getProductCode(ad);
        }
        if (selectedGroup != null && index < 0) {
            for (int i = 0; i < count; i++) {
                Object item = adapter.getItem(i);
                if (!(item instanceof GroupItem)) {
                    continue;
                }
                if (!TextUtils.isEmpty(selectedGroup.getGId())) {
                    if (TextUtils.equals(((GroupItem) item).getGroup().getGId(), selectedGroup.getGId())) {
                        index = i;
                        break;
                    }
                } else if (!TextUtils.isEmpty(selectedGroup.getGName()) && TextUtils.equals(((GroupItem) item).getGroup().getGName(), selectedGroup.getGName())) {
                    index = i;
                    break;
                }
            }
        }
        if (index < 0) {
            for (int i = 0; i < count; i++) {
                Object item = adapter.getItem(i);
                if (item instanceof GroupItem && ChannelGroupFactory.isDefaultGroup(((GroupItem) item).getGroup())) {
                    index = i;
                    break;
                }
            }
        }
        if (index < 0) {
            index = binding.vgvHdRegion.getSelectedPosition();
        }
        // The old group is unhighlighted only when the selection actually moves.
        if (index != binding.vgvHdRegion.getSelectedPosition()) {
            adapter.unselect(binding.vgvHdRegion.getSelectedPosition());
        }
        binding.vgvHdRegion.setSelectedPosition(index);
        // Snaps the panel to full width without animating.
        if (expandedWidth > 0) {
            setPanelVisibility(true);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.flChannelLogin.getLayoutParams();
            layoutParams.width = expandedWidth;
            binding.flChannelLogin.setLayoutParams(layoutParams);
        }
        applySelection(index);
        resetPanels();
        // llTop is the empty-list banner, so focus stays on the group column.
        if (binding.llTop.getVisibility() == View.VISIBLE) {
            binding.vgvHdRegion.requestFocus();
            if (!animateSidePanel(1)) {
                adapter.setExpanded(true);
            }
        } else {
            // Restores the last channel row, falling back to position when the list has none.
            int channelPosition = binding.channelView.getLastSelectedPosition();
            if (channelPosition < 0) {
                channelPosition = position;
            }
            binding.channelView.setSelectedPosition(channelPosition);
            boolean productSelected = ChannelGroupFactory.isProductGroup(adapter.getGroup(index));
            // Posted so it runs after the list has taken the newly applied group. Product groups
            // and empty lists keep focus on the group column.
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
                        adapter.setExpanded(true);
                    }
                }
            });
            binding.llProgramTip.setVisibility(View.GONE);
        }
    }

    // direction: 0 left, 1 up, 2 right, 3 down
    @Override
    public boolean onKeyDown(View oldFocused, Presenter.ViewHolder targetChild, int direction) {
        // Every edge key first syncs preview playback with the selected group.
        updatePlayerState();
        if (direction == 0) {
            if (binding.channelView.hasFocus()) {
                // The region picker, when visible, sits between the channel list and the group
                // column.
                if (binding.flLeft.getVisibility() == View.VISIBLE) {
                    binding.regionView.requestFocus();
                    return true;
                }
                binding.vgvHdRegion.requestFocus();
                // Keeps the channel highlighted while focus leaves the list.
                binding.channelView.keepSelection();
                return true;
            }
            if (productView != null && productView.isLeftEdge()) {
                binding.vgvHdRegion.requestFocus();
                return true;
            }
            if (isSpecialVisible() && specialView.hasFocus()) {
                binding.vgvHdRegion.requestFocus();
                return true;
            }
            // Leaving the date column cancels any pending date load, hides the QR hint, restores
            // the region column and expands the panel.
            if (binding.programDateView.hasFocus()) {
                HandlerUtil.getInstance().getHandler().removeCallbacks(hidePanelRunnable);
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
            // Right from the group column always consumes the key. Targets in order: region picker
            // for the all-local group, product page (only when the selected group is the product
            // group), special page, then the channel list only when it has rows and the empty
            // banner is hidden.
            if (binding.vgvHdRegion.hasFocus()) {
                if (binding.flLeft.getVisibility() == View.VISIBLE) {
                    binding.regionView.requestFocus();
                    // Highlighting is posted so it runs after the focus change has been handled.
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
                        GroupItem groupItem = (GroupItem) adapter.getItem(binding.vgvHdRegion.getSelectedPosition());
                        if (ChannelGroupFactory.isProductGroup(groupItem.getGroup())) {
                            productView.focusContent();
                            return true;
                        }
                    } catch (Exception e) {
                    }
                }
                if (isSpecialVisible()) {
                    specialView.focusContent();
                    return true;
                }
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
                // Right is blocked while the region picker or the login view is showing.
                if (binding.flLeft.getVisibility() == View.VISIBLE || binding.channelLoginView.getVisibility() == View.VISIBLE) {
                    return true;
                }
                binding.llRegion.setVisibility(View.GONE);
                binding.programDateView.setVisibility(View.VISIBLE);
                binding.programDateView.requestFocus();
                binding.channelView.keepSelection();
                // For the channel being played, the date column starts at the player's position.
                // Any other channel starts at 0.
                boolean hasSameChannel = ChannelHelper.isSameChannel(binding.channelView.getSelectChannel(), ChannelGroupHolder.playingChannel);
                long offset = 0;
                if (!hasSameChannel) {
                    binding.programDateView.setTime(0);
                } else {
                    offset = pageListener == null ? 0 : pageListener.getPlayTime();
                    binding.programDateView.setTime(offset);
                }
                // Loads directly, so the debounced date load is dropped.
                HandlerUtil.getInstance().getHandler().removeCallbacks(hidePanelRunnable);
                loadPrograms(0);
                animateSidePanel(200);
                return true;
            }
            if (binding.programDateView.hasFocus() && binding.programView.getVisibility() == View.VISIBLE) {
                Channel.PinDao channel = binding.channelView.getSelectChannel();
                // With no channel selected, "x" is passed rather than a null id.
                String channelId = channel == null ? "x" : channel.getPid();
                if (binding.programView.canFocus(channelId)) {
                    binding.programView.requestFocus();
                    binding.programDateView.keepSelection();
                }
                return true;
            }
        } else if (direction == 3) {
            // Down at the bottom of the channel list steps to the next group instead. It is
            // ignored while the list is still scrolling and stops at the last group.
            if (binding.channelView.hasFocus()) {
                if (binding.channelView.isScrolling()) {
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
                // The all-local group shows the region picker and restarts at region 0.
                if (ChannelGroupFactory.isAllLocalGroup(nextItem.getGroup())) {
                    binding.flLeft.setVisibility(View.VISIBLE);
                    binding.regionView.setSelected(0, true);
                    binding.channelView.setRegionGroup(nextItem, RegionUtil.regions.get(0));
                } else {
                    binding.flLeft.setVisibility(View.GONE);
                    binding.channelView.setGroup(nextItem, 1);
                }
                return true;
            }
            if (binding.programView.hasFocus()) {
                scrollProgram(false);
                return true;
            }
        } else if (direction == 1) {
            // Up from the first group moves to the header tip.
            if (binding.vgvHdRegion.hasFocus() && binding.vgvHdRegion.getSelectedPosition() == 0) {
                binding.hdTip.requestFocus();
                return true;
            }
            // Up at the top of the channel list steps to the previous group, and stops at the
            // first.
            if (binding.channelView.hasFocus()) {
                if (binding.channelView.isScrolling()) {
                    return true;
                }
                int current = binding.vgvHdRegion.getSelectedPosition();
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
                    binding.regionView.setSelected(0, true);
                    binding.channelView.setRegionGroup(prevItem, RegionUtil.regions.get(0));
                } else {
                    binding.flLeft.setVisibility(View.GONE);
                    binding.channelView.setGroup(prevItem, -1);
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
     * flag is passed through to programView. scrollProgram sends -1 or 1 for date steps, and 0
     * means a plain reload. Nothing loads while the date column is hidden.
     */
    public final void loadPrograms(int flag) {
        if (binding.programDateView.getVisibility() != View.VISIBLE) {
            return;
        }
        Channel.PinDao channel = binding.channelView.getSelectChannel();
        Channel.PinDao previewChannel = pageListener == null ? null : pageListener.getCurrentChannel();
        long startTime = pageListener == null ? 0 : pageListener.getPlayTime();
        // The player's time is used only when the selected channel has the same number as the
        // previewing channel; otherwise 0.
        startTime = ChannelHelper.isSameChannelNumber(channel, previewChannel) ? startTime : 0;
        binding.programView.setChannel(channel, startTime, flag);
        // Ad channels get an empty program list and the empty tip, with no fetch.
        if (ChannelHelper.isAdChannel(channel)) {
            binding.programView.setPrograms(new ArrayList<>(), flag);
            binding.llProgramTip.setVisibility(View.VISIBLE);
            binding.llProgramEmpty.setVisibility(View.GONE);
            return;
        }
        long time = binding.programDateView.getTime();
        ProgramRepository.getInstance().loadPrograms(channel, time, new ProgramRepository.ProgramsCallback() {
            @Override
            public void onPrograms(ProgramOuterClass.Programs programs) {
                // The column may have closed before the result arrived.
                if (binding.programDateView.getVisibility() != View.VISIBLE) {
                    return;
                }
                // A null or empty result becomes null, which shows llProgramTip. llProgramEmpty is
                // shown only when programs exist.
                List<ProgramOuterClass.Program> programList = programs == null || programs.getProgramsList() == null || programs.getProgramsList().isEmpty() ? null : programs.getProgramsList();
                binding.programView.setLastChannelId(channel.getPid());
                binding.programView.setPrograms(programList, flag);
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

    public final void resetPanels() {
        binding.llRegion.setVisibility(View.VISIBLE);
        binding.programDateView.setVisibility(View.GONE);
        binding.llProgramEmpty.setVisibility(View.GONE);
        binding.llProgramTip.setVisibility(View.GONE);
    }

    /**
     * forward moves to the lower date index and loads with -1. It stops at index 0 and at the last
     * index. Example: selected 3 with forward gives 2 and loadPrograms(-1).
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
        binding.programDateView.selectPosition(selectedPosition);
        HandlerUtil.getInstance().getHandler().removeCallbacks(hidePanelRunnable);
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
        focusState = -1;
        if (!hidden) {
            if (RegionUtil.menuDirty) {
                initView();
            } else {
                refreshChannelData();
            }
            RegionUtil.menuDirty = false;
        } else {
            // While hidden: preview stops, the product page is unbound and notified, and the QR
            // hint is hidden.
            PreviewController.getInstance().stop();
            releaseProductView();
            if (productView instanceof KKProductView) {
                ((KKProductView) productView).onHidden();
            }
            updateHintState(true, false);
        }
    }


    @Override
    public void focusGroupOrChannel(boolean focusGroup) {
        if (focusGroup) {
            binding.vgvHdRegion.requestFocus();
        } else {
            binding.channelView.requestFocus();
        }
    }

    @Override
    public void onIndexChanged(int pageIndex, int totalPages) {
    }

    /**
     * Preview stops on product and special groups. It starts everywhere else, including when the
     * adapter or group is null.
     */
    public final void updatePlayerState() {
        if (null != adapter) {
            Channel.PGroup pGroup = adapter.getGroup(binding.vgvHdRegion.getSelectedPosition());

            if (pGroup != null && (ChannelGroupFactory.isProductGroup(pGroup) || ChannelGroupFactory.isSpecialGroup(pGroup))) {
                PreviewController.getInstance().stop();
                return;
            }
        }
        PreviewController.getInstance().start();
    }

    @Override
    public void onSpecialCommand(String command, String gid, long st) {
        // Jumps the group column to the product group, when the adapter has one.
        if (TextUtils.equals(command, "type_click_product")) {
            binding.vgvHdRegion.requestFocus();
            int sPostion = adapter.getProductPosition();
            if (sPostion >= 0) {
                binding.vgvHdRegion.setSelectedPosition(sPostion);
            }
        } else if (TextUtils.equals(command, "type_click_schedule")) {
            if (TextUtils.isEmpty(gid)) {
                return;
            }
            // gid is used as the schedule's pid and st as its program time.
            Special.Schedule.Builder schedule = Special.Schedule.newBuilder();
            schedule.setPid(gid);
            schedule.setProgramTime(st);
            ProgramLoader.getInstance().openSchedule(schedule.build(), false);
        }
    }

    /**
     * Cancels a pending deferred apply so it does not replace the region's channel list.
     */
    public final void bindGroupRegion(final GroupItem item, final ProRegionEntity regionEntity) {
        binding.channelView.setRegionGroup(item, regionEntity);
        HandlerUtil.getInstance().getHandler().removeCallbacks(selectRunnable);
    }

    public final void refreshSelectedGroup() {
        // Product and special pages are applied 200 ms late, so scrolling past them does not build
        // each page. Other groups apply at once.
        HandlerUtil.getInstance().getHandler().removeCallbacks(selectRunnable);
        int pos = binding.vgvHdRegion.getSelectedPosition();
        if (pos < adapter.getItemCount()) {
            Channel.PGroup pGroup = ((GroupItem) adapter.getItem(pos)).getGroup();
            if (null != pGroup && (TextUtils.equals(pGroup.getGId(), "ID_GROUP_PRODUCT") || TextUtils.equals(pGroup.getGId(), "ID_GROUP_SPECIAL"))) {
                HandlerUtil.getInstance().getHandler().postDelayed(selectRunnable, 200);
                return;
            }
        }

        applySelection(pos);
    }

    /**
     * Applies the group at position to the right-hand side. Exceptions are swallowed.
     */
    public final void applySelection(int position) {
        try {
            GroupItem item = (GroupItem) adapter.getItem(position);
            // With no item: default background, no product page, right pane visible.
            if (null == item) {
                BackgroundUtil.loadResource(getContext(), R.drawable.bg_maincontent, binding.llChannel);
                releaseProductView();
                binding.flRight.setVisibility(View.VISIBLE);
                return;
            }
            // Cleared here. The empty listener sets it again once channels load.
            loading = false;
            binding.channelLoginView.hide();

            Channel.PGroup group = item.getGroup();
            updatePlayerState();

            if (TextUtils.equals(group.getGId(), "ID_GROUP_PRODUCT")) {
                // Already showing the product page, so nothing is rebuilt.
                if (TextUtils.equals(lastGroupId, group.getGId())) {
                    return;
                }
                lastGroupId = group.getGId();
                // A splash-ad product code takes precedence over the pending text. The pending
                // text is consumed either way.
                String adPath = adCachePath;
                adCachePath = "";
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
                Product.MemberPage memberPage = MemberPageManager.getInstance().getMemberPage();
                showBackground(true, false, memberPage != null ? memberPage.getBgImg() : null, R.drawable.bg_maincontent_channeladv_overlap, false);
                SessionManager.getInstance().onProductShown();
                toggleSpecialView(false);
                // The product view is created once and reused. It replaces whatever flChannelRoot
                // held.
                if (productView == null) {
                    productView = new KKProductView(getContext());
                }
                binding.flChannelRoot.removeAllViews();
                binding.flChannelRoot.addView(productView, new FrameLayout.LayoutParams(-1, -1));
                productView.setOverStep(this);
                productView.bind(getChildFragmentManager(), text);
                return;
            }
            if (TextUtils.equals(group.getGId(), "ID_GROUP_SPECIAL")) {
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
                showBackground(false, true, SpecialManager.getInstance().backgroundUrl, R.drawable.bg_maincontent_special, true);
                toggleSpecialView(true);
                return;
            }
            showBackground(false, false, "", 0, true);

            // Leaving the product page while logged out is reported.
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
                String region = pageListener.getCurrentChannel().getArea();
                // The playing channel's area is used only on the first apply after
                // refreshChannelData; otherwise region 0 is used.
                int initArea = needsRefresh ? RegionUtil.indexOf(region) : 0;
                binding.regionView.setSelected(initArea, needsRefresh);
                if (adapter != null) {
                    binding.regionView.setGroup((GroupItem) adapter.getItem(position), 0);
                    binding.channelView.setRegionGroup((GroupItem) adapter.getItem(position), RegionUtil.getRegion(initArea));
                }
            } else {
                binding.llRegion.setVisibility(View.VISIBLE);
                binding.flLeft.setVisibility(View.GONE);
                binding.channelView.setVisibility(View.VISIBLE);
                binding.llProgramBar.setVisibility(View.VISIBLE);
                binding.llTop.setVisibility(View.GONE);
                if (adapter != null) {
                    binding.channelView.setGroup((GroupItem) adapter.getItem(position), 0);
                }
            }
            // Product and special branches return earlier, so needsRefresh stays set until a
            // normal group is applied.
            needsRefresh = false;
            binding.llChannel.requestLayout();
        } catch (Exception e) {
        }
    }


    public final void showBackground(boolean hasProductBg, boolean hasSpecialBg, String bgImageUrl, int bgImageDefault, boolean restore) {
        // Repeated calls with the same state return early, so a new URL for an unchanged state is
        // not loaded.
        int state = hasProductBg ? 1 : (hasSpecialBg ? -1 : 0);
        if (focusState == state) {
            return;
        }
        focusState = state;
        // A remote background hides the right pane and program bar. Without a URL, the default
        // drawable returns with the right pane.
        if (!TextUtils.isEmpty(bgImageUrl)) {
            BackgroundUtil.loadUrl(getContext(), bgImageUrl, bgImageDefault, binding.llChannel);
            binding.flChannelLogin.setBackgroundResource(0);
            binding.flRight.setVisibility(View.GONE);
            binding.llProgramBar.setVisibility(View.GONE);
        } else {
            binding.flRight.setVisibility(View.VISIBLE);
            BackgroundUtil.loadResource(getContext(), R.drawable.bg_maincontent, binding.llChannel);
        }
    }

    /**
     * The special view is created once with this fragment as its key and edge handler. Hiding only
     * hides it and leaves it in flChannelRoot.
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
            // Closing from the product page or login view while logged out is reported. Preview
            // always stops.
            if (isProductVisible() || binding.channelLoginView.getVisibility() == View.VISIBLE) {
                if (!UserSession.getInstance().isLogin()) {
                    EventReporter.getInstance().report("返回关闭");
                }

            }
        } catch (Exception e) {
        }
        PreviewController.getInstance().stop();
        return super.hideSelf();
    }


    @Override
    public void initView() {
        // Needs the adapter created in initData.
        adapter.setMenus(MenuFactory.buildChannelList());
        refreshChannelData();
    }

    @Override
    public void initData() {
        PreviewController.getInstance().register(this);
        // Scaled before the adapter is attached, because refreshChannelData depends on
        // expandedWidth.
        expandedWidth = ScaleSizeUtil.getInstance().scaleWidth(240);
        collapsedWidth = ScaleSizeUtil.getInstance().scaleWidth(60);
        adapter = new GroupAdapter();
        adapter.setListener(this);

        binding.settingView.init(fragmentManager, pageListener);
        binding.vgvHdRegion.setOnChildSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildSelected(ViewGroup parent, View selectedView, int position, long id) {
                // Reacts only while the group column has focus, so programmatic selection during
                // refresh does not apply twice.
                if (binding.vgvHdRegion.hasFocus()) {
                    refreshSelectedGroup();
                }
            }
        });
        binding.hdTip.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Down returns to the group column and restores it. Right enters settings at
                    // the first item. Left is swallowed to keep focus on the tip.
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
                    // Panels are swapped 20 ms after the tip gains focus.
                    HandlerUtil.getInstance().postDelayed(new Runnable() {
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
        binding.settingView.setSelectCall(new SettingView.OnSelectListener() {
            @Override
            public void onSelect(MenuEntry entry) {
                hideSelf();
            }
        });
        binding.settingView.setOverStep(this);
        binding.vgvHdRegion.setAdapter(adapter);
        binding.channelView.init();
        binding.regionView.setSelectListener(this);
        binding.regionView.init();
        binding.channelView.setEmptyListener(new ChannelView.OnEmptyListener() {
            @Override
            public void onEmptyChanged(boolean isEmpty) {
                // loading means channels are present and the region picker is hidden. It drives
                // program bar visibility elsewhere. The UI is touched only while the channel list
                // or group column has focus.
                loading = !isEmpty && binding.flLeft.getVisibility() != View.VISIBLE;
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
                binding.titleText.setText(isFav ? "暂无收藏\n选中频道长按【OK】键收藏" : "没有找到频道~");
                // An empty list sends focus to the group column and expands the panel if it is not
                // already expanded. For favourites, the banner takes focus for 100 ms first.
                if (isEmpty) {
                    if (isFav) {
                        binding.llTop.requestFocus();
                        HandlerUtil.getInstance().postDelayed(new Runnable() {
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
        binding.channelView.setClickedListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View viewHolderView, int position, Presenter.ViewHolder viewHolder, Object itemData) {
                hideSelf();
            }
        });
        binding.channelView.setOverStep(this);
        binding.channelView.setFocusedListener(createFocusListener());
        binding.programDateView.setOverStep(this);
        binding.programView.setOverStep(this);
        binding.programView.setItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(View viewHolderView, int position, Presenter.ViewHolder viewHolder, Object itemData) {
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
                // Program times are in seconds. A program that has not started toggles a
                // reservation.
                if (program.getStart() * 1000L > TimeManager.getInstance().currentTimeMillis()) {
                    boolean reserved = ReserveManager.getInstance().toggle(channel.getPid(), channel.getBuildId(), program);

                    if (reserved) {
                        ToastUtil.show(getContext(), "预约成功~");
                    } else {
                        ToastUtil.show(getContext(), "已取消预约~");
                    }
                    binding.programView.notifyReserveChanged();
                } else {
                    if (null == pageListener) {
                        return;
                    }
                    Channel.PGroup group = adapter.getGroup(binding.vgvHdRegion.getSelectedPosition());
                    if (ProgramRepository.isLive(program)) {
                        Statistics.onEvent("节目单-直播");
                        pageListener.playLive(channel, group);
                    } else {
                        if (!ReplayHelper.canReplay(channel)) {
                            ToastUtil.show(getContext(), "当前节目不支持回看");
                            return;
                        }
                        int playable = ProgramRepository.getInstance().getReplayState(program, channel.getPid());
                        // For a non-free channel, validUser holds only when playable is 1. The VIP
                        // gate therefore reduces to: vipReplay on, non-VIP user, playable 1, and
                        // the channel not purchased.
                        boolean validUser = (playable == 1 || (playable < 0 && ChannelHelper.isFreeChannel(channel)));
                        boolean withoutTry = playable < 0;
                        boolean isLevel1 = ChannelHelper.isFreeChannel(channel);
                        if (AppConfig2.getInstance().vipReplay && !UserSession.getInstance().isVip() && !isLevel1 && validUser && (playable != 1 || !PurchaseManager.getInstance().isPurchased(channel.getPid(), group.getGId()))) {
                            ToastUtil.show(getContext(), "会员专属回看");
                            binding.programQrView.showQr(program.getStart());
                            return;
                        }

                        // The login gate applies to non-free channels when playable is negative,
                        // or when it is 1 and vipReplay is off.
                        if (AppConfig2.getInstance().loginReplay && !UserSession.getInstance().isLogin() && !isLevel1 && (withoutTry || (playable == 1 && !AppConfig2.getInstance().vipReplay))) {
                            ToastUtil.show(getContext(), "登录可回看");
                            binding.programQrView.showQr(program.getStart());
                            return;
                        }

                        SourceTracker.getInstance().setSource("频道列表");
                        // A program that is still running counts under the first event name; an
                        // ended one counts as replay.
                        boolean isNotNext = program.getEnd() * 1000L > TimeManager.getInstance().currentTimeMillis();
                        Statistics.onEvent(isNotNext ? "节目单-抢先看" : "节目单-回看");
                        pageListener.playBack(channel, group, program.getStart() * 1000L);
                    }
                    binding.programView.setRefresh(true);
                    hideSelf();
                }
            }
        });

        binding.programView.setFocusCall(new ProgramView.OnProgramFocusListener() {
            @Override
            public void onProgramFocus(ProgramOuterClass.Program program) {
                if (program == null) {
                    updateHintState(true, false);
                    return;
                }
                Channel.PinDao channel = binding.programView.getShowChannel();
                if (channel == null) {
                    channel = binding.channelView.getSelectChannel();
                }
                // The hint applies only to non-free channels that allow replay.
                if (channel != null && !TextUtils.isEmpty(channel.getPid()) && !ChannelHelper.isFreeChannel(channel) && ReplayHelper.canReplay(channel)) {
                    int playable = ProgramRepository.getInstance().getReplayState(program, channel.getPid());
                    // Logged-out users on a non-try program get the QR hint; logged-in users have
                    // it hidden. When playable is 1 for a non-VIP user, the hint shows whenever
                    // vipReplay is on.
                    boolean withoutTry = playable > 0 && (playable != 1 || AppConfig2.getInstance().vipReplay);
                    if (!withoutTry) {
                        updateHintState(UserSession.getInstance().isLogin(), ChannelHelper.isFreeChannel(channel));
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
                // Debounces date changes through hidePanelRunnable.
                HandlerUtil.getInstance().getHandler().removeCallbacks(hidePanelRunnable);
                HandlerUtil.getInstance().getHandler().postDelayed(hidePanelRunnable, 200);
            }
        });
    }

}
