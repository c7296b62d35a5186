/*
 * A login overlay that shows a login QR code under a looping scan-line animation. show() makes it
 * visible, sets a LoginChecker listener and fetches a login code on a worker thread; the
 * main-thread handler draws the QR and restarts the shared checker marked as a mask login.
 * onVisibilityChanged loads the background and starts the animation when the view becomes visible,
 * and stops the checker and animation otherwise, so hide() alone ends checking. On sign-in the
 * listener hides the mask and reports the VIP state to the OnStateChangeListener.
 */
package com.qy.kktv.home.channel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.qy.kktv.R;
import com.qy.kktv.home.d.WeixinModel;
import com.qy.kktv.home.utils.LoginChecker;
import com.qy.kktv.home.utils.QrCodeUtils;
import com.qy.kktv.home.view.DismissTimeCallback;

import app.listener.OnStateChangeListener;
import core.account.UserSession;
import unnamed.LoginApi;
import unnamed.UiConfigManager;

public class UserLoginViewMask extends FrameLayout {

    private View contentView;
    private Context context;
    private ImageView qrCodeImage;

    /**
     * Written on the worker thread and read in the runnable posted to the main thread; holds the
     * QR url and ticket.
     */
    private WeixinModel loginCodeModel;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The same LoginChecker.getInstance() object that UserCenterView uses, so starting or stopping
     * it here affects both views.
     */
    private LoginChecker loginChecker;
    private DismissTimeCallback dismissTime;
    private androidx.fragment.app.FragmentManager fragmentManager;
    private Animation scanAnimation;
    private ImageView scanLineImage;
    /**
     * Receives the VIP flag after a sign-in; may stay null, in which case the sign-in only hides
     * the mask.
     */
    private OnStateChangeListener resultCallBack;

    public UserLoginViewMask(Context context) {
        this(context, null);
    }

    public UserLoginViewMask(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserLoginViewMask(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        loginChecker = LoginChecker.getInstance();
        this.context = context;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.view_user_login_mask, this, false);
        addView(contentView);
        qrCodeImage = contentView.findViewById(R.id.qr_code_image);
        scanLineImage = contentView.findViewById(R.id.scan_line);
    }

    /**
     * The background is replaced only when the config has a non-empty URL; otherwise the layout's
     * own background stays.
     */
    private void loadBgImage() {
        if (contentView == null) {
            return;
        }
        if (UiConfigManager.getInstance().readUIConfig(getContext()) != null) {
            String imageUrl = UiConfigManager.getInstance().readUIConfig(getContext()).getVpLoginBg();
            if (!TextUtils.isEmpty(imageUrl)) {
                UiConfigManager.getInstance().loadBgViewCache(contentView, imageUrl);
            }
        }
    }

    private void loadScanAnimal() {
        if (scanLineImage == null) {
            return;
        }
        scanLineImage.setVisibility(VISIBLE);
        // Moves the line from the parent's top to 70% of its height, e.g. in a 400 px parent from
        // 0 to 280 px, taking 1500 ms at constant speed and restarting forever.
        scanAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0.7f);
        scanAnimation.setRepeatMode(Animation.RESTART);
        scanAnimation.setRepeatCount(Animation.INFINITE);
        scanAnimation.setInterpolator(new LinearInterpolator());
        scanAnimation.setDuration(1500);
        scanAnimation.setFillEnabled(true);
        // fillAfter false lets the line return to its layout position once the animation is
        // cleared.
        scanAnimation.setFillAfter(false);
        scanAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        scanLineImage.startAnimation(scanAnimation);
    }

    /**
     * Clears the animation from the view and cancels the object, then hides the line, so the next
     * loadScanAnimal starts fresh.
     */
    private void stopAnimal() {
        if (scanLineImage != null) {
            scanLineImage.clearAnimation();
            scanLineImage.setVisibility(GONE);
        }
        if (scanAnimation != null) {
            scanAnimation.cancel();
        }
    }

    public DismissTimeCallback getDimissTime() {
        return dismissTime;
    }

    public androidx.fragment.app.FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != VISIBLE) {
            if (loginChecker != null) {
                loginChecker.stop();
            }
            stopAnimal();
        } else {
            loadBgImage();
            loadScanAnimal();
        }
    }

    public void requestLoginCode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The network call runs off the main thread; a failure is swallowed and leaves
                    // the QR and checker as they were.
                    String loginCode = LoginApi.getInstance().getRequestLoginCode(getContext());
                    loginCodeModel = new Gson().fromJson(loginCode, WeixinModel.class);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loginCodeModel != null && !TextUtils.isEmpty(loginCodeModel.getUrl())) {
                                // The QR takes its size from qrCodeImage's layout-param width.
                                int width = qrCodeImage.getLayoutParams().width;
                                Bitmap qrcode = QrCodeUtils.createQRCode(loginCodeModel.getUrl(), width, 0);
                                if (null != qrcode) {
                                    qrCodeImage.setImageBitmap(qrcode);
                                    qrCodeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    // The old check is stopped and the mask flag set before
                                    // beginChecker, so the new ticket starts with the flag already
                                    // set.
                                    loginChecker.stop();
                                    loginChecker.setFromMaskLogin(true);
                                    loginChecker.beginChecker(loginCodeModel.getTicket());
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /** Shows the login QR; a sign-in hides the view and reports whether the user is VIP. */
    public void show() {
        // Becoming visible runs onVisibilityChanged, which starts the background and scan line
        // before the code is requested.
        setVisibility(VISIBLE);
        // The listener is set before the code request, so it is in place before the checker
        // starts.
        loginChecker.setOnLoginListener(success -> {
            hide();
            if (resultCallBack != null) {
                resultCallBack.onStateChanged(UserSession.getInstance().isVip());
            }
        });
        requestLoginCode();
    }

    public void hide() {
        // Going GONE runs onVisibilityChanged, which stops the checker and the scan line.
        setVisibility(GONE);
    }

    public void setCommonResultCallBack(OnStateChangeListener callBack) {
        resultCallBack = callBack;
    }

    public void setDimissTime(DismissTimeCallback dimissTime) {
        this.dismissTime = dimissTime;
    }

    public void setFragmentManager(androidx.fragment.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

}
