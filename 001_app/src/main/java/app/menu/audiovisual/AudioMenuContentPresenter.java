/*
 * Builds and restyles the rows of the audiovisual menu's content list. The inner
 * ContentItemPresenter inflates each row and fills its title, check icon and colour from a
 * MenuContentItem according to its type. It also records the selected row's index in
 * selectedPosition. Focus changes go through updateSelection, which scales the row and then styles
 * it: definition rows are handed to updateItemState, which also covers the VIP look, and every
 * other row goes to setFocusedStyle or setUnfocusedStyle. selectedPosition is state shared by
 * binding, focus styling and selectItem; -1 means no index is recorded.
 */
package app.menu.audiovisual;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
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
import app.util.FeatureConfig;
import app.util.FocusScaleAnimator;
import app.util.GradientTextUtil;
import app.menu.data.model.MenuContentItem;
import app.menu.data.model.MenuItemType;

public class AudioMenuContentPresenter extends BasePresenter {

    /**
     * Text colours are resolved to colour ints once here, while backgrounds and icons are kept as
     * drawable resource ids and applied later through setBackgroundResource and setImageResource.
     * Focused and unfocused text both resolve to white, so for plain rows only the background and
     * the icon show focus; selected rows use color_txt.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public AudioMenuContentPresenter(Context context) {
        this.context = context;
        this.focusedTextColor = context.getResources().getColor(R.color.white);
        focusedBackground = R.drawable.bg_item_audiovisual_menu_content;
        this.unfocusedTextColor = this.context.getResources().getColor(R.color.white);
        unfocusedBackground = R.drawable.bg_item_audiovisual_menu_content_nor;
        this.selectedTextColor = this.context.getResources().getColor(R.color.color_txt);
        focusedIcon=R.drawable.ic_w_sure;
        selectedIcon = R.drawable.ic_r_sure;
        vipFocusedIcon=R.drawable.ic_lx_sure_vipfocus;
        vipSelectedIcon = R.drawable.ic_lx_sure_vipselect;
    }

    /**
     * Adapter index of the row that shows the check mark, or -1. It is written when a selected
     * item is bound and by selectItem, and it is reset to -1 whenever a TYPE_other item is bound;
     * the two style methods read it to decide which row gets the selected icon and colour.
     */
    public int selectedPosition = -1;
    public Context context;

    public final int focusedTextColor;
    public int focusedBackground;

    public final int unfocusedTextColor;
    public int unfocusedBackground;
    public final int selectedTextColor;
    public int focusedIcon;
    public int selectedIcon;
    public int vipFocusedIcon;
    public int vipSelectedIcon;


    @Override
    public Presenter createItemPresenter() {
        return new ContentItemPresenter();
    }

    /**
     * 重置字体颜色和背景
     */
    public void setUnfocusedStyle(ContentViewHolder viewHolder, int position) {
        // Applies the plain unfocused look first; the two checks below then override the icon and
        // the colour for the selected row.
        viewHolder.getRootView().setBackgroundResource(unfocusedBackground);
        viewHolder.getTitleView().setTextColor(unfocusedTextColor);
        if (selectedPosition == position) {
            viewHolder.getIconView().setImageResource(selectedIcon);
            viewHolder.getTitleView().setTextColor(selectedTextColor);
        }
        // With no index recorded (-1), a visible icon is taken as the mark of the selected row.
        // Rows bound from TYPE_other items are one case: they clear selectedPosition but still
        // show the icon when isOtherSelected is true.
        if (selectedPosition == -1 && viewHolder.getIconView().getVisibility() == View.VISIBLE) {
            viewHolder.getIconView().setImageResource(selectedIcon);
            viewHolder.getTitleView().setTextColor(selectedTextColor);
        }

    }

    /**
     * 设置焦点背景和字体颜色
     */
    public void setFocusedStyle(ContentViewHolder viewHolder, int position) {
        // A focused row keeps the white focused text even when it is selected; only its icon
        // changes, to focusedIcon.
        viewHolder.getRootView().setBackgroundResource(focusedBackground);
        viewHolder.getTitleView().setTextColor(focusedTextColor);
        if (selectedPosition == position) {
            viewHolder.getIconView().setImageResource(focusedIcon);
        }
        if (selectedPosition == -1 && viewHolder.getIconView().getVisibility() == View.VISIBLE) {
            viewHolder.getIconView().setImageResource(focusedIcon);
        }
    }

    /**
     * Entry point for focus changes, with b true when the row gains focus. The scale animation
     * runs for every ContentViewHolder. Definition rows are then styled completely by
     * updateItemState and return early, which skips the generic style and the setSelected call
     * below, because updateItemState sets selection itself.
     */
    public void updateSelection(Presenter.ViewHolder viewHolder, boolean b, int position, Object item) {
        if (viewHolder instanceof ContentViewHolder) {
            boolean bgSet = false;
            ContentViewHolder holder = (ContentViewHolder) viewHolder;
            FocusScaleAnimator.animateFocus(holder.getRootView(), b, 1.16f, 1.05f, 80, 80);
            if(item instanceof MenuContentItem){
                MenuContentItem menuContentItem=(MenuContentItem)item;
               // updateItemState returns true only for TYPE_definition items; every other type
               // falls through to the generic focus styles.
               bgSet= updateItemState(holder,b,menuContentItem);
            }
            if(bgSet) return;
            if (b) {
              setFocusedStyle(holder,position);
            } else {
               setUnfocusedStyle(holder,position);
            }
            holder.getRootView().setSelected(b);
        }
    }

    /**
     * Shows or hides the check icon; in both branches the image is reset to focusedIcon.
     */
    public void updateCheckIcon(ContentViewHolder holder,int position, boolean b) {
        if (b) {
            holder.getIconView().setVisibility(View.VISIBLE);
            holder.getIconView().setImageResource(focusedIcon);
        } else {
            holder.getIconView().setVisibility(View.GONE);
            holder.getIconView().setImageResource(focusedIcon);
        }
    }

    /**
     * Moves the check mark to the row at position. The previous row is looked up through
     * findViewHolder with the old selectedPosition. If a holder is found and it is a different
     * row, its background, text colour and icon are reset. Example: with selectedPosition 2,
     * selectItem(holder, 5) clears row 2, stores 5 and shows focusedIcon on row 5.
     */
    public void selectItem(ContentViewHolder holder, int position) {
        // The cast requires findViewHolder to yield a ContentViewHolder or null for this index; a
        // null result skips the reset.
        ContentViewHolder prehHolder= (ContentViewHolder) findViewHolder(selectedPosition);
        if(prehHolder!=null&&selectedPosition!=position){
            prehHolder.getRootView().setBackgroundResource(unfocusedBackground);
            prehHolder.getTitleView().setTextColor(unfocusedTextColor);
            prehHolder.getIconView().setVisibility(View.GONE);
        }
        selectedPosition = position;
        holder.getIconView().setVisibility(View.VISIBLE);
        holder.getIconView().setImageResource(focusedIcon);
    }

    /**
     * Holds the four views of item_audiovisual_menu_content; the VIP tag has no getter and is
     * reached through its public field.
     */
    public static class ContentViewHolder extends Presenter.ViewHolder {
        public View rootView;
        public TextView titleView;
        public ImageView iconView;
        public TextView vipTagView;

        public ContentViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.audio_content_menu_root);
            titleView = view.findViewById(R.id.audio_content_menu_tv);
            iconView = view.findViewById(R.id.audio_content_menu_iv);
            vipTagView = view.findViewById(R.id.audio_content_menu_viptag);
        }

        public TextView getTitleView() {
            return titleView;
        }

        public ImageView getIconView() {
            return iconView;
        }

        public View getRootView() {
            return rootView;
        }

    }

    /**
     * 清晰度项的样式（含VIP样式），已处理时返回true
     */
    public final boolean updateItemState(ContentViewHolder holder, boolean hasFocus, MenuContentItem item){
        // Styles a definition row completely and returns true when it did so. It returns false for
        // null arguments or any other item type, so the caller then applies its own styling. A row
        // counts as VIP only when getVipLevel() is 2 and the vipEnabled flag of FeatureConfig is
        // on.
        if(holder==null||item==null) return false;
        if(item.getType()!=MenuItemType.TYPE_definition) return false;
        Resources resources=holder.getTitleView().getContext().getResources();
        boolean isVipDef=item.getVipLevel()==2&& FeatureConfig.getInstance().vipEnabled;
        int content_bg =0;
        int vip_focus_bg =0;
        // A focused VIP row ends with content_bg 0 and vip_focus_bg set to the VIP selector; an
        // unfocused VIP row gets unfocusedBackground.
        if(isVipDef){
            if(hasFocus){
                vip_focus_bg=R.drawable.selector_item_menu_vipfocus;
            }
            if(hasFocus){
                content_bg =0;
            }else{
                content_bg =unfocusedBackground;
            }
            // The tag colours swap on focus: a focused tag uses color_item_vipstart text on
            // bg_viptag_menufocus, and an unfocused tag uses color_viptxt_focus on bg_viptag_menu.
            holder.vipTagView.setTextColor(resources.getColor(hasFocus?R.color.color_item_vipstart:R.color.color_viptxt_focus));
            holder.vipTagView.setBackgroundResource(hasFocus?R.drawable.bg_viptag_menufocus:R.drawable.bg_viptag_menu);
        } else{
            content_bg =hasFocus?focusedBackground:unfocusedBackground;
        }
        // A non-zero content_bg wins, so only a focused VIP row reaches vip_focus_bg. Examples:
        // non-VIP focused gives focusedBackground, VIP unfocused gives unfocusedBackground, VIP
        // focused gives selector_item_menu_vipfocus.
        holder.rootView.setBackgroundResource(content_bg !=0? content_bg :vip_focus_bg);
        holder.rootView.setSelected(hasFocus);
        holder.vipTagView.setVisibility(isVipDef?View.VISIBLE:View.GONE);
        holder.iconView.setVisibility(item.isDefinitionSelected()?View.VISIBLE:View.GONE);
        int titleColor;
        if(isVipDef){//vip
            titleColor=hasFocus?resources.getColor(R.color.color_viptxt_focus):unfocusedTextColor;
        }else{
            // Non-VIP title colour: focusedTextColor when focused, otherwise selectedTextColor
            // when the definition is selected, otherwise unfocusedTextColor. VIP rows ignore
            // selection when picking the colour.
            titleColor=hasFocus?focusedTextColor:(item.isDefinitionSelected()?selectedTextColor:unfocusedTextColor);
        }
        holder.getTitleView().setTextColor(titleColor);
        // The boolean flag is true only for an unfocused VIP row, and it is passed with the
        // definition name and the two VIP gradient colours.
        GradientTextUtil.setGradientText(holder.getTitleView(), !hasFocus && isVipDef,item.getDefinitionName(), resources.getColor(R.color.color_item_vipstart), resources.getColor(R.color.color_item_vipend));
        // An unselected definition ends here with its icon hidden; it still returns true because
        // the row is fully styled.
        if(!item.isDefinitionSelected()){
            holder.iconView.setVisibility(View.GONE);
            return true;
        }
        // A selected definition gets one of four icons: VIP rows use vipFocusedIcon or
        // vipSelectedIcon, other rows use focusedIcon or selectedIcon, chosen by focus.
        int iconid =0;
        if(isVipDef){
            iconid =hasFocus?vipFocusedIcon:vipSelectedIcon;
        }else{
            iconid =hasFocus?focusedIcon:selectedIcon;
        }
        holder.iconView.setImageResource(iconid);
        return true;
    }


    /**
     * Inner (non-static) class, so binding can read and write the outer presenter's colours, icons
     * and selectedPosition.
     */
    public class ContentItemPresenter extends Presenter {

        /**
         * Binds one row. It sets the title from the name that fits the item's type, shows the
         * check icon and the selected colour when the item reports it is selected, and stores that
         * row's indexOf(item) in selectedPosition. The VIP tag is hidden first, so a recycled view
         * does not keep a tag from an earlier definition row; updateItemState shows it again for
         * VIP definitions.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, Object item) {
            if (holder instanceof ContentViewHolder&&item instanceof MenuContentItem) {
                MenuContentItem contentItem=(MenuContentItem)item;
                ContentViewHolder viewHolder=(ContentViewHolder)holder;
                int position = indexOf(item);
                viewHolder.vipTagView.setVisibility(View.GONE);
                switch(contentItem.getType()){
                    case TYPE_definition:
                        if(DebugConfig.debug){
                            // In debug builds the title is the definition name with the detail in
                            // parentheses on a second line. The span from the end of the name to
                            // the end of the string is drawn at a scaled size of 13. Example: name
                            // "HD" and detail "720p" give "HD\n(720p)", with the span covering
                            // indices 2 to 9.
                            String content=contentItem.getDefinitionName()+"\n("+contentItem.getDefinitionDetail()+")";
                            SpannableString ss=new SpannableString(content);
                            ss.setSpan(new AbsoluteSizeSpan(ScaleSizeUtil.getInstance().scaleTextSize(13)),contentItem.getDefinitionName().length(),ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            viewHolder.titleView.setText(ss);
                        }else{
                            viewHolder.titleView.setText(contentItem.getDefinitionName());
                        }
                        if(contentItem.isDefinitionSelected()){
                            viewHolder.getIconView().setVisibility(View.VISIBLE);
                            viewHolder.getIconView().setImageResource(selectedIcon);
                            viewHolder.getTitleView().setTextColor(selectedTextColor);
                            selectedPosition=position;
                        }else {
                            viewHolder.getIconView().setVisibility(View.GONE);
                            viewHolder.getTitleView().setTextColor(unfocusedTextColor);
                        }
                        // Re-applies the background, icon and colour in the unfocused state; for
                        // VIP rows this replaces the values set just above.
                        updateItemState(viewHolder, false,contentItem);
                        break;
                    case TYPE_region:
                        viewHolder.titleView.setText(contentItem.getRegion().getName());
                        if(contentItem.isRegionSelected()){
                            viewHolder.getIconView().setVisibility(View.VISIBLE);
                            viewHolder.getIconView().setImageResource(selectedIcon);
                            viewHolder.getTitleView().setTextColor(selectedTextColor);
                            selectedPosition=position;
                        }else {
                            viewHolder.getIconView().setVisibility(View.GONE);
                            viewHolder.getTitleView().setTextColor(unfocusedTextColor);
                        }
                        break;
                    // TYPE_other clears selectedPosition first and never records its own index.
                    // The style methods then fall back on icon visibility to find its selected
                    // row.
                    case TYPE_other:
                        selectedPosition=-1;
                        viewHolder.titleView.setText(contentItem.getOtherName());
                        if(contentItem.isOtherSelected()){
                            viewHolder.getIconView().setVisibility(View.VISIBLE);
                            viewHolder.getIconView().setImageResource(selectedIcon);
                            viewHolder.getTitleView().setTextColor(selectedTextColor);
                        }else {
                            viewHolder.getIconView().setVisibility(View.GONE);
                            viewHolder.getTitleView().setTextColor(unfocusedTextColor);
                        }
                        break;
                    // Collect rows, like about-us rows below, never show a check icon and keep
                    // whatever text colour the view already has.
                    case TYPE_collect:
                        viewHolder.titleView.setText(contentItem.getCollectName());
                        viewHolder.getIconView().setVisibility(View.GONE);
                        break;
                    case TYPE_decode:
                        viewHolder.titleView.setText(contentItem.getDecodeName());
                        if(contentItem.isDecodeSelected()){
                            viewHolder.getIconView().setVisibility(View.VISIBLE);
                            viewHolder.getIconView().setImageResource(selectedIcon);
                            viewHolder.getTitleView().setTextColor(selectedTextColor);
                            selectedPosition=position;
                        }else {
                            viewHolder.getIconView().setVisibility(View.GONE);
                            viewHolder.getTitleView().setTextColor(unfocusedTextColor);
                        }
                        break;
                    case TYPE_proportion:
                        viewHolder.titleView.setText(contentItem.getProportionName());
                        if(contentItem.isProportionSelected()){
                            viewHolder.getIconView().setVisibility(View.VISIBLE);
                            viewHolder.getIconView().setImageResource(selectedIcon);
                            viewHolder.getTitleView().setTextColor(selectedTextColor);
                            selectedPosition=position;
                        }else {
                            viewHolder.getIconView().setVisibility(View.GONE);
                            viewHolder.getTitleView().setTextColor(unfocusedTextColor);
                        }
                        break;
                    case TYPE_update:
                        viewHolder.titleView.setText(contentItem.getUpdateName());
                        if(contentItem.isUpdateSelected()){
                            viewHolder.getIconView().setVisibility(View.VISIBLE);
                            viewHolder.getIconView().setImageResource(selectedIcon);
                            viewHolder.getTitleView().setTextColor(selectedTextColor);
                            selectedPosition=position;
                        }else {
                            viewHolder.getIconView().setVisibility(View.GONE);
                            viewHolder.getTitleView().setTextColor(unfocusedTextColor);
                        }
                        break;
                    case TYPE_aboutus:
                        // About-us rows take their title from getOtherName, the same getter
                        // TYPE_other uses.
                        viewHolder.titleView.setText(contentItem.getOtherName());
                        viewHolder.getIconView().setVisibility(View.GONE);
                        break;
                }
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Inflates the row without attaching it to parent, then scales it with ScaleSizeUtil
            // before the holder looks up its child views.
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audiovisual_menu_content, parent, false);
            ScaleSizeUtil.getInstance().scaleView(rootView);
            return new ContentViewHolder(rootView);
        }

        /**
         * Nothing is released here; each bind overwrites the row's title, icon visibility and tag
         * visibility.
         */
        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }
}
