/*
 * Fetches the hot-category list on the calling thread each time it is asked, reusing
 * ChannelRepository's parser. Nothing is cached, and an empty body gives an empty list.
 */
package com.qy.kktv.home.utils;

import com.qy.kktv.home.d.DataType;

import java.util.List;

import unnamed.ApiConfig;

/** The hot categories of the back menu (/kk/channels?hot=1). */
public class HotTypeManager {
    private static final HotTypeManager instance = new HotTypeManager();

    public static HotTypeManager getInstance() {
        return instance;
    }

    /** Blocking. */
    public List<DataType> getHotTypes() {
        return ChannelRepository.fetch(ApiConfig.baseUrl() + "/kk/channels?hot=1");
    }
}
