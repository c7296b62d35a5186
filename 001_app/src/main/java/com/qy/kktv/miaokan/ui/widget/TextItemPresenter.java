/*
 * Builds one single-line, focusable text view per item with the shared padding, text size, colour
 * selector and background selector, and leaves the text to a Binder supplied by the caller, so one
 * presenter serves any item type.
 */
package com.qy.kktv.miaokan.ui.widget;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.HorizontalGridView;

import com.qy.kktv.R;

/**
 * One line of text per item, for the panel's lists. A focused item and a selected (activated)
 * item each have their own look.
 */
public class TextItemPresenter extends Presenter {
    /**
     * Called on every bind; views are recycled, so anything the binder leaves unset keeps the
     * previous item's value.
     */
    private final Binder binder;

    public TextItemPresenter(Binder binder) {
        this.binder = binder;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        int padding = parent.getResources().getDimensionPixelSize(R.dimen.item_padding);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setSingleLine(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getResources().getDimension(R.dimen.item_text));
        view.setTextColor(parent.getResources().getColorStateList(R.color.selector_item_text));
        view.setBackgroundResource(R.drawable.selector_item_bg);
        view.setFocusable(true);
        // In a horizontal grid each item is as wide as its text; in any other parent it spans the
        // full width.
        boolean row = parent instanceof HorizontalGridView;
        view.setLayoutParams(new ViewGroup.LayoutParams(row ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        binder.bind((TextView) holder.view, item);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder holder) {
    }

    public interface Binder {
        void bind(TextView view, Object item);
    }
}
