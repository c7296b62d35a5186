package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.VerticalGridView;

/** Layout class of the panel's group column. */
public class CompatVerticalGridView extends VerticalGridView {
    public CompatVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
