package app.util;

import android.view.View;

/** The zoom of a focused item. */
public class FocusScaleAnimator {
    private static final int DURATION = 150;

    public static void scaleItem(View view, float scale) {
        view.animate().scaleX(scale).scaleY(scale).setDuration(DURATION).start();
    }

    public static void scaleDown(View view) {
        scaleItem(view, 1f);
    }

    public static void applyFocusScale(View view, boolean focused) {
        scaleItem(view, focused ? 1.08f : 1f);
    }

    /** Zooms from one scale to the other and lifts the view while focused. */
    public static void animateFocus(View view, boolean focused, float from, float to, int duration, int elevation) {
        view.setScaleX(focused ? from : to);
        view.setScaleY(focused ? from : to);
        view.animate().scaleX(focused ? to : from).scaleY(focused ? to : from).setDuration(duration).start();
        view.setTranslationZ(focused ? elevation : 0);
    }
}
