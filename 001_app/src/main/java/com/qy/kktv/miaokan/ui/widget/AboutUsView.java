/*
 * Shows one text line with the app name, version and device id, filled in each time the view
 * becomes visible. Left and right presses on it go to an OverStepListener.
 */
package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qy.kktv.R;

import app.base.listener.OverStepListener;
import app.util.AppEnv;
import app.util.DeviceId;

/** About the app: name, version and this device's id. */
public class AboutUsView extends LinearLayout {
    private final TextView infoText;
    private OverStepListener overStep;

    public AboutUsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_about_us, this, true);
        infoText = findViewById(R.id.about_info);
        // Left sends 0 and right sends 2 to onKeyNavigate. The key is consumed only when the
        // listener exists and returns true.
        infoText.setOnKeyListener((v, keyCode, event) -> event.getAction() == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                && overStep != null && overStep.onKeyNavigate(v, null, keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? 0 : 2));
    }

    @Override
    protected void onVisibilityChanged(android.view.View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The text is rebuilt on each show so the values are current. The null check guards calls
        // that arrive before the constructor has assigned infoText.
        if (visibility == VISIBLE && infoText != null) {
            infoText.setText(getContext().getString(R.string.about_info, getContext().getString(R.string.app_name),
                    AppEnv.getAppVersion(), DeviceId.getId()));
        }
    }

    public void focusFirst() {
        infoText.requestFocus();
    }

    public void setOverStep(OverStepListener listener) {
        overStep = listener;
    }
}
