/*
 * Collects one playback record per stream session and sends finished records in batches.
 * startStream or startStreamFrom builds a fresh current record from device fields and ReportConfig
 * values, plus the channel name and tag last given to setChannelInfo. Later calls fill in stream
 * id, decode modes, speed and quality on that record. stopStream, endStream and flushAll move it
 * into a pending list, and the list is sent as one "Stream_play" event once ten records wait, or
 * at any flushAll.
 */
package com.quatetec.plugin.utils.v;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import api.live.Stream;

import com.quatetec.plugin.m.ReflectUtils;
import com.quatetec.plugin.utils.AppUtils;
import com.quatetec.plugin.utils.LongIdUtils;
import com.quatetec.plugin.utils.PrefStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StreamReporter {

    /**
     * Created once by getInstance and reused for every later call.
     */
    private static StreamReporter instance;

    /**
     * Copied into each record built afterwards; setChannelInfo resets both to empty strings before
     * reading its map.
     */
    private String channelName = "";
    private String channelTag = "";

    /**
     * The session in progress; null between sessions, and every setter ignores calls while it is
     * null.
     */
    private StreamRecord currentRecord = null;
    /**
     * Finished records awaiting upload; callers clear it after each flush, whether or not the
     * upload succeeded.
     */
    private List<StreamRecord> pendingRecords = new ArrayList<>();
    /**
     * Flush count, persisted under "k_stream_rp"; records are built only while it is below
     * Integer.MAX_VALUE.
     */
    private int reportCount = 0;
    private PrefStore prefs;

    /**
     * Replaces currentRecord with a new one without saving the old one.
     */
    private void prepareRecord(Context context) {
        if (reportCount < Integer.MAX_VALUE) {
            String reportId = ReportConfig.reportId;

            // If ReportConfig has no report id, a new one from LongIdUtils is stored back so later
            // records share it; a non-positive id becomes an empty string.
            if(TextUtils.isEmpty(reportId)){
                long uniqueId = LongIdUtils.nextId();
                reportId = uniqueId > 0 ? String.valueOf(uniqueId) : "";
                ReportConfig.reportId = reportId;
            }
            // The reload runs after the id is assigned and before any ReportConfig field is copied
            // into the record.
            ReportConfig.load(context);

            StreamRecord record = new StreamRecord();
            record.brand = Build.BRAND;
            record.model = Build.MODEL;
            record.sdkInt = Build.VERSION.SDK_INT;
            record.deviceId = AppUtils.getDeviceId();
            record.appName = ReportConfig.appName;
            record.userId = ReportConfig.userId;
            record.roomId = ReportConfig.roomId;
            record.sourceType = ReportConfig.sourceType;
            record.streamName = ReportConfig.streamName;
            record.playerName = ReportConfig.playerName;
            record.playerVersion = ReportConfig.playerVersion;
            record.debug = ReportConfig.debug;
            record.simulator = ReportConfig.simulator;
            record.live = ReportConfig.live;
            record.networkType = ReportConfig.networkType;
            record.sessionId = ReportConfig.sessionId;
            record.reportId = reportId;
            record.configStreamId = ReportConfig.streamId;
            currentRecord = record;
            String fingerprint = ReportConfig.fingerprint;
            record.osVer = ReportConfig.osVer;
            record.romName = ReportConfig.romName;
            record.romVer = ReportConfig.romVer;
            record.isRom = ReportConfig.isRom;
            record.fingerprint = fingerprint;
            // True only for a non-empty fingerprint that contains "test-keys".
            record.testKeys = !TextUtils.isEmpty(fingerprint) && fingerprint.contains("test-keys");
        }
    }

    /**
     * 当前记录没有速度时，从本地缓存中补全
     */
    private void restoreSpeed() {
        // Runs only when a record has a speed key but no speed yet, and the preference store
        // exists.
        if (currentRecord == null || TextUtils.isEmpty(currentRecord.speedKey) || !TextUtils.isEmpty(currentRecord.speed) || prefs == null) {
            return;
        }

        try {
            // The vendor picks cache and key: TVBUS looks up speedKey in "k_tvbus_speed", SCE
            // looks up streamId in "k_sce_speed", and other vendors keep an empty speed.
            if (TextUtils.equals("TVBUS", currentRecord.vendor)) {
                String speedJson = prefs.getString("k_tvbus_speed", "");
                // An empty stored string makes this constructor throw; the catch below then leaves
                // speed unset.
                JSONObject speedObj = new JSONObject(speedJson);
                String speed = speedObj.optString(currentRecord.speedKey, "");
                if (!TextUtils.isEmpty(speed)) {
                    currentRecord.speed = speed;
                }
            } else if (TextUtils.equals("SCE", currentRecord.vendor)) {
                String speedJson = prefs.getString("k_sce_speed", "");
                JSONObject speedObj = new JSONObject(speedJson);
                String speed = speedObj.optString(currentRecord.streamId, "");
                if (!TextUtils.isEmpty(speed)) {
                    currentRecord.speed = speed;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does not clear pendingRecords; saveRecord and flushAll do that after calling it.
     */
    private void flushReports() {
        try {
            JSONArray reportArray = new JSONArray();
            for (StreamRecord r : pendingRecords) {
                if (r != null) {
                    reportArray.put(r.toJson());
                }
            }
            // An empty batch returns before the counter below, so it is not counted.
            if (reportArray.length() <= 0) {
                return;
            }
            Map<String, Object> reportMap = new HashMap<>();
            reportMap.put("datas", reportArray);
            AppUtils.report("Stream_play", reportMap);
            Log.i("s_p", "report : " + reportMap.toString());
        } catch (Exception e) {
        }
        // Also reached when building or sending the batch throws, so failed attempts are counted
        // too.
        reportCount++;
        if (prefs != null) {
            prefs.putInt("k_stream_rp", reportCount);
        }
        Log.i("s_p", "reportCount add: " + reportCount);
    }

    /**
     * Only the first caller's context is used to open the preference store and initialise
     * ReportConfig; later contexts are ignored.
     */
    public static StreamReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (StreamReporter.class) {
                if (instance == null) {
                    instance = new StreamReporter(context);
                }
            }
        }
        return instance;
    }

    private StreamReporter(Context context) {
        this.prefs = new PrefStore(context, "stream_report");
        reportCount = prefs.getInt("k_stream_rp", 0);
        initConfig(context);
    }


    private void initConfig(Context context) {
        ReportConfig.init(context);
    }


    /**
     * A null map or a missing key leaves an empty string; a key mapped to null stores null.
     */
    public void setChannelInfo(Map<String, String> channelInfo) {
        channelName = "";
        channelTag = "";
        if (channelInfo != null && channelInfo.containsKey("channelName")) {
            channelName = channelInfo.get("channelName");
        }
        if (channelInfo != null && channelInfo.containsKey("channelTag")) {
            channelTag = channelInfo.get("channelTag");
        }
    }

    public void finishRecord() {
        if (currentRecord != null) {
            currentRecord.end();
        }
    }

    /**
     * Queues the record with the channel-change default reason, then leaves no current record.
     */
    public void endStream(final String userId) {
        if (TextUtils.isEmpty(userId)) {
            saveRecord(true);
        } else {
            saveRecord(true);
        }
        currentRecord = null;
    }

    public void setStreamInfo(final String streamId) {
        if(currentRecord != null){
            currentRecord.setStreamInfo(streamId);
        }
    }

    /**
     * Any earlier current record is dropped unsaved, so call stopStream first to report it. An
     * empty key or a null source leaves no current record, and later setters then do nothing.
     */
    public void startStream(final Context context, final String streamKey, final Stream.Source source) {
        currentRecord = null;
        if (TextUtils.isEmpty(streamKey) || source == null) {
            return;
        }

        if (reportCount < Integer.MAX_VALUE) {
            prepareRecord(context);
            if (currentRecord != null) {
                if (!TextUtils.isEmpty(streamKey)) {
                    currentRecord.streamKey = streamKey;
                    currentRecord.channelName = channelName;
                    currentRecord.rate = source.getRate();
                    // Passes the source id, the stored channel tag and the source URL to the
                    // record.
                    currentRecord.setSource(source.getSourceId(), channelTag, source.getUrl());
                }
            }
        }
    }

    public void completeRecord() {
        if (currentRecord != null) {
            currentRecord.complete();
        }
    }

    public void setDecodeModes(final int decoder, final int forcedDecoder, final int preferredDecoder) {
        if (currentRecord != null) {
            currentRecord.decodeMode1 = decodeModeName(decoder);
            currentRecord.decodeMode2 = decodeModeName(forcedDecoder);
            currentRecord.decodeMode3 = decodeModeName(preferredDecoder);
        }
    }

    /**
     * With ReflectUtils.isDsjDevice true, 1 and 2 name DSJ hard and soft decoding and any other
     * value system decoding. Otherwise 0 is system decoding, 1 and 2 are DSJ, and any other value,
     * such as 3, is smart decoding.
     */
    private String decodeModeName(int mode) {
        String modeStr;
        if (ReflectUtils.isDsjDevice()) {
            if (mode == 1) {
                modeStr = "DSJ硬解";
            } else if (mode == 2) {
                modeStr = "DSJ软解";
            } else {
                modeStr = "系统解码";
            }
        } else {
            if (mode == 0) {
                modeStr = "系统解码";
            } else if (mode == 1) {
                modeStr = "DSJ硬解";
            } else if (mode == 2) {
                modeStr = "DSJ软解";
            } else {
                modeStr = "智能解码";
            }
        }
        return modeStr;
    }

    /**
     * Clears a previous stop reason before setting the key, so the later save supplies its default
     * reason unless stopStream sets one again.
     */
    public void setSpeedKey(String speedKey) {
        if (currentRecord == null) {
            return;
        }
        currentRecord.stopReason = null;
        currentRecord.speedKey = speedKey;
        restoreSpeed();
        currentRecord.applySpeed();
    }

    /**
     * Only sets a default reason when none is set and the record is not sealed: "换台" (channel
     * change) for true, "退出应用" (leaving the app) for false.
     */
    private synchronized void saveRecord(boolean channelChange) {
        try {
            if (currentRecord != null) {
                if (TextUtils.isEmpty(currentRecord.stopReason) && !currentRecord.sealed) {
                    currentRecord.stopReason = channelChange ? "换台" : "退出应用";
                }
                // A speed cached since setSpeedKey is picked up here, just before queuing.
                restoreSpeed();
                pendingRecords.add(currentRecord);
                try {
                    Log.i("s_p", "addDat : " + currentRecord.toJson().toString());
                } catch (Exception e) {
                    Log.i("s_p", "addDat : " + e.getMessage());
                }
                currentRecord = null;
            }

            // The tenth queued record triggers the upload and clears the list.
            if (pendingRecords.size() >= 10) {
                flushReports();
                pendingRecords.clear();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The key is compared with the record's streamId, not its streamKey.
     */
    public void setQuality(final String streamKey, final String quality) {
        if (currentRecord != null && TextUtils.equals(currentRecord.streamId, streamKey)) {
            currentRecord.quality = quality;
        }
    }

    /**
     * Runs the same steps as startStream.
     */
    public void startStreamFrom(Context context, final String streamKey, final Stream.Source source) {
        currentRecord = null;
        if (TextUtils.isEmpty(streamKey) || source == null) {
            return;
        }

        if (reportCount < Integer.MAX_VALUE) {
            prepareRecord(context);
            if (currentRecord != null) {
                if (!TextUtils.isEmpty(streamKey)) {
                    currentRecord.streamKey = streamKey;
                    currentRecord.channelName = channelName;
                    currentRecord.rate = source.getRate();
                    currentRecord.setSource(source.getSourceId(), channelTag, source.getUrl());
                }
            }
        }
    }

    public synchronized void stopStream
(String reason) {
        Log.i("s_p", "stopStream: " + reason);
        try {
            if (currentRecord != null) {
                // An empty or null reason becomes "", which saveRecord treats as unset and
                // replaces with "换台".
                if (TextUtils.isEmpty(reason)) {
                    currentRecord.stopReason = "";
                } else {
                    currentRecord.stopReason = reason;
                }
            }
            saveRecord(true);
        } catch (Throwable t) {
        }
    }

    /**
     * Queues the current record with the leaving-the-app default reason, then sends everything
     * pending, even fewer than ten.
     */
    public synchronized void flushAll() {
        saveRecord(false);
        flushReports();
        pendingRecords.clear();
    }
}
