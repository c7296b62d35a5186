/*
 * Robolectric tests of the menu that BACK opens during playback. They check the initial focus and
 * version line, moving right into the hot channels to play one, and the settings, channel-menu and
 * exit buttons. Each test starts with openMenu, which launches the activity and presses BACK once.
 */
package com.qy.kktv;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.menu.MenuDialog;
import app.ui.maincontent.MainContentFragment;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** BACK during playback: the back menu with its buttons and hot-channel columns. */
@RunWith(RobolectricTestRunner.class)
public class BackMenuTest {
    private LiveMainActivity activity;

    private void openMenu() throws Exception {
        activity = Host.launch();
        Host.keys(activity, KEYCODE_BACK);
    }

    @Test
    public void backShowsTheMenuWithExitFocusedAndTheVersionLine() throws Exception {
        openMenu();
        assertEquals("退出", Host.focusedText(activity));
        TextView version = Host.topDialog(activity).findViewById(R.id.versionText);
        // Only the prefix up to the opening parenthesis is compared.
        assertTrue(version.getText().toString().startsWith("version:1.0.0("));
    }

    @Test
    public void rightFromExitReachesTheHotChannelsAndOkPlaysOne() throws Exception {
        openMenu();
        // The hot-channel column fills in asynchronously, so it must be shown before RIGHT can
        // move focus into it.
        assertTrue(Host.waitFor(() -> Host.topDialog(activity).findViewById(R.id.hotContainer).isShown(), 5000));
        Host.keys(activity, KEYCODE_DPAD_RIGHT);
        assertEquals("1  CCTV-1 综合", Host.focusedText(activity));
        // Two DOWNs from the first hot entry select the third, which is expected to play the cctv5
        // stream. OK must also close the dialog.
        Host.keys(activity, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertNull(Host.topDialog(activity));
        assertTrue(Host.waitFor(() -> activity.getLivePresenter().isPlaying()
                && activity.getLivePresenter().getPlayer().getCurrentPlayUrl().contains("/cctv5/"), 10000));
    }

    @Test
    public void settingsOpensTheMenuDialogChannelMenuOpensThePanelAndExitEnds() throws Exception {
        openMenu();
        // Starting from the focused exit button, two UPs reach settings, and OK must add the
        // MenuDialog fragment.
        Host.keys(activity, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_CENTER);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(MenuDialog.TAG) != null);
        // The first BACK closes MenuDialog and the second brings the back menu up again with exit
        // focused. One UP from there reaches the channel-menu button, and OK on it shows the
        // panel.
        Host.keys(activity, KEYCODE_BACK, KEYCODE_BACK, KEYCODE_DPAD_UP, KEYCODE_DPAD_CENTER);
        MainContentFragment panel = (MainContentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.live_panel);
        assertTrue(panel.isVisible());
        // BACK hides the panel, BACK reopens the menu, and OK on exit finishes the activity.
        Host.keys(activity, KEYCODE_BACK, KEYCODE_BACK, KEYCODE_DPAD_CENTER);
        assertTrue(activity.isFinishing());
    }
}
