/*
 * Robolectric tests of the channel panel opened with OK during playback. They check the starting
 * group and focus, the group column collapsing and expanding, favourites, stepping across group
 * edges, the region picker, login-gated channels and playing a channel. openPanel launches the
 * activity, clears ad state, presses OK and pauses before returning the fragment. group() and
 * focused() read the group list's selection and the focused view's text.
 */
package com.qy.kktv;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.maincontent.MainContentFragment;
import core.page.ChannelGroupHolder;
import core.store.ChannelStore;
import core.util.AdHelper;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChannelPanelTest {
    private LiveMainActivity activity;

    /** The app with the channel panel open (the splash ad already used). */
    private MainContentFragment openPanel() throws Exception {
        activity = Host.launch();
        AdHelper.getInstance(activity).clear();
        Host.keys(activity, KEYCODE_DPAD_CENTER);
        // The condition is never true, so this is a fixed 500 ms pause that lets the panel show
        // before it is fetched.
        Host.waitFor(() -> false, 500);
        return (MainContentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.live_panel);
    }

    private static String group(MainContentFragment panel) {
        // The selected position of the group list is mapped to the adapter's group, and that
        // group's name is returned.
        return panel.channelAdapter.getGroupAt(panel.binding.groupList.getSelectedPosition()).getGName();
    }

    private String focused() {
        return Host.focusedText(activity);
    }

    @Test
    public void okOpensThePanelOnThePlayingChannelsGroup() throws Exception {
        MainContentFragment panel = openPanel();
        assertTrue(panel.isVisible());
        // The panel opens on the playing channel's group with that channel focused, labelled with
        // a three-digit number.
        assertEquals("央视频道", group(panel));
        assertEquals("001  CCTV-1 综合", focused());
    }

    @Test
    public void groupColumnCollapsesBesideTheGuideAndExpandsAgain() throws Exception {
        MainContentFragment panel = openPanel();
        assertEquals(panel.expandedWidth, panel.binding.groupLayout.getWidth());
        // RIGHT moves into the guide and the group column shrinks to collapsedWidth. LEFT restores
        // expandedWidth. Both sizes are waited for, and focus must come back to the same channel.
        Host.keys(activity, KEYCODE_DPAD_RIGHT);
        assertTrue(Host.waitFor(() -> panel.binding.groupLayout.getWidth() == panel.collapsedWidth, 2000));
        Host.keys(activity, KEYCODE_DPAD_LEFT);
        assertTrue(Host.waitFor(() -> panel.binding.groupLayout.getWidth() == panel.expandedWidth, 2000));
        assertEquals("001  CCTV-1 综合", focused());
    }

    @Test
    public void groupColumnShowsEachGroupsChannelsAndTheFavouritesHint() throws Exception {
        MainContentFragment panel = openPanel();
        // LEFT and one UP from 央视频道 select 收藏频道. While it is empty, it shows the hint text.
        Host.keys(activity, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_UP);
        assertEquals("收藏频道", group(panel));
        assertEquals(View.VISIBLE, panel.binding.emptyText.getVisibility());
        assertEquals("频道列表上长按ok键收藏频道~", panel.binding.emptyText.getText().toString());
        Host.keys(activity, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT);
        // A long OK press on CCTV-1 saves it as a favourite. Going back to 收藏频道 must then hide the
        // empty layout and list exactly that channel.
        Host.press(activity, KEYCODE_DPAD_CENTER, true);
        Host.keys(activity, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_UP);
        assertEquals(View.GONE, panel.binding.emptyLayout.getVisibility());
        assertEquals(1, panel.binding.channelView.getItemSize());
        assertEquals("CCTV-1 综合", panel.binding.channelView.getSelectChannel().getPName());
    }

    @Test
    public void movingPastTheListsEdgeStepsToTheNextOrPreviousGroup() throws Exception {
        MainContentFragment panel = openPanel();
        // Four DOWNs go from 央视频道 through 欧洲杯, 会员中心 and 卫视频道 to 本地频道, the same order as the
        // channel list.
        Host.keys(activity, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertEquals("本地频道", group(panel));
        // Moving DOWN past the last channel of 本地频道 lands on the first channel of 经典频道 (401), and
        // UP from there goes back to 本地's last channel (301).
        Host.keys(activity, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertEquals("经典频道", group(panel));
        assertEquals("401  经典电影  VIP", focused());
        Host.keys(activity, KEYCODE_DPAD_UP);
        assertEquals("本地频道", group(panel));
        assertEquals("301  购物频道", focused());
    }

    @Test
    public void allLocalGroupShowsTheRegionPickerAndEachRegionsChannels() throws Exception {
        MainContentFragment panel = openPanel();
        // A self-built channel adds a group after 地方频道, and no channel plays.
        ChannelStore.getInstance(activity).saveChannel("My Live", Host.base() + "/media/cctv1/live-1.m3u8");
        Host.keys(activity, KeyEvent.KEYCODE_BACK);
        ChannelGroupHolder.playingChannel = null;
        // The panel fetched before BACK is still asserted on, so the test relies on the same
        // fragment being shown again when OK reopens it.
        Host.keys(activity, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP);
        assertEquals("地方频道", group(panel));
        Host.keys(activity, KEYCODE_DPAD_RIGHT);
        // RIGHT on 地方频道 shows the region picker, starting at 全国, instead of a channel list. DOWN
        // to 湖南 must list that region's single channel.
        assertEquals(View.VISIBLE, panel.binding.regionLayout.getVisibility());
        assertEquals("全国", focused());
        Host.keys(activity, KEYCODE_DPAD_DOWN);
        assertEquals("湖南", focused());
        assertEquals(1, panel.binding.channelView.getItemSize());
        assertEquals("湖南卫视", panel.binding.channelView.getSelectChannel().getPName());
        // Down past the last channel steps to the next region, still in 地方频道.
        Host.keys(activity, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN);
        assertEquals("地方频道", group(panel));
        assertEquals("102  浙江卫视  VIP", focused());
        // After stepping into the next region's channel, LEFT returns to the picker. DOWN then
        // selects 北京, which lists two channels.
        Host.keys(activity, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN);
        assertEquals("北京", focused());
        assertEquals(2, panel.binding.channelView.getItemSize());
    }

    @Test
    public void okOnALoginChannelBehindTheLoginViewPlaysItOnlyAfterSignIn() throws Exception {
        MainContentFragment panel = openPanel();
        // LEFT and three DOWNs reach 卫视频道. RIGHT and DOWN then focus its second channel, 浙江卫视,
        // where the login view is shown.
        Host.keys(activity, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN);
        assertEquals("102  浙江卫视  VIP", focused());
        assertEquals(View.VISIBLE, panel.binding.loginView.getVisibility());
        // While signed out, OK must keep cctv1 playing and leave the panel and login view up.
        // After the QR sign-in, the same OK switches playback to zhejiang.
        Host.keys(activity, KEYCODE_DPAD_CENTER);
        assertEquals("cctv1", ChannelGroupHolder.playingChannel.getPid());
        assertTrue(panel.isVisible());
        assertEquals(View.VISIBLE, panel.binding.loginView.getVisibility());
        assertTrue(Host.scanned(activity, 5000));
        assertTrue(Host.waitFor(() -> core.account.UserSession.getInstance().isLogin(), 10000));
        Host.keys(activity, KEYCODE_DPAD_CENTER);
        assertEquals("zhejiang", ChannelGroupHolder.playingChannel.getPid());
    }

    @Test
    public void okOnAChannelPlaysItAndClosesThePanelAndBackClosesIt() throws Exception {
        MainContentFragment panel = openPanel();
        // Two DOWNs from CCTV-1 focus cctv5. OK plays it and hides the panel, and the player URL
        // must contain the live-2 path with src=p.
        Host.keys(activity, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertEquals("cctv5", ChannelGroupHolder.playingChannel.getPid());
        assertTrue(panel.isHidden());
        assertTrue(Host.waitFor(() -> activity.getLivePresenter().isPlaying()
                && activity.getLivePresenter().getPlayer().getCurrentPlayUrl().contains("/cctv5/live-2.m3u8?src=p"), 10000));
        // With the panel hidden, OK shows it again and BACK hides it.
        Host.keys(activity, KEYCODE_DPAD_CENTER);
        assertTrue(panel.isVisible());
        Host.keys(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(panel.isHidden());
    }
}
