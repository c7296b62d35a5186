/*
 * Robolectric tests check the data loaded at start: channel groups and categories, feature flags,
 * region and special config, and server time. They also check the groups the channel list adds,
 * both programme guides for one day, and the replay rules behind EpgManager.getPlayState.
 */
package com.qy.kktv;

import com.qy.kktv.home.d.DataType;
import com.qy.kktv.home.d.YhContent;
import com.qy.kktv.home.utils.ChannelRepository;
import com.qy.kktv.home.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import api.live.Channel;
import api.live.ProgramOuterClass;
import app.core.live.channel.ChannelGroupManager;
import app.settings.menu.MenuFactory;
import app.util.FeatureConfig;
import core.channel.GroupItem;
import core.config.AppConfig;
import core.special.SpecialConfig;
import core.util.EpgManager;
import core.util.RegionHelper;
import unnamed.ProgramRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    @Test
    public void startLoadsGroupsChannelsCategoriesAndConfig() throws Exception {
        Host.launch();
        // The +1 sits outside the four groups, so together they must hold 8 channels for the sum
        // to equal 9.
        assertEquals(9, ChannelGroupManager.getInstance().getChannels(ChannelGroupManager.getInstance().getGroupById("cctv")).size()
                + ChannelGroupManager.getInstance().getChannels(ChannelGroupManager.getInstance().getGroupById("ws")).size()
                + ChannelGroupManager.getInstance().getChannels(ChannelGroupManager.getInstance().getGroupById("local")).size()
                + ChannelGroupManager.getInstance().getChannels(ChannelGroupManager.getInstance().getGroupById("classic")).size() + 1);
        List<String> categories = new ArrayList<>();
        for (DataType type : ChannelRepository.getInstance().getDataTypes()) categories.add(type.getCateName());
        assertEquals("[央视频道, 卫视频道, 本地频道, 经典频道]", categories.toString());
        // The start config must enable products and login-only and leave VIP-only off.
        // playStateFollowsTheReplayRules relies on loginOnly being true before it changes it.
        assertTrue(FeatureConfig.getInstance().productEnabled && FeatureConfig.getInstance().loginOnly && !FeatureConfig.getInstance().vipOnly);
        // The region code is first mapped to an index, then the entity at that index must be 北京.
        assertEquals("北京", RegionHelper.getRegionEntity(RegionHelper.indexOf("11")).getName());
        assertEquals(2, SpecialConfig.getInstance().specialIndex);
        // Server time must be within a minute of the local clock.
        assertTrue(Math.abs(AppConfig.getInstance().getServerTime() - System.currentTimeMillis()) < 60_000);
    }

    @Test
    public void channelListHasTheDataGroupsWithTheAppsOwnGroups() throws Exception {
        Host.launch();
        List<String> names = new ArrayList<>();
        for (GroupItem item : MenuFactory.buildChannelList()) names.add(item.getGroup().getGName());
        // Besides the four data categories, the list holds 收藏频道 first, 欧洲杯 and 会员中心 after 央视频道,
        // and 地方频道 last.
        assertEquals("[收藏频道, 央视频道, 欧洲杯, 会员中心, 卫视频道, 本地频道, 经典频道, 地方频道]", names.toString());
    }

    @Test
    public void bothGuidesReturnTheDaysProgrammes() throws Exception {
        Host.launch();
        Channel.PinDao cctv1 = ChannelGroupManager.getInstance().findChannel("cctv1");
        AtomicReference<ProgramOuterClass.Programs> programs = new AtomicReference<>();
        // Both guides answer through callbacks, so the results are stored in AtomicReferences and
        // polled for up to 10 seconds.
        EpgManager.getInstance().requestPrograms(cctv1, 0, programs::set);
        AtomicReference<List<YhContent>> contents = new AtomicReference<>();
        ProgramRepository.getInstance().getOnlinePrograms(org.robolectric.RuntimeEnvironment.getApplication(), "cctv1", TimeUtils.getTodayDateStr(), contents::set);
        assertTrue(Host.waitFor(() -> programs.get() != null && contents.get() != null, 10000));
        // Each guide must give 24 programmes for the day; the second entry spans 3,600,000 ms, one
        // hour.
        assertEquals(24, programs.get().getProgramsCount());
        assertEquals("新闻联播", programs.get().getPrograms(0).getTitle());
        assertEquals(24, contents.get().size());
        assertEquals(3_600_000L, contents.get().get(1).getEndTime() - contents.get().get(1).getStartTime());
    }

    @Test
    public void playStateFollowsTheReplayRules() throws Exception {
        Host.launch();
        // Server time is in milliseconds and is divided by 1000, because the programmes here are
        // built with start and end in seconds.
        long now = AppConfig.getInstance().getServerTime() / 1000;
        ProgramOuterClass.Program past = ProgramOuterClass.Program.newBuilder().setStart(now - 7200).setEnd(now - 3600).build();
        ProgramOuterClass.Program live = ProgramOuterClass.Program.newBuilder().setStart(now - 60).setEnd(now + 60).build();
        // A running programme gives 0 on cctv1. A past one gives 1 on zhejiang, and -1 on cctv1
        // while loginOnly is true.
        assertEquals(0, EpgManager.getInstance().getPlayState(live, "cctv1"));
        assertEquals(1, EpgManager.getInstance().getPlayState(past, "zhejiang"));
        assertEquals(-1, EpgManager.getInstance().getPlayState(past, "cctv1"));
        FeatureConfig.getInstance().loginOnly = false;
        // With loginOnly set to false, the same past cctv1 programme gives 2.
        assertEquals(2, EpgManager.getInstance().getPlayState(past, "cctv1"));
        assertTrue(EpgManager.isPlaying(live) && !EpgManager.isPlaying(past));
    }
}
