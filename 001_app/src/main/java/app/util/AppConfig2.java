package app.util;

/** Feature flags from the boot config. */
public class AppConfig2 {
    private static final AppConfig2 instance = new AppConfig2();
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

    public static AppConfig2 getInstance() {
        return instance;
    }
}
