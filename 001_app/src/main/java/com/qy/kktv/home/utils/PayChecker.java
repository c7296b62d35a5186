/*
 * Polls an order's pay status on the app thread pool every two seconds, at most 150 times (about
 * five minutes). Each call bumps a volatile generation counter, and a loop keeps running only
 * while its own number is current. Starting a new check therefore ends the previous one once its
 * current request returns. When the order is paid, the user info is refreshed and a toast is
 * shown.
 */
package com.qy.kktv.home.utils;

import com.github.kevinsawicki.http.HttpRequest;
import com.qy.kktv.home.KkApplication;
import com.qy.kktv.home.d.UserManager;

import org.json.JSONObject;

import core.util.ToastUtil;
import unnamed.ApiConfig;

/** Polls an order until it is paid (the billing stand-in never answers paid). */
public class PayChecker {
    static final long POLL_MS = 2_000;
    static final int MAX_POLLS = 150;
    private static final PayChecker instance = new PayChecker();
    private volatile int generation;

    public static PayChecker getInstance() {
        return instance;
    }

    public void checkPay(final String outTradeNo) {
        // Taking the new number here is what lets the loop of any earlier call see that it is
        // stale and stop.
        final int mine = ++generation;
        KkApplication.get().getExecutorService().execute(() -> {
            for (int i = 0; i < MAX_POLLS && mine == generation; i++) {
                try {
                    JSONObject body = new JSONObject(HttpRequest.get(ApiConfig.baseUrl() + "/kk/pay/check", true, "out_trade_no", outTradeNo)
                            .connectTimeout(2000).readTimeout(4000).body());
                    if (body.optInt("code") == 200 && body.getJSONObject("data").optBoolean("paid")) {
                        UserManager.getInstance().getUserInfo();
                        ToastUtil.show("支付成功");
                        return;
                    }
                } catch (Exception ignored) {
                }
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
    }
}
