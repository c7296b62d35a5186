/*
 * Drives live TV playback for a host view. It chooses a channel, resolves that channel's stream
 * list on a background AsyncTask, hands a URL to the Player, and reacts to the player's callbacks
 * by trying the next stream, switching decoders, or giving up. The usual path is playLiveChannel
 * or playShiftTimeChannel, then playChannel, then onChangeChannel, which stops playback, cancels
 * parsers and persists the choice, then ParserTask in channel mode, which sets the player's data
 * source; onError and onURLParseError lead back into nextStream. The current channel, category,
 * category channel list, time-shift start and end, and program content are static, so every
 * presenter instance and the static setters share them. After the constructor, initPlayer must
 * attach the view and register this listener, and initEpgData must supply channelList, because
 * resetChannelStatus reads it on every channel change.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.iflytek.xiri.AppService;
import com.quatetec.tvsdk.plugin.DecoderMode;
import com.iflytek.xiri.video.channel.ChannelItem;
import com.qy.kktv.home.AppSettings;
import com.qy.kktv.home.KkApplication;
import com.qy.kktv.home.d.DataChannel;
import com.qy.kktv.home.d.DataType;
import com.qy.kktv.home.d.EventHideNum;
import com.qy.kktv.home.d.KPlaySource;
import com.qy.kktv.home.d.KkVideoStream;
import com.qy.kktv.home.d.Offline;
import com.qy.kktv.home.d.YhContent;
import com.qy.kktv.home.utils.CategoryUtil;
import com.qy.kktv.home.utils.ChannelRepository;
import com.qy.kktv.home.utils.LogUtil;
import com.qy.kktv.home.utils.SharedPrefs;
import com.qy.kktv.home.utils.StatsReporter;
import com.qy.kktv.home.utils.StringUtil;
import com.qy.kktv.home.view.KkLiveView;
import com.tvbus.engine.PlayerEngine;

import org.greenrobot.eventbus.EventBus;

import core.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class LivePresenter implements Player.PlayStateListener {

    /**
     * The channel whose play bill was last shown; playChannel compares references against it, so
     * replaying the same object does not show the bill again.
     */
    private DataChannel lastShownChannel;
    private AudioManager audioManager;
    private Player player;
    private Context context;
    private LiveView liveView;
    private List<DataType> categories;//分类
    private List<DataChannel> channelList; // 分类下边的频道列表
    /**
     * Source passed in by initChannel; the URL-mode parser falls back to its URL when given a
     * blank or non-http URL.
     */
    private KPlaySource currentSource;

    private static List<DataChannel> currentChannelList; // 点击分类进去的整个频道列表
    private static DataType currentCategory; //点击的整个频道分类
    private static DataChannel currentChannel;//当前频道

    /**
     * Stream list of the channel being played, written by ParserTask on a pool thread and read by
     * nextStream, changeStream and onPrepared.
     */
    private List<KkVideoStream> streams; //该频道整个码流
    /**
     * Copies of the channel's own streams, built in channel mode when the remote fetch is skipped;
     * each copy keeps only the URL and a fixed quality label.
     */
    private List<KkVideoStream> localStreams = null;
    /**
     * Starts at 1, is reset to 1 by playChannel and nextStream, and goes up by one on each
     * onError.
     */
    private int errorCount = 1;
    /**
     * Task for a single stream URL; clearParserUrl cancels and clears it, and changeStream does so
     * before setting a new source.
     */
    private ParserTask streamParser = null;
    /**
     * Counts passes through the whole stream list; see nextStream.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Category index that findValidateChannel tries next; it starts at 1 and only grows, so once
     * it passes 4 no fallback channel is looked up again.
     */
    private int validateIndex = 1;
    /**
     * Two threads, so a channel-mode parse and a URL-mode parse can run at the same time; shutDown
     * stops the pool from taking new tasks.
     */
    private ExecutorService parserExecutor = Executors.newFixedThreadPool(2);
    /**
     * Position of the current channel. resetChannelStatus and getChannelByNum set it from
     * channelList, while getPrenormalChannel and getSelfBuildPreviousChannel store positions in
     * whichever list they walk.
     */
    private int channelIndex = -1;
    /**
     * Index into streams of the stream now in use; onPrepared saves it as the channel's success
     * index once playback starts.
     */
    private int streamIndex = 0;
    /**
     * Volatile so reads from other threads see the latest name; onPrepared updates it when the
     * prepared channel's name differs.
     */
    private volatile String lastPlayedChannelName = "";

    /**
     * Settings key holding the category index chosen by findValidateChannel;
     * getNormalPreviousChannel treats a stored 0 as a signal to use the temp collect list.
     */
    public static String playCateKey = "PLAY_CATE";
    /**
     * URLs checked in onError; initChannel replaces the list with an empty one for each new
     * channel setup.
     */
    private List<String> playedUrls = new ArrayList<>();
    /**
     * EPG id of the channel that last hit the specific error and retry values checked in onError;
     * initChannel clears it when a different channel object arrives.
     */
    private String lastErrorEpgId = "";
    /**
     * Timestamps written by onBufferingStart and onBufferingEnd.
     */
    private long bufferStartTime = 0;
    private long bufferEndTime = 0;

    private static long shiftPlayTime = 0L; // 保存上次时移播放的时间点
    /**
     * Appended after seekTo as endPlayTime in the look-back stream URL built by ParserTask.
     */
    private static long endPlayTime =0L;//结束时间

    /**
     * Milliseconds elapsed since the time-shift point when one is set. Otherwise it returns
     * shiftPlayTime itself, which is 0 after playLiveChannel. Example: a shift point set 90000 ms
     * ago gives 90000.
     */
    public static long getShiftInterval() {
        if (shiftPlayTime > 0) {
            return System.currentTimeMillis() - shiftPlayTime;
        }
        return shiftPlayTime;
    }

    public static DataType getCurrentCategory() {
        return currentCategory;
    }

    /**
     * Program chosen for playback; playLiveChannel clears it, and it is static so other classes
     * can read it through getProgramContent.
     */
    private static YhContent programContent;
    /**
     * Task that resolves a whole channel; clearReadChannelSource cancels it together with
     * streamParser.
     */
    private ParserTask channelParser = null;

    public static void setShiftPlayTime(long shiftPlayTime) {
        LivePresenter.shiftPlayTime = shiftPlayTime;
    }

    public static void setCurrentChannelList(List<DataChannel> channelList) {
        LivePresenter.currentChannelList = channelList;
    }

    public static void setCurrentCategory(DataType mCurrentCategory) {
        LivePresenter.currentCategory = mCurrentCategory;
    }

    public long getShiftPlayTime() {
        return shiftPlayTime;
    }

    public long getEndPlayTime(){
        return endPlayTime;
    }

    /**
     * Returns the same static value as getShiftPlayTime.
     */
    public long getShiftTime() {
        return shiftPlayTime;
    }

    /** The one host player (the plug-in drives it too). */
    public Player getPlayer() {
        return player;
    }

    public static DataChannel getCurrentPlayChannel() {
        return currentChannel;
    }

    /**
     * Reads the shop bar preference once, so a later change to it only takes effect in a new
     * presenter. The player is created here but has no view or listener until initPlayer runs.
     */
    public LivePresenter(LiveView view) {
        this.liveView = view;
        this.context = liveView.getContext();
        shopBarEnabled = new SharedPrefs(view.getContext()).getBoolean("CLOSE_BAR_SHOP_mk", false);
        audioManager = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE);
        player = new Player(liveView.getContext());
    }

    /**
     * Returns the position of the first category whose type equals defaultCate. It returns 0 when
     * there are no categories, when defaultCate is blank, or when nothing matches, so those cases
     * look the same as a match at position 0.
     */
    public int getCategoryIndex(String defaultCate) {
        if (categories == null || categories.size() == 0) {
            return 0;
        }
        for (int i = 0; i < categories.size(); i++) {
            if (!TextUtils.isEmpty(categories.get(i).getType()) && !TextUtils.isEmpty(defaultCate) && categories.get(i).getType().equals(defaultCate)) {
                return i;
            }
        }
        return 0;
    }

    public List<DataType> getCategories() {
        return categories;
    }

    /**
     * True when any category has the id 676868; false for a null or empty list.
     */
    public boolean containsVodCategory() {
        if (categories == null || categories.size() == 0) {
            return false;
        }
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId() == 676868) {
                return true;
            }
        }
        return false;
    }

    /**
     * cancel(true) lets the task's thread be interrupted; doInBackground then stops at its next
     * isCancelled check, and onPostExecute is not called for a cancelled task.
     */
    private void clearParserUrl() {
        if (streamParser != null) {
            streamParser.cancel(true);
            streamParser = null;
        }
    }

    /**
     * Cancels both the single-URL task and the channel task, so older tasks stop at their next
     * isCancelled check instead of going on to set a source.
     */
    private void clearReadChannelSource(){
        clearParserUrl();
        if (channelParser != null) {
            channelParser.cancel(true);
            channelParser = null;
        }
    }

    /**
     * Background resolver with two modes. Built with a channel, it fetches or copies the stream
     * list of the static currentChannel, chooses a start index and sets the player's source. Built
     * with a URL and a stream id, it only sets that source. It runs on parserExecutor, and
     * onPostExecute reports an empty fetched list on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class ParserTask extends AsyncTask {

        private String url = "";

        private String streamId = "";

        /**
         * Result returned when the fetch yields no streams; onPostExecute matches it to show the
         * can't-play tip.
         */
        private String noStreamFlag = "FLG_NO_STREAM";

        private DataChannel channel;

        /**
         * This constructor selects channel mode; the channel itself is only null-checked and
         * logged, while the work reads currentChannel.
         */
        public ParserTask(DataChannel channel) {
            this.channel = channel;
        }

        /**
         * URL mode; channel is null, so doInBackground takes the direct-source branch.
         */
        private ParserTask(String url, String streamId) {
            this.url = url;
            this.channel = null;
            this.streamId = streamId;
        }

        /**
         * Runs on the shared two-thread pool rather than AsyncTask's default serial executor, so
         * up to two parses run in parallel.
         */
        private void beginParser() {
            executeOnExecutor(parserExecutor);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            if (isCancelled()) {
                if (channel != null) {
                    LogUtil.v("LivePter:_xct:", "CANCEL 频道解析" + channel.getChannelName());
                } else {
                    LogUtil.v("LivePter:_xct:", "CANCEL 源解析" + url);
                }
                return null;
            }
            if (channel != null) {
                // Works on the static currentChannel, which onChangeChannel set to the requested
                // channel before this task started.
                if (currentChannel != null) {
                    String id = currentChannel.getId();
                    player.setChannelId(id);
                    // Channels with media type 2 or category id 69991 are played from the streams
                    // they carry; all other channels are fetched through StreamFetcher.
                    if (currentChannel.getMediaType() != 2 && currentChannel.getCategoryID() != 69991) {
                        List<KkVideoStream> streamList;
                        // The boot model decides between fetchBakCdn, which takes only the id, and
                        // start, which takes the id and the name.
                        if (ConfigManager.getInstance().getBootModel().isStreamCdn()) {
                            streamList = new StreamFetcher(context).fetchBakCdn(currentChannel.getId());
                        } else {
                            streamList = (List<KkVideoStream>) new StreamFetcher(context).start(new String[]{currentChannel.getId(), currentChannel.getChannelName()});
                        }
                        // A task cancelled during the fetch keeps the newer channel's list.
                        if (isCancelled()) {
                            return null;
                        }
                        // Assigned before the empty check, so a null or empty fetch also replaces
                        // streams, and nextStream and changeStream then see that result.
                        streams = streamList;
                        if (streamList == null || streamList.size() == 0) {
                            return noStreamFlag;
                        }
                    } else {
                        // A null stream list leaves an empty copy, and then no source is set.
                        List<KkVideoStream> channelStreams = currentChannel.getStreams();
                        localStreams = new ArrayList<KkVideoStream>();
                        if (channelStreams != null) {
                            for (KkVideoStream item : channelStreams) {
                                KkVideoStream stream = new KkVideoStream();
                                stream.setHd("高清");
                                stream.setUrl(item.getUrl());
                                localStreams.add(stream);
                            }
                        }
                        streams = localStreams;
                    }
                    if (streams != null && !streams.isEmpty()) {
                        int index = 0;
                        // With the remember-last setting on, playback starts from the index that
                        // onPrepared saved for this channel name. An index past the end falls back
                        // to 0; for example, a saved 3 with two streams starts at 0.
                        if (AppSettings.getInstance().getBoolean("KEY_JIYI_LAST", false)) {
                            index = AppSettings.getInstance().getSuccessPlayIndex(currentChannel.getChannelName());
                        }
                        if (streams == null || (index) < streams.size()) {
                            streamIndex = index;
                        } else {
                            streamIndex = 0;
                            index = 0;
                        }
                        String originUrl = "";
                        // In time-shift mode, the first stream marked isBack gets seekTo and
                        // endPlayTime appended. If no stream is marked, the chosen stream's plain
                        // URL is used, with no seek.
                        if (shiftPlayTime > 0) {
                            for (KkVideoStream stream : streams) {
                                if (stream.isBack()) {
                                    originUrl = stream.getUrl();
                                    originUrl += "&seekTo=" + shiftPlayTime+"&endPlayTime="+endPlayTime;
                                    LogUtil.v("LivePter:_xct:", "查找回看源=" + originUrl);
                                    break;
                                }
                            }
                            if (TextUtils.isEmpty(originUrl)) {
                                originUrl = streams.get(index).getUrl();
                            }
                        } else {
                            originUrl = streams.get(index).getUrl();
                        }
                        LogUtil.v("LivePter:_xct:", "originUrl="+originUrl);
                        // Second cancellation check, after the slow fetch and the index choice,
                        // right before the player is touched.
                        if (isCancelled()) {
                            if (channel != null) {
                                LogUtil.v("LivePter:_xct:", "CANCEL 频道解析" + channel.getChannelName());
                            } else {
                                LogUtil.v("LivePter:_xct:", "CANCEL 源解析" + url);
                            }
                            return null;
                        }
                        // The stream id always comes from the chosen index, even when a look-back
                        // stream supplied the URL.
                        streamId = streams.get(index).getId();
                        LogUtil.v("LivePter:_xct:", "read streamId="+streamId);
                        // These player calls run on the pool thread, not the main thread.
                        player.setStreamId(streamId);
                        player.setDataSource(originUrl);
                        LogUtil.v("LivePter:_xct:", "read originUrl="+originUrl);
                    }
                } else {
                    switchChannel(1);
                }
            } else {
                // A blank or non-http URL is replaced by currentSource's URL; when currentSource
                // is also null, no source is set.
                if (StringUtil.isBlank(url) || !url.startsWith("http") ) {
                    if ( currentSource != null) {
                        player.setStreamId(streamId);
                        player.setDataSource(currentSource.getUrl());
                    }
                }else{
                    player.setStreamId(streamId);
                    player.setDataSource(url);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Runs on the main thread and only for a task that was not cancelled, so a superseded
            // channel's empty result shows no tip.
            if (o instanceof String && TextUtils.equals((String) o, noStreamFlag) && liveView != null) {
                LogUtil.v("LivePter:_xct:", "频道没源列表！");
                liveView.showTipCanNotPlay();
            }
        }
    }

    /**
     * Re-runs onChangeChannel for currentChannel, then starts a URL-mode task on the saved success
     * stream, with the same fallback to 0 for an out-of-range index as ParserTask. It reuses the
     * streams already held instead of fetching them again.
     */
    private void executorStream() {
        if (onChangeChannel(currentChannel)) {
            int successIndex = 0;

            if (AppSettings.getInstance().getBoolean("KEY_JIYI_LAST", false)) {
                successIndex = AppSettings.getInstance().getSuccessPlayIndex(currentChannel.getChannelName());
            }

            if (streams == null || successIndex < streams.size()) {
                streamIndex = successIndex;
            } else {
                streamIndex = 0;
                successIndex = 0;
            }
            if (streams != null && streams.size() > successIndex) {
                streamParser = new ParserTask(streams.get(successIndex).getUrl(), streams.get(successIndex).getId());
                streamParser.beginParser();
            }
        }
    }

    /**
     * Resets per-setup state, then sends the channel list to AppService in the background through
     * updateXiriChannel; playback itself starts later from initPlayback.
     */
    public void initChannel(DataType category, DataChannel channel, KPlaySource url) {
        this.playedUrls = new ArrayList<>();
        // Reference comparison: only a different channel object clears the recorded error EPG id.
        if (this.currentChannel != channel) {
            this.lastErrorEpgId = "";
        }
        this.currentChannel = channel;
        this.currentCategory = category;
        this.currentSource = url;
        updateXiriChannel();
    }

    /**
     * The number lookup uses channelList; VIP channels and unknown numbers are ignored without any
     * feedback.
     */
    public void changeChannelByNumber(int num) {
        DataChannel channel = getChannelByNum(num);
        if (channel == null) {
            return;
        }

        if (channel.isVip()) {
            return;
        }
        // Adopting the found channel's category keeps later up and down navigation inside that
        // category; when the repository finds no category, the previous category and list stay in
        // place.
        DataType typeByDataChannel = ChannelRepository.getInstance().getDataTypeByDataChannel(channel, 0);
        if (typeByDataChannel != null) {
            List<DataChannel> dataTypeList = ChannelRepository.getInstance().getDataTypeList(typeByDataChannel);
            setCurrentChannelList(dataTypeList);
            setCurrentCategory(typeByDataChannel);
        }
        playLiveChannel(channel);
    }

    /**
     * Must run before any channel change, because resetChannelStatus calls channelList.indexOf.
     */
    public void initEpgData(List<DataType> categories, List<DataChannel> channelList) {
        this.categories = categories;
        this.channelList = channelList;

    }

    /**
     * Applies the stored decoder and scale, each defaulting to 1; until this runs, the player has
     * no view and no listener.
     */
    public void initPlayer() {
        player.attachView(liveView.getLiveView().getPlayerView());
        player.setPlayStateListener(this);
        player.setChannelSettings(AppSettings.getInstance().getInt("USER_DECODE_mk", 1),
                AppSettings.getInstance().getInt("USER_SCALE_mk", 1));

    }

    /**
     * The two branches that have a current channel do the same thing. Without a current channel,
     * findValidateChannel picks a fallback first; if it finds none, currentChannel stays null, and
     * playChannel passes the null on to switchChannel, which returns false for a null current
     * channel.
     */
    public void initPlayback() {
        if (currentChannel != null && currentSource != null) {
            playLiveChannel(currentChannel);
        } else {
            if (currentChannel != null) {
                playLiveChannel(currentChannel);
            } else {
                //默认第一个频道
                findValidateChannel();
                playLiveChannel(currentChannel);
            }
        }
    }

    /**
     * Tries categories from index 1 up to 4 and takes the first channel of the first category
     * whose list loads. Any exception, such as null categories, an empty list or an index past the
     * end, moves on to the next index. Example: if category 1 has an empty list, get(0) throws and
     * category 2 is tried. The chosen index is saved under PLAY_CATE.
     */
    private void findValidateChannel() {
        try {
            if (validateIndex > 4) {
                return;
            }
            DataType mCurrentCate = categories.get(validateIndex);
            List<DataChannel> dataTypeList = ChannelRepository.getInstance().getDataTypeList(mCurrentCate);
            currentChannel = dataTypeList.get(0);
            AppSettings.getInstance().putInt(playCateKey, validateIndex);
        } catch (Exception e) {
            LogUtil.printstackEx(e);
            validateIndex++;
            findValidateChannel();
        }
    }

    private boolean shopBarEnabled = false;

    /**
     * Preloads guide data for three channels: this one, the next one in the current category list
     * (without committing a category change), and the previous one found in channelList.
     * getPrenormalChannel also rewrites channelIndex.
     */
    private void loadProgram(DataChannel channel) {
        if (channel == null) {
            return;
        }
        ProgramRepository.getInstance().loadProgramByChannelId(context, channel.getEpgId(), null);
        DataChannel nextChannel = getNextChannel(channel, currentCategory, currentChannelList, 1, false);
        if (nextChannel != null) {
            ProgramRepository.getInstance().loadProgramByChannelId(context, nextChannel.getEpgId(), null);
        }
        DataChannel prenormalChannel = getPrenormalChannel(channelList);
        if (prenormalChannel != null) {
            ProgramRepository.getInstance().loadProgramByChannelId(context, prenormalChannel.getEpgId(), null);
        }

    }

    /**
     * Shared by live and time-shift playback. It leaves shiftPlayTime as it is, so the caller
     * decides whether ParserTask looks for a look-back stream. A null channel still goes through
     * onChangeChannel, which ignores it, and then moves on with switchChannel.
     */
    public void playChannel(DataChannel channel) {
        errorCount = 1;
        if (channel != null) {
            new StatsReporter().sdFlow("K_PLAY", channel.getChannelName());
            String epgId = channel.getCategoryID() + "";
            new StatsReporter().sdFlow("K_CATE", epgId);
            // Stops the engine's current session before switching; nextStream and changeStream do
            // the same.
            PlayerEngine.getInstance().func_stopGo();
        }
        onChangeChannel(channel);
        AppSettings.getInstance().putValue("LOAD_LAST_CHANNEL", false);
        if (channel == null) {
            switchChannel(1);
            return;
        }
        if (lastShownChannel != channel) {
            liveView.showPlayBill(channel);
        }
        lastShownChannel = channel;
        showBanner(channel);
        notifyXiriStatus(true);
        // For a non-null channel, onChangeChannel has already cancelled and cleared channelParser,
        // so a fresh task is built here; an AsyncTask instance can be executed only once.
        if(channelParser != null){
            channelParser.cancel(true);
        }
        if (channelParser == null) {
            channelParser = new ParserTask(channel);
        }
        channelParser.beginParser();
    }

    /**
     * The first matching case wins. When shopBarEnabled is set and the channel is not an always
     * channel, the bar is hidden. Otherwise it shows a BannerManager picture, then the shop banner
     * for shop or bar channels, and hides the bar if none of these apply.
     */
    public void showBanner(DataChannel channel) {
        if (shopBarEnabled && !channel.isAlwaysChannel()) {
            liveView.hideShopBar();
        } else if (BannerManager.getInstance() != null && !TextUtils.isEmpty(BannerManager.getInstance().showBannerRight(channel.getChannelName()))) {
            String url = BannerManager.getInstance().showBannerRight(channel.getChannelName());
            liveView.showPicBar(url);
        } else if (channel.isShop() || channel.isNeedBar()) {
            liveView.showShopBanner(channel);
        } else {
            liveView.hideShopBar();
        }
    }

    /**
     * Gives the channel a fresh budget of stream passes; called on channel change, on prepare and
     * when buffering ends.
     */
    private void resetCountRetry() {
        retryCount.set(0);
    }

    /**
     * Returns false and does nothing for null. Order: update the view, reset retries, cancel
     * parsers, adopt the channel, preload guide data, persist the last channel and category, then
     * stop playback.
     */
    private boolean onChangeChannel(DataChannel channel) {
        if (channel == null) {
            return false;
        }
        liveView.onChangeChannel(channel);
        resetCountRetry();
        clearReadChannelSource();
        // Must come before loadProgram, which uses currentChannel to find the neighbouring
        // channels.
        resetChannelStatus(channel);
        loadProgram(channel);
        AppSettings.getInstance().putLastPlayChannelId(channel.getEpgId());
        if (currentCategory != null) {
            AppSettings.getInstance().putLastCateId(currentCategory.getCateName());
        }
        // Playback stops here, before the caller starts the parser that sets the new source.
        stop();
        return true;
    }

    /**
     * Called on each playback or URL-parse error. Worked example with three streams and a fresh
     * count: streams 0, 1 and 2 fail; wrapping with count 0 selects the hardware decoder and tries
     * 0 to 2 again; wrapping with count 1 selects the software decoder for a third pass; wrapping
     * with count 2 stops playback, shows the can't-play tip, cancels parsers and leaves
     * streamIndex on the last stream. A prepare or a buffering end in between resets the count.
     */
    private void nextStream() {
        errorCount = 1;
        PlayerEngine.getInstance().func_stopGo();
        // Without a stream list there is nothing to retry, so it moves to the next channel.
        if (streams == null) {
            switchChannel(1);
            return;
        }
        streamIndex++;
        if (streamIndex >= streams.size()) {
            if (retryCount.get() >= 2) {
                stop();
                liveView.showTipCanNotPlay();
                clearReadChannelSource();
                // Pinned to the last stream, so getCurStreamPosition still reports an index inside
                // the list.
                streamIndex = streams.size() - 1;
                return;
            }
            if (retryCount.get() == 1) {
                player.setDecoder(DecoderMode.DECODER_SOFTWARE);
            } else if (retryCount.get() >= 2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                player.setDecoder(DecoderMode.DECODER_SYSTEM);
            } else {
                player.setDecoder(DecoderMode.DECODER_HARDWARE);
            }

            streamIndex = 0;
            retryCount.getAndIncrement();
            changeStream(streamIndex);
        } else {
            changeStream(streamIndex);
        }
    }

    /**
     * Sets the chosen stream on the player directly, without a task. After the pending URL task is
     * cancelled, a null list, an index of -1 or an index past the end is ignored.
     */
    public void changeStream(int stream) {
        clearParserUrl();
        if (streams == null) {
            return;
        }
        if (stream >= streams.size()) {
            return;
        }
        if (stream == -1) {
            return;
        }
        streamIndex = stream;
        String url = streams.get(stream).getUrl();
        PlayerEngine.getInstance().func_stopGo();
        player.setStreamId(streams.get(streamIndex).getId());
        player.setDataSource(url);
    }

    /**
     * Clears time-shift state and the program before playing, so ParserTask picks the plain stream
     * URL.
     */
    public void playLiveChannel(DataChannel channel) {
        shiftPlayTime = 0;
        endPlayTime =0;
        programContent = null;
        playChannel(channel);
    }

    public static void setCurrentProgramContent(YhContent content) {
        programContent = content;
    }

    public static YhContent getProgramContent() {
        return programContent;
    }

    /**
     * Uses the current channel; the work is done in playShiftTimeChannel.
     */
    public void playCurChannelWithShift(long shiftPlayTime,long endPlayTime) {
        playShiftTimeChannel(getCurrentChannel(), shiftPlayTime,endPlayTime);
    }

    /**
     * The stream index resets only when the channel name changes, so replaying the same channel,
     * for example with a time shift, keeps the stream in use. channelIndex becomes -1 when the
     * channel is not in channelList.
     */
    private void resetChannelStatus(DataChannel target) {
        if (currentChannel != null && target != null && !currentChannel.getChannelName().equals(target.getChannelName())) {
            streamIndex = 0;
        }
        currentChannel = target;
        channelIndex = channelList.indexOf(currentChannel);
    }

    public void pause() {
        player.pause();
    }

    public void play() {
        player.start();
    }

    public void start() {
        player.start();
    }

    public void stop() {
        player.stopPlayback();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * 检测要跳转到的频道是否为源频道或当前频道
     */
    private boolean nextEquals(DataChannel targetChannel, DataChannel sourceChannel) {
        // Null target gives false; otherwise equality with either the origin or the current
        // channel counts.
        boolean flag = false;
        if (targetChannel != null) {
            if (targetChannel.equals(sourceChannel)) {
                flag = true;
            } else if (targetChannel.equals(currentChannel)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * An originIndex of -1 makes the search look up the origin's position in the repository.
     */
    private DataChannel getNextChannel(DataChannel origin, DataType originCategory, List<DataChannel> channelList, int step, boolean cutPageFlag) {
        return getNextChannel(origin, originCategory, channelList, step, cutPageFlag, -1);
    }

    /**
     * Returns the channel step places away from origin, or null. Worked example: in a five-channel
     * list at index 4 with step 1, the target index 5 passes the end. A favorites category wraps
     * to channel 0; otherwise the first channel of the next category's list is taken, or the same
     * list wraps to channel 0 when there is no next category or its list is empty. cutPageFlag
     * commits the crossed category and its list as the static current ones.
     */
    private DataChannel getNextChannel(DataChannel origin, DataType originCategory, List<DataChannel> channelList, int step, boolean cutPageFlag, int originIndex) {

        if (origin == null || channelList == null || channelList.isEmpty()) {
            return null;
        }
        try {
            int size = channelList.size();
            int index = originIndex;
            // An originIndex of -1 (or out of range) means the position is looked up in the
            // repository for originCategory; if it is still not found, the first channel is returned.
            if (index < 0 || index >= size) index = ChannelRepository.getInstance().getIndexDataChannel(originCategory, origin);
            if (index < 0 || index >= size) {
                return channelList.get(0);
            }

            boolean crossedCategory = false;
            DataType category = null;
            DataChannel target = null;
            int targetIndex = index + step;
            List<DataChannel> domain = null;
            if (targetIndex < 0) {
                // Favorites never spill into other categories; they wrap within their own list.
                if (CategoryUtil.isFavoriteCategory(originCategory)) return channelList.get(size - 1);
                crossedCategory = true;
                category = ChannelRepository.getInstance().getPreType(originCategory);
                domain = ChannelRepository.getInstance().getDataTypeList(category);
                if (category == null || domain == null || domain.isEmpty()) {
                    domain = channelList;
                } else {//有另一个分类的频道
                    if (cutPageFlag) {//切分类
                        setCurrentCategory(category);
                        setCurrentChannelList(domain);
                    }
                }
                target = domain.get(domain.size() - 1);
                targetIndex = domain.size() - 1;
            } else if (targetIndex >= size) {
                if (CategoryUtil.isFavoriteCategory(originCategory)) return channelList.get(0);
                crossedCategory = true;
                category = ChannelRepository.getInstance().getNextType(originCategory);
                domain = ChannelRepository.getInstance().getDataTypeList(category);
                if (category == null || domain == null || domain.isEmpty()) {
                    domain = channelList;
                } else {//有另一个分类的频道
                    if (cutPageFlag) {//切分类
                        setCurrentCategory(category);
                        setCurrentChannelList(domain);
                    }
                }
                target = domain.get(0);
                targetIndex = 0;
            } else {
                target = channelList.get(targetIndex);
            }
            // A target equal to the origin or to currentChannel, or a VIP target, is skipped by
            // recursing from the target's position with the same step. If that happens after
            // crossing the edge with no new category (null or the same one), the search ends with
            // null instead of looping round the same list again.
            if (nextEquals(target, origin)) {
                if (crossedCategory) {
                    if (category == null || category.equals(originCategory)) {
                        return null;
                    } else {
                        return getNextChannel(target, category, domain, step, cutPageFlag, targetIndex);
                    }
                } else {
                    return getNextChannel(target, originCategory, channelList, step, cutPageFlag, targetIndex);
                }
            } else {
                if (target != null && target.isVip() && (origin == null || !origin.equals(target))) {
                    // skip vip channels
                    if (crossedCategory) {
                        if (category == null || category.equals(originCategory)) {
                            return null;
                        } else {
                            return getNextChannel(target, category, domain, step, cutPageFlag, targetIndex);
                        }
                    } else {
                        return getNextChannel(target, originCategory, channelList, step, cutPageFlag, targetIndex);
                    }
                }
            }
            return target;
        } catch (Exception e) {
        }
        // Reached only after an exception during the search; callers treat null as no channel
        // found.
        return null;

    }

    /**
     * Marks a successful start: it hides loading, resets the retry budget, posts EventHideNum,
     * reapplies the stored global scale when one was saved (-1 means none), tells the player the
     * stream count, and saves streamIndex as this channel's success index for the remember-last
     * setting.
     */
    @Override
    public void onPrepared(String url) {
        Log.d("LivePter:_xct:", "onPrepared");
        liveView.hideLoading();
        liveView.onPlay();
        resetCountRetry();
        EventBus.getDefault().post(new EventHideNum());
        if (currentChannel != null) {
            int  scale=AppSettings.getInstance().getInt("USER_SCALE_mk",-1);
            if (scale!=-1) {
                player.toggleAspectRatio(scale);
            }
        }
        if (getStreams() != null) {
            player.setStreamSize(getStreams().size());
        }
        if (streamIndex > -1) {
            if (TextUtils.isEmpty(lastPlayedChannelName) || !TextUtils.equals(lastPlayedChannelName, currentChannel.getChannelName())) {
                lastPlayedChannelName = currentChannel.getChannelName();
            }
            AppSettings.getInstance().putSuccessPlayIndex(currentChannel.getChannelName(), streamIndex);
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onRenderStart() {

    }

    /**
     * Loading stays visible for the whole buffering period.
     */
    @Override
    public void onBufferingStart() {
        liveView.showLoading();
        bufferStartTime = System.currentTimeMillis();
    }

    /**
     * A buffering end resets the retry count, so a stream that recovered gets full passes again
     * before nextStream gives up.
     */
    @Override
    public void onBufferingEnd() {
        liveView.hideLoading();
        bufferEndTime = System.currentTimeMillis();
        resetCountRetry();
    }

    /**
     * Recovery depends on the mode. In time-shift a failure shows a toast and returns to live
     * through resetPlay; in live mode the next stream is tried. The error code and retry values
     * only decide whether lastErrorEpgId is updated.
     */
    @Override
    public void onError(int errorCode, int retry, String msg) {
        if (errorCode == -20000) {
            if ((retry == 700 || retry == 900) && currentChannel != null) {
                if (!currentChannel.getEpgId().equals(lastErrorEpgId)) {
                    lastErrorEpgId = currentChannel.getEpgId();
                }
            }
        }
        errorCount++;
        if (currentChannel != null) {
            if (!playedUrls.contains(player.getCurrentPlayUrl())) {
                LogUtil.d("play_event", "EVENT_FAIL_PLAY");
            }
        }
        if (shiftPlayTime > 0) {
            ToastUtil.show("回看播放失败返回直播");
            resetPlay();
        } else {
            nextStream();
        }
    }

    @Override
    public void onURLParseStart() {
        liveView.showLoading();
    }

    @Override
    public void onURLParseEnd(KPlaySource source) {

    }

    /**
     * A URL that can't be parsed is handled the same way as a live playback error: the next stream
     * is tried.
     */
    @Override
    public void onURLParseError(int retry) {
        nextStream();
    }

    public List<KkVideoStream> getStreams() {
        return streams;
    }

    /**
     * Acts on the music stream and shows the system volume UI; other key codes do nothing and
     * exceptions are dropped.
     */
    private void adjustVolume(int requestAction) {
        try {
            if (requestAction == KeyEvent.KEYCODE_VOLUME_UP) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            } else if (requestAction == KeyEvent.KEYCODE_VOLUME_DOWN) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Linear scan: the first channel with that number wins and its position becomes channelIndex.
     * Returns null when channelList is null or empty or has no match.
     */
    public DataChannel getChannelByNum(int channelNumber) {
        DataChannel channel = null;
        if (channelList != null && !channelList.isEmpty()) {
            for (int i = 0; i < channelList.size(); i++) {
                channel = channelList.get(i);
                if (channel != null && channel.getChannelNum() == channelNumber) {
                    channelIndex = i;
                    break;
                }
                channel = null;
            }
        }
        return channel;
    }

    public List<DataChannel> getChannelList() {
        return channelList;
    }

    /**
     * Call this when the presenter is finished: after parserExecutor.shutdown new parser tasks are
     * rejected, while tasks already submitted still run.
     */
    public void shutDown() {
        notifyXiriStatus(false);
        BannerManager.getInstance().shutDown();
        parserExecutor.shutdown();
    }

    /**
     * Any failure, including a null currentChannel, is caught, so this call never throws.
     */
    private void notifyXiriStatus(final boolean isOnPlay) {
        try {
            final Context coreContext = KkApplication.get();
            AppService.notifyTVLiveStatus(coreContext, this.currentChannel.getChannelName(), isOnPlay);
        } catch (Throwable e) {
        }
    }

    /**
     * Index into getStreams of the stream now in use.
     */
    public int getCurStreamPosition() {
        return streamIndex;
    }

    public void volumeUp() {
        adjustVolume(KeyEvent.KEYCODE_VOLUME_UP);
    }

    public void volumeDown() {
        adjustVolume(KeyEvent.KEYCODE_VOLUME_DOWN);
    }

    public void togglePlayStatus() {

    }

    /**
     * step is passed to getNextChannel; 1 moves to the next channel and negative steps go
     * backward. Category changes are committed. Shows noNextChannel when nothing is found.
     */
    public boolean switchChannel(int step) {
        // The static fields are copied first because getNextChannel, with cutPageFlag true, may
        // replace the current category and list during the search.
        DataType category = currentCategory;
        List<DataChannel> channels = currentChannelList;
        DataChannel current = currentChannel;

        if (current == null) {
            return false;
        }
        DataChannel target = getNextChannel(current, category, channels, step, true);
        if (target == null) {
            liveView.noNextChannel();
            return false;
        }
        playLiveChannel(target);
        return true;
    }

    /**
     * 给 live 频道列表 设置 收藏标记
     **/
    public void syncCollectData(List<String> docids) {
        // Rebuilds categories from the repository's channel lists, reusing the same DataType and
        // channel objects; a category whose list is null is kept as it is. A null or empty docids
        // clears every favorite mark.
        List<DataType> temp_categories = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            List<DataChannel> dataTypeList = ChannelRepository.getInstance().getDataTypeList(categories.get(i));
            DataType temp = categories.get(i);
            if (dataTypeList == null) {
                temp_categories.add(temp);
                continue;
            }
            if (docids == null || docids.size() == 0) {
                List<DataChannel> temp_channels = new ArrayList<>();
                for (DataChannel channel : dataTypeList) {
                    channel.setFav(false);
                    temp_channels.add(channel);
                }
                temp.setChannels(temp_channels);
                temp_categories.add(temp);
                continue;
            }
            List<DataChannel> temp_channels = new ArrayList<>();
            // A channel is a favorite when any docid equals its channel number as text. Example:
            // with docids "5" and "12", channel 12 is first set false for "5", then true for "12",
            // and the loop stops; channel 7 ends false. A newly marked favorite is added to the
            // temp collect list only if it is not already there.
            for (DataChannel channel : dataTypeList) {
                for (String docid : docids) {
                    if (channel != null && docid.equals(channel.getChannelNum() + "")) {
                        channel.setFav(true);
                        if (!AppSettings.getInstance().isContainChannelCollect(channel)) {
                            AppSettings.getInstance().addTempCollect(channel);
                        }
                        break;
                    }
                    channel.setFav(false);
                }
                temp_channels.add(channel);
            }
            temp.setChannels(temp_channels);
            temp_categories.add(temp);
        }
        categories = temp_categories;
    }

    public void pausePlay() {
        pause();
    }

    /**
     * Cancels pending parses before stopping, so they stop at their next isCancelled check instead
     * of setting a source after the stop.
     */
    public void reset() {
        clearReadChannelSource();
        stop();
    }

    /**
     * Leaves time-shift and replays the current channel live; onError uses this when a look-back
     * stream fails.
     */
    public void resetPlay() {
        shiftPlayTime = 0;
        endPlayTime=0;
        playLiveChannel(currentChannel);
    }

    /**
     * Java evaluates the left operand first, so the result is the stored shift point minus the few
     * milliseconds between the two clock reads, and playback resumes from about that point. With
     * no shift active, the interval is 0 and the shift point becomes the current time, so playback
     * still takes the look-back path.
     */
    public void resumePlay() {
        long currentTimeMillis = System.currentTimeMillis() - getShiftInterval();
        playCurChannelWithShift(currentTimeMillis,endPlayTime);
    }

    public void playShiftTime(long shiftTime,long endPlayTime) {
        playShiftTimeChannel(getCurrentChannel(), shiftTime,endPlayTime);
    }

    /**
     * Sets both static time values and then calls playChannel rather than playLiveChannel, which
     * would zero them; ParserTask then appends them to the look-back stream URL.
     */
    public void playShiftTimeChannel(DataChannel channel, long shiftTime,long endPlayTime) {
        PlayerEngine.getInstance().func_stopGo();
        shiftPlayTime = shiftTime;
        this.endPlayTime =endPlayTime;
        playChannel(channel);
    }

    public DataChannel getCurrentChannel() {
        if (currentChannel != null) {
            return currentChannel;
        } else {
            return null;
        }
    }

    /**
     * Callbacks that the host view implements. The presenter calls them from channel changes,
     * player callbacks and onPostExecute, and gets the context and the player view from them.
     */
    public interface LiveView {
        Context getContext();

        void showTipCanNotPlay();

        void onPlay();

        void showLoading();

        void hideLoading();

        void showOffline(Offline.DataBean data);

        void showLogin(DataChannel loginChannel);

        void hideLogin();

        void hideOffline();

        KkLiveView getLiveView();

        void onChangeChannel(DataChannel channel);

        void showPlayBill(DataChannel channel);

        void hideShopBar();


        void showShopBanner(DataChannel channel);

        void noPreChannel();

        void noNextChannel();

        void showPicBar(String channel);
    }

    /**
     * Steps back one place in the self-build list, wrapping from the first entry to the last: with
     * four entries and the current one at position 0, it returns position 3. When the self-build
     * list is null or empty, it returns channelList's first channel if channelList is set.
     */
    private DataChannel getSelfBuildPreviousChannel() {
        channelIndex = getSelfBuildChannelIndex(currentChannel);
        if (AppSettings.getInstance().getSelfBuildChannels() == null || AppSettings.getInstance().getSelfBuildChannels().size() == 0) {
            if (channelList != null) {
                return channelList.get(0);
            }
        } else if (channelIndex == 0) {
            channelIndex = AppSettings.getInstance().getSelfBuildChannels().size() - 1;
        } else {
            channelIndex -= 1;
        }
        DataChannel dataChannel = AppSettings.getInstance().getSelfBuildChannels().get(channelIndex);
        return dataChannel;
    }

    /**
     * Matches on both name and number and skips null entries; returns -1 for a null channel, an
     * empty list or no match.
     */
    private int getSelfBuildChannelIndex(DataChannel currentChannel) {
        int index = -1;
        if (currentChannel == null) {
            return index;
        }
        List<DataChannel> channels = AppSettings.getInstance().getSelfBuildChannels();
        if (channels == null || channels.size() == 0) {
            return index;
        }
        for (int i = 0; i < channels.size(); i++) {
            DataChannel temp = channels.get(i);
            if (temp == null) {
                continue;
            }
            if (temp.getChannelName().equals(currentChannel.getChannelName()) && temp.getChannelNum() == currentChannel.getChannelNum()) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * A non-zero saved category index means the previous channel comes from channelList. A stored
     * 0 means it comes from the temp collect list, and null is returned when that list is empty.
     */
    private DataChannel getNormalPreviousChannel() {
        int tagType = AppSettings.getInstance().getInt(playCateKey, 0);
        if (tagType != 0) {
            return getPrenormalChannel(channelList);
        }
        List<DataChannel> collects = AppSettings.getInstance().getTempCollect();
        if (collects == null || collects.size() == 0) {
            return null;
        }
        return getPrenormalChannel(collects);
    }

    /**
     * Walks the list from the end until it meets the current channel (same EPG id and number).
     * From then on it steps back one place per remaining iteration, wrapping from 0 to the last
     * index, and returns the first candidate whose media type is not 2. Example: in [A, B, C] with
     * current C, B is returned unless its type is 2, in which case A is checked next. It returns
     * null if the current channel is absent, otherwise the last candidate, and leaves channelIndex
     * on that candidate.
     */
    private DataChannel getPrenormalChannel(List<DataChannel> collects) {
        DataChannel aimCh = null;
        int tempIndex = -1;
        for (int i = collects.size() - 1; i >= 0; i--) {
            DataChannel temp = collects.get(i);
            if (currentChannel != null && temp != null && temp.getEpgId() != null && currentChannel.getEpgId() != null && temp.getEpgId().equals(currentChannel.getEpgId())) {
                if (temp.getChannelNum() == currentChannel.getChannelNum()) {
                    tempIndex = i;
                    channelIndex = i;
                }
            }
            if (tempIndex != -1) {
                if (channelIndex == 0) {
                    channelIndex = collects.size() - 1;
                } else {
                    channelIndex -= 1;
                }

                if (collects.size() > channelIndex) {
                    aimCh = collects.get(channelIndex);
                }
                if (aimCh != null && aimCh.getMediaType() != 2) {
                    return aimCh;
                }
            }
        }
        return aimCh;
    }

    /**
     * 是否为音频频道
     *
     * @param currChannel
     * @return
     */
    public static boolean isRadioChannel(DataChannel currChannel) {
        //音频条目
        if (currChannel != null && currChannel.getEpgId().startsWith("radio")) {
            return true;
        }
        return false;
    }

    /**
     * On the app's executor, builds a name and number item for each channel of each category,
     * sending the list built so far to AppService after each category, so the last call carries
     * all channels; any error is dropped.
     */
    private void updateXiriChannel() {
        final Context appContext = KkApplication.get();
        KkApplication.get().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<ChannelItem> xiriChannels = new ArrayList<>();
                    Iterator<DataType> iter = categories.iterator();
                    while (iter.hasNext()) {
                        DataType category = iter.next();
                        List<DataChannel> channels = category.getChannels();
                        if (channels == null || channels.isEmpty()) continue;
                        Iterator<DataChannel> channelIter = channels.iterator();
                        while (channelIter.hasNext()) {
                            DataChannel channel = channelIter.next();
                            xiriChannels.add(new ChannelItem(channel.getChannelName(), String.valueOf(channel.getChannelNum())));

                        }
                        AppService.updateTVChannel(appContext, xiriChannels);
                    }
                } catch (Throwable e) {
                }
            }

        });
    }

    /**
     * Persists the decoder choice, updates the player's channel settings with the stored scale,
     * and switches the running decoder. nextStream may later replace this with its own decoder
     * choice during retries.
     */
    public void changeDecoder(int value) {
        AppSettings.getInstance().putInt("USER_DECODE_mk", value);
        int scale = AppSettings.getInstance().getInt("USER_SCALE_mk", 1);
        player.setChannelSettings(value, scale);
        DecoderMode type = DecoderMode.valueOf(value);
        player.toggleDecoderType(type);
    }

    /**
     * The scale is stored per channel name and also as the global value that onPrepared reapplies
     * on every start.
     */
    public void changeScale(int value) {
        if (currentChannel != null) {
            AppSettings.getInstance().putChannelScale(currentChannel.getChannelName(), value);

        }
        AppSettings.getInstance().putInt("USER_SCALE_mk", value);
        player.toggleAspectRatio(value);
    }

    public void setUserId(String userId) {

    }

    public void syncUser(int newUserType) {

    }
}
