/*
 * A TV user-centre panel that inflates one layout, fills a four-item settings grid and switches
 * between a signed-in layer and a signed-out layer that can show a login QR code. loadData, called
 * from setShowing, asks UserManager for fresh user info, which its callback writes into the texts,
 * and picks the layer from UserSession. On the signed-out path a worker thread fetches a login
 * code, and the main-thread handler draws the QR and restarts the shared LoginChecker with the
 * code's ticket. Grid edges and D-pad keys hand focus to the TypeView and then fire the
 * DisFocusListener that setOverStep installs. Dialogs are shown on the FragmentManager given by
 * setFragmentManager.
 */
package com.qy.kktv.home.channel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.google.gson.Gson;
import com.qy.kktv.LoginActiveActivity;
import com.qy.kktv.R;
import com.qy.kktv.home.d.PyUiModel;
import com.qy.kktv.home.d.SetModel;
import com.qy.kktv.home.d.ShowSetEvent;
import com.qy.kktv.home.d.UserManager;
import com.qy.kktv.home.d.WeixinModel;
import com.qy.kktv.home.utils.AppConfigManager;
import com.qy.kktv.home.utils.LoginChecker;
import com.qy.kktv.home.utils.QrCodeUtils;
import com.qy.kktv.home.view.DisFocusListener;
import com.qy.kktv.home.view.DismissTimeCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.base.listener.ChannelFocusListener;
import app.base.listener.ItemClickListener;
import app.base.listener.OverStepListener;
import app.image.ImageLoader;
import app.util.FocusScaleAnimator;
import core.account.LoginListener;
import core.account.UserSession;

import unnamed.AccountDialog;
import unnamed.ChannelManageDialog;
import unnamed.DialogTags;
import unnamed.KefuDialog;
import unnamed.LoginApi;
import unnamed.LoginDialogHelper;
import unnamed.PayDialog;
import unnamed.SettingsAdapter;
import unnamed.UiConfigManager;

public class UserCenterView extends FrameLayout {

    private HorizontalGridView settingsGrid;
    private View contentView;
    private Context context;

    private TextView loginButtonText;
    private View loggedInLayer;
    private View loginBgLayer;
    private ImageView qrCodeImage;

    private SettingsAdapter settingsAdapter;
    private TextView userNameText;

    /**
     * Written on the worker thread in getLoginCode and read in the runnable it posts to the main
     * thread; holds the QR url and the ticket handed to LoginChecker.
     */
    private WeixinModel loginCodeModel;
    /**
     * Bound to the main looper so QR drawing and checker start, triggered from the worker thread,
     * run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Taken from LoginChecker.getInstance(), as UserLoginViewMask also does, so stop() here acts
     * on the same checker that view uses.
     */
    private LoginChecker loginChecker;
    private DismissTimeCallback dismissTime;
    private androidx.fragment.app.FragmentManager fragmentManager;
    /**
     * Neighbour view that takes focus when the user leaves this panel; every use is null-checked,
     * so focus hand-off is skipped until setTypeView is called.
     */
    private TypeView typeView;
    /**
     * Fired after each focus hand-off in moveToCate, moveToPay and moveToType; setOverStep
     * replaces it with its own lambda.
     */
    private DisFocusListener disFocusCallback;

    private TextView userIdText;
    private TextView vipButtonText;

    private AccountDialog accountDialog;
    private PayDialog payDialog;
    private KefuDialog kefuDialog;

    private ChannelManageDialog channelDialog;

    private ImageView userCenterImage;

    /**
     * Told of logout in exitOut, of a QR sign-in in setShowing and of a cancelled sign-in in the
     * setOverStep callback; may stay null.
     */
    private LoginListener loginListener;

    public UserCenterView(Context context) {
        this(context, null);
    }

    public UserCenterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserCenterView(Context context, AttributeSet attrs,
                          int defStyle) {
        // loginChecker and context must be assigned before initView, which inflates with context.
        super(context, attrs, defStyle);
        loginChecker = LoginChecker.getInstance();
        this.context = context;
        initView();
    }

    /**
     * A signed-out call requests a new login code each time through loadNotLoginLayer; a signed-in
     * call only swaps visibility and leaves any running check alone.
     */
    private void decideShowLayer() {
        if (!UserSession.getInstance().isLogin()) {
            loginBgLayer.setVisibility(VISIBLE);
            loggedInLayer.setVisibility(GONE);
            loadNotLoginLayer();
        } else {
            loginBgLayer.setVisibility(GONE);
            loggedInLayer.setVisibility(VISIBLE);
        }
    }

    private void disFocus() {
        if (disFocusCallback != null) {
            disFocusCallback.onDisFocus();
        }
    }

    private void getLoginCode() {
        // The request runs off the main thread; only the UI work is posted back through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String loginCode = LoginApi.getInstance().getRequestLoginCode(getContext());
                    loginCodeModel = new Gson().fromJson(loginCode, WeixinModel.class);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loginCodeModel != null && !TextUtils.isEmpty(loginCodeModel.getUrl())) {
                                // The QR is sized from qrCodeImage's layout-param width, e.g. a
                                // 300 px width makes createQRCode build a 300 px code.
                                int width = qrCodeImage.getLayoutParams().width;
                                Bitmap qrcode = QrCodeUtils.createQRCode(loginCodeModel.getUrl(), width, 0);
                                if (null != qrcode) {
                                    qrCodeImage.setImageBitmap(qrcode);
                                    qrCodeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    // Stopping first means each fresh code replaces whatever check
                                    // was running before beginChecker starts on the new ticket.
                                    loginChecker.stop();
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

    private void initView() {
        // Inflated with attachToRoot false and then added, so the layout's root becomes this
        // frame's only child.
        contentView = LayoutInflater.from(context).inflate(R.layout.fragment_setting_kk, this, false);
        addView(contentView);

        userNameText = contentView.findViewById(R.id.user_name_text);
        loginButtonText = contentView.findViewById(R.id.login_dialog_login);
        loggedInLayer = contentView.findViewById(R.id.logged_in_layer);
        loginBgLayer = contentView.findViewById(R.id.login_bg_layer);
        qrCodeImage = contentView.findViewById(R.id.qr_code_image);
        settingsGrid = contentView.findViewById(R.id.settings_grid);
        userIdText = contentView.findViewById(R.id.match_score_id);
        userCenterImage = contentView.findViewById(R.id.user_center_image);
        vipButtonText = contentView.findViewById(R.id.button_go_vip);
        settingsGrid.setVerticalMargin(50);


        userCenterImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The promo image both moves TypeView focus and opens the pay dialog, see
                // moveToPay.
                moveToPay();
            }
        });

        vipButtonText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-in users go to the pay dialog; signed-out users get the login dialog on
                // the same FragmentManager.
                if (UserSession.getInstance().isLogin()) {
                    showPayDiag();
                } else {
                    LoginDialogHelper.getInstance().loginApp(getFragmentManager());
                }
            }
        });
        userCenterImage.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The image grows to 1.1 and gets the selected background while focused; both
                    // are undone on focus loss.
                    FocusScaleAnimator.scaleItem(v, 1.1f);
                    v.setBackgroundResource(R.drawable.shape_type_bg_selected);
                } else {
                    FocusScaleAnimator.scaleDown(v);
                    v.setBackgroundResource(0);
                }
            }
        });
        vipButtonText.setOnFocusChangeListener(new FocusColorListener());
        loginButtonText.setOnFocusChangeListener(new FocusColorListener());

        // The promo image is loaded only when an app config exists; otherwise the layout's default
        // stays.
        if (AppConfigManager.getInstance().getConfig(getContext()) != null) {
            ImageLoader.load(getContext(), AppConfigManager.getInstance().getConfig(getContext()).getUserCenterImg(), userCenterImage);
        }

        loadSettData();

        // The signed-in layer is shown by default until decideShowLayer runs from loadData.
        loginBgLayer.setVisibility(GONE);
        loggedInLayer.setVisibility(VISIBLE);

        // With Py display off the whole user block is hidden, so the grid is the only focus target
        // and takes focus at once.
        if (!UiConfigManager.getInstance().isDisplayPy(null)) {
            contentView.findViewById(R.id.user_center_layer).setVisibility(GONE);
            settingsGrid.requestFocus();
        }
    }

    /**
     * Shared by the VIP and login buttons: text colour changes only for TextViews, while the 1.05
     * scale applies to any view.
     */
    private class FocusColorListener implements OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (v instanceof TextView) {
                    ((TextView) v).setTextColor(Color.parseColor("#925712"));
                }
                FocusScaleAnimator.scaleItem(v, 1.05f);
            } else {
                if (v instanceof TextView) {
                    ((TextView) v).setTextColor(Color.parseColor("#E9B981"));
                }
                FocusScaleAnimator.scaleDown(v);
            }
        }
    }

    private void loadBgImage() {
        PyUiModel model = UiConfigManager.getInstance().readUIConfig(getContext());
        String imageUrl = "";
        // With no config or no centre background the URL stays empty and is still passed to
        // loadBgViewCache.
        if (model != null && !TextUtils.isEmpty(model.getCenterLoginBg())) {
            imageUrl = model.getCenterLoginBg();
        }
        UiConfigManager.getInstance().loadBgViewCache(loginBgLayer, imageUrl);
    }

    private void loadNotLoginLayer() {
        loadBgImage();
        // The QR is fetched only when login is switched on in the UI config; otherwise the
        // signed-out layer shows just its background.
        if (UiConfigManager.getInstance().isOpenLogin()) {
            getLoginCode();
        }
    }


    private void loadSettData() {
        // List order fixes positions 0 to 3, which the click and over-step switches below match by
        // number; reordering items means updating both switches.
        List<SetModel> sets = new ArrayList<>();
        sets.add(new SetModel("账户管理", R.drawable.settings_account));
        sets.add(new SetModel("频道管理", R.drawable.settings_channel));
        sets.add(new SetModel("更多设置", R.drawable.settings_play));
        sets.add(new SetModel("联系客服", R.drawable.settings_service));

        settingsAdapter = new SettingsAdapter(getContext());
        settingsAdapter.setData(sets);

        settingsGrid.setAdapter(settingsAdapter);
        settingsGrid.setHorizontalMargin((int) getResources().getDimension(R.dimen.dp_18));

        // These texts are written once at build time from the session; readUserInfo's callback
        // later overwrites them.
        if (UserSession.getInstance().isLogin()) {
            userIdText.setText("" + UserSession.getInstance().getUserId());
            if (UserSession.getInstance().getUserInfo() != null) {
                userNameText.setText("" + UserSession.getInstance().getUserInfo().getUserName());
            }
            if (UiConfigManager.getInstance().isDisplayPy(null)) {
                vipButtonText.setText("开通免广告会员");
            }
        } else {
            userIdText.setText("");
            userIdText.setVisibility(GONE);
            vipButtonText.setText("立即登录");
        }

        if (!UiConfigManager.getInstance().isDisplayPy(null)) {
            userCenterImage.setVisibility(GONE);
        }

        settingsAdapter.setOnItemViewFocusedListener(new ChannelFocusListener() {
            @Override
            public void onItemFocusChanged(View v, Presenter.ViewHolder row,
                                           Object item, int position, boolean hasFocus) {
                // A row counts as selected when its position equals the grid's current selection,
                // and the adapter colours it from both flags.
                boolean selected = position == settingsGrid.getSelectedPosition();
                settingsAdapter.updateColor(row, selected, hasFocus);
            }
        });

        settingsAdapter.setOnItemViewClickedListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position,
                                      Presenter.ViewHolder row, Object item) {
                switch (position) {
                    case 0://账号管理
                        // Signed out, the account item opens login only when login is enabled;
                        // with login disabled the account dialog opens even for a signed-out user.
                        if (!UserSession.getInstance().isLogin() && UiConfigManager.getInstance().isOpenLogin()) {
                            LoginDialogHelper.getInstance().loginApp(getFragmentManager());
                            return;
                        }
                        showAccountDiag();
                        break;
                    case 1://频道管理
                        // Channel management always needs a signed-in user, whatever the login
                        // switch says.
                        if (!UserSession.getInstance().isLogin()) {
                            LoginDialogHelper.getInstance().loginApp(getFragmentManager());
                            return;
                        }
                        showChannelManageDialog();
                        break;
                    case 2://更多设置
                        moveToType(1);
                        // Posted sticky so a subscriber that registers after this click still
                        // receives the event.
                        EventBus.getDefault().postSticky(new ShowSetEvent());
                        break;
                    case 3:
                        showKefuDiag();
                        break;
                }
            }
        });

        settingsAdapter.setOverStepListener(new OverStepListener() {
            @Override
            public boolean onKeyNavigate(View view, Presenter.ViewHolder row,
                                            int position) {

                // Position 0 sends focus to the category grid and position 1 to the promo image;
                // positions 2 and 3 do nothing, and every case returns false.
                switch (position) {
                    case 0:
                        moveToCate();
                        break;
                    case 1:
                        userCenterImage.requestFocus();
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                }
                return false;
            }
        });

        vipButtonText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events for left, down and right are consumed; key-up and other
                // keys fall through to default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        moveToCate();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        userCenterImage.requestFocus();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        loginButtonText.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });
        loginButtonText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // Made focusable before the request, since requestFocus does nothing on a
                        // view that is not focusable.
                        vipButtonText.setFocusable(true);
                        vipButtonText.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        loginButtonText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LoginActiveActivity.class);
                // NEW_TASK is needed because getContext() may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Focus moves to the category grid first, then the DisFocusListener fires, so the listener
     * sees the new focus owner.
     */
    private void moveToCate() {
        if (typeView != null) {
            typeView.categoryGrid.requestFocus();
        }
        disFocus();
    }

    /**
     * Moves TypeView focus to position 1 before opening the pay dialog, with the same
     * DisFocusListener step in between.
     */
    private void moveToPay() {
        if (typeView != null) {
            typeView.requestFocus(1);
        }
        disFocus();
        showPayDiag();
    }

    private void moveToType(int position) {
        if (typeView != null) {
            typeView.requestFocus(position);
        }
        disFocus();
    }

    private void readUserInfo() {
        // The callback decides the texts: with Py display off it shows only a plain user id and
        // hides the VIP button; otherwise a VIP user sees the expiry date and a renew label, a
        // non-VIP user a plain id and an open-VIP label.
        UserManager.getInstance().setCallBack(new UserManager.CallBack() {
            @Override
            public void callData() {
                UserSession loginManager = UserSession.getInstance();
                if (loginManager.isLogin()) {
                    if (!UiConfigManager.getInstance().isDisplayPy(null)) {
                        userIdText.setText("普通用户:" + loginManager.getUserId());
                        userIdText.setVisibility(VISIBLE);
                        vipButtonText.setVisibility(GONE);
                        return;
                    }
                    if (UserSession.getInstance().getUserInfo() != null) {
                        userNameText.setText("" + UserSession.getInstance().getUserInfo().getUserName());
                    }
                    if (UserSession.getInstance().getUserInfo() != null && UserSession.getInstance().getUserInfo().getUserVip()) {
                        userIdText.setText(" 免广告会员 有限期至:" + loginManager.getUserInfo().getExpireDate());
                        vipButtonText.setText(" 会员续费 ");
                        vipButtonText.setVisibility(VISIBLE);
                    } else {
                        userIdText.setText(" 普通用户:" + loginManager.getUserId());
                        vipButtonText.setVisibility(VISIBLE);
                        vipButtonText.setText("开通VIP");
                    }
                    userIdText.setVisibility(VISIBLE);

                } else {
                    vipButtonText.setVisibility(VISIBLE);
                    vipButtonText.setText("立即登录");
                }
            }
        });
        // Requested only after the callback is set, so the answer reaches the new callback.
        UserManager.getInstance().getUserInfo();
    }


    private void showAccountDiag() {
        // An existing dialog is dismissed and then reused, so at most one instance is created, and
        // exitOut is bound as its logout callback just once.
        if (accountDialog != null) {
            accountDialog.dismiss();
        }
        if (accountDialog == null) {
            accountDialog = AccountDialog.newInstance();
            accountDialog.setLogoutCallback(this::exitOut);
        }
        accountDialog.showSelf(fragmentManager, "account_diag");
    }

    private void showKefuDiag() {
        if (kefuDialog != null) {
            kefuDialog.dismiss();
        }
        if (kefuDialog == null) {
            kefuDialog = KefuDialog.newInstance();
        }
        kefuDialog.showSelf(fragmentManager, "kefu_diag");
    }

    private void showPayDiag() {
        if (payDialog != null) {
            payDialog.dismiss();
        }
        if (payDialog == null) {
            payDialog = PayDialog.newInstance();
        }
        payDialog.showSelf(fragmentManager, "pay_diag");
    }

    /**
     * Resets only the texts and buttons to the signed-out state; the layers stay as they are until
     * the next loadData.
     */
    public void exitOut() {
        userIdText.setText("");
        userIdText.setVisibility(GONE);
        vipButtonText.setVisibility(VISIBLE);
        vipButtonText.setText("立即登录");
        userNameText.setText("");
        if (loginListener != null) {
            loginListener.onLogout();
        }
    }

    public DismissTimeCallback getDimissTime() {
        return dismissTime;
    }

    public androidx.fragment.app.FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /**
     * User info is requested before the layer is chosen; the layer itself is chosen from
     * UserSession straight away and does not wait for the user-info callback.
     */
    public void loadData() {
        readUserInfo();
        decideShowLayer();
    }

    public void request() {
        // With Py display off the grid takes focus at item 0; otherwise the login button is made
        // focusable and focused.
        if (!UiConfigManager.getInstance().isDisplayPy(null)) {
            settingsGrid.requestFocus();
            settingsGrid.setSelectedPosition(0);
        } else {
            loginButtonText.setFocusable(true);
            loginButtonText.requestFocus();
        }
    }

    public void setDimissTime(DismissTimeCallback dimissTime) {
        this.dismissTime = dimissTime;
    }

    public void setDisFocus(DisFocusListener disFocusCallback) {
        this.disFocusCallback = disFocusCallback;
    }

    public void setFragmentManager(androidx.fragment.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** Shown, the centre loads the user and listens for a sign-in by its QR. */
    public void setShowing(boolean showing) {
        // A call that leaves visibility unchanged only refreshes data when showing, and does not
        // register the login listener again.
        if (showing == (getVisibility() == VISIBLE)) {
            if (showing) loadData();
            return;
        }
        setVisibility(showing ? VISIBLE : GONE);
        if (showing) {
            // Registered each time the panel turns visible, so a QR sign-in reloads this panel and
            // then notifies loginListener.
            LoginChecker.getInstance().setOnLoginListener(success -> {
                loadData();
                if (loginListener != null) loginListener.onLoginSuccess();
            });
            loadData();
        } else {
            // Hiding stops the shared checker, which also ends a check started by the login mask.
            loginChecker.stop();
        }
    }

    /** Leaving by the left edge while signed out cancels the sign-in; otherwise the listener moves on. */
    public void setOverStep(final OverStepListener listener) {
        setDisFocus(() -> {
            if (!UserSession.getInstance().isLogin() && loginListener != null) {
                loginListener.onLoginCancelled();
            } else {
                // The outer listener is called with this view, a null holder and position 0.
                listener.onKeyNavigate(this, null, 0);
            }
        });
    }

    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    public void setTypeView(TypeView typeView) {
        this.typeView = typeView;
    }

    public void showChannelManageDialog() {
        // Without a FragmentManager the call is a no-op; unlike the other dialogs, an open
        // instance is not dismissed before showSelf.
        if (fragmentManager == null) {
            return;
        }
        if (channelDialog == null) {
            channelDialog = ChannelManageDialog.newInstance();
        }
        channelDialog.showSelf(fragmentManager, DialogTags.CHANNEL_DIAG);
    }
}
