/*
 * Scales design sizes made for a 1920 by 1080 screen to the current display, taking the ratios
 * from the longer and shorter screen sides so that either orientation gives the same result. The
 * scale methods round to whole pixels, and scaleView walks a view tree applying them in place to
 * layout sizes, margins, paddings and text sizes. The ratios are read from the application
 * context's display metrics on every call.
 */
package com.starry.uicompat.scale;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ui.base.AppContextHolder;

/**
 * Converts design units (a 1920 x 1080 screen) to pixels of the current screen. Layouts drawn in
 * design units ("px" in the XML) are scaled in place by scaleView.
 */
public class ScaleSizeUtil {
    private static final float DESIGN_WIDTH = 1920f;
    private static final float DESIGN_HEIGHT = 1080f;
    private static ScaleSizeUtil instance;

    public static ScaleSizeUtil getInstance() {
        if (instance == null) {
            instance = new ScaleSizeUtil();
        }
        return instance;
    }

    private float widthRatio() {
        DisplayMetrics dm = AppContextHolder.appContext.getResources().getDisplayMetrics();
        // Longer side over 1920, e.g. a 1280 x 720 screen gives 0.667, so scaleWidth(300) is 200.
        return Math.max(dm.widthPixels, dm.heightPixels) / DESIGN_WIDTH;
    }

    private float heightRatio() {
        DisplayMetrics dm = AppContextHolder.appContext.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_HEIGHT;
    }

    public int scaleWidth(int size) {
        return Math.round(size * widthRatio());
    }

    public int scaleHeight(int size) {
        return Math.round(size * heightRatio());
    }

    public int scaleTextSize(float size) {
        // The smaller ratio keeps text from outgrowing either side; on 1920 x 1200 the ratios are
        // 1.0 and 1.11, so text scales by 1.0.
        return Math.round(size * Math.min(widthRatio(), heightRatio()));
    }

    public int scaleTextSize(int size) {
        return scaleTextSize((float) size);
    }

    /** Scales sizes, margins, paddings and text sizes of the view and all its children. */
    public void scaleView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            // Only explicit sizes are scaled; match-parent and wrap-content (both negative) and 0
            // stay as they are.
            if (lp.width > 0) lp.width = scaleWidth(lp.width);
            if (lp.height > 0) lp.height = scaleHeight(lp.height);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lp;
                mp.setMargins(scaleWidth(mp.leftMargin), scaleHeight(mp.topMargin), scaleWidth(mp.rightMargin), scaleHeight(mp.bottomMargin));
            }
            view.setLayoutParams(lp);
        }
        // Sizes, paddings and margins are scaled in place, so scaling the same view twice scales
        // them twice; each tree should go through once.
        view.setPadding(scaleWidth(view.getPaddingLeft()), scaleHeight(view.getPaddingTop()),
                scaleWidth(view.getPaddingRight()), scaleHeight(view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize is already in pixels, so the result is set in pixels too.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleTextSize(textView.getTextSize()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleView(group.getChildAt(i));
            }
        }
    }

    public void scaleViewNew(View view) {
        scaleView(view);
    }
}
