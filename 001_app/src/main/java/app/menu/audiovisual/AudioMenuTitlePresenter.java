/*
 * Builds and restyles the title column of the audiovisual menu: TitleItemPresenter inflates and
 * binds rows, and updateFocus restyles them as focus moves. The position and holder of the focused
 * row are kept in selectedPosition and selectedHolder. A later bind of that position gets the
 * focused look again, and applySelectedStyle marks the remembered row with its tag icon and
 * selected colour.
 */
package app.menu.audiovisual;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.qy.kktv.R;
import com.starry.uicompat.scale.ScaleSizeUtil;

import app.adapter.BasePresenter;
import app.util.FocusScaleAnimator;
import app.menu.data.model.MenuTitleItem;

public class AudioMenuTitlePresenter extends BasePresenter {
    /**
     * Unlike the content presenter, both backgrounds are loaded once as Drawable objects and the
     * same instances are set on every row.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public AudioMenuTitlePresenter(Context context) {
        this.context = context;
        this.focusedTextColor = context.getResources().getColor(R.color.white);
        this.focusedBackground = context.getResources().getDrawable(R.drawable.bg_item_audiovisual_menu_title);
        this.unfocusedTextColor = context.getResources().getColor(R.color.white);
        this.unfocusedBackground = context.getResources().getDrawable(R.drawable.bg_item_audiovisual_menu_title_nor);
        this.selectedTextColor = context.getResources().getColor(R.color.color_txt);
    }

    public Context context;

    public final int focusedTextColor;
    public Drawable focusedBackground;

    public final int unfocusedTextColor;
    public Drawable unfocusedBackground;

    public final int selectedTextColor;

    /**
     * Starts at 0, so the row at index 0 is bound with the focused look before any focus event.
     */
    public int selectedPosition = 0;

    /**
     * Holder of the last focused row, or of the row last bound at selectedPosition; it stays null
     * until one of those happens, and applySelectedStyle dereferences it.
     */
    public TitleViewHolder selectedHolder;

    @Override
    public Presenter createItemPresenter() {
        return new TitleItemPresenter();
    }

    /**
     * 重置字体颜色和背景
     */
    public void applyUnfocusedStyle(TitleViewHolder viewHolder, int position) {
        // Both the focused and the unfocused style hide the tag icon; only applySelectedStyle
        // shows it.
        viewHolder.getRootView().setBackground(unfocusedBackground);
        viewHolder.getTitleView().setTextColor(unfocusedTextColor);
        viewHolder.getTagView().setVisibility(View.GONE);

    }

    /**
     * 设置焦点背景和字体颜色
     */
    public void applyFocusedStyle(TitleViewHolder viewHolder, int position) {
        viewHolder.getTagView().setVisibility(View.GONE);
        viewHolder.getRootView().setBackground(focusedBackground);
        viewHolder.getTitleView().setTextColor(focusedTextColor);
    }

    /**
     * 选择时更新背景颜色
     */
    public void applySelectedStyle() {
        // Keeps the unfocused background but shows the tag and the selected text colour on the
        // remembered holder.
        selectedHolder.getRootView().setBackground(unfocusedBackground);
        selectedHolder.getTagView().setVisibility(View.VISIBLE);
        selectedHolder.getTitleView().setTextColor(selectedTextColor);
    }

    /**
     * Gaining focus records the position and holder before styling, so selectedPosition follows
     * the last focused title, and losing focus does not clear it. For one device model, matched
     * through Build.MODEL, the scale animation is skipped, while setSelected runs on every model.
     */
    public void updateFocus(Presenter.ViewHolder viewHolder, boolean b, int position) {
        if (viewHolder instanceof TitleViewHolder) {
            TitleViewHolder holder = (TitleViewHolder) viewHolder;
            if (b) {
                selectedPosition = position;
                selectedHolder =holder;
                applyFocusedStyle(holder, position);
            } else {
                applyUnfocusedStyle(holder, position);
            }
            if (!Build.MODEL.equals("MagicBox1s_Pro")) {
                FocusScaleAnimator.animateFocus(holder.getRootView(), b, 1.16f, 1.05f, 80, 80);
            }
            holder.getRootView().setSelected(b);
        }
    }

    /**
     * Holds the views of item_audiovisual_menu_titile: the row root, its title text and the tag
     * icon.
     */
    public static class TitleViewHolder extends Presenter.ViewHolder {
        public View rootView;
        public TextView titleView;
        public ImageView tagView;

        public TitleViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.audio_menu_root);
            titleView = view.findViewById(R.id.audio_menu_tv);
            tagView = view.findViewById(R.id.audio_menu_tag);
        }

        public TextView getTitleView() {
            return titleView;
        }

        public View getRootView() {
            return rootView;
        }

        public ImageView getTagView() {
            return tagView;
        }
    }

    public class TitleItemPresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {

            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audiovisual_menu_titile, parent, false);
            ScaleSizeUtil.getInstance().scaleView(rootView);
            return new TitleViewHolder(rootView);
        }

        /**
         * Binding compares indexOf(item) with selectedPosition. On a match it also updates
         * selectedHolder, so after a rebind it points at the view that now shows that position.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, Object item) {
            if (holder instanceof TitleViewHolder && item instanceof MenuTitleItem) {
                MenuTitleItem menuTitleItem = (MenuTitleItem) item;
                TitleViewHolder viewHolder = (TitleViewHolder) holder;
                viewHolder.getTitleView().setText(menuTitleItem.getTitle());
                int position = indexOf(item);
                if (position == selectedPosition) {
                    selectedHolder=viewHolder;
                    applyFocusedStyle(viewHolder, position);
                } else {
                    applyUnfocusedStyle(viewHolder, position);
                }
            }
        }

        /**
         * Nothing is released; the next bind sets the title text and a full focused or unfocused
         * style.
         */
        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }
}
