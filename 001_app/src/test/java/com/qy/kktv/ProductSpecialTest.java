/*
 * Robolectric tests of the channel panel's special groups, driven by remote-control keys through
 * Host. Each test opens the panel with openPanel, which launches LiveMainActivity, sets up the
 * splash-ad state, presses OK and keeps the MainContentFragment found in R.id.live_panel. group()
 * and texts() then read what the panel shows. Keys move focus from the group list into the extra
 * container, where products or matches appear. The assertions check labels, toasts, playback, and
 * the login and VIP state in UserSession.
 */
package com.qy.kktv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.ui.maincontent.MainContentFragment;
import core.account.UserSession;
import core.util.AdHelper;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProductSpecialTest {
    /**
     * Both fields are set by openPanel, and every test calls it before using group() or panel.
     */
    private LiveMainActivity activity;
    private MainContentFragment panel;

    /** Without splashUsed the splash ad is still pending and no group is remembered yet. */
    private void openPanel(boolean splashUsed) throws Exception {
        activity = Host.launch();
        // Clearing AdHelper marks the splash ad as used; the other branch keeps it pending and
        // forgets the remembered group instead.
        if (splashUsed) AdHelper.getInstance(activity).clear();
        else core.page.ChannelGroupHolder.currentGroup = null;
        // OK on the playing screen opens the panel, so the fragment is looked up only after this
        // key.
        Host.keys(activity, KEYCODE_DPAD_CENTER);
        panel = (MainContentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.live_panel);
    }

    private String group() {
        // Returns the name of the group at the group list's selected position, not the text of
        // whatever view has focus.
        return panel.channelAdapter.getGroupAt(panel.binding.groupList.getSelectedPosition()).getGName();
    }

    /**
     * Joins the text of every TextView in the tree, depth first, each followed by '|', so a label
     * can be matched with its end: a container holding "红队" and "20:00" gives "红队|20:00|".
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void productGroupPausesPlaybackAndShowsProductsWithAPayQrThatStaysUnpaid() throws Exception {
        Host.start();
        UserSession.getInstance().login("u-test", "auth");
        openPanel(true);
        // From the starting group, LEFT moves focus to the group list and two DOWNs reach 会员中心.
        Host.keys(activity, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertEquals("会员中心", group());
        // Products appear asynchronously, so the test polls up to 5000 ms for a product label
        // before checking that playback has paused.
        assertTrue(Host.waitFor(() -> texts(panel.binding.extraContainer).contains("年度会员"), 5000));
        assertFalse(activity.getLivePresenter().isPlaying());
        Host.keys(activity, KEYCODE_DPAD_RIGHT);
        assertTrue(Host.focusedText(activity).startsWith("月度会员"));
        // A one-element array, because the lambda may only capture effectively final locals.
        String[] payUrl = new String[1];
        assertTrue(Host.waitFor(() -> {
            // Host.scan may throw or return null while the pay QR is not drawn yet; both count as
            // not ready, and the poll tries again until 5000 ms pass.
            try {
                payUrl[0] = Host.scan(activity);
            } catch (Exception e) {
                payUrl[0] = null;
            }
            return payUrl[0] != null;
        }, 5000));
        assertTrue(payUrl[0].contains("/kk/pay/page?out_trade_no="));
        // A condition that is never true turns waitFor into a 2500 ms pause, after which a scan
        // without payment must still leave the user without VIP.
        Host.waitFor(() -> false, 2500);
        assertFalse(UserSession.getInstance().isVip());
    }

    @Test
    public void specialGroupShowsTheDaysMatchesWithTeamsTimesAndTabs() throws Exception {
        openPanel(true);
        // One DOWN from the starting group reaches 欧洲杯; the matches are awaited by a team name
        // before all labels are read at once.
        Host.keys(activity, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN);
        assertEquals("欧洲杯", group());
        assertTrue(Host.waitFor(() -> texts(panel.binding.extraContainer).contains("红队"), 5000));
        String shown = texts(panel.binding.extraContainer);
        assertTrue(shown.contains("全部|") && shown.contains("足球|") && shown.contains("篮球|"));
        assertTrue(shown.contains("蓝队|") && shown.contains("20:00|") && shown.contains("14:30|"));
    }

    @Test
    public void upAndDownMoveBetweenTheMatchesTheTabsAndTheDays() throws Exception {
        openPanel(true);
        Host.keys(activity, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN);
        assertTrue(Host.waitFor(() -> texts(panel.binding.extraContainer).contains("红队"), 5000));
        // RIGHT enters the first match; the UPs that follow show the order matches, then the tabs
        // row, then the day row, and two DOWNs from the day row return to the first match.
        Host.keys(activity, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_UP);
        assertEquals("全部", Host.focusedText(activity));
        Host.keys(activity, KEYCODE_DPAD_UP);
        assertTrue(Host.focusedText(activity).startsWith("今天"));
        Host.keys(activity, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertTrue(Host.focusedText(activity).startsWith("足球 友谊赛"));
    }

    @Test
    public void okOnAMatchBooksItOrLeadsToTheProducts() throws Exception {
        openPanel(true);
        Host.keys(activity, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN);
        assertTrue(Host.waitFor(() -> texts(panel.binding.extraContainer).contains("红队"), 5000));
        // OK on the first match books it, as the toast shows.
        Host.keys(activity, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        assertEquals("预约成功~", ShadowToast.getTextOfLatestToast());
        // Two more RIGHTs reach a match whose OK does not book but switches the group list to 会员中心
        // and gives it focus.
        Host.keys(activity, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        assertEquals("会员中心", group());
        assertTrue(panel.binding.groupList.hasFocus());
    }

    @Test
    public void aPendingSplashAdOpensTheProductPageOnce() throws Exception {
        // With the splash ad still pending, the panel opens on 会员中心 and shows the product page by
        // itself; after BACK and OK it reopens on 央视频道 without it, so the page is shown only once.
        openPanel(false);
        assertEquals("会员中心", group());
        assertTrue(Host.waitFor(() -> panel.isProductShowing(), 2000));
        Host.keys(activity, KEYCODE_BACK, KEYCODE_DPAD_CENTER);
        assertEquals("央视频道", group());
        assertFalse(panel.isProductShowing());
    }
}
