package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Layout class of the region picker's frame. */
public class CarveLineLFrameLayout extends FrameLayout {
    public CarveLineLFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
