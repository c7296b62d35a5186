package com.quatetec.plugin.player;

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

public class PlayerController extends PlayerListener
{
    private static final String TAG = "c";

    private StreamLoader streamLoader;
    private DecoderManager     decoderManager;
    private StreamSorter streamSorter;
    private CacheStore cacheStore;

    // --- 计时器 ---
    private LoadTimer      loadTimer;
    private BufferTimer    bufferTimer;
    private WatchdogTimer watchdogTimer;
    private ErrorRecovery errorRecovery;

    // --- 流与状态 ---
    private int loadCount = -1;
    private PlayerController.PlayUrlTask playUrlTask;

    private Stream.Source lastTsSource;
    private Stream.Source tsSource;
    private List<Stream.Source> tsSources;
    private List<Stream.Source>          sortedTsSources;
    
    private Stream.Source lastLiveSource;
    private Stream.Source liveSource;
    private List<Stream.Source> liveSources;
    private List<Stream.Source> sortedLiveSources;

    private String              currentPlayUrl;
    private int channelDecoder   = -1;
    /**
     * Decoder waiting for a rendered frame before it is saved as default; -1 when none.
     */
    private int pendingDecoder   = -1;
    /**
     * Index into the sorted list of the active mode, not into liveSources or tsSources.
     */
    private int currentStreamIndex;
    /**
     * Above 0 selects time-shift mode for every list and source choice; reset sets it to -1.
     */
    private long playTimeShift;
    private long    lastPlayUptime;
    private long    timeAdjustment;
    /**
     * playTimeShift as it was before the last channel or time-shift start.
     */
    private long liveTimeBase;
    private int initialStreamIndex;
    private List<Stream.Source> pendingSources;
    private PlayDataSource playDataSource;

    private boolean isVip = false;
    private boolean tryWatchEnabled = false;

    public PlayerController() {
        initComponents();
        initCache();
        PlayReporter.getInstance();
        initStreamSorter();
        isVip = ReflectUtils.isVip();
        new PrefStore(AppUtils.getContext(), "LIVE_CONFIG");
        tryWatchEnabled = PluginAdmin.trywatchVersion;
    }

    private final StreamLoadCallback streamLoadCallback = new StreamLoadCallback() {
        @Override
        public void onError(String channelId, Throwable th) {
            // Results for any channel other than the one now playing are stale and only logged.
            if (!TextUtils.isEmpty(PlayerController.this.channelId) && PlayerController.this.channelId.equals(channelId)) {
                PluginLogger.i("Play_Flow_Tag", "load streams error...");
                PlayerController.loadCachedStreams(PlayerController.this);
                return;
            }
            PluginLogger.i("Play_Flow_Tag", "channelId:" + channelId + " get streams error...");
        }
        @Override
        public void onSuccess(String channelId, Common.Respone respone, List<Stream.Source> list, List<Stream.Source> list2, int i, int i2) {
            if (!TextUtils.isEmpty(PlayerController.this.channelId) && PlayerController.this.channelId.equals(channelId)) {
                // An empty live list falls back to the cached streams. An empty time-shift list is
                // still applied, and applyStreamLists then reports the time-shift failure.
                if (list == null || list.isEmpty()) {
                    PluginLogger.i("Play_Flow_Tag", "load streams, live streams is null/empty...");
                    PlayerController.loadCachedStreams(PlayerController.this);
                } else if (PlayerController.this.lastPlayUptime > 0 && (list2 == null || list2.isEmpty())) {
                    PluginLogger.i("Play_Flow_Tag", "load streams, ts streams is null/empty...");
                    PluginLogger.i("Play_Flow_Tag", "load streams success...");
                    PlayerController.this.applyStreamLists(list, list2, i2);
                } else {
                    PluginLogger.i("Play_Flow_Tag", "load streams success...");
                    PlayerController.this.applyStreamLists(list, list2, i2);
                }
            } else {
                PluginLogger.i("Play_Flow_Tag", "channelId:" + channelId + " get streams error...");
            }
        }
    };

    /**
     * Runs on the main looper. Message 1 replays the current stream. Message 2 is a failed URL
     * parse from PlayUrlTask. Message 3 carries the parsed PlayDataSource in obj.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            PluginLogger.i("handleMessage, msg.what:" + message.what);
            int what = message.what;
            if (what == 1) {
                PlayerController.this.replay();
            } else if (what == 2) {
                // When isStopped() is true the failure is only reported, so a stopped player does
                // not restart by switching streams.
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

    static void onParserSuccess(PlayerController controller, PlayDataSource dataSource) {
        PluginLogger.i("onParserSuccess...");
        // A URL that needs SPlayer moves to the next stream when the device lacks support or no
        // SPlayer path is set. This happens before any decoder is chosen.
        if (ReflectUtils.requiresSPlayer(controller.currentPlayUrl)
                && (!DeviceUtils.isSPlayerSupported(AppUtils.getContext()) || TextUtils.isEmpty(ReflectUtils.getSPlayerPath()))) {
            controller.negativeNextStream("SPlayer 未初始化成功，下一个");
        } else {
            controller.playDataSource = dataSource;
            int decoder = controller.decoderManager.resolveDecoder(controller.channelId, dataSource.getPreferredDecoder(),
                    dataSource.getForcedDecoder(), dataSource.getUrl());
            PluginLogger.i("cur decoder====>" + decoder);
            String message = "HostBridge toggle decoder:" + decoder;
            // Decoder 0 is the system decoder. Decoders 1 and 2 are the custom decoder with codec
            // mode 1 and 0. Any other value leaves the host decoder as it was.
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

    private int getLoadMode() {
        int i;
        // From SDK 29 the load mode is always 2. Below it, the first call ever returns 3 and sets
        // the flag, so later calls return 2.
        if (DeviceUtils.getSdkInt() < 29) {
            boolean isCacheUpdated = Prefs.getBoolean(AppUtils.getContext(), "is_cache_updated_0110", false);
            if (!isCacheUpdated) {
                Prefs.putBoolean("is_cache_updated_0110", true);
            }
            i = !isCacheUpdated ? 3 : 2;
        } else {
            i = 2;
        }
        return i;
    }

    private void initCache() {
        cacheStore = new CacheStore(AppUtils.getContext());
    }

    /**
     * Crawls the source URL off the main thread and posts the result to handler. startLoading
     * replaces the task on each load.
     */
    private class PlayUrlTask extends BackgroundTask {

        void setSourceUrl(String str) {
            sourceUrl = str;
        }

        void cancel() {
            cancelled = true;
        }

        public void setUserDecoder(int i) {
            userDecoder = i;
        }

        @Override
        protected Object doInBackground() {
            String str;
            String str2;
            PlayDataSource playDataSource = null;
            if (cancelled) {
                PluginLogger.i("Cancel play");
                StreamReporter.getInstance(AppUtils.getContext()).endStream("取消获取播放地址");
            } else {
                String crawl = SpiderAgent.crawl(AppUtils.getContext(), sourceUrl);
                if (!TextUtils.isEmpty(crawl)) {
                    // A result starting with "{" is read as JSON with url, headers, player,
                    // seekTo, duration and endTime. Any other non-empty result is itself the play
                    // URL.
                    if (crawl.startsWith("{")) {
                        try {
                            JSONObject jSONObject = new JSONObject(crawl);
                            String optString = jSONObject.optString("url");
                            // A blank url leaves playDataSource null, which posts message 2 and
                            // moves to the next stream. A JSON parse error ends the same way.
                            if (StringUtils.isBlank(optString)) {
                                optString = null;
                            } else {
                                HashMap hashMap = new HashMap();
                                JSONObject optJSONObject = jSONObject.optJSONObject("headers");
                                if (optJSONObject != null) {
                                    Iterator<String> keys = optJSONObject.keys();
                                    while (keys.hasNext()) {
                                        String next = keys.next();
                                        hashMap.put(next, " " + optJSONObject.optString(next));
                                    }
                                }
                                PlayDataSource playDataSource2 = new PlayDataSource(optString);
                                // In the JSON form the "player" value is the preferred decoder and
                                // userDecoder is ignored. In the plain form userDecoder is
                                // preferred. overrideDecoder becomes the forced decoder in both
                                // forms.
                                int optInt = jSONObject.optInt("player", -1);
                                PluginLogger.i("Play_Flow_Tag", PlayerController.this.channelId + " startParse,index: "
                                        + PlayerController.this.currentStreamIndex + ",getPlayDataSource specDecoder:" + optInt);
                                if (!DecoderManager.isInvalid(optInt)) {
                                    playDataSource2.setPreferredDecoder(optInt);
                                }
                                playDataSource2.setSeekTo(jSONObject.optLong("seekTo"));
                                playDataSource2.setDuration(jSONObject.optLong("duration"));
                                playDataSource2.setEndTime(jSONObject.optLong("endTime"));
                                playDataSource2.setHeaders(hashMap);
                                playDataSource = playDataSource2;
                            }
                        } catch (Throwable th2) {
                            PluginLogger.i("getDataSource exp:" + Log.getStackTraceString(th2));
                        }
                    } else {
                        PlayDataSource playDataSource3 = new PlayDataSource(crawl);
                        int i = userDecoder;
                        PluginLogger.i("Play_Flow_Tag", PlayerController.this.channelId + " startParse,index: "
                                + PlayerController.this.currentStreamIndex + ",getPlayDataSource userSelectedDecoder:" + i);
                        if (!DecoderManager.isInvalid(i)) {
                            playDataSource3.setPreferredDecoder(i);
                        }
                        playDataSource = playDataSource3;
                    }
                } else {
                    // The error report takes the live source first, and the time-shift source only
                    // when no live source is set.
                    if (PlayerController.this.liveSource != null) {
                        str2 = PlayerController.this.liveSource.getSourceId();
                        str = PlayerController.this.liveSource.getUrl();
                    } else if (PlayerController.this.tsSource != null) {
                        str2 = PlayerController.this.tsSource.getSourceId();
                        str = PlayerController.this.tsSource.getUrl();
                    } else {
                        str = null;
                        str2 = null;
                    }
                    PlayReporter.getInstance().reportSourceError(str2, "empty ===" + str);
                }
                // Checked again after the crawl because the task can be cancelled while it runs. A
                // cancelled task posts neither message 2 nor message 3.
                if (cancelled) {
                    PluginLogger.i("Cancel play");
                    StreamReporter.getInstance(AppUtils.getContext()).endStream("取消获取播放地址");
                } else if (playDataSource == null) {
                    PluginLogger.i("playDataSource null,MSG_PARSE_FAIL");
                    PlayerController.this.handler.sendEmptyMessage(2);
                } else {
                    if (!DecoderManager.isInvalid(overrideDecoder)) {
                        playDataSource.setForcedDecoder(overrideDecoder);
                    }
                    PluginLogger.i("getPlayDataSource result==>" + playDataSource.getUrl());
                    Message obtainMessage = PlayerController.this.handler.obtainMessage(3, playDataSource);
                    PlayerController.this.handler.sendMessage(obtainMessage);
                }
            }
            return null;
        }

        private String sourceUrl;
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
            // The spider session is stopped only when two things hold. The current source must not
            // use a spider URL, and the previous source must be missing or must have used one.
            // playTimeShift picks the current source's list, and liveTimeBase, the mode before the
            // last start, picks the previous one. A move from one spider URL to another keeps the
            // session running.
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

    @Override
    public boolean isCurrentCrawlUrl(String str) {
        String str2 = SpiderSession.currentUrl;
        return !TextUtils.isEmpty(str) && TextUtils.equals(str, SpiderSession.currentUrl);
    }

    @Override
    public void onPause() {
        PlayReporter.getInstance().onPause();
    }

    @Override
    public void nextStream() {
        if (!hasNoStreams()) {
            int i = currentStreamIndex + 1;
            int size = playTimeShift > 0 ? sortedTsSources.size() : sortedLiveSources.size();
            // Wraps to the first entry after the last; previousStream wraps the other way.
            if (i >= size) {
                i = 0;
            }
            changeStreamByIndex(i);
        }
    }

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

    @Override
    public void onPrepared() {
        // Time-shift records the start uptime that onCompletion uses. Live playback resets the lap
        // guard because a stream has come up.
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
     * Precondition: the active sorted list is non-null and non-empty, which callers ensure through
     * hasNoStreams, because its size is read before the null check. The index advances with wrap,
     * so index 2 of 3 goes to 0. Returns true only for a level 2 entry when the user is not VIP.
     */
    private boolean moveToNextStream() {
        if (playTimeShift > 0) {
            currentStreamIndex++;
            if (currentStreamIndex >= sortedTsSources.size()) {
                currentStreamIndex = 0;
            }
            List<Stream.Source> list = sortedTsSources;
            if (list == null || list.isEmpty()) {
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
            List<Stream.Source> list2 = sortedLiveSources;
            if (list2 == null || list2.isEmpty()) {
                return false;
            }
            if (sortedLiveSources.get(currentStreamIndex).getLevel() != 2 || isVip) {
                return false;
            }
        }
        return true;
    }

    /**
     * This is not a pure check. On an empty list it reports the failure and notifies the host, so
     * every caller that finds no streams has already raised the failure.
     */
    private boolean hasNoStreams() {
        boolean isEmpty;
        boolean isEmpty2;
        if (playTimeShift > 0) {
            List<Stream.Source> list = sortedTsSources;
            isEmpty2 = list == null || list.isEmpty();
            if (sortedTsSources == null || sortedTsSources.isEmpty()) {
                PlayReporter.getInstance().reportError("检测源失败");
                HostBridge.notifyTsFailed();
            }
            return isEmpty2;
        }
        List<Stream.Source> list2 = sortedLiveSources;
        isEmpty = list2 == null || list2.isEmpty();
        if (isEmpty) {
            PlayReporter.getInstance().reportError("检测源失败");
            HostBridge.notifyLiveFailed();
        }
        return isEmpty;
    }

    /**
     * Without a decoder manager the load is deferred to message 1, whose replay releases again and
     * then calls startLoading.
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

    @Override
    public void playChannel(String str) {
        PluginLogger.i("Play_Flow_Tag", "playChannel:" + str);
        pendingDecoder = -1;
        // The previous mode is saved before reset so that releaseResources, called from reset,
        // picks the previous source from the matching list.
        liveTimeBase = playTimeShift;
        SwitchStats.reset();
        // reset sets playTimeShift to -1, so this call always plays live.
        reset();
        HostBridge.notifyChannelStart();
        boolean z = !TextUtils.equals(channelId, str);
        channelId = str;
        PlayReporter.getInstance().onPlayChannel(str);
        DecoderManager liveDecoderManager = decoderManager;
        channelDecoder = liveDecoderManager != null ? liveDecoderManager.getChannelDecoder(str) : -1;
        AppUtils.setCurrentChannel(str);
        if (z && decoderManager != null) {
            decoderManager.onChannelChanged();
        }
        // Self-built channel ids are refused while the feature flag disables them.
        if (!TextUtils.isEmpty(str) && str.startsWith("ss_selfbuild_") && FeatureFlags.isSelfBuildDisabled()) {
            PlayReporter.getInstance().reportStopped("自建频道暂不可用");
            HostBridge.notifyLiveFailed();
        } else if (pendingSources == null || pendingSources.isEmpty()) {
            PluginLogger.i("start load streams...");
            int loadMode = getLoadMode();
            streamLoader.load(str, streamLoadCallback, loadMode);
        } else {
            applyStreamLists(pendingSources, null, 1);
            pendingSources = null;
        }
    }

    @Override
    public void startTimeShift(String str, long time) {
        PluginLogger.i("Play_Flow_Tag", "playTimeShift channelId:" + str + ",playTime:" + time);
        pendingDecoder = -1;
        liveTimeBase = playTimeShift;
        SwitchStats.reset();
        reset();
        HostBridge.notifyChannelStart();
        channelId = str;
        // Must come after reset, which sets playTimeShift to -1.
        playTimeShift = time;
        DecoderManager tsDecoderManager = decoderManager;
        channelDecoder = tsDecoderManager != null ? tsDecoderManager.getChannelDecoder(str) : -1;
        AppUtils.setCurrentChannel(str);
        PlayReporter.getInstance().onPlayTimeShift(channelId);
        int loadMode = getLoadMode();
        streamLoader.load(channelId, streamLoadCallback, loadMode);
    }

    private void startLoading(int i) {
        String str;
        if (playTimeShift > 0) {
            // The offset from onCompletion is applied only after time-shift playback has reached
            // onPrepared. timeAdjustment keeps its value here, so every reload that passes this
            // check adds it again.
            if (lastPlayUptime > 0 && timeAdjustment > 0) {
                playTimeShift += timeAdjustment;
            }
            HostBridge.setPlayTime(playTimeShift);
            if (tsSource != null) {
                String url = tsSource.getUrl();
                PlayReporter.getInstance().onTsSource(tsSource, currentStreamIndex);
                str = url;
            } else {
                str = null;
            }
        } else {
            if (liveSource != null) {
                String url2 = liveSource.getUrl();
                PlayReporter.getInstance().onLiveSource(liveSource, currentStreamIndex);
                str = url2;
            } else {
                str = null;
            }
        }
        if (TextUtils.isEmpty(str)) {
            negativeNextStream("stream url empty, switch next...");
            return;
        }
        PluginLogger.i("startParse playLink: " + str + ", index: " + currentStreamIndex + ",mPlayTsTime: " + playTimeShift);
        currentPlayUrl = str;
        long loadingTimeOut = LoadTimeouts.forUrl(str);
        loadTimer.getClass();
        PluginLogger.i("beginLoadTimer, loadingTimeOut:" + loadingTimeOut);
        // The load timeout is armed before the crawl starts, so a slow crawl counts against it.
        // onPlaybackReady, onError and releaseResources cancel it.
        loadTimer.cancel();
        loadTimer.sendEmptyMessageDelayed(1, loadingTimeOut);
        // The time parameter goes only into the crawl URL. currentPlayUrl and getPlayUrl keep the
        // bare source URL.
        if (playTimeShift > 0) {
            str = str + CrawlParams.TIME_PARAM + playTimeShift;
        }
        // A replaced task is only flagged and its crawl keeps running, but the second check inside
        // it stops it from posting a result.
        if (playUrlTask != null) {
            playUrlTask.cancel();
        }
        playUrlTask = new PlayUrlTask();
        if (!DecoderManager.isInvalid(channelDecoder)) {
            playUrlTask.setUserDecoder(channelDecoder);
        }
        if (!DecoderManager.isInvalid(i)) {
            playUrlTask.setOverrideDecoder(i);
        }
        playUrlTask.setSourceUrl(str);
        playUrlTask.execute();
    }

    /**
     * Any failure, including a missing or malformed cache, ends in the live failure. Cached
     * entries carry only id, url and definition, with definition stored as the name. They are
     * applied with load count 0.
     */
    static void loadCachedStreams(PlayerController controller) {
        try {
            String cached = controller.streamLoader.getCachedStreams(controller.channelId);
            JSONObject jSONObject = new JSONObject(cached);
            JSONArray jSONArray = jSONObject.getJSONArray("streams");
            List<Stream.Source> arrayList = new ArrayList<>();
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject optJSONObject = jSONArray.optJSONObject(i);
                if (optJSONObject != null) {
                    arrayList.add(Stream.Source.newBuilder()
                            .setSourceId(optJSONObject.optString("id"))
                            .setUrl(optJSONObject.optString("url"))
                            .setName(optJSONObject.optString("definition"))
                            .build());
                }
            }
            controller.applyStreamLists(arrayList, null, 0);
        } catch (Throwable th) {
            PlayReporter.getInstance().reportError("获取节目源失败");
            HostBridge.notifyLiveFailed();
        }
    }

    private void logStreams(List<Stream.Source> list) {
        if (list != null && !list.isEmpty()) {
            for (Stream.Source source : list) {
                PluginLogger.i("Play_Flow_Tag", "stream(id:" + source.getSourceId() + ",rate:" + source.getRate() + ",url:" + source.getUrl() + ")");
            }
        }
    }

    /**
     * i becomes loadCount. Both lists are sorted when a sorter exists and used as given otherwise.
     * Only the first delivery after reset picks a source and starts playback.
     */
    private void applyStreamLists(List<Stream.Source> list, List<Stream.Source> list2, int i) {
        int i2;
        if (streamSorter != null) {
            liveSources = list;
            PluginLogger.i("Play_Flow_Tag", "源排序前...");
            logStreams(liveSources);
            sortedLiveSources = streamSorter.sort(list);
            PluginLogger.i("Play_Flow_Tag", "源排序后...");
            logStreams(sortedLiveSources);
            tsSources = list2;
            sortedTsSources = streamSorter.sort(list2);
        } else {
            liveSources = list;
            sortedLiveSources = list;
            tsSources = list2;
            sortedTsSources = list2;
        }
        // loadCount -1 means nothing has been applied since reset. A later delivery replaces the
        // lists and the load count but does not restart playback or move currentStreamIndex, which
        // then indexes the new sorted list.
        if (loadCount != -1) {
            loadCount = i;
            PluginLogger.i("DATA TYPE COME");
            return;
        }
        loadCount = i;
        if (playTimeShift > 0) {
            PluginLogger.i("Play_Flow_Tag", "play ts stream first traverse...");
            int length = sortedTsSources == null ? 0 : sortedTsSources.size();
            found:
            {
                if (length != 0) {
                    Stream.Source source = null;
                    int i3 = -1;
                    for (int i4 = 0; i4 < length; i4++) {
                        Stream.Source source2 = sortedTsSources.get(i4);
                        if (source2 != null && !TextUtils.isEmpty(source2.getUrl())) {
                            // For non-VIP users with try-watch on, level 2 entries are not
                            // directly playable, and the first of them is kept as the fallback.
                            // Entries with an empty URL are never chosen.
                            if (source2.getLevel() != 2 || isVip || !tryWatchEnabled) {
                                initialStreamIndex = i4;
                                currentStreamIndex = i4;
                                lastTsSource = tsSource;
                                tsSource = source2;
                                break found;
                            } else if (source == null) {
                                source = source2;
                                i3 = i4;
                            }
                        }
                    }
                    // 没有可直接播放的源时退回第一个 vip 源
                    initialStreamIndex = i3;
                    // With no usable entry at all, i3 stays -1 and tsSource null, which ends in
                    // the time-shift failure below.
                    currentStreamIndex = i3;
                    lastTsSource = tsSource;
                    tsSource = source;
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
        PluginLogger.i("Play_Flow_Tag", "play live stream first traverse...");
        int length = sortedLiveSources == null ? 0 : sortedLiveSources.size();
        if (length != 0) {
            Stream.Source source3 = null;
            int i5 = -1;
            String cachedUrl = cacheStore.getUrl(channelId);
            // The cached URL is used only when the channel is not excluded, a URL is stored and
            // the cache is enabled. In that case an entry is picked only if its URL matches the
            // cached one and it is playable.
            boolean z = !ReflectUtils.skipsStreamCache(channelId) && !TextUtils.isEmpty(cachedUrl) && cacheStore.isEnabled();
            int i6 = 0;
            while (true) {
                if (i6 < length) {
                    Stream.Source source4 = sortedLiveSources.get(i6);
                    boolean z2 = (source4.getLevel() != 2 || isVip || !tryWatchEnabled) ? true : false;
                    if (!z && z2) {
                        initialStreamIndex = i6;
                        currentStreamIndex = i6;
                        lastLiveSource = liveSource;
                        liveSource = source4;
                        break;
                    } else if (TextUtils.equals(cachedUrl, source4.getUrl()) && z2) {
                        initialStreamIndex = i6;
                        currentStreamIndex = i6;
                        lastLiveSource = liveSource;
                        liveSource = source4;
                        break;
                    } else if (source3 == null) {
                        source3 = source4;
                        i2 = i6;
                    } else {
                        source4 = source3;
                        i2 = i5;
                    }
                    i6++;
                    source3 = source4;
                    i5 = i2;
                } else {
                    initialStreamIndex = i5;
                    currentStreamIndex = i5;
                    lastLiveSource = liveSource;
                    liveSource = source3;
                    break;
                }
            }
        }
        // Reached with no source only when the sorted live list is empty.
        if (liveSource != null) {
            PlayReporter.getInstance().onStartPlay();
            startPlayback();
            return;
        }
        PlayReporter.getInstance().reportStopped("播放失败:无可用源");
        HostBridge.notifyLiveFailed();
    }

    @Override
    public void onError(int i, int i2) {
        HostBridge.reportError(channelId, currentStreamIndex, "media error:what:" + i + ",extra:" + i2);
        String str = null;
        try {
            if (playTimeShift > 0) {
                if (tsSource != null) {
                    str = tsSource.getSourceId();
                }
            } else if (liveSource != null) {
                str = liveSource.getSourceId();
            }
            PlayReporter.getInstance().getClass();
            if (TextUtils.isEmpty(str)) {
                Log.i("Stream_error", "id empty");
            }
        } catch (Exception e) {
            Log.i("Stream_error", e.getMessage() + "]");
        }
        // Both timers are cancelled before recovery so a pending load or buffering timeout does
        // not act on top of it.
        loadTimer.cancel();
        bufferTimer.cancel();
        errorRecovery.onError(i, i2);
    }

    @Override
    public boolean onInfo(int i, int i2) {
        PluginLogger.i("Play_Flow_Tag", "onInfo what:" + i + ",extra:" + i2);
        // 701 starts the buffering timer and 702 cancels it. 3 is treated as the first rendered
        // frame.
        if (i == 701) {
            bufferTimer.start();
            PlayReporter.getInstance().onBufferingStart();
            HostBridge.notifyBufferingStart();
        } else if (i == 702) {
            bufferTimer.cancel();
            PlayReporter.getInstance().onBufferingEnd();
            HostBridge.notifyBufferingEnd();
        } else if (i == 3) {
            onPlaybackReady(true);
        }
        return true;
    }

    private void onPlaybackReady(boolean firstFrameRendered) {
        if (firstFrameRendered) {
            // A decoder chosen through toggleDecoder with mode 1 becomes the default only once a
            // frame renders with it active. onPrepared passes false, so preparation alone never
            // saves it.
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
        // The live URL is stored for the channel so the next start prefers that entry. It is
        // skipped in time-shift and for level 2 sources a non-VIP user watches under try-watch.
        // Store failures are ignored.
        if (playTimeShift > 0 || (tryWatchEnabled && !isVip && liveSource.getLevel() == 2)) {
            return;
        }
        try {
            String url = liveSource.getUrl();
            cacheStore.putUrl(channelId, url);
        } catch (Throwable th) {
        }
    }

    @Override
    public void toggleDecoder(int decoder, int mode, boolean restart) {
        int before = decoderManager.getCurrentDecoder();
        // Only mode 1 with restart and a valid decoder waits for confirmation in onPlaybackReady.
        // Any other call drops a pending one.
        if (mode == 1 && restart && !DecoderManager.isInvalid(decoder)) {
            pendingDecoder = decoder;
        } else {
            pendingDecoder = -1;
        }
        decoderManager.toggleDecoder(channelId, decoder, mode);
        int after = decoderManager.getCurrentDecoder();
        PluginLogger.i("Play_Flow_Tag", "toggleDecoder c:" + before + ",c2:" + after);
        // Reloads only when the active decoder really changed. The new decoder is passed as the
        // override so the parsed source forces it.
        if (before != after && restart) {
            releaseResources();
            startLoading(after);
        }
    }

    @Override
    @Deprecated
    public void switchDecoder(int i) {
        toggleDecoder(i, 0, true);
    }

    @Override
    @Deprecated
    public void saveDefaultDecoder(int i) {
        PluginLogger.i(TAG, "saveDefaultDecoder:" + i);
        decoderManager.saveDefaultDecoder(i);
    }

    @Override
    @Deprecated
    public void setChannelDecoder(int i) {
        decoderManager.setChannelDecoder(channelId, i);
    }

    @Override
    public Map<String, List<String>> getCurrentStreams() {
        List<Stream.Source> list;
        List<Stream.Source> list2;
        String str;
        String str2 = "源";
        if (playTimeShift > 0) {
            String str3 = "Ts";
            str = str3;
            list = tsSources;
            if (list == null || list.isEmpty()) {
                list2 = null;
            } else {
                list2 = list;
            }
        } else {
            String str4 = "Live";
            str = str4;
            list = liveSources;
            if (list == null || list.isEmpty()) {
                list2 = null;
            } else {
                list2 = list;
            }
        }
        // Returns null, not an empty map, when the active unsorted list is missing or empty.
        if (list2 == null) {
            return null;
        }
        // The parallel lists are built from the unsorted list, in its order; getSourceIndex maps
        // the playing sorted entry into this order. Null entries are skipped, so the lists stay
        // aligned with each other while titles keep the original index + 1.
        List<String> newArrayList = new ArrayList<>();
        List<String> arrayList2 = new ArrayList<>();
        List<String> arrayList3 = new ArrayList<>();
        List<String> arrayList4 = new ArrayList<>();
        List<String> arrayList5 = new ArrayList<>();
        List<String> arrayList6 = new ArrayList<>();
        List<String> arrayList7 = new ArrayList<>();
        List<String> arrayList8 = new ArrayList<>();
        HashMap hashMap = new HashMap();
        int i = 1;
        int i2 = 1;
        int i3 = 1;
        for (int index = 0; index < list2.size(); index++) {
            Stream.Source source = list2.get(index);
            if (source != null) {
                String name = source.getName();
                String sourceId = source.getSourceId();
                String url = source.getUrl();
                arrayList6.add(String.valueOf(source.getRate()));
                long definition = source.getDefinition();
                // Labels are numbered per definition: definitions 3, 2, 3, 0 give 超清1, 高清1, 超清2,
                // 标清1. Any value other than 3 or 2 is reported as 1 in dLevel.
                if (definition == 3) {
                    arrayList5.add("超清" + i);
                    i++;
                } else if (definition == 2) {
                    arrayList5.add("高清" + i2);
                    i2++;
                } else {
                    definition = 1;
                    arrayList5.add("标清" + i3);
                    i3++;
                }
                arrayList8.add(String.valueOf(definition));
                arrayList7.add(String.valueOf(source.getLevel()));
                arrayList3.add(name);
                if (TextUtils.isEmpty(sourceId)) {
                    arrayList4.add("");
                } else {
                    arrayList4.add(sourceId);
                }
                arrayList2.add(url);
                newArrayList.add(str2 + (index + 1));
                PluginLogger.i(str + "_getCurrentStreams,id:" + sourceId + ",name:" + name + ",url:" + url);
            }
        }
        hashMap.put("title", newArrayList);
        hashMap.put("name", arrayList3);
        hashMap.put("ids", arrayList4);
        hashMap.put("urls", arrayList2);
        hashMap.put("rates", arrayList6);
        hashMap.put("definitions", arrayList5);
        hashMap.put("levels", arrayList7);
        hashMap.put("dLevel", arrayList8);
        return hashMap;
    }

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
     * Matches on both source id and URL. When nothing matches, a list is missing or the index is
     * out of range, currentStreamIndex is returned unchanged.
     */
    @Override
    public int getSourceIndex() {
        try {
            int i = 0;
            if (playTimeShift > 0) {
                Stream.Source source = sortedTsSources.get(currentStreamIndex);
                while (true) {
                    if (i >= tsSources.size()) {
                        break;
                    } else if (TextUtils.equals(source.getSourceId(), tsSources.get(i).getSourceId()) && TextUtils.equals(source.getUrl(), tsSources.get(i).getUrl())) {
                        return i;
                    } else {
                        i++;
                    }
                }
            } else {
                Stream.Source source2 = sortedLiveSources.get(currentStreamIndex);
                while (true) {
                    if (i >= liveSources.size()) {
                        break;
                    } else if (TextUtils.equals(source2.getSourceId(), liveSources.get(i).getSourceId()) && TextUtils.equals(source2.getUrl(), liveSources.get(i).getUrl())) {
                        return i;
                    } else {
                        i++;
                    }
                }
            }
            return currentStreamIndex;
        } catch (Throwable th) {
            return currentStreamIndex;
        }
    }

    @Override
    public void negativeNextStream(String str) {
        PluginLogger.i("Play_Flow_Tag", "negativeNextStream,reason:" + str + ", mCurrentStreamIndex: " + currentStreamIndex);
        SwitchStats.record(1);
        PlayReporter.getInstance().onSwitchStream(str);
        if (!hasNoStreams()) {
            // Under try-watch the host is told the failing source's level, or 1 when no source is
            // set.
            if (tryWatchEnabled) {
                long level = 1;
                if (playTimeShift > 0 && tsSource != null) {
                    level = tsSource.getLevel();
                } else if (playTimeShift <= 0 && liveSource != null) {
                    level = liveSource.getLevel();
                }
                HostBridge.notifyStreamFailed(str, level);
            }
            // The toast shows only when the start entry was the first sorted one, its rate is at
            // least 3.0 and the user is VIP.
            if (initialStreamIndex == 0) {
                try {
                    Stream.Source source = playTimeShift > 0 ? sortedTsSources.get(initialStreamIndex) : sortedLiveSources.get(initialStreamIndex);
                    if (source != null && ((double) source.getRate()) >= 3.0d && ReflectUtils.isVip()) {
                        ToastUtils.showToast("当前设备性能不足，正在尝试切换清晰度");
                    }
                } catch (Throwable th) {
                }
            }
            if (playTimeShift > 0) {
                // moveToNextStream has already advanced currentStreamIndex. It returns true when
                // the new entry is level 2 and the user is not VIP.
                boolean nextIsVip = moveToNextStream();
                // Coming back to initialStreamIndex means a full lap through the list. Each lap
                // bumps the guard, and an exhausted guard stops switching with a failure.
                boolean flag = currentStreamIndex == initialStreamIndex;
                if (flag) {
                    StreamSwitchGuard.increase();
                }
                if (StreamSwitchGuard.isExhausted()) {
                    PlayReporter.getInstance().reportError("自动换源失败");
                    HostBridge.notifyTsFailed();
                    return;
                }
                if (flag && decoderManager != null) {
                    decoderManager.onStreamsExhausted(channelId);
                }
                // A restricted entry under try-watch is skipped by recursing. Each recursion
                // advances one more entry, and the lap check above is what bounds it.
                if (nextIsVip && tryWatchEnabled) {
                    negativeNextStream("普通用户自动换vip源，自动跳转下一个");
                    return;
                }
                lastTsSource = tsSource;
                tsSource = sortedTsSources.get(currentStreamIndex);
            } else {
                boolean nextIsVip2 = moveToNextStream();
                boolean flag2 = false;
                if (currentStreamIndex == initialStreamIndex) {
                    flag2 = true;
                    StreamSwitchGuard.increase();
                }
                if (StreamSwitchGuard.isExhausted()) {
                    PlayReporter.getInstance().reportStopped("自动换源失败");
                    bufferTimer.cancel();
                    loadTimer.cancel();
                    HostBridge.notifyLiveFailed();
                    return;
                }
                if (flag2 && decoderManager != null) {
                    decoderManager.onStreamsExhausted(channelId);
                }
                if (nextIsVip2 && tryWatchEnabled) {
                    negativeNextStream("普通用户自动换vip源，自动跳转下一个");
                    return;
                }
                lastLiveSource = liveSource;
                liveSource = sortedLiveSources.get(currentStreamIndex);
            }
            startPlayback();
        }
    }

    @Override
    public void previousStream() {
        if (!hasNoStreams()) {
            int i = currentStreamIndex - 1;
            if (i < 0) {
                i = playTimeShift > 0 ? sortedTsSources.size() - 1 : sortedLiveSources.size() - 1;
            }
            changeStreamByIndex(i);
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
    public void setReportExtras(Map<String, String> map) {
        if (map != null && !map.isEmpty()) {
            PlayReporter.getInstance().setExtras(map);
        }
    }

    @Override
    public void onPlayerError(String str) {
        HostBridge.reportError(channelId, currentStreamIndex, str);
    }

    @Override
    public void reset() {
        PlayReporter.getInstance().onStop();
        // Only the first reset after a channel starts clears state. With channelId already empty,
        // only the stop report runs. The unsorted lists are kept.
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
            errorRecovery.getClass();
        }
    }

    @Override
    public void onCompletion() {
        PluginLogger.i(TAG, "onCompletion");
        if (playDataSource == null || TextUtils.isEmpty(currentPlayUrl) || playDataSource.getEndTime() <= 0 || !currentPlayUrl.startsWith("vaci://")) {
            // Otherwise the offset is the time played since onPrepared plus 5000 ms. Prepared at
            // uptime 100,000 and completed at 160,000 gives lastPlayUptime 95,000 and
            // timeAdjustment 65,000. Only time-shift playback sets lastPlayUptime, so live
            // completions leave timeAdjustment as it was.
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

    @Override
    public void stopPlay() {
        PlayReporter.getInstance().onStop();
        releaseResources();
        // P2P is stopped for currentPlayUrl, the URL without the time parameter.
        P2PManager.getInstance().stopPlay(currentPlayUrl);
    }

    @Override
    public void setPendingStreams(Map<String, List<String>> map) {
        // Only the "url" list is read, and empty entries are dropped. A map without usable urls
        // leaves earlier pending streams in place. playChannel consumes them once.
        if (map != null && !map.isEmpty()) {
            String str = "url";
            List<String> list = map.get(str);
            if (list != null && !list.isEmpty()) {
                List arrayList = new ArrayList();
                for (String str2 : list) {
                    if (!TextUtils.isEmpty(str2)) {
                        arrayList.add(Stream.Source.newBuilder().setUrl(str2).build());
                    }
                }
                pendingSources = arrayList;
            }
        }
    }

    @Override
    public void onBufferingUpdate(int i) {
        PluginLogger.i("Play_Flow_Tag", "onBufferingUpdate :" + i);
    }

    @Override
    public int changeStreamByIndex(int i) {
        // Returns 0 when the switch starts, and -100 when there are no streams or the index is
        // outside the sorted list.
        int i2 = -100;
        SwitchStats.record(0);
        if (hasNoStreams()) {
            PluginLogger.i("Play_Flow_Tag", "changeStreamByIndex no streams...");
        } else if (playTimeShift > 0) {
            PluginLogger.i("Play_Flow_Tag", "ts changeStreamByIndex index:" + i);
            if (i >= 0 && i < sortedTsSources.size()) {
                currentStreamIndex = i;
                lastTsSource = tsSource;
                tsSource = sortedTsSources.get(i);
                PlayReporter.getInstance().onChangeStream();
                startPlayback();
                i2 = 0;
            }
        } else {
            PluginLogger.i("Play_Flow_Tag", "live changeStreamByIndex index:" + i);
            if (i >= 0 && i < sortedLiveSources.size()) {
                currentStreamIndex = i;
                lastLiveSource = liveSource;
                liveSource = sortedLiveSources.get(i);
                PlayReporter.getInstance().onChangeStream();
                startPlayback();
                i2 = 0;
            }
        }
        return i2;
    }
}
