/*
 * Gson bean for one channel; every field is filled by reflection from JSON, and only fav has a
 * setter. Equality and hashing use just id and channelNum. As a result, two parsed copies of the
 * same channel match in contains and indexOf, even when their streams or flags differ.
 */
package com.qy.kktv.home.d;

import android.text.TextUtils;

import java.util.List;

/** A channel of the home-version catalogue (Gson bean of /kk/channels). */
public class DataChannel {
    private String id;
    private String channelName;
    private int channelNum;
    private String epgId;
    private int categoryID;
    private int mediaType;
    private boolean vip;
    private boolean alwaysChannel;
    private boolean shop;
    private boolean needBar;
    private boolean fav;
    private List<KkVideoStream> streams;

    public String getId() {
        return id;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public String getEpgId() {
        return epgId;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public int getMediaType() {
        return mediaType;
    }

    public List<KkVideoStream> getStreams() {
        return streams;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isAlwaysChannel() {
        return alwaysChannel;
    }

    public boolean isShop() {
        return shop;
    }

    public boolean isNeedBar() {
        return needBar;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DataChannel)) return false;
        DataChannel other = (DataChannel) o;
        return TextUtils.equals(id, other.id) && channelNum == other.channelNum;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals: id "a" with number 5 gives "a".hashCode()*31+5, and
        // a null id counts as 0.
        return (id == null ? 0 : id.hashCode()) * 31 + channelNum;
    }
}
