package com.qy.kktv.home.utils;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qy.kktv.home.d.DataChannel;
import com.qy.kktv.home.d.DataType;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiConfig;

/** The home-version catalogue (/kk/channels): categories and their channels, for zapping. */
public class ChannelRepository {
    private static final ChannelRepository instance = new ChannelRepository();
    private volatile List<DataType> types = new ArrayList<>();

    public static ChannelRepository getInstance() {
        return instance;
    }

    /** Blocking. */
    public void load() {
        types = fetch(ApiConfig.baseUrl() + "/kk/channels");
    }

    static List<DataType> fetch(String url) {
        List<DataType> list = new Gson().fromJson(HttpRequest.get(url).connectTimeout(2000).readTimeout(4000).body(),
                new TypeToken<ArrayList<DataType>>() {
                }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public List<DataType> getDataTypes() {
        return types;
    }

    /** The channels of a category, or null when it is unknown. */
    public List<DataChannel> getDataTypeList(DataType type) {
        int index = types.indexOf(type);
        return index < 0 ? null : types.get(index).getChannels();
    }

    /** The first category, from index from on, that holds the channel. */
    public DataType getDataTypeByDataChannel(DataChannel channel, int from) {
        for (int i = Math.max(0, from); i < types.size(); i++) {
            List<DataChannel> channels = types.get(i).getChannels();
            if (channels != null && channels.contains(channel)) {
                return types.get(i);
            }
        }
        return null;
    }

    public int getIndexDataChannel(DataType type, DataChannel channel) {
        List<DataChannel> channels = getDataTypeList(type);
        return channels == null ? -1 : channels.indexOf(channel);
    }

    /** The category before, wrapping from the first to the last; null when unknown. */
    public DataType getPreType(DataType type) {
        return neighbour(type, -1);
    }

    /** The category after, wrapping from the last to the first; null when unknown. */
    public DataType getNextType(DataType type) {
        return neighbour(type, 1);
    }

    private DataType neighbour(DataType type, int step) {
        int index = types.indexOf(type);
        if (index < 0) {
            return null;
        }
        return types.get((index + step + types.size()) % types.size());
    }

    /** The channel with that id in any category, or null. */
    public DataChannel findChannel(String id) {
        for (DataType type : types) {
            if (type.getChannels() == null) continue;
            for (DataChannel channel : type.getChannels()) {
                if (id != null && id.equals(channel.getId())) {
                    return channel;
                }
            }
        }
        return null;
    }
}
