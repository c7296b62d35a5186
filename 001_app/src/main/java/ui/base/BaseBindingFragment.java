package ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import api.live.Channel;

/**
 * Fragment over a data binding. The host shows and hides it; hiding resets it, showing reloads
 * its data, and hideSelf() hands the screen back to full-screen play.
 */
public abstract class BaseBindingFragment<B extends ViewDataBinding> extends Fragment {
    /** Where the current entry came from (e.g. a splash ad). */
    public static String entrySource = "";

    public B binding;
    public Context context;
    /** The group to open on entry. */
    public Channel.PGroup group;
    public PageListener pageListener;
    public int lastChannelPosition;
    public boolean loading;
    public boolean autoRefresh;

    public abstract B createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof PageListener) {
            pageListener = (PageListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = createBinding(inflater, container);
        initData();
        initView();
        return binding.getRoot();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onReset();
        }
        onVisibilityChanged(!hidden);
        if (!hidden) {
            onLoadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onRefresh();
        }
    }

    /** Hides the fragment; false when it was not showing. */
    public boolean hideSelf() {
        if (!isAdded() || isHidden() || getFragmentManager() == null) {
            return false;
        }
        getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        return true;
    }

    public void initData() {
    }

    public void initView() {
    }

    public void onReset() {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void onLoadData() {
    }

    public void onRefresh() {
    }

    /** Implemented by the host that plays what the page picks. */
    public interface PageListener {
        Channel.PinDao getChannel();

        long getProgramTime();

        void playLive(Channel.PinDao channel, Channel.PGroup group);

        void playReplay(Channel.PinDao channel, Channel.PGroup group, long startMs);
    }
}
