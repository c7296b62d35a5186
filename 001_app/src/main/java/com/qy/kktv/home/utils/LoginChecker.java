package com.qy.kktv.home.utils;

import android.os.Handler;
import android.os.Looper;

import com.github.kevinsawicki.http.HttpRequest;
import com.qy.kktv.home.KkApplication;
import com.qy.kktv.home.d.UserManager;

import org.json.JSONObject;

import app.listener.OnStateChangeListener;
import core.account.UserSession;
import unnamed.ApiConfig;

/** Polls a login QR's ticket until the phone has confirmed it, then signs the user in. */
public class LoginChecker {
    static final long POLL_MS = 1_000;
    static final int MAX_POLLS = 300;
    private static final LoginChecker instance = new LoginChecker();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int generation;
    private boolean fromMaskLogin;
    private OnStateChangeListener loginListener;
    private String ticket;

    public static LoginChecker getInstance() {
        return instance;
    }

    /** Told (on the main thread) when a ticket has signed the user in. */
    public void setOnLoginListener(OnStateChangeListener listener) {
        loginListener = listener;
    }

    /** The ticket belongs to the login view over a channel. */
    public void setFromMaskLogin(boolean fromMaskLogin) {
        this.fromMaskLogin = fromMaskLogin;
    }

    public void stop() {
        generation++;
        ticket = null;
    }

    /**
     * Stops polling for now; the task handed back polls the same ticket for the same listener again
     * (its QR, covered by another one, is back on screen).
     */
    public Runnable pause() {
        final String pausedTicket = ticket;
        final OnStateChangeListener pausedListener = loginListener;
        stop();
        return () -> {
            if (pausedTicket != null) {
                setOnLoginListener(pausedListener);
                beginChecker(pausedTicket);
            }
        };
    }

    public void beginChecker(final String ticket) {
        this.ticket = ticket;
        final int mine = ++generation;
        KkApplication.get().getExecutorService().execute(() -> {
            for (int i = 0; i < MAX_POLLS && mine == generation; i++) {
                try {
                    JSONObject body = new JSONObject(HttpRequest.get(ApiConfig.baseUrl() + "/kk/login/check", true, "ticket", ticket)
                            .connectTimeout(2000).readTimeout(4000).body());
                    if (body.optInt("code") == 200 && mine == generation) {
                        JSONObject data = body.getJSONObject("data");
                        UserSession.getInstance().login(data.getString("userId"), data.optString("authorization"));
                        UserManager.getInstance().setFromNotLogin(true);
                        UserManager.getInstance().getUserInfo();
                        mainHandler.post(() -> {
                            if (loginListener != null) loginListener.onStateChanged(true);
                        });
                        return;
                    }
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    try {
                        Thread.sleep(POLL_MS);
                    } catch (InterruptedException interrupted) {
                        return;
                    }
                }
            }
        });
    }
}
