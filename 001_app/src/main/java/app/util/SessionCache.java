/*
 * Keeps per-session event maps in memory. They are loaded from a "re_ssid" PrefStore in which each
 * entry is a Base64-encoded JSON object keyed by a numeric session id. The constructor starts a
 * thread running loadAllSessions, which decodes entries through loadSession and decodeSession.
 * addToCache then files each entry in cacheMap under its "sessionId" value and caps the total by
 * "triggerTime", trimming the oldest entries once 400 timed events exist.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 基于 session store 的缓存
 */
public class SessionCache {
    public static SessionCache INSTANCE;
    /**
     * Stays null when constructed with a null context, and in that case no load is started.
     */
    public PrefStore store = null;
    /**
     * Maps a session id string to the event maps recorded for it, in insertion order.
     */
    public final Map<String, List<Map<String, Object>>> cacheMap = new ConcurrentHashMap<String, List<Map<String, Object>>>();

    public static SessionCache getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (SessionCache.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SessionCache(context);
                }
            }
        }
        return INSTANCE;
    }

    public SessionCache(Context context) {
        if (context != null) {
            // 初始化存储
            store = new PrefStore(context, "re_ssid");
            // 异步加载
            new Thread(() -> loadAllSessions()).start();
        }
    }

    /**
     * Empty callback; calling it has no effect, and the same holds for onConfigLoaded.
     */
    public void onEventReported(String eventId, Map<String, Object> data) {
    }

    public void onConfigLoaded(JSONObject config) {
    }

    /**
     * 加载指定的session数据到缓存
     */
    public final void loadSession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        try {
            // Keys must parse as positive longs. "0" and negative keys are skipped, and
            // non-numeric keys throw NumberFormatException, which is caught below.
            if (Long.parseLong(sessionId) <= 0) {
                return;
            }
            String data = store.get(sessionId);
            if (TextUtils.isEmpty(data)) {
                return;
            }
            Map<String, Object> sessionData = decodeSession(data);
            // A null map from a failed decode is ignored by addToCache.
            addToCache(sessionData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void addToCache(Map<String, Object> sessionData) {
        if (sessionData == null || sessionData.isEmpty()) {
            return;
        }
        if (!sessionData.containsKey("sessionId")) {
            return;
        }

        // 获取sessionId
        Object sessionId = sessionData.get("sessionId");
        if (sessionId == null) {
            return;
        }

        // Ids are grouped by their string form. For example, an Integer 42 and the string "42"
        // both land under key "42".
        String sid = sessionId.toString();
        if (TextUtils.isEmpty(sid)) {
            return;
        }

        // 获取或创建当前sessionId的缓存列表
        List<Map<String, Object>> cache = null;
        if (cacheMap.containsKey(sid)) {
            cache = cacheMap.get(sid);
        }
        if (cache == null) {
            cache = new ArrayList<>();
            cacheMap.put(sid, cache);
        }
        log("addMap " + sid + ": " + sessionData.toString());
        // 将数据添加到缓存
        cache.add(sessionData);

        // 处理缓存大小
        List<Long> timeList = new ArrayList<>();
        // Collects every parseable triggerTime across all sessions. Entries without one, or with a
        // non-numeric value, do not count toward the limit.
        for (String key : cacheMap.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            List<Map<String, Object>> list = cacheMap.get(key);
            if (list == null || list.isEmpty()) {
                continue;
            }
            for (Map<String, Object> map : list) {
                if (map == null || map.isEmpty() || !map.containsKey("triggerTime")) {
                    continue;
                }
                try {
                    timeList.add(Long.parseLong(map.get("triggerTime").toString()));
                } catch (Exception e) {
                }
            }
        }
        // 当总事件数量超过限制时，删除旧的事件
        if (timeList.size() >= 400) {
            // 按时间升序排序
            Collections.sort(timeList, new Comparator<Long>() {
                @Override
                public int compare(Long o1, Long o2) {
                    return o1.compareTo(o2);
                }
            });
            Set<String> keySet = cacheMap.keySet();
            // 除最新的300条外，其余较早的时间待删除
            List<Long> times = timeList.subList(0, timeList.size() - 300);
            for (String key : keySet) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                List<Map<String, Object>> list = cacheMap.get(key);
                if (list == null || list.isEmpty()) {
                    // Empty lists are dropped. ConcurrentHashMap's keySet iterator tolerates
                    // removal during iteration.
                    cacheMap.remove(key);
                    continue;
                }
                // 从后向前遍历
                for (int i = list.size() - 1; i >= 0; i--) {
                    Map<String, Object> map = list.get(i);
                    // Entries lacking a triggerTime are deleted here as well, even though they
                    // never counted toward the limit.
                    if (map == null || map.isEmpty() || !map.containsKey("triggerTime")) {
                        // 删除
                        list.remove(map);
                        log("remove1: " + map.toString());
                        continue;
                    }
                    // 比较时间
                    if (times.contains(Long.parseLong(map.get("triggerTime").toString()))) {
                        // 删除
                        list.remove(map);
                        log("remove2: " + map.toString());
                    }
                }
                // 空对象，删除key
                if (list.isEmpty()) {
                    cacheMap.remove(key);
                    log("remove key: " + key);
                }
            }
        }
    }

    /**
     * 解码session数据
     */
    public final Map<String, Object> decodeSession(String encryptedData) {
        if (TextUtils.isEmpty(encryptedData)) {
            return null;
        }
        try {
            // Base64 解码
            byte[] decodeData = Base64.decode(encryptedData, Base64.DEFAULT);
            // 解码后的字符串
            String jsonString = new String(decodeData);
            // 解析为Map
            JSONObject json = new JSONObject(jsonString);
            Map<String, Object> map = new HashMap<>();
            // 将JSON中的每个键值对添加到Map中
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                map.put(key, value);
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 加载所有session数据
     */
    public final void loadAllSessions() {
        Set<String> keys = store.keys();
        if (keys == null || keys.isEmpty()) {
            log("init cache: empty");
            return;
        }
        // Up to 300 keys are loaded, in set order.
        if (keys.size() <= 300) {
            // 未超过限制，遍历所有key
            for (String key : keys) {
                loadSession(key);
            }
            // 打印缓存状态
            logCacheStatus();
            return;
        }
        // 转换为列表
        List<String> list = new ArrayList<>(keys);
        // 倒序排列
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o2.compareTo(o1);
            }
        });
        // 取前300条
        int max = Math.min(list.size(), 300);
        // With more than 300 keys, they are sorted in descending string order and the first 300
        // are loaded. The order is lexicographic, so "9" sorts before "10", and numeric recency
        // holds only among keys of equal length.
        for (int i = 0; i < max; i++) {
            String key = list.get(i);
            loadSession(key);
        }
        // 打印缓存状态
        logCacheStatus();
    }

    /**
     * Logging does nothing: the messages passed here, including logCacheStatus's summary, are
     * built and then discarded.
     */
    public final void log(String msg) {
    }

    public final void logCacheStatus() {
        if (cacheMap.isEmpty()) {
            log("cacheMap is empty");
            return;
        }
        int max = 0;
        Set<String> keySet = cacheMap.keySet();
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : keySet) {
            List<Map<String, Object>> list = cacheMap.get(key);
            if (list == null || list.isEmpty()) {
                stringBuilder.append("cacheMap " + key + ": isEmpty");
                stringBuilder.append("\n");
                continue;
            }
            // max accumulates the total entry count across all sessions.
            max += list.size();
            stringBuilder.append("cacheMap " + key + ": " + list.size());
            stringBuilder.append("\n");
        }
        stringBuilder.append("cacheMap max: " + max);
        log(stringBuilder.toString());
    }
}
