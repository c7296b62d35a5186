/*
 * Runs one GET of /kk/epg on the application executor, with the id and date as query parameters,
 * and reports through the callback. It calls onSuccess with the body on HTTP 200 and onFail
 * otherwise.
 */
package unnamed;

import android.content.Context;

import com.github.kevinsawicki.http.HttpRequest;
import com.qy.kktv.home.KkApplication;

/** Fetches a day of the home-version guide (/kk/epg) off the main thread. */
public class EpgRequester {
    private static final EpgRequester instance = new EpgRequester();

    public static EpgRequester getInstance() {
        return instance;
    }

    /** The callback runs on a worker thread. */
    public void getEpg(Context context, final String epgId, final String date, final RequestCallback callback) {
        KkApplication.get().getExecutorService().execute(() -> {
            try {
                HttpRequest request = HttpRequest.get(ApiConfig.baseUrl() + "/kk/epg", true, "id", epgId, "date", date)
                        .connectTimeout(2000).readTimeout(4000);
                // Non-200 codes and HttpRequestException both fall through to onFail. The return
                // after onSuccess stops onFail from also running.
                if (request.code() == 200) {
                    callback.onSuccess(request.body());
                    return;
                }
            } catch (HttpRequest.HttpRequestException ignored) {
            }
            callback.onFail();
        });
    }
}
