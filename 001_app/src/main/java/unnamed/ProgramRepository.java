/*
 * Caches and fetches per-channel programme guide data in two forms. loadProgram fetches a Program
 * for a channel and date through EpgRequester, stores it in programsByKey under a channel-date
 * key, and merges concurrent requests for the same key: the first caller's ProgramLoader collects
 * later callers' callbacks, and all run once on the main thread. getOnlinePrograms calls the same
 * getEpg request but keeps only the item list, cached statically under date@channel. The remaining
 * lookups read these caches or scan an item list for the entry whose start and end enclose a given
 * moment.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qy.kktv.home.d.Program;
import com.qy.kktv.home.d.YhContent;
import com.qy.kktv.home.utils.JsonHelper;
import com.qy.kktv.home.utils.TimeUtils;

import app.helper.BookingManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Eager singleton reached through getInstance(); its two instance maps are created on first use,
 * so null means nothing has been loaded or requested yet.
 */
public class ProgramRepository {
    private static ProgramRepository sInstance = new ProgramRepository();
    /**
     * Requests in flight, keyed by programKey; an entry is removed on the main thread just before
     * its callbacks run.
     */
    private Map<String, ProgramLoader> pendingLoads;
    private Map<String, Program> programsByKey;
    /**
     * Item lists from getOnlinePrograms keyed as date@channel, so date d and channel 5 give "d@5";
     * separate from programsByKey and its channel-date keys.
     */
    private static final HashMap<String, List<YhContent>> contentCache = new HashMap<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Formats in the default time zone as yyyyMMdd; getProgram(channelId) and
     * loadProgramByChannelId(context, channelId, callback) use it to build today's key.
     */
    public static String formatProgramDate(long millis){
        SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
        Date dt = new Date(millis);
        return date.format(dt);
    }
    public static String formatProgramDate(String pattern,long millis){
        SimpleDateFormat date = new SimpleDateFormat(pattern);
        Date dt = new Date(millis);
        return date.format(dt);
    }
    public static ProgramRepository getInstance() {
        return sInstance;
    }


    /**
     * Delivers a cached program on the main thread; with a null callback nothing is posted.
     */
    private void handleFinish(final Program program, final ProgramFinishCallback callback) {
        if(callback !=null){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(callback !=null){
                        callback.onFinish(program);
                    }
                }
            });
        }
    }
    /**
     * Key for programsByKey and pendingLoads: channel 5 and date d give "5-d".
     */
    public static String programKey(String channelId, String date) {
        return channelId + "-" + date;
    }

    public List<Program> getAllProgramByChannelId(String channelId) {
        if (!TextUtils.isEmpty(channelId) && programsByKey != null && programsByKey.size() >= 0) {
            List<Program> list = null;
            for (String key : programsByKey.keySet()) {
                if (TextUtils.isEmpty(key) && programsByKey.get(key) != null) {
                    continue;
                }

                // Only the first '-' segment is compared, so a key matches only when the channel
                // id itself holds no '-'. The result is null, not empty, when no key matches.
                String[] params = key.split("-");
                if (params != null && params.length > 1 && channelId.equals(params[0])) {
                    if (list == null) {
                        list = new ArrayList<Program>();
                    }

                    list.add(programsByKey.get(key));
                }
            }

            return list;
        }

        return null;
    }

    public List<YhContent> getCachePrograms(String channelId) {
        return getCachePrograms(channelId, TimeUtils.getTodayDateStr());
    }

    public void getOnlinePrograms(Context context, String channelId, ProgramListCallback callback) {
        getOnlinePrograms(context, channelId, TimeUtils.getTodayDateStr(), callback);
    }

    public Program getProgram(String channelId, String date) {
        return programsByKey == null ? null : programsByKey.get(programKey(channelId, date));
    }
    /**
     * Finds the first item airing now, in [start, end), and returns its "playTime title" line plus
     * the following list item's line when one exists, so list order is taken as air order. For
     * three items with the current one last, the result has one line. Null on empty input, no
     * match or any error.
     */
    public List<String> getProgramBillInfo(List<YhContent> yhContents) {
        if (yhContents != null && !yhContents.isEmpty()) {
            try {
                long curTime = System.currentTimeMillis();
                List<String> result = new ArrayList<>();
                int count = yhContents.size();
                for (int i = 0; i < count; i++) {
                    YhContent yhContent = yhContents.get(i);
                    if (curTime >= yhContent.getStartTime() && curTime < yhContent.getEndTime()) {
                        result.add(String.format("%s %s", yhContent.getPlayTime(), yhContent.getTitle()));
                        if (i + 1 < yhContents.size()) {
                            YhContent next = yhContents.get(i + 1);
                            result.add(String.format("%s %s", next.getPlayTime(), next.getTitle()));
                        }
                        return result;
                    }
                }

                return null;
            } catch (Throwable e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the first item whose half-open range [start, end) contains time, so an item ending
     * exactly at time gives way to the one starting then; null when none matches or on error.
     */
    public YhContent getProgramInfoByTime(List<YhContent> yhContents, long time) {
        if (yhContents != null && !yhContents.isEmpty()) {
            try {
                for (YhContent yhContent : yhContents) {
                    if (time >= yhContent.getStartTime() && time < yhContent.getEndTime()) {
                        return yhContent;
                    }
                }
            } catch (Throwable e) {
            }

            return null;
        } else {
            return null;
        }
    }

    public YhContent getProgramNowInfo(List<YhContent> yhContents) {
        return getProgramInfoByTime(yhContents, System.currentTimeMillis());
    }

    public void loadProgram(final Context context, final String channelId,final String date, ProgramFinishCallback callback) {
        // Empty arguments return without calling the callback.
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(date)) {
            return;
        }
        final Program program = getProgram(channelId,date);
        // A cached program short-circuits only when a callback is given; with a null callback the
        // request proceeds as if nothing were cached.
        if (program != null && callback != null) {
            handleFinish( program, callback);
            return;
        }

        if (pendingLoads == null) {
            pendingLoads = new HashMap<>();
        }

        String key = programKey(channelId,date);
        // A request for this key is in flight, so the callback joins it instead of starting
        // another. With a null callback a new loader replaces the pending entry.
        if (pendingLoads.containsKey(key)) {
            ProgramLoader load = pendingLoads.get(key);
            if (load != null && callback != null) {
                load.addCallBack(callback);
                return;
            }
        }

        // The loader is registered before the request starts, so calls made meanwhile find it and
        // attach.
        ProgramLoader load = new ProgramLoader();
        pendingLoads.put(key, load);
        load.load(context, channelId,date, false, callback);
    }

    public void loadProgramByChannelId(final Context context, final String channelId,final String date, ProgramFinishCallback callback) {
        loadProgram(context,channelId,date,callback);
    }


    /**
     * Synchronized; this is called from the main-thread runnable before the callbacks run.
     */
    public synchronized void removeLoadTask(String key) {
        pendingLoads.remove(key);
    }

    /**
     * The pending entry is removed first, then callbacks run. A later call for the same key, even
     * from a callback, finds the cached program after success, or starts a fresh request after
     * failure.
     */
    private void handleFinish(final String key, final Program program, final List<ProgramFinishCallback> callbacks) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                removeLoadTask(key);
                if(callbacks !=null && callbacks.size()>0){
                    for(ProgramFinishCallback callback : callbacks){
                        callback.onFinish(program);
                    }
                }
            }
        });
    }

    /**
     * Reads only what getOnlinePrograms cached; it never fetches.
     */
    public List<YhContent> getCachePrograms(String channelId,String date) {
        if(channelId !=null && date !=null){
           return contentCache.get(String.format("%s@%s", date, channelId));
        }else{
            return null;
        }
    }

    /**
     * Caches and returns the list only when the response parses to a Program with non-empty
     * content; empty content, parse errors and request failure all yield result(null). The
     * callback is called straight from the request callback, not posted to mainHandler, and null
     * arguments answer null at once.
     */
    public void getOnlinePrograms(Context context, String channelId,final String date, final ProgramListCallback callback) {
        if(channelId !=null && date !=null){
            EpgRequester.getInstance().getEpg(context,channelId,date, new RequestCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        Program program = JsonHelper.getInstance().parse(response, Program.class);
                        if (program != null && program.getContent() != null && !program.getContent().isEmpty()) {
                            List<YhContent> content = program.getContent();
                            contentCache.put(String.format("%s@%s", date, channelId), content);
                            if (callback != null) {
                                callback.result(content);
                            }
                        } else {
                            onFail();
                        }
                    } catch (Throwable e) {
                        onFail();
                    }

                }

                @Override
                public void onFail() {
                    if (callback != null) {
                        callback.result(null);
                    }

                }
            });
        }else{
            if (callback != null) {
                callback.result(null);
            }
        }
    }

    public Program getProgram(String channelId) {
       return getProgram(channelId,formatProgramDate(System.currentTimeMillis()));
    }

    public void loadProgramByChannelId(Context context, String channelId, ProgramFinishCallback callback) {
        loadProgram(context,channelId,formatProgramDate(System.currentTimeMillis()),callback);
    }

    /**
     * onFinish receives null when the fetch or parse fails.
     */
    public interface ProgramFinishCallback {
        void onFinish(Program program);
    }

    public interface ProgramListCallback {
        void result(List<YhContent> yhContents);
    }

    /**
     * One in-flight fetch and the callbacks waiting on it.
     */
    class ProgramLoader {
        private List<ProgramFinishCallback> callbacks;
        private RequestCallback epgCallback;

        public void addCallBack(ProgramFinishCallback callback) {
            if (callbacks == null) {
                callbacks = new ArrayList<>();
            }

            if (callback != null) {
                callbacks.add(callback);
            }
        }

        /**
         * Stores a parsed program even when its content is empty, after stamping each item with
         * channelId and updating booking status. An empty or unparsable response caches nothing
         * and reports null to every waiting callback.
         */
        public void load(final Context context, final String channelId,final String date, boolean refresh, ProgramFinishCallback callback) {
            addCallBack(callback);
            epgCallback = new RequestCallback() {
                @Override
                public void onSuccess(String response) {
                    Program program = null;
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            program = JsonHelper.getInstance().parse(response, Program.class);
                        } catch (Exception e) {
                            program = null;
                        }

                        if (program != null) {
                            if(program.getContent()!= null && program.getContent().size()>0){
                                for(YhContent content : program.getContent()){
                                    content.setChannelId(channelId);
                                }
                            }

                            if (programsByKey == null) {
                                programsByKey = new HashMap<>();
                            }

                            programsByKey.put(programKey(channelId,date), program);

                            BookingManager.getInstance(context).checkAndUpdateProgramAppointStatusByChannelId(channelId,program);
                        }
                    }

                    // Runs on success and parse failure alike, so the pending entry is always
                    // cleared.
                    handleFinish(programKey(channelId,date), program, callbacks);
                }

                @Override
                public void onFail() {
                    handleFinish(programKey(channelId,date), null, callbacks);
                }
            };
            EpgRequester.getInstance().getEpg(context, channelId,date, epgCallback);
        }
    }
}
