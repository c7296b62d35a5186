package app.adapter.listener;

import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.Presenter;

/** Raw key on a list item; true consumes it. */
public interface ItemKeyListener {
    boolean onItemKey(View view, int position, KeyEvent event, int keyCode, Presenter.ViewHolder holder, Object item);
}
