/*
 * Dialog with a plain layout whose single image is loaded from the contact-code picture address in
 * the app config.
 */
package unnamed;

import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.qy.kktv.R;
import com.qy.kktv.home.utils.AppConfigManager;

import app.image.ImageLoader;
import ui.base.BaseDialogFragment;

/** Customer service: the contact QR picture of the server config. */
public class KefuDialog extends BaseDialogFragment<ViewDataBinding> {
    public static KefuDialog newInstance() {
        return new KefuDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_kefu;
    }

    @Override
    protected void initView() {
        ImageView image = getViewById(R.id.kefu_image);
        // context is assigned in onAttach, which runs before onCreateView calls initView.
        ImageLoader.load(context, AppConfigManager.getInstance().getConfig(context).getBpContactCode(), image);
    }
}
