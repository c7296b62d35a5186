/*
 * Runs a payment panel for a TV menu. It loads products from the server, lists them in a vertical
 * grid, and for the focused product shows a QR code. Without a user session that code is a sign-in
 * code; with one, it is a payment code for that product. Entry is load(manager, productCode): the
 * product list is fetched on a background thread, then loadData builds the adapter, preselects
 * pendingProductCode and wires the focus and key listeners. Every network call runs on its own
 * thread and reaches views only through a runnable posted to mainHandler. The LoginChecker and
 * PayChecker singletons receive the sign-in ticket or the trade number; load(null, null) and
 * onHidden stop the sign-in checker.
 */
package com.qy.kktv.home.channel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qy.kktv.LiveMainActivity;
import com.qy.kktv.R;
import com.qy.kktv.home.d.PayBean;
import com.qy.kktv.home.d.PayCodeModel;
import com.qy.kktv.home.d.PyUiModel;
import com.qy.kktv.home.d.UserManager;
import com.qy.kktv.home.d.WeixinModel;
import com.qy.kktv.home.utils.LoginChecker;
import com.qy.kktv.home.utils.PayChecker;
import com.qy.kktv.home.utils.QrCodeUtils;
import com.qy.kktv.home.view.DisFocusListener;
import com.qy.kktv.home.view.DismissTimeCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.base.listener.ChannelFocusListener;
import app.base.listener.OverStepListener;
import core.account.UserSession;
import core.util.ToastUtil;
import unnamed.LoginApi;
import unnamed.PayAdapter;
import unnamed.UiConfigManager;
import unnamed.ApiConfig;

public class PayListView extends FrameLayout {
    private VerticalGridView productGrid;
    private Button backButton, retryButton;
    private ImageView qrImage;
    private PayAdapter payAdapter;
    private View rootView;
    private Context context;
    /**
     * May be null; callers of getDimissTime check before use.
     */
    private DismissTimeCallback dismissTimer;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView titleText, userInfoText;
    private LoginChecker loginChecker = LoginChecker.getInstance();
    private PayChecker payChecker = PayChecker.getInstance();
    /**
     * Written on a background thread in getLoginCode and read back in the runnable it posts to the
     * main thread.
     */
    private WeixinModel loginInfo;
    private DisFocusListener focusListener;
    /**
     * Product id to preselect once the product list arrives; set by load and read by
     * selectProduct.
     */
    private String pendingProductCode;

    public PayListView(Context context) {
        this(context, null);
    }

    /**
     * Hands focus off to whoever registered through setDisFocus or setOverStep; does nothing if no
     * one did.
     */
    private void disFocus() {
        if (focusListener != null) {
            focusListener.onDisFocus();
        }
    }

    /**
     * Fetches the sign-in code, parses it into WeixinModel, and on the main thread draws its url
     * as a QR image sized from qrImage's layout width. The checker is stopped and restarted with
     * the new ticket only when the bitmap was created. Any failure leaves the current image in
     * place.
     */
    private void getLoginCode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String jsonData = LoginApi.getInstance().getRequestLoginCode(getContext());
                    loginInfo = new Gson().fromJson(jsonData, WeixinModel.class);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getUrl())) {
                                int w = qrImage.getLayoutParams().width;
                                Bitmap qrCode = QrCodeUtils.createQRCode(loginInfo.getUrl(), w, 0);
                                if (qrCode != null) {
                                    qrImage.setImageBitmap(qrCode);
                                    qrImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    loginChecker.stop();
                                    loginChecker.beginChecker(loginInfo.getTicket());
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
        // Inflated without attaching and then added explicitly, so rootView is the single child of
        // this frame.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_pay, this, false);
        addView(rootView);
        productGrid = rootView.findViewById(R.id.select_grid);
        backButton = rootView.findViewById(R.id.back);
        retryButton = rootView.findViewById(R.id.retry);
        qrImage = rootView.findViewById(R.id.qr_code);
        userInfoText = rootView.findViewById(R.id.user_info);
        titleText = rootView.findViewById(R.id.pay_title);
        View leftBgImage = rootView.findViewById(R.id.pay_bg_left);

        productGrid.setVerticalMargin(4);
        PyUiModel menuRightPay = UiConfigManager.getInstance().readUIConfig(getContext());
        // The background image is only applied when a UI config could be read.
        if (menuRightPay != null) {
            UiConfigManager.getInstance().loadBgViewCache(leftBgImage, menuRightPay.getBgRightMenuImg());
        }
    }

    private void loadData(final List<PayBean> data) {
        readUserInfo();
        payAdapter = new PayAdapter(getContext(), false);
        payAdapter.addData(data);
        // The adapter is set before selectProduct so the chosen position refers to the new list.
        productGrid.setAdapter(payAdapter);
        selectProduct(data);
        productGrid.setVisibility(View.VISIBLE);
        payAdapter.setOnItemViewFocusedListener(
                new ChannelFocusListener() {
                    @Override
                    public void onItemFocusChanged(View v, Presenter.ViewHolder data, Object item, int pos, boolean focused) {
                        // Row colour depends on both whether the row is the grid's selection and
                        // whether it has focus.
                        payAdapter.updateColor(data, pos == productGrid.getSelectedPosition(), focused);
                        if (getDimissTime() != null) {
                            getDimissTime().hideTime();
                        }
                        // Only the focused row that is also the selection refreshes the title and
                        // loads a sign-in or payment code.
                        if (focused && pos == productGrid.getSelectedPosition()) {
                            freshShowMoneyUi(pos);
                            // 显示微信
                            if (!UserSession.getInstance().isLogin()) {
                                getLoginCode();
                            } else {
                                if (payAdapter.getItem(pos) instanceof PayBean) {
                                    loadPayInfo(pos);
                                }
                            }
                        }
                    }
                }
        );
        payAdapter.setOverStepListener(new OverStepListener() {
            @Override
            public boolean onKeyNavigate(View v, Presenter.ViewHolder rowData, int direction) {
                // Direction 0 hands focus away through disFocus and 3 moves it to the back button;
                // returning false leaves normal key handling in place.
                if (direction == 0) {
                    disFocus();
                } else if (direction == 3) {
                    backButton.requestFocus();
                }
                return false;
            }
        });

        backButton.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // D-pad up from the back or retry button puts focus back on the product grid;
                // returning false does not consume the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    request();
                }
                return false;
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only acts when the panel is hosted in LiveMainActivity.
                if (getContext() instanceof LiveMainActivity) {
                    ((LiveMainActivity) getContext()).showItem();
                }
            }
        });
        retryButton.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    request();
                }
                return false;
            }
        });

        // With nothing selected yet the position is -1, so the first product's code is loaded.
        int selectPosition = productGrid.getSelectedPosition();
        if (selectPosition < 0) {
            selectPosition = 0;
        }
        loadPayInfo(selectPosition);
    }

    private void loadPayInfo(int pos) {
        try {
            // The product is looked up before the session check, so an invalid position or a
            // non-PayBean item throws here and skips the sign-in code as well; the exception is
            // swallowed.
            PayBean bean = (PayBean) payAdapter.getItem(pos);
            if (!UserSession.getInstance().isLogin()) {
                getLoginCode();
            } else {
                getPayCodeView(bean.getProductId());
            }
        } catch (Exception e) {
        }
    }

    private void loadPayView(PayCodeModel payCodeModel) {
        if (payCodeModel != null) {
            int w = qrImage.getLayoutParams().width;
            // The checker gets the trade number before the QR is drawn, even if bitmap creation
            // then fails.
            payChecker.checkPay(payCodeModel.getOut_trade_no());
            Bitmap qrCode = QrCodeUtils.createQRCode(payCodeModel.getCode_url(), w, 0);
            if (qrCode != null) {
                qrImage.setImageBitmap(qrCode);
                qrImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    private void showCodeInfo(PayBean bean) {
        if (bean != null) {
            // The product name is wrapped in a coloured font tag that Html.fromHtml renders inside
            // the title.
            String title = "微信扫码支付<font color='#FC3B12'>" + bean.getProductName() + "</font>";
            titleText.setText(Html.fromHtml(title));
        }
    }

    public void freshPayView() {
        // Always loads position 0, whatever product is currently selected.
        loadPayInfo(0);
    }

    public void freshShowMoneyUi(int pos) {
        showCodeInfo((PayBean) payAdapter.getItem(pos));
    }

    //刷新用户信息UI
    public void freshUserInfoData() {
        // The callback is registered before the fetch so the user text is refreshed when
        // UserManager reports back.
        UserManager.getInstance().setCallBack(new UserManager.CallBack() {
            @Override
            public void callData() {
                readUserInfo();
            }
        });
        UserManager.getInstance().getUserInfo();
    }

    public DismissTimeCallback getDimissTime() {
        return dismissTimer;
    }

    public void getPayCodeView(final String productId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The query carries userId, productId and from=menu; the reply's "data" object
                    // is parsed as the payment code, and any failure leaves the view unchanged.
                    String url = ApiConfig.payCodeUrl + "userId=" + UserSession.getInstance().getUserId() + "&productId=" + productId + "&from=menu";
                    String body = HttpRequest.get(url)
                            .body();
                    JSONObject object = new JSONObject(body);
                    String dataJson = object.getJSONObject("data").toString();
                    final PayCodeModel codeModel = new Gson().fromJson(dataJson, PayCodeModel.class);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadPayView(codeModel);
                        }
                    });
                } catch (Throwable e) {
                }
            }
        }).start();
    }

    public void getProducts() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = ApiConfig.productsUrl;
                    String body = HttpRequest.get(url)
                            .body();
                    JSONObject object = new JSONObject(body);
                    // The reply's "data" array becomes the product list.
                    String dataJson = object.getJSONArray("data").toString();
                    Type listType = new TypeToken<ArrayList<PayBean>>() {
                    }.getType();
                    final List<PayBean> payList = new Gson().fromJson(dataJson, listType);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An empty or missing list only shows a toast. Otherwise the title is
                            // set to the first product; a later focus event on the selected row
                            // retitles it.
                            if (payList != null && !payList.isEmpty()) {
                                loadData(payList);
                                showCodeInfo(payList.get(0));
                            } else {
                                ToastUtil.show("服务异常,请稍后重试");
                            }
                        }
                    });
                } catch (Throwable e) {
                }
            }
        }).start();
    }

    public void readUserInfo() {
        UserSession loginManager = UserSession.getInstance();
        if (loginManager.isLogin()) {
            // The three outcomes are: signed out gives blank text; signed in without info or
            // without VIP shows the name, or the id when info is null; VIP shows the expiry date.
            if (loginManager.getUserInfo() == null || !loginManager.getUserInfo().getUserVip()) {
                userInfoText.setText("当前用户:" + (loginManager.getUserInfo() == null ? loginManager.getUserId() : loginManager.getUserInfo().getUserName()));
            } else {
                userInfoText.setText("免广告权益有效期至:" + loginManager.getUserInfo().getExpireDate());
            }
        } else {
            userInfoText.setText("");
        }
    }

    //加载焦点 默认选中
    public void request() {
        final int index = productGrid.getSelectedPosition();
        // -1 means nothing is selected, so the first row is used; either way focus moves to the
        // grid.
        if (index == -1) {
            productGrid.setSelectedPosition(0);
            productGrid.requestFocus();
        } else {
            productGrid.setSelectedPosition(index);
            productGrid.requestFocus();
        }
    }

    /**
     * Loads the products and preselects the one with productCode; (null, null) empties and hides
     * the page and stops its polling.
     */
    public void load(FragmentManager manager, String productCode) {
        // Both arguments null acts as a reset: the panel is hidden, sign-in checking stops, and
        // the list and QR are cleared.
        if (manager == null && productCode == null) {
            setVisibility(GONE);
            loginChecker.stop();
            productGrid.setAdapter(null);
            qrImage.setImageDrawable(null);
            return;
        }
        pendingProductCode = productCode;
        getProducts();
    }

    private void selectProduct(List<PayBean> data) {
        // Every match sets the selection, so the last matching product wins. TextUtils.equals
        // treats two nulls as equal, so a null code matches a product with a null id. With no
        // match, the selection is left unchanged.
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(data.get(i).getProductId(), pendingProductCode)) {
                productGrid.setSelectedPosition(i);
            }
        }
    }

    /** The page was hidden: the sign-in polling stops. */
    public void onHidden() {
        loginChecker.stop();
    }

    /** Selects the first product and shows its code. */
    public void openFirstProduct() {
        // Selects row 0 and loads its code directly, without waiting for a focus event.
        productGrid.setSelectedPosition(0);
        loadPayInfo(0);
    }

    /** True while focus is on the product list, the page's left edge. */
    public boolean isAtEdge() {
        // hasFocus is also true when a row inside the grid holds focus.
        return productGrid.hasFocus();
    }

    /** Moves past the product list's left edge go to the listener. */
    public void setOverStep(final OverStepListener listener) {
        // Shares the focusListener slot with setDisFocus, so whichever is called last wins; the
        // listener receives this view, a null holder and direction 0.
        setDisFocus(() -> listener.onKeyNavigate(this, null, 0));
    }

    public void setDimissTime(DismissTimeCallback dismissTime) {
        dismissTimer = dismissTime;
    }

    public void setDisFocus(DisFocusListener disFocus) {
        this.focusListener = disFocus;
    }

    public PayListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayListView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Every constructor ends here, so context is stored and the views exist before any other
        // method runs.
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }
}
