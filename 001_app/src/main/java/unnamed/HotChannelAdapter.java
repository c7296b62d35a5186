package unnamed;

import android.content.Context;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.qy.kktv.home.d.DataChannel;
import com.qy.kktv.miaokan.ui.widget.TextItemPresenter;

import java.util.List;

import app.adapter.BasePresenter;

/** A hot-channel column of the back menu. */
public class HotChannelAdapter extends BasePresenter {
    private Presenter.ViewHolder lastHolder;

    public HotChannelAdapter(Context context) {
    }

    @Override
    public Presenter createItemPresenter() {
        return new TextItemPresenter((view, item) -> {
            DataChannel channel = (DataChannel) item;
            view.setText(channel.getChannelNum() + "  " + channel.getChannelName());
        });
    }

    public void setData(List<DataChannel> data) {
        setItems(data);
    }

    /** The holder last highlighted as focused. */
    public Presenter.ViewHolder getLastHolder() {
        return lastHolder;
    }

    /** selected keeps the row marked, focused highlights it; vip is not shown here. */
    public void updateColor(Presenter.ViewHolder holder, boolean selected, boolean focused, boolean vip) {
        if (holder == null) {
            return;
        }
        ((TextView) holder.view).setActivated(selected && !focused);
        if (focused) {
            lastHolder = holder;
        } else if (holder == lastHolder) {
            lastHolder = null;
        }
    }
}
