/*
 * Groups the leanback pieces of a match card: an abstract presenter that inflates a layout, scales
 * it and binds a SpecialEntity.SubjectMatch, and the view holder that looks up the card's views
 * once. A subclass supplies the layout through getLayoutId and fills the holder's views in
 * bindMatch. The presenter creates each holder itself, and onBindViewHolder casts both holder and
 * item, so a row using it must hold only SubjectMatch items.
 */
package app.tv.main.ui.page.special.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.qy.kktv.R;
import com.starry.base.entity.SpecialEntity;
import com.starry.uicompat.scale.ScaleSizeUtil;

/** The match card: its views and the presenter base that binds a match into them. */
public class MatchPresenter {

    /**
     * Subclasses choose the layout and how a match fills it; creating, binding and unbinding are
     * fixed here.
     */
    public abstract static class BaseMatchPresenter extends Presenter {
        public abstract int getLayoutId();

        public abstract void bindMatch(MatchHolder holder, SpecialEntity.SubjectMatch match);

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Inflated without attaching, so the leanback row adds the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
            // Scales the view after inflation and before the holder looks up its children.
            ScaleSizeUtil.getInstance().scaleViewNew(view);
            return new MatchHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, Object item) {
            // A non-SubjectMatch item throws ClassCastException here.
            bindMatch((MatchHolder) holder, (SpecialEntity.SubjectMatch) item);
        }

        /**
         * Nothing is released on unbind; the next bind overwrites the views.
         */
        @Override
        public void onUnbindViewHolder(ViewHolder holder) {
        }
    }

    /**
     * The views are looked up once per card, so binding does not search the view tree again.
     */
    public static class MatchHolder extends Presenter.ViewHolder {
        public final TextView nameView;
        public final TextView leftNameView;
        public final TextView rightNameView;
        public final ImageView leftLogoView;
        public final ImageView rightLogoView;
        public final TextView dateView;
        public final TextView timeView;
        public final TextView liveTagView;
        public final View bottomView;
        public final TextView liveTextView;
        public final View watchView;
        public final TextView playView;
        public final View fallbackView;
        private final TextView statusView;
        private final ImageView coverView;

        /**
         * findViewById returns null for any id missing from a subclass's layout, so bindMatch must
         * check the views that layout may lack.
         */
        public MatchHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.match_name);
            leftNameView = view.findViewById(R.id.match_left_name);
            rightNameView = view.findViewById(R.id.match_right_name);
            leftLogoView = view.findViewById(R.id.match_left_logo);
            rightLogoView = view.findViewById(R.id.match_right_logo);
            dateView = view.findViewById(R.id.match_date);
            timeView = view.findViewById(R.id.match_time);
            liveTagView = view.findViewById(R.id.match_live_tag);
            bottomView = view.findViewById(R.id.match_bottom);
            liveTextView = view.findViewById(R.id.match_live_text);
            watchView = view.findViewById(R.id.match_watch);
            playView = view.findViewById(R.id.match_play);
            fallbackView = view.findViewById(R.id.match_fallback);
            statusView = view.findViewById(R.id.match_status);
            coverView = view.findViewById(R.id.match_cover);
        }

        /**
         * Status and cover views are reached only through these getters, unlike the other public
         * fields.
         */
        public TextView getStatusView() {
            return statusView;
        }

        public ImageView getCoverView() {
            return coverView;
        }
    }
}
