/*
 * Drives a TV-style browsing screen with a category column (typeGrid), a channel list, a
 * program-date strip with its program list, and a shared operateContainer that holds either the
 * product view or the special view. initData wires the adapters and listeners and must run before
 * initView, which builds the category list and calls loadChannelData to pick the first category;
 * selectGroup then chooses the product, special or ordinary layout. onKeyNavigate moves focus
 * between the columns using action codes 0 left, 1 up, 2 right and 3 down. The flags lastGroupId,
 * panelState, loading, adPath and firstLoad are shared across these methods, and two runnables
 * posted on MainHandler add 200 ms delays to category and date changes.
 */
package app.ui.maincontent2;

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
import com.qy.kktv.home.channel.PayListView;
import com.qy.kktv.home.utils.LogUtil;
import com.qy.kktv.miaokan.ui.maincontent.widget.ProgramDateView;
import com.qy.kktv.miaokan.ui.maincontent.widget.ProgramView;
import com.qy.kktv.miaokan.ui.maincontent.widget.RegionView;
import com.qy.kktv.miaokan.ui.widget.SpecialView;
import com.starry.base.entity.ProRegionEntity;
import com.starry.uicompat.scale.ScaleSizeUtil;

import ui.base.BaseBindingFragment;
import app.advert.AdManager;
import app.channel.ChannelGroupFactory;
import app.channel.ChannelHelper;
import core.channel.GroupItem;
import app.core.live.channel.ChannelGroupManager;
import core.config.AppConfig;
import core.page.ChannelGroupHolder;
import core.member.MemberManager;
import core.purchase.PurchaseManager;
import core.stat.StatHelper;
import core.special.SpecialConfig;
import core.account.EventTracker;
import core.account.UserSession;
import app.util.EventReporter;
import core.util.AdHelper;
import app.util.FeatureConfig;
import core.util.MainHandler;
import app.util.DeviceUtils;
import core.util.BackgroundLoader;
import core.util.PlaybackController;
import core.util.EpgManager;
import core.util.RegionHelper;
import app.util.SessionManager;
import core.util.ToastUtil;
import app.databinding.AudioVisualMainContentBinding;
import app.ui.main.adapter.ChannelAdapter;
import app.settings.menu.MenuFactory;
import app.ui.special.ProgramLoader;
import app.ui.special.presenter.SpecialPresenter;
import app.base.listener.ItemClickListener;
import app.base.listener.ChannelFocusListener;
import app.base.listener.OverStepListener;
import app.helper.BookingManager;
import app.helper.ReplayChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 主内容页面
 */
public class MainContentFragment extends BaseBindingFragment<AudioVisualMainContentBinding> implements OverStepListener, RegionView.RegionListener, SpecialPresenter.SpecialKeyCallback {
    /**
     * 一级分类的适配器
     */
    public ChannelAdapter groupAdapter;
    /**
     * 选择分类
     */
    public final Runnable selectRunnable = new Runnable() {
        // Reads the grid's selection when it runs, not when it is posted, so the category the user
        // ends on after 200 ms of scrolling is the one selected. Only settleSelectionNow posts it,
        // for product and special categories; onReset, applyRegion and the next settleSelectionNow
        // cancel it. Passing (false, false) to updateChannelVisibility hides the login view and
        // the self-built channel panel.
        @Override
        public void run() {
            final int position = binding.typeGrid.getSelectedPosition();
            //选择该分类
            selectGroup(position);

            //显示频道列表
            updateChannelVisibility(false, false);
        }
    };

    /**
     * Posted 200 ms after each child selection on the date strip. It loads programs only if the
     * strip still has focus and is visible, so dates skipped during fast scrolling, or a strip the
     * user has already left, start no request.
     */
    public final Runnable focusCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (binding.programDateView.hasFocus() && binding.programDateView.getVisibility() == View.VISIBLE) {
                //更新播放器状态
                updatePlayerState();
                loadPrograms(0);
            }
        }
    };
    /**
     * 配置的广告地址，有这个地址的话，直接定位打开该页面
     */
    public String adPath;
    /**
     * Created lazily by the first product-category selection and reused after that;
     * clearProductView empties it rather than dropping it.
     */
    public PayListView productView;

    /**
     * 第一次加载数据
     */
    public boolean firstLoad;

    /**
     * 最后一次切换的分类
     */
    public String lastGroupId = "";
    /**
     * Both widths stay 0 until initData scales them (240 and 60 design units); while expandedWidth
     * is 0, loadChannelData skips setting the width directly.
     */
    public int expandedWidth = 0;
    public int collapsedWidth = 0;

    /**
     * Cancels any pending delayed category selection so it cannot fire against a reset page.
     */
    @Override
    public void onReset() {
        super.onReset();
        MainHandler.getInstance().getHandler().removeCallbacks(selectRunnable);
    }

    @Override
    public void onVisibilityChanged(final boolean isVisibilityToUser) {
        // When the page is hidden, the program list is marked for refresh so it reloads on the
        // next showing.
        if (!isVisibilityToUser) {
            binding.programView.setRefresh(true);
        }
        if (groupAdapter != null) {
            int position = binding.typeGrid.getSelectedPosition();
            // The selected item is read before the list is rebuilt below, and its group is
            // refreshed by id from ChannelGroupManager.
            final GroupItem item = (GroupItem) groupAdapter.getItem(position);
            // The product category is skipped, so its pay list is not rebuilt. Every other
            // category gets a fresh group for the same id and is reselected into the channel list
            // with 0 as the second argument.
            if (item != null && item.getGroup() != null) {
                final Channel.PGroup group = item.getGroup();
                //产品分类不刷新频道列表
                if (!TextUtils.equals(group.getGId(), "ID_GROUP_PRODUCT")) {
                    item.setGroup(ChannelGroupManager.getInstance().getGroupById(group.getGId()));
                    binding.channelView.selectItem(item, 0);
                    binding.channelView.requestLayout();
                }
            }
            // The grid data is rebuilt only after the reselect above. The item read before this
            // line comes from the old list.
            groupAdapter.setData(MenuFactory.buildChannelList());
        }
        // The program list reloads only if it was already open, so a collapsed program column
        // makes no request.
        if (binding.programView.getVisibility() == View.VISIBLE) {
            binding.programView.reload();
        }

        //更新播放器状态
        updatePlayerState();
    }

    @Override
    public void onLoadData() {
        //刷新频道~
        binding.channelView.reload();
    }
    /**
     * Back handling: an open special view is exited first; otherwise focus returns to the category
     * column.
     */
    @Override
    public void onRefresh() {
        //特色页显示时返回，否则焦点回到分类
        if (isSpecialShowing()) {
            specialView.exit();
        } else {
            binding.typeGrid.requestFocus();
        }
    }

    //region 单三频
    public int panelState = -2;

    /**
     * 设置面板显示或隐藏
     * @param isShowPanel true显示面板，false显示分类列表
     */
    public final void setPanelVisibility(boolean isShowPanel) {
        // tipType and typeGrid are kept mutually exclusive: exactly one of them is visible for
        // either argument.
        binding.tipType.setVisibility(isShowPanel ? View.GONE : View.VISIBLE);
        binding.typeGrid.setVisibility(isShowPanel ? View.VISIBLE : View.GONE);
    }

    /**
     * 展开或收起分类栏的宽度动画
     * @param delayMillis 动画时长
     * @return true 宽度变化了 false 宽度没变化
     */
    public final boolean animateTypePanel(long delayMillis) {
        // The panel expands only in the three-column state, where the channel list and the program
        // tip are both visible. Opening the program dates sets programTip to GONE, so the same
        // call then collapses the panel to collapsedWidth.
        final boolean showPanel = binding.channelView.getVisibility() == View.VISIBLE && binding.programTip.getVisibility() == View.VISIBLE;
        int targetWidth = showPanel
                ? expandedWidth
                : collapsedWidth;

        // Returns false when nothing needs animating. loadChannelData and the empty-list handler
        // rely on this: loadChannelData calls groupAdapter.setFocused(true) itself when false
        // comes back.
        if (targetWidth == binding.containerType.getWidth()) {
            return false;
        }

        // Visibilities switch at once at the start. setPanelVisibility applies the same values
        // again when the animation stops, so the end state holds even if the animation is cut
        // short.
        binding.tipType.setVisibility(showPanel ? View.GONE : View.VISIBLE);
        binding.typeGrid.setVisibility(showPanel ? View.VISIBLE : View.GONE);

        binding.channelContainer.setVisibility(showPanel ? View.VISIBLE : View.GONE);

        binding.containerType.clearAnimation();
        binding.containerType.setBackgroundResource(showPanel ? R.drawable.bg_maincontent_typeadv : R.drawable.bg_maincontent_typeadv_hide);

        // On TV boxes the width jumps straight to the target and the method still reports a
        // change.
        if (DeviceUtils.isTvBox()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.containerType.getLayoutParams();
            params.width = targetWidth;
            binding.containerType.setLayoutParams(params);
            setPanelVisibility(showPanel);
            return true;
        }

        // The animation starts from the opposite width, not from the current one. For example,
        // expanding animates from collapsedWidth to expandedWidth (60 to 240 before scaling), even
        // if a previous animation left the container partway.
        ValueAnimator alphaAnimator = ValueAnimator.ofInt(showPanel ? collapsedWidth : expandedWidth, targetWidth);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.containerType.getLayoutParams();
                params.width = (int) valueAnimator.getAnimatedValue();
                binding.containerType.setLayoutParams(params);
            }
        });

        // Both cancel and end apply the final visibility, so a cancelled animation leaves the same
        // visibility state as a finished one.
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                setPanelVisibility(showPanel);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setPanelVisibility(showPanel);
            }
        });

        // Callers pass 1 for an effectively instant change and 200 for a visible slide.
        alphaAnimator.setDuration(delayMillis);
        alphaAnimator.start();
        return true;
    }

    @Override
    public AudioVisualMainContentBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // attachToParent is false because the fragment framework attaches the returned root
        // itself.
        return AudioVisualMainContentBinding.inflate(inflater,container,false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Passing null for both the fragment manager and the path empties the product view. This is
     * used when leaving the product category or hiding the page.
     */
    public final void clearProductView(){
        if(productView != null){
            productView.load(null,null);
        }
    }

    //endregion

    /**
     * hidden改变了
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Clearing lastGroupId stops selectGroup from skipping the product or special category as
        // a repeat after the page returns. Setting panelState to -1 makes the next product (1) or
        // ordinary (0) background call repaint.
        lastGroupId = "";
        panelState = -1;
        if(!hidden){
            // A region change since the last showing rebuilds the whole category list through
            // initView. Otherwise only the selection is re-resolved. The flag is cleared either
            // way.
            if (RegionHelper.regionChanged) {
                initView();
            } else {
                loadChannelData();
            }
            RegionHelper.regionChanged = false;
        }else {
            //隐藏了，暂停播放器，恢复节目单面板
            PlaybackController.getInstance().stop();
            // Hiding also removes the program QR code and restores the default program background,
            // so the next showing starts without it.
            updateProgramPanel(true,false);
            clearProductView();
            if(productView instanceof PayListView){
                ((PayListView) productView).onHidden();
            }
        }
    }

    /**
     * With hideQr false, the QR view is bound to the selected channel's pid, or to an empty id
     * when no channel is selected. It is told to show the login variant only when isLoginQr and
     * vipOnly are both true.
     */
    public final void updateProgramPanel(boolean hideQr, boolean isLoginQr) {
        if (hideQr) {
            //隐藏二维码
            binding.programContainer.setBackgroundResource(R.drawable.bg_maincontent_program);
            binding.programQrView.hide();
        } else {
            binding.programContainer.setBackgroundResource(R.drawable.bg_maincontent_program_view);
            final Channel.PinDao channel = binding.channelView.getSelectChannel();
            binding.programQrView.setChannelId(channel == null ? "" : channel.getPid());
            binding.programQrView.show(isLoginQr && FeatureConfig.getInstance().vipOnly);
        }
    }

    /**
     * 加载频道
     */
    public final void loadChannelData() {
        // Chooses the starting category in this order: the product category when a launch ad is
        // pending, then the configured group, then a category ChannelGroupFactory.isCctvGroup
        // accepts, then the grid's current selection. Each later search runs only while position
        // is still negative.
        BackgroundLoader.setBackgroundRes(getContext(), R.drawable.bg_maincontent, binding.rootLayout);
        //广告位
        final Advertisement.Ad ad = AdHelper.getInstance(context).getAd();
        // The ad is read and then cleared straight away, so it steers only this one load.
        AdHelper.getInstance(context).clear();
        firstLoad = true;
        //分组
        final int size = groupAdapter.getItemCount();
        //如果配置了广告id，默认显示该分类
        int position = -1;
        // An ad sets the playing code and entrySource, and stores adPath, which selectGroup uses
        // once when the product category is selected.
        if(ad != null){
            SessionManager.getInstance().setPlayingCode(ad.getCode());
            //有广告时，查找产品分类
            for (int i = 0; i < size; i++) {
                final Object item = groupAdapter.getItem(i);
                if (item instanceof GroupItem && TextUtils.equals(((GroupItem) item).getGroup().getGId(), "ID_GROUP_PRODUCT")) {
                    //找到了产品分类
                    position = i;
                    break;
                }
            }
            entrySource = "splash_"+ad.getCode() ;
            adPath = AdManager.getInstance().getProductCode(ad);
        }
        //index 找配置的分类
        if (group != null && position < 0) {
            for (int i = 0; i < size; i++) {
                final Object item = groupAdapter.getItem(i);
                if (item instanceof GroupItem) {
                    // A non-empty configured id is matched by id alone. Only when the id is empty
                    // is the name compared, and an empty name matches nothing. For example, id ""
                    // with name "A" matches the category named "A", whatever its id.
                    boolean eachGroup = !TextUtils.isEmpty(group.getGId()) ? TextUtils.equals(((GroupItem) item).getGroup().getGId(), group.getGId()) : !TextUtils.isEmpty(group.getGName()) && TextUtils.equals(((GroupItem) item).getGroup().getGName(), group.getGName());
                    if (eachGroup) {
                        //找到了分类
                        position = i;
                        break;
                    }
                }
            }
        }
        //找央视频道
        if (position < 0) {
            for (int i = 0; i < size; i++) {
                final Object item = groupAdapter.getItem(i);
                if (item instanceof GroupItem && ChannelGroupFactory.isCctvGroup(((GroupItem) item).getGroup())) {
                    //找到了央视频道分类
                    position = i;
                    break;
                }
            }
        }
        //没找到，当前分组
        if (position < 0) {
            position = binding.typeGrid.getSelectedPosition();
        }

        //设置选中的分类
        if(position != binding.typeGrid.getSelectedPosition()){
            groupAdapter.unselect(binding.typeGrid.getSelectedPosition());
        }
        binding.typeGrid.setSelectedPosition(position);

        //直接设置展开宽度，不使用动画
        if(expandedWidth>0){
            setPanelVisibility(true);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.containerType.getLayoutParams();
            layoutParams.width = expandedWidth;
            binding.containerType.setLayoutParams(layoutParams);
        }

        // selectGroup runs before showChannelPanel, so the program column always ends in its tip
        // state even if the category was already selected.
        selectGroup(position);

        showChannelPanel();

        //如果没有频道，不能选中频道
        if(binding.channelEmpty.getVisibility() == View.VISIBLE){
            binding.typeGrid.requestFocus();
            if(!animateTypePanel(1)){
                groupAdapter.setFocused(true);
            }
            return;
        }
        //选中的频道
        int channelPosition = binding.channelView.getSelectedPosition();
        // A negative position means the channel list has no selection; the last remembered channel
        // position is used instead.
        if(channelPosition <0){
            channelPosition = lastChannelPosition;
        }
        binding.channelView.setSelectedPosition(channelPosition);

        // Computed now but read inside the posted runnable, so it reflects the category chosen by
        // this load.
        final boolean product =ChannelGroupFactory.isProductGroup(groupAdapter.getGroupAt(position));

        // Posting delays the focus changes until the current main-thread message finishes, after
        // selectGroup has updated the views.
        binding.typeGrid.post(new Runnable() {
            @Override
            public void run() {
                //产品分类，焦点留在分类
                if(product){
                    binding.typeGrid.requestFocus();
                } else {
                    //频道更改~
                    if(binding.channelView.getItemSize() > 0){
                        // Focus moves into the channel list only when it has items, and the
                        // category keeps its selected mark while the list has focus.
                        binding.channelView.requestFocus();
                        groupAdapter.select(binding.typeGrid.getSelectedPosition());
                    }else{
                        binding.typeGrid.requestFocus();
                    }
                }
                if(!animateTypePanel(1)){
                    //可以选择分类
                    groupAdapter.setFocused(true);
                }
            }
        });
    }

    /**
     * direct is passed unchanged to bindChannel and setPrograms: 0 for a fresh load, and -1 or 1
     * when scrollProgramDate moves one date left or right.
     */
    public final void loadPrograms(int direct) {
        if (binding.programDateView.getVisibility() != View.VISIBLE) {
            //节目单日期未显示，不加载节目单
            return;
        }
        //获取选中的频道
        final Channel.PinDao channel = binding.channelView.getSelectChannel();
        final Channel.PinDao dao = pageListener == null ? null : pageListener.getChannel();
        final long storedTime = pageListener == null ? 0: pageListener.getProgramTime();
        // The stored program time from pageListener is kept only when the selected channel shares
        // a channel number with pageListener's channel; any other channel starts at 0.
        final long programTime = ChannelHelper.isSameChannelNumber(channel,dao) ? storedTime : 0;
        binding.programView.bindChannel(channel,programTime,direct);
        //广告频道
        if(ChannelHelper.isAdChannel(channel)){
            binding.programView.setPrograms(new ArrayList<>(),direct);
            //清空节目单，显示无数据
            binding.programEmpty.setVisibility(View.VISIBLE);
            binding.programView.setVisibility(View.GONE);
            return;
        }
        final long time = binding.programDateView.getTime();
        // The request is asynchronous. The callback checks visibility again because the user may
        // have closed the date strip while it was loading, and it uses the channel captured when
        // the request was made.
        EpgManager.getInstance().requestPrograms(channel, time, new EpgManager.ProgramCallback() {
            @Override
            public void onPrograms(ProgramOuterClass.Programs programs) {
                if (binding.programDateView.getVisibility() != View.VISIBLE) {
                    //节目单时间条没显示，不刷新节目单
                    return;
                }
                List<ProgramOuterClass.Program> programList = null;
                // A null response and an empty list are treated the same: null reaches setPrograms
                // and the empty view is shown instead of the list.
                if(programs != null && programs.getProgramsList() != null && !programs.getProgramsList().isEmpty()){
                    programList = programs.getProgramsList();
                }
                binding.programView.setLastChannelId(channel.getPid());
                binding.programView.setPrograms(programList,direct);

                if(programList != null && !programList.isEmpty()){
                    //加载到数据了
                    binding.programEmpty.setVisibility(View.GONE);
                    binding.programView.setVisibility(View.VISIBLE);
                } else {
                    binding.programEmpty.setVisibility(View.VISIBLE);
                    binding.programView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 判断产品页是否显示
     */
    public final boolean isProductViewShowing() {
        return this.productView != null && productView.getVisibility() == View.VISIBLE;
    }

    /**
     * 显示节目提示，隐藏节目单
     */
    public final void showChannelPanel(){
        // Returns the right column to its tip state. Because programTip becomes visible, the next
        // animateTypePanel expands the category panel whenever the channel list is visible.
        binding.programTip.setVisibility(View.VISIBLE);
        binding.programDateView.setVisibility(View.GONE);
        binding.programView.setVisibility(View.GONE);
        binding.programEmpty.setVisibility(View.GONE);
    }

    public final void scrollProgramDate(boolean isLeft) {
        // Movement is clamped: left stops at index 0, and right stops at the last date. For
        // example, with 7 dates, right from 2 moves to 3 and right from 6 does nothing. Without an
        // adapter, only the left limit applies.
        int pos = binding.programDateView.getSelectedPosition();
        if (isLeft && pos == 0) {
            return;
        }
        if (!isLeft && binding.programDateView.getAdapter() != null && pos >= binding.programDateView.getAdapter().getItemCount() - 1) {
            return;
        }
        if (isLeft) {
            pos--;
        } else {
            pos++;
        }
        binding.programDateView.moveTo(pos);
        // The pending date check is removed so that the delayed runnable does not start a second
        // load after this direct one.
        MainHandler.getInstance().getHandler().removeCallbacks(focusCheckRunnable);
        loadPrograms(isLeft ? -1 : 1);
    }

    /**
     * 更新播放器状态：产品或特色分类暂停播放，否则恢复播放
     */
    public final void updatePlayerState() {
        // Stops playback while a product or special category is selected and resumes it for any
        // other category. With no adapter yet, it resumes. Many key, focus and click paths call
        // this to keep playback matched to the selection.
        boolean shouldPause = false;
        
        // 检查产品页是否显示（业务逻辑）
        if (groupAdapter != null) {
            int position = binding.typeGrid.getSelectedPosition();
            Channel.PGroup group = groupAdapter.getGroupAt(position);
            if (group != null && 
                (ChannelGroupFactory.isProductGroup(group) || ChannelGroupFactory.isSpecialGroup(group))) {
                shouldPause = true;
            }
        }
        
        if (shouldPause) {
            PlaybackController.getInstance().stop();
        } else {
            PlaybackController.getInstance().resume();
        }
    }
    //region 选择分类
    @Override
    public void onRegionChanged(GroupItem item, ProRegionEntity region) {
        applyRegion(item, region);
    }

    /**
     * Reloads the channel list for the chosen region. Any pending delayed category selection is
     * dropped so it cannot replace that list.
     */
    public final void applyRegion(final GroupItem item, final ProRegionEntity region) {
        binding.channelView.refreshChannels(item, region);
        MainHandler.getInstance().getHandler().removeCallbacks(selectRunnable);
    }

    /**
     * Only runs from the grid's child-selected listener while the grid has focus. For example,
     * moving onto the product category posts selectRunnable for 200 ms; moving on within that time
     * cancels it at the top of the next call.
     */
    public final void settleSelectionNow() {
        MainHandler.getInstance().getHandler().removeCallbacks(selectRunnable);
        final int position = binding.typeGrid.getSelectedPosition();
        //查找对应的分组
        final boolean immediate;
        // A position at or beyond the item count is passed straight to selectGroup, which reads
        // the item inside its own try block.
        if(position >= groupAdapter.getItemCount()){
            immediate = true;
        }else{
            final GroupItem item = (GroupItem) groupAdapter.getItem(position);
            Channel.PGroup itemGroup = item.getGroup();
            // This parses as itemGroup == null || (not product && not special). A null group or any
            // ordinary group is selected at once.
            immediate = itemGroup == null || !TextUtils.equals(itemGroup.getGId(), "ID_GROUP_PRODUCT") && !TextUtils.equals(itemGroup.getGId(),"ID_GROUP_SPECIAL");
        }
        
        if (immediate) {
            //立即执行选择逻辑
            selectGroup(position);

            //显示频道列表
            updateChannelVisibility(false, false);
        } else {
            // 产品、特色分类延时200ms再选择
            MainHandler.getInstance().getHandler().postDelayed(selectRunnable, 200);
        }
    }

    /**
     * Sets up one of three layouts: product pay list, special page, or a channel list (ordinary or
     * by region). The whole body is guarded, and any exception is logged and ignored.
     */
    public final void selectGroup(final int position) {
        //获取item
        try {
            final GroupItem item = (GroupItem) groupAdapter.getItem(position);
            // With no item or no group, the page falls back to the default background, an empty
            // product view and a visible channel container.
            if (item == null || item.getGroup() == null) {
                BackgroundLoader.setBackgroundRes(getContext(), R.drawable.bg_maincontent, binding.rootLayout);
                clearProductView();
                binding.channelContainer.setVisibility(View.VISIBLE);
                return;
            }
            //处理选择
            binding.loginView.hide();
            Channel.PGroup group = item.getGroup();

            updatePlayerState();

            // loading is cleared here and set to true only by the ordinary non-region branch.
            // updateChannelVisibility and the empty listener use it to decide whether the program
            // column shows.
            loading = false;
            if (TextUtils.equals(group.getGId(), "ID_GROUP_PRODUCT")) {
                //避免点击分类，重复刷新
                if (TextUtils.equals(lastGroupId, group.getGId())) {
                    return;
                }
                lastGroupId = group.getGId();
                // adPath is copied and then cleared, so it is used at most once. The pending text
                // is consumed on every product selection but used only when adPath is empty. For
                // example, after a launch ad the ad's product code loads; on a later visit the
                // pending text is used instead.
                String adPath = this.adPath;
                //广告地址只使用一次
                this.adPath = "";
                String pendingText = AdManager.getInstance().consumePendingText();
                if (TextUtils.isEmpty(adPath)) {
                    //没有广告地址，使用该地址
                    adPath = pendingText;
                }
                //当前选中分类是产品分类，没焦点时，手动设置焦点
                try {
                    if (ChannelGroupFactory.isProductGroup(((GroupItem) groupAdapter.getItem(binding.typeGrid.getSelectedPosition())).getGroup()) && !binding.typeGrid.hasFocus()) {
                        binding.typeGrid.requestFocus();
                    }
                } catch (Exception ignored) {
                }
                //产品页面了，地域选择隐藏
                binding.flRegion.setVisibility(View.GONE);
                //会员背景图
                Product.MemberPage memberPage = MemberManager.getInstance().getMemberPage();
                // Without a member page, the url is null, so showBackground takes its
                // default-background branch.
                showBackground(true, false, memberPage != null ? memberPage.getBgImg() : null, R.drawable.bg_maincontent_channeladv_overlap, false);
                SessionManager.getInstance().clear();
                //隐藏特色页
                showSpecialView(false);
                if(productView == null){
                    productView = new PayListView(getContext());
                }
                // operateContainer is emptied before adding, so the product view and the special
                // view are never attached together.
                binding.operateContainer.removeAllViews();
                binding.operateContainer.addView(productView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                productView.setOverStep(this);
                productView.load(getChildFragmentManager(), adPath);
            } else if (TextUtils.equals(group.getGId(), "ID_GROUP_SPECIAL")) {
                //避免点击分类，重复刷新
                if (TextUtils.equals(lastGroupId, group.getGId())) {
                    return;
                }
                lastGroupId = group.getGId();
                //当前选中分类是特殊分类，没焦点时，手动设置焦点
                try {
                    if (ChannelGroupFactory.isSpecialGroup(((GroupItem) groupAdapter.getItem(binding.typeGrid.getSelectedPosition())).getGroup()) && !binding.typeGrid.hasFocus()) {
                        binding.typeGrid.requestFocus();
                    }
                } catch (Exception ignored) {
                }
                //地域选择隐藏
                binding.flRegion.setVisibility(View.GONE);
                //特色页背景
                showBackground(false,true, SpecialConfig.getInstance().specialBgUrl, R.drawable.bg_maincontent_special, true);
                showSpecialView(true);
            } else {
                // An empty url with state 0 restores the default background and shows the category
                // strip decoration.
                showBackground(false,false,"",0,true);
                // lastGroupId is read before it is overwritten further down, so this report fires
                // only when leaving the product category while logged out.
                if (TextUtils.equals(lastGroupId, "ID_GROUP_PRODUCT") && !UserSession.getInstance().isLogin()) {
                    EventReporter.getInstance().report("切换分类");
                }
                //选择了其他的分类
                clearProductView();
                lastGroupId = group.getGId();
                //隐藏特色页
                showSpecialView(false);
                // For the all-local category, the region picker replaces the program column, so
                // the program tip, program container and empty view are hidden.
                if (group.getGId().equals("ID_GROUP_alllocal")) {
                    //选择地域 选择对应的频道列表
                    binding.flRegion.setVisibility(View.VISIBLE);
                    binding.channelView.setVisibility(View.VISIBLE);
                    binding.programTip.setVisibility(View.GONE);
                    binding.programContainer.setVisibility(View.GONE);
                    binding.channelEmpty.setVisibility(View.GONE);

                    // Only the first selection after loadChannelData positions the region picker
                    // at the area of pageListener's current channel; later selections start from
                    // region 0.
                    int regionPos = 0;
                    final String area = pageListener == null || pageListener.getChannel() == null ? null : pageListener.getChannel().getArea();
                    if (firstLoad) {
                        //首次加载！设置为当前频道的！
                        regionPos = RegionHelper.indexOf(area);
                    }
                    final int regionPosition = regionPos;
                    binding.regionView.setSelection(regionPosition, firstLoad);
                    if (groupAdapter != null) {
                        //设置频道显示
                        binding.regionView.bindGroup((GroupItem) groupAdapter.getItem(position), 0);
                        binding.channelView.refreshChannels((GroupItem) groupAdapter.getItem(position), RegionHelper.getRegionEntity(regionPosition));
                    }
                } else {
                    binding.programTip.setVisibility(View.VISIBLE);
                    binding.flRegion.setVisibility(View.GONE);
                    binding.channelView.setVisibility(View.VISIBLE);
                    binding.programContainer.setVisibility(View.VISIBLE);
                    binding.channelEmpty.setVisibility(View.GONE);
                    // loading is true only here, so only ordinary categories can show the program
                    // container.
                    loading = true;
                    if (groupAdapter != null) {
                        binding.channelView.selectItem((GroupItem) groupAdapter.getItem(position), 0);
                    }
                }
                // firstLoad is cleared only after an ordinary category, so product or special
                // selections leave it set for the next ordinary one.
                firstLoad = false;
                binding.rootLayout.requestLayout();
            }
        } catch (Exception e) {
            LogUtil.printstackEx(e);
        }
    }

    /**
     * 设置背景
     *
     * @param url
     */
    public final void showBackground(boolean isProduct,boolean isSpecial,String url, int defaultRes, boolean needTypeAdv) {
        // Maps the layout to a state: 1 product, -1 special, 0 other. It returns early when the
        // state has not changed, so product to product does nothing, while product to ordinary (1
        // to 0) repaints. defaultRes is only used when a url is given.
        int state;
        if(isProduct){
            state = 1;
        } else if(isSpecial){
            state = -1;
        } else {
            state = 0;
        }
        if (panelState == state) {
            return;
        }
        panelState = state;
        // A remote background takes over the page: the category strip loses its drawable, and the
        // channel and program containers and the self-built panel are hidden. An empty url brings
        // the channel container back.
        if (!TextUtils.isEmpty(url)) {
            //显示下载的背景图
            BackgroundLoader.loadBackground(getContext(), url, defaultRes, binding.rootLayout);
            binding.containerType.setBackgroundResource(0);
            binding.channelContainer.setVisibility(View.GONE);
            binding.programContainer.setVisibility(View.GONE);
            //隐藏制作频道
            binding.selfBuildAdv.setShowing(false);
        } else {
            BackgroundLoader.setBackgroundRes(getContext(), R.drawable.bg_maincontent, binding.rootLayout);
            binding.containerType.setBackgroundResource(needTypeAdv ? R.drawable.bg_maincontent_typeadv : R.drawable.bg_maincontent_typeadv_hide);
            binding.channelContainer.setVisibility(View.VISIBLE);
        }
    }

    //endregion

    /**
     * 更新频道列表的布局
     *
     * @param isSelfBuild
     * @param showLogin
     */
    public final void updateChannelVisibility(boolean isSelfBuild, boolean showLogin) {
        // Skips the update when the self-built panel is already showing and is requested again.
        if (binding.selfBuildAdv.getVisibility() == View.VISIBLE && isSelfBuild){
            // 已经是自建频道且切换到自建频道，不需要更新
            return;
        }
        // The login view pauses playback and hides the program column. Its callback restores the
        // column only after a successful login.
        if(showLogin) {
            binding.loginView.show();
            //显示登录界面
            PlaybackController.getInstance().stop();
            binding.loginView.setCommonResultCallBack(isLogin -> {
                updateCornerVisibility(isLogin);
            });
            //隐藏节目单区域
            binding.programContainer.setVisibility(View.GONE);
        } else {
            // When leaving a visible login view, playback is recomputed first, because showing the
            // login view stopped it.
            if(binding.loginView.getVisibility() == View.VISIBLE){
                updatePlayerState();
            }
            binding.loginView.hide();
            // The program container shows only for ordinary channels in a loaded list; self-built
            // channels and product, special or region states hide it.
            if(isSelfBuild || !loading){
                binding.programContainer.setVisibility(View.GONE);
            }else{
                binding.programContainer.setVisibility(View.VISIBLE);
            }
        }
        binding.selfBuildAdv.setShowing(isSelfBuild);
    }

    /**
     * 登录结果回调，登录成功后恢复节目单区域
     */
    private void updateCornerVisibility(boolean isLogin) {
        // A failed login leaves the program column hidden.
        if (isLogin) {
            binding.programContainer.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    //region 点特色
    public SpecialView specialView;
    /**
     * The special view is created once and re-added on each show, because the product view may
     * have taken operateContainer in the meantime. Hiding leaves it attached.
     */
    public final void showSpecialView(boolean isShow) {
        if (isShow) {
            if (specialView == null) {
                specialView = new SpecialView(binding.operateContainer.getContext());
                specialView.setOverStep(this);
                specialView.setSpecialKeyCall(this);
            }
            binding.operateContainer.removeAllViews();
            binding.operateContainer.addView(specialView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            specialView.show();
        } else if (specialView != null) {
            specialView.hide();
        }
    }
    public final boolean isSpecialShowing() {
        return specialView != null && specialView.getVisibility() == View.VISIBLE;
    }
    //endregion

    /**
     *  焦点从区域进入分类 / 分类进入节目单
     */
    @Override
    public boolean onKeyNavigate(View view, Presenter.ViewHolder viewHolder, int action) {
        //更新播放器状态 - 所有按键操作都可能导致状态变化
        updatePlayerState();
        
        // Left, in priority order: from the channel list to the region picker or the categories;
        // from the product edge or the special page to the categories; from the date strip back to
        // the channel list, collapsing the program column; from the self-built panel to the
        // channel list; from the program list to the date strip.
        if(action == 0){//左键
            if(binding.channelView.hasFocus()){
                if(binding.flRegion.getVisibility() == View.VISIBLE){
                    binding.regionView.requestFocus();
                    return true;
                }
                //制作频道
                if(binding.selfBuildAdv.getVisibility() == View.VISIBLE){
                    updateChannelVisibility(false,false);
                }
                binding.typeGrid.requestFocus();//切换焦点
                binding.channelView.clearFocusState();
                return true;
            }
            // PayListView 左键处理
            PayListView productView = this.productView;
            if(productView != null && productView.isAtEdge()){
                // 产品焦点在右侧，按左键返回分类列表
                binding.typeGrid.requestFocus();
                return true;
            }
            // 特色页有焦点，回到分类列表
            if(isSpecialShowing()&& specialView.hasFocus()){
                binding.typeGrid.requestFocus();
                return true;
            }
            if (binding.programDateView.hasFocus()) {
                // The pending date check is cancelled so that leaving the strip within 200 ms does
                // not start a load.
                MainHandler.getInstance().getHandler().removeCallbacks(focusCheckRunnable);
                binding.channelView.requestFocus();
                updateProgramPanel(true, false);
                showChannelPanel();
                animateTypePanel(200);
                return true;
            }
            if(binding.selfBuildAdv.hasFocusInside()){
                binding.channelView.requestFocus();
                return true;
            }
            if (binding.programView.hasFocus()) {
                binding.programDateView.requestFocus();
                updateProgramPanel(true, false);
                return true;
            }
        }else if(action == 2){//右键

            // Right from the categories goes to the region picker, the product view, the special
            // page or the channel list. It is consumed even when no target exists.
            if(binding.typeGrid.hasFocus()){
                if(binding.flRegion.getVisibility() == View.VISIBLE){
                    binding.regionView.requestFocus();
                    binding.typeGrid.post(new Runnable() {
                        @Override
                        public void run() {
                            groupAdapter.select(binding.typeGrid.getSelectedPosition());
                        }
                    });
                    return true;
                }
                // PayListView 右键处理
                if(isProductViewShowing()){
                    try {
                        // 检查当前选中分类是否为产品分类
                        if (ChannelGroupFactory.isProductGroup(((GroupItem) groupAdapter.getItem(binding.typeGrid.getSelectedPosition())).getGroup())) {
                            this.productView.request();
                            return true;
                        }
                    } catch (Exception ignored) {
                    }
                }
                if(isSpecialShowing()){
                    specialView.exit();
                    return true;
                }
                //三频，进入频道列表
                if(binding.channelView.getChildCount()>0 && binding.channelEmpty.getVisibility() != View.VISIBLE){
                    binding.channelView.requestFocus();
                    animateTypePanel(200);
                    binding.typeGrid.post(new Runnable() {
                        @Override
                        public void run() {
                            //分类选中状态
                            groupAdapter.select(binding.typeGrid.getSelectedPosition());
                        }
                    });
                }
                return true;
            }

            if(binding.channelView.hasFocus()){
                // 地域和登录界面显示时不展开节目单
                if(binding.flRegion.getVisibility() != View.VISIBLE && binding.loginView.getVisibility() != View.VISIBLE){
                    //制作频道
                    if(binding.selfBuildAdv.getVisibility() == View.VISIBLE){
                        binding.selfBuildAdv.focusFirst();
                        return true;
                    }
                    //三频，展开节目单
                    binding.programTip.setVisibility(View.GONE);
                    binding.programDateView.setVisibility(View.VISIBLE);
                    binding.programDateView.requestFocus();
                    binding.channelView.clearFocusState();
                    //正在播放的频道，才开对应的节目单

                    if(!ChannelHelper.isSameChannel(binding.channelView.getSelectChannel(), ChannelGroupHolder.playingChannel)){
                        binding.programDateView.selectTime(0);
                    }else{
                        binding.programDateView.selectTime(pageListener == null?0:pageListener.getProgramTime());
                    }

                    //加载节目单
                    MainHandler.getInstance().getHandler().removeCallbacks(focusCheckRunnable);
                    loadPrograms(0);
                    animateTypePanel(200);
                }
                return true;
            }

            // Focus moves into the program list only if it holds entries for the selected channel.
            // A placeholder pid is passed when no channel is selected.
            if (binding.programDateView.hasFocus()&&binding.programView.getVisibility() == View.VISIBLE) {
                final Channel.PinDao channel = binding.channelView.getSelectChannel();
                String pid = channel == null ? "x" : channel.getPid();
                boolean hasChannel = binding.programView.hasMatch(pid);
                if (hasChannel) {
                    binding.programView.requestFocus();
                    binding.programDateView.markSelected();
                }
                return true;
            }
        }else if(action == 3){//下键
            //频道列表 按下键,是切换分类的，保持焦点在当前Item
            if(binding.channelView.hasFocus()){
                // Down in the channel list first tries to move inside the list. Only if that fails
                // does it switch to the next category, keeping focus in the list and stopping at
                // the last category.
                if (binding.channelView.moveDownInner()) {
                    return true;
                }
                int curPosition = binding.typeGrid.getSelectedPosition();
                int newPosition = curPosition + 1;
                if (newPosition >= groupAdapter.getItemCount()) {
                    return true;
                }
                // The category changes without selectGroup: the adapter marks, grid position and
                // channel list are set directly. The grid's child-selected listener ignores this
                // because the grid does not have focus.
                groupAdapter.unselect(curPosition);
                groupAdapter.select(newPosition);
                binding.typeGrid.setSelectedPosition(newPosition);
                final GroupItem item = (GroupItem) groupAdapter.getItem(newPosition);
                // The all-local category always opens at region 0 here. Other categories are
                // reselected with direction 1.
                if (ChannelGroupFactory.isAllLocalGroup(item.getGroup())) {
                    binding.flRegion.setVisibility(View.VISIBLE);
                    binding.regionView.setSelection(0, true);
                    binding.channelView.refreshChannels(item, RegionHelper.REGIONS.get(0));
                } else {
                    binding.flRegion.setVisibility(View.GONE);
                    binding.channelView.selectItem(item, 1);
                }
                return true;
            } else if (binding.programView.hasFocus()) {
                // In the program list, down moves the date strip one step right; up moves it one
                // step left.
                scrollProgramDate(false);
                return true;
            }
            //频道列表 按上，是切换分类的，保持焦点在当前Item
        }else if(action == 1){//上键
            if(binding.channelView.hasFocus()){
                if (binding.channelView.moveDownInner()) {
                    return true;
                }
                // Up mirrors down with direction -1, and stops at the first category.
                int curPosition = binding.typeGrid.getSelectedPosition();
                int newPosition = curPosition - 1;
                if (newPosition < 0) {
                    return true;
                }
                groupAdapter.unselect(curPosition);
                groupAdapter.select(newPosition);
                binding.typeGrid.setSelectedPosition(newPosition);
                final GroupItem item = (GroupItem) groupAdapter.getItem(newPosition);
                if (ChannelGroupFactory.isAllLocalGroup(item.getGroup())) {
                    binding.flRegion.setVisibility(View.VISIBLE);
                    binding.regionView.setSelection(0, true);
                    binding.channelView.refreshChannels(item, RegionHelper.REGIONS.get(0));
                } else {
                    binding.flRegion.setVisibility(View.GONE);
                    binding.channelView.selectItem(item, -1);
                }
                return true;
            } else if (binding.programView.hasFocus()) {
                scrollProgramDate(true);
                return true;
            }
        }
        // Unhandled keys return false so the caller applies its default handling.
        return false;
    }

    /**
     * 焦点回到分类列表或频道列表
     */
    @Override
    public void onFocusSwitch(boolean toTypeList) {
        if (toTypeList) {
            binding.typeGrid.requestFocus();
        } else {
            binding.channelView.requestFocus();
        }
    }

    @Override
    public boolean hideSelf() {
        //关闭页面的时候埋一个点
        try {
            // Reports a close event only when a logged-out user leaves from the product or login
            // view. Any failure is ignored so closing always proceeds.
            if( ((this.productView!=null&&this.productView.getVisibility()==View.VISIBLE) || this.binding.loginView.getVisibility() == View.VISIBLE) && !UserSession.getInstance().isLogin()){
                EventReporter.getInstance().report("返回关闭");
            }
        } catch (Exception ignored) {
        }
        // Playback stops before the base class hides the page.
        PlaybackController.getInstance().stop();
        return super.hideSelf();
    }

    /**
     * 初始化数据
     */
    @Override
    public void initView() {
        //组合Channel列表， 设置分类的名称
        groupAdapter.setData(MenuFactory.buildChannelList());
        //加载频道数据
        loadChannelData();
    }

    /**
     * Must run before initView and loadChannelData: it creates groupAdapter and the panel widths
     * that they use.
     */
    @Override
    public void initData() {
        //添加播放器监听
        PlaybackController.getInstance().register(this);
        //分类栏展开和收起的宽度
        expandedWidth = ScaleSizeUtil.getInstance().scaleWidth(240);
        collapsedWidth = ScaleSizeUtil.getInstance().scaleWidth(60);
        //设置分类
        groupAdapter = new ChannelAdapter();
        groupAdapter.setListener(this);
        // Selection settles only while the grid has focus, so programmatic moves made while focus
        // is elsewhere do not trigger selectGroup.
        binding.typeGrid.setOnChildSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildSelected(ViewGroup parent, View view, int position, long id) {
                //选择item，直接执行选择逻辑
                if (binding.typeGrid.hasFocus()) {
                    settleSelectionNow();
                }
            }
        });
        binding.typeGrid.setAdapter(groupAdapter);
        //初始化频道组件
        binding.channelView.init();
        //区域点击
        binding.regionView.setSelectListener(this);
        //初始化区域组件
        binding.regionView.init();
        //频道列表为空时的显示
        binding.channelView.setEmptyListener(new ChannelView.EmptyListener() {
            @Override
            public void onEmpty(boolean isEmpty) {
                // Empty-state changes are ignored unless focus is in the category or channel
                // column.
                final boolean check = binding.channelView.hasFocus() || binding.typeGrid.hasFocus();
                if (!check) {
                    //焦点不在该页，不显示
                    return;
                }
                binding.channelEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                binding.channelEmptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                // loading becomes true only for a non-empty list outside region mode. That value
                // also sets the program container's visibility and picks the channel background.
                loading = !isEmpty && binding.flRegion.getVisibility() != View.VISIBLE;
                binding.programContainer.setVisibility(loading ? View.VISIBLE : View.GONE);
                binding.channelContainer.setBackgroundResource(isEmpty || !loading ? R.drawable.bg_maincontent_channeladv_empty : R.drawable.bg_maincontent_channeladv);
                boolean isFav =false;
                try {
                    isFav = ChannelGroupFactory.isFavGroup(((GroupItem) groupAdapter.getItem(binding.typeGrid.getSelectedPosition())).getGroup());
                }catch (Exception ignored){}
                binding.channelEmptyText.setText(isFav?"暂无收藏\n选中频道长按【OK】键收藏":"没有找到频道~");
                //频道列表没了 ，焦点放到类型列表
                if (isEmpty) {
                    // In the favourites category, the empty notice briefly takes focus before the
                    // category column takes it 100 ms later. Other categories move focus straight
                    // to the column.
                    if(isFav){
                        binding.channelEmpty.requestFocus();
                        MainHandler.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //焦点落到类型
                                binding.typeGrid.requestFocus();
                                // The panel is animated only when it is not already at
                                // expandedWidth.
                                if(binding.containerType.getWidth() != expandedWidth) {
                                    animateTypePanel(200);
                                }
                            }
                        },100);
                    }else{
                        //焦点落到类型
                        binding.typeGrid.requestFocus();
                        if(binding.containerType.getWidth() != expandedWidth) {
                            animateTypePanel(200);
                        }
                    }
                }
            }
        });
        binding.channelView.setClickedListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int channelIndex, Presenter.ViewHolder viewHolder, Object o) {
                // Clicking a channel closes the page through hideSelf.
                hideSelf();
            }
        });
        binding.channelView.setFocusedListener(new ChannelFocusListener() {
            @Override
            public void onItemFocusChanged(View view, Presenter.ViewHolder viewHolder, Object o, int channelIndex, boolean hasFocus) {
                //获取焦点时，按需显示登录界面
                if (!(o instanceof Channel.PinDao)) {
                    return;
                }
                final Channel.PinDao dao = (Channel.PinDao) o;
                // The login view appears only for a focused channel that
                // ChannelHelper.isLevel2Enabled accepts while logged out. A non-zero
                // getSelfBuildIcon selects the self-built layout.
                boolean showLogin = hasFocus && ChannelHelper.isLevel2Enabled(dao) && !UserSession.getInstance().isLogin();
                updateChannelVisibility(dao.getSelfBuildIcon() != 0, showLogin);
            }
        });
        binding.channelView.setOverStep(this);
        binding.programDateView.setOverStep(this);
        binding.programView.setOverStep(this);
        //自定义频道行为
        binding.selfBuildAdv.setOverStep(this);
        //节目单点击
        binding.programView.setItemClick(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Presenter.ViewHolder viewHolder, Object o) {
                final ProgramOuterClass.Program program = binding.programView.getProgram();
                if (program == null) {
                    return;
                }
                // The channel shown by the program list is used first, and the selected channel is
                // the fallback.
                Channel.PinDao showChannel = binding.programView.getShowChannel();
                if(showChannel == null){
                    showChannel = binding.channelView.getSelectChannel();
                }
                if (showChannel == null || TextUtils.isEmpty(showChannel.getPid())) {
                    return;
                }
                //更新播放器状态
                updatePlayerState();

                //是不是在预约、回看、直播
                if (program.getStart() * 1000L > AppConfig.getInstance().getServerTime()) {
                    //预约功能
                    if(BookingManager.getInstance().book(showChannel.getPid(), showChannel.getBuildId(), program)){
                        ToastUtil.show(getContext(), "预约成功~");
                    } else {
                        ToastUtil.show(getContext(), "已取消预约~");
                    }
                    binding.programView.refreshItems();
                } else if (pageListener == null) {
                    return;
                } else {
                    final Channel.PGroup group = groupAdapter.getGroupAt(binding.typeGrid.getSelectedPosition());
                    // A program EpgManager.isPlaying accepts plays live with the selected
                    // category. Others go through the replay checks.
                    if (EpgManager.isPlaying(program)) {
                        //直播
                        //上报
                        StatHelper.report("节目单-直播");
                        pageListener.playLive(showChannel, group);
                    } else {
                        //回看
                        if (ReplayChecker.canReplay(showChannel)) {
                            int programStatus = EpgManager.getInstance().getPlayState(program,showChannel.getPid());
                            // Traced: vipOnly on, user not VIP, channel not level-1 enabled and
                            // status 1 gives the member prompt unless the pid is purchased in this
                            // category. A negative status on a level-1 channel is already exempt
                            // through replayNoLimit.
                            boolean isVipDefault = programStatus == 1 || (programStatus < 0 && ChannelHelper.isLevel1Enabled(showChannel));
                            boolean isLoginDefault = programStatus < 0;
                            boolean replayNoLimit = ChannelHelper.isLevel1Enabled(showChannel);
                            if (FeatureConfig.getInstance().vipOnly && !UserSession.getInstance().isVip()&&!replayNoLimit && ( isVipDefault&&( programStatus !=  1 || !PurchaseManager.getInstance().isPurchased(showChannel.getPid(), group.getGId())))) {
                                ToastUtil.show(getContext(), "会员专属回看");
                                binding.programQrView.showPrompt(program.getStart());
                                return;
                            }
                            //需要登录才能回看
                            if (FeatureConfig.getInstance().loginOnly && !UserSession.getInstance().isLogin()&&!replayNoLimit&&(isLoginDefault||(programStatus==1&&!FeatureConfig.getInstance().vipOnly))) {
                                ToastUtil.show(getContext(), "登录可回看");
                                binding.programQrView.showPrompt(program.getStart());
                                return;
                            }
                            EventTracker.getInstance().track("频道列表");
                            // A program that has not ended yet is reported under a different label
                            // from a finished one; both then play as replay from the start time.
                            if (program.getEnd() * 1000L > AppConfig.getInstance().getServerTime()) {
                                //标记回看
                                StatHelper.report("节目单-抢先看");
                            } else {
                                //上报
                                StatHelper.report("节目单-回看");
                            }
                            pageListener.playReplay(showChannel, group, program.getStart() * 1000L);
                        } else {
                            ToastUtil.show(getContext(), "当前节目不支持回看");
                            return;
                        }
                    }
                    // After playback starts, the list is marked for refresh and the page closes.
                    binding.programView.setRefresh(true);

                    hideSelf();
                }
            }
        });

        //节目单获取焦点!
        binding.programView.setFocusCall(new ProgramView.FocusListener() {
            @Override
            public void onFocus(ProgramOuterClass.Program program) {
                // Chooses the QR state for the focused program. No program, a missing channel, a
                // level-1 enabled channel or a channel without replay all hide the QR.
                if (program == null) {
                    updateProgramPanel(true, false);
                    return;
                }
                Channel.PinDao showChannel = binding.programView.getShowChannel();
                if(showChannel == null){
                    showChannel = binding.channelView.getSelectChannel();
                }
                if (showChannel == null || TextUtils.isEmpty(showChannel.getPid()) || ChannelHelper.isLevel1Enabled(showChannel) || !ReplayChecker.canReplay(showChannel)) {
                    updateProgramPanel(true, false);
                    return;
                }
                final int status = EpgManager.getInstance().getPlayState(program,showChannel.getPid());
                // Level-1 channels returned above, so the second argument is false here. Logged-in
                // users get the QR hidden, and logged-out users get it shown with the login
                // variant off.
                if (status <= 0 || (status == 1 && !FeatureConfig.getInstance().vipOnly)) {
                    updateProgramPanel(UserSession.getInstance().isLogin(), ChannelHelper.isLevel1Enabled(showChannel));
                } else if (status == 1 && !UserSession.getInstance().isVip()) {
                    updateProgramPanel(false, true);
                } else {
                    updateProgramPanel(true, false);
                }
            }
        });
        //滚动时间的时候，加载节目单
        binding.programDateView.setOnChildSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildSelected(ViewGroup parent, View view, int position, long id) {
                // Each date change restarts the 200 ms timer, so only the date the user stops on
                // loads its programs.
                MainHandler.getInstance().getHandler().removeCallbacks(focusCheckRunnable);
                MainHandler.getInstance().getHandler().postDelayed(focusCheckRunnable, 200);
            }
        });
    }

    @Override
    public void onSpecialAction(String cmd, String value, long start) {
        // The product command focuses the grid before moving it to the product index, so the grid
        // listener settles that selection. A negative index leaves the selection unchanged.
        if(TextUtils.equals(cmd,"type_click_product")) {
            binding.typeGrid.requestFocus();
            final int index = groupAdapter.getProductIndex();
            if (index >= 0) {
                binding.typeGrid.setSelectedPosition(index);
            }
        }else if(TextUtils.equals(cmd,"type_click_schedule")){
            // The schedule command needs a non-empty pid; it builds a schedule with that pid and
            // the start time and passes false to loadSchedule.
            if(!TextUtils.isEmpty(value)){
                Special.Schedule.Builder builder = Special.Schedule.newBuilder();
                builder.setPid(value);
                builder.setProgramTime(start);
                ProgramLoader.getInstance().loadSchedule(builder.build(),false);
            }
        }
    }


    /**
     * Required by the callback interface; this page shows no hint.
     */
    @Override
    public void showHintStub(int position, int total) {

    }
    //endregion
}
