package core.util;

import androidx.fragment.app.Fragment;

import com.qy.kktv.LiveMainActivity;

import java.lang.ref.WeakReference;

import unnamed.LivePresenter;

/**
 * Pauses live playback while a page covers it (products, specials, the login view, the
 * self-built channel panel) and resumes it afterwards. Pages register themselves.
 */
public class PlaybackController {
    private static final PlaybackController instance = new PlaybackController();
    private WeakReference<Fragment> page = new WeakReference<>(null);
    private boolean stopped;

    public static PlaybackController getInstance() {
        return instance;
    }

    public static void resetState() {
        instance.stopped = false;
    }

    public void register(Fragment fragment) {
        page = new WeakReference<>(fragment);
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
        if (stopped) {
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

    private LivePresenter presenter() {
        Fragment fragment = page.get();
        if (fragment != null && fragment.getActivity() instanceof LiveMainActivity) {
            return ((LiveMainActivity) fragment.getActivity()).getLivePresenter();
        }
        return null;
    }
}
