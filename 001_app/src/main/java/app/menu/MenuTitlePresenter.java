/*
 * Draws the menu titles and keeps track of which one is selected. The dialog's focus listener
 * calls updateSelection, which stores the focused holder and position and applies the selected
 * look; onBindViewHolder applies the same look again when rows rebind, by comparing each item's
 * index with selectedPosition. clearSelection dims the stored row when focus moves to the option
 * grid. Colors and drawables are loaded once in the constructor and shared by all rows.
 */
package app.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.qy.kktv.R;
import com.starry.uicompat.scale.ScaleSizeUtil;

import app.adapter.BasePresenter;
import app.menu.data.model.MenuTitleItem;

// Presents the menu titles and highlights the selected one
public class MenuTitlePresenter extends BasePresenter {
    /**
     * Holder last highlighted; cleared in onBindViewHolder when a recycled holder is bound to
     * another row, so a stale holder is not dimmed later.
     */
    public TitleViewHolder selectedHolder;
    /**
     * Starts at 0, so the first title looks selected when it is first bound.
     */
    public int selectedPosition = 0;
    public Context context;
    public final int defaultTextColor;
    public final int selectedTextColor;
    public final int dimTextColor;
    public Drawable normalBackground;
    public Drawable selectedBackground;

    @SuppressLint("UseCompatLoadingForDrawables")
    public MenuTitlePresenter(Context context) {
        this.context = context;
        selectedTextColor = context.getResources().getColor(R.color.color_crumb);
        selectedBackground = this.context.getResources().getDrawable(R.drawable.bg_item_miaokan_menu_title);

        defaultTextColor = this.context.getResources().getColor(R.color.white);
        normalBackground = this.context.getResources().getDrawable(R.drawable.bg_item_miaokan_menu_title_nor);

        dimTextColor = this.context.getResources().getColor(R.color.color_txt);
    }

    @Override
    public Presenter createItemPresenter() {
        return new TitleItemPresenter();
    }

    /**
     * Dims the last selected title rather than restoring its normal look, so it remains
     * distinguishable while focus is elsewhere. Does nothing while the selected title is not bound.
     */
    public void clearSelection() {
        if (selectedHolder == null) {
            return;
        }
        View back = TitleViewHolder.getRootView(selectedHolder);
        back.setBackground(normalBackground);
        TextView title = TitleViewHolder.getTitleView(selectedHolder);
        title.setTextColor(dimTextColor);
    }

    public void highlight(TitleViewHolder holder, int position) {
        View back = TitleViewHolder.getRootView(holder);
        back.setBackground(selectedBackground);
        TextView title = TitleViewHolder.getTitleView(holder);
        title.setTextColor(selectedTextColor);
    }

    public void unhighlight(TitleViewHolder holder, int position) {
        View back = TitleViewHolder.getRootView(holder);
        back.setBackground(normalBackground);
        TextView title = TitleViewHolder.getTitleView(holder);
        title.setTextColor(defaultTextColor);
    }

    /**
     * Holders of other types are ignored. On focus loss only the look is reset, and selectedHolder
     * and selectedPosition keep the last focused row; the root's selected state always follows
     * focus.
     */
    public void updateSelection(Presenter.ViewHolder viewHolder, boolean hasFocus, int position) {
        if (viewHolder instanceof TitleViewHolder) {
            TitleViewHolder holder = (TitleViewHolder) viewHolder;
            if (hasFocus) {
                selectedPosition = position;
                selectedHolder = holder;
                highlight(holder, position);
            } else {
                unhighlight(holder, position);
            }
            View root = TitleViewHolder.getRootView(holder);
            root.setSelected(hasFocus);
        }
    }

    public class TitleItemPresenter extends Presenter {
        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kklive_menu_titile, parent, false);
            // Each inflated row is scaled to the screen once, when its holder is created.
            ScaleSizeUtil.getInstance().scaleView(itemView);
            return new TitleViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
            if (viewHolder instanceof TitleViewHolder && item instanceof MenuTitleItem) {
                MenuTitleItem title = (MenuTitleItem) item;
                TitleViewHolder holder = (TitleViewHolder) viewHolder;
                TextView titleView = TitleViewHolder.getTitleView(holder);
                titleView.setText(title.getTitle());

                // The row's look comes from the item's index in the presenter's items, not from
                // the holder, so a reused holder gets the right look on every bind.
                int index = indexOf(item);
                if (index == selectedPosition) {
                    selectedHolder = holder;
                    highlight(holder, index);
                } else {
                    if (holder == selectedHolder) {
                        selectedHolder = null;
                    }
                    unhighlight(holder, index);
                }
            }
        }

        @Override
        public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        }
    }

    /**
     * Caches the root and title views found in the row layout; the static getters read these
     * cached fields.
     */
    public static class TitleViewHolder extends Presenter.ViewHolder {
        public View rootView;
        public TextView titleView;

        public TitleViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.audio_menu_root);
            titleView = view.findViewById(R.id.audio_menu_tv);
        }

        public static TextView getTitleView(TitleViewHolder holder) {
            return holder.titleView;
        }

        public static View getRootView(TitleViewHolder holder) {
            return holder.rootView;
        }

    }
}
