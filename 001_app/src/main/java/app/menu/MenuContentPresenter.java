/*
 * Renders the rows of a Leanback option menu (proportion, region, definition, collect, other,
 * update and decode items) and restyles each row as focus and selection change. The inner
 * ItemPresenter inflates and binds each row, and it records the index of a row whose item reports
 * itself selected in selectedPosition. updateItemFocus sends focus changes to bindDefinitionState
 * for definition items and to applySelectedState or applyUnselectedState for the rest. selectItem
 * moves the check mark by resetting the row found through findViewHolder for the old
 * selectedPosition. Both the outer presenter and the inner item presenter read and write
 * selectedPosition and lastFocusPosition.
 */
package app.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.qy.kktv.R;
import com.starry.uicompat.scale.ScaleSizeUtil;

import app.adapter.BasePresenter;
import app.helper.DebugConfig;
import app.util.GradientTextUtil;
import app.util.FeatureConfig;
import app.menu.data.model.MenuContentItem;
import app.menu.data.model.MenuItemType;
import core.image.ImageResUtil;

public class MenuContentPresenter extends BasePresenter {
    /**
     * Colors resolved to ARGB values once in the constructor, so they are fixed for the life of
     * this presenter.
     */
    public final int focusTextColor, normalTextColor, highlightTextColor;
    /**
     * Background drawable resource ids, applied with setBackgroundResource rather than held as
     * drawables.
     */
    public int focusBackground, normalBackground;
    /**
     * Check-mark icon resource ids; the VIP pair is only chosen inside bindDefinitionState, for
     * VIP definition rows.
     */
    public int focusIcon, normalIcon, vipIcon, vipFocusIcon;
    //记录上次获得焦点的位置
    public int lastFocusPosition = 0;
    //当前选中项的位置，-1表示没有选中项
    public int selectedPosition = -1;
    public Context context;

    @SuppressLint("UseCompatLoadingForDrawables")
    public MenuContentPresenter(Context context) {
        super();
        this.context = context;
        // Resources.getColor(int) is called without a theme, so these values come from the
        // resources as they are at construction.
        this.focusTextColor = context.getResources().getColor(R.color.color_crumb);
        this.focusBackground = R.drawable.bg_item_kklive_menu_content;
        this.normalTextColor = context.getResources().getColor(R.color.white);
        this.normalBackground = R.drawable.bg_item_kklive_menu_content_nor;
        this.highlightTextColor = context.getResources().getColor(R.color.color_txt);
        this.focusIcon = R.drawable.ic_maincontent_detail_focus;
        this.normalIcon = R.drawable.ic_maincontent_detail_detail;
        this.vipIcon = R.drawable.ic_maincontent_detail_vipselect;
        this.vipFocusIcon = R.drawable.ic_maincontent_detail_vipfocus;
    }

    @Override
    public Presenter createItemPresenter() {
        // ItemPresenter is a non-static inner class, so its binds write selectedPosition on this
        // outer instance.
        return new ItemPresenter();
    }

    /**
     * Always applies the focused background and text color. The icon switches to focusIcon only
     * for the remembered selected row. For example, with selectedPosition 3, focusing row 3 swaps
     * the icon but focusing row 5 leaves it untouched.
     */
    public void applySelectedState(ItemViewHolder viewHolder, int position) {
        getRootView(viewHolder).setBackgroundResource(focusBackground);
        getTitleView(viewHolder).setTextColor(focusTextColor);
        if (selectedPosition == position) {
            ImageResUtil.setImageRes(getIconView(viewHolder), focusIcon);
        }
        // When no selection is recorded (TYPE_other binds reset it to -1), the icon's own
        // visibility decides whether the row is marked.
        if (selectedPosition == -1 && getIconView(viewHolder).getVisibility() == View.VISIBLE) {
            ImageResUtil.setImageRes(getIconView(viewHolder), focusIcon);
        }
    }

    /**
     * The text color is first set to normal and then overridden, so the marked row keeps the
     * normal icon and the highlight color after focus leaves it.
     */
    public void applyUnselectedState(ItemViewHolder viewHolder, int position) {
        getRootView(viewHolder).setBackgroundResource(normalBackground);
        getTitleView(viewHolder).setTextColor(normalTextColor);
        if (selectedPosition == position) {
            ImageResUtil.setImageRes(getIconView(viewHolder), normalIcon);
            getTitleView(viewHolder).setTextColor(highlightTextColor);
        }
        if (selectedPosition == -1 && getIconView(viewHolder).getVisibility() == View.VISIBLE) {
            ImageResUtil.setImageRes(getIconView(viewHolder), normalIcon);
            getTitleView(viewHolder).setTextColor(highlightTextColor);
        }
    }

    /**
     * 清晰度处理VIP
     *
     * @return true代表处理了
     */
    public final boolean bindDefinitionState(ItemViewHolder viewHolder, boolean hasFocus, MenuContentItem item) {
        // Returning false tells updateItemFocus to fall back to the generic focus styling.
        if (viewHolder == null || item == null || item.getType() != MenuItemType.TYPE_definition) {
            return false;
        }
        // VIP styling needs both a vip level of exactly 2 and the feature flag; any other level is
        // drawn as an ordinary definition.
        boolean isVip = item.getVipLevel() == 2 && FeatureConfig.getInstance().vipEnabled;
        int focusBg = isVip ? R.drawable.selector_item_menu_vipfocus : focusBackground;
        // Only the focused background differs for VIP; unfocused rows share normalBackground.
        int background = hasFocus ? focusBg : normalBackground;
        getRootView(viewHolder).setBackgroundResource(background);
        // Selected state follows focus so that selector drawables such as the VIP focus background
        // show their focused state.
        getRootView(viewHolder).setSelected(hasFocus);
        Resources resources = getTitleView(viewHolder).getContext().getResources();
        if (isVip) {
            // The VIP tag swaps its text color and background with focus, and it is hidden
            // outright for non-VIP items because holders are reused.
            getVipTagView(viewHolder).setTextColor(resources.getColor(hasFocus ? R.color.color_item_vipstart : R.color.color_viptxt_focus));
            getVipTagView(viewHolder).setBackgroundResource(hasFocus ? R.drawable.bg_viptag_menufocus : R.drawable.bg_viptag_menu);
            getVipTagView(viewHolder).setVisibility(View.VISIBLE);
        } else {
            getVipTagView(viewHolder).setVisibility(View.GONE);
        }
        getIconView(viewHolder).setVisibility(item.isDefinitionSelected() ? View.VISIBLE : View.GONE);
        // VIP focused takes color_viptxt_focus and VIP unfocused takes normalTextColor. Non-VIP
        // focused takes focusTextColor. Non-VIP unfocused takes highlightTextColor when selected,
        // otherwise normalTextColor.
        int textColor = isVip ? (hasFocus ? resources.getColor(R.color.color_viptxt_focus) : normalTextColor) : (hasFocus ? focusTextColor : (item.isDefinitionSelected() ? highlightTextColor : normalTextColor));
        getTitleView(viewHolder).setTextColor(textColor);
        // The gradient flag is true only for an unfocused VIP row, running from the vipstart to
        // the vipend color. The definition name is passed in again on every call.
        GradientTextUtil.setGradientText(getTitleView(viewHolder), !hasFocus && isVip, item.getDefinitionName(),
                resources.getColor(R.color.color_item_vipstart), resources.getColor(R.color.color_item_vipend));
        // An unselected definition still counts as handled, so the caller does not apply generic
        // styling on top.
        if (!item.isDefinitionSelected()) {
            getIconView(viewHolder).setVisibility(View.GONE);
            return true;
        }
        int iconRes;
        // The icon pair is picked by VIP first and focus second, for example a focused VIP row
        // gets vipFocusIcon.
        if (isVip) {
            iconRes = hasFocus ? vipFocusIcon : vipIcon;
        } else {
            iconRes = hasFocus ? focusIcon : normalIcon;
        }
        ImageResUtil.setImageRes(getIconView(viewHolder), iconRes);
        return true;
    }

    /**
     * Holders of any other type are ignored. lastFocusPosition changes only when a row gains
     * focus, never when it loses it.
     */
    public void updateItemFocus(Presenter.ViewHolder itemViewHolder, boolean hasFocus, int position, Object item) {
        if (itemViewHolder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) itemViewHolder;
            // Definition rows return here because bindDefinitionState already set the selected
            // state itself.
            if (item instanceof MenuContentItem && bindDefinitionState(viewHolder, hasFocus, (MenuContentItem) item)) {
                if (hasFocus) lastFocusPosition = position;
                return;
            } else if (hasFocus) {
                applySelectedState(viewHolder, position);
                lastFocusPosition = position;
            } else {
                applyUnselectedState(viewHolder, position);
            }
            // Keeps the row's selected state in step with focus for the generic styling path.
            getRootView(viewHolder).setSelected(hasFocus);
        }
    }

    /**
     * 更新Focus项显示隐藏状态
     */
    public void updateItemVisibility(ItemViewHolder viewHolder, int position, boolean visible) {
        // Showing the icon always uses focusIcon, whatever selectedPosition holds; hiding leaves
        // the image as it was.
        if (visible) {
            getIconView(viewHolder).setVisibility(View.VISIBLE);
            ImageResUtil.setImageRes(getIconView(viewHolder), focusIcon);
        } else {
            getIconView(viewHolder).setVisibility(View.GONE);
        }
    }

    /**
     * The check mark moves from the old row to the given one. The new row gets focusIcon because
     * it is styled as the row being acted on.
     */
    public void selectItem(ItemViewHolder viewHolder, int position) {
        ItemViewHolder selectedHolder = (ItemViewHolder) findViewHolder(selectedPosition);
        // findViewHolder may give null, for example when selectedPosition is -1, so that case is
        // skipped. Reselecting the same position leaves the row as it is.
        if (selectedHolder != null && selectedPosition != position) {
            // For example, with row 2 selected, selectItem(holder, 5) gives row 2 the normal
            // background and white text and hides its icon, then sets selectedPosition to 5.
            getRootView(selectedHolder).setBackgroundResource(normalBackground);
            getTitleView(selectedHolder).setTextColor(normalTextColor);
            getIconView(selectedHolder).setVisibility(View.GONE);
        }
        selectedPosition = position;
        getIconView(viewHolder).setVisibility(View.VISIBLE);
        ImageResUtil.setImageRes(getIconView(viewHolder), focusIcon);
    }

    /**
     * Caches the four child views, looked up once by id in the inflated item layout, so binds need
     * no repeated lookups.
     */
    public static class ItemViewHolder extends Presenter.ViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public View rootView;
        public TextView vipTagView;

        public ItemViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.audio_content_menu_root);
            titleView = view.findViewById(R.id.audio_content_menu_tv);
            iconView = view.findViewById(R.id.audio_content_menu_iv);
            vipTagView = view.findViewById(R.id.audio_content_menu_viptag);
        }
    }

    public class ItemPresenter extends Presenter {

        public ItemPresenter() {
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_kklive_menu_content, parent, false);
            // Scaling is applied before the holder is built, so the cached child views already
            // have their scaled sizes.
            ScaleSizeUtil.getInstance().scaleView(view);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            // Binds only menu items into this presenter's own holders; anything else is left
            // untouched.
            if (viewHolder instanceof ItemViewHolder && item instanceof MenuContentItem) {
                MenuContentItem menuInfo = (MenuContentItem) item;
                ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                // Holders are recycled, so the VIP tag is hidden first, and only
                // bindDefinitionState shows it again.
                getVipTagView(itemViewHolder).setVisibility(View.GONE);
                // The position comes from indexOf, and each selected row overwrites
                // selectedPosition, so the last selected row bound wins.
                int position = indexOf(item);
                switch (menuInfo.getType()) {
                    case TYPE_proportion:
                        getTitleView(itemViewHolder).setText(menuInfo.getProportionName());
                        if (menuInfo.isProportionSelected()) {
                            getIconView(itemViewHolder).setVisibility(View.VISIBLE);
                            ImageResUtil.setImageRes(getIconView(itemViewHolder), normalIcon);
                            getTitleView(itemViewHolder).setTextColor(highlightTextColor);
                            selectedPosition = position;
                        } else {
                            getIconView(itemViewHolder).setVisibility(View.GONE);
                            getTitleView(itemViewHolder).setTextColor(normalTextColor);
                        }
                        break;
                    case TYPE_region:
                        getTitleView(itemViewHolder).setText(menuInfo.getRegion().getName());
                        //是否已经选择
                        if (menuInfo.isRegionSelected()) {
                            getIconView(itemViewHolder).setVisibility(View.VISIBLE);
                            ImageResUtil.setImageRes(getIconView(itemViewHolder), normalIcon);
                            getTitleView(itemViewHolder).setTextColor(highlightTextColor);
                            selectedPosition = position;
                        } else {
                            getIconView(itemViewHolder).setVisibility(View.GONE);
                            getTitleView(itemViewHolder).setTextColor(normalTextColor);
                        }
                        break;
                    case TYPE_definition:
                        // Debug builds add the detail on a second line. The smaller size span
                        // starts at the name length, so "HD" with detail "1080P" gives
                        // "HD\n(1080P)" with the span covering indexes 2 to 10.
                        if (DebugConfig.debug) {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(menuInfo.getDefinitionName());
                            stringBuilder.append("\n(");
                            stringBuilder.append(menuInfo.getDefinitionDetail());
                            stringBuilder.append(")");
                            String st = stringBuilder.toString();
                            SpannableString spannableString = new SpannableString(st);
                            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(ScaleSizeUtil.getInstance().scaleTextSize(13.0F));
                            spannableString.setSpan(sizeSpan, menuInfo.getDefinitionName().length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            getTitleView(itemViewHolder).setText(spannableString);
                        } else {
                            getTitleView(itemViewHolder).setText(menuInfo.getDefinitionName());
                        }
                        if (menuInfo.isDefinitionSelected()) {
                            getIconView(itemViewHolder).setVisibility(View.VISIBLE);
                            ImageResUtil.setImageRes(getIconView(itemViewHolder), normalIcon);
                            getTitleView(itemViewHolder).setTextColor(highlightTextColor);
                            selectedPosition = position;
                        } else {
                            getIconView(itemViewHolder).setVisibility(View.GONE);
                            getTitleView(itemViewHolder).setTextColor(normalTextColor);
                        }
                        // Reapplies the unfocused definition look over the plain styling above,
                        // adding the VIP icon, tag and gradient where they apply.
                        bindDefinitionState(itemViewHolder, false, menuInfo);
                        break;
                    // Collect rows never show a check mark and never record a selection.
                    case TYPE_collect:
                        getTitleView(itemViewHolder).setText(menuInfo.getCollectName());
                        getIconView(itemViewHolder).setVisibility(View.GONE);
                        break;
                    case TYPE_other:
                        // Every bind of an other row clears the recorded selection, so focus
                        // styling for these rows falls back to icon visibility.
                        selectedPosition = -1;
                        getTitleView(itemViewHolder).setText(menuInfo.getOtherName());
                        if (menuInfo.isOtherSelected()) {
                            getIconView(itemViewHolder).setVisibility(View.VISIBLE);
                            ImageResUtil.setImageRes(getIconView(itemViewHolder), normalIcon);
                            getTitleView(itemViewHolder).setTextColor(highlightTextColor);
                        } else {
                            getIconView(itemViewHolder).setVisibility(View.GONE);
                            getTitleView(itemViewHolder).setTextColor(normalTextColor);
                        }
                        break;
                    case TYPE_update:
                        getTitleView(itemViewHolder).setText(menuInfo.getUpdateName());
                        if (menuInfo.isUpdateSelected()) {
                            getIconView(itemViewHolder).setVisibility(View.VISIBLE);
                            ImageResUtil.setImageRes(getIconView(itemViewHolder), normalIcon);
                            getTitleView(itemViewHolder).setTextColor(highlightTextColor);
                            selectedPosition = position;
                        } else {
                            getIconView(itemViewHolder).setVisibility(View.GONE);
                            getTitleView(itemViewHolder).setTextColor(normalTextColor);
                        }
                        break;
                    case TYPE_decode:
                        getTitleView(itemViewHolder).setText(menuInfo.getDecodeName());
                        if (menuInfo.isDecodeSelected()) {
                            getIconView(itemViewHolder).setVisibility(View.VISIBLE);
                            ImageResUtil.setImageRes(getIconView(itemViewHolder), normalIcon);
                            getTitleView(itemViewHolder).setTextColor(highlightTextColor);
                            selectedPosition = position;
                        } else {
                            getIconView(itemViewHolder).setVisibility(View.GONE);
                            getTitleView(itemViewHolder).setTextColor(normalTextColor);
                        }
                        break;
                }
            }
        }

        /**
         * Nothing is released on unbind, since the holders only hold their own child views.
         */
        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
        }
    }

    /**
     * Static accessors used across the outer and inner presenters to reach the cached views of a
     * holder.
     */
    private static View getRootView(ItemViewHolder itemViewHolder) {
        return itemViewHolder.rootView;
    }

    private static ImageView getIconView(ItemViewHolder itemViewHolder) {
        return itemViewHolder.iconView;
    }

    private static TextView getTitleView(ItemViewHolder itemViewHolder) {
        return itemViewHolder.titleView;
    }

    private static TextView getVipTagView(ItemViewHolder itemViewHolder) {
        return itemViewHolder.vipTagView;
    }
}
