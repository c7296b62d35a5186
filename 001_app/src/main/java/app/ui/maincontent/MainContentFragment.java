/*
 * Drives the channel menu panel: a group list on the left (backed by ChannelAdapter), a channel
 * list, a program date strip with its program list, a region selector, settings panels, and
 * product or special views swapped into extraContainer. initData builds the adapter, measures the
 * sidebar widths and wires every child listener, and initView and most other methods rely on that
 * adapter already existing. Remote-control moves that a child view does not consume come back
 * through onKeyNavigate, which moves focus between panels and calls selectGroup to decide which
 * panel shows. updateLoadingState stops or resumes shared playback for the current group.
 * lastGroupId, groupChanged, autoRefresh and two delayed runnables on the main handler carry state
 * between these calls.
 */
package app.ui.maincontent;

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
import androidx.leanback.widget.OnChildSelectedListener;
import androidx.leanback.widget.Presenter;

import api.app.Upgrade;
import api.live.Advertisement;
import api.live.Channel;
import api.live.ProgramOuterClass;
import api.live.Special;
import api.market.Product;

import com.qy.kktv.R;
import com.qy.kktv.home.channel.PayListView;
import com.qy.kktv.miaokan.ui.maincontent.widget.ChannelView;
import com.qy.kktv.miaokan.ui.maincontent.widget.ProgramView;
import com.qy.kktv.miaokan.ui.maincontent.widget.RegionView;
import com.qy.kktv.miaokan.ui.maincontent.widget.SettingView;
import com.qy.kktv.miaokan.ui.widget.SpecialView;
import com.starry.base.entity.ProRegionEntity;
import com.starry.uicompat.scale.ScaleSizeUtil;
import com.quatetec.tvsdk.plugin.DecoderMode;
import com.quatetec.tvsdk.plugin.PluginManager;

import app.base.listener.ChannelFocusListener;
import app.base.listener.ItemClickListener;
import app.base.listener.OverStepListener;
import app.databinding.MainContentDefBinding;
import app.helper.BookingManager;
import app.helper.ReplayChecker;
import app.helper.UpgradeChecker;
import app.ui.main.adapter.ChannelAdapter;
import app.settings.menu.MenuEntry;
import app.settings.menu.MenuFactory;
import app.settings.menu.MenuItem;
import app.ui.special.ProgramLoader;
import app.ui.special.presenter.SpecialPresenter;
import ui.base.BaseBindingFragment;
import core.account.EventTracker;
import core.account.LoginListener;
import core.account.UserSession;
import app.advert.AdManager;
import app.channel.ChannelGroupFactory;
import app.channel.ChannelHelper;
import core.channel.GroupItem;
import core.config.AppConfig;
import core.image.ImageResUtil;
import core.member.MemberManager;
import core.page.ChannelGroupHolder;
import core.purchase.PurchaseManager;
import core.special.SpecialConfig;
import core.stat.StatHelper;
import core.store.ChannelStore;
import core.util.AdHelper;
import core.util.BackgroundLoader;
import app.util.AppEnv;
import app.util.DeviceUtils;
import app.util.EventReporter;
import core.util.EpgManager;
import core.util.MainHandler;
import core.util.PlaybackController;
import core.util.RegionHelper;
import app.util.FeatureConfig;
import app.util.SessionManager;
import core.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Child views hand back key moves they do not handle through OverStepListener, RegionView reports
 * region picks through RegionListener, and SpecialView reports its actions through
 * SpecialKeyCallback, all into this fragment.
 */
public class MainContentFragment extends BaseBindingFragment<MainContentDefBinding> implements OverStepListener, RegionView.RegionListener, SpecialPresenter.SpecialKeyCallback {
    /**
     * Created in initData and set as the group list adapter. A group list position indexes
     * straight into this adapter, and most callers cast its items to GroupItem.
     */
    public ChannelAdapter channelAdapter;
    /**
     * Set to true only when the settings menu selects the app-reset entry, and cleared on every
     * other selection. While true, a rightward move out of the settings list is swallowed.
     */
    public boolean blockingKeys;
    /**
     * Created on first use by showSpecial and then reused. It is re-added to extraContainer each
     * time, because that container is emptied before every swap.
     */
    public SpecialView specialView;
    /**
     * Created on first use in the product branch of selectGroup. hideProductView loads it with
     * nulls rather than removing it.
     */
    public PayListView productView;
    /**
     * Product code taken from a splash ad in selectEntryGroup. The product branch of selectGroup
     * reads it once and then clears it, so it is used only on the first product selection after
     * entry.
     */
    public String splashAdUrl;
    /**
     * Set to true by selectEntryGroup and cleared at the end of a selectGroup run that throws
     * nothing. While true, the all-local group picks its region from the playing channel instead
     * of region 0.
     */
    public boolean groupChanged;
    /**
     * Posted with a 200 ms delay by scheduleRefresh for the product and special groups. It is
     * removed on reset, on a region change and when the settings button gains focus, so a stale
     * reselect cannot replace what the user moved to.
     */
    public final Runnable reselectGroupRunnable = () -> {
        selectGroup(binding.settingButton.hasFocus(), binding.groupList.getSelectedPosition(), true);
    };

    @Override
    public void showHintStub(int resId, int time) {

    }

    /**
     * Posted 200 ms after each date selection. It reloads only if the date strip still has focus
     * and is visible. Direct callers of loadPrograms remove it first so the same date is not
     * loaded twice.
     */
    public final Runnable reloadProgramsRunnable = () -> {
        if (binding.programDateView.hasFocus() && binding.programDateView.getVisibility() == View.VISIBLE) {
            updateLoadingState();
            loadPrograms(0);
        }
    };

    /**
     * Channels with level 2 enabled need a login. When such a channel gains focus and nobody is
     * logged in, the login view replaces the channel tip and playback stops until onLoginResult
     * reports back.
     */
    private void onChannelFocused(View itemView, Presenter.ViewHolder viewHolder, Object item, int position, boolean hasFocus) {
        if (!(item instanceof Channel.PinDao)) return;

        Channel.PinDao channel = (Channel.PinDao) item;
        if (hasFocus && ChannelHelper.isLevel2Enabled(channel) && !UserSession.getInstance().isLogin()) {
            binding.channelTip.setVisibility(View.GONE);
            binding.loginView.show();
            PlaybackController.getInstance().stop();
            binding.loginView.setCommonResultCallBack(this::onLoginResult);
        } else {
            // Playback resumes only when the login view was actually showing. Moving between
            // ordinary channels therefore does not call updateLoadingState on every focus change.
            if (binding.loginView.getVisibility() == View.VISIBLE) updateLoadingState();
            binding.loginView.hide();
            binding.channelTip.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only a VIP result brings the channel tip back, following the shared loading flag. Any other
     * result leaves the tip hidden.
     */
    private void onLoginResult(boolean isVip) {
        if (isVip) {
            binding.channelTip.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        // A reselect still pending after reset would run selectGroup against a panel that has been
        // reset.
        MainHandler.getInstance().getHandler().removeCallbacks(reselectGroupRunnable);
    }

    /**
     * Rebuilds the group list and then looks for the previously selected group in the new data,
     * first by id and then by name. For example, if the old group sat at 3 and the new list moves
     * it to 5, position 5 is selected and reloaded, but only while visible.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        Channel.PGroup pGroup;
        // If reading the current group fails for any reason, it counts as no group, and the method
        // stops right after the data is replaced.
        try {
            pGroup = channelAdapter.getGroupAt(binding.groupList.getSelectedPosition());
        } catch (Exception e) {
            pGroup = null;
        }
        List<GroupItem> newData = MenuFactory.buildChannelList();
        channelAdapter.setData(newData);
        if (pGroup == null) return;
        int index = -1;
        for (int i = 0; i < newData.size(); i++) {
            GroupItem item = newData.get(i);
            if (item == null || item.getGroup() == null) continue;
            // && binds tighter than ||, so an item matches when the old id is non-empty and equal,
            // or when the old name is non-empty and equal. Items with a null group are skipped.
            if (!TextUtils.isEmpty(pGroup.getGId()) && TextUtils.equals(item.getGroup().getGId(), pGroup.getGId())
                    || !TextUtils.isEmpty(pGroup.getGName()) && TextUtils.equals(item.getGroup().getGName(), pGroup.getGName())) {
                index = i;
                break;
            }
        }
        if (!visible) {
            // When the panel is being hidden, the program list is only flagged for refresh. The
            // reselect below then returns early.
            binding.programView.setRefresh(true);
        }
        if (index < 0 || !visible) return;
        binding.groupList.setSelectedPosition(index);
        selectGroup(false, index, true);
        if (binding.programView.getVisibility() == View.VISIBLE) {
            binding.programView.reload();
        }
        updateLoadingState();
    }

    @Override
    public void onLoadData() {
        // Hands the stored channels to the adapter and, when there are any, selects the adapter's
        // last position. For example, 8 items select position 7. Nothing happens before initData
        // has created the adapter.
        List<Channel.PinDao> channels = ChannelStore.getInstance(getContext()).getChannels();
        if (channelAdapter != null) {
            channelAdapter.setChannels(channels);
            if (channels != null && !channels.isEmpty()) {
                binding.groupList.setSelectedPosition(channelAdapter.getItemCount() - 1);

            }
        }
    }

    @Override
    public void onRefresh() {
        // While the special view shows, refresh means leaving it. Otherwise focus goes back to the
        // group list.
        if (isSpecialShowing()) {
            specialView.exit();
        } else {
            binding.groupList.requestFocus();
        }
    }

    /**
     * Sidebar widths in pixels, set in initData from 330 and 132 design units through
     * ScaleSizeUtil. Both stay 0 until then, and selectEntryGroup skips its forced expansion while
     * expandedWidth is 0.
     */
    public int expandedWidth = 0, collapsedWidth = 0;

    /**
     * Applies the final state of a sidebar resize. The channel list follows visible, and the group
     * layout gets a scaled 46-unit right padding only when collapsed. When
     * AppEnv.isWhitelistedSignature() is true, the full group layout and groupCollapsedView are
     * swapped.
     */
    public final void applyPanelVisibility(boolean visible) {
        binding.channelView.setVisibility(visible ? View.VISIBLE : View.GONE);
        int top = ScaleSizeUtil.getInstance().scaleHeight(78);
        int bottom = ScaleSizeUtil.getInstance().scaleHeight(80);
        int offset = visible ? 0 : ScaleSizeUtil.getInstance().scaleWidth(46);
        binding.groupLayout.setPadding(0, top, offset, bottom);
        if (AppEnv.isWhitelistedSignature()) {
            binding.groupLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            binding.groupCollapsedView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    // Resizes the group list between its collapsed and expanded width; returns false when already there.
    public final boolean animateSidebar(long duration) {
        // The sidebar opens when the channel list and its info panel both show, when the settings
        // button has focus, or when the product view shows. The result is also stored in
        // autoRefresh, which selectGroup reads to decide whether to reset panel visibility.
        boolean opening = (binding.channelView.getVisibility() == View.VISIBLE && binding.channelInfoLayout.getVisibility() == View.VISIBLE)
                || binding.settingButton.hasFocus() || isProductShowing();
        autoRefresh = opening;
        int target = opening ? expandedWidth : collapsedWidth;
        // A width already at the target means no resize happens. Callers such as selectEntryGroup use the
        // false result to set the adapter's focused state themselves.
        if (target == binding.groupLayout.getWidth()) {
            return false;
        }
        // Clears any view animation on the group layout before a new resize starts.
        binding.groupLayout.clearAnimation();
        binding.channelView.setVisibility(opening ? View.VISIBLE : View.GONE);
        if (channelAdapter != null) channelAdapter.setFocused(opening);
        // TV boxes get the target width at once, with no animation, and apply the final panel
        // state straight away.
        if (DeviceUtils.isTvBox()) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) binding.groupLayout.getLayoutParams();
            lp.width = target;
            binding.groupLayout.setLayoutParams(lp);
            applyPanelVisibility(opening);
            return true;
        }
        // The animation always starts from the opposite width rather than the current width. An
        // opening run goes from collapsedWidth to expandedWidth, for example 132 to 330 scaled
        // units, even if an earlier run was cut off midway.
        ValueAnimator animator = ValueAnimator.ofInt(opening ? collapsedWidth : expandedWidth, target);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.groupLayout.getLayoutParams();
                layoutParams.width = (int) animation.getAnimatedValue();
                binding.groupLayout.setLayoutParams(layoutParams);
            }
        });
        // Cancel and end both apply the final visibility, so an interrupted animation still leaves
        // the panels consistent with the chosen state.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                applyPanelVisibility(opening);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                applyPanelVisibility(opening);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (AppEnv.isWhitelistedSignature()) {
                    binding.groupLayout.setVisibility(View.VISIBLE);
                    binding.groupCollapsedView.setVisibility(View.GONE);
                }
            }
        });
        animator.setDuration(duration);
        animator.start();
        return true;
    }

    @Override
    public MainContentDefBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return MainContentDefBinding.inflate(inflater, container, false);
    }

    /**
     * Adapts onChannelFocused to the channel list's focus callback. initData installs it on the
     * channel list.
     */
    public final ChannelFocusListener createFocusListener() {
        return this::onChannelFocused;
    }

    public final void hideProductView() {
        // Loading with null arguments clears the product view's content. The view stays in place
        // and keeps its visibility.
        if (productView != null) productView.load(null, null);
    }

    /**
     * current true hides the replay tip. Otherwise the tip gets the selected channel's id (an
     * empty string when none is selected) and shows with channel && vipOnly, so the flag passed in
     * only counts when vipOnly is on.
     */
    public final void updateChannelState(boolean current, boolean channel) {
        if (current) {
            binding.replayTip.hide();
        } else {
            Channel.PinDao selectChannel = binding.channelView.getSelectChannel();
            binding.replayTip.setChannelId(selectChannel == null ? "" : selectChannel.getPid());
            binding.replayTip.show(channel && FeatureConfig.getInstance().vipOnly);
        }
    }

    /**
     * Lets the product and special branches of selectGroup return early when their group is
     * already shown. onHiddenChanged resets it to an empty string, so each time the panel shows
     * they run again.
     */
    public String lastGroupId = "";

    /**
     * Picks the group to open when the panel appears, in this order: the product group if a splash
     * ad is waiting, then the inherited group by id (or by name when the id is empty), then the
     * first group isCctvGroup accepts, then the current selection. It then expands the sidebar and
     * focuses either the group list or the playing channel.
     */
    public final void selectEntryGroup() {
        BackgroundLoader.setBackgroundRes(getContext(), R.drawable.bg_maincontent, binding.background);
        final Advertisement.Ad ad = AdHelper.getInstance(context).getAd();
        // The ad is read once and then cleared, so only the first entry after a splash ad opens
        // the product group.
        AdHelper.getInstance(context).clear();
        groupChanged = true;
        int position = -1;
        int itemCount = channelAdapter.getItemCount();
        if (ad != null) {
            SessionManager.getInstance().setPlayingCode(ad.getCode());
            for (int i = 0; i < itemCount; i++) {
                Object item = channelAdapter.getItem(i);
                if (item instanceof GroupItem && TextUtils.equals(((GroupItem) item).getGroup().getGId(), "ID_GROUP_PRODUCT")) {
                    position = i;
                    break;
                }
            }
            // Records the splash ad code as the entry source and keeps its product code for the
            // product branch of selectGroup.
            BaseBindingFragment.entrySource = "splash_" + ad.getCode();
            splashAdUrl = AdManager.getInstance().getProductCode(ad);

        }

        // The inherited group is searched only when no splash ad produced a position.
        if (group != null && position < 0) {
            for (int i = 0; i < itemCount; i++) {
                Object item = channelAdapter.getItem(i);
                if (item instanceof GroupItem && (!TextUtils.isEmpty(group.getGId()) ? TextUtils.equals(((GroupItem) item).getGroup().getGId(), group.getGId()) : (!TextUtils.isEmpty(group.getGName()) && TextUtils.equals(((GroupItem) item).getGroup().getGName(), group.getGName())))) {
                    position = i;
                    break;
                }
            }
        }
        if (position < 0) {
            for (int i = 0; i < itemCount; i++) {
                Object item = channelAdapter.getItem(i);
                if (item instanceof GroupItem && ChannelGroupFactory.isCctvGroup(((GroupItem) item).getGroup())) {
                    position = i;
                    break;
                }
            }
        }

        // If no rule matched, the current selection is kept.
        if (position < 0) position = binding.groupList.getSelectedPosition();
        if (position != binding.groupList.getSelectedPosition()) {
            // The old row is unselected before the list jumps to the new position, so only one
            // group row stays marked.
            channelAdapter.unselect(binding.groupList.getSelectedPosition());
        }
        binding.groupList.setSelectedPosition(position);

        // The sidebar is forced to full width without animation, but only after initData has
        // measured the widths.
        if (expandedWidth > 0) {
            binding.groupList.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) binding.groupLayout.getLayoutParams();
            lp.width = expandedWidth;
            binding.groupLayout.setLayoutParams(lp);
            applyPanelVisibility(true);
        }
        selectGroup(false, position, true);
        // Program panels are reset after selectGroup, so the panel always opens on channel info
        // rather than a leftover program list.
        hideProgramPanels();
        // When the group has no channels, focus stays on the group list. animateSidebar with a 1
        // ms duration is effectively an instant resize, and if no resize was needed the adapter's
        // focused state is set directly.
        if (binding.emptyLayout.getVisibility() == View.VISIBLE) {
            binding.groupList.requestFocus();
            if (!animateSidebar(1)) {
                channelAdapter.setFocused(true);
            }
        } else {
            int realPos = binding.channelView.findPlayingPosition();
            // Falls back to the inherited lastChannelPosition when no row in the list is playing.
            int channelPosition = realPos < 0 ? lastChannelPosition : realPos;
            binding.channelView.setSelectedPosition(channelPosition);
            boolean product = ChannelGroupFactory.isProductGroup(channelAdapter.getGroupAt(position));
            // Posted so focus moves after the list has laid out the new selection. Product groups
            // and groups without channels keep focus on the group list, and the others move focus
            // to the channel list and mark the group row.
            binding.groupList.post(new Runnable() {
                @Override
                public void run() {
                    if (product) {
                        binding.groupList.requestFocus();
                    } else {
                        if (binding.channelView.getItemSize() <= 0) {
                            binding.groupList.requestFocus();
                        } else {
                            binding.channelView.requestFocus();
                            channelAdapter.select(binding.groupList.getSelectedPosition());
                        }
                    }
                    if (!animateSidebar(1)) {
                        channelAdapter.setFocused(true);
                    }
                }
            });
        }
    }

    public final void showHint(int resId) {
        // Phones never show the settings icon, so its hint image is not loaded there.
        if (DeviceUtils.isPhone()) return;
        ImageResUtil.load(getContext(), resId, binding.settingIcon, null);
    }

    /**
     * Loads programs for the selected channel only while the date strip shows. The playing
     * position from pageListener is kept only when the selected channel is the playing one, and
     * otherwise 0 is passed. direction goes through unchanged to the program view on every path.
     */
    public final void loadPrograms(int direction) {
        if (binding.programDateView.getVisibility() != View.VISIBLE) return;
        Channel.PinDao selected = binding.channelView.getSelectChannel();
        Channel.PinDao dao = pageListener == null ? null : pageListener.getChannel();
        long time = pageListener == null ? 0 : pageListener.getProgramTime();
        if (!ChannelHelper.isSameChannel(selected, dao)) {
            time = 0;
        }
        binding.programView.bindChannel(selected, time, direction);
        // Ad channels get an empty program list and the empty view, with no request sent.
        if (ChannelHelper.isAdChannel(selected)) {
            binding.programView.setPrograms(new ArrayList<>(), direction);
            binding.programEmptyView.setVisibility(View.VISIBLE);
            binding.programView.setVisibility(View.GONE);
            return;
        }
        final long selectedTime = binding.programDateView.getTime();
        EpgManager.getInstance().requestPrograms(selected, selectedTime, new EpgManager.ProgramCallback() {
            @Override
            public void onPrograms(ProgramOuterClass.Programs programs) {
                // The callback checks visibility again, because the program panels may have been
                // closed while the request was pending.
                if (binding.programDateView.getVisibility() != View.VISIBLE) return;
                // A null response and an empty list both become null, so the program view and the
                // empty-view check below see a single empty case.
                final List<ProgramOuterClass.Program> list = programs == null || programs.getProgramsList() == null || programs.getProgramsList().isEmpty() ? null : programs.getProgramsList();
                binding.programView.setLastChannelId(selected.getPid());
                binding.programView.setPrograms(list, direction);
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

    public final boolean isProductShowing() {
        // The product view counts as showing only once created and visible. Before the product
        // group is first opened it is null.
        return productView != null && productView.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the right side to channel info and hides the date strip, program list and empty view
     * together.
     */
    public final void hideProgramPanels() {
        binding.channelInfoLayout.setVisibility(View.VISIBLE);
        binding.programDateView.setVisibility(View.GONE);
        binding.programView.setVisibility(View.GONE);
        binding.programEmptyView.setVisibility(View.GONE);
    }

    /**
     * Moves the date strip one step and reloads. For example, at position 0 moving up does
     * nothing. At 2 of 7 moving down goes to 3 and calls loadPrograms(1). At 6 of 7 moving down
     * does nothing.
     */
    public final void scrollPrograms(final boolean up) {
        int cur = binding.programDateView.getSelectedPosition();
        if (up && cur == 0) {
            return;
        }
        if (!up && binding.programDateView.getAdapter() != null) {
            if (cur < binding.programDateView.getAdapter().getItemCount() - 1) {
                int next = up ? cur - 1 : cur + 1;
                binding.programDateView.moveTo(next);
                // The delayed reload is cancelled because the reload happens right here. The date
                // change would otherwise have queued a second load.
                MainHandler.getInstance().getHandler().removeCallbacks(reloadProgramsRunnable);
                loadPrograms(up ? -1 : 1);
            }
            return;
        }
        int next = up ? cur - 1 : cur + 1;
        binding.programDateView.moveTo(next);
        MainHandler.getInstance().getHandler().removeCallbacks(reloadProgramsRunnable);
        loadPrograms(up ? -1 : 1);
    }

    /**
     * Stops playback while a product or special group is selected, or while settings show a
     * self-build entry. In every other case playback resumes. The group check runs first and
     * returns early.
     */
    public final void updateLoadingState() {
        if (channelAdapter != null) {
            Channel.PGroup group = channelAdapter.getGroupAt(binding.groupList.getSelectedPosition());
            if (group != null && (ChannelGroupFactory.isProductGroup(group) || ChannelGroupFactory.isSpecialGroup(group))) {
                PlaybackController.getInstance().stop();
                return;
            }
        }
        if (binding.settingView.getVisibility() == View.VISIBLE) {
            MenuEntry menuEntry = binding.settingView.getData();
            // Menu types are compared by enum name.
            if (menuEntry != null && TextUtils.equals(menuEntry.getType().name(), MenuEntry.MenuType.Type_SelfBuild.name())) {
                PlaybackController.getInstance().stop();
                return;
            }
        }
        PlaybackController.getInstance().resume();
    }

    public final void setRegion(final GroupItem groupItem, ProRegionEntity regionEntity) {
        // Refreshes the channel list for the chosen region and cancels any pending group reselect,
        // which could otherwise replace this list.
        binding.channelView.refreshChannels(groupItem, regionEntity);
        MainHandler.getInstance().getHandler().removeCallbacks(reselectGroupRunnable);
    }

    /**
     * Product and special groups are reselected after 200 ms, so quickly scrolling past them does
     * not load their heavy views. Every other group is selected at once. Positions at or past the
     * item count skip the delay check and go straight to selectGroup.
     */
    public final void scheduleRefresh() {
        MainHandler.getInstance().getHandler().removeCallbacks(reselectGroupRunnable);
        int selectedPosition = binding.groupList.getSelectedPosition();
        if (selectedPosition < channelAdapter.getItemCount()) {
            GroupItem groupItem = (GroupItem) channelAdapter.getItem(selectedPosition);
            Channel.PGroup group = groupItem.getGroup();
            if (group != null && (TextUtils.equals(group.getGId(), "ID_GROUP_PRODUCT") || TextUtils.equals(group.getGId(), "ID_GROUP_SPECIAL"))) {
                MainHandler.getInstance().getHandler().postDelayed(reselectGroupRunnable, 200);
                return;
            }
        }
        selectGroup(binding.settingButton.hasFocus(), selectedPosition, true);
    }

    /**
     * Shows the panels for the group at position, or for the settings group when fromSetting is
     * true. Any exception thrown inside ends the method silently and skips the later steps,
     * including clearing groupChanged.
     */
    public final void selectGroup(boolean fromSetting, int position, boolean needRefresh) {
        try {
            GroupItem groupItem = (GroupItem) channelAdapter.getItem(position);
            if (fromSetting) {
                groupItem = ChannelGroupFactory.createSetGroup();
            }
            // Without a group, only the default background and the content area come back, and
            // lastGroupId is left unchanged.
            if (groupItem == null || groupItem.getGroup() == null) {
                BackgroundLoader.setBackgroundRes(getContext(), R.drawable.bg_maincontent, binding.background);
                hideProductView();
                binding.contentLayout.setVisibility(View.VISIBLE);
                return;
            }
            binding.loginView.hide();
            Channel.PGroup group = groupItem.getGroup();
            // Playback is stopped or resumed before branching, so the new group's rule is applied
            // even when a branch below returns early.
            updateLoadingState();
            // Product group: replaces the content area with the product view in extraContainer.
            // lastGroupId keeps the view from being rebuilt while the same group stays selected.
            if (TextUtils.equals(group.getGId(), "ID_GROUP_PRODUCT")) {
                if (TextUtils.equals(lastGroupId, group.getGId())) return;
                lastGroupId = group.getGId();
                // A splash ad's code wins over the pending text from AdManager. The pending text
                // is consumed on every call even when unused, and splashAdUrl is cleared so it is
                // used once.
                String adCode = splashAdUrl;
                splashAdUrl = "";
                String pendingCode = AdManager.getInstance().consumePendingText();
                String productCode = TextUtils.isEmpty(adCode) ? pendingCode : adCode;

                // Pulls focus back to the group list if it has left while the product group is
                // still selected. Failures to read the item are ignored.
                try {
                    GroupItem item = (GroupItem) channelAdapter.getItem(binding.groupList.getSelectedPosition());
                    if (ChannelGroupFactory.isProductGroup(item.getGroup()) && !binding.groupList.hasFocus()) {
                        binding.groupList.requestFocus();
                    }
                } catch (Exception ignored) {
                }

                binding.regionLayout.setVisibility(View.GONE);
                // Uses the member page's background image when there is one, and otherwise the
                // default drawable passed to BackgroundLoader.
                Product.MemberPage memberPage = MemberManager.getInstance().getMemberPage();
                String url = null;
                if (memberPage != null) url = memberPage.getBgImg();
                SessionManager.getInstance().clear();
                BackgroundLoader.loadBackground(getContext(), url, R.drawable.bg_maincontent, binding.background);
                binding.contentLayout.setVisibility(View.GONE);
                showSpecial(false);
                // extraContainer is emptied before the product view is added, so it holds either
                // the product view or the special view, never both.
                if (productView == null) {
                    productView = new PayListView(getContext());
                }
                binding.extraContainer.setVisibility(View.VISIBLE);
                binding.extraContainer.removeAllViews();
                binding.extraContainer.addView(productView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                productView.setOverStep(this);
                productView.load(getChildFragmentManager(), productCode);
                productView.setVisibility(View.VISIBLE);
                return;
            } else if (TextUtils.equals(group.getGId(), "ID_GROUP_SPECIAL")) {
                if (TextUtils.equals(lastGroupId, group.getGId())) return;
                lastGroupId = group.getGId();
                try {
                    GroupItem item = (GroupItem) channelAdapter.getItem(binding.groupList.getSelectedPosition());
                    if (ChannelGroupFactory.isSpecialGroup(item.getGroup()) && !binding.groupList.hasFocus()) {
                        binding.groupList.requestFocus();
                    }
                } catch (Exception ignored) {
                }
                binding.regionLayout.setVisibility(View.GONE);
                String bgUrl = SpecialConfig.getInstance().specialBgUrl;
                BackgroundLoader.loadBackground(getContext(), bgUrl, R.drawable.bg_maincontent_special, binding.background);
                binding.contentLayout.setVisibility(View.GONE);
                showSpecial(true);
                return;
            }
            // Ordinary groups, and the settings group, clear the extra container and go back to
            // the content area with its default background.
            binding.extraContainer.setVisibility(View.GONE);
            lastGroupId = group.getGId();
            BackgroundLoader.setBackgroundRes(getContext(), R.drawable.bg_maincontent, binding.background);
            hideProductView();
            showSpecial(false);
            binding.contentLayout.setVisibility(View.VISIBLE);
            // The all-local group uses the region selector. Panel visibility is reset only when
            // the last sidebar decision was to open it.
            if (group.getGId().equals("ID_GROUP_alllocal")) {
                if (autoRefresh) {
                    binding.regionLayout.setVisibility(View.VISIBLE);
                    binding.selfBuildView.setVisibility(View.GONE);
                    binding.settingView.setVisibility(View.GONE);
                    binding.settingOptionView.setVisibility(View.GONE);
                    binding.aboutView.setVisibility(View.GONE);
                    binding.personalView.setVisibility(View.GONE);
                    binding.channelView.setVisibility(View.VISIBLE);
                    binding.channelTip.setVisibility(View.GONE);
                    binding.emptyLayout.setVisibility(View.GONE);
                }
                // No loading tip for the region group. Its channels follow the chosen region.
                loading = false;
                Channel.PinDao playing = pageListener == null ? null : pageListener.getChannel();
                String area = playing == null ? null : playing.getArea();
                // Right after a group change, the region comes from the playing channel's area
                // (region 0 when no channel plays). Otherwise it starts at region 0.
                int regionIndex = groupChanged ? RegionHelper.indexOf(area) : 0;
                binding.regionView.setSelection(regionIndex, groupChanged);
                if (channelAdapter != null) {
                    // Binds the region view to the group and refreshes the channel list with the
                    // region at regionIndex. A playing channel whose area RegionHelper maps to
                    // index 2, for example, opens region 2 right after a group change.
                    binding.regionView.bindGroup((GroupItem) channelAdapter.getItem(position), 0);
                    binding.channelView.refreshChannels((GroupItem) channelAdapter.getItem(position), RegionHelper.getRegionEntity(regionIndex));
                }
            } else {
                // Other groups either show the settings list (fromSetting true) or the channel
                // list with its tip. The loading flag follows the same choice.
                if (autoRefresh) {
                    binding.regionLayout.setVisibility(View.GONE);
                    binding.channelView.setVisibility(fromSetting ? View.GONE : View.VISIBLE);
                    binding.channelTip.setVisibility(fromSetting ? View.GONE : View.VISIBLE);
                    binding.settingView.setVisibility(fromSetting ? View.VISIBLE : View.GONE);
                    binding.emptyLayout.setVisibility(View.GONE);
                }
                loading = !fromSetting;
                if (fromSetting) {
                    binding.settingView.scrollBy(0, -1);
                    boolean selfBuildSelected = binding.settingView.isSelfBuildSelected();
                    boolean aboutSelected = binding.settingView.isAboutSelected();
                    boolean personalSelected = binding.settingView.isPersonalSelected();
                    // The generic option panel shows only when none of self-build, about or
                    // personal is selected in the settings list. Each of those three has its own
                    // panel.
                    binding.settingOptionView.setVisibility(!selfBuildSelected && !aboutSelected && !personalSelected ? View.VISIBLE : View.GONE);
                    binding.aboutView.setVisibility(aboutSelected ? View.VISIBLE : View.GONE);
                    binding.selfBuildView.setShowing(selfBuildSelected);
                    binding.personalView.setShowing(personalSelected);

                } else {
                    binding.selfBuildView.setShowing(false);
                    binding.aboutView.setVisibility(View.GONE);
                    binding.settingOptionView.setVisibility(View.GONE);
                    binding.personalView.setShowing(false);
                }
                // The channel list reloads only for a real group and only when the caller asks for
                // a refresh.
                if (channelAdapter != null && !fromSetting && needRefresh) {
                    binding.channelView.selectItem((GroupItem) channelAdapter.getItem(position), 0);
                }
                binding.background.requestLayout();
            }
            // Reached only when nothing above threw, so the region choice based on the playing
            // channel applies to one completed selection.
            groupChanged = false;
        } catch (Exception ignored) {
        }
    }

    /**
     * Showing creates the special view on first use and moves it into extraContainer. Hiding asks
     * an existing view to hide and leaves the container as it is.
     */
    public final void showSpecial(boolean visible) {
        if (visible) {
            if (specialView == null) {
                specialView = new SpecialView(binding.extraContainer.getContext());
                specialView.setClipChildren(false);
                specialView.setClipToPadding(false);
                specialView.setOverStep(this);
                specialView.setSpecialKeyCall(this);
            }
            binding.extraContainer.setVisibility(View.VISIBLE);
            binding.extraContainer.removeAllViews();
            binding.extraContainer.addView(specialView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            specialView.show();
        } else {
            if (specialView != null) {
                specialView.hide();
            }
        }
    }

    public final boolean isSpecialShowing() {
        // Counts as showing only once created and visible.
        return specialView != null && specialView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onRegionChanged(GroupItem groupItem, ProRegionEntity regionEntity) {
        // Region picks from RegionView go through the same path as setRegion, which also cancels a
        // pending group reselect.
        setRegion(groupItem, regionEntity);
    }

    /**
     * Returns true when the move was handled here and false to let default focus handling run.
     * Each direction moves focus between the group list, channels, program panels and settings.
     */
    @Override
    public boolean onKeyNavigate(View view, Presenter.ViewHolder holder, int direction) {
        // Every handed-back move re-checks playback first, even a move that is ignored in the end.
        updateLoadingState();
        // Direction 0 walks focus back toward the group list. Branches are checked in order and
        // the first panel with focus wins.
        if (direction == 0) {
            if (binding.channelView.hasFocus()) {
                if (binding.regionLayout.getVisibility() == View.VISIBLE) {
                    binding.regionView.requestFocus();
                } else {
                    binding.groupList.requestFocus();
                    binding.channelView.clearFocusState();
                }
                return true;
            } else if (productView != null && productView.isAtEdge()) {
                binding.groupList.requestFocus();
                return true;
            } else if (isSpecialShowing() && specialView.hasFocus()) {
                binding.groupList.requestFocus();
                return true;
            } else if (binding.settingView.hasFocus()) {
                binding.settingButton.requestFocus();
                return true;
            } else if (binding.settingOptionView.hasFocus() || binding.selfBuildView.hasFocusInside() || binding.aboutView.hasFocusable() || binding.personalView.hasFocus()) {
                binding.settingView.requestFocus();
                return true;
            } else if (binding.programDateView.hasFocus()) {
                MainHandler.getInstance().getHandler().removeCallbacks(reloadProgramsRunnable);
                binding.channelView.setVisibility(View.VISIBLE);
                binding.channelView.requestFocus();
                updateChannelState(true, false);
                hideProgramPanels();
                animateSidebar(200);
                return true;
            } else if (binding.programView.hasFocus()) {
                binding.programDateView.requestFocus();
                updateChannelState(true, false);
                return true;
            }
        } else if (direction == 2) {
            if (binding.groupList.hasFocus()) {
                if (binding.regionLayout.getVisibility() == View.VISIBLE) {
                    binding.regionView.requestFocus();
                    // Posted so the group row is marked after focus has moved into the region
                    // selector.
                    binding.groupList.post(new Runnable() {
                        @Override
                        public void run() {
                            channelAdapter.select(binding.groupList.getSelectedPosition());
                        }
                    });
                    return true;
                }
                // With the product view showing and the product group selected, the product view
                // takes focus itself.
                if (isProductShowing()) {
                    try {
                        GroupItem item = (GroupItem) channelAdapter.getItem(binding.groupList.getSelectedPosition());
                        if (ChannelGroupFactory.isProductGroup(item.getGroup())) {
                            productView.request();
                            return true;
                        }
                    } catch (Exception ignored) {
                    }
                }
                if (isSpecialShowing()) {
                    specialView.exit();
                    return true;
                }
                // Focus goes to channels only when the list has rows and is not showing the empty
                // state. The move is consumed either way, so nothing else gets focus.
                if (binding.channelView.getChildCount() > 0 && binding.emptyLayout.getVisibility() != View.VISIBLE) {
                    binding.channelView.requestFocus();
                    animateSidebar(200);
                    binding.groupList.post(new Runnable() {
                        @Override
                        public void run() {
                            channelAdapter.select(binding.groupList.getSelectedPosition());
                        }
                    });
                }
                return true;
            } else if (binding.settingButton.hasFocus()) {
                binding.settingView.requestFocus();
                return true;
            } else if (binding.settingView.hasFocus()) {
                // After an app reset has been chosen, the move is swallowed and no side panel can
                // take focus.
                if (blockingKeys) {
                    return true;
                }
                if (binding.selfBuildView.getVisibility() == View.VISIBLE) {
                    binding.selfBuildView.focusFirst();
                    return true;
                }
                if (binding.aboutView.getVisibility() == View.VISIBLE) {
                    binding.aboutView.focusFirst();
                    return true;
                }
                if (binding.personalView.getVisibility() == View.VISIBLE) {
                    binding.personalView.request();
                    return true;
                }
                // When no dedicated panel is visible, the option panel takes focus and the
                // settings list re-sends its selection.
                binding.settingOptionView.requestFocus();
                binding.settingView.notifySelected();
                return true;
            } else if (binding.channelView.hasFocus()) {
                if (binding.regionLayout.getVisibility() != View.VISIBLE && binding.loginView.getVisibility() != View.VISIBLE) {
                    binding.channelInfoLayout.setVisibility(View.GONE);
                    binding.programDateView.setVisibility(View.VISIBLE);
                    binding.programDateView.requestFocus();
                    binding.channelView.clearFocusState();
                    if (!ChannelHelper.isSameChannel(binding.channelView.getSelectChannel(), ChannelGroupHolder.playingChannel)) {
                        binding.programDateView.selectTime(0);
                    } else {
                        binding.programDateView.selectTime(pageListener == null ? 0 : pageListener.getProgramTime());
                    }
                    // A reload still pending from a date change is dropped because loadPrograms
                    // runs right away.
                    MainHandler.getInstance().getHandler().removeCallbacks(reloadProgramsRunnable);
                    loadPrograms(0);
                    animateSidebar(200);
                }
                return true;
            } else if (binding.programDateView.hasFocus() && binding.programView.getVisibility() == View.VISIBLE) {
                Channel.PinDao selectChannel = binding.channelView.getSelectChannel();
                String channelId = selectChannel == null ? "x" : selectChannel.getPid();
                if (binding.programView.hasMatch(channelId)) {
                    binding.programView.requestFocus();
                    binding.programDateView.markSelected();
                }
                return true;
            }
        } else if (direction == 3) {
            if (binding.groupList.hasFocus()) {
                binding.settingButton.requestFocus();
                return true;
            } else if (binding.channelView.hasFocus()) {
                if (binding.channelView.moveDownInner()) {
                    return true;
                }
                int index = binding.groupList.getSelectedPosition();
                int next = index + 1;
                GroupItem oldItem = (GroupItem) channelAdapter.getItem(index);
                // In the all-local group, later regions are stepped through before moving to the
                // next group. At the last group the selection stays put.
                if (ChannelGroupFactory.isAllLocalGroup(oldItem.getGroup()) && binding.regionView.selectNext()
                        || next >= channelAdapter.getItemCount()) {
                    return true;
                }
                // Switches the marked row and the list selection together, so the adapter and the
                // list agree on one group.
                channelAdapter.unselect(index);
                channelAdapter.select(next);
                binding.groupList.setSelectedPosition(next);
                GroupItem groupItem = (GroupItem) channelAdapter.getItem(next);
                // The next group is prepared without the usual delayed path. The all-local group
                // opens at region 0, and the product group hands focus to the group list and goes
                // through scheduleRefresh, so its view loads after 200 ms.
                if (ChannelGroupFactory.isAllLocalGroup(groupItem.getGroup())) {
                    binding.regionLayout.setVisibility(View.VISIBLE);
                    binding.regionView.setSelection(0, true);
                    binding.channelView.refreshChannels(groupItem, RegionHelper.REGIONS.get(0));
                } else if (ChannelGroupFactory.isProductGroup(groupItem.getGroup())) {
                    binding.groupList.requestFocus();
                    scheduleRefresh();
                } else {
                    binding.regionLayout.setVisibility(View.GONE);
                    // Ordinary groups load with 1 as the second argument, against -1 when entered
                    // from below in direction 1.
                    binding.channelView.selectItem(groupItem, 1);
                }
                return true;
            } else if (binding.programView.hasFocus()) {
                scrollPrograms(false);
                return true;
            }
        } else if (direction == 1) {
            if (binding.groupList.hasFocus() && binding.groupList.getSelectedPosition() == 0) {
                binding.settingButton.requestFocus();
                return true;
            } else if (binding.channelView.hasFocus()) {
                if (binding.channelView.moveDownInner()) {
                    return true;
                }
                int index = binding.groupList.getSelectedPosition();
                GroupItem selectedItem = (GroupItem) channelAdapter.getItem(index);
                // In the all-local group, earlier regions are stepped through before the previous
                // group, and the channel list is told an upward step happened.
                if (ChannelGroupFactory.isAllLocalGroup(selectedItem.getGroup()) && binding.regionView.selectPrevious()) {
                    binding.channelView.handleUpKey();
                    return true;
                }
                int next = index - 1;
                // At the first group, the move is consumed and the selection stays put.
                if (next < 0) {
                    return true;
                }
                channelAdapter.unselect(index);
                channelAdapter.select(next);
                binding.groupList.setSelectedPosition(next);
                GroupItem groupItem = (GroupItem) channelAdapter.getItem(next);
                if (ChannelGroupFactory.isAllLocalGroup(groupItem.getGroup())) {
                    binding.regionLayout.setVisibility(View.VISIBLE);
                    binding.regionView.setSelection(0, true);
                    binding.channelView.refreshChannels(groupItem, RegionHelper.REGIONS.get(0));
                } else if (ChannelGroupFactory.isProductGroup(groupItem.getGroup())) {
                    binding.groupList.requestFocus();
                    scheduleRefresh();
                } else {
                    binding.regionLayout.setVisibility(View.GONE);
                    binding.channelView.selectItem(groupItem, -1);
                }
                return true;
            } else if (binding.programView.hasFocus()) {
                scrollPrograms(true);
                return true;
            }
        }
        // Unhandled directions, and panels without a matching branch, fall through to default
        // focus handling.
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Delegates to the base fragment, which builds the view through createBinding.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Clearing lastGroupId lets the product or special group rebuild on the next show. Showing
        // re-runs the entry group choice, and hiding stops playback, resets the settings hint,
        // clears the product view and hides the replay tip.
        super.onHiddenChanged(hidden);
        lastGroupId = "";
        if (!hidden) {
            selectEntryGroup();
        } else {
            PlaybackController.getInstance().stop();
            showHint(R.drawable.ic_maincontent_set_default);
            hideProductView();
            updateChannelState(true, false);
        }
    }

    @Override
    public void onResume() {
        // Delegates with nothing added.
        super.onResume();
    }

    @Override
    public void onFocusSwitch(boolean toList) {
        if (toList) {
            binding.groupList.requestFocus();
        } else {
            binding.channelView.requestFocus();
        }
    }

    @Override
    public void onSpecialAction(String actionId, String specialId, long channelId) {
        if (TextUtils.equals(actionId, "type_click_product")) {
            binding.groupList.requestFocus();
            int index = channelAdapter.getProductIndex();
            if (index >= 0) {
                binding.groupList.setSelectedPosition(index);
            }
        } else if (TextUtils.equals(actionId, "type_click_schedule")) {
            if (TextUtils.isEmpty(specialId)) return;
            Special.Schedule.Builder parser = Special.Schedule.newBuilder();
            parser.setPid(specialId);
            parser.setProgramTime(channelId);
            ProgramLoader.getInstance().loadSchedule(parser.build(), false);
        }
    }

    /**
     * Reports a close event when a product, personal or login view was open with nobody logged in.
     * Any failure there is ignored. Playback is stopped in every case before the base class hides
     * the panel.
     */
    @Override
    public boolean hideSelf() {
        try {
            if (isProductShowing() || binding.personalView.getVisibility() == View.VISIBLE || binding.loginView.getVisibility() == View.VISIBLE) {
                if (!UserSession.getInstance().isLogin()) {
                    EventReporter.getInstance().report("返回关闭");
                }
            }
        } catch (Exception ignored) {
        }
        PlaybackController.getInstance().stop();
        return super.hideSelf();
    }

    @Override
    public void initView() {
        // Needs channelAdapter from initData, and fills it before selectEntryGroup searches its
        // items.
        channelAdapter.setData(MenuFactory.buildChannelList());
        selectEntryGroup();
    }

    @Override
    public void initData() {
        PlaybackController.getInstance().register(this);
        expandedWidth = ScaleSizeUtil.getInstance().scaleWidth(330);
        collapsedWidth = ScaleSizeUtil.getInstance().scaleWidth(132);
        channelAdapter = new ChannelAdapter();
        channelAdapter.setListener(this);
        // Phones and whitelisted-signature setups hide the settings icon and indent the label by a
        // scaled 40 units instead.
        if (DeviceUtils.isPhone() || AppEnv.isWhitelistedSignature()) {
            binding.settingIcon.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) binding.settingText.getLayoutParams();
            lp.leftMargin = ScaleSizeUtil.getInstance().scaleWidth(40);
            binding.settingText.setLayoutParams(lp);
        }
        binding.groupList.setOnChildSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildSelected(ViewGroup parent, View view, int position, long id) {
                // Reacts only to selections made while the list has focus, so selections set in
                // code do not trigger a second group load.
                if (binding.groupList.hasFocus()) {
                    scheduleRefresh();
                }
            }
        });
        binding.settingButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The icon and label colour follow focus. Gaining focus cancels any pending group
                // reselect and opens the settings group in the content area.
                showHint(hasFocus ? R.drawable.ic_maincontent_set_focus : R.drawable.ic_maincontent_set_default);
                binding.settingText.setTextColor(v.getContext().getResources().getColor(hasFocus ? R.color.white : R.color.white_90));
                if (!hasFocus) return;
                MainHandler.getInstance().getHandler().removeCallbacks(reselectGroupRunnable);
                selectGroup(true, 0, true);
                binding.settingView.notifySelected();
            }
        });
        binding.settingButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled. Right enters the settings list, up wraps to
                // the last group, down jumps to the first group, and left is swallowed.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        binding.settingText.setTextColor(v.getContext().getResources().getColor(R.color.color_txt));
                        binding.settingView.requestFocus();
                        showHint(R.drawable.ic_maincontent_set_select);
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        binding.groupList.requestFocus();
                        // Wrapping upward from the settings button selects the adapter's last
                        // position, for example 7 in a list of 8 groups, and loads it straight
                        // away.
                        binding.groupList.setSelectedPosition(channelAdapter.getItemCount() - 1);
                        selectGroup(false, binding.groupList.getSelectedPosition(), true);
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        binding.groupList.requestFocus();
                        binding.groupList.setSelectedPosition(0);
                        scheduleRefresh();
                        return true;
                    }
                }
                return false;
            }
        });
        binding.regionView.setSelectListener(this);
        binding.regionView.init();
        binding.groupList.setAdapter(channelAdapter);
        binding.channelView.init();
        binding.channelView.setEmptyListener(new ChannelView.EmptyListener() {
            @Override
            public void onEmpty(boolean isEmpty) {
                // Empty-state changes are ignored unless focus is in the channel list or the group
                // list, so a background refresh cannot steal focus.
                if (!binding.channelView.hasFocus() && !binding.groupList.hasFocus()) return;
                binding.emptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                binding.emptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                // The loading tip shows only for a list with channels outside the region group.
                loading = !isEmpty && !(binding.regionLayout.getVisibility() == View.VISIBLE);
                binding.channelTip.setVisibility(loading ? View.VISIBLE : View.GONE);
                boolean isLocal = false;
                try {
                    GroupItem item = (GroupItem) channelAdapter.getItem(binding.groupList.getSelectedPosition());
                    isLocal = ChannelGroupFactory.isFavGroup(item.getGroup());
                } catch (Exception ignored) {
                }
                // Favourites get a hint on how to add a channel, and every other group gets a
                // generic not-found text. If reading the group fails, the generic text is used.
                binding.emptyText.setText(isLocal ? "频道列表上长按ok键收藏频道~" : "没有找到频道~");
                // An empty list sends focus to the group list and opens the sidebar if it is not
                // already at full width.
                if (isEmpty) {
                    binding.groupList.requestFocus();
                    if (binding.groupLayout.getWidth() != expandedWidth)
                        animateSidebar(200);
                }
            }
        });
        binding.channelView.setClickedListener(new ItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, Presenter.ViewHolder viewHolder, Object item) {
                // Clicking a channel closes the panel. hideSelf stops playback on the way out.
                hideSelf();
            }
        });
        binding.channelView.setOverStep(this);
        binding.channelView.setFocusedListener(createFocusListener());
        binding.programDateView.setOverStep(this);
        binding.programView.setOverStep(this);
        binding.programView.setItemClick(new ItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, Presenter.ViewHolder viewHolder, Object item) {
                // Clicking a program does one of three things: books or unbooks a future program,
                // plays a live one, or starts a replay once access checks pass. The channel shown
                // in the program list wins over the selected channel.
                ProgramOuterClass.Program program = binding.programView.getProgram();
                if (program == null) return;

                Channel.PinDao channel = binding.programView.getShowChannel();
                if (channel == null) {
                    channel = binding.channelView.getSelectChannel();
                }
                if (channel == null || TextUtils.isEmpty(channel.getPid())) {
                    return;
                }
                updateLoadingState();

                // Program times are seconds and server time is milliseconds. For example, a start
                // of 100 becomes 100000 ms, and a program counts as future when that is later than
                // server time.
                if (program.getStart() * 1000L > AppConfig.getInstance().getServerTime()) {
                    // book returns whether the program is now booked. Rows are refreshed either
                    // way so the booking mark updates.
                    boolean book = BookingManager.getInstance().book(channel.getPid(), channel.getBuildId(), program);
                    if (book) {
                        ToastUtil.show(getContext(), "预约成功~");
                    } else {
                        ToastUtil.show(getContext(), "已取消预约~");
                    }
                    binding.programView.refreshItems();
                    return;
                }

                if (pageListener == null) return;
                Channel.PGroup currentGroup = channelAdapter.getGroupAt(binding.groupList.getSelectedPosition());
                // A live program plays the channel live within the current group. Everything else
                // goes through the replay checks below.
                if (EpgManager.isPlaying(program)) {
                    PluginManager.triggerClick();
                    StatHelper.report("节目单-直播");
                    pageListener.playLive(channel, currentGroup);
                } else {
                    if (!ReplayChecker.canReplay(channel)) {
                        ToastUtil.show(getContext(), "当前节目不支持回看");
                        return;
                    }
                    int state = EpgManager.getInstance().getPlayState(program, channel.getPid());
                    // A play state of 1 needs a purchase. A negative state needs a login, and also
                    // a purchase when level 1 is enabled. For example, state -1 on a level-1
                    // channel sets both flags, but the gates below skip level-1 channels.
                    boolean needPurchase = state == 1 || state < 0 && ChannelHelper.isLevel1Enabled(channel);
                    boolean needLogin = state < 0;
                    boolean level1 = ChannelHelper.isLevel1Enabled(channel);
                    // With vipOnly on, a non-VIP on a channel without level 1 is stopped when a
                    // purchase is needed. Only state 1 with a recorded purchase for this channel
                    // and group gets through.
                    if (FeatureConfig.getInstance().vipOnly && !UserSession.getInstance().isVip() && !level1) {
                        if (needPurchase) {
                            if (state != 1 || !PurchaseManager.getInstance().isPurchased(channel.getPid(), currentGroup.getGId())) {
                                ToastUtil.show(getContext(), "会员专属回看");
                                binding.replayTip.showPrompt(program.getStart());
                                return;
                            }
                        }
                    }
                    // With loginOnly on, a logged-out user on a channel without level 1 is stopped
                    // when a login is needed, or for state 1 when vipOnly is off.
                    if (FeatureConfig.getInstance().loginOnly && !UserSession.getInstance().isLogin() && !level1) {
                        if (needLogin || state == 1 && !FeatureConfig.getInstance().vipOnly) {
                            ToastUtil.show(getContext(), "登录可回看");
                            binding.replayTip.showPrompt(program.getStart());
                            return;
                        }
                    }
                    EventTracker.getInstance().track("频道列表");
                    PluginManager.triggerClick();
                    // A program whose end is still ahead of server time is reported under one
                    // label, and a finished one under another.
                    StatHelper.report(program.getEnd() * 1000L > AppConfig.getInstance().getServerTime() ? "节目单-抢先看" : "节目单-回看");
                    pageListener.playReplay(channel, currentGroup, program.getStart() * 1000L);
                }
                // The program list is flagged for refresh before the panel closes, so it reloads
                // when next shown.
                binding.programView.setRefresh(true);
                hideSelf();
            }
        });

        binding.programView.setFocusCall(new ProgramView.FocusListener() {
            @Override
            public void onFocus(ProgramOuterClass.Program program) {
                // Focus on a program decides whether the replay tip shows. No program, no channel,
                // level-1 channels and channels without replay all hide it.
                if (program == null) {
                    updateChannelState(true, false);
                    return;
                }
                Channel.PinDao channel = binding.programView.getShowChannel();
                if (channel == null) channel = binding.channelView.getSelectChannel();
                if (channel == null || TextUtils.isEmpty(channel.getPid()) || ChannelHelper.isLevel1Enabled(channel) || !ReplayChecker.canReplay(channel)) {
                    updateChannelState(true, false);
                    return;
                }
                int state = EpgManager.getInstance().getPlayState(program, channel.getPid());
                // State 0 or below, or state 1 with vipOnly off, counts as open. The tip then
                // depends on the login state. For example, a logged-out user shows the tip with
                // the channel flag false.
                boolean currentPlaying = state <= 0 || state == 1 && !FeatureConfig.getInstance().vipOnly;
                if (currentPlaying) {
                    updateChannelState(UserSession.getInstance().isLogin(), ChannelHelper.isLevel1Enabled(channel));
                } else {
                    // A closed program at state 1 shows the VIP tip only to a non-VIP. Other
                    // closed states hide it.
                    if (state == 1 && !UserSession.getInstance().isVip()) {
                        updateChannelState(false, true);
                    } else {
                        updateChannelState(true, false);
                    }
                }
            }
        });
        binding.programDateView.setOnChildSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildSelected(ViewGroup parent, View view, int position, long id) {
                // Selections that come within 200 ms of each other collapse into a single program
                // reload.
                MainHandler.getInstance().getHandler().removeCallbacks(reloadProgramsRunnable);
                MainHandler.getInstance().getHandler().postDelayed(reloadProgramsRunnable, 200);
            }
        });
        binding.settingView.init();
        binding.settingView.setOverStep(this);
        binding.settingView.setSelectCall(new SettingView.SelectListener() {
            @Override
            public void onSelect(MenuEntry menuEntry) {
                // Each selection clears the key block. Only the app-reset entry sets it again, and
                // it also hides every side panel.
                blockingKeys = false;
                if (menuEntry != null && TextUtils.equals(menuEntry.getType().name(), MenuEntry.MenuType.Type_AppReset.name())) {
                    blockingKeys = true;
                    binding.settingOptionView.setVisibility(View.GONE);
                    binding.aboutView.setVisibility(View.GONE);
                    binding.selfBuildView.setShowing(false);
                    binding.personalView.setShowing(false);
                } else if (menuEntry != null && TextUtils.equals(menuEntry.getType().name(), MenuEntry.MenuType.Type_SelfBuild.name())) {
                    binding.settingOptionView.setVisibility(View.GONE);
                    binding.aboutView.setVisibility(View.GONE);
                    binding.selfBuildView.setShowing(true);
                    binding.personalView.setShowing(false);
                } else if (menuEntry != null && TextUtils.equals(menuEntry.getType().name(), MenuEntry.MenuType.Type_AboutUs.name())) {
                    binding.settingOptionView.setVisibility(View.GONE);
                    binding.aboutView.setVisibility(View.VISIBLE);
                    binding.selfBuildView.setShowing(false);
                    binding.personalView.setShowing(false);
                } else if (menuEntry != null && TextUtils.equals(menuEntry.getType().name(), MenuEntry.MenuType.Type_Personal.name())) {
                    binding.settingOptionView.setVisibility(View.GONE);
                    binding.aboutView.setVisibility(View.GONE);
                    binding.selfBuildView.setShowing(false);
                    binding.personalView.setShowing(true);
                } else {
                    binding.selfBuildView.setShowing(false);
                    binding.personalView.setShowing(false);
                    binding.settingOptionView.setVisibility(View.VISIBLE);
                    binding.aboutView.setVisibility(View.GONE);
                    binding.settingOptionView.bindEntry(menuEntry);
                }
            }
        });
        binding.settingOptionView.init();
        binding.settingOptionView.setOverStep(this);
        binding.selfBuildView.setOverStep(this);
        binding.personalView.setOverStep(this);
        binding.aboutView.setOverStep(this);
        binding.settingOptionView.setItemClick(new ItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, Presenter.ViewHolder viewHolder, Object item) {
                // Non-menu items are ignored. Each menu type applies its own change and then
                // refreshes the matching option rows.
                if (!(item instanceof MenuItem)) return;
                MenuItem menuItem = (MenuItem) item;
                MenuEntry.MenuType type = menuItem.getType();
                switch (type) {
                    case Type_DeCode:
                        DecoderMode decoderMode = menuItem.getDecoder();
                        if (decoderMode == null) return;
                        // Switches the decoder with a fixed mode argument of 1, confirms with a
                        // long toast that names the option, and redraws the decoder rows.
                        PluginManager.toggleDecoder(decoderMode, 1, true);
                        ToastUtil.showLong(getContext(), "已为您切换至：" + menuItem.getLabel());
                        binding.settingOptionView.refreshDecoder();
                        break;
                    case Type_Other:
                        binding.settingOptionView.selectOther(menuItem.getValue());
                        break;
                    case Type_Location:
                        ProRegionEntity regionEntity = menuItem.getRegion();
                        if (regionEntity == null) return;
                        AppConfig appConfig = AppConfig.getInstance();
                        // An empty region code keeps the stored one. The province becomes the
                        // parent code, or the region's own code when its parent is "CN". For
                        // example, a region with parent "X1" sets the province to "X1".
                        if (!regionEntity.getCode().isEmpty()) {
                            appConfig.setRegionCode(regionEntity.getCode());
                        }
                        if (!regionEntity.getParentCode().equals("CN")) {
                            RegionHelper.provinceCode = regionEntity.getParentCode();
                        } else {
                            RegionHelper.provinceCode = regionEntity.getCode();
                        }
                        RegionHelper.refreshRegions();
                        appConfig.setRegion(RegionHelper.provinceCode);
                        binding.settingOptionView.refreshLocation();
                        // After the location changes, the region group's channels are reloaded,
                        // but only when the adapter holds such a group.
                        int pos = channelAdapter.getRegionIndex();
                        if (pos >= 0) {
                            binding.channelView.selectItem((GroupItem) channelAdapter.getItem(pos), 0);
                        }
                        break;
                    case Type_Upgrade:
                        // The value 1009 starts an upgrade check instead of being stored as the
                        // selected value.
                        if (menuItem.getValue() == 1009) {
                            UpgradeChecker.check(new UpgradeChecker.UpgradeCallback() {
                                @Override
                                public void onResult(Upgrade.UpgradeInfo upgradeInfo) {
                                    // The dialog opens only for a result whose version code is
                                    // higher than the installed app's.
                                    if (upgradeInfo == null || upgradeInfo.getVersionCode() <= app.util.AppConfig.getAppVersionCode()) {
                                        return;
                                    }
                                    UpgradeDialog dialog = new UpgradeDialog(upgradeInfo);
                                    dialog.show(getChildFragmentManager());
                                }
                            });
                            return;
                        }
                        AppConfig.getInstance().setSelectedValue(menuItem.getValue());
                        binding.settingOptionView.refreshUpgrade();
                        break;
                }
            }
        });
        // The personal view opens its own screens through the child fragment manager. Login
        // success and logout report an event and close the panel, and a cancelled login sends
        // focus back to the first settings entry.
        binding.personalView.setFragmentManager(getChildFragmentManager());
        binding.personalView.setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess() {
                EventReporter.getInstance().report("登录成功");
                hideSelf();
            }

            @Override
            public void onLogout() {
                EventReporter.getInstance().report("退出登录");
                hideSelf();
            }

            @Override
            public void onLoginCancelled() {
                binding.settingView.requestFocus();
                binding.settingView.setSelectedPosition(0);
            }
        });
    }
}
