package app.base.listener;

import android.view.View;

import androidx.leanback.widget.Presenter;

/** Focus change of a list item. */
public interface ChannelFocusListener {
    void onItemFocusChanged(View view, Presenter.ViewHolder holder, Object item, int position, boolean hasFocus);
}
