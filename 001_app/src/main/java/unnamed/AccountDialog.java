/*
 * Account dialog whose layout is chosen once in initView from the session. Signed in, it shows the
 * name, user id and VIP flag with a sign-out button. Signed out, it hides that button and shows a
 * login QR view whose result closes the dialog. On dismiss it stops the login checker and, if the
 * user is still signed out, restarts the check this dialog paused when it opened.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.qy.kktv.R;
import com.qy.kktv.home.channel.UserLoginViewMask;
import com.qy.kktv.home.d.UserInfoModel;
import com.qy.kktv.home.utils.LoginChecker;

import core.account.UserSession;
import core.util.ToastUtil;
import ui.base.BaseDialogFragment;

/** The account: who is signed in, with a sign-out; signed out, a login QR. */
public class AccountDialog extends BaseDialogFragment<ViewDataBinding> {
    private Runnable logoutCallback;
    private Runnable coveredLogin;

    public static AccountDialog newInstance() {
        return new AccountDialog();
    }

    public void setLogoutCallback(Runnable callback) {
        logoutCallback = callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_account;
    }

    @Override
    protected void initView() {
        TextView info = getViewById(R.id.account_info);
        TextView logout = getViewById(R.id.account_logout);
        UserLoginViewMask loginView = getViewById(R.id.account_login);
        UserSession session = UserSession.getInstance();
        if (session.isLogin()) {
            UserInfoModel user = session.getUserInfo();
            // Missing user info shows an empty name; the id still comes from the session.
            String name = user == null ? "" : user.getUserName();
            info.setText("账号：" + name + " (" + session.getUserId() + ")\n会员：" + (session.isVip() ? "是" : "否"));
            loginView.hide();
            logout.setOnClickListener(v -> {
                session.clearLogin();
                ToastUtil.show("已退出登录");
                // The callback runs before the dismiss, after the session is already cleared.
                if (logoutCallback != null) logoutCallback.run();
                dismissAllowingStateLoss();
            });
            // Focus starts on the sign-out button, so OK acts on it at once.
            logout.requestFocus();
        } else {
            info.setText("微信扫码登录");
            logout.setVisibility(View.GONE);
            // a login QR under this dialog signs in again once it closes
            coveredLogin = LoginChecker.getInstance().pause();
            loginView.setCommonResultCallBack(vip -> dismissAllowingStateLoss());
            loginView.show();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The checker is stopped on every dismiss, whether or not this dialog paused it.
        LoginChecker.getInstance().stop();
        // coveredLogin is set only when the dialog opened signed out. If the login here succeeded,
        // the paused check is not restarted.
        if (coveredLogin != null && !UserSession.getInstance().isLogin()) {
            coveredLogin.run();
        }
    }
}
