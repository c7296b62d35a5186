package unnamed;

import com.google.gson.JsonObject;
import com.qy.kktv.home.utils.AppConfigManager;

/** Boot switches of the home-version player, from the server's UI config. */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    public BootModel getBootModel() {
        JsonObject data = AppConfigManager.getInstance().getData();
        return new BootModel(data.has("streamCdn") && data.get("streamCdn").getAsBoolean());
    }

    public static class BootModel {
        private final boolean streamCdn;

        BootModel(boolean streamCdn) {
            this.streamCdn = streamCdn;
        }

        /** Streams come from the backup CDN. */
        public boolean isStreamCdn() {
            return streamCdn;
        }
    }
}
