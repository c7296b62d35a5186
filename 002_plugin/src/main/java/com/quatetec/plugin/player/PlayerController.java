/*
 * Plays one channel at a time for a host player. It loads the channel's stream lists, picks a
 * source, turns its URL into a play address in a background task, and hands that address to
 * HostBridge. On failure it moves on to another source. playChannel and startTimeShift clear the
 * session and start a StreamLoader load, whose callback feeds applyStreamLists; only the first
 * delivery after a reset calls startPlayback, which releases the previous attempt before
 * startLoading launches a PlayUrlTask. The task posts message 2 or 3 to the main-looper handler,
 * and onParserSuccess picks the decoder and starts playback. A playTimeShift above zero selects
 * the time-shift lists and fields throughout, otherwise the live ones; currentStreamIndex indexes
 * the sorted list of that mode, and player callbacks drive negativeNextStream, which walks that
 * list and counts full laps in StreamSwitchGuard.
 */
package com.quatetec.plugin.player;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import api.Common;
import api.live.Stream;

import com.quatetec.plugin.PluginAdmin;
import com.quatetec.plugin.m.ReflectUtils;
import com.quatetec.plugin.p2p.P2PManager;
import com.quatetec.plugin.player.base.PlayerListener;
import com.quatetec.plugin.player.control.BufferTimer;
import com.quatetec.plugin.player.control.ErrorRecovery;
import com.quatetec.plugin.player.control.LoadTimer;
import com.quatetec.plugin.player.control.StreamLoader;
import com.quatetec.plugin.player.control.StreamSwitchGuard;
import com.quatetec.plugin.player.control.WatchdogTimer;
import com.quatetec.plugin.player.decoder.DecoderManager;
import com.quatetec.plugin.player.source.PlayDataSource;
import com.quatetec.plugin.player.stats.SwitchStats;
import com.quatetec.plugin.player.streams.StreamLoadCallback;
import com.quatetec.plugin.player.streams.StreamSorter;
import com.quatetec.plugin.player.timeout.LoadTimeouts;
import com.quatetec.plugin.prefs.Prefs;
import com.quatetec.plugin.spider.SpiderAgent;
import com.quatetec.plugin.spider.param.CrawlParams;
import com.quatetec.plugin.spider.session.SpiderSession;
import com.quatetec.plugin.stream.CacheStore;
import com.quatetec.plugin.stream.StreamUrls;
import com.quatetec.plugin.utils.AppUtils;
import com.quatetec.plugin.utils.DeviceUtils;
import com.quatetec.plugin.utils.FeatureFlags;
import com.quatetec.plugin.utils.PluginLogger;
import com.quatetec.plugin.utils.PrefStore;
import com.quatetec.plugin.utils.StringUtils;
import com.quatetec.plugin.utils.report.PlayReporter;
import com.quatetec.plugin.utils.v.StreamReporter;
import com.quatetec.plugin.utils.w.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * channelId is inherited from PlayerListener, whose callbacks the host invokes; almost every
 * method branches on playTimeShift to choose between the time-shift fields and the live fields.
 */
public class PlayerController extends PlayerListener
{
    private static final String TAG = "PlayerController";

    private StreamLoader streamLoader;
    private DecoderManager     decoderManager;
    /**
     * Orders each delivered list before a source is picked; when it is null, applyStreamLists uses
     * the lists in delivery order.
     */
    private StreamSorter streamSorter;
    /**
     * Per-channel store of the last live URL that reached onPlaybackReady; the first live pick of
     * a later session prefers the entry with that URL.
     */
    private CacheStore cacheStore;

    // --- 计时器 ---
    private LoadTimer      loadTimer;
    /**
     * Started on buffering start; cancelled on buffering end, on errors, when playback is ready,
     * on completion and in releaseResources.
     */
    private BufferTimer    bufferTimer;
    /**
     * Started in onCompletion and reset in reset().
     */
    private WatchdogTimer watchdogTimer;
    /**
     * Receives every media error from onError after both timers have been cancelled.
     */
    private ErrorRecovery errorRecovery;

    // --- 流与状态 ---
    private int loadCount = -1;
    /**
     * Only the newest task's result is used: startLoading and releaseResources cancel the previous
     * task, and a cancelled task posts nothing.
     */
    private PlayUrlTask playUrlTask;

    /**
     * Time-shift source used before the current one; releaseResources reads it, when liveTimeBase
     * > 0, to decide whether to stop the crawl session.
     */
    private Stream.Source lastTsSource;
    private Stream.Source tsSource;
    /**
     * Time-shift list in delivery order, used by getCurrentStreams and getSourceIndex; selection
     * and switching use sortedTsSources instead.
     */
    private List<Stream.Source> tsSources;
    private List<Stream.Source>          sortedTsSources;
    
    private Stream.Source lastLiveSource;
    private Stream.Source liveSource;
    private List<Stream.Source> liveSources;
    private List<Stream.Source> sortedLiveSources;

    /**
     * URL of the current attempt as taken from the source, before startLoading appends the time
     * parameter.
     */
    private String              currentPlayUrl;
    /**
     * Decoder stored for the channel, read at channel start; -1 means none, and a valid value
     * becomes the task's preferred decoder for plain crawl results.
     */
    private int channelDecoder   = -1;
    /**
     * Decoder chosen through toggleDecoder with mode 1; it waits for the first rendered frame and
     * becomes the default only if it is still the one in use.
     */
    private int pendingDecoder   = -1;
    /**
     * Position in the sorted list of the current mode, not in the delivered list; getSourceIndex
     * converts between the two.
     */
    private int currentStreamIndex;
    /**
     * Above zero means time-shift mode, and the value is the requested play time. reset sets it to
     * -1, and startLoading advances it by timeAdjustment after a completion.
     */
    private long playTimeShift;
    /**
     * Uptime of the last time-shift onPrepared; -1 after reset. A positive value enables the
     * completion-based adjustment.
     */
    private long    lastPlayUptime;
    /**
     * Offset computed in onCompletion and added to playTimeShift by the next startLoading.
     */
    private long    timeAdjustment;
    /**
     * playTimeShift of the previous session, captured before reset clears it, so releaseResources
     * knows whether the old source was a time-shift one.
     */
    private long liveTimeBase;
    /**
     * Index of the first pick; returning to it in negativeNextStream counts as one full lap over
     * the list.
     */
    private int initialStreamIndex;
    /**
     * Sources built from setPendingStreams; the next playChannel uses them once in place of a
     * network load.
     */
    private List<Stream.Source> pendingSources;
    /**
     * Result of the last successful parse; onPrepared reads seekTo and duration from it, and
     * onCompletion reads its end time.
     */
    private PlayDataSource playDataSource;

    /**
     * Read in the constructor and reread by refreshState; negativeNextStream checks the reflected
     * value again directly.
     */
    private boolean isVip = false;
    /**
     * When true, level-2 sources are withheld from non-VIP users, both in the first pick and in
     * automatic switching.
     */
    private boolean tryWatchEnabled = false;

    /**
     * The callback and handler fields are initialized before this body runs, so both exist once
     * construction finishes; the VIP status and the trial flag are read once here.
     */
    public PlayerController() {
        initComponents();
        initCache();
        PlayReporter.getInstance();
        initStreamSorter();
        isVip = ReflectUtils.isVip();
        new PrefStore(AppUtils.getContext(), "LIVE_CONFIG");
        tryWatchEnabled = PluginAdmin.trywatchVersion;
    }

    /**
     * Ignores results for any channel other than the current one, so a slow load started for an
     * earlier channel cannot replace the lists. A failed load falls back to loadCachedStreams.
     */
    private final StreamLoadCallback streamLoadCallback = new StreamLoadCallback() {
        @Override
        public void onError(String channelId, Throwable th) {
            if (!TextUtils.isEmpty(PlayerController.this.channelId) && PlayerController.this.channelId.equals(channelId)) {
                PluginLogger.i("Play_Flow_Tag", "load streams error...");
                PlayerController.loadCachedStreams(PlayerController.this);
                return;
            }
            PluginLogger.i("Play_Flow_Tag", "channelId:" + channelId + " get streams error...");
        }
        // An empty live list is treated as a failure even in time-shift mode. An empty ts list is
        // still applied, and in time-shift mode the first delivery then ends in the time-shift
        // failure path.
        @Override
        public void onSuccess(String channelId, Common.Respone respone, List<Stream.Source> live, List<Stream.Source> ts, int mode, int loadCount) {
            if (!TextUtils.isEmpty(PlayerController.this.channelId) && PlayerController.this.channelId.equals(channelId)) {
                if (live == null || live.isEmpty()) {
                    PluginLogger.i("Play_Flow_Tag", "load streams, live streams is null/empty...");
                    PlayerController.loadCachedStreams(PlayerController.this);
                } else if (PlayerController.this.lastPlayUptime > 0 && (ts == null || ts.isEmpty())) {
                    PluginLogger.i("Play_Flow_Tag", "load streams, ts streams is null/empty...");
                    PluginLogger.i("Play_Flow_Tag", "load streams success...");
                    PlayerController.this.applyStreamLists(live, ts, loadCount);
                } else {
                    PluginLogger.i("Play_Flow_Tag", "load streams success...");
                    PlayerController.this.applyStreamLists(live, ts, loadCount);
                }
            } else {
                PluginLogger.i("Play_Flow_Tag", "channelId:" + channelId + " get streams error...");
            }
        }
    };

    /**
     * Bound to the main looper, so the task's results and replay requests are handled on the main
     * thread. Message 1 replays, 2 is a failed address lookup, and 3 carries the parsed
     * PlayDataSource in obj.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            PluginLogger.i("handleMessage, msg.what:" + message.what);
            int what = message.what;
            if (what == 1) {
                PlayerController.this.replay();
            } else if (what == 2) {
                // isStopped comes from PlayerListener; once stopped, a lookup failure is only
                // reported and no other source is tried.
                if (!PlayerController.this.isStopped()) {
                    PlayerController.this.negativeNextStream("获取播放地址失败，下一个");
                } else {
                    PlayReporter.getInstance().reportStopped("获取播放地址失败，已停止播放");
                }
            } else if (what == 3) {
                PlayerController.onParserSuccess(PlayerController.this, (PlayDataSource) message.obj);
            } else {
                super.handleMessage(message);
            }
        }
    };

    /**
     * Static, so it receives the controller explicitly. A URL that needs SPlayer is skipped unless
     * the device supports SPlayer and its path resolves. Otherwise DecoderManager resolves the
     * decoder from the channel, the preferred and forced values and the URL. 0 selects the system
     * decoder, 1 the custom decoder with codec mode 1, 2 the custom decoder with codec mode 0, and
     * any other value leaves the host's decoder as it was.
     */
    static void onParserSuccess(PlayerController controller, PlayDataSource dataSource) {
        PluginLogger.i("onParserSuccess...");
        if (ReflectUtils.requiresSPlayer(controller.currentPlayUrl)
                && (!DeviceUtils.isSPlayerSupported(AppUtils.getContext()) || TextUtils.isEmpty(ReflectUtils.getSPlayerPath()))) {
            controller.negativeNextStream("SPlayer 未初始化成功，下一个");
        } else {
            controller.playDataSource = dataSource;
            int decoder = controller.decoderManager.resolveDecoder(controller.channelId, dataSource.getPreferredDecoder(),
                    dataSource.getForcedDecoder(), dataSource.getUrl());
            PluginLogger.i("cur decoder====>" + decoder);
            String message = "HostBridge toggle decoder:" + decoder;
            if (decoder == 0) {
                HostBridge.useSystemDecoder();
            } else if (decoder == 1) {
                HostBridge.useCustomDecoder();
                HostBridge.setCodecMode(1);
            } else if (decoder == 2) {
                HostBridge.useCustomDecoder();
                HostBridge.setCodecMode(0);
            }
            PlayReporter.getInstance().reportDecoder(decoder, dataSource.getForcedDecoder(), dataSource.getPreferredDecoder(),
                    dataSource.getUrl());
            String playUrl = controller.playDataSource.getUrl();
            Map<String, String> headers = controller.playDataSource.getHeaders();
            PluginLogger.i("onParserSuccess playUrl=====>" + playUrl);
            HostBridge.play(playUrl, headers);
        }
    }

    /**
     * Below Android 10 the first call ever returns 3 and stores the flag, and every later call
     * returns 2; from Android 10 on it returns 2. The flag is read before it is written, so on API
     * 28 the first call sees false, stores true and returns 3, and the next call returns 2.
     */
    private int getLoadMode() {
        int mode;
        if (DeviceUtils.getSdkInt() < Build.VERSION_CODES.Q) {
            boolean isCacheUpdated = Prefs.getBoolean(AppUtils.getContext(), "is_cache_updated_0110", false);
            if (!isCacheUpdated) {
                Prefs.putBoolean("is_cache_updated_0110", true);
            }
            mode = !isCacheUpdated ? 3 : 2;
        } else {
            mode = 2;
        }
        return mode;
    }

    private void initCache() {
        cacheStore = new CacheStore(AppUtils.getContext());
    }

    /**
     * Turns a source URL into a PlayDataSource by crawling it, then posts message 3 with the
     * result or message 2 on failure. The setters must be called before execute. cancel only sets
     * a flag that is checked before and after the crawl, so a crawl already running finishes but
     * its result is dropped.
     */
    private class PlayUrlTask extends BackgroundTask {

        void setSourceUrl(String url) {
            sourceUrl = url;
        }

        void cancel() {
            cancelled = true;
        }

        public void setUserDecoder(int decoder) {
            userDecoder = decoder;
        }

        @Override
        protected Object doInBackground() {
            String failedUrl;
            String failedSourceId;
            PlayDataSource playDataSource = null;
            if (cancelled) {
                PluginLogger.i("Cancel play");
                StreamReporter.getInstance(AppUtils.getContext()).endStream("取消获取播放地址");
            } else {
                // The crawl result is either a JSON object or a plain play URL; an empty result
                // means the source failed.
                String crawl = SpiderAgent.crawl(AppUtils.getContext(), sourceUrl);
                if (!TextUtils.isEmpty(crawl)) {
                    // Expected fields are url, an optional headers object, player (the decoder, -1
                    // when absent) and seekTo, duration and endTime, which default to 0 through
                    // optLong. A blank url leaves playDataSource null, which ends in message 2.
                    if (crawl.startsWith("{")) {
                        try {
                            JSONObject json = new JSONObject(crawl);
                            String url = json.optString("url");
                            if (!StringUtils.isBlank(url)) {
                                Map<String, String> headers = new HashMap<>();
                                JSONObject headersJson = json.optJSONObject("headers");
                                if (headersJson != null) {
                                    Iterator<String> keys = headersJson.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        // Each header value is stored with a leading space added
                                        // to it.
                                        headers.put(key, " " + headersJson.optString(key));
                                    }
                                }
                                playDataSource = new PlayDataSource(url);
                                int specDecoder = json.optInt("player", -1);
                                PluginLogger.i("Play_Flow_Tag", PlayerController.this.channelId + " startParse,index: "
                                        + PlayerController.this.currentStreamIndex + ",getPlayDataSource specDecoder:" + specDecoder);
                                // On this path only the player field sets the preference; the
                                // channel's userDecoder is not applied.
                                if (!DecoderManager.isInvalid(specDecoder)) {
                                    playDataSource.setPreferredDecoder(specDecoder);
                                }
                                playDataSource.setSeekTo(json.optLong("seekTo"));
                                playDataSource.setDuration(json.optLong("duration"));
                                playDataSource.setEndTime(json.optLong("endTime"));
                                playDataSource.setHeaders(headers);
                            }
                        } catch (Throwable th2) {
                            // A malformed object is only logged; the data source stays null, so
                            // the parse-failure message is sent.
                            PluginLogger.i("getDataSource exp:" + Log.getStackTraceString(th2));
                        }
                    } else {
                        // A plain string is used as the URL itself, and the channel's decoder,
                        // when valid, becomes the preference.
                        playDataSource = new PlayDataSource(crawl);
                        PluginLogger.i("Play_Flow_Tag", PlayerController.this.channelId + " startParse,index: "
                                + PlayerController.this.currentStreamIndex + ",getPlayDataSource userSelectedDecoder:" + userDecoder);
                        if (!DecoderManager.isInvalid(userDecoder)) {
                            playDataSource.setPreferredDecoder(userDecoder);
                        }
                    }
                } else {
                    // Only for the report: the failure is attributed to liveSource first, then
                    // tsSource, even in time-shift mode.
                    if (PlayerController.this.liveSource != null) {
                        failedSourceId = PlayerController.this.liveSource.getSourceId();
                        failedUrl = PlayerController.this.liveSource.getUrl();
                    } else if (PlayerController.this.tsSource != null) {
                        failedSourceId = PlayerController.this.tsSource.getSourceId();
                        failedUrl = PlayerController.this.tsSource.getUrl();
                    } else {
                        failedUrl = null;
                        failedSourceId = null;
                    }
                    PlayReporter.getInstance().reportSourceError(failedSourceId, "empty ===" + failedUrl);
                }
                // Checked again because the crawl may take long, and the task may have been
                // cancelled and replaced meanwhile.
                if (cancelled) {
                    PluginLogger.i("Cancel play");
                    StreamReporter.getInstance(AppUtils.getContext()).endStream("取消获取播放地址");
                } else if (playDataSource == null) {
                    PluginLogger.i("playDataSource null,MSG_PARSE_FAIL");
                    PlayerController.this.handler.sendEmptyMessage(2);
                } else {
                    // A decoder forced through toggleDecoder is passed on separately from the
                    // preference, so resolveDecoder can tell the two apart.
                    if (!DecoderManager.isInvalid(overrideDecoder)) {
                        playDataSource.setForcedDecoder(overrideDecoder);
                    }
                    PluginLogger.i("getPlayDataSource result==>" + playDataSource.getUrl());
                    PlayerController.this.handler.sendMessage(PlayerController.this.handler.obtainMessage(3, playDataSource));
                }
            }
            return null;
        }

        private String sourceUrl;
        /**
         * Volatile so that a cancel() call made on another thread is seen by doInBackground.
         */
        private volatile boolean cancelled = false;
        private int userDecoder = -1;    // 用户指定的解码器
        private int overrideDecoder = -1; // 覆盖解码器
        public void setOverrideDecoder(int decoder) { overrideDecoder = decoder; }
    }

    private void initComponents() {
        streamLoader = new StreamLoader(AppUtils.getContext());
        loadTimer = new LoadTimer(this);
        bufferTimer = new BufferTimer(this);
        watchdogTimer = new WatchdogTimer(this);
        errorRecovery = new ErrorRecovery(this);
        decoderManager = new DecoderManager(AppUtils.getContext());
    }

    private void initStreamSorter() {
        streamSorter = new StreamSorter();
    }

    /**
     * Ends the current attempt: it stops the host player, drops a queued replay, cancels the task
     * and both timers. The crawl session is kept while the current source has a spider URL.
     * Otherwise it is stopped only when the previous session's source is null or itself a spider
     * URL; liveTimeBase > 0 selects the previous time-shift source. Any exception is swallowed, so
     * callers always go on.
     */
    private void releaseResources() {
        try {
            HostBridge.stopPlayer();
            handler.removeMessages(1);
            if (playUrlTask != null) {
                playUrlTask.cancel();
                playUrlTask = null;
            }
            loadTimer.cancel();
            bufferTimer.cancel();
            Stream.Source currentSource;
            if (playTimeShift > 0) {
                currentSource = tsSource;
            } else {
                currentSource = liveSource;
            }
            if (currentSource == null || !StreamUrls.isSpiderUrl(currentSource.getUrl())) {
                Stream.Source lastSource;
                if (liveTimeBase > 0) {
                    lastSource = lastTsSource;
                } else {
                    lastSource = lastLiveSource;
                }
                if (lastSource == null || StreamUrls.isSpiderUrl(lastSource.getUrl())) {
                    SpiderSession.stop();
                }
            }
        } catch (Throwable th) {
        }
    }

    /**
     * An empty URL never matches, even if the session URL is also empty.
     */
    @Override
    public boolean isCurrentCrawlUrl(String url) {
        return !TextUtils.isEmpty(url) && TextUtils.equals(url, SpiderSession.currentUrl);
    }

    @Override
    public void onPause() {
        PlayReporter.getInstance().onPause();
    }

    /**
     * Manual step forward with wraparound: with 4 sources at index 3 the next index is 0. With no
     * streams, hasNoStreams sends the failure notice and nothing else happens.
     */
    @Override
    public void nextStream() {
        if (!hasNoStreams()) {
            int index = currentStreamIndex + 1;
            int size = playTimeShift > 0 ? sortedTsSources.size() : sortedLiveSources.size();
            if (index >= size) {
                index = 0;
            }
            changeStreamByIndex(index);
        }
    }

    /**
     * Clears both stream caches and the pending streams, then rereads VIP status; cache errors are
     * ignored.
     */
    @Override
    public void refreshState() {
        try {
            cacheStore.clear();
            streamLoader.clearCache(AppUtils.getContext());
        } catch (Exception e) {
        }
        pendingSources = null;
        isVip = ReflectUtils.isVip();
    }

    /**
     * In time-shift mode it records the uptime that onCompletion uses to compute the adjustment.
     * In live mode it resets StreamSwitchGuard, so a successful start begins lap counting afresh.
     * It seeks only when both the duration and seekTo are positive.
     */
    @Override
    public void onPrepared() {
        if (playTimeShift > 0) {
            lastPlayUptime = SystemClock.uptimeMillis();
        } else {
            StreamSwitchGuard.reset();
        }
        onPlaybackReady(false);
        if (playDataSource != null && playDataSource.getDuration() > 0 && playDataSource.getSeekTo() > 0) {
            HostBridge.seekTo((int) playDataSource.getSeekTo());
        }
    }

    /**
     * Moves currentStreamIndex one step with wraparound, for example from 2 to 0 in a list of 3.
     * It returns true only when the new entry is level 2 and the user is not VIP. The index moves
     * even when it returns false; negativeNextStream checks hasNoStreams before calling it.
     */
    private boolean moveToNextStream() {
        if (playTimeShift > 0) {
            currentStreamIndex++;
            if (currentStreamIndex >= sortedTsSources.size()) {
                currentStreamIndex = 0;
            }
            if (sortedTsSources == null || sortedTsSources.isEmpty()) {
                return false;
            }
            if (sortedTsSources.get(currentStreamIndex).getLevel() != 2 || isVip) {
                return false;
            }
        } else {
            currentStreamIndex++;
            if (currentStreamIndex >= sortedLiveSources.size()) {
                currentStreamIndex = 0;
            }
            if (sortedLiveSources == null || sortedLiveSources.isEmpty()) {
                return false;
            }
            if (sortedLiveSources.get(currentStreamIndex).getLevel() != 2 || isVip) {
                return false;
            }
        }
        return true;
    }

    /**
     * Not a pure check: an empty or missing sorted list for the current mode reports an error and
     * sends the host the live or time-shift failure notice, so every caller that hits this case
     * also notifies the host.
     */
    private boolean hasNoStreams() {
        if (playTimeShift > 0) {
            boolean isEmpty = sortedTsSources == null || sortedTsSources.isEmpty();
            if (isEmpty) {
                PlayReporter.getInstance().reportError("检测源失败");
                HostBridge.notifyTsFailed();
            }
            return isEmpty;
        }
        boolean isEmpty = sortedLiveSources == null || sortedLiveSources.isEmpty();
        if (isEmpty) {

            PlayReporter.getInstance().reportError("检测源失败");
            HostBridge.notifyLiveFailed();
        }
        return isEmpty;
    }

    /**
     * Every source change goes through here. Without a decoder manager the load is deferred
     * through message 1, which the handler turns into replay().
     */
    private void startPlayback() {
        releaseResources();
        HostBridge.notifyLoading();
        if (decoderManager == null) {
            handler.sendEmptyMessageDelayed(1, 0);
        } else {
            startLoading(-1);
        }
    }

    /**
     * liveTimeBase saves the previous session's playTimeShift before reset overwrites it. When a
     * channel was active, reset sets playTimeShift to -1, which puts this session in live mode.
     */
    @Override
    public void playChannel(String id) {
        PluginLogger.i("Play_Flow_Tag", "playChannel:" + id);
        pendingDecoder = -1;
        liveTimeBase = playTimeShift;
        SwitchStats.reset();
        reset();
        HostBridge.notifyChannelStart();
        boolean channelChanged = !TextUtils.equals(channelId, id);
        channelId = id;
        PlayReporter.getInstance().onPlayChannel(id);
        channelDecoder = decoderManager != null ? decoderManager.getChannelDecoder(id) : -1;
        AppUtils.setCurrentChannel(id);
        if (channelChanged && decoderManager != null) {
            decoderManager.onChannelChanged();
        }
        // Self-built channels, recognised by the id prefix, stop here while the feature flag
        // disables them.
        if (!TextUtils.isEmpty(id) && id.startsWith("ss_selfbuild_") && FeatureFlags.isSelfBuildDisabled()) {
            PlayReporter.getInstance().reportStopped("自建频道暂不可用");
            HostBridge.notifyLiveFailed();
        } else if (pendingSources == null || pendingSources.isEmpty()) {
            PluginLogger.i("start load streams...");
            int loadMode = getLoadMode();
            streamLoader.load(id, streamLoadCallback, loadMode);
        } else {
            applyStreamLists(pendingSources, null, 1);
            pendingSources = null;
        }
    }

    /**
     * Same start sequence as playChannel, but playTimeShift is set after reset, so the session
     * runs in time-shift mode; pending streams are not used here.
     */
    @Override
    public void startTimeShift(String id, long time) {
        PluginLogger.i("Play_Flow_Tag", "playTimeShift channelId:" + id + ",playTime:" + time);
        pendingDecoder = -1;
        liveTimeBase = playTimeShift;
        SwitchStats.reset();
        reset();
        HostBridge.notifyChannelStart();
        channelId = id;
        playTimeShift = time;
        channelDecoder = decoderManager != null ? decoderManager.getChannelDecoder(id) : -1;
        AppUtils.setCurrentChannel(id);
        PlayReporter.getInstance().onPlayTimeShift(channelId);
        int loadMode = getLoadMode();
        streamLoader.load(channelId, streamLoadCallback, loadMode);
    }

    /**
     * overrideDecoder -1 means none; toggleDecoder passes the newly selected decoder so the task
     * forces it.
     */
    private void startLoading(int overrideDecoder) {
        String url;
        if (playTimeShift > 0) {
            // Both conditions need a time-shift onPrepared in this session (lastPlayUptime) and a
            // positive offset from onCompletion.
            if (lastPlayUptime > 0 && timeAdjustment > 0) {
                playTimeShift += timeAdjustment;
            }
            HostBridge.setPlayTime(playTimeShift);
            if (tsSource != null) {
                url = tsSource.getUrl();
                PlayReporter.getInstance().onTsSource(tsSource, currentStreamIndex);
            } else {
                url = null;
            }
        } else {
            if (liveSource != null) {
                url = liveSource.getUrl();
                PlayReporter.getInstance().onLiveSource(liveSource, currentStreamIndex);
            } else {
                url = null;
            }
        }
        // An empty URL switches on to another source before the load timer is started.
        if (TextUtils.isEmpty(url)) {
            negativeNextStream("stream url empty, switch next...");
            return;
        }
        PluginLogger.i("startParse playLink: " + url + ", index: " + currentStreamIndex + ",mPlayTsTime: " + playTimeShift);
        currentPlayUrl = url;
        long loadingTimeOut = LoadTimeouts.forUrl(url);
        PluginLogger.i("beginLoadTimer, loadingTimeOut:" + loadingTimeOut);
        loadTimer.cancel();
        // The timeout depends on the URL; onPlaybackReady, onError, onCompletion and
        // releaseResources cancel it.
        loadTimer.sendEmptyMessageDelayed(1, loadingTimeOut);
        if (playTimeShift > 0) {
            // Time-shift crawls get the requested play time appended to the URL, which
            // currentPlayUrl does not include.
            url = url + CrawlParams.TIME_PARAM + playTimeShift;
        }
        if (playUrlTask != null) {
            playUrlTask.cancel();
        }
        playUrlTask = new PlayUrlTask();
        if (!DecoderManager.isInvalid(channelDecoder)) {
            playUrlTask.setUserDecoder(channelDecoder);
        }
        if (!DecoderManager.isInvalid(overrideDecoder)) {
            playUrlTask.setOverrideDecoder(overrideDecoder);
        }
        playUrlTask.setSourceUrl(url);
        playUrlTask.execute();
    }

    /**
     * Fallback used when the network load fails or returns no live streams. It rebuilds the live
     * sources from the loader's cached JSON, an object whose streams array holds id, url and
     * definition, with definition used as the name. It applies them with count 0 and no ts list.
     * Any failure, including a missing cache, ends in the live failure notice; an empty but valid
     * array reaches applyStreamLists, which then fails for the current mode.
     */
    static void loadCachedStreams(PlayerController controller) {
        try {
            String cached = controller.streamLoader.getCachedStreams(controller.channelId);
            JSONArray streams = new JSONObject(cached).getJSONArray("streams");
            List<Stream.Source> sources = new ArrayList<>();
            int length = streams.length();
            for (int i = 0; i < length; i++) {
                JSONObject stream = streams.optJSONObject(i);
                if (stream != null) {
                    sources.add(Stream.Source.newBuilder()
                            .setSourceId(stream.optString("id"))
                            .setUrl(stream.optString("url"))
                            .setName(stream.optString("definition"))
                            .build());
                }
            }
            controller.applyStreamLists(sources, null, 0);
        } catch (Throwable th) {
            PlayReporter.getInstance().reportError("获取节目源失败");
            HostBridge.notifyLiveFailed();
        }
    }

    private void logStreams(List<Stream.Source> sources) {
        if (sources != null && !sources.isEmpty()) {
            for (Stream.Source source : sources) {
                PluginLogger.i("Play_Flow_Tag", "stream(id:" + source.getSourceId() + ",rate:" + source.getRate() + ",url:" + source.getUrl() + ")");
            }
        }
    }

    /**
     * count becomes loadCount. Both lists are sorted when a sorter exists and used as given
     * otherwise. Only the first delivery after reset picks a source and starts playback.
     */
    private void applyStreamLists(List<Stream.Source> live, List<Stream.Source> ts, int count) {
        // The lists are replaced on every delivery, even ones that do not restart playback, so
        // later switches use the newest lists while currentStreamIndex keeps its old value.
        int nextFallbackIndex;
        if (streamSorter != null) {
            liveSources = live;
            PluginLogger.i("Play_Flow_Tag", "源排序前...");
            logStreams(liveSources);
            sortedLiveSources = streamSorter.sort(live);
            PluginLogger.i("Play_Flow_Tag", "源排序后...");
            logStreams(sortedLiveSources);
            tsSources = ts;
            sortedTsSources = streamSorter.sort(ts);
        } else {
            liveSources = live;
            sortedLiveSources = live;
            tsSources = ts;
            sortedTsSources = ts;
        }
        // loadCount stays -1 from reset until the first delivery; any later delivery in the same
        // session only updates the lists and the count.
        if (loadCount != -1) {
            loadCount = count;
            PluginLogger.i("DATA TYPE COME");
            return;
        }
        loadCount = count;
        // The first time-shift pick is the first entry with a non-empty URL that is playable,
        // meaning not level 2, or a VIP user, or the trial off. Otherwise the first level-2 entry
        // with a URL is the fallback. For example, levels [2,1] for a non-VIP user with the trial
        // on give index 1, and [2,2] give index 0 through the fallback.
        if (playTimeShift > 0) {
            PluginLogger.i("Play_Flow_Tag", "play ts stream first traverse...");
            int length = sortedTsSources == null ? 0 : sortedTsSources.size();
            found:
            {
                if (length != 0) {
                    Stream.Source fallback = null;
                    int fallbackIndex = -1;
                    for (int index = 0; index < length; index++) {
                        Stream.Source candidate = sortedTsSources.get(index);
                        if (candidate != null && !TextUtils.isEmpty(candidate.getUrl())) {
                            if (candidate.getLevel() != 2 || isVip || !tryWatchEnabled) {
                                initialStreamIndex = index;
                                currentStreamIndex = index;
                                lastTsSource = tsSource;
                                tsSource = candidate;
                                break found;
                            } else if (fallback == null) {
                                fallback = candidate;
                                fallbackIndex = index;
                            }
                        }
                    }
                    // 没有可直接播放的源时退回第一个 vip 源
                    initialStreamIndex = fallbackIndex;
                    // With no usable entry at all, fallbackIndex stays -1 and tsSource null, which
                    // ends in the time-shift failure below.
                    currentStreamIndex = fallbackIndex;
                    // The replaced source is kept as lastTsSource for releaseResources.
                    lastTsSource = tsSource;
                    tsSource = fallback;
                }
            }
            if (tsSource != null) {
                PlayReporter.getInstance().onStartPlay();
                startPlayback();
                return;
            }
            PlayReporter.getInstance().reportError("回看失败");
            HostBridge.notifyTsFailed();
            return;
        }
        // The first live pick, when a cached URL is usable, is the playable entry whose URL equals
        // it; otherwise it is the first playable entry. If neither exists, the first entry scanned
        // is the fallback. For example, with the cache on and the cached URL at a playable index
        // 2, the pick is 2; if no entry matches, it is 0, even when that entry is level 2.
        PluginLogger.i("Play_Flow_Tag", "play live stream first traverse...");
        int length = sortedLiveSources == null ? 0 : sortedLiveSources.size();
        if (length != 0) {
            Stream.Source fallback = null;
            int fallbackIndex = -1;
            String cachedUrl = cacheStore.getUrl(channelId);
            // The cached URL is used only when the channel does not skip the cache, a URL is
            // stored and the store is enabled.
            boolean useCachedUrl = !ReflectUtils.skipsStreamCache(channelId) && !TextUtils.isEmpty(cachedUrl) && cacheStore.isEnabled();
            int index = 0;
            while (true) {
                if (index < length) {
                    Stream.Source candidate = sortedLiveSources.get(index);
                    boolean playable = candidate.getLevel() != 2 || isVip || !tryWatchEnabled;
                    if (!useCachedUrl && playable) {
                        initialStreamIndex = index;
                        currentStreamIndex = index;
                        lastLiveSource = liveSource;
                        liveSource = candidate;
                        break;
                    } else if (TextUtils.equals(cachedUrl, candidate.getUrl()) && playable) {
                        initialStreamIndex = index;
                        currentStreamIndex = index;
                        lastLiveSource = liveSource;
                        liveSource = candidate;
                        break;
                    } else if (fallback == null) {
                        fallback = candidate;
                        nextFallbackIndex = index;
                    } else {
                        candidate = fallback;
                        nextFallbackIndex = fallbackIndex;
                    }
                    index++;
                    fallback = candidate;
                    fallbackIndex = nextFallbackIndex;
                } else {
                    initialStreamIndex = fallbackIndex;
                    currentStreamIndex = fallbackIndex;
                    lastLiveSource = liveSource;
                    liveSource = fallback;
                    break;
                }
            }
        }

        // liveSource is the entry just picked, or the value reset left behind when the list was
        // empty.
        if (liveSource != null) {
            PlayReporter.getInstance().onStartPlay();
            startPlayback();
            return;
        }
        PlayReporter.getInstance().reportStopped("播放失败:无可用源");
        HostBridge.notifyLiveFailed();
    }

    /**
     * Reports the error to the host with the current index. The source id is looked up only to log
     * a missing id. Both timers are cancelled before ErrorRecovery handles the error.
     */
    @Override
    public void onError(int what, int extra) {
        HostBridge.reportError(channelId, currentStreamIndex, "media error:what:" + what + ",extra:" + extra);
        String sourceId = null;
        try {
            if (playTimeShift > 0) {
                if (tsSource != null) {
                    sourceId = tsSource.getSourceId();
                }
            } else if (liveSource != null) {
                sourceId = liveSource.getSourceId();
            }
            if (TextUtils.isEmpty(sourceId)) {
                Log.i("Stream_error", "id empty");
            }
        } catch (Exception e) {
            Log.i("Stream_error", e.getMessage() + "]");
        }
        loadTimer.cancel();
        bufferTimer.cancel();
        errorRecovery.onError(what, extra);
    }

    /**
     * Maps buffering start and end to the buffer timer, the reporter and the host; the first
     * rendered frame completes startup through onPlaybackReady(true). It returns true for every
     * code.
     */
    @Override
    public boolean onInfo(int what, int extra) {
        PluginLogger.i("Play_Flow_Tag", "onInfo what:" + what + ",extra:" + extra);
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            bufferTimer.start();
            PlayReporter.getInstance().onBufferingStart();
            HostBridge.notifyBufferingStart();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            bufferTimer.cancel();
            PlayReporter.getInstance().onBufferingEnd();
            HostBridge.notifyBufferingEnd();
        } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            onPlaybackReady(true);
        }
        return true;
    }

    /**
     * Runs from onPrepared and again on the first rendered frame. Only the rendered-frame call can
     * confirm pendingDecoder: it is saved as the default when the decoder in use equals it, then
     * cleared. The live URL is then cached for the channel, except in time-shift and for
     * trial-restricted level-2 sources, so the next first live pick prefers it; cache errors are
     * ignored.
     */
    private void onPlaybackReady(boolean firstFrameRendered) {
        if (firstFrameRendered) {
            if (pendingDecoder != -1 && decoderManager.getCurrentDecoder() == pendingDecoder) {
                PluginLogger.i("Play_Flow_Tag", "saveDefaultDecoder success");
                decoderManager.saveDefaultDecoder(pendingDecoder);
                pendingDecoder = -1;
            }
        }
        HostBridge.notifyPrepared();
        bufferTimer.cancel();
        loadTimer.cancel();
        PlayReporter.getInstance().onPlaying(tsSource, liveSource);
        if (playTimeShift > 0 || (tryWatchEnabled && !isVip && liveSource.getLevel() == 2)) {
            return;
        }
        try {
            String url = liveSource.getUrl();
            cacheStore.putUrl(channelId, url);
        } catch (Throwable th) {
        }
    }

    /**
     * pendingDecoder is set only for mode 1 with restart and a valid decoder. Playback restarts
     * only when restart is requested and the manager's current decoder actually changed, and the
     * new decoder is forced on the task. For example, on 0 a toggle to 1 with mode 1 and restart
     * sets pending 1 and reloads with 1 forced; a toggle to 0 while on 0 does not reload.
     */
    @Override
    public void toggleDecoder(int decoder, int mode, boolean restart) {
        int before = decoderManager.getCurrentDecoder();
        if (mode == 1 && restart && !DecoderManager.isInvalid(decoder)) {
            pendingDecoder = decoder;
        } else {
            pendingDecoder = -1;
        }
        decoderManager.toggleDecoder(channelId, decoder, mode);
        int after = decoderManager.getCurrentDecoder();
        PluginLogger.i("Play_Flow_Tag", "toggleDecoder c:" + before + ",c2:" + after);
        if (before != after && restart) {
            releaseResources();
            startLoading(after);
        }
    }

    /**
     * Mode 0, so the chosen decoder never becomes pending for the default.
     */
    @Override
    @Deprecated
    public void switchDecoder(int decoder) {
        toggleDecoder(decoder, 0, true);
    }

    @Override
    @Deprecated
    public void saveDefaultDecoder(int decoder) {
        PluginLogger.i(TAG, "saveDefaultDecoder:" + decoder);
        decoderManager.saveDefaultDecoder(decoder);
    }

    @Override
    @Deprecated
    public void setChannelDecoder(int decoder) {
        decoderManager.setChannelDecoder(channelId, decoder);
    }

    /**
     * Describes the current mode's list in delivery order, not sorted order, as parallel string
     * lists under title, name, ids, urls, rates, definitions, levels and dLevel; it returns null
     * when the list is empty. Null entries are skipped but still advance the title number. Labels
     * are numbered per definition tier: definitions [3,2,3,0] give tier counters 1, 1, 2, 1 and
     * dLevel [3,2,3,1], since any value other than 2 or 3 is reported as 1.
     */
    @Override
    public Map<String, List<String>> getCurrentStreams() {
        List<Stream.Source> sources;
        String mode;
        if (playTimeShift > 0) {
            mode = "Ts";
            sources = tsSources;
        } else {
            mode = "Live";
            sources = liveSources;
        }
        if (sources == null || sources.isEmpty()) {
            return null;
        }
        List<String> titles = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        List<String> definitions = new ArrayList<>();
        List<String> rates = new ArrayList<>();
        List<String> levels = new ArrayList<>();
        List<String> definitionLevels = new ArrayList<>();
        Map<String, List<String>> streams = new HashMap<>();
        int superCount = 1;
        int highCount = 1;
        int standardCount = 1;
        for (int index = 0; index < sources.size(); index++) {
            Stream.Source source = sources.get(index);
            if (source != null) {
                String name = source.getName();
                String sourceId = source.getSourceId();
                String url = source.getUrl();
                rates.add(String.valueOf(source.getRate()));
                long definition = source.getDefinition();
                if (definition == 3) {
                    definitions.add("超清" + superCount);
                    superCount++;
                } else if (definition == 2) {
                    definitions.add("高清" + highCount);
                    highCount++;
                } else {
                    definition = 1;
                    definitions.add("标清" + standardCount);
                    standardCount++;
                }
                definitionLevels.add(String.valueOf(definition));
                levels.add(String.valueOf(source.getLevel()));
                names.add(name);
                if (TextUtils.isEmpty(sourceId)) {
                    ids.add("");
                } else {
                    ids.add(sourceId);
                }
                urls.add(url);
                titles.add("源" + (index + 1));
                PluginLogger.i(mode + "_getCurrentStreams,id:" + sourceId + ",name:" + name + ",url:" + url);
            }
        }
        streams.put("title", titles);
        streams.put("name", names);
        streams.put("ids", ids);
        streams.put("urls", urls);
        streams.put("rates", rates);
        streams.put("definitions", definitions);
        streams.put("levels", levels);
        streams.put("dLevel", definitionLevels);
        return streams;
    }

    /**
     * Reloads the current source with no forced decoder; unlike startPlayback it sends no loading
     * notice.
     */
    @Override
    public void replay() {
        releaseResources();
        startLoading(-1);
    }

    @Override
    public void onResume() {
        PlayReporter.getInstance().onResume();
    }

    @Override
    public String getPlayUrl() {
        return currentPlayUrl;
    }

    /**
     * Converts currentStreamIndex from sorted order to delivery order by matching both source id
     * and URL, matching what getCurrentStreams lists. For example, with sorted [B,A] and delivered
     * [A,B], index 0 maps to 1. With no match or any exception, such as a null list or a bad
     * index, it returns currentStreamIndex.
     */
    @Override
    public int getSourceIndex() {
        try {
            int index = 0;
            if (playTimeShift > 0) {
                Stream.Source source = sortedTsSources.get(currentStreamIndex);
                while (true) {
                    if (index >= tsSources.size()) {
                        break;
                    } else if (TextUtils.equals(source.getSourceId(), tsSources.get(index).getSourceId()) && TextUtils.equals(source.getUrl(), tsSources.get(index).getUrl())) {
                        return index;
                    } else {
                        index++;
                    }
                }
            } else {
                Stream.Source source = sortedLiveSources.get(currentStreamIndex);
                while (true) {
                    if (index >= liveSources.size()) {
                        break;
                    } else if (TextUtils.equals(source.getSourceId(), liveSources.get(index).getSourceId()) && TextUtils.equals(source.getUrl(), liveSources.get(index).getUrl())) {
                        return index;
                    } else {
                        index++;
                    }
                }
            }
            return currentStreamIndex;
        } catch (Throwable th) {
            return currentStreamIndex;
        }
    }

    /**
     * Automatic failover after a failure: it records a negative switch, reports the reason and
     * advances with wraparound. Reaching initialStreamIndex again is a full lap that increases
     * StreamSwitchGuard; exhaustion ends with the failure notice, otherwise the decoder manager is
     * told the streams ran out. With 3 sources first picked at 0, failures move to 1, then 2, then
     * back to 0, which counts one lap.
     */
    @Override
    public void negativeNextStream(String reason) {
        PluginLogger.i("Play_Flow_Tag", "negativeNextStream,reason:" + reason + ", mCurrentStreamIndex: " + currentStreamIndex);
        SwitchStats.record(1);
        PlayReporter.getInstance().onSwitchStream(reason);
        if (!hasNoStreams()) {
            // With the trial on, the host receives the failing source's level, or 1 when there is
            // no source.
            if (tryWatchEnabled) {
                long level = 1;
                if (playTimeShift > 0 && tsSource != null) {
                    level = tsSource.getLevel();
                } else if (playTimeShift <= 0 && liveSource != null) {
                    level = liveSource.getLevel();
                }
                HostBridge.notifyStreamFailed(reason, level);
            }
            // The toast appears only while the first pick was index 0, its rate is at least 3 and
            // the user is VIP; lookup errors are ignored.
            if (initialStreamIndex == 0) {
                try {
                    Stream.Source source = playTimeShift > 0 ? sortedTsSources.get(initialStreamIndex) : sortedLiveSources.get(initialStreamIndex);
                    if (source != null && source.getRate() >= 3.0 && ReflectUtils.isVip()) {
                        ToastUtils.showToast("当前设备性能不足，正在尝试切换清晰度");
                    }
                } catch (Throwable th) {
                }
            }
            if (playTimeShift > 0) {
                boolean nextIsVip = moveToNextStream();
                boolean fullLap = currentStreamIndex == initialStreamIndex;
                if (fullLap) {
                    StreamSwitchGuard.increase();
                }
                if (StreamSwitchGuard.isExhausted()) {
                    PlayReporter.getInstance().reportError("自动换源失败");
                    HostBridge.notifyTsFailed();
                    return;
                }
                if (fullLap && decoderManager != null) {
                    decoderManager.onStreamsExhausted(channelId);
                }
                // A level-2 next entry for a non-VIP user is skipped by recursing, and each
                // recursion records, reports and counts laps again.
                if (nextIsVip && tryWatchEnabled) {
                    negativeNextStream("普通用户自动换vip源，自动跳转下一个");
                    return;
                }
                lastTsSource = tsSource;
                tsSource = sortedTsSources.get(currentStreamIndex);
            } else {
                boolean nextIsVip = moveToNextStream();
                boolean fullLap = false;
                if (currentStreamIndex == initialStreamIndex) {
                    fullLap = true;
                    StreamSwitchGuard.increase();
                }
                if (StreamSwitchGuard.isExhausted()) {
                    PlayReporter.getInstance().reportStopped("自动换源失败");
                    bufferTimer.cancel();
                    loadTimer.cancel();
                    HostBridge.notifyLiveFailed();
                    return;
                }
                if (fullLap && decoderManager != null) {
                    decoderManager.onStreamsExhausted(channelId);
                }
                if (nextIsVip && tryWatchEnabled) {
                    negativeNextStream("普通用户自动换vip源，自动跳转下一个");
                    return;
                }
                lastLiveSource = liveSource;
                liveSource = sortedLiveSources.get(currentStreamIndex);
            }
            startPlayback();
        }
    }

    /**
     * Manual step back with wraparound: index 0 in a list of 4 goes to 3.
     */
    @Override
    public void previousStream() {
        if (!hasNoStreams()) {
            int index = currentStreamIndex - 1;
            if (index < 0) {
                index = playTimeShift > 0 ? sortedTsSources.size() - 1 : sortedLiveSources.size() - 1;
            }
            changeStreamByIndex(index);
        }
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public int getDefaultDecoder() {
        return decoderManager.getDefaultDecoder();
    }

    @Override
    public int getDecoder() {
        return decoderManager.getCurrentDecoder();
    }

    @Override
    public void setReportExtras(Map<String, String> extras) {
        if (extras != null && !extras.isEmpty()) {
            PlayReporter.getInstance().setExtras(extras);
        }
    }

    @Override
    public void onPlayerError(String message) {
        HostBridge.reportError(channelId, currentStreamIndex, message);
    }

    /**
     * Acts only while a channel is active; otherwise it only reports the stop. Setting loadCount
     * to -1 reopens the first-delivery path in applyStreamLists. The delivered lists,
     * pendingSources, initialStreamIndex, channelDecoder and timeAdjustment are kept.
     */
    @Override
    public void reset() {
        PlayReporter.getInstance().onStop();
        if (!TextUtils.isEmpty(channelId)) {
            releaseResources();
            pendingDecoder = -1;
            channelId = "";
            playTimeShift = -1;
            lastPlayUptime = -1;
            currentStreamIndex = 0;
            sortedLiveSources = null;
            liveSource = null;
            loadCount = -1;
            sortedTsSources = null;
            tsSource = null;
            StreamSwitchGuard.reset();
            bufferTimer.release();
            loadTimer.release();
            watchdogTimer.reset();
        }
    }

    @Override
    public void onCompletion() {
        PluginLogger.i(TAG, "onCompletion");
        if (playDataSource == null || TextUtils.isEmpty(currentPlayUrl) || playDataSource.getEndTime() <= 0 || !currentPlayUrl.startsWith("vaci://")) {
            if (lastPlayUptime > 0) {
                lastPlayUptime -= 5000L;
                timeAdjustment = SystemClock.uptimeMillis() - lastPlayUptime;
            }
        } else {
            timeAdjustment = (playDataSource.getEndTime() * 1000) - playTimeShift + 2000;
        }
        loadTimer.cancel();
        bufferTimer.cancel();
        watchdogTimer.start();
    }

    /**
     * Unlike reset it keeps the channel and list state, and it also stops P2P for the current URL.
     */
    @Override
    public void stopPlay() {
        PlayReporter.getInstance().onStop();
        releaseResources();
        P2PManager.getInstance().stopPlay(currentPlayUrl);
    }

    /**
     * Reads only the url list and drops empty entries. pendingSources is replaced only when that
     * list exists and is non-empty; a list of only empty URLs stores an empty list, which
     * playChannel treats as none.
     */
    @Override
    public void setPendingStreams(Map<String, List<String>> streams) {
        if (streams != null && !streams.isEmpty()) {
            List<String> urls = streams.get("url");
            if (urls != null && !urls.isEmpty()) {
                List<Stream.Source> sources = new ArrayList<>();
                for (String url : urls) {
                    if (!TextUtils.isEmpty(url)) {
                        sources.add(Stream.Source.newBuilder().setUrl(url).build());
                    }
                }
                pendingSources = sources;
            }
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        PluginLogger.i("Play_Flow_Tag", "onBufferingUpdate :" + percent);
    }

    /**
     * Manual switch within the current mode's sorted list. It returns 0 after starting the entry,
     * or -100 when the list is empty (after the failure notice) or the index is out of range; an
     * out-of-range index leaves the state unchanged. StreamSwitchGuard and initialStreamIndex are
     * not touched.
     */
    @Override
    public int changeStreamByIndex(int index) {
        int result = -100;
        SwitchStats.record(0);
        if (hasNoStreams()) {
            PluginLogger.i("Play_Flow_Tag", "changeStreamByIndex no streams...");
        } else if (playTimeShift > 0) {
            PluginLogger.i("Play_Flow_Tag", "ts changeStreamByIndex index:" + index);
            if (index >= 0 && index < sortedTsSources.size()) {
                currentStreamIndex = index;
                lastTsSource = tsSource;
                tsSource = sortedTsSources.get(index);
                PlayReporter.getInstance().onChangeStream();
                startPlayback();
                result = 0;
            }
        } else {
            PluginLogger.i("Play_Flow_Tag", "live changeStreamByIndex index:" + index);
            if (index >= 0 && index < sortedLiveSources.size()) {
                currentStreamIndex = index;
                lastLiveSource = liveSource;
                liveSource = sortedLiveSources.get(index);
                PlayReporter.getInstance().onChangeStream();
                startPlayback();
                result = 0;
            }
        }
        return result;

    }
}
