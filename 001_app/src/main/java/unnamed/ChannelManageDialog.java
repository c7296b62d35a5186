/*
 * Lists the favourite channels in a vertical grid, each row prefixed with a cross. Clicking a row
 * removes that channel from FavoriteManager, shows a toast and reloads the whole list from
 * FavoriteManager.
 */
package unnamed;

import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;

import com.qy.kktv.R;
import com.qy.kktv.miaokan.ui.widget.TextItemPresenter;

import api.live.Channel;
import app.adapter.BasePresenter;
import app.util.FavoriteManager;
import core.util.ToastUtil;
import ui.base.BaseDialogFragment;

/** Channel management: the favourites; OK removes one. */
public class ChannelManageDialog extends BaseDialogFragment<ViewDataBinding> {
    public static ChannelManageDialog newInstance() {
        return new ChannelManageDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_channel_manage;
    }

    @Override
    protected void initView() {
        VerticalGridView list = getViewById(R.id.channel_manage_list);
        BasePresenter adapter = new BasePresenter() {
            @Override
            public Presenter createItemPresenter() {
                return new TextItemPresenter((view, item) -> view.setText("✕  " + ((Channel.PinDao) item).getPName()));
            }
        };
        adapter.setOnItemViewClickedListener((view, position, holder, item) -> {
            FavoriteManager.getInstance().remove((Channel.PinDao) item);
            ToastUtil.show("已取消收藏");
            // The list is re-read rather than edited in place, so after each removal the grid
            // matches FavoriteManager's current list and order.
            adapter.setItems(FavoriteManager.getInstance().getChannels());
        });
        adapter.setItems(FavoriteManager.getInstance().getChannels());
        list.setAdapter(adapter);
        // Focus goes to the grid on opening; with no favourites there is no row to click.
        list.requestFocus();
    }
}
