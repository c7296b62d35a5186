/*
 * Dialog fragment that shows the version code of an available upgrade and closes when its only
 * button is clicked. The code is taken from the UpgradeInfo given to the constructor and written
 * into the message in initView.
 */
package app.ui.maincontent;

import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentManager;

import com.qy.kktv.R;

import api.app.Upgrade;
import ui.base.BaseDialogFragment;

/** Tells the user that a newer version is available. */
public class UpgradeDialog extends BaseDialogFragment<ViewDataBinding> {
    private int versionCode;

    /**
     * Leaves versionCode at 0, which the message then shows.
     */
    public UpgradeDialog() {
    }

    public UpgradeDialog(Upgrade.UpgradeInfo info) {
        versionCode = info.getVersionCode();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_upgrade;
    }

    @Override
    protected void initView() {
        TextView message = getViewById(R.id.upgrade_message);
        // The upgrade_found string takes the version code as its format argument.
        message.setText(getString(R.string.upgrade_found, versionCode));
        TextView ok = getViewById(R.id.upgrade_ok);
        ok.setOnClickListener(v -> dismissAllowingStateLoss());
        // Focus goes to the button so the remote's OK key closes the dialog.
        ok.requestFocus();
    }

    public void show(FragmentManager manager) {
        showSelf(manager, "upgrade");
    }
}
