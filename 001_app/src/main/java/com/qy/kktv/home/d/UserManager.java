/*
 * Refreshes the logged-in user's profile on a worker thread from ApiConfig.GET_ME_URL plus the
 * user id, then updates UserSession. It clears the login on code 506 or when the returned status
 * is 1, and otherwise stores the parsed UserInfoModel. It reports VIP and expiry changes through
 * EventBus and, on every path after the request starts, notifies the registered CallBack on the
 * main thread. Callers must call setFromNotLogin(true) before getUserInfo for the VIP-change event
 * to fire.
 */
package com.qy.kktv.home.d;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.github.kevinsawicki.http.HttpRequest;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import core.account.UserSession;

import unnamed.ApiConfig;

public class UserManager {
    /**
     * Created eagerly; the private constructor makes getInstance the only way to reach it.
     */
    private static UserManager instance = new UserManager();
    private CallBack callBack;
    private boolean fromNotLogin;
    /**
     * Bound to the main looper so that callData runs on the UI thread even though the request runs
     * on a worker thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Only ever assigned true, so the sticky expiry event is posted at most once during this
     * singleton's lifetime.
     */
    private boolean isCheckVipExpire = false;

    private UserManager() {
    }

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * Does nothing when no user is logged in, so the callback is not invoked in that case either.
     */
    public void getUserInfo() {
        if (UserSession.getInstance().isLogin()) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        JSONObject json = new JSONObject(HttpRequest.get(ApiConfig.GET_ME_URL + UserSession.getInstance().getUserId()).body());
                        // Codes other than 506 and 200 leave the session unchanged but still reach
                        // the callback below.
                        if (json.getInt("code") == 506) {
                            UserSession.getInstance().clearLogin();
                        } else if (json.getInt("code") == 200) {
                            UserInfoModel userInfoModel = new Gson().fromJson(json.getJSONObject("data").toString(), UserInfoModel.class);
                            if (userInfoModel.getStatus() != 1) {
                                UserSession.getInstance().putUserInfo(userInfoModel);
                                // Fires only when the user is VIP and fromNotLogin was set
                                // beforehand; a VIP user refreshed without that flag produces no
                                // event.
                                if (userInfoModel.getUserVip() && UserManager.this.isFromNotLogin()) {
                                    EventBus.getDefault().post(new FreshVipChange());
                                }
                                if (userInfoModel.getExpire() == 1 && !UserManager.this.isCheckVipExpire) {
                                    // Sticky, so a subscriber that registers after this point
                                    // still receives the event.
                                    EventBus.getDefault().postSticky(new ExpireEvent());
                                    UserManager.this.isCheckVipExpire = true;
                                }
                            } else {
                                UserSession.getInstance().clearLogin();
                            }
                        }
                        if (UserManager.this.callBack != null) {
                            UserManager.this.uiHandler.post(new Runnable() {
                                public void run() {
                                    UserManager.this.callBack.callData();
                                }
                            });
                        }
                    } catch (Exception e) {
                        if (UserManager.this.callBack != null) {
                            UserManager.this.uiHandler.post(new Runnable() {
                                public void run() {
                                    UserManager.this.callBack.callData();
                                }
                            });
                        }
                    } catch (Throwable throwable) {
                        if (UserManager.this.callBack != null) {
                            UserManager.this.uiHandler.post(new Runnable() {
                                public void run() {
                                    UserManager.this.callBack.callData();
                                }
                            });
                        }
                        throw throwable;
                    }
                }
            }).start();
        }
    }

    public boolean isFromNotLogin() {
        return this.fromNotLogin;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void setFromNotLogin(boolean fromNotLogin) {
        this.fromNotLogin = fromNotLogin;
    }

    public interface CallBack {
        void callData();
    }
}
