/*
 * Redeclares the NestedScrollingParent callbacks and adds an overload of five of them with a
 * trailing int type argument. Because none has a body, an implementing view must supply both forms
 * of each.
 */
package unnamed;

import android.view.View;

import androidx.core.view.NestedScrollingParent;

/**
 * 嵌套滑动回调接口
 */
public interface NestedScrollCallbacks extends NestedScrollingParent {
    @Override
    public int getNestedScrollAxes();

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed);

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY);

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed);

    /**
     * Same as the four-argument form plus the type of the scroll input; consumed receives the
     * parts of dx and dy the parent takes.
     */
    public void onNestedPreScroll(
            View target, int dx, int dy, int[] consumed, int type);

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed);

    public void onNestedScroll(
            View target,
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed,
            int type);

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes);

    public void onNestedScrollAccepted(
            View child, View target, int axes, int type);

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes);

    /**
     * Returning true accepts the nested scroll for this type, after which the parent receives the
     * other callbacks.
     */
    public boolean onStartNestedScroll(
            View child, View target, int axes, int type);

    @Override
    public void onStopNestedScroll(View target);

    public void onStopNestedScroll(View target, int type);
}
