/*
 * Callback pair for an action view reporting that it collapsed or expanded.
 */
package unnamed;

/**
 * ActionView 展开与折叠的回调
 */
public interface ActionViewListener {
    public void onActionViewCollapsed();
    public void onActionViewExpanded();
}
