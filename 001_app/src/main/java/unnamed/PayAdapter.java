/*
 * Leanback adapter that lists PayBean products by name and price. addData appends to a kept list
 * and hands the whole list to the adapter, so successive calls add to the list rather than replace
 * it.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.qy.kktv.home.d.PayBean;
import com.qy.kktv.miaokan.ui.widget.TextItemPresenter;

import java.util.ArrayList;
import java.util.List;

import app.adapter.BasePresenter;

/** The membership products of the pay page: name and price. */
public class PayAdapter extends BasePresenter {
    private final List<PayBean> products = new ArrayList<>();

    public PayAdapter(Context context, boolean compact) {
    }

    @Override
    public Presenter createItemPresenter() {
        return new TextItemPresenter((view, item) -> {
            PayBean bean = (PayBean) item;
            // Price is divided by 100 and shown with two decimals; for example, 1990 becomes
            // ¥19.90.
            view.setText(String.format("%s  ¥%.2f", bean.getProductName(), bean.getPrice() / 100f));
        });
    }

    public void addData(List<PayBean> data) {
        // Duplicates are not filtered, so adding the same products twice lists them twice.
        products.addAll(data);
        setItems(products);
    }

    /** The selected product stays marked while focus is elsewhere. */
    public void updateColor(Presenter.ViewHolder holder, boolean selected, boolean focused) {
        if (holder != null) {
            ((TextView) holder.view).setActivated(selected && !focused);
        }
    }
}
