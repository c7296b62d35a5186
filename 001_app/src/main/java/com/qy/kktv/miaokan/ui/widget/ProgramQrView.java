/*
 * Shows a look-back tip that asks for membership or sign-in and, when the user is logged out, a
 * sign-in QR code. show sets the mode and makes the view visible. showPrompt reuses the last mode
 * and rewrites the tip with the programme's start time. The QR is fetched on a background executor
 * and applied on the main thread, where a login checker is started with the code's ticket.
 */
package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qy.kktv.R;
import com.qy.kktv.home.KkApplication;
import com.qy.kktv.home.d.WeixinModel;
import com.qy.kktv.home.utils.LoginChecker;
import com.qy.kktv.home.utils.QrCodeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import core.account.UserSession;
import unnamed.LoginApi;

/**
 * The look-back tip of a programme behind a gate: VIP-only, or sign-in. Logged out, it carries a
 * sign-in QR (the same sign-in as the personal centre).
 */
public class ProgramQrView extends LinearLayout {
    private final TextView tipText;
    private final ImageView qrImage;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String channelId = "";
    /**
     * Kept so showPrompt repeats the mode of the last show call; false until then.
     */
    private boolean vip;

    public ProgramQrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_program_qr, this, true);
        tipText = findViewById(R.id.program_qr_tip);
        qrImage = findViewById(R.id.program_qr_image);
        setVisibility(GONE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /** vip: the tip asks for a membership, else for a sign-in. */
    public void show(boolean vip) {
        this.vip = vip;
        tipText.setText(vip ? "开通会员 观看回看节目" : "扫码登录 观看回看节目");
        setVisibility(VISIBLE);
        if (!UserSession.getInstance().isLogin()) {
            loadLoginQr();
        } else {
            // When logged in no code is needed, so any earlier image is cleared.
            qrImage.setImageDrawable(null);
        }
    }

    /** The programme starting at startSec was refused: the tip says why. */
    public void showPrompt(long startSec) {
        show(vip);
        // Example: a start second for 20:30 local time gives a tip that begins with 20:30 and then
        // the refusal text.
        String time = new SimpleDateFormat("HH:mm").format(new Date(startSec * 1000L));
        tipText.setText(time + " 的节目" + (vip ? "需开通会员后回看" : "需登录后回看"));
    }

    private void loadLoginQr() {
        // The size is read here on the calling thread, before the work moves off it.
        final int size = getResources().getDimensionPixelSize(R.dimen.qr_size);
        KkApplication.get().getExecutorService().execute(() -> {
            try {
                WeixinModel model = new Gson().fromJson(LoginApi.getInstance().getRequestLoginCode(getContext()), WeixinModel.class);
                Bitmap qr = QrCodeUtils.createQRCode(model.getUrl(), size, 0);
                mainHandler.post(() -> {
                    // Applied only if the view is still shown; a view hidden in the meantime drops
                    // the code. The previous checker is stopped before a new one starts with this
                    // ticket.
                    if (qr != null && getVisibility() == VISIBLE) {
                        qrImage.setImageBitmap(qr);
                        LoginChecker.getInstance().stop();
                        LoginChecker.getInstance().beginChecker(model.getTicket());
                    }
                });
            } catch (Exception ignored) {
            }
        });
    }
}
