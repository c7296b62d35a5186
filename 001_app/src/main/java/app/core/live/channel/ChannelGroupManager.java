/*
 * Singleton cache of the live channel catalogue. load() fetches the group list, then each group's
 * channels with one request per group. It builds new collections outside the lock and swaps them
 * in under the instance lock, so every synchronized reader sees either the whole old catalogue or
 * the whole new one. The catalogue is empty until the first load succeeds. A failing request
 * throws out of load before the swap and leaves the previous catalogue in place.
 */
package app.core.live.channel;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import api.live.Channel;
import app.channel.ChannelGroupFactory;
import app.net.ApiClient;
import app.net.HttpHelper;
import app.net.JsonUtil;
import app.util.DeviceUtils;

/**
 * The server catalogue: groups (/api/live/groups) and the channels of each group
 * (/api/live/channels?gid=). Channels with a regional area also form the all-local group.
 */
public class ChannelGroupManager {
    private static final ChannelGroupManager instance = new ChannelGroupManager();
    private final List<Channel.PGroup> groups = new ArrayList<>();
    private final Map<String, List<Channel.PinDao>> channels = new LinkedHashMap<>();

    public static ChannelGroupManager getInstance() {
        return instance;
    }

    /** Blocking. */
    public void load() throws Exception {
        // Runs network requests on the calling thread, so load must be called off the main thread.
        List<Channel.PGroup> loaded = JsonUtil.listFromJson(Channel.PGroup.class, HttpHelper.send(ApiClient.getApi().get("/api/live/groups")));
        Map<String, List<Channel.PinDao>> byGroup = new LinkedHashMap<>();
        boolean regional = false;
        for (Channel.PGroup group : loaded) {
            List<Channel.PinDao> list = JsonUtil.listFromJson(Channel.PinDao.class,
                    HttpHelper.send(ApiClient.getApi().get("/api/live/channels?gid=" + group.getGId())));
            byGroup.put(group.getGId(), list);
            for (Channel.PinDao pinDao : list) {
                // A channel is regional when its area is non-empty and not "CN". For example, the
                // areas "CN", "" and "HK" give regional only for "HK".
                regional |= !TextUtils.isEmpty(pinDao.getArea()) && !"CN".equals(pinDao.getArea());
            }
        }
        if (regional) {
            // The all-local group is appended after the server groups and gets no entry in the
            // channels map. getChannels computes its list on each call.
            loaded.add(ChannelGroupFactory.createAllLocalGroup());
        }
        synchronized (this) {
            groups.clear();
            groups.addAll(loaded);
            channels.clear();
            channels.putAll(byGroup);
        }
    }

    public synchronized List<Channel.PGroup> getGroups() {
        // Callers get a copy, so a later load cannot change a list they hold.
        return new ArrayList<>(groups);
    }

    public synchronized Channel.PGroup getGroupById(String gid) {
        for (Channel.PGroup group : groups) {
            if (TextUtils.equals(group.getGId(), gid)) {
                return group;
            }
        }
        return null;
    }

    /** The server channels of a group; for the all-local group, every regional channel. */
    public synchronized List<Channel.PinDao> getChannels(Channel.PGroup group) {
        List<Channel.PinDao> list = new ArrayList<>();
        // The all-local list follows group load order, because the LinkedHashMap keeps insertion
        // order. A channel listed in two groups is added once for each group.
        if (ChannelGroupFactory.isAllLocalGroup(group)) {
            for (List<Channel.PinDao> groupChannels : channels.values()) {
                for (Channel.PinDao pinDao : groupChannels) {
                    if (!TextUtils.isEmpty(pinDao.getArea()) && !"CN".equals(pinDao.getArea())) {
                        list.add(pinDao);
                    }
                }
            }
        } else if (group != null && channels.containsKey(group.getGId())) {
            list.addAll(channels.get(group.getGId()));
        }
        return list;
    }

    /** The channel with that id in any group, or null. */
    public synchronized Channel.PinDao findChannel(String pid) {
        // Searches the groups in load order and returns the first channel with that id.
        for (List<Channel.PinDao> groupChannels : channels.values()) {
            for (Channel.PinDao pinDao : groupChannels) {
                if (TextUtils.equals(pinDao.getPid(), pid)) {
                    return pinDao;
                }
            }
        }
        return null;
    }

    /** The group a channel belongs to, or null. */
    public synchronized Channel.PGroup findGroup(String pid) {
        // The all-local group has no map entry, so it is skipped, and the first server group
        // holding the id is returned.
        for (Channel.PGroup group : groups) {
            List<Channel.PinDao> groupChannels = channels.get(group.getGId());
            if (groupChannels == null) continue;
            for (Channel.PinDao pinDao : groupChannels) {
                if (TextUtils.equals(pinDao.getPid(), pid)) {
                    return group;
                }
            }
        }
        return null;
    }

    /** The favourites group is always listed, so its hint shows even while it is empty. */
    public boolean isGroupVisible(Channel.PGroup group, int position) {
        // True for any non-null group. The position does not affect the result.
        return group != null;
    }

    public boolean isSelfBuildVisible(Channel.PGroup group, List<Channel.PinDao> selfBuild) {
        // The self-built entry shows when its list is non-empty or when DeviceUtils forces it, and
        // never for a null group.
        return group != null && ((selfBuild != null && !selfBuild.isEmpty()) || DeviceUtils.isSelfBuildForced());
    }
}
