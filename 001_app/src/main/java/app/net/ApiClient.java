/*
 * Builds OkHttp requests for the app's backend: every path is appended to ApiConfig.baseUrl() and
 * gets the headers from HttpUtils.buildHeaders. The requests are only built here; HttpHelper runs
 * them.
 */
package app.net;

import android.text.TextUtils;

import java.util.Map;

import app.util.HttpUtils;
import okhttp3.Request;
import okhttp3.RequestBody;
import ui.base.AppContextHolder;
import unnamed.ApiConfig;

/** Builds the requests of the app's API ("/api"), each carrying HttpUtils.buildHeaders. */
public class ApiClient {
    private static final ApiClient instance = new ApiClient();

    public static ApiClient getApi() {
        return instance;
    }

    /**
     * Returns the same single instance as getApi.
     */
    public static ApiClient getInstance() {
        return instance;
    }

    public Request buildAdsRequest(String... types) {
        // Types are joined with commas, e.g. buildAdsRequest("a", "b") asks for
        // "/api/live/ads?types=a,b".
        return get("/api/live/ads?types=" + TextUtils.join(",", types));
    }

    public Request upload(RequestBody body) {
        return builder("/api/event/upload").post(body).build();
    }

    public Request get(String pathAndQuery) {
        return builder(pathAndQuery).get().build();
    }

    private Request.Builder builder(String pathAndQuery) {
        Request.Builder builder = new Request.Builder().url(ApiConfig.baseUrl() + pathAndQuery);
        for (Map.Entry<String, String> header : HttpUtils.buildHeaders(AppContextHolder.appContext).entrySet()) {
            // Null header values are skipped before the call, since the catch below handles only
            // IllegalArgumentException.
            if (header.getValue() == null) {
                continue;
            }
            try {
                builder.header(header.getKey(), header.getValue());
            } catch (IllegalArgumentException ignored) {
                // a value HTTP cannot carry (non-ASCII) is left out
            }
        }
        return builder;
    }
}
