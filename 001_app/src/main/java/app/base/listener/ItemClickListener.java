package app.base.listener;

import android.view.View;

import androidx.leanback.widget.Presenter;

/** OK on a list item. */
public interface ItemClickListener {
    void onItemClick(View view, int position, Presenter.ViewHolder holder, Object item);
}
