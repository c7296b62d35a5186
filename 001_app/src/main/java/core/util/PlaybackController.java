package core.util;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.qy.kktv.LiveMainActivity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import unnamed.LivePresenter;

/**
 * Pauses live playback while a page covers it (products, specials, the login view, the
 * self-built channel panel) and resumes it afterwards. Pages register themselves; live TV plays
 * again once no registered page shows (a page hidden or closed).
 */
public class PlaybackController {
    private static final PlaybackController instance = new PlaybackController();
    private final Set<Fragment> pages = Collections.newSetFromMap(new WeakHashMap<>());
    private boolean stopped;

    public static PlaybackController getInstance() {
        return instance;
    }

    public static void resetState() {
        instance.stopped = false;
    }

    public void register(Fragment fragment) {
        if (pages.add(fragment)) {
            fragment.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                void onPagePaused() {
                    updateState();
                }
            });
        }
    }

    public void stop() {
        stopped = true;
        updateState();
    }

    public void resume() {
        stopped = false;
        updateState();
    }

    /** Applies the current state to the player. */
    public void updateState() {
        LivePresenter presenter = presenter();
        if (presenter == null) {
            return;
        }
        if (stopped && isPageShowing()) {
            presenter.pause();
        } else {
            presenter.play();
        }
    }

    /** The picture ratio of the playing channel. */
    public void setAspect(int aspect) {
        LivePresenter presenter = presenter();
        if (presenter != null) {
            presenter.changeScale(aspect);
        }
    }

    private boolean isPageShowing() {
        for (Fragment fragment : pages) {
            if (fragment.isAdded() && !fragment.isHidden()) return true;
        }
        return false;
    }

    private LivePresenter presenter() {
        for (Fragment fragment : pages) {
            if (fragment.getActivity() instanceof LiveMainActivity) {
                return ((LiveMainActivity) fragment.getActivity()).getLivePresenter();
            }
        }
        return null;
    }
}
