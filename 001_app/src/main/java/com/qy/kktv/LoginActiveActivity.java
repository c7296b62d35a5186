/*
 * Runs an activation-code entry screen built for a TV remote. Digits come from the on-screen
 * number keys or the remote's own number keys and build up in codeInput. Once at least eight are
 * present, they are sent to a server together with the signed-in user's id. initView has to run
 * first, and onCreate calls it, because every handler works on the views it looks up. The request
 * runs on a background thread, and mainHandler applies the reply on the main thread. A reply of
 * 200 shows a message and closes the screen; 205 only shows a message.
 */
package com.qy.kktv;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.github.kevinsawicki.http.HttpRequest;

import com.qy.kktv.home.utils.AppConfigManager;
import com.qy.kktv.home.utils.StringDecoder;

import org.json.JSONObject;

import app.image.ImageLoader;
import core.account.UserSession;
import core.util.ToastUtil;

public class LoginActiveActivity extends FragmentActivity
        implements View.OnClickListener {

    /**
     * Only read in appendBoardContent, and nothing shown changes it; while it stays 0, reaching
     * eight digits moves focus to the submit key.
     */
    private int focusLocked=0;
    private ImageView bannerImage;
    /**
     * Bound to the main looper so that results from the background request can touch views.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView key1, key2, key3, key4, key5, key6, key7, key8, key9, key0, deleteKey, submitKey, clearKey;
    private EditText codeInput;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // KEYCODE_0 to KEYCODE_9 are consecutive, so subtracting KEYCODE_0 gives the digit,
            // e.g. KEYCODE_7 gives 7; this path appends directly and skips the auto-focus in
            // appendBoardContent.
            if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9){
                codeInput.append(""+(keyCode - KeyEvent.KEYCODE_0));
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    private void appendBoardContent(String string) {
        // Length is taken from the combined text so the eight-digit check sees the new value
        // before the view is updated.
        final String content = codeInput.getText().toString() + string;
        final int length = content.length();
        codeInput.setText(content);
        //此时修改光标
        codeInput.setSelection(codeInput.getText().length());
        // Only an exact length of 8 triggers this, so a ninth digit does not pull focus again;
        // this method puts no cap on the length.
        if(length == 8 && focusLocked == 0) {
            //验证码已输入8位，获取焦点，准备提交
            submitKey.requestFocus();
            submitKey.requestFocusFromTouch();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.key0:
            case R.id.key1:
            case R.id.key2:
            case R.id.key3:
            case R.id.key4:
            case R.id.key5:
            case R.id.key6:
            case R.id.key7:
            case R.id.key8:
            case R.id.key9:
                if (v instanceof TextView) {
                    // Each keypad key's label is its digit, so the label text is what gets
                    // appended.
                    appendBoardContent(((TextView) v).getText().toString());
                }
                break;
            case R.id.delete:
                String code = codeInput.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    return;
                }
                // A single character is cleared directly; otherwise the last character is dropped,
                // e.g. "1234" becomes "123", and the cursor is moved back to the end.
                if (code.length() == 1) {
                    codeInput.setText("");
                } else {
                    codeInput.setText(code.substring(0, code.length() - 1));
                    codeInput.setSelection(codeInput.getText().length());
                }
                break;
            case R.id.clear:
                codeInput.setText("");
                break;
            case R.id.submit:
                //提交
                if (TextUtils.isEmpty(codeInput.getText())
                        || codeInput.getText().length() < 8) {
                    ToastUtil.show("");
                    return;
                }
                sendSmsCode(codeInput.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    protected void initView() {
        setContentView(R.layout.login_active_layout);
        bannerImage= findViewById(R.id.banner);
        key1 = findViewById(R.id.key1);
        key2 = findViewById(R.id.key2);
        key3 = findViewById(R.id.key3);
        key4 = findViewById(R.id.key4);
        key5 = findViewById(R.id.key5);
        key6 = findViewById(R.id.key6);
        key7 = findViewById(R.id.key7);
        key8 = findViewById(R.id.key8);
        key9 = findViewById(R.id.key9);
        key0 = findViewById(R.id.key0);

        submitKey = findViewById(R.id.submit);
        clearKey = findViewById(R.id.clear);
        deleteKey = findViewById(R.id.delete);
        codeInput = findViewById(R.id.input);

        key0.setOnClickListener(this);
        key1.setOnClickListener(this);
        key2.setOnClickListener(this);
        key3.setOnClickListener(this);
        key4.setOnClickListener(this);
        key5.setOnClickListener(this);
        key6.setOnClickListener(this);
        key7.setOnClickListener(this);
        key8.setOnClickListener(this);
        key9.setOnClickListener(this);
        submitKey.setOnClickListener(this);
        deleteKey.setOnClickListener(this);
        clearKey.setOnClickListener(this);

        // Starting focus on a keypad key lets D-pad navigation begin on the keypad.
        key1.requestFocus();
        String bannerUrl=AppConfigManager.getInstance().getConfig(getBaseContext()).getBpContactCode();
        // When the config gives no banner address, a decoded default is used instead.
        if(TextUtils.isEmpty(bannerUrl)){
            bannerUrl= StringDecoder.FD64DecodeStr("");
        }
        ImageLoader.load(getBaseContext(), bannerUrl, bannerImage);
    }

    /**
     * Sends a GET whose query ends with the user id and "&code=" plus the code. Any failure while
     * requesting or parsing ends the thread with no change to the screen.
     */
    private void sendSmsCode(final String smsCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String userId = UserSession.getInstance().getUserId();
                    String url = StringDecoder.FD64DecodeStr("")+userId+"&code="+smsCode.trim();
                    String body = HttpRequest.get(url).body();
                    JSONObject jsonObject = new JSONObject(body);
                    // getInt throws if "code" is missing or not numeric, which lands in the catch
                    // below.
                    final int code = jsonObject.getInt("code");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code == 200) {
                                ToastUtil.show(StringDecoder.FD64DecodeStr(""));
                                finish();
                            } else if (code == 205) {
                                ToastUtil.show(StringDecoder.FD64DecodeStr(""));
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }).start();
    }
}
