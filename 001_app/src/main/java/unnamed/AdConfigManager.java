package unnamed;

import com.qy.kktv.home.utils.AppConfigManager;

/** The exit ad of the back menu, from the server's UI config. */
public class AdConfigManager {
    private static final AdConfigManager instance = new AdConfigManager();

    public static AdConfigManager getInstance() {
        return instance;
    }

    public String getExitAdurl() {
        return AppConfigManager.getInstance().getString("exitAdUrl");
    }
}
