/*
 * Shows sports match cards in a row: the row presenter hands each item to MatchViewHolder, which
 * binds one SpecialEntity.SubjectMatch into a MatchPresenter.MatchHolder. Binding fills team names
 * and logos and date and time text, and adds a focus scale effect. It works out a start time in
 * milliseconds from the match or its linked program, then passes that time and the match pid to
 * the shared ProgramLoader, which fills the play, cover and fallback views.
 */
package app.tv.main.ui.page.special.presenter;

import android.text.TextUtils;
import android.view.View;

import androidx.leanback.widget.Presenter;

import api.live.Special;

import com.qy.kktv.R;
import com.starry.base.entity.SpecialEntity;

import app.image.ImageLoader;
import app.util.AppConfig;
import app.util.DateFormatter;
import app.util.FocusScaleAnimator;
import app.util.GradientTextUtil;
import app.adapter.BasePresenter;
import app.ui.special.ProgramLoader;

public class MatchRowPresenter extends BasePresenter {

    @Override
    public Presenter createItemPresenter() {
        return new MatchViewHolder();
    }

    /**
     * Only supplies the layout and the binding; creating the holder is left to BaseMatchPresenter.
     */
    public static class MatchViewHolder extends MatchPresenter.BaseMatchPresenter {

        @Override
        public int getLayoutId() {
            return R.layout.item_special_matchrecommond;
        }

        @Override
        public void bindMatch(MatchPresenter.MatchHolder holder, SpecialEntity.SubjectMatch match) {
            Special.SubjectMatchRel subjectMatch = match.match;
            holder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focused) {
                    FocusScaleAnimator.applyFocusScale(view, focused);
                }
            });
            if (AppConfig.isTvMode()) {
                GradientTextUtil.applyGradient(true, holder.leftLogoView, holder.rightLogoView, holder.dateView, holder.timeView, holder.liveTagView, holder.bottomView);
                GradientTextUtil.applyGradient(false, holder.liveTextView);
            }
            holder.nameView.setText(subjectMatch.getName());
            holder.leftNameView.setText(subjectMatch.getLeft().getName());
            holder.rightNameView.setText(subjectMatch.getRight().getName());
            // With a linked program that has a pid, a positive program start gets the match's
            // seconds offset added (start 1000, offset 30 gives 1030); a zero or negative start is
            // used as is. Without such a program, the match's own start time is used.
            long seconds = subjectMatch.getProgram() != null && !TextUtils.isEmpty(subjectMatch.getProgram().getPid())? (subjectMatch.getProgram().getStartTime()>0? subjectMatch.getProgram().getStartTime()+subjectMatch.getSeconds() : subjectMatch.getProgram().getStartTime()) : subjectMatch.getStartTime();
            long time = seconds * 1000L;
            // 左右图标
            ImageLoader.load(holder.leftLogoView.getContext(), subjectMatch.getLeft().getLogo(), holder.leftLogoView, null);
            ImageLoader.load(holder.rightLogoView.getContext(), subjectMatch.getRight().getLogo(), holder.rightLogoView, null);
            // The date and time text always come from the match's own start time, not from the
            // derived value passed to the loader.
            holder.dateView.setText(DateFormatter.formatDate(subjectMatch.getStartTime() * 1000L));
            holder.timeView.setText(DateFormatter.formatTime(Long.valueOf(subjectMatch.getStartTime() * 1000L)));

            holder.getStatusView().setVisibility(View.GONE);
            String pid = subjectMatch.getPid();
            // The watch view gets the match pid under the tag_program key, while the play view
            // gets a fixed marker string under the same key.
            holder.watchView.setTag(R.id.tag_program, pid);

            holder.playView.setTag(R.id.tag_program, "TAG_ProgramTv");

            ProgramLoader.getInstance().
                    loadProgram(pid, time, holder.playView, holder.getCoverView(), null,
                            holder.fallbackView);

        }
    }

}
