package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Root view of the VIP animation binding. */
public class VipAnimationView extends View {
    public VipAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
