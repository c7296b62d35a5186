/*
 * Robolectric tests of the settings entries, each reached by keys from the panel's starting focus.
 * openEntry launches the app with the splash ad cleared and opens the panel with OK. It then moves
 * LEFT to the group list, UP twice to the top group and RIGHT onto the first entry, goes down the
 * entries, and optionally moves RIGHT into that entry's rows. The tests press OK on rows and check
 * the toasts, the decoder in PluginManager and the player, and the values saved in AppConfig,
 * ChannelStore and RegionHelper. They also check the focused label, and dialogs or restarts.
 */
package com.qy.kktv;

import android.view.View;
import android.widget.EditText;

import com.quatetec.tvsdk.plugin.DecoderMode;
import com.quatetec.tvsdk.plugin.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.ui.maincontent.MainContentFragment;
import core.account.UserSession;
import core.config.AppConfig;
import core.store.ChannelStore;
import core.util.AdHelper;
import core.util.RegionHelper;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings centre at the top of the channel panel. */
@RunWith(RobolectricTestRunner.class)
public class SettingsCentreTest {
    private LiveMainActivity activity;
    /**
     * Set by openEntry after the first keys, since OK must create the panel before the fragment
     * can be found.
     */
    private MainContentFragment panel;

    /** The settings entry reached by downs from the first one, focus in its rows (or panel). */
    private void openEntry(int downs, boolean intoRows) throws Exception {
        activity = Host.launch();
        AdHelper.getInstance(activity).clear();
        Host.keys(activity, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT);
        panel = (MainContentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.live_panel);
        // Entry indexes as the tests use them: 0 个人中心, 1 province, 2 decoder, 3 upgrade, 4
        // self-built channels, 5 preferences, 6 about, 7 应用重置.
        for (int i = 0; i < downs; i++) Host.keys(activity, KEYCODE_DPAD_DOWN);
        if (intoRows) Host.keys(activity, KEYCODE_DPAD_RIGHT);
    }

    @Test
    public void entriesOpenTheirRowsOrPanels() throws Exception {
        openEntry(0, false);
        assertEquals("个人中心", Host.focusedText(activity));
        assertEquals(View.VISIBLE, panel.binding.personalView.getVisibility());
        Host.keys(activity, KEYCODE_DPAD_DOWN);
        assertEquals(View.VISIBLE, panel.binding.settingOptionView.getVisibility());
        // The second entry shows its rows in settingOptionView, four of them; the later DOWNs go
        // on to entries 4 and 6.
        assertEquals(4, panel.binding.settingOptionView.getAdapter().getItemCount());
        Host.keys(activity, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertEquals(View.VISIBLE, panel.binding.selfBuildView.getVisibility());
        Host.keys(activity, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertEquals(View.VISIBLE, panel.binding.aboutView.getVisibility());
    }

    @Test
    public void decoderRowSwitchesTheDecoderWithItsToast() throws Exception {
        openEntry(2, true);
        // Two DOWNs reach the third decoder row. OK switches the decoder and marks the row with "✓
        // ", and playback must be running again with the software decoder within 5000 ms.
        Host.keys(activity, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertEquals("已为您切换至：IJK软解", ShadowToast.getTextOfLatestToast());
        assertEquals(DecoderMode.DECODER_SOFTWARE, PluginManager.getDefaultDecoderType());
        assertEquals("✓ IJK软解", Host.focusedText(activity));
        assertTrue(Host.waitFor(() -> activity.getLivePresenter().isPlaying()
                && activity.getLivePresenter().getPlayer().getDecoder() == DecoderMode.DECODER_SOFTWARE, 5000));
    }

    @Test
    public void provinceRowSavesTheProvinceAndReloadsTheRegionGroup() throws Exception {
        openEntry(1, true);
        // OK on the second province row saves the region code "43", puts 湖南 first in
        // RegionHelper.REGIONS and selects 湖南卫视 in the channel list.
        Host.keys(activity, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertEquals("43", AppConfig.getInstance().getRegion());
        assertEquals("湖南", RegionHelper.REGIONS.get(0).getName());
        assertEquals("湖南卫视", panel.binding.channelView.getSelectChannel().getPName());
    }

    @Test
    public void upgradeRowsSaveTheFrequencyAndTheManualCheckOffersTheNewVersion() throws Exception {
        openEntry(3, true);
        // OK on the second row stores upgrade mode 1006 and marks the row; three more DOWNs reach
        // the manual check, whose dialog names version 2.
        Host.keys(activity, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertEquals(1006, AppConfig.getInstance().getUpgradeMode());
        assertEquals("✓ 每天检查", Host.focusedText(activity));
        Host.keys(activity, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertTrue(Host.waitFor(() -> Host.topDialog(activity) != null, 5000));
        assertEquals("发现新版本（2），请前往应用市场升级",
                ((android.widget.TextView) Host.topDialog(activity).findViewById(R.id.upgrade_message)).getText().toString());
    }

    @Test
    public void preferenceTogglesAreSavedAndReadBack() throws Exception {
        openEntry(5, true);
        // Preference rows show only their label when off and a "✓ " prefix when on; this one is
        // stored under KEY_Turn_Key.
        assertEquals("换台反转", Host.focusedText(activity));
        Host.keys(activity, KEYCODE_DPAD_CENTER);
        assertTrue(AppConfig.getInstance().getBoolean("KEY_Turn_Key", false));
        assertEquals("✓ 换台反转", Host.focusedText(activity));
        Host.keys(activity, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        // The next toggle hides the activity's clock view, which lies outside the panel.
        assertEquals(View.GONE, activity.findViewById(R.id.live_clock).getVisibility());
    }

    @Test
    public void selfBuildPanelAddsAChannel() throws Exception {
        // RIGHT into entry 4 focuses the self-built panel; the name and a URL on the backend are
        // then set on its fields directly, not typed by keys.
        openEntry(4, true);
        ((EditText) panel.binding.selfBuildView.findViewById(R.id.self_build_name)).setText("我的频道");
        ((EditText) panel.binding.selfBuildView.findViewById(R.id.self_build_url)).setText(Host.base() + "/media/cctv1/live-1.m3u8");
        // The click adds the channel without any key, and the new channel must come first in
        // ChannelStore.
        panel.binding.selfBuildView.findViewById(R.id.self_build_add).performClick();
        assertEquals("已添加自建频道：我的频道", ShadowToast.getTextOfLatestToast());
        assertEquals("我的频道", ChannelStore.getInstance(activity).getChannels().get(0).getPName());
    }

    @Test
    public void personalCentreSignsInByItsQr() throws Exception {
        openEntry(0, false);
        // Scanning the personal centre's QR signs the user in, and the panel closes; both must
        // happen within 10000 ms.
        assertTrue(Host.scanned(activity, 5000));
        assertTrue(Host.waitFor(() -> UserSession.getInstance().isLogin() && panel.isHidden(), 10000));
    }

    @Test
    public void appResetClearsTheAppAndStartsItAgain() throws Exception {
        openEntry(7, false);
        assertEquals("应用重置", Host.focusedText(activity));
        Host.keys(activity, KEYCODE_DPAD_CENTER);
        // Reset finishes the activity and starts another one, which the shadow records as the next
        // started activity.
        assertTrue(activity.isFinishing());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
