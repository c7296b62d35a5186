/*
 * Base dialog that builds its view from a binding or, if createBinding gives null, from a non-zero
 * layout id. It then runs onPrepare, initView and initData, in that order, before returning the
 * root. Subclasses override one of the two factories; getViewById searches whichever root was
 * built. The host activity becomes the menu listener on attach unless a listener was set
 * beforehand.
 */
package ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog base for binding screens (createBinding) and plain layouts (getLayoutId).
 */
public class BaseDialogFragment<B extends ViewDataBinding> extends DialogFragment {
    public B binding;
    public Context context;
    public MenuListener menuListener;
    private View rootView;

    public B createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }

    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        if (menuListener == null && context instanceof MenuListener) {
            menuListener = (MenuListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = createBinding(inflater, container);
        if (binding != null) {
            rootView = binding.getRoot();
        } else if (getLayoutId() != 0) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        // The hooks run after rootView is assigned, so getViewById already works inside them.
        onPrepare();
        initView();
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Runs before super, so subclasses can still reach their views while releasing them.
        releaseViews();
        super.onDestroyView();
    }

    protected void onPrepare() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void releaseViews() {
    }

    public <T extends View> T getViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    public void showSelf(FragmentManager manager, String tag) {
        // Does nothing when there is no manager or the dialog is already added, so repeated calls
        // never add it twice. commitAllowingStateLoss lets the add go through even after the host
        // has saved its state.
        if (manager == null || isAdded()) {
            return;
        }
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    /** The back menu's two actions, implemented by the host. */
    public interface MenuListener {
        void showSetMenu();

        void exit();
    }
}
