package unnamed;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qy.kktv.home.d.DataChannel;
import com.qy.kktv.home.d.DataType;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The right-side picture banner of each channel (/kk/banner), fetched ahead of play so that the
 * play flow only reads it.
 */
public class BannerManager {
    private static final BannerManager instance = new BannerManager();
    private final Map<String, String> banners = new ConcurrentHashMap<>();

    public static BannerManager getInstance() {
        return instance;
    }

    /** Blocking: the banners of every channel of the catalogue. */
    public void preload(List<DataType> types) {
        for (DataType type : types) {
            if (type.getChannels() == null) continue;
            for (DataChannel channel : type.getChannels()) {
                try {
                    HttpRequest request = HttpRequest.get(ApiConfig.baseUrl() + "/kk/banner", true, "channel", channel.getChannelName())
                            .connectTimeout(2000).readTimeout(4000);
                    JsonObject body = new Gson().fromJson(request.body(), JsonObject.class);
                    banners.put(channel.getChannelName(), body.get("url").getAsString());
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** The banner picture of the channel, "" when it has none. */
    public String showBannerRight(String channelName) {
        String url = channelName == null ? null : banners.get(channelName);
        return url == null ? "" : url;
    }

    public void shutDown() {
        banners.clear();
    }
}
