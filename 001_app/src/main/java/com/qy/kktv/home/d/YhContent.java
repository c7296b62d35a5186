/*
 * Gson bean for one guide entry, with start and end times in milliseconds plus display strings.
 * channelId has only a setter, so it is filled in after parsing.
 */
package com.qy.kktv.home.d;

/** One EPG entry of the home-version guide; times in milliseconds. */
public class YhContent {
    private long startTime;
    private long endTime;
    private String playTime;
    private String title;
    private String channelId;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getPlayTime() {
        return playTime;
    }

    public String getTitle() {
        return title;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
