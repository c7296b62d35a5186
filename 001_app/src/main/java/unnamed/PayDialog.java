/*
 * Dialog whose layout holds an empty container. initView builds a PayListView, adds it to the
 * container and starts its load.
 */
package unnamed;

import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.qy.kktv.R;
import com.qy.kktv.home.channel.PayListView;

import ui.base.BaseDialogFragment;

/** The membership products in a dialog. */
public class PayDialog extends BaseDialogFragment<ViewDataBinding> {
    public static PayDialog newInstance() {
        return new PayDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_pay;
    }

    @Override
    protected void initView() {
        FrameLayout container = getViewById(R.id.pay_container);
        PayListView payView = new PayListView(context);
        container.addView(payView);
        // Fragments added through the child manager belong to this dialog and go away with it.
        payView.load(getChildFragmentManager(), null);
    }
}
