/*
 * Robolectric tests drive the live activity with Host key presses and timed waits. They check the
 * user centre's labels, QR sign-in, that an unknown user is signed out, the pay page's back button
 * and the activation-code screen. openPersonalCentre fills the shared activity and panel fields
 * that text() reads, so it has to run first. Sign-in finishes asynchronously after Host.scanned,
 * so UserSession is polled rather than read once.
 */
package com.qy.kktv;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.qy.kktv.home.d.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.ui.maincontent.MainContentFragment;
import core.account.UserSession;
import core.util.AdHelper;

import static android.view.KeyEvent.KEYCODE_1;
import static android.view.KeyEvent.KEYCODE_2;
import static android.view.KeyEvent.KEYCODE_3;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre, the pay page's back button and the activation screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private LiveMainActivity activity;
    private MainContentFragment panel;

    /**
     * AdHelper's state is cleared before any key is pressed. OK then opens the channel panel, and
     * LEFT, UP, UP, RIGHT walk to the user-centre view that binding.personalView holds.
     */
    private void openPersonalCentre() throws Exception {
        activity = Host.launch();
        AdHelper.getInstance(activity).clear();
        Host.keys(activity, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT);
        panel = (MainContentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.live_panel);
    }

    /**
     * The id is searched only inside the personal view. A missing id, or a view that is not a
     * TextView, makes the cast or getText throw.
     */
    private String text(int id) {
        return ((TextView) panel.binding.personalView.findViewById(id)).getText().toString();
    }

    @Test
    public void userCentreShowsTheLoginQrAndAfterAScanTheUserAndVipState() throws Exception {
        openPersonalCentre();
        // Signed out, the button reads 立即登录. After the scan it changes to 开通VIP, and both the name
        // line and the id line include the session's user id.
        assertEquals("立即登录", text(R.id.button_go_vip));
        assertTrue(Host.scanned(activity, 5000));
        assertTrue(Host.waitFor(() -> UserSession.getInstance().isLogin(), 10000));
        String user = UserSession.getInstance().getUserId();
        assertTrue(Host.waitFor(() -> text(R.id.user_name_text).equals("用户" + user), 5000));
        assertEquals(" 普通用户:" + user, text(R.id.match_score_id));
        assertEquals("开通VIP", text(R.id.button_go_vip));
    }

    @Test
    public void userCentreQrStillSignsInAfterAClosedLoginDialog() throws Exception {
        activity = Host.launch();
        // MENU, LEFT, DOWN, OK open a login dialog, which shows up as a third window. BACK must
        // close it back to two windows, and the QR code must still sign the user in afterwards.
        Host.keys(activity, KeyEvent.KEYCODE_MENU, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertTrue(Host.waitFor(() -> Host.windows(activity).size() == 3, 2000));
        Host.keys(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(2, Host.windows(activity).size());
        assertTrue(Host.scanned(activity, 5000));
        assertTrue(Host.waitFor(() -> UserSession.getInstance().isLogin(), 10000));
    }

    @Test
    public void anUnknownUserIsSignedOut() throws Exception {
        Host.start();
        // The session is given a user the backend does not know. getUserInfo is then expected to
        // clear the login within 5 seconds.
        UserSession.getInstance().login("nobody", "x");
        UserManager.getInstance().getUserInfo();
        assertTrue(Host.waitFor(() -> !UserSession.getInstance().isLogin(), 5000));
    }

    @Test
    public void payPageBackButtonReturnsToPlay() throws Exception {
        activity = Host.launch();
        // OK opens the panel with its product view showing. The test waits until the select grid
        // is shown before RIGHT, DOWN, DOWN focus 返回, and OK on that button hides the whole panel.
        Host.keys(activity, KEYCODE_DPAD_CENTER);
        panel = (MainContentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.live_panel);
        assertTrue(Host.waitFor(() -> panel.isProductShowing() && panel.productView.findViewById(R.id.select_grid).isShown(), 5000));
        Host.keys(activity, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertEquals("返回", Host.focusedText(activity));
        Host.keys(activity, KEYCODE_DPAD_CENTER);
        assertTrue(panel.isHidden());
    }

    @Test
    public void activationScreenTakesDigitsRefusesShortCodesDeletesAndClears() throws Exception {
        openPersonalCentre();
        panel.binding.personalView.findViewById(R.id.login_dialog_login).performClick();
        // The login button must start LoginActiveActivity. That intent is then built into a real
        // activity with setup, so its views can be driven.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActiveActivity.class.getName(), started.getComponent().getClassName());
        LoginActiveActivity active = Robolectric.buildActivity(LoginActiveActivity.class, started).setup().get();
        EditText input = active.findViewById(R.id.input);
        // Three digits arrive as key codes and the fourth from the on-screen key4 button, so both
        // input paths must append to the same field, giving 1234.
        Host.keys(active, KEYCODE_1, KEYCODE_2, KEYCODE_3);
        active.findViewById(R.id.key4).performClick();
        assertEquals("1234", input.getText().toString());
        int toasts = ShadowToast.shownToastCount();
        // Submitting must add exactly one toast and leave the activity open. Delete then removes
        // only the last digit, and clear empties the field.
        active.findViewById(R.id.submit).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(active.isFinishing());
        active.findViewById(R.id.delete).performClick();
        assertEquals("123", input.getText().toString());
        active.findViewById(R.id.clear).performClick();
        assertEquals("", input.getText().toString());
    }
}
