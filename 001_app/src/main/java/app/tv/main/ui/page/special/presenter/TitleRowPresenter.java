/*
 * Shows the date title row of the special page. TitlePresenter inflates and scales each title and
 * binds a String item with non-bold text. updateTitleStyle then changes one position's color and
 * boldness from the row's focus and whether its date is selected. Each bind resets boldness, so
 * the owner must call updateTitleStyle again after items are rebound.
 */
package app.tv.main.ui.page.special.presenter;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.qy.kktv.R;
import com.starry.uicompat.scale.ScaleSizeUtil;

import app.util.DeviceUtils;
import app.adapter.BasePresenter;

public class TitleRowPresenter extends BasePresenter {

    @Override
    public Presenter createItemPresenter() {
        return new TitlePresenter();
    }

    /**
     * Color rule: white_100 when the row has focus on a high-density device; otherwise theme_start
     * for the selected date and white_80 for the others. Boldness follows isSelectDate in both
     * cases. Any exception during lookup or styling is swallowed, so the call never throws.
     */
    public void updateTitleStyle(int position, boolean isTabRowViewHasFocus, boolean isSelectDate) {
        try {
            Presenter.ViewHolder viewHolder = findViewHolder(position);
            if (viewHolder instanceof TitleViewHolder) {
                TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
                Resources resources = titleViewHolder.titleView.getContext().getResources();

                if (isTabRowViewHasFocus && DeviceUtils.isHighDensity()) {
                    titleViewHolder.titleView.setTextColor(resources.getColor(R.color.white_100));
                } else {
                    titleViewHolder.titleView
                            .setTextColor(resources.getColor(isSelectDate ? R.color.theme_start : R.color.white_80));
                }
                titleViewHolder.titleView.getPaint().setFakeBoldText(isSelectDate);
            }
        }catch (Exception ignored){
        }
    }

    public static class TitleViewHolder extends Presenter.ViewHolder {
        public TextView titleView;

        public TitleViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.item_specialchild_titletv);
        }
    }

    public static class TitlePresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View root =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_specialchild_title, parent, false);
            ScaleSizeUtil.getInstance().scaleViewNew(root);
            return new TitleViewHolder(root);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, Object item) {
            // Casts both the holder and the item without checks, so the item must be a String and
            // the holder must come from onCreateViewHolder. The text size is scaled from a base of
            // 38 and applied in pixels.
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.titleView.setText((String) item);
            titleViewHolder.titleView
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleSizeUtil.getInstance().scaleTextSize(38));
            titleViewHolder.titleView.getPaint().setFakeBoldText(false);//标题非加粗显示
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
        }

    }

}
