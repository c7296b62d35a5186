/*
 * Holds the settings for a mobile-app promotion: an open flag, a TV-block flag, the APK and
 * picture URLs, and a launch flag. It limits the promotion to one day at a time by storing a
 * boolean in shared preferences, keyed by the string from TimeUtils.getTodayDateStr(). Its plain
 * fields let Gson turn it into JSON and back, and mockTestData writes one such JSON object under
 * "mobile_data".
 */
package com.qy.kktv.home.d;

import com.google.gson.Gson;
import com.qy.kktv.home.KkApplication;
import com.qy.kktv.home.utils.SharedPrefs;
import com.qy.kktv.home.utils.TimeUtils;

import java.io.Serializable;

public class MobileModel implements Serializable {
    private boolean isOpen = false;
    private boolean blockUseTV = false;
    private String apkUrl = "";
    private String urlPic = "";
    private boolean isLaunchMobile = false;

    /**
     * Builds a sample with the open, blockUseTV and launch flags set to true and the URLs left
     * empty, then stores it as JSON. Any exception, including one from the application context or
     * the prefs helper, is silently swallowed.
     */
    public static void mockTestData() {
        try {
            MobileModel mobileModel = new MobileModel();
            mobileModel.setOpen(true);
            mobileModel.setBlockUseTV(true);
            mobileModel.setLaunchMobile(true);

            Gson gson = new Gson();
            String result = gson.toJson(mobileModel);
            SharedPrefs prefsHelper = new SharedPrefs(KkApplication.get());
            prefsHelper.saveCid("mobile_data", result);
        } catch (Exception e) {
        }
    }

    public String getApkUrl() {
        return this.apkUrl;
    }

    public String getUrlPic() {
        return this.urlPic;
    }

    public boolean isBlockUseTV() {
        return this.blockUseTV;
    }

    public boolean isLaunchMobile() {
        return this.isLaunchMobile;
    }

    /**
     * Returns false once recordShow has run for the current day key, even when the stored open
     * flag is true.
     */
    public boolean isOpen() {
        return this.isOpen && !isShowToday();
    }

    public boolean isShowToday() {
        String today = TimeUtils.getTodayDateStr();
        SharedPrefs prefsHelper = new SharedPrefs(KkApplication.get());
        return prefsHelper.getBoolean(today, false);
    }

    /**
     * Marks the current day key, so isShowToday returns true and isOpen returns false until
     * TimeUtils returns a different key.
     */
    public void recordShow() {
        String today = TimeUtils.getTodayDateStr();
        SharedPrefs prefsHelper = new SharedPrefs(KkApplication.get());
        prefsHelper.saveBoolean(today, true);
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setBlockUseTV(boolean blockUseTV) {
        this.blockUseTV = blockUseTV;
    }

    public void setLaunchMobile(boolean isLaunchMobile) {
        this.isLaunchMobile = isLaunchMobile;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public void setUrlPic(String urlPic) {
        this.urlPic = urlPic;
    }
}
