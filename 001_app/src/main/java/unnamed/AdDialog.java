/*
 * Shows a full-screen exit dialog with menu, exit and close buttons above a corner advert slot.
 * initView binds the views, wires clicks and focus effects, then calls loadCorner. The advert
 * loads into adContainer, and if it fails, loadDefault swaps in an image whose URL is read from
 * shared preferences. Menu and exit clicks are passed on to the dialog's menu listener when one is
 * set.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kukan.advertsdk.KkAdManager;
import com.kukan.advertsdk.core.external.AdPosition;
import com.kukan.advertsdk.core.external.IAdContainer;
import com.kukan.advertsdk.core.external.listener.OnAdStatusListener;
import com.qy.kktv.R;
import com.qy.kktv.home.utils.SharedPrefs;

import androidx.databinding.ViewDataBinding;

import app.image.ImageLoader;
import ui.base.BaseDialogFragment;

public class AdDialog extends BaseDialogFragment<ViewDataBinding> implements View.OnFocusChangeListener {

    private TextView menuButton;
    private TextView exitButton;
    private TextView closeButton;
    private FrameLayout adContainer;

    /**
     * Gets a corner ad container tied to the host activity, places it in adContainer and shows it.
     * adContainer must already be assigned, so this runs only at the end of initView.
     */
    private void loadCorner() {

        IAdContainer container = KkAdManager.getInstance().createCornerAdContainer(getLifecycleActivity());

        container.setAdPosition(AdPosition.DEFAULT);
        container.setParentView(adContainer);
        container.setAdStatusListener(new OnAdStatusListener() {
            @Override
            public void onFetch() {

            }

            @Override
            public void onDisplaying() {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onFailed(Throwable e) {
                // Failure is the only status this class reacts to; every other callback is left
                // empty.
                loadDefault(adContainer);
            }

            @Override
            public void onClosed() {

            }

            @Override
            public void onTerminated() {

            }

            @Override
            public void onSkipped() {

            }
        });

        container.show();


    }

    private void loadDefault(ViewGroup parent) {

        // Clears the slot first so any partly rendered advert is not left beside the fallback
        // image.
        parent.removeAllViews();
        String url = new SharedPrefs(getLifecycleActivity()).getCid(SharedPrefs.LOGO_PATH_RIGHT);

        ImageView imageView = new ImageView(getLifecycleActivity());
        parent.addView(imageView);
        ImageLoader.load(getLifecycleActivity(), url, imageView);
    }


    /**
     * Use this factory rather than the constructor, so the full-dialog theme is set before the
     * dialog is shown.
     */
    public static AdDialog newInstance() {
        AdDialog dialog = new AdDialog();
        dialog.setStyle(STYLE_NORMAL, R.style.KktvTheme_FullDialogFragment);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_ad_exit;
    }

    private void onMenuClick(View v) {
        // Menu dismisses the dialog before notifying the listener, but exit leaves it open and
        // lets the listener decide.
        dismissAllowingStateLoss();
        if (menuListener != null) {
            menuListener.showSetMenu();
        }
    }

    private void onExitClick(View v) {
        if (menuListener != null) {
            menuListener.exit();
        }
    }

    private void onCloseClick(View v) {
        dismissAllowingStateLoss();
    }

    @Override
    protected void initView() {
        menuButton = getViewById(R.id.btn_ad_menu);
        exitButton = getViewById(R.id.btn_ad_exit);
        closeButton = getViewById(R.id.btn_ad_close);
        adContainer = getViewById(R.id.fl_ad_container);

        // Close takes the initial focus, so an immediate confirm press only dismisses the dialog.
        // requestFocusFromTouch makes this also work in touch mode.
        closeButton.requestFocus();
        closeButton.requestFocusFromTouch();
        adContainer.setVisibility(View.VISIBLE);

        menuButton.setOnClickListener(this::onMenuClick);
        exitButton.setOnClickListener(this::onExitClick);
        closeButton.setOnClickListener(this::onCloseClick);

        menuButton.setOnFocusChangeListener(this);
        exitButton.setOnFocusChangeListener(this);
        closeButton.setOnFocusChangeListener(this);

        loadCorner();
    }

    @Override
    protected void onPrepare() {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A focused button grows to 110% and turns bold, and reverts when focus leaves. The
        // TextView cast holds because only the three TextView buttons register this listener.
        v.setScaleX(hasFocus ? 1.1f : 1.0f);
        v.setScaleY(hasFocus ? 1.1f : 1.0f);
        ((TextView) v).setTypeface(hasFocus ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
}
