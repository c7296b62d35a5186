/*
 * Application subclass that publishes itself as a static instance and as the shared app context
 * when it is created. It then sets up the app environment, config and event reporter with the
 * package name, version and fixed channel and build labels. It also owns a three-thread pool that
 * background pollers run on.
 */
package com.qy.kktv.home;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.quatetec.plugin.utils.AppUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.AppConfig;
import app.util.AppEnv;
import app.util.EventReporter;
import ui.base.AppContextHolder;

public class KkApplication extends Application {
    private static KkApplication instance;
    private final ExecutorService executorService = Executors.newFixedThreadPool(3);

    public static KkApplication get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the later init steps, so code they reach can already use get().
        instance = this;
        AppContextHolder.appContext = this;
        AppUtils.setContext(this);
        // If the package lookup fails, the version name stays empty rather than null.
        String versionName = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception ignored) {
        }
        int versionCode = AppEnv.getAppVersionCode(this);
        AppEnv.init(this, getPackageName(), versionName, versionCode, "kktv", "release", "kktv", getPackageName());
        AppConfig.init(getPackageName(), "", AppEnv.apkChannel, versionCode, 0, "release");
        AppConfig.setTvMode(true);
        EventReporter.getInstance().init(this, AppEnv.apkChannel);
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }
}
