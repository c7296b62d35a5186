/*
 * A form that adds one channel from a name and an address. It passes them to ChannelHelper as a
 * single comma-joined line, then clears the fields and shows the channel count from ChannelStore.
 * Pressing left at the start of a field, or on the add button, hands focus back through the
 * OverStepListener.
 */
package com.qy.kktv.miaokan.ui.maincontent.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qy.kktv.R;

import app.base.listener.OverStepListener;
import app.channel.ChannelHelper;
import core.store.ChannelStore;
import core.util.ToastUtil;

/** Adds a self-built channel: a name and a play address ("name,url" as in a channel file). */
public class SelfBuildView extends LinearLayout {
    private final EditText nameInput;
    private final EditText urlInput;
    private final TextView countText;
    private OverStepListener overStep;

    public SelfBuildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_self_build, this, true);
        nameInput = findViewById(R.id.self_build_name);
        urlInput = findViewById(R.id.self_build_url);
        countText = findViewById(R.id.self_build_count);
        View add = findViewById(R.id.self_build_add);
        add.setOnClickListener(v -> addChannel());
        // Left key-down is consumed only on a non-text view or with the cursor at position 0, and
        // only when a listener exists and accepts it. Otherwise the key is left for normal cursor
        // movement.
        OnKeyListener leftEdge = (v, keyCode, event) -> event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_DPAD_LEFT && (!(v instanceof EditText) || ((EditText) v).getSelectionStart() == 0)
                && overStep != null && overStep.onKeyNavigate(v, null, 0);
        nameInput.setOnKeyListener(leftEdge);
        urlInput.setOnKeyListener(leftEdge);
        add.setOnKeyListener(leftEdge);
        showCount();
    }

    private void addChannel() {
        String name = nameInput.getText().toString().trim();
        String url = urlInput.getText().toString().trim();
        // Needs a non-empty name and an address containing ://; otherwise only a toast is shown.
        if (TextUtils.isEmpty(name) || !url.contains("://")) {
            ToastUtil.show(getContext(), "请输入频道名称和播放地址");
            return;
        }
        ChannelHelper.parseChannelLine(name + "," + url);
        nameInput.setText("");
        urlInput.setText("");
        showCount();
        ToastUtil.show(getContext(), "已添加自建频道：" + name);
    }

    private void showCount() {
        // Counts the channels ChannelStore holds after the add, read again on each call.
        countText.setText("已有自建频道 " + ChannelStore.getInstance(getContext()).getChannels().size() + " 个");
    }

    public void setShowing(boolean showing) {
        setVisibility(showing ? VISIBLE : GONE);
        // The count is read again whenever the form is shown.
        if (showing) {
            showCount();
        }
    }

    public boolean hasFocusInside() {
        return hasFocus();
    }

    public void focusFirst() {
        nameInput.requestFocus();
    }

    public void setOverStep(OverStepListener listener) {
        overStep = listener;
    }
}
