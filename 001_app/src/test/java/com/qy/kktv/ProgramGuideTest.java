/*
 * Robolectric tests of the programme guide beside the channel list: dates, programmes, bookings,
 * live and replay playback, and the gates on replays. openOn launches the app with the splash ad
 * cleared, opens the panel with OK and walks to a channel by keys. openGuide then presses RIGHT to
 * show the dates, waits for the programme list, presses RIGHT again to focus the on-air programme,
 * and returns the programme reached by the given moves. Results are checked through toasts,
 * BookingManager, view visibility and the URL that the presenter's player is playing.
 */
package com.qy.kktv;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import api.live.ProgramOuterClass;
import app.helper.BookingManager;
import app.ui.maincontent.MainContentFragment;
import app.util.FeatureConfig;
import core.account.UserSession;
import core.config.AppConfig;
import core.util.AdHelper;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProgramGuideTest {
    private LiveMainActivity activity;
    private MainContentFragment panel;

    /** The panel open, focus on the channel reached by the keys from CCTV-1. */
    private void openOn(int... keys) throws Exception {
        activity = Host.launch();
        AdHelper.getInstance(activity).clear();
        Host.keys(activity, KEYCODE_DPAD_CENTER);
        panel = (MainContentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.live_panel);
        Host.keys(activity, keys);
    }

    /** Right twice: the day's programmes, focus on the one on air. */
    private ProgramOuterClass.Program openGuide(int... moves) {
        Host.keys(activity, KEYCODE_DPAD_RIGHT);
        // The programme list loads asynchronously; the second RIGHT waits until the list is
        // visible or 5000 ms have passed, since the wait's result is not checked here.
        Host.waitFor(() -> panel.binding.programView.getVisibility() == View.VISIBLE, 5000);
        Host.keys(activity, KEYCODE_DPAD_RIGHT);
        Host.keys(activity, moves);
        // Returns the programme held by programView after the moves, which the tests use for its
        // start time and for booking checks.
        return panel.binding.programView.getProgram();
    }

    private String playingUrl() {
        // Read from the presenter's player, so it reflects what playback switched to, not what the
        // guide shows.
        return activity.getLivePresenter().getPlayer().getCurrentPlayUrl();
    }

    @Test
    public void rightShowsTheDatesAndProgrammesAndAnotherDateReloadsThem() throws Exception {
        openOn();
        Host.keys(activity, KEYCODE_DPAD_RIGHT);
        assertTrue(Host.focusedText(activity).startsWith("今天"));
        assertTrue(Host.waitFor(() -> panel.binding.programView.getVisibility() == View.VISIBLE, 5000));
        // Today's guide is expected to list 24 programmes.
        assertEquals(24, panel.binding.programView.getAdapter().getItemCount());
        long today = panel.binding.programDateView.getTime();
        Host.keys(activity, KEYCODE_DPAD_DOWN);
        assertTrue(Host.focusedText(activity).startsWith("明天"));
        // getStart is in seconds and is multiplied by 1000 to compare with the date in
        // milliseconds, and 86,400,000 ms is one day. For a date time of 0, a programme starting
        // at 90,000 s gives 90,000,000 ms and passes because that is at least 86,400,000.
        assertTrue(Host.waitFor(() -> panel.binding.programView.getProgram() != null
                && panel.binding.programView.getProgram().getStart() * 1000L >= today + 86_400_000L, 5000));
    }

    @Test
    public void okOnAComingProgrammeTogglesItsBooking() throws Exception {
        openOn();
        // One DOWN from the on-air programme is the next one, so its start must lie after the
        // server time for OK to book it rather than play it.
        ProgramOuterClass.Program next = openGuide(KEYCODE_DPAD_DOWN);
        assertTrue(next.getStart() * 1000L > AppConfig.getInstance().getServerTime());
        Host.keys(activity, KEYCODE_DPAD_CENTER);
        assertEquals("预约成功~", ShadowToast.getTextOfLatestToast());
        // Bookings are keyed by channel id and programme; the focused row gains the "[已预约]"
        // suffix, and a second OK removes the booking again.
        assertTrue(BookingManager.getInstance().isBooked("cctv1", next));
        assertTrue(Host.focusedText(activity).endsWith("[已预约]"));
        Host.keys(activity, KEYCODE_DPAD_CENTER);
        assertEquals("已取消预约~", ShadowToast.getTextOfLatestToast());
        assertFalse(BookingManager.getInstance().isBooked("cctv1", next));
    }

    @Test
    public void okOnTheLiveProgrammePlaysTheChannelLive() throws Exception {
        // Two DOWNs from CCTV-1 reach the channel whose sources live under /cctv5/; with no moves,
        // the guide's focus stays on the "[直播]" programme.
        openOn(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        openGuide();
        assertTrue(Host.focusedText(activity).endsWith("[直播]"));
        Host.keys(activity, KEYCODE_DPAD_CENTER);
        assertTrue(panel.isHidden());
        // Switching streams can take a while, so the played URL is polled for up to 10000 ms.
        assertTrue(Host.waitFor(() -> playingUrl().contains("/cctv5/live-2.m3u8?src=p"), 10000));
    }

    @Test
    public void okOnAPastProgrammeOfAFreeChannelPlaysItsReplay() throws Exception {
        openOn(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        // One UP from the on-air programme is the previous one; its replay URL carries playTime as
        // the start in milliseconds, so a start of 3600 s gives playTime=3600000.
        ProgramOuterClass.Program past = openGuide(KEYCODE_DPAD_UP);
        Host.keys(activity, KEYCODE_DPAD_CENTER);
        assertTrue(panel.isHidden());
        assertTrue(Host.waitFor(() -> playingUrl().contains("/cctv5/ts-2.m3u8?src=p&playTime=" + past.getStart() * 1000L), 10000));
    }

    @Test
    public void pastProgrammesBehindAGateShowTheirReason() throws Exception {
        // LEFT moves to the group list, four DOWNs reach a lower group and RIGHT enters its
        // channels, whose past programmes cannot be replayed.
        openOn(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT);
        openGuide(KEYCODE_DPAD_UP);
        Host.keys(activity, KEYCODE_DPAD_CENTER);
        assertEquals("当前节目不支持回看", ShadowToast.getTextOfLatestToast());
        // Three LEFTs go back to the group list, four UPs return to the first group, and RIGHT
        // lands on CCTV-1.
        Host.keys(activity, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP,
                KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT);
        assertEquals("001  CCTV-1 综合", Host.focusedText(activity));
        openGuide(KEYCODE_DPAD_UP);
        Host.keys(activity, KEYCODE_DPAD_CENTER);
        // Without a signed-in user, a CCTV-1 replay shows this toast, the replay tip and a QR code
        // that Host.scan can read.
        assertEquals("登录可回看", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, panel.binding.replayTip.getVisibility());
        assertNotNull(Host.scan(activity));
    }

    @Test
    public void vipOnlyReplayOfAVipChannelAsksForMembership() throws Exception {
        Host.start();
        UserSession.getInstance().login("u-test", "auth");
        // Three DOWNs in the group list, RIGHT, then DOWN reach the second channel of that group,
        // which is labelled VIP.
        openOn(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN);
        assertEquals("102  浙江卫视  VIP", Host.focusedText(activity));
        // vipOnly is switched on after the channel is reached and before the guide opens, so the
        // replay OK answers with the membership toast.
        FeatureConfig.getInstance().vipOnly = true;
        openGuide(KEYCODE_DPAD_UP);
        Host.keys(activity, KEYCODE_DPAD_CENTER);
        assertEquals("会员专属回看", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, panel.binding.replayTip.getVisibility());
    }

    @Test
    public void aLoginChannelShowsTheLoginQrStopsPlaybackAndAScanSignsIn() throws Exception {
        // Same key path as the VIP test but with no user signed in: reaching the channel alone
        // shows the login view and stops playback.
        openOn(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN);
        assertEquals(View.VISIBLE, panel.binding.loginView.getVisibility());
        assertFalse(activity.getLivePresenter().isPlaying());
        // Host.scanned must succeed within 5000 ms; sign-in and hiding the login view follow
        // asynchronously, hence the longer polls.
        assertTrue(Host.scanned(activity, 5000));
        assertTrue(Host.waitFor(() -> UserSession.getInstance().isLogin(), 10000));
        assertTrue(Host.waitFor(() -> panel.binding.loginView.getVisibility() == View.GONE, 5000));
    }
}
