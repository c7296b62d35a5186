/*
 * Holds the fields of one playback attempt as public values and turns them into the report JSON.
 * startTime is taken when the record is built. complete sets the first-frame delay once, end
 * stamps the end time and marks the record sealed, and toJson derives the duration from these
 * times.
 */
package com.quatetec.plugin.utils.v;

import org.json.JSONException;
import org.json.JSONObject;

/** One playback of one source, as reported. */
public class StreamRecord {
    public String brand, model, deviceId, appName, userId, roomId, sourceType, streamName, playerName,
            playerVersion, networkType, sessionId, reportId, configStreamId, osVer, romName, romVer,
            fingerprint, speedKey, speed, vendor, streamId, stopReason, streamKey, channelName,
            decodeMode1, decodeMode2, decodeMode3, quality, sourceId, sourceTag, url;
    public int sdkInt, isRom;
    public boolean debug, simulator, live, testKeys, sealed, completed;
    public float rate;
    public long startTime = System.currentTimeMillis();
    /**
     * Stays -1 until complete runs, so the report for a source that never showed a frame carries
     * -1.
     */
    public long firstFrameMs = -1;
    public long endTime;

    /** The first frame showed: the start-up time is recorded. */
    public void complete() {
        // Only the first call counts; later calls keep the first delay.
        if (!completed) {
            completed = true;
            firstFrameMs = System.currentTimeMillis() - startTime;
        }
    }

    /** Playback ended; nothing more is added to the record. */
    public void end() {
        endTime = System.currentTimeMillis();
        sealed = true;
    }

    /** A cached speed becomes the record's network speed label. */
    public void applySpeed() {
        // Appends the unit once: "512" becomes "512KB/s", a value already ending in KB/s stays as
        // it is, and null stays null.
        if (speed != null && !speed.endsWith("KB/s")) {
            speed = speed + "KB/s";
        }
    }

    public void setStreamInfo(String streamId) {
        this.streamId = streamId;
    }

    public void setSource(String sourceId, String sourceTag, String url) {
        this.sourceId = sourceId;
        this.sourceTag = sourceTag;
        this.url = url;
        this.vendor = url != null && url.startsWith("tvbus://") ? "TVBUS" : "HTTP";
    }

    public JSONObject toJson() throws JSONException {
        // Only part of the fields go out, with decodeMode1 under "decode", and null strings are
        // left out because org.json's put with null removes the key. The duration runs to endTime,
        // or to now while the record is still open. Example: started at 1000 and ended at 4000
        // gives 3000; still open at now 2500 gives 1500.
        return new JSONObject()
                .put("brand", brand).put("model", model).put("sdkInt", sdkInt).put("deviceId", deviceId)
                .put("appName", appName).put("userId", userId).put("roomId", roomId).put("sessionId", sessionId)
                .put("reportId", reportId).put("networkType", networkType).put("channelName", channelName)
                .put("streamKey", streamKey).put("sourceId", sourceId).put("url", url).put("rate", rate)
                .put("decode", decodeMode1).put("firstFrameMs", firstFrameMs)
                .put("duration", (endTime > 0 ? endTime : System.currentTimeMillis()) - startTime)
                .put("stopReason", stopReason).put("speed", speed).put("quality", quality).put("testKeys", testKeys);
    }
}
