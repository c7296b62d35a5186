/*
 * Renders the title column of the TV menu as a Leanback list and keeps exactly one title styled as
 * highlighted. Binding highlights the row whose index equals selectedPosition and remembers its
 * holder in currentViewHolder. updateItemSelection moves both to the newly focused row.
 * resetCurrentItem restyles that remembered row, so a bind or focus event must have set
 * currentViewHolder before it runs.
 */
package app.tv.menu;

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

public class TitleMenuPresenter extends BasePresenter {
    public final int crumbColor, whiteColor, textColor;
    public Context context;
    public TitleViewHolder currentViewHolder;
    /**
     * Loaded Drawable objects shared by every row, unlike the resource ids used by the content
     * presenter.
     */
    public Drawable focusBackground, normalBackground;
    /**
     * Index of the highlighted title; starting at 0 makes the first row highlighted on the first
     * bind.
     */
    public int selectedPosition = 0;

    @SuppressLint("UseCompatLoadingForDrawables")
    public TitleMenuPresenter(Context context) {
        this.context = context;
        this.crumbColor = this.context.getResources().getColor(R.color.color_crumb);
        this.focusBackground = this.context.getResources().getDrawable(R.drawable.bg_item_kklive_menu_title);
        this.whiteColor = this.context.getResources().getColor(R.color.white);
        this.normalBackground = this.context.getResources().getDrawable(R.drawable.bg_item_kklive_menu_title_nor);
        this.textColor = this.context.getResources().getColor(R.color.color_txt);
    }

    @Override
    public Presenter createItemPresenter() {
        return new TitleItemPresenter();
    }

    public class TitleItemPresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_kklive_menu_titile, parent, false);
            ScaleSizeUtil.getInstance().scaleView(view);
            return new TitleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            if (viewHolder instanceof TitleViewHolder && item instanceof MenuTitleItem) {
                MenuTitleItem menuItem = (MenuTitleItem) item;
                TitleViewHolder holder = (TitleViewHolder) viewHolder;
                holder.getTitleView().setText(menuItem.getTitle());
                int position = indexOf(item);
                // Recycled rows are restyled by position on every bind. After focusing row 3 and
                // scrolling away, binding row 3 again highlights it and makes it currentViewHolder
                // once more.
                if (position == selectedPosition) {
                    currentViewHolder = holder;
                    highlightItem(holder, position);
                } else {
                    unhighlightItem(holder, position);
                }
            }
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
        }
    }

    public void updateItemSelection(Presenter.ViewHolder viewHolder, boolean hasFocus, int pos) {
        if (viewHolder instanceof TitleViewHolder) {
            TitleViewHolder holder = (TitleViewHolder) viewHolder;
            if (hasFocus) {
                currentViewHolder = holder;
                highlightItem(holder, pos);
                selectedPosition = pos;
            } else {
                // Losing focus clears the style but leaves selectedPosition unchanged, so a later
                // rebind of this row highlights it again.
                unhighlightItem(holder, pos);
            }
            holder.getRootView().setSelected(hasFocus);
        }
    }

    public void highlightItem(TitleViewHolder vh, int position) {
        vh.getRootView().setBackground(focusBackground);
        vh.getTitleView().setTextColor(crumbColor);
    }

    public void unhighlightItem(TitleViewHolder vh, int position) {
        vh.getRootView().setBackground(normalBackground);
        vh.getTitleView().setTextColor(whiteColor);
    }

    public static class TitleViewHolder extends Presenter.ViewHolder {
        public View rootView;
        public TextView titleView;

        public TitleViewHolder(View parent) {
            super(parent);
            rootView = parent.findViewById(R.id.audio_menu_root);
            titleView = parent.findViewById(R.id.audio_menu_tv);
        }

        public View getRootView() {
            return rootView;
        }

        public TextView getTitleView() {
            return titleView;
        }
    }

    /**
     * Marks the remembered title as chosen but unfocused, with the normal background and
     * textColor; currentViewHolder is null until a bind or focus event sets it.
     */
    public void resetCurrentItem() {
        currentViewHolder.getRootView().setBackground(normalBackground);
        currentViewHolder.getTitleView().setTextColor(textColor);
    }
}
