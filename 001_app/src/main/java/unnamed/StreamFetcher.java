package unnamed;

import android.content.Context;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qy.kktv.home.d.KkVideoStream;

import java.util.ArrayList;
import java.util.List;

/** The streams of a home-version channel (/kk/streams); blocking, null on failure. */
public class StreamFetcher {
    public StreamFetcher(Context context) {
    }

    /** params: channel id and name. */
    public Object start(String[] params) {
        return fetch(HttpRequest.get(ApiConfig.baseUrl() + "/kk/streams", true, "id", params[0], "name", params[1]));
    }

    /** The same streams from the backup CDN. */
    public List<KkVideoStream> fetchBakCdn(String id) {
        return fetch(HttpRequest.get(ApiConfig.baseUrl() + "/kk/streams", true, "id", id, "cdn", "bak"));
    }

    private List<KkVideoStream> fetch(HttpRequest request) {
        try {
            request.connectTimeout(2000).readTimeout(4000);
            if (request.code() != 200) {
                return null;
            }
            return new Gson().fromJson(request.body(), new TypeToken<ArrayList<KkVideoStream>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
