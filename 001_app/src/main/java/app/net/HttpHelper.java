/*
 * Runs requests on one shared OkHttpClient, either asynchronously through a Callback or blocking
 * through send. Both paths treat any status other than 200 as a failure, so callers see only a 200
 * response or an IOException.
 */
package app.net;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Runs the app's API requests. Only HTTP 200 counts as an answer. */
public class HttpHelper {
    /**
     * Short timeouts: 2 s to connect, 4 s between reads.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(2, TimeUnit.SECONDS)
            .readTimeout(4, TimeUnit.SECONDS)
            .build();

    /** Asynchronous; the callback runs on the HTTP client's thread. */
    public static void enqueue(Request request, final Callback callback) {
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is closed when onResponse returns, so the callback must read the
                // body before it returns.
                try (Response r = response) {
                    if (r.code() != 200) {
                        // A 404, for example, goes to onFailure as IOException("HTTP 404") rather
                        // than to onResponse.
                        callback.onFailure(call, new IOException("HTTP " + r.code()));
                    } else {
                        callback.onResponse(call, r);
                    }
                }
            }
        });
    }

    /** Blocking; returns the body of a 200 answer. */
    public static String send(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            // The error message adds the request URL to the status code.
            if (response.code() != 200) {
                throw new IOException("HTTP " + response.code() + " " + request.url());
            }
            // Reads the whole body into memory before the response is closed.
            return response.body().string();
        }
    }

    public interface Callback {
        void onResponse(Call call, Response response);

        void onFailure(Call call, IOException e);
    }
}
