/*
 * Renders the option rows of a TV playback menu (proportion, update, decode, definition, region,
 * collect and other choices) in a Leanback list, and restyles rows as focus moves. The inner item
 * presenter binds each MenuContentItem by its type: the chosen option gets a tick icon and
 * textColor, and its position is stored in focusPosition. Focus changes come in through
 * updateSelection, which gives definition rows to bindDefinitionItem and styles every other row
 * with highlightItem or unhighlightItem. Those two methods read the focusPosition left by binding
 * or by changeFocus, so they only swap the tick on the row recorded there.
 */
package app.tv.menu;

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

import app.util.FeatureConfig;
import app.util.GradientTextUtil;
import app.adapter.BasePresenter;
import app.helper.DebugConfig;
import core.image.ImageResUtil;
import app.menu.data.model.MenuContentItem;
import app.menu.data.model.MenuItemType;

public class ContentMenuPresenter extends BasePresenter {
    /**
     * crumbColor is the text color of a focused row, whiteColor of an unchosen row, and textColor
     * of the chosen row while it is unfocused.
     */
    public final int crumbColor, whiteColor, textColor;
    public Context context;
    /**
     * selectedPosition is the last focused row; focusPosition is the row that carries the tick, or
     * -1 when none is recorded. The background and icon fields hold drawable resource ids, which
     * are resolved each time they are applied.
     */
    public int selectedPosition = 0, focusPosition = -1, focusBackground, normalBackground, sureBIcon, sureYIcon, vipSelectIcon, vipFocusIcon;

    /**
     * Caches the row's root, title, tick icon and VIP tag views, found by id in the inflated item
     * layout.
     */
    public static class ContentViewHolder extends Presenter.ViewHolder {
        public View rootView;
        public TextView titleView;
        public ImageView iconView;
        public TextView vipTagView;

        public ContentViewHolder(View parent) {
            super(parent);
            rootView = parent.findViewById(R.id.audio_content_menu_root);
            titleView = parent.findViewById(R.id.audio_content_menu_tv);
            iconView = parent.findViewById(R.id.audio_content_menu_iv);
            vipTagView = parent.findViewById(R.id.audio_content_menu_viptag);
        }

        public View getRootView() {
            return rootView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public ImageView getIconView() {
            return iconView;
        }

        public TextView getVipTagView() {
            return vipTagView;
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public ContentMenuPresenter(Context context) {
        this.context = context;
        this.crumbColor = this.context.getResources().getColor(R.color.color_crumb);
        this.focusBackground = R.drawable.bg_item_kklive_menu_content;
        this.whiteColor = this.context.getResources().getColor(R.color.white);
        this.normalBackground = R.drawable.bg_item_kklive_menu_content_nor;
        this.textColor = this.context.getResources().getColor(R.color.color_txt);
        this.sureBIcon = R.drawable.ic_b_sure;
        this.sureYIcon = R.drawable.ic_y_sure;
        this.vipSelectIcon = R.drawable.ic_maincontent_detail_vipselect;
        this.vipFocusIcon = R.drawable.ic_maincontent_detail_vipfocus;
    }

    @Override
    public Presenter createItemPresenter() {
        return new ContentItemPresenter();
    }

    public class ContentItemPresenter extends Presenter {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_kklive_menu_content, parent, false);
            // The inflated row is scaled at once, so its sizes follow the screen scale before the
            // holder reads its child views.
            ScaleSizeUtil.getInstance().scaleView(view);
            return new ContentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            if (viewHolder instanceof ContentViewHolder && item instanceof MenuContentItem) {
                MenuContentItem contentItem = (MenuContentItem) item;
                ContentViewHolder holder = (ContentViewHolder) viewHolder;
                // Holders are recycled, so the VIP tag is hidden first; only bindDefinitionItem
                // shows it again, and only on definition rows.
                holder.getVipTagView().setVisibility(View.GONE);
                // The item's index in this presenter's data; it is stored as focusPosition when
                // the row is the chosen option.
                int pos = indexOf(item);
                switch (contentItem.getType()) {
                    case TYPE_proportion:
                        holder.getTitleView().setText(contentItem.getProportionName());
                        //显示选中框
                        if (contentItem.isProportionSelected()) {
                            holder.getIconView().setVisibility(View.VISIBLE);
                            ImageResUtil.setImageRes(holder.getIconView(), sureYIcon);
                            holder.getTitleView().setTextColor(textColor);
                            // Recording this row lets highlightItem and unhighlightItem later swap
                            // its tick between sureBIcon and sureYIcon as focus enters and leaves.
                            focusPosition = pos;
                        } else {
                            holder.getIconView().setVisibility(View.GONE);
                            holder.getTitleView().setTextColor(whiteColor);
                        }
                        break;
                    case TYPE_update:
                        holder.getTitleView().setText(contentItem.getUpdateName());
                        //显示选中框
                        if (contentItem.isUpdateSelected()) {
                            holder.getIconView().setVisibility(View.VISIBLE);
                            ImageResUtil.setImageRes(holder.getIconView(), sureYIcon);
                            holder.getTitleView().setTextColor(textColor);
                            focusPosition = pos;
                        } else {
                            holder.getIconView().setVisibility(View.GONE);
                            holder.getTitleView().setTextColor(whiteColor);
                        }
                        break;
                    case TYPE_decode:
                        holder.getTitleView().setText(contentItem.getDecodeName());
                        //显示选中框
                        if (contentItem.isDecodeSelected()) {
                            holder.getIconView().setVisibility(View.VISIBLE);
                            ImageResUtil.setImageRes(holder.getIconView(), sureYIcon);
                            holder.getTitleView().setTextColor(textColor);
                            focusPosition = pos;
                        } else {
                            holder.getIconView().setVisibility(View.GONE);
                            holder.getTitleView().setTextColor(whiteColor);
                        }
                        break;
                    case TYPE_definition:
                        // In debug builds the detail is added on a second line in a smaller size.
                        // With name "HD" and detail "720p" the text is "HD\n(720p)", nine
                        // characters long, and the span from index 2 to 9 sets "\n(720p)" to the
                        // scaled 13 size.
                        if (DebugConfig.debug) {
                            String dstr = contentItem.getDefinitionName() + "\n(" + contentItem.getDefinitionDetail() + ")";
                            SpannableString spannableString = new SpannableString(dstr);
                            spannableString.setSpan(new AbsoluteSizeSpan(ScaleSizeUtil.getInstance().scaleTextSize(13.0F)), contentItem.getDefinitionName().length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            holder.getTitleView().setText(spannableString);
                        } else {
                            holder.getTitleView().setText(contentItem.getDefinitionName());
                        }
                        //显示选中框
                        if (contentItem.isDefinitionSelected()) {
                            holder.getIconView().setVisibility(View.VISIBLE);
                            ImageResUtil.setImageRes(holder.getIconView(), sureYIcon);
                            holder.getTitleView().setTextColor(textColor);
                            focusPosition = pos;
                        } else {
                            holder.getIconView().setVisibility(View.GONE);
                            holder.getTitleView().setTextColor(whiteColor);
                        }
                        // Applies the unfocused definition style, which overrides the background,
                        // text color and icon set just above and may show the VIP tag.
                        bindDefinitionItem(holder, false, contentItem);
                        break;
                    case TYPE_region:
                        holder.getTitleView().setText(contentItem.getRegion().getName());
                        //显示选中框
                        if (contentItem.isRegionSelected()) {
                            holder.getIconView().setVisibility(View.VISIBLE);
                            ImageResUtil.setImageRes(holder.getIconView(), sureYIcon);
                            holder.getTitleView().setTextColor(textColor);
                            focusPosition = pos;
                        } else {
                            holder.getIconView().setVisibility(View.GONE);
                            holder.getTitleView().setTextColor(whiteColor);
                        }
                        break;
                    case TYPE_collect:
                        // Collect rows never show a tick and leave focusPosition unchanged.
                        holder.getTitleView().setText(contentItem.getCollectName());
                        holder.getIconView().setVisibility(View.GONE);
                        break;
                    case TYPE_other:
                        // Other rows reset focusPosition to -1 and never record their own
                        // position, even when chosen. The highlight methods then fall back to
                        // checking whether the tick icon is visible.
                        focusPosition = -1;
                        holder.getTitleView().setText(contentItem.getOtherName());
                        //显示选中框
                        if (contentItem.isOtherSelected()) {
                            holder.getIconView().setVisibility(View.VISIBLE);
                            ImageResUtil.setImageRes(holder.getIconView(), sureYIcon);
                            holder.getTitleView().setTextColor(textColor);
                        } else {
                            holder.getIconView().setVisibility(View.GONE);
                            holder.getTitleView().setTextColor(whiteColor);
                        }
                        break;
                }
            }
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
        }
    }

    /**
     * Called when a row gains or loses focus. A definition row is styled wholly by
     * bindDefinitionItem and returns early, since that method sets the selected state itself;
     * selectedPosition changes only when focus arrives.
     */
    public void updateSelection(Presenter.ViewHolder viewHolder, boolean hasFocus, int pos, Object item) {
        if (viewHolder instanceof ContentViewHolder) {
            ContentViewHolder holder = (ContentViewHolder) viewHolder;
            if (item instanceof MenuContentItem) {
                if (bindDefinitionItem(holder, hasFocus, (MenuContentItem) item)) {
                    if (hasFocus) {
                        selectedPosition = pos;
                    }
                    return;
                }
            }
            if (hasFocus) {
                highlightItem(holder, pos);
                selectedPosition = pos;
            } else {
                unhighlightItem(holder, pos);
            }
            // Sets the root's selected state to match focus for the non-definition rows styled
            // just above.
            holder.getRootView().setSelected(hasFocus);
        }
    }

    // 清晰度条目单独处理，返回是否已处理
    public final boolean bindDefinitionItem(ContentViewHolder holder, boolean hasFocus, MenuContentItem item) {
        // Returns false for a null holder or item, or for a non-definition item, so the caller
        // falls back to the generic highlight styling.
        if (holder == null || item == null || item.getType() != MenuItemType.TYPE_definition) {
            return false;
        }
        // VIP 判定：仅清晰度条目（TYPE_definition）会用到
        boolean isVipRequired = item.getVipLevel() == 2 && FeatureConfig.getInstance().vipEnabled;
        // A focused VIP row uses the VIP focus selector and a focused ordinary row uses
        // focusBackground; both kinds share normalBackground when unfocused.
        int focusBg = isVipRequired ? (hasFocus ? R.drawable.selector_item_menu_vipfocus : normalBackground) :
                (hasFocus ? focusBackground : normalBackground);
        holder.getRootView().setBackgroundResource(focusBg);
        holder.getRootView().setSelected(hasFocus);
        // Colors are resolved through the title view's own context rather than the presenter's
        // stored one.
        Resources res = holder.getTitleView().getContext().getResources();
        if (isVipRequired) {
            // The tag's text color and background switch between two sets as focus enters and
            // leaves, so it stays readable on either row background.
            holder.getVipTagView().setTextColor(res.getColor(hasFocus ? R.color.color_item_vipstart : R.color.color_viptxt_focus));
            holder.getVipTagView().setBackgroundResource(hasFocus ? R.drawable.bg_viptag_menufocus : R.drawable.bg_viptag_menu);
            holder.getVipTagView().setVisibility(View.VISIBLE);
        } else {
            holder.getVipTagView().setVisibility(View.GONE);
        }
        //判断是否有选中框
        holder.getIconView().setVisibility(item.isDefinitionSelected() ? View.VISIBLE : View.GONE);
        //判断文字颜色
        int textColorRes = isVipRequired
                ? (hasFocus ? res.getColor(R.color.color_viptxt_focus) : whiteColor)
                : (hasFocus ? crumbColor : (item.isDefinitionSelected() ? textColor : whiteColor));
        // Focused VIP uses color_viptxt_focus and unfocused VIP uses white. Focused ordinary uses
        // crumbColor; unfocused ordinary uses textColor when chosen, else white.
        holder.getTitleView().setTextColor(textColorRes);
        // The gradient flag is true only for an unfocused VIP row, running from the VIP start
        // color to the end color across the definition name.
        GradientTextUtil.setGradientText(holder.getTitleView(), isVipRequired && !hasFocus, item.getDefinitionName(), res.getColor(R.color.color_item_vipstart), res.getColor(R.color.color_item_vipend));
        // 背景和文字颜色的统一处理完成后，再决定是否渲染选中框 icon。
        if (!item.isDefinitionSelected()) {
            holder.getIconView().setVisibility(View.GONE);
            // An unchosen definition row still counts as handled, so updateSelection does not
            // restyle it again.
            return true;
        }
        // The tick image has four choices: VIP rows use the VIP focus or select icon, ordinary
        // rows use sureBIcon when focused and sureYIcon otherwise.
        int iconRes = isVipRequired ? (hasFocus ? vipFocusIcon : vipSelectIcon) : (hasFocus ? sureBIcon : sureYIcon);
        ImageResUtil.setImageRes(holder.getIconView(), iconRes);
        return true;
    }

    /**
     * Focus style for a non-definition row. The tick changes to sureBIcon when the row is the
     * recorded focusPosition, or when none is recorded and the icon is already visible, as on a
     * chosen other-type row.
     */
    public void highlightItem(ContentViewHolder vh, int position) {
        vh.getRootView().setBackgroundResource(focusBackground);
        vh.getTitleView().setTextColor(crumbColor);
        if (focusPosition == position) {
            ImageResUtil.setImageRes(vh.getIconView(), sureBIcon);
        }
        if (focusPosition == -1 && vh.getIconView().getVisibility() == View.VISIBLE) {
            ImageResUtil.setImageRes(vh.getIconView(), sureBIcon);
        }
    }

    /**
     * Undoes highlightItem: normal background and white text, except that the chosen row gets
     * sureYIcon and textColor back, found by the same two position or visibility tests.
     */
    public void unhighlightItem(ContentViewHolder vh, int position) {
        vh.getRootView().setBackgroundResource(normalBackground);
        vh.getTitleView().setTextColor(whiteColor);
        if (focusPosition == position) {
            ImageResUtil.setImageRes(vh.getIconView(), sureYIcon);
            vh.getTitleView().setTextColor(textColor);
        }
        if (focusPosition == -1 && vh.getIconView().getVisibility() == View.VISIBLE) {
            ImageResUtil.setImageRes(vh.getIconView(), sureYIcon);
            vh.getTitleView().setTextColor(textColor);
        }
    }

    /**
     * Moves the tick to newPosition. The old tick row, looked up by focusPosition, is reset to
     * normal and loses its icon unless it is the same row; the new row then shows sureBIcon, the
     * focused tick.
     */
    public void changeFocus(ContentViewHolder currentViewHolder, int newPosition) {
        ContentViewHolder beforeViewHolder = (ContentViewHolder) findViewHolder(focusPosition);
        if (beforeViewHolder != null && focusPosition != newPosition) {
            beforeViewHolder.getRootView().setBackgroundResource(normalBackground);
            beforeViewHolder.getTitleView().setTextColor(whiteColor);
            beforeViewHolder.getIconView().setVisibility(View.GONE);
        }
        focusPosition = newPosition;
        currentViewHolder.getIconView().setVisibility(View.VISIBLE);
        ImageResUtil.setImageRes(currentViewHolder.getIconView(), sureBIcon);
    }

    /**
     * Shows the focused tick variant, sureBIcon, on this row, or hides the icon when visibility is
     * false.
     */
    public void setSureIconVisible(ContentViewHolder viewHolder, int position, boolean visibility) {
        if (visibility) {
            viewHolder.getIconView().setVisibility(View.VISIBLE);
            ImageResUtil.setImageRes(viewHolder.getIconView(), sureBIcon);
        } else {
            viewHolder.getIconView().setVisibility(View.GONE);
        }
    }
}
