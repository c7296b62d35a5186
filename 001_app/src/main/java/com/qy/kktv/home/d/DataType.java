/*
 * Gson bean for a category and its channel list. Equality uses only id and type, so indexOf finds
 * a category in a freshly parsed list whatever its name or channels.
 */
package com.qy.kktv.home.d;

import android.text.TextUtils;

import java.util.List;

/** A category of the home-version catalogue with its channels. */
public class DataType {
    private int id;
    private String type;
    private String cateName;
    private List<DataChannel> channels;

    public DataType() {
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getCateName() {
        return cateName;
    }

    public List<DataChannel> getChannels() {
        return channels;
    }

    /**
     * Holds the caller's list reference as given; it is not copied.
     */
    public void setChannels(List<DataChannel> channels) {
        this.channels = channels;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DataType)) return false;
        DataType other = (DataType) o;
        return id == other.id && TextUtils.equals(type, other.type);
    }

    @Override
    public int hashCode() {
        return id * 31 + (type == null ? 0 : type.hashCode());
    }
}
