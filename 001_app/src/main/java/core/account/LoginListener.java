package core.account;

/** Sign-in events of the personal centre. */
public interface LoginListener {
    void onLoginSuccess();

    void onLogout();

    void onLoginCancelled();
}
