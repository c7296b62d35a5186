/*
 * Feeds a RecyclerView from an item list and draws each item through a leanback Presenter, which
 * the subclass supplies lazily through createItemPresenter. Every item view gets focus, click,
 * long-click and key listeners. Each listener reads the holder's current adapter position and
 * passes it, with the item at that position, to the registered callback. Keys go to the
 * ItemKeyListener first. If that listener does not consume them, D-pad presses at the list's edge
 * go to the OverStepListener. The RecyclerView captured on attach is shared by setItems, refresh,
 * findViewHolder, isEdge and onBindViewHolder.
 */
package app.adapter;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.listener.ItemKeyListener;
import app.base.listener.ChannelFocusListener;
import app.base.listener.ItemClickListener;
import app.base.listener.OverStepListener;

/**
 * List adapter that draws each item with a leanback Presenter and reports focus, click, raw keys
 * and moves past the list's edge.
 */
public abstract class BasePresenter extends RecyclerView.Adapter<BasePresenter.Holder> {
    /**
     * The adapter's own list. setItems replaces its contents, and getItem and getItemCount read
     * it.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Created on the first onCreateViewHolder and then reused for every create, bind and unbind.
     */
    private Presenter itemPresenter;
    /**
     * Null until onAttachedToRecyclerView runs. Until then, setItems skips its focus step, and
     * refresh notifies at once.
     */
    private RecyclerView recyclerView;
    private ChannelFocusListener focusListener;
    private ItemClickListener clickListener;
    private OverStepListener overStepListener;
    private ItemKeyListener itemKeyListener;
    private ItemClickListener longClickListener;

    /** Item views are kept by position when the items change, so a focused view that stays keeps the focus. */
    protected BasePresenter() {
        // Because getItemId returns the position, ids are stable by position, not by item: after
        // setItems, position 3 keeps id 3 even when a different item lands there.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Called at most once, lazily, from onCreateViewHolder.
     */
    public abstract Presenter createItemPresenter();

    /**
     * Replaces the items. When the focused item is past the end of the new list, the focus first
     * moves to an item that stays, so that the window does not hand it elsewhere when the item goes.
     */
    public void setItems(List<?> list) {
        // getFocusedChild gives the direct child of the RecyclerView, that is, the item view
        // itself.
        View focused = recyclerView == null ? null : recyclerView.getFocusedChild();
        int size = list == null ? 0 : list.size();
        // Example: the focus is on position 7 and the new list has 5 items. The visible children
        // with positions 0 to 4 are searched, and the highest of them, say 4, takes the focus
        // before the list changes. When the new list is empty, this step is skipped.
        if (focused != null && size > 0 && recyclerView.getChildAdapterPosition(focused) >= size) {
            View keep = null;
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                int position = recyclerView.getChildAdapterPosition(child);
                // Children pending removal report NO_POSITION (-1) and are excluded. Among the
                // rest, the one with the highest position that is still valid wins.
                if (position >= 0 && position < size && (keep == null || position > recyclerView.getChildAdapterPosition(keep))) {
                    keep = child;
                }
            }
            if (keep != null) {
                keep.requestFocus();
            }
        }
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Redraws every item; during a layout pass, once the pass has ended. */
    public void refresh() {
        // RecyclerView rejects change notifications while it computes a layout, so the
        // notification is posted to run after the pass.
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            recyclerView.post(this::notifyDataSetChanged);
        } else {
            notifyDataSetChanged();
        }
    }

    public Object getItem(int position) {
        // Returns null for out-of-range positions instead of throwing, so a stale position from a
        // callback does no harm.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public int indexOf(Object item) {
        return items.indexOf(item);
    }

    public Presenter.ViewHolder findViewHolder(int position) {
        // Also returns null when no holder is laid out for the position, for example when that
        // item is scrolled out of view.
        if (recyclerView == null || position < 0) {
            return null;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        return holder instanceof Holder ? ((Holder) holder).presenterHolder : null;
    }

    public void setOnItemViewFocusedListener(ChannelFocusListener listener) {
        focusListener = listener;
    }

    public void setOnItemViewClickedListener(ItemClickListener listener) {
        clickListener = listener;
    }

    public void setOverStepListener(OverStepListener listener) {
        overStepListener = listener;
    }

    /** OK held down on an item. */
    public void setOnItemViewLongClickedListener(ItemClickListener listener) {
        longClickListener = listener;
    }

    public void setItemKeyListener(ItemKeyListener listener) {
        itemKeyListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView view) {
        recyclerView = view;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (itemPresenter == null) {
            itemPresenter = createItemPresenter();
        }
        Holder holder = new Holder(itemPresenter.onCreateViewHolder(parent));
        View view = holder.itemView;
        // Each item must be focusable for the D-pad to land on it and for the focus listener to
        // fire.
        view.setFocusable(true);
        view.setOnFocusChangeListener((v, hasFocus) -> {
            // The position is read when the event happens, not captured at creation, because one
            // holder is rebound to many positions. NO_POSITION, which appears while an update is
            // pending, suppresses the callback.
            int position = holder.getAdapterPosition();
            if (focusListener != null && position != RecyclerView.NO_POSITION) {
                focusListener.onItemFocusChanged(v, holder.presenterHolder, getItem(position), position, hasFocus);
            }
        });
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(v, position, holder.presenterHolder, getItem(position));
            }
        });
        view.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            // Returning false leaves the long press unconsumed, so the view's default handling
            // still applies.
            if (longClickListener == null || position == RecyclerView.NO_POSITION) {
                return false;
            }
            longClickListener.onItemClick(v, position, holder.presenterHolder, getItem(position));
            return true;
        });
        view.setOnKeyListener((v, keyCode, event) -> onItemKey(holder, v, keyCode, event));
        return holder;
    }

    /**
     * The ItemKeyListener sees both down and up events of every key. The edge check runs only for
     * ACTION_DOWN of the four D-pad directions. Returning false lets normal focus search move
     * within the list.
     */
    private boolean onItemKey(Holder holder, View view, int keyCode, KeyEvent event) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        if (itemKeyListener != null
                && itemKeyListener.onItemKey(view, position, event, keyCode, holder.presenterHolder, getItem(position))) {
            return true;
        }
        if (overStepListener == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        int direction = directionOf(keyCode);
        if (direction < 0 || !isEdge(position, direction)) {
            return false;
        }
        return overStepListener.onKeyNavigate(view, holder.presenterHolder, direction);
    }

    /**
     * The numbers match the OverStepListener convention: 0 left, 1 up, 2 right, 3 down.
     */
    private static int directionOf(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return 0;
            case KeyEvent.KEYCODE_DPAD_UP:
                return 1;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return 2;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return 3;
            default:
                return -1;
        }
    }

    /** A single-row or single-column list: moves across it always leave it, moves along it only at its ends. */
    private boolean isEdge(int position, int direction) {
        // Any RecyclerView other than HorizontalGridView, VerticalGridView included, counts as
        // vertical. Example: in a HorizontalGridView of 10 items, up (1) is always an edge, while
        // right (2) is an edge only at position 9, because 9 == 10 - 1.
        boolean horizontal = recyclerView instanceof HorizontalGridView;
        boolean across = horizontal ? direction == 1 || direction == 3 : direction == 0 || direction == 2;
        if (across) {
            return true;
        }
        boolean backward = direction == 0 || direction == 1;
        return backward ? position == 0 : position == getItemCount() - 1;
    }

    /** A grid that took the focus itself before its items were laid out hands it to its selected item. */
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        itemPresenter.onBindViewHolder(holder.presenterHolder, getItem(position));
        // This runs only when the grid itself, not a child, holds the focus and the item being
        // bound is the grid's selected position.
        if (recyclerView instanceof BaseGridView && recyclerView.isFocused()
                && position == ((BaseGridView) recyclerView).getSelectedPosition()) {
            // The check is repeated after the post because focus or selection may change before it
            // runs.
            holder.itemView.post(() -> {
                if (recyclerView.isFocused() && holder.getAdapterPosition() == ((BaseGridView) recyclerView).getSelectedPosition()) {
                    holder.itemView.requestFocus();
                }
            });
        }
    }

    @Override
    public void onViewRecycled(@NonNull Holder holder) {
        // Lets the Presenter release what it bound before the holder is reused for another item.
        itemPresenter.onUnbindViewHolder(holder.presenterHolder);
    }

    /**
     * Wraps the Presenter's view holder, so the RecyclerView holder and the Presenter holder share
     * one itemView.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public final Presenter.ViewHolder presenterHolder;

        Holder(Presenter.ViewHolder presenterHolder) {
            super(presenterHolder.view);
            this.presenterHolder = presenterHolder;
        }
    }
}
