/*
 * A black frame with one SurfaceView filling it; getPlayerView hands that surface out so the video
 * can be drawn on it.
 */
package com.qy.kktv.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/** The video area: a SurfaceView centred in a black frame. */
public class KkLiveView extends FrameLayout {
    private final SurfaceView surfaceView;

    public KkLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The opaque black shows around the picture wherever the video does not cover the surface.
        setBackgroundColor(0xFF000000);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public SurfaceView getPlayerView() {
        return surfaceView;
    }
}
