/*
 * Draws the row of text tabs on the special page and restyles them as focus and selection change.
 * TabPresenter inflates and scales each tab view and sets its label from the item. updateSelection
 * walks every position in the row and calls applyTabStyle, which picks text color, background and
 * view state. The owner must call updateSelection whenever focus or the selected index changes,
 * because binding alone sets no style.
 */
package app.tv.main.ui.page.special.presenter;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.qy.kktv.R;
import com.qy.kktv.miaokan.ui.special.SpecialTabView;
import com.starry.uicompat.scale.ScaleSizeUtil;

import app.adapter.BasePresenter;

public class SpecialTabRowPresenter extends BasePresenter {
    @Override
    public Presenter createItemPresenter() {
        return new TabPresenter();
    }

    /**
     * A tab counts as focused only when it is the selected one and the row holds focus. With
     * selectedPosition 2 and focus on the row, tab 2 is focused and the rest are plain. Positions
     * whose holder is not a TabViewHolder are skipped.
     */
    public void updateSelection(boolean isTabRowViewHasFocus,int selectedPosition) {
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            Presenter.ViewHolder viewHolder = findViewHolder(i);
            if (viewHolder instanceof TabViewHolder) {
                TabViewHolder tabViewHolder = (TabViewHolder) viewHolder;
                boolean tabSelected = selectedPosition == i;
                boolean tabFocused = isTabRowViewHasFocus && tabSelected;
                applyTabStyle(tabViewHolder, tabFocused, tabSelected);
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public static void applyTabStyle(TabViewHolder holder, boolean focused, boolean selected) {
        if(holder == null){
            return;
        }
        Resources resources = holder.tabView.getContext().getResources();
        Drawable selectBg = resources.getDrawable(R.drawable.bg_special_2btn_select_bg);
        Drawable defaultBg = resources.getDrawable(R.drawable.bg_special_2btn_default_bg);
        Drawable focusBg = resources.getDrawable(R.drawable.bg_special_2btn_focus_bg);
        int colorId = R.color.white;
        if (focused) {
            colorId = R.color.white;
        } else if (selected) {
            colorId = R.color.black_100;
        } else {
            colorId = R.color.white_80;
        }

        holder.tabView.setTextColor(resources.getColor(colorId));
        Drawable drawable = defaultBg;
        if (focused) {
            drawable = focusBg;
        } else if (selected) {
            drawable = selectBg;
        }
        holder.tabView.setBackground(drawable);
        // Passes the same two flags on to SpecialTabView so it can keep its own state in step with
        // the colors above.
        holder.tabView.setState(focused, selected);
    }

    public static class TabPresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_specialchild_tab, parent, false);
            ScaleSizeUtil.getInstance().scaleViewNew(view);
            return new TabViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, Object item) {
            if (!(holder instanceof TabViewHolder)) {
                return;
            }
            TabViewHolder tabViewHolder = (TabViewHolder) holder;
            // Uses toString on the item, so any object type works as a label. The text size is
            // scaled from a base of 30 and applied in raw pixels, so the scaling is not applied
            // twice.
            tabViewHolder.tabView.setText(item.toString());
            tabViewHolder.tabView
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleSizeUtil.getInstance().scaleTextSize(30));
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }

    public static class TabViewHolder extends Presenter.ViewHolder {
        public SpecialTabView tabView;

        public TabViewHolder(View view) {
            super(view);
            tabView = view.findViewById(R.id.item_specialchild_tabtv);
        }
    }
}
