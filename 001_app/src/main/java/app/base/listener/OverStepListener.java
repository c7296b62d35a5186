package app.base.listener;

import android.view.View;

import androidx.leanback.widget.Presenter;

/**
 * D-pad move past the edge of a list or panel. direction: 0 left, 1 up, 2 right, 3 down.
 * Returns true when the move was consumed.
 */
public interface OverStepListener {
    boolean onKeyNavigate(View view, Presenter.ViewHolder holder, int direction);

    default void onFocusSwitch(boolean toList) {
    }

    default void showHintStub(int resId, int time) {
    }
}
