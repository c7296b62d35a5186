/*
 * Feeds SetModel items to a leanback grid. setData hands the list to BasePresenter,
 * createItemPresenter writes each item's name and top icon into a TextView, and updateColor marks
 * a cell activated.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.qy.kktv.home.d.SetModel;
import com.qy.kktv.miaokan.ui.widget.TextItemPresenter;

import java.util.List;

import app.adapter.BasePresenter;

/** The user centre's settings grid: icon and name. */
public class SettingsAdapter extends BasePresenter {
    public SettingsAdapter(Context context) {
    }

    @Override
    public Presenter createItemPresenter() {
        return new TextItemPresenter((view, item) -> {
            SetModel model = (SetModel) item;
            view.setText(model.getName());
            // The icon is passed as a drawable resource id for the top side, and 0 leaves the
            // other three sides empty.
            view.setCompoundDrawablesWithIntrinsicBounds(0, model.getIcon(), 0, 0);
        });
    }

    public void setData(List<SetModel> data) {
        setItems(data);
    }

    /**
     * A null holder is ignored; a cell is activated only when it is selected and not focused.
     */
    public void updateColor(Presenter.ViewHolder holder, boolean selected, boolean focused) {
        if (holder != null) {
            ((TextView) holder.view).setActivated(selected && !focused);
        }
    }
}
