package com.qy.kktv.miaokan.ui.special;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A tab of the special page: bold while selected, raised while focused. */
public class SpecialTabView extends TextView {
    public SpecialTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(boolean focused, boolean selected) {
        getPaint().setFakeBoldText(selected);
        setScaleX(focused ? 1.1f : 1f);
        setScaleY(focused ? 1.1f : 1f);
        invalidate();
    }
}
