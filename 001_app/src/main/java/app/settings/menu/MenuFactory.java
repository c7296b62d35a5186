/*
 * Builds the lists that settings and playback pop-ups display, reading current values from app
 * configuration, the player plugin and the channel stores, so that each option comes out already
 * marked as checked or selected. The static methods keep no state of their own. Every call builds
 * a new list from whatever the singletons hold at that moment, so the result reflects any setting
 * changed since the last call. buildMenuEntries gives the top-level entries and buildMenu turns
 * one entry into its options; the other builders serve the decoder, aspect, stream-source and
 * channel-group lists.
 */
package app.settings.menu;

import android.text.TextUtils;
import android.util.Log;

import api.live.Channel;

import com.starry.base.entity.ProRegionEntity;
import com.quatetec.tvsdk.plugin.DecoderMode;
import com.quatetec.tvsdk.plugin.PluginManager;

import ui.base.AppContextHolder;
import app.channel.ChannelGroupFactory;
import app.core.live.channel.ChannelGroupManager;
import app.core.live.config.StatsManager;
import app.util.FeatureConfig;
import app.util.AppEnv;
import app.util.DeviceUtils;
import app.helper.ScreenSettings;
import core.channel.GroupItem;
import core.config.AppConfig;
import core.special.SpecialConfig;
import core.store.ChannelStore;
import core.util.RegionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 弹窗工厂
 */
public class MenuFactory {
    /**
     * Each item carries the entry's type so a click handler can tell which setting it changes.
     * Personal, self-build, about and reset entries get an empty list.
     */
    public static List<MenuItem> buildMenu(MenuEntry entry) {
        List<MenuItem> menuItems = new ArrayList<>();
        switch (entry.getType()) {
            case Type_Personal:
            case Type_SelfBuild:
            case Type_AboutUs:
            case Type_AppReset:
                break;
            case Type_Location:
                // Region list is shared static state; a null or empty list leaves the menu empty.
                List<ProRegionEntity> proRegionEntities = RegionHelper.REGIONS;
                if (proRegionEntities == null || proRegionEntities.isEmpty()) {
                    break;
                }
                for (ProRegionEntity proRegionEntity : RegionHelper.REGIONS) {
                    // Null regions are skipped because the region constructor reads the region's
                    // name.
                    if (proRegionEntity != null) {
                        // A region is checked only when a code has been chosen and it equals this
                        // region's code, so with no chosen code nothing is checked.
                        menuItems.add(new MenuItem(!TextUtils.isEmpty(RegionHelper.selectedCode) && TextUtils.equals(proRegionEntity.getCode(), RegionHelper.selectedCode), proRegionEntity, entry.getType()));
                    }
                }
                break;
            case Type_DeCode:
                DecoderMode decoderType = PluginManager.getDefaultDecoderType();
                menuItems.add(new MenuItem("系统解码", decoderType.equals(DecoderMode.DECODER_SYSTEM), DecoderMode.DECODER_SYSTEM, entry.getType()));
                menuItems.add(new MenuItem("IJK硬解", decoderType.equals(DecoderMode.DECODER_HARDWARE), DecoderMode.DECODER_HARDWARE, entry.getType()));
                menuItems.add(new MenuItem("IJK软解", decoderType.equals(DecoderMode.DECODER_SOFTWARE), DecoderMode.DECODER_SOFTWARE, entry.getType()));
                break;
            case Type_Upgrade:
                // Codes 1005 to 1009 are stored in each item's value and compared with the stored
                // mode. At most one item is checked, and none is checked if the stored mode is
                // some other number.
                int upgradeMode = AppConfig.getInstance().getUpgradeMode();
                menuItems.add(new MenuItem("每次检查", upgradeMode == 1005, 1005, entry.getType()));
                menuItems.add(new MenuItem("每天检查", upgradeMode == 1006, 1006, entry.getType()));
                menuItems.add(new MenuItem("每周检查", upgradeMode == 1007, 1007, entry.getType()));
                menuItems.add(new MenuItem("每月检查", upgradeMode == 1008, 1008, entry.getType()));
                menuItems.add(new MenuItem("手动检查", upgradeMode == 1009, 1009, entry.getType()));
                break;
            case Type_StartCn:
                // Exactly one of the two items is checked, because both test the same flag with
                // opposite sense.
                boolean startRecommend = AppConfig.getInstance().isStartWithRecommend();
                menuItems.add(new MenuItem("推荐频道", startRecommend, 1010, entry.getType()));
                menuItems.add(new MenuItem("上次观看", !startRecommend, 1011, entry.getType()));
                break;
            case Type_Other:
                // Each item is an independent on/off switch, so any number of them may be checked
                // at once.
                menuItems.add(new MenuItem("换台反转", AppConfig.getInstance().getBoolean("KEY_Turn_Key", false), 1013, entry.getType()));
                menuItems.add(new MenuItem("屏显时间", AppConfig.getInstance().getBoolean("KEY_Time_Screen", true), 1014, entry.getType()));
                menuItems.add(new MenuItem("开机自启", AppConfig.getInstance().isBootStartEnabled(AppContextHolder.appContext), 1015, entry.getType()));
                menuItems.add(new MenuItem("播放记忆", AppConfig.getInstance().isPlayMemoryEnabled(), 1016, entry.getType()));
                menuItems.add(new MenuItem("教学提示", ScreenSettings.getInstance(AppContextHolder.appContext).isGuideEnabled(), 1018, entry.getType()));
                break;
        }
        return menuItems;
    }

    /**
     * Builds the same three decoder items as the Type_DeCode case, but marks the given mode
     * instead of the plugin default. A null mode leaves all three unchecked.
     */
    public static List<MenuItem> buildDecoderMenu(DecoderMode mode) {
        List<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem("系统解码", mode != null && mode.equals(DecoderMode.DECODER_SYSTEM), DecoderMode.DECODER_SYSTEM, MenuEntry.MenuType.Type_DeCode));
        menuItems.add(new MenuItem("IJK硬解", mode != null && mode.equals(DecoderMode.DECODER_HARDWARE), DecoderMode.DECODER_HARDWARE, MenuEntry.MenuType.Type_DeCode));
        menuItems.add(new MenuItem("IJK软解", mode != null && mode.equals(DecoderMode.DECODER_SOFTWARE), DecoderMode.DECODER_SOFTWARE, MenuEntry.MenuType.Type_DeCode));
        return menuItems;
    }

    public static List<AspectOption> buildAspectOptions() {
        List<AspectOption> aspectOptions = new ArrayList<>();
        // The list shows 16:9 (id 3) before 4:3 (id 2), so callers must find options by id and not
        // by position. A stored mode outside 0 to 3 leaves none selected.
        int currentMode = AppConfig.getInstance().getAspectMode();
        aspectOptions.add(new AspectOption(0, "适应屏幕", currentMode == 0));
        aspectOptions.add(new AspectOption(1, "原始比例", currentMode == 1));
        aspectOptions.add(new AspectOption(3, "16：9", currentMode == 3));
        aspectOptions.add(new AspectOption(2, "4：3", currentMode == 2));
        return aspectOptions;
    }

    public static List<MenuEntry> buildMenuEntries() {
        List<MenuEntry> menuEntries = new ArrayList<>();
        // When all three conditions hold the result is empty, so callers must cope with a settings
        // screen that has no entries.
        if (AppEnv.isSetSailApp() && !AppEnv.isWhitelistedSignature() && StatsManager.getInstance().getCount() == 0) {
            return menuEntries;
        }
        // When the personal entry is absent, every later entry sits one place earlier.
        if (FeatureConfig.getInstance().personalCenterEnabled) {
            menuEntries.add(new MenuEntry(MenuEntry.MenuType.Type_Personal, "个人中心"));
        }
        menuEntries.add(new MenuEntry(MenuEntry.MenuType.Type_Location, "省份设置"));
        menuEntries.add(new MenuEntry(MenuEntry.MenuType.Type_DeCode, "播放解码"));
        menuEntries.add(new MenuEntry(MenuEntry.MenuType.Type_Upgrade, "升级检查"));
        menuEntries.add(new MenuEntry(MenuEntry.MenuType.Type_SelfBuild, "添加自建"));
        menuEntries.add(new MenuEntry(MenuEntry.MenuType.Type_Other, "偏好设置"));
        menuEntries.add(new MenuEntry(MenuEntry.MenuType.Type_AboutUs, "livetv.example"));
        menuEntries.add(new MenuEntry(MenuEntry.MenuType.Type_AppReset, "应用重置"));
        return menuEntries;
    }

    /**
     * Builds the source list from the plugin's stream map, whose lists are indexed alike. Sources
     * are ordered by dLevel tier 3, then 2, then 1. A source whose dLevel is missing or outside
     * those tiers is left out.
     */
    public static List<StreamItem> buildStreamItems() {
        List<StreamItem> list = new ArrayList<>();
        String tempLogTag = "n_v_tag";
        try {
            Map<String, List<String>> map = PluginManager.getCurrentStreams();
            int mCurrentIndex = PluginManager.getCurrentStreamIndex();
            int urlSz = map == null ? 0 : map.size();
            if (urlSz > 0) {
                List<String> titleList = null;
                // Labels come from definitions, falling back to title when definitions is missing
                // or empty.
                if (map.containsKey("definitions")) {
                    titleList = map.get("definitions");
                }
                if (titleList == null || titleList.isEmpty()) {
                    titleList = map.get("title");
                }
                List<String> levels = map.get("levels");
                List<String> ids = map.get("ids");
                List<String> dids = map.get("dLevel");
                String[] streamSettings = new String[]{"3", "2", "1"};
                if (ids != null && !ids.isEmpty()) {
                    int cnt = ids.size();
                    int total_cnt = cnt * streamSettings.length;
                    for (int i = 0 / cnt; i < total_cnt; ++i) {
                        int st_idx = i % cnt;
                        String dstr = "";
                        if (dids != null && !dids.isEmpty()) {
                            if (st_idx < dids.size()) {
                                dstr = dids.get(st_idx);
                            }
                        }
                        // i / cnt picks the tier and i % cnt picks the source. For ids [a,b,c] and
                        // dLevel [1,3,2], i 0 to 2 test "3" and keep b, i 3 to 5 keep c, and i 6
                        // to 8 keep a, giving b, c, a.
                        String st_dstr = streamSettings[i/cnt];
                        if (TextUtils.equals(st_dstr, dstr)) {
                            // Default label is 1-based: index 0 shows as 源1.
                            String text = "源" + (st_idx + 1);
                            if (titleList != null && !titleList.isEmpty()) {
                                if (st_idx < titleList.size()) {
                                    text = titleList.get(st_idx);
                                }
                            }
                            String id = ids.get(st_idx);
                            String levelStr = "1";
                            if (levels != null && !levels.isEmpty()) {
                                if (st_idx < levels.size()) {
                                    levelStr = levels.get(st_idx);
                                }
                            }
                            int level = 1;
                            try {
                                level = Integer.parseInt(levelStr);
                            } catch (Exception ignored) {
                            }
                            // st_idx is the position in the plugin's lists, not in this sorted
                            // list, and an item is selected when it equals the plugin's current
                            // index. A missing or non-numeric level becomes 1.
                            list.add(new StreamItem(id, text, st_idx, level, mCurrentIndex == st_idx));
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure is only logged, and items built before it are kept.
            Log.i(tempLogTag, "host getStreams exp:" + Log.getStackTraceString(e));
        }
        // The result is never empty: with no usable stream, one selected 源1 with an empty id and
        // level 1 is returned.
        if (list.isEmpty()) {
            list.add(new StreamItem("", "源1", 0, 1, true));
        }
        return list;
    }

    /**
     * Each insertion shifts the indexes that later steps compute, so the order of the steps
     * decides the final layout.
     */
    public static List<GroupItem> buildChannelList() {
        List<GroupItem> channelGroup = new ArrayList<>();
        ChannelGroupManager channelGroupManager = ChannelGroupManager.getInstance();
        List<Channel.PGroup> groups = channelGroupManager.getGroups();
        for (int i = 0; i < groups.size(); i++) {
            Channel.PGroup group = groups.get(i);
            if (group != null) {
                // Null groups are skipped.
                channelGroup.add(new GroupItem(group, ""));
            }
        }
        GroupItem favItem = ChannelGroupFactory.createFavGroup();
        if (channelGroupManager.isGroupVisible(favItem.getGroup(), 0)) {
            // Favourites go to index 0 here; the special group added last may still land ahead of
            // them.
            channelGroup.add(0, favItem);
        }
        List<Channel.PinDao> selfBuild = ChannelStore.getInstance(AppContextHolder.appContext).getChannels();
        // A pinned or forced self-build group goes at index 1, after the first group (at 0 in an
        // empty list). Otherwise it is appended, and only when it has channels.
        if (DeviceUtils.isSelfBuildPinned() || DeviceUtils.isSelfBuildForced()) {
            GroupItem selfBuildItem = ChannelGroupFactory.createSelfBuildGroup();
            if (channelGroupManager.isSelfBuildVisible(selfBuildItem.getGroup(), selfBuild)) {
                channelGroup.add(Math.min(1, channelGroup.size()), selfBuildItem);
            }
        } else if ((selfBuild != null && !selfBuild.isEmpty()) || DeviceUtils.isSelfBuildPinned() || DeviceUtils.isSelfBuildForced()) {
            GroupItem selfBuildItem = ChannelGroupFactory.createSelfBuildGroup();
            if (channelGroupManager.isSelfBuildVisible(selfBuildItem.getGroup(), selfBuild)) {
                channelGroup.add(selfBuildItem);
            }
        }
        // The product group goes right after the first group that isCctvGroup accepts. If none is
        // found it goes at index 1, or alone in an empty list. Example: [Fav, CCTV, Local] gives
        // idx 2 and [Fav, CCTV, Product, Local].
        if (FeatureConfig.getInstance().productEnabled) {
            int idx = -1;
            for (GroupItem groupItem : channelGroup) {
                if (groupItem == null) {
                    continue;
                }
                if (ChannelGroupFactory.isCctvGroup(groupItem.getGroup())) {
                    idx = channelGroup.indexOf(groupItem) + 1;
                    break;
                }
            }
            if (idx < 0) {
                idx = channelGroup.size() > 0 ? 1 : 0;
            }
            // idx never exceeds the size, so the else branch runs only for an empty list.
            if (!channelGroup.isEmpty() && channelGroup.size() >= idx) {
                channelGroup.add(idx, ChannelGroupFactory.createProductGroup());
            } else {
                channelGroup.add(ChannelGroupFactory.createProductGroup());
            }
        }
        // A negative index means no special group. The product group is already in the list, so
        // size - 1 is a valid index. An index past the end is clamped so the group lands before
        // the last item; for example, size 5 and index 9 give 4.
        int specIdx = SpecialConfig.getInstance().specialIndex;
        if (specIdx >= 0 && FeatureConfig.getInstance().productEnabled) {
            if (specIdx >= channelGroup.size()) {
                specIdx = channelGroup.size() - 1;
            }
            channelGroup.add(specIdx, ChannelGroupFactory.createSpecialGroup());
        }
        return channelGroup;
    }
}
