/*
 * Holds the server clock and the app settings. load fetches the boot config and spreads it over
 * the clock, the area code, FeatureConfig's flags, SpecialConfig and RegionHelper; the other
 * getters and setters read and write single keys of AppSettings. Until load succeeds, the clock
 * follows the device and the area code is empty.
 */
package core.config;

import android.content.Context;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qy.kktv.home.AppSettings;

import app.net.ApiClient;
import app.net.HttpHelper;
import app.util.FeatureConfig;
import core.special.SpecialConfig;
import core.util.RegionHelper;

/**
 * The app's settings and the server clock. The boot config (/api/config) sets the server time, the
 * area code, the feature flags, the regions and the special page.
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();
    /**
     * Server time in ms at the moment of load, paired with elapsedBase, the device's elapsed time
     * at that moment.
     */
    private long serverTimeBase;
    private long elapsedBase;
    private String areaCode = "";

    public static AppConfig getInstance() {
        return instance;
    }

    /** Blocking: loads the boot config. */
    public void load() throws Exception {
        // Blocks on the network, so it belongs off the main thread; a failed request or a missing
        // key throws, keeping the fields already set and leaving the rest unchanged.
        JsonObject config = new Gson().fromJson(HttpHelper.send(ApiClient.getApi().get("/api/config")), JsonObject.class);
        serverTimeBase = config.get("serverTime").getAsLong();
        // Taken right after the time is parsed so that the pair marks the same instant;
        // elapsedRealtime keeps counting through changes to the device clock.
        elapsedBase = SystemClock.elapsedRealtime();
        areaCode = config.get("areaCode").getAsString();
        FeatureConfig flags = FeatureConfig.getInstance();
        flags.level1Enabled = config.get("level1Enabled").getAsBoolean();
        flags.level2Enabled = config.get("level2Enabled").getAsBoolean();
        flags.productEnabled = config.get("productEnabled").getAsBoolean();
        flags.personalCenterEnabled = config.get("personalEnabled").getAsBoolean();
        flags.vipEnabled = config.get("vipReplay").getAsBoolean();
        flags.vipOnly = config.get("replayVipOnly").getAsBoolean();
        flags.loginOnly = config.get("replayLoginOnly").getAsBoolean();
        SpecialConfig.getInstance().specialIndex = config.get("specialIndex").getAsInt();
        SpecialConfig.getInstance().specialBgUrl = config.get("specialBg").getAsString();
        RegionHelper.setRegions(config.get("regions"));
    }

    /** Server time in ms; the device clock until the boot config has loaded. */
    public long getServerTime() {
        if (serverTimeBase <= 0) {
            return System.currentTimeMillis();
        }
        // Server time advanced by the elapsed time since load, e.g. base 5,000,000 taken at
        // elapsed 200,000 gives 5,060,000 at elapsed 260,000.
        return serverTimeBase + SystemClock.elapsedRealtime() - elapsedBase;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setRegionCode(String code) {
        settings().putValue("region_code", code);
        // Also updates RegionHelper's selection in memory, so it matches the stored code without a
        // reload.
        RegionHelper.selectedCode = code;
    }

    public String getRegionCode() {
        return settings().getString("region_code", "");
    }

    public void setRegion(String provinceCode) {
        settings().putValue("province_code", provinceCode);
    }

    public String getRegion() {
        return settings().getString("province_code", "");
    }

    /** The upgrade check mode (1005 to 1009). */
    public void setSelectedValue(int value) {
        settings().putInt("upgrade_mode", value);
    }

    public int getUpgradeMode() {
        // 1005 until a mode is chosen.
        return settings().getInt("upgrade_mode", 1005);
    }

    public boolean isStartWithRecommend() {
        return settings().getBoolean("start_recommend", false);
    }

    public void putFlag(String key, boolean value) {
        // Generic flag store for keys that the named methods do not cover; getBoolean reads them
        // back with a default from the caller.
        settings().putValue(key, value);
    }

    public boolean getBoolean(String key, boolean def) {
        return settings().getBoolean(key, def);
    }

    /** Start with the device (1015). */
    public void setScreenFlag(boolean value) {
        settings().putValue("KEY_BOOT_START", value);
    }

    public boolean isBootStartEnabled(Context context) {
        return settings().getBoolean("KEY_BOOT_START", false);
    }

    /** Play memory (1016): a channel starts on the stream that last worked (LivePresenter). */
    public void setTurnKeyFlag(boolean value) {
        settings().putValue("KEY_JIYI_LAST", value);
    }

    public boolean isPlayMemoryEnabled() {
        return settings().getBoolean("KEY_JIYI_LAST", false);
    }

    /** The picture ratio (LivePresenter's scale setting). */
    public int getAspectMode() {
        return settings().getInt("USER_SCALE_mk", 0);
    }

    private static AppSettings settings() {
        return AppSettings.getInstance();
    }
}
