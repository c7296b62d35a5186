/*
 * Drives the MENU dialog by key presses against a freshly launched app and the local backend. It
 * checks the focused row's text, the toasts, the singletons each choice changes, and the URL the
 * player switches to. openRows and rows hold the navigation: DOWN moves between titles, LEFT
 * enters a title's rows, and UPs climb to the first row.
 */
package com.qy.kktv;

import android.widget.TextView;

import com.quatetec.tvsdk.plugin.DecoderMode;
import com.quatetec.tvsdk.plugin.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.channel.ChannelHelper;
import app.util.DeviceId;
import app.util.FavoriteManager;
import core.account.UserSession;
import core.config.AppConfig;
import core.page.ChannelGroupHolder;
import core.store.ChannelStore;
import core.util.RegionHelper;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_MENU;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The MENU dialog; its titles run down the right, the rows of a title to their left. */
@RunWith(RobolectricTestRunner.class)
public class MenuDialogTest {
    /**
     * Set by each test from Host.launch, and read by the helpers below.
     */
    private LiveMainActivity activity;

    /** MENU, then down to a title and left into its rows, to the first row. */
    private void openRows(int downs) {
        // As the tests use it, 1 down reaches the favourite rows, 2 the sources, 3 the picture
        // setting, 4 the decoder and 6 the row group holding the upgrade check.
        Host.keys(activity, KEYCODE_MENU);
        rows(downs);
    }

    /** From the titles, down to another title and into its first row. */
    private void rows(int downs) {
        for (int i = 0; i < downs; i++) Host.keys(activity, KEYCODE_DPAD_DOWN);
        // LEFT lands on a row level with the current title; the four UPs bring focus back up to
        // the first row of that title.
        Host.keys(activity, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP);
    }

    private String url() {
        // Gives an empty string rather than null, so the endsWith checks inside waitFor can run
        // before any URL is set.
        String url = activity.getLivePresenter().getPlayer().getCurrentPlayUrl();
        return url == null ? "" : url;
    }

    @Test
    public void favouriteTogglesTheChannelAndSelfBuiltChannelsAreRefused() throws Exception {
        activity = Host.launch();
        openRows(1);
        assertEquals("收藏该频道", Host.focusedText(activity));
        Host.keys(activity, KEYCODE_DPAD_CENTER);
        assertTrue(FavoriteManager.getInstance().isFavorite(ChannelGroupHolder.playingChannel));
        assertEquals("已收藏频道", Host.focusedText(activity));
        Host.keys(activity, KEYCODE_DPAD_CENTER, KEYCODE_BACK);
        assertFalse(FavoriteManager.getInstance().isFavorite(ChannelGroupHolder.playingChannel));
        // The saved URL points at a playlist the server serves, so the shadow player accepts it
        // and the channel really plays.
        ChannelStore.getInstance(activity).saveChannel("我的频道", Host.base() + "/media/cctv1/live-1.m3u8");
        activity.playLive(ChannelHelper.createChannel("我的频道"), null);
        openRows(1);
        Host.keys(activity, KEYCODE_DPAD_CENTER);
        assertEquals("自建频道不能收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVipSourceIsRefusedAndAnotherSourcePlays() throws Exception {
        activity = Host.launch();
        PluginManager.playChannel("cctv1");
        assertTrue(Host.waitFor(() -> url().endsWith("live-2.m3u8?src=p"), 10000));
        openRows(2);
        assertEquals("超清1 VIP", Host.focusedText(activity));
        Host.keys(activity, KEYCODE_DPAD_CENTER);
        assertEquals("这是会员专属源哦", ShadowToast.getTextOfLatestToast());
        openRows(2);
        Host.keys(activity, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertNull(Host.topDialog(activity));
        assertTrue(Host.waitFor(() -> url().endsWith("live-1.m3u8?src=p"), 10000));
    }

    @Test
    public void definitionListShowsAndSwitchesTheSourcesThatLivePresenterPlays() throws Exception {
        activity = Host.launch();
        assertTrue(Host.waitFor(() -> url().endsWith("/cctv1/live-2.m3u8?src=kk"), 10000));
        openRows(2);
        assertEquals("高清", Host.focusedText(activity));
        Host.keys(activity, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertNull(Host.topDialog(activity));
        assertTrue(Host.waitFor(() -> url().endsWith("/cctv1/live-1.m3u8?src=kk")
                && activity.getLivePresenter().isPlaying(), 10000));
    }

    @Test
    public void decoderPickedWhileLivePresenterPlaysIsKeptAcrossARestart() throws Exception {
        activity = Host.launch();
        openRows(4);
        Host.keys(activity, KEYCODE_DPAD_CENTER);
        assertEquals("已为您切换至：系统解码", ShadowToast.getTextOfLatestToast());
        assertEquals(DecoderMode.DECODER_SYSTEM, activity.getLivePresenter().getPlayer().getDecoder());
        activity = Host.launch();
        assertEquals(DecoderMode.DECODER_SYSTEM, activity.getLivePresenter().getPlayer().getDecoder());
    }

    @Test
    public void pictureDecoderProvinceAndTogglesAreApplied() throws Exception {
        activity = Host.launch();
        openRows(3);
        Host.keys(activity, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertEquals(3, AppConfig.getInstance().getAspectMode());
        Host.keys(activity, KEYCODE_DPAD_RIGHT);
        rows(1);
        Host.keys(activity, KEYCODE_DPAD_CENTER);
        assertEquals("已为您切换至：系统解码", ShadowToast.getTextOfLatestToast());
        Host.keys(activity, KEYCODE_DPAD_RIGHT);
        rows(1);
        Host.keys(activity, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertEquals("43", RegionHelper.provinceCode);
        assertEquals("43", AppConfig.getInstance().getRegion());
        Host.keys(activity, KEYCODE_DPAD_RIGHT);
        rows(2);
        Host.keys(activity, KEYCODE_DPAD_CENTER);
        assertTrue(AppConfig.getInstance().getBoolean("KEY_Turn_Key", false));
    }

    @Test
    public void upgradeCheckOffersTheNewVersion() throws Exception {
        activity = Host.launch();
        openRows(6);
        Host.keys(activity, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertTrue(Host.waitFor(() -> Host.topDialog(activity) != null
                && Host.topDialog(activity).findViewById(R.id.upgrade_message) != null, 5000));
    }

    @Test
    public void personalCentreSignsInAndOut() throws Exception {
        activity = Host.launch();
        Host.keys(activity, KEYCODE_MENU);
        assertEquals(DeviceId.getId(), ((TextView) Host.topDialog(activity).findViewById(R.id.version_info)).getText().toString());
        assertTrue(Host.scanned(activity, 5000));
        assertTrue(Host.waitFor(() -> UserSession.getInstance().isLogin() && Host.topDialog(activity) == null, 10000));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        Host.keys(activity, KEYCODE_MENU, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertEquals("退出登录", Host.focusedText(activity));
        Host.keys(activity, KEYCODE_DPAD_CENTER);
        assertFalse(UserSession.getInstance().isLogin());
        assertEquals("退出登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appResetClearsTheAppAndItsSettingsAndStartsItAgain() throws Exception {
        activity = Host.launch();
        Host.keys(activity, KEYCODE_MENU);
        assertTrue(Host.scanned(activity, 5000));
        assertTrue(Host.waitFor(() -> UserSession.getInstance().isLogin() && Host.topDialog(activity) == null, 10000));
        FavoriteManager.getInstance().add(ChannelGroupHolder.playingChannel);
        AppConfig.getInstance().putFlag("KEY_Turn_Key", true);
        AppConfig.getInstance().setRegion("43");
        PluginManager.toggleDecoder(DecoderMode.DECODER_SYSTEM, 1, true);
        Host.keys(activity, KEYCODE_MENU);
        for (int i = 0; i < 9; i++) Host.keys(activity, KEYCODE_DPAD_DOWN);
        assertEquals("应用重置", Host.focusedText(activity));
        Host.keys(activity, KEYCODE_DPAD_CENTER);
        assertTrue(activity.isFinishing());
        LiveMainActivity again = Robolectric.buildActivity(LiveMainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(Host.waitFor(() -> again.getLivePresenter().isPlaying(), 20000));
        assertFalse(UserSession.getInstance().isLogin());
        assertFalse(FavoriteManager.getInstance().isFavorite(ChannelGroupHolder.playingChannel));
        assertFalse(AppConfig.getInstance().getBoolean("KEY_Turn_Key", false));
        assertEquals("", RegionHelper.provinceCode);
        assertEquals(DecoderMode.DECODER_HARDWARE, PluginManager.getDefaultDecoderType());
        assertEquals(DecoderMode.DECODER_HARDWARE, again.getLivePresenter().getPlayer().getDecoder());
    }
}
