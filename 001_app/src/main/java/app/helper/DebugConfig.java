package app.helper;

import android.view.KeyEvent;

/** Debug display: the INFO key shows or hides the source details in the menus. */
public class DebugConfig {
    public static boolean debug;

    /** True for the debug key, which also flips the debug display. */
    public static boolean isDebugKey(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_INFO) {
            return false;
        }
        debug = !debug;
        return true;
    }
}
