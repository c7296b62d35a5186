/*
 * A frame holding one vertical leanback grid, built in code and exposed as a public field so
 * callers can set its adapter and read its selection.
 */
package com.qy.kktv.home.channel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.leanback.widget.VerticalGridView;

/** The home-version side menu: its category column. */
public class TypeView extends FrameLayout {
    public final VerticalGridView categoryGrid;

    public TypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        categoryGrid = new VerticalGridView(context);
        addView(categoryGrid);
    }
}
