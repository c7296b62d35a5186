package app.helper;

import com.qy.kktv.home.KkApplication;

import api.app.Upgrade;
import app.net.ApiClient;
import app.net.HttpHelper;
import app.net.JsonUtil;
import app.util.AppConfig;
import core.util.MainHandler;

/** Asks the backend for a newer version (/api/app/upgrade). */
public class UpgradeChecker {
    /** The callback runs on the main thread with the offer, or null when the check failed. */
    public static void check(final UpgradeCallback callback) {
        KkApplication.get().getExecutorService().execute(() -> {
            Upgrade.UpgradeInfo info = null;
            try {
                info = JsonUtil.fromJson(Upgrade.UpgradeInfo.class,
                        HttpHelper.send(ApiClient.getApi().get("/api/app/upgrade?versionCode=" + AppConfig.getAppVersionCode())));
            } catch (Exception ignored) {
            }
            final Upgrade.UpgradeInfo result = info;
            MainHandler.getInstance().post(() -> callback.onResult(result));
        });
    }

    public interface UpgradeCallback {
        void onResult(Upgrade.UpgradeInfo upgradeInfo);
    }
}
