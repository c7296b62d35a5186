package unnamed;

import androidx.fragment.app.FragmentManager;

/** Opens the sign-in dialog (the account dialog shows a login QR while logged out). */
public class LoginDialogHelper {
    private static final LoginDialogHelper instance = new LoginDialogHelper();

    public static LoginDialogHelper getInstance() {
        return instance;
    }

    public void loginApp(FragmentManager manager) {
        AccountDialog.newInstance().showSelf(manager, "login_diag");
    }
}
