/*
 * A LinearLayout subclass whose one constructor passes context and attributes through, adding no
 * behaviour.
 */
package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Layout class of the programme panel. */
public class CarveLineLinearLayout extends LinearLayout {
    public CarveLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
