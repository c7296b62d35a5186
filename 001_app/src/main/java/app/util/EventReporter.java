/*
 * Queues analytics events as JSON strings in EventCache and uploads them in batches through
 * ApiClient. init starts the BackgroundExecutor thread and keeps the context. report serialises an
 * event, then on the executor thread trims the cache, appends the event and decides whether to
 * upload. UploadTask sends the pending batch and clears the cache on success. Because report's
 * task and UploadTask both run on the single executor thread, they never interleave.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import app.net.ApiClient;
import app.net.HttpHelper;

import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报
 */
public class EventReporter {
    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }

    public static EventReporter instance;
    public Context appContext;
    public String channel;

    /**
     * Adds "id" (the event name) and "tm" (the settings timestamp) on top of the caller's params,
     * overwriting any params that use those keys. Null params give an object with just those two
     * fields.
     */
    public static String buildRequestJson(String eventName, Map<String, Object> params) {
        JSONObject json = null;
        if (params != null) {
            json = new JSONObject(params);
        } else {
            json = new JSONObject();
        }
        try {
            json.put("id", eventName);
            json.put("tm", com.qy.kktv.home.AppSettings.getInstance().getTimestamp());
        } catch (JSONException ignore) {
        }
        return json.toString();
    }

    public void init(Context context, String channel) {
        // If setup throws part way, appContext can stay null. Events are then still cached but
        // never uploaded.
        try {
            EventCache.getInstance().init(context);
            BackgroundExecutor.getInstance().start();
            appContext = context;
            this.channel = channel;
        } catch (Throwable ignore) {
        }
    }

    public void report(String eventName) {
        report(eventName, null, false);
    }

    public void report(String eventName, Map<String, Object> params, final boolean force) {
        final String body = buildRequestJson(eventName, params);
        if (TextUtils.isEmpty(body)) {
            return;
        }
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // 缓存达到100条时清空
                if (EventCache.getInstance().getCount() >= 100) {
                    EventCache.getInstance().clear();
                }
                // 添加到缓存中
                EventCache.getInstance().add(body);
                // 是否上报
                boolean upload = EventCache.getInstance().getCount() >= 5 || force;
                if (upload) {
                    // 进行上报
                    if (appContext != null) {
                        // Posted as a separate task, so the upload runs after the current task on
                        // the same thread.
                        BackgroundExecutor.getInstance().post(new UploadTask(appContext));
                    }
                }
            }
        });
    }

    public class UploadTask implements Runnable {
        /**
         * Held weakly so that a queued upload does not keep the context alive.
         */
        public WeakReference<Context> contextRef;

        public UploadTask(Context context) {
            this.contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void run() {
            // 没有缓存的事件
            if (EventCache.getInstance().getCount() == 0) {
                return;
            }
            String body = EventCache.getInstance().getPending();
            if (body == null || body.isEmpty()) {
                return;
            }
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            try {
                RequestBody requestBody = okhttp3.RequestBody.create(MediaType.parse("application/json"), body);
                HttpHelper.send(ApiClient.getInstance().upload(requestBody));
                // 上报成功
                EventCache.getInstance().clear();
            } catch (Exception e) {
                // 上报失败
            }
        }
    }
}
