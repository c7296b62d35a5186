package app.util;

/** Feature flags from the boot config. */
public class FeatureConfig {
    private static final FeatureConfig instance = new FeatureConfig();
    /** Replay of VIP programmes only for VIP users. */
    public boolean vipOnly;
    /** Replay only for signed-in users. */
    public boolean loginOnly;
    public boolean personalCenterEnabled;
    public boolean productEnabled;
    public boolean level1Enabled;
    public boolean level2Enabled;
    /** VIP marks on VIP-only definitions. */
    public boolean vipEnabled;

    public static FeatureConfig getInstance() {
        return instance;
    }
}
