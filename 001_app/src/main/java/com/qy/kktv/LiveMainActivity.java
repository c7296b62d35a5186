/*
 * Runs the full-screen live screen. onCreate binds the views, attaches LivePresenter to the player
 * plug-in and starts the clock; a background load then fills the catalogues, and startPlayback
 * picks the first channel on the main thread. Channels change on two paths: keys and digits go
 * through LivePresenter, and picks from the panel go through playThroughPlugin. Each path resets
 * the other and updates the static playing channel and group in ChannelGroupHolder, which the
 * panel and the menus read. One main-thread Handler times the bar, the digit entry and the clock.
 */
package com.qy.kktv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quatetec.tvsdk.plugin.PluginManager;
import com.qy.kktv.home.AppSettings;
import com.qy.kktv.home.KkApplication;
import com.qy.kktv.home.d.DataChannel;
import com.qy.kktv.home.d.DataType;
import com.qy.kktv.home.d.EventHideNum;
import com.qy.kktv.home.d.Offline;
import com.qy.kktv.home.utils.AppConfigManager;
import com.qy.kktv.home.utils.ChannelRepository;
import com.qy.kktv.home.view.KkLiveView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import api.live.Advertisement;
import api.live.Channel;
import app.advert.AdManager;
import app.advert.RightAdManager;
import app.advert.ScreenAdManager;
import app.channel.ChannelHelper;
import app.core.live.channel.ChannelGroupManager;
import app.image.ImageLoader;
import app.menu.MenuDialog;
import app.ui.maincontent.MainContentFragment;
import core.config.AppConfig;
import core.member.MemberManager;
import core.page.ChannelGroupHolder;
import core.store.ChannelStore;
import core.util.ToastUtil;
import ui.base.BaseBindingFragment;
import ui.base.BaseDialogFragment;
import unnamed.BannerManager;
import unnamed.LivePresenter;
import unnamed.MainMenuFragment;
import unnamed.ProgramRepository;

/**
 * The launcher: full-screen live TV. It loads the catalogue, plays through LivePresenter (zapping)
 * and the player plug-in (picks from the channel panel), and opens the channel panel (OK), the
 * MENU dialog (MENU) and the back menu (BACK).
 */
public class LiveMainActivity extends FragmentActivity implements LivePresenter.LiveView,
        BaseBindingFragment.PageListener, BaseDialogFragment.MenuListener {
    /**
     * The pause after the last digit key before the number is used. Each new digit restarts it.
     */
    static final long DIGIT_WAIT_MS = 1500;
    /**
     * How long the channel bar stays after the last channel change.
     */
    static final long BAR_SHOW_MS = 5000;
    /**
     * A main-looper handler, so the timed runnables touch views on the UI thread. onDestroy drops
     * all its posts.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The digits typed so far, at most four.
     */
    private final StringBuilder digits = new StringBuilder();
    private LivePresenter livePresenter;
    private KkLiveView liveView;
    private TextView loadingView;
    private TextView tipView;
    private View channelBar;
    private TextView channelNameView;
    private TextView programView;
    private TextView digitView;
    private TextView shopBanner;
    private TextView clockView;
    private ImageView picBanner;
    private ImageView rightAdButton;
    private FrameLayout screenAdContainer;
    private MainContentFragment channelMenu;
    /**
     * Set only after startPlayback has found channels. Until then the panel and the MENU dialog
     * stay closed.
     */
    private boolean catalogueLoaded;
    /**
     * The runnables are fields so that removeCallbacks cancels the same object that was posted,
     * which lets a re-post restart its timer.
     */
    private final Runnable hideBar = () -> channelBar.setVisibility(View.GONE);
    private final Runnable commitDigits = this::commitDigits;
    private final Runnable tickClock = this::tickClock;
    /**
     * A "showScreenTime" broadcast applies the clock setting at once instead of waiting for the
     * next tick.
     */
    private final BroadcastReceiver screenTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tickClock();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up before tickClock and showLoading, which use them.
        setContentView(R.layout.activity_live_main);
        liveView = findViewById(R.id.live_view);
        loadingView = findViewById(R.id.live_loading);
        tipView = findViewById(R.id.live_tip);
        channelBar = findViewById(R.id.live_channel_bar);
        channelNameView = findViewById(R.id.live_channel_name);
        programView = findViewById(R.id.live_program);
        digitView = findViewById(R.id.live_digits);
        shopBanner = findViewById(R.id.live_shop_banner);
        picBanner = findViewById(R.id.live_pic_banner);
        rightAdButton = findViewById(R.id.live_right_ad);
        screenAdContainer = findViewById(R.id.live_screen_ad);
        clockView = findViewById(R.id.live_clock);
        livePresenter = new LivePresenter(this);
        PluginManager.attach(livePresenter, this);
        EventBus.getDefault().register(this);
        // Not exported, so only broadcasts from this app reach the receiver.
        registerReceiver(screenTimeReceiver, new IntentFilter("showScreenTime"), Context.RECEIVER_NOT_EXPORTED);
        tickClock();
        showLoading();
        loadCatalogue();
    }

    /** Loads configuration, catalogues and ads off the main thread, then starts playing. */
    private void loadCatalogue() {
        // Runs on the app executor. Banners are preloaded after ChannelRepository has loaded,
        // because they need its categories.
        KkApplication.get().getExecutorService().execute(() -> {
            boolean loaded = false;
            try {
                AppConfig.getInstance().load();
                ChannelGroupManager.getInstance().load();
                ChannelRepository.getInstance().load();
                AppConfigManager.getInstance().load(this);
                MemberManager.getInstance().load();
                BannerManager.getInstance().preload(ChannelRepository.getInstance().getDataTypes());
                loaded = true;
            } catch (Exception e) {
                Log.w("LiveMainActivity", "catalogue not loaded", e);
            }
            AdManager.getInstance().refresh(null, "start", "pop", "screen", "right");
            final boolean ok = loaded;
            // Back on the main thread. Skipped once the activity is finishing or destroyed, so no
            // playback starts on a closing screen.
            runOnUiThread(() -> {
                if (!isFinishing() && !isDestroyed()) startPlayback(ok);
            });
        });
    }

    /** LivePresenter's order: player, guide data, category and list, channel, playback. */
    private void startPlayback(boolean loaded) {
        // Gathers all channels of all categories into one list. A category with a null list adds
        // nothing, so categories with 3 and 0 channels give 3.
        List<DataType> types = ChannelRepository.getInstance().getDataTypes();
        List<DataChannel> all = new ArrayList<>();
        for (DataType type : types) {
            if (type.getChannels() != null) all.addAll(type.getChannels());
        }
        // A failed load or an empty catalogue shows the can't-play tip and leaves catalogueLoaded
        // false.
        if (!loaded || all.isEmpty()) {
            showTipCanNotPlay();
            return;
        }
        catalogueLoaded = true;
        // The order follows LivePresenter: the player comes before the guide data, and the current
        // channel comes before initPlayback.
        livePresenter.initPlayer();
        livePresenter.initEpgData(types, all);
        // Starts from the last played channel unless the config starts on the recommended one. An
        // id of "", or one that isn't found, gives null.
        DataChannel channel = AppConfig.getInstance().isStartWithRecommend() ? null
                : ChannelRepository.getInstance().findChannel(AppSettings.getInstance().getString("last_play_channel_id", ""));
        DataType category = channel == null ? null : ChannelRepository.getInstance().getDataTypeByDataChannel(channel, 0);
        // Without a start channel or its category, the first category that holds channels and its
        // first channel are used. Because all is non-empty, such a category exists.
        if (category == null) {
            for (DataType type : types) {
                if (type.getChannels() != null && !type.getChannels().isEmpty()) {
                    category = type;
                    channel = type.getChannels().get(0);
                    break;
                }
            }
        }
        setCurrentChannel(category, channel);
        livePresenter.initPlayback();
    }

    /** LivePresenter's current channel, category and list: zapping steps from that channel. */
    private void setCurrentChannel(DataType category, DataChannel channel) {
        // The static category and list are set before initChannel, so zapping steps through the
        // list of this channel's category.
        LivePresenter.setCurrentCategory(category);
        LivePresenter.setCurrentChannelList(ChannelRepository.getInstance().getDataTypeList(category));
        livePresenter.initChannel(category, channel, null);
    }

    public LivePresenter getLivePresenter() {
        return livePresenter;
    }

    /** Opens the channel panel on the playing channel's group. */
    public void showChannelMenu() {
        if (!catalogueLoaded) {
            return;
        }
        // The panel is created once and then shown and hidden. Its group is refreshed from the
        // current group each time it opens, and a panel that is already visible is left as it is.
        if (channelMenu == null) {
            channelMenu = new MainContentFragment();
            channelMenu.group = ChannelGroupHolder.currentGroup;
            // commitAllowingStateLoss avoids the exception a plain commit throws after the state
            // has been saved.
            getSupportFragmentManager().beginTransaction().add(R.id.live_panel, channelMenu).commitAllowingStateLoss();
        } else if (channelMenu.isHidden()) {
            channelMenu.group = ChannelGroupHolder.currentGroup;
            getSupportFragmentManager().beginTransaction().show(channelMenu).commitAllowingStateLoss();
        }
    }

    /** Back to full-screen play (the pay page's back button). */
    public void showItem() {
        if (isChannelMenuShowing()) {
            channelMenu.hideSelf();
        }
    }

    /** Source, picture and decoder cannot change while no channel plays. */
    public boolean isPlaybackLocked() {
        // True while no catalogue channel is playing: before the first pick, or after a zap to a
        // channel the catalogue lacks.
        return ChannelGroupHolder.playingChannel == null;
    }

    private boolean isChannelMenuShowing() {
        return channelMenu != null && channelMenu.isAdded() && !channelMenu.isHidden();
    }

    private void showMenuDialog() {
        if (catalogueLoaded) {
            // The dialog gets the playing channel and group as they are at this moment.
            new MenuDialog(new ChannelGroupHolder(ChannelGroupHolder.playingChannel, ChannelGroupHolder.currentGroup))
                    .showSelf(getSupportFragmentManager(), MenuDialog.TAG);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK is always consumed. It closes the panel, or else opens the back menu, so it never
        // finishes the activity; exit() does that.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isChannelMenuShowing()) {
                channelMenu.hideSelf();
            } else {
                MainMenuFragment.newInstance().showSelf(getSupportFragmentManager(), "main_menu");
            }
            return true;
        }
        // While the panel shows, keys that reach here get the default handling instead of zapping
        // or digit entry.
        if (isChannelMenuShowing()) {
            return super.onKeyDown(keyCode, event);
        }
        // KEY_Turn_Key flips the direction. By default UP steps -1 and DOWN +1; with the setting
        // on, UP steps +1.
        boolean reversed = AppConfig.getInstance().getBoolean("KEY_Turn_Key", false);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_CHANNEL_UP:
                livePresenter.switchChannel(reversed ? 1 : -1);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                livePresenter.switchChannel(reversed ? -1 : 1);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                showChannelMenu();
                return true;
            case KeyEvent.KEYCODE_MENU:
                showMenuDialog();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                livePresenter.volumeUp();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                livePresenter.volumeDown();
                return true;
            default:
                break;
        }
        // Number keys add to the buffer. A fifth digit pressed within the wait falls through to
        // the default handling.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9 && digits.length() < 4) {
            digits.append(keyCode - KeyEvent.KEYCODE_0);
            digitView.setText(digits);
            digitView.setVisibility(View.VISIBLE);
            // Each digit restarts the wait. Pressing 1, 2 and 3 quickly commits 123 1.5 s after
            // the 3.
            handler.removeCallbacks(commitDigits);
            handler.postDelayed(commitDigits, DIGIT_WAIT_MS);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void commitDigits() {
        if (digits.length() > 0) {
            // The buffer holds only digit characters and at most four of them, so parsing can't
            // fail. Leading zeros drop: 007 selects 7.
            livePresenter.changeChannelByNumber(Integer.parseInt(digits.toString()));
        }
        // The buffer and its view are reset even when nothing was typed.
        digits.setLength(0);
        digitView.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideNum(EventHideNum event) {
        digitView.setVisibility(View.GONE);
    }

    private void tickClock() {
        // Cancels any pending tick first, so a call triggered by the broadcast doesn't start a
        // second loop.
        handler.removeCallbacks(tickClock);
        // KEY_Time_Screen is on by default. When it is off, the clock hides and the loop stops
        // until the next broadcast.
        boolean shown = AppConfig.getInstance().getBoolean("KEY_Time_Screen", true);
        clockView.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (shown) {
            // Uses the server time, not the device clock, as HH:mm. With a 30 s period, a new
            // minute shows at most 30 s late.
            clockView.setText(new SimpleDateFormat("HH:mm").format(new Date(AppConfig.getInstance().getServerTime())));
            handler.postDelayed(tickClock, 30_000);
        }
    }

    // ---- the channel panel's page listener: plays through the plug-in ----

    @Override
    public Channel.PinDao getChannel() {
        return ChannelGroupHolder.playingChannel;
    }

    @Override
    public long getProgramTime() {
        return livePresenter.getPlayer().getPlayTime();
    }

    @Override
    public void playLive(Channel.PinDao channel, Channel.PGroup group) {
        // Live playback is a start time of 0.
        playThroughPlugin(channel, group, 0);
    }

    @Override
    public void playReplay(Channel.PinDao channel, Channel.PGroup group, long startMs) {
        playThroughPlugin(channel, group, startMs);
    }

    private void playThroughPlugin(Channel.PinDao channel, Channel.PGroup group, long startMs) {
        if (channel == null) {
            return;
        }
        // LivePresenter lets go of the player first, and the plug-in plays from here on.
        livePresenter.reset();
        ChannelGroupHolder.playingChannel = channel;
        // A null group keeps the previous group.
        if (group != null) {
            ChannelGroupHolder.currentGroup = group;
        }
        DataChannel dataChannel = ChannelRepository.getInstance().findChannel(channel.getPid());
        // The bar is built from the picked catalogue channel, which is never null at this point.
        showChannel(channel, dataChannel == null ? channel.getPName() : null);
        if (dataChannel != null) {
            // the picked channel is LivePresenter's current one too: zapping, the next start and the banners
            setCurrentChannel(ChannelRepository.getInstance().getDataTypeByDataChannel(dataChannel, 0), dataChannel);
            // The epg id is what startPlayback looks up on the next launch.
            AppSettings.getInstance().putLastPlayChannelId(dataChannel.getEpgId());
            livePresenter.showBanner(dataChannel);
            showPlayBill(dataChannel);
        } else {
            // A channel the repository doesn't know has no banners, so both banners are hidden.
            hideShopBar();
        }
        if (ChannelHelper.isSelfBuildChannel(channel)) {
            // A self-built channel hands its stored URL to the plug-in under "url" before playback
            // starts.
            PluginManager.listener().setPendingStreams(Collections.singletonMap("url",
                    Collections.singletonList(ChannelStore.getInstance(this).getUrl(channel.getPid()))));
        }
        // A positive start time plays a replay from that point; 0 plays live.
        if (startMs > 0) {
            PluginManager.startTimeShift(channel.getPid(), startMs);
        } else {
            PluginManager.playChannel(channel.getPid());
        }
    }

    // ---- the back menu ----

    @Override
    public void showSetMenu() {
        showMenuDialog();
    }

    @Override
    public void exit() {
        // onDestroy then releases the handler posts, the receiver, the presenter and the plug-in.
        finish();
    }

    // ---- LivePresenter.LiveView ----

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showTipCanNotPlay() {
        // The tip replaces the loading text.
        loadingView.setVisibility(View.GONE);
        tipView.setText(R.string.tip_can_not_play);
        tipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlay() {
        tipView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showOffline(Offline.DataBean data) {
        tipView.setText(R.string.tip_offline);
        tipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLogin(DataChannel loginChannel) {
        tipView.setText(getString(R.string.tip_login, loginChannel.getChannelName()));
        tipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLogin() {
        tipView.setVisibility(View.GONE);
    }

    @Override
    public void hideOffline() {
        tipView.setVisibility(View.GONE);
    }

    @Override
    public KkLiveView getLiveView() {
        return liveView;
    }

    /**
     * LivePresenter changed the channel: it drives the player now (the plug-in lets go), and the
     * channel bar, the panel's playing channel and the ads follow.
     */
    @Override
    public void onChangeChannel(DataChannel channel) {
        // Resets the plug-in's listener so it stops driving playback. This mirrors the
        // LivePresenter reset in playThroughPlugin.
        PluginManager.listener().reset();
        // Maps the repository channel's id to the catalogue channel. playingChannel becomes null
        // when the catalogue lacks it.
        Channel.PinDao pinDao = ChannelGroupManager.getInstance().findChannel(channel.getId());
        ChannelGroupHolder.playingChannel = pinDao;
        Channel.PGroup group = ChannelGroupManager.getInstance().findGroup(channel.getId());
        // A group that isn't found keeps the previous group.
        if (group != null) {
            ChannelGroupHolder.currentGroup = group;
        }
        if (pinDao != null) {
            showChannel(pinDao, null);
        } else {
            // Shows the repository number and name without padding, so channel 12 shows as "12"
            // followed by two spaces and the name.
            showChannel(null, channel.getChannelNum() + "  " + channel.getChannelName());
        }
    }

    /** The channel bar (with the ads of the channel); name alone when there is no catalogue channel. */
    private void showChannel(Channel.PinDao channel, String name) {
        tipView.setVisibility(View.GONE);
        // Catalogue channels pad the number to three digits, so channel 5 shows as 005 before its
        // name.
        channelNameView.setText(channel == null ? name : String.format("%03d  %s", channel.getPNumber(), channel.getPName()));
        // Cleared here; showPlayBill fills it once the guide has loaded.
        programView.setText("");
        channelBar.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideBar);
        // Each channel change restarts the 5 s hide timer.
        handler.postDelayed(hideBar, BAR_SHOW_MS);
        // The previous channel's screen ad is removed before the new one is laid out.
        screenAdContainer.removeAllViews();
        ScreenAdManager.getInstance().showAdOnLayout(screenAdContainer, channel);
        Advertisement.RightAd rightAd = RightAdManager.getInstance().selectAd(channel);
        // The right ad shows only when one is selected for this channel, and each showing is
        // recorded.
        rightAdButton.setVisibility(rightAd == null ? View.GONE : View.VISIBLE);
        if (rightAd != null) {
            ImageLoader.load(this, rightAd.getAdtype().getUrl(), rightAdButton);
            RightAdManager.getInstance().recordShow(rightAd);
        }
    }

    @Override
    public void showPlayBill(DataChannel channel) {
        final String epgId = channel.getEpgId();
        ProgramRepository.getInstance().loadProgramByChannelId(this, epgId, program -> {
            List<String> bill = program == null ? null : ProgramRepository.getInstance().getProgramBillInfo(program.getContent());
            // The guide loads asynchronously, so a result is used only while the playing channel's
            // pid still equals the requested epg id. A late result for a channel the viewer has
            // left is dropped.
            if (bill != null && ChannelGroupHolder.playingChannel != null && TextUtils.equals(ChannelGroupHolder.playingChannel.getPid(), epgId)) {
                programView.setText(TextUtils.join("\n", bill));
            }
        });
    }

    @Override
    public void hideShopBar() {
        shopBanner.setVisibility(View.GONE);
        picBanner.setVisibility(View.GONE);
    }

    @Override
    public void showShopBanner(DataChannel channel) {
        // The shop banner and the picture banner exclude each other: showing one hides the other.
        picBanner.setVisibility(View.GONE);
        shopBanner.setText(getString(R.string.shop_banner, channel.getChannelName()));
        shopBanner.setVisibility(View.VISIBLE);
    }

    @Override
    public void noPreChannel() {
        ToastUtil.show(this, getString(R.string.no_more_channel));
    }

    @Override
    public void noNextChannel() {
        ToastUtil.show(this, getString(R.string.no_more_channel));
    }

    @Override
    public void showPicBar(String url) {
        shopBanner.setVisibility(View.GONE);
        picBanner.setVisibility(View.VISIBLE);
        ImageLoader.load(this, url, picBanner);
    }

    @Override
    protected void onDestroy() {
        // Pending bar, digit and clock posts are dropped first, so none of them runs on a
        // destroyed screen.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(screenTimeReceiver);
        EventBus.getDefault().unregister(this);
        livePresenter.shutDown();
        PluginManager.release();
        super.onDestroy();
    }
}
