/*
 * Records the running app's identity at startup (package id, version, channels, key) and answers
 * which package variant is running. init must run first. It creates the "settings.prefs" PrefStore
 * that getMarketChannel and setLastChannelId use, and it sets appId, which every is...App check
 * dereferences through getAppId().equals. The market channel is resolved once, persisted and
 * handed to StatsManager.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import ui.base.AppContextHolder;
import app.core.live.config.StatsManager;

import java.util.ArrayList;

public class AppEnv {
    /**
     * Tri-state cache for isWhitelistedSignature: -1 means not yet computed, 0 means no and 1
     * means yes.
     */
    public static int checkResult = -1;
    public static PrefStore prefs;

    /**
     * Package ids that the is... checks below compare against appId.
     */
    public static String starryPackage = "com.quatetec.starryskylive";
    public static String starryFsPackage = "com.quatetec.fs.starryskylive";

    public static String kkPackage = "com.kklive.sun";

    public static String premiumPackage = "com.premium.acme";

    public static String kktvPackage = "com.qy.kktv";

    public static String hdClockPackage = "com.android.hd.clock.qy";

    public static String fileBrowserPackage = "com.qy.file.brower.app";

    public static String joyPackage = "com.joy.happy";

    public static String itvPackage = "com.itv.live";

    public static String audiovisualPackage = "com.audiovisual.live";

    public static String miuiIptvPackage = "com.system.miui.cool.iptv";

    public static String enthusiastsPackage = "com.television.enthusiasts";

    // 版本号
    public static String appVersion;

    // 版本号
    public static int versionCode;

    // 包名
    public static String appId;

    // appKey
    public static String appKey;

    // 默认市场渠道
    public static String defaultMarketChannel;

    // 是否是调试构建
    public static boolean isDebug;

    // 渠道信息
    public static String channel;

    // apk渠道
    public static String apkChannel;

    public static void init(Context context, String appId, String appVersion, int versionCode,
                            String apkChannel, String buildType, String channel, String key) {
        prefs = new PrefStore(context, "settings.prefs");
        AppEnv.appId = appId;
        AppEnv.appVersion = appVersion;
        AppEnv.versionCode = versionCode;
        // Same rule as elsewhere: only "debug" and "alpha" count as debug builds.
        AppEnv.isDebug = "debug".equals(buildType) || "alpha".equals(buildType);
        AppEnv.channel = channel;
        appKey = key;
        // 获取 apk渠道
        try {
            // 读取渠道信息
            AppEnv.apkChannel = ChannelUtil.getChannelName(context);
        } catch (Throwable e) {
        }
        // The channel read from the APK wins. The apkChannel argument is only a fallback, used
        // when that read throws or yields an empty name.
        if (TextUtils.isEmpty(AppEnv.apkChannel)) {
            AppEnv.apkChannel = apkChannel;
        }
        // 获取本地的市场渠道
        String channelMeta = getMarketChannel();
        // The market channel is fixed on first launch. The prefs key is empty then, so the APK
        // channel is saved, and later launches keep returning that stored value even if the APK
        // channel changes.
        if (TextUtils.isEmpty(channelMeta)) {
            // 默认使用apk渠道
            defaultMarketChannel = AppEnv.apkChannel;
            prefs.putString("key_market_channel", defaultMarketChannel);

        } else {
            defaultMarketChannel = channelMeta;
        }
        Log.i("ss_tmp_tag", "defaultMarketChannel:" + defaultMarketChannel);
        // 初始化统计
        StatsManager.getInstance().init(context, defaultMarketChannel);
    }

    // 获取版本号
    public static int getAppVersionCode(Context context) {
        try {
            // 获取PackageManager实例
            PackageManager packageManager = context.getPackageManager();
            // -1 is the sentinel for a missing package manager, missing package info or a failed
            // lookup.
            if (null == packageManager) return -1;
            // 获取PackageInfo对象
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // 获取版本号
            if (null == packageInfo) return -1;
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String getAppLabel(Context context) {
        try {
            // Resolves the label resource id from the app's own package info and then looks up the
            // string. Any failure, including a label without a resource id, yields "".
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        return "";
    }

    // 渠道名是否以 promote 或 cdqd 结尾
    public static boolean isPromoteChannel(Context context) {
        if (context == null) {
            return false;
        }
        String channelName = ChannelUtil.getChannelName(context);
        // A null or empty channel name gives false. For example, "xyz_promote" matches but
        // "promote_xyz" does not.
        return !TextUtils.isEmpty(channelName) && (channelName.endsWith("promote") || channelName.endsWith("cdqd"));
    }

    // 应用名称的摘要是否在白名单中，结果只计算一次
    public static boolean isWhitelistedSignature() {
        Context context = AppContextHolder.appContext;
        // Work is done only while checkResult is negative. Packages outside the starry pair are
        // cached as 0 at once.
        if (checkResult < 0) {
            if (!AppEnv.isStarrySky()) {
                checkResult = 0;
                return false;
            }
            String appLabel = AppEnv.getAppLabel(context);
            // An empty label returns false without caching, so the next call tries the lookup
            // again.
            if (TextUtils.isEmpty(appLabel)) {
                return false;
            }
            // The lower-case MD5 hex of the app label is looked up in a fixed list of digests, and
            // the outcome is cached as 1 or 0.
            String digest = Md5Util.md5(appLabel).toLowerCase();
            checkResult = new ArrayList<String>() {
                {
                    add("b15e89a00200ad308a4f10a2e8841cd1");
                    add("6b6be9a3a3747148735e1e45799941d8");
                    add("208f70e36048b496a240c8541d83023d");
                    add("01221d306b69a77cfb22094559ea3eff");
                    add("23a9953f5339e6db935e7c02bd28a2dc");
                    add("5917e53ec449d8e672c71f112e5881bf");
                    add("40fcf2a85e97d56a2573f10d02910b03");
                    add("f8a1a6b7fed6e330d9f0d671f07f2b4c");
                    add("cd0f607b1590a1bf28ffcbb513c652d7");
                    add("7577cbf14bf132ca0f39ba05aa2ca365");
                }
            }.contains(digest) ? 1 : 0;
        }
        return checkResult == 1;
    }

    // 是否是 kkPackage
    public static Boolean isKkApp() {
        // Returns a boxed Boolean. Like the checks below, it needs init to have set appId first.
        return getAppId().equals(kkPackage);
    }

    // 是否是 premiumPackage
    public static Boolean isPremiumApp() {
        return getAppId().equals(premiumPackage);
    }

    // 是否是时钟
    public static Boolean isHdClock() {
        return getAppId().equals(hdClockPackage);
    }

    // 是否是文件浏览器
    public static Boolean isFileBrowser() {
        return getAppId().equals(fileBrowserPackage);
    }

    // 是否是 kkPackage 或 premiumPackage
    public static Boolean isKkOrPremium() {
        return getAppId().equals(kkPackage) || getAppId().equals(premiumPackage);
    }

    // 是否是 starryPackage 或 starryFsPackage
    public static Boolean isStarrySky() {
        return getAppId().equals(starryPackage) || getAppId().equals(starryFsPackage);
    }

    // 是否是 itvPackage
    public static Boolean isItvApp() {
        return getAppId().equals(itvPackage);
    }

    // 是否是 miuiIptvPackage
    public static Boolean isMiuiIptvApp() {
        return getAppId().equals(miuiIptvPackage);
    }

    // 是否是 audiovisualPackage
    public static Boolean isAudiovisualApp() {
        return getAppId().equals(audiovisualPackage);
    }

    // 是否是 kktvPackage
    public static Boolean isKktvApp() {
        return getAppId().equals(kktvPackage);
    }

    // 是否是 enthusiastsPackage
    public static Boolean isEnthusiastsApp() {
        return getAppId().equals(enthusiastsPackage);
    }

    // 是否是 starryPackage、itvPackage、joyPackage 或 starryFsPackage
    public static Boolean isStarryGroup() {
        return getAppId().equals(starryPackage)
                || getAppId().equals(itvPackage)
                || getAppId().equals(joyPackage)
                || getAppId().equals(starryFsPackage);
    }

    // 是否是 starryPackage 且市场渠道为 SetSailAgain
    public static Boolean isSetSailApp() {
        // Reads the persisted market channel from prefs on each call rather than the
        // defaultMarketChannel field.
        return getAppId().equals(starryPackage) && getMarketChannel().equals("SetSailAgain");
    }

    // 获取默认市场渠道
    public static String getDefaultMarketChannel() {
        return defaultMarketChannel;
    }

    // 获取 appKey
    public static String getAppKey() {
        return appKey;
    }

    // 获取市场渠道
    public static String getMarketChannel() {
        // Returns "" while nothing is stored. It dereferences prefs, so it needs init first.
        return prefs.getString("key_market_channel", "");
    }

    // 获取包名
    public static String getAppId() {
        return appId;
    }

    // 获取版本号
    public static int getVersionCode() {
        return versionCode;
    }

    // 获取版本号
    public static String getAppVersion() {
        return appVersion;
    }

    // 获取测试开关
    public static boolean getEnvToggle(boolean defaultValue) {
        // Unlike most getters, this tolerates a call before init by returning defaultValue.
        if (prefs != null) {
            return prefs.getBoolean("key_tv_app_env_toggle", defaultValue);
        }
        return defaultValue;
    }

    // 设置测试开关
    public static void setEnvToggle(boolean enable) {
        if (prefs != null) {
            prefs.putBoolean("key_tv_app_env_toggle", enable);
        }
    }

    // 保存最后的频道id
    public static void setLastChannelId(String channelId) {
        // prefs is not null-checked here, so init must have run.
        prefs.putString("last_channel_id", channelId);
    }
}
