/*
 * Caches the advert data fetched from the server in four groups (start, pop, screen and right)
 * behind a lazily created singleton. refresh empties the requested groups at once, sends one
 * asynchronous request for them, refills the same list objects when the answer arrives and reports
 * the outcome through the callback. Because the getters hand out those list objects themselves,
 * holders such as RightAdManager see every clear and refill in place. A pop ad and a screen ad
 * chosen elsewhere can be parked as pending, and consumePendingText reads them once.
 */
package app.advert;

import android.text.TextUtils;

import api.live.Advertisement;

import app.util.StringArrays;

import app.listener.OnStateChangeListener;
import app.net.ApiClient;
import app.net.HttpHelper;
import app.net.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AdManager {
    /**
     * Created by getInstance on first use; the inner check under the class lock keeps two racing
     * first calls from each building one.
     */
    public static AdManager instance;

    public Advertisement.AdList adList = null;  // start广告数据
    public List<Advertisement.Ad> ads = new ArrayList<>();  // pop广告列表；
    public List<Advertisement.ScreenAd> screenAds = new ArrayList<>();  // screen广告列表；
    public List<Advertisement.RightAd> rightAds = new ArrayList<>();  // right广告列表

    /**
     * Written by setPendingAd and setPendingScreenAd, and cleared by consumePendingText, which
     * reads pendingAd before pendingScreenAd.
     */
    public Advertisement.Ad pendingAd = null;
    public Advertisement.ScreenAd pendingScreenAd = null;

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when nothing is pending. A pending pop ad that is not a product jump yields "",
     * so the screen ad is read in the same call; a product ad without a code yields "-", which
     * leaves the screen ad pending for the next call. The pop ad is cleared even when its code is
     * empty.
     */
    public String consumePendingText() {
        String pCode = null;
        if (pendingAd != null) {
            pCode = getProductCode(pendingAd);
            pendingAd = null;
        }

        if (TextUtils.isEmpty(pCode) && pendingScreenAd != null) {
            pCode = getScreenAdUrl(pendingScreenAd);
            pendingScreenAd = null;
        }
        return pCode;
    }

    public List<Advertisement.Ad> getAds() {
        return ads;
    }

    /**
     * Yields "-" for a product-jump ad whose QR part has no pcode, which differs from the "" given
     * for null ads and ads of any other jump type.
     */
    public String getProductCode(Advertisement.Ad ad) {
        if (ad == null) return "";

        String pcode = null;

        if (ad.getJump() != null && ad.getJump().getType() != null && ad.getJump().getType() == Advertisement.JumpType.TypeProduct) {
            if (ad.getQr() != null) {
                pcode = ad.getQr().getPcode();
            }
            return TextUtils.isEmpty(pcode) ? "-" : pcode;
        }

        return "";
    }

    public String getScreenAdUrl(Advertisement.ScreenAd ad) {
        if (ad == null) return "";

        // Only jump type 3 yields a URL; as in getProductCode, "-" marks a matching ad without a
        // URL and "" any other ad.
        if (ad.getJump() != null && ad.getJump().getType() == 3) {
            String url = ad.getJump().getUrl();
            return TextUtils.isEmpty(url) ? "-" : url;
        }

        return "";
    }

    public List<Advertisement.RightAd> getRightAds() {
        return rightAds;
    }

    public List<Advertisement.ScreenAd> getScreenAds() {
        return screenAds;
    }

    public Advertisement.AdList getAdList() {
        return adList;
    }

    // 接口入参：String... 为： start pop screen right；
    public void refresh(final OnStateChangeListener callback, String... vals) {
        // Each flag is set only if that exact name is in vals; any other names are still passed to
        // buildAdsRequest.
        final boolean startFlag = StringArrays.containsString("start", vals);
        final boolean popFlag = StringArrays.containsString("pop", vals);
        final boolean screenFlag = StringArrays.containsString("screen", vals);
        final boolean rightFlag = StringArrays.containsString("right", vals);
        // Clearing happens before the request, so until the answer arrives the getters return
        // empty lists and a null adList.
        if (startFlag) {
            adList = null;
        }
        if (popFlag) {
            ads.clear();  //  清空广告列表；
        }
        if (screenFlag) {
            screenAds.clear();
        }
        if (rightFlag) {
            rightAds.clear();
        }
        HttpHelper.enqueue(ApiClient.getApi().buildAdsRequest(vals), new HttpHelper.Callback() {

            @Override
            public void onResponse(Call call, Response response) {
                // A parse error is reported as failure. Each list is emptied again before it is
                // filled, so a second refresh answered later does not add its entries twice.
                try {
                    Advertisement.Ads ads = JsonUtil.fromJson(Advertisement.Ads.class, response.body().bytes());
                    // The groups are filled in order, so if a later one throws, the earlier ones
                    // keep their new data while the callback still gets false.
                    if (startFlag) {
                        // The start group is replaced as one object rather than copied entry by
                        // entry.
                        adList = ads.getStart();
                    }
                    if (popFlag) {
                        getAds().clear();
                        getAds().addAll(ads.getPop().getListList());
                    }
                    if (screenFlag) {
                        getScreenAds().clear();
                        getScreenAds().addAll(ads.getScreen().getListList());
                    }
                    if (rightFlag) {
                        getRightAds().clear();
                        getRightAds().addAll(ads.getRight().getListList());
                    }
                } catch (Exception ignore) {
                    if (callback != null) {
                        callback.onStateChanged(false);
                    }
                    return;
                }

                // True is reported only after every requested group has been copied.
                if (callback != null) {
                    callback.onStateChanged(true);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onStateChanged(false);
                }
            }
        });
    }

    public void setPendingAd(Advertisement.Ad ad) {
        pendingAd = ad;
    }

    public void setPendingScreenAd(Advertisement.ScreenAd ad) {
        pendingScreenAd = ad;
        // Every call uploads through ScreenAdManager with false as the first argument, whatever ad
        // is passed.
        ScreenAdManager.getInstance().uploadAdEvent(false, ad);
    }
}
