/*
 * Most public calls hand their MediaPlayer work to onMain. open releases the previous instance,
 * records which driver owns the source and builds a fresh MediaPlayer. Each of its listeners first
 * checks that it still belongs to the current instance, so events from replaced players are
 * dropped. The surface callbacks keep surfaceHolder in step with the view, so a display is
 * attached whether the player is created before or after the surface. Errors release the player
 * and go to the owning driver's listener; stopPlayback also clears the URL and the time-shift
 * base.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.quatetec.plugin.player.base.PlayerListener;
import com.quatetec.tvsdk.plugin.DecoderMode;
import com.qy.kktv.home.d.KPlaySource;

import java.util.Collections;
import java.util.Map;

/**
 * The one host player: android.media.MediaPlayer on the live view's surface. Two drivers start
 * sources on it, LivePresenter (setDataSource(url)) and the plug-in (setDataSource(url, headers));
 * only the driver that started the current source gets its callbacks, always on the main thread.
 */
public class Player implements SurfaceHolder.Callback {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private PlayStateListener playStateListener;
    private PlayerListener pluginListener;
    /**
     * True when the plug-in opened the current source. It decides which listener gets each
     * callback and whether toggleDecoderType restarts the source.
     */
    private boolean pluginDriven;
    /**
     * URL of the last opened source. Only stopPlayback clears it, so it survives a playback error.
     */
    private String currentUrl;
    private String channelId;
    private String streamId;
    private DecoderMode decoder = DecoderMode.DECODER_HARDWARE;
    private int aspectRatio;
    private int streamSize;
    /**
     * Start of the time-shift window in ms, where 0 means live. Opens from LivePresenter reset it;
     * plug-in opens keep it.
     */
    private long playTime;
    /**
     * Set only in the current instance's prepared listener and cleared by release. It guards seek,
     * pause, start and the position and size reads.
     */
    private boolean prepared;

    public Player(Context context) {
        this.context = context;
    }

    public void attachView(SurfaceView view) {
        surfaceView = view;
        view.getHolder().addCallback(this);
    }

    public void setPlayStateListener(PlayStateListener listener) {
        playStateListener = listener;
    }

    public void setPlayerListener(PlayerListener listener) {
        pluginListener = listener;
    }

    /** Decoder id (0 system, 1 hardware, 2 software) and picture ratio of the user's settings. */
    public void setChannelSettings(int decoderId, int scale) {
        decoder = DecoderMode.valueOf(decoderId);
        aspectRatio = scale;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    /** LivePresenter's sources; may be called from a worker thread. */
    public void setDataSource(String url) {
        // Empty headers and plugin=false mark the source as LivePresenter's, so PlayStateListener
        // gets its callbacks.
        onMain(() -> open(url, Collections.emptyMap(), false));
    }

    /** The plug-in's sources. */
    public void setDataSource(String url, Map<String, String> headers) {
        onMain(() -> open(url, headers, true));
    }

    public void setDecoder(DecoderMode mode) {
        decoder = mode;
    }

    public DecoderMode getDecoder() {
        return decoder;
    }

    /** Switches the decoder and restarts the current source on it. */
    public void toggleDecoderType(DecoderMode mode) {
        decoder = mode;
        final String url = currentUrl;
        // Plug-in sources and a stopped player are not restarted; only the stored mode changes.
        if (url != null && !pluginDriven) {
            onMain(() -> open(url, Collections.emptyMap(), false));
        }
    }

    /** 0 fit the screen, 1 original size, 2 4:3, 3 16:9. */
    public void toggleAspectRatio(int mode) {
        aspectRatio = mode;
        // Applied to the layout at once. Mode 1 needs a prepared player with a known video width;
        // without one the surface fills the parent.
        onMain(this::applyAspectRatio);
    }

    public void setStreamSize(int size) {
        streamSize = size;
    }

    public void setPlayTime(long ms) {
        playTime = ms;
    }

    /** The time being watched in time shift (ms), 0 when live. */
    public long getPlayTime() {
        if (playTime <= 0) {
            return 0;
        }
        // Adds playback progress to the window start; for example, playTime 1000000 and position
        // 30000 give 1030000. Before preparation only the start counts.
        return playTime + (mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0);
    }

    public void seekTo(int ms) {
        onMain(() -> {
            if (mediaPlayer != null && prepared) mediaPlayer.seekTo(ms);
        });
    }

    public void pause() {
        onMain(() -> {
            if (mediaPlayer != null && prepared) mediaPlayer.pause();
        });
    }

    public void start() {
        onMain(() -> {
            if (mediaPlayer != null && prepared) mediaPlayer.start();
        });
    }

    public void stopPlayback() {
        onMain(() -> {
            // With currentUrl cleared, toggleDecoderType has nothing to restart afterwards.
            release();
            currentUrl = null;
            playTime = 0;
        });
    }

    public boolean isPlaying() {
        // False between open and preparation, even though a MediaPlayer already exists.
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public String getCurrentPlayUrl() {
        return currentUrl;
    }

    private void onMain(Runnable runnable) {
        // On the main thread the work runs inline, so main-thread callers see its effect before
        // the call returns; other threads have it queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void open(String url, Map<String, String> headers, boolean plugin) {
        // The old instance is released before a new one is made, so open never leaves two
        // MediaPlayers alive.
        release();
        pluginDriven = plugin;
        currentUrl = url;
        // Only LivePresenter's sources reset the time-shift base and report the URL parse start.
        if (!plugin) {
            playTime = 0;
            if (playStateListener != null) playStateListener.onURLParseStart();
        }
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            // Callbacks from a player that has since been replaced or released fail this identity
            // check, here and in every listener below.
            if (mp != mediaPlayer) return;
            prepared = true;
            // The layout is applied here because mode 1 reads the video size, which counts only
            // once prepared is true.
            applyAspectRatio();
            mp.start();
            if (pluginDriven) {
                if (pluginListener != null) pluginListener.onPrepared();
            } else if (playStateListener != null) {
                playStateListener.onPrepared(currentUrl);
            }
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (mp != mediaPlayer) return false;
            if (pluginDriven) {
                // Plug-in info events pass through unfiltered, and the plug-in's answer becomes
                // the result.
                return pluginListener != null && pluginListener.onInfo(what, extra);
            }
            if (playStateListener != null) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) playStateListener.onBufferingStart();
                else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) playStateListener.onBufferingEnd();
                else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) playStateListener.onRenderStart();
            }
            // For LivePresenter's sources, every info code counts as handled, including codes that
            // are not forwarded.
            return true;
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp != mediaPlayer) return true;
            fail(what, extra);
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        });
        player.setOnCompletionListener(mp -> {
            if (mp != mediaPlayer) return;
            if (pluginDriven) {
                if (pluginListener != null) pluginListener.onCompletion();
            } else if (playStateListener != null) {
                playStateListener.onComplete();
            }
        });
        player.setOnSeekCompleteListener(mp -> {
            // Seek-complete and buffering-percent events go only to the plug-in, because
            // PlayStateListener has no such callbacks.
            if (mp == mediaPlayer && pluginDriven && pluginListener != null) pluginListener.onSeekComplete();
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (mp == mediaPlayer && pluginDriven && pluginListener != null) pluginListener.onBufferingUpdate(percent);
        });
        try {
            // Without a surface yet, surfaceCreated attaches one later.
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.setDataSource(context, Uri.parse(url), headers);
            // prepareAsync returns at once; playback begins in the prepared listener.
            player.prepareAsync();
        } catch (Exception e) {
            final MediaPlayer failed = player;
            // The failure is posted rather than reported inline, so open returns first. The
            // identity check skips it if another source has opened in the meantime.
            mainHandler.post(() -> {
                if (failed == mediaPlayer) fail(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            });
        }
    }

    private void fail(int what, int extra) {
        // The player is released before the listener is told, so a listener that opens a new
        // source from onError starts with no player alive.
        release();
        if (pluginDriven) {
            if (pluginListener != null) pluginListener.onError(what, extra);
        } else if (playStateListener != null) {
            playStateListener.onError(what, extra, "play error " + what + "/" + extra + " " + currentUrl);
        }
    }

    private void release() {
        // prepared is cleared first, so guarded calls made after release do nothing.
        prepared = false;
        if (mediaPlayer != null) {
            MediaPlayer old = mediaPlayer;
            // The field is nulled before reset, so any callback the old instance still delivers
            // fails the identity check.
            mediaPlayer = null;
            // Exceptions from reset or release are swallowed; the instance is dropped either way.
            try {
                old.reset();
                old.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void applyAspectRatio() {
        // Only a FrameLayout parent is resized; any other parent leaves the layout untouched.
        if (surfaceView == null || !(surfaceView.getParent() instanceof FrameLayout)) {
            return;
        }
        FrameLayout parent = (FrameLayout) surfaceView.getParent();
        int width = parent.getWidth();
        int height = parent.getHeight();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // While the parent is still unmeasured (size 0), the surface just matches the parent.
        if (width > 0 && height > 0) {
            if (aspectRatio == 2 || aspectRatio == 3) {
                float ratio = aspectRatio == 2 ? 4f / 3f : 16f / 9f;
                // Example for mode 3 in a 1920×1080 parent: width = min(1920,
                // round(1080×16/9)=1920) = 1920 and height = 1080. Mode 2 in the same parent gives
                // 1440×1080, centred.
                lp.width = Math.min(width, Math.round(height * ratio));
                lp.height = Math.round(lp.width / ratio);
            } else if (aspectRatio == 1 && mediaPlayer != null && prepared && mediaPlayer.getVideoWidth() > 0) {
                // Original size: a 1280×720 video in a 1920×1080 parent stays 1280×720. Each side
                // is clipped to the parent on its own.
                lp.width = Math.min(width, mediaPlayer.getVideoWidth());
                lp.height = Math.min(height, mediaPlayer.getVideoHeight());
            }
        }
        surfaceView.setLayoutParams(lp);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // A player opened before the surface existed gets the display now.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // The display is detached from the destroyed surface, but the player itself is not
        // released.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    public interface PlayStateListener {
        void onPrepared(String url);

        void onComplete();

        void onRenderStart();

        void onBufferingStart();

        void onBufferingEnd();

        /**
         * For LivePresenter's sources, the second argument carries the MediaPlayer extra code, and
         * msg holds both codes and the current URL.
         */
        void onError(int errorCode, int retry, String msg);

        void onURLParseStart();

        void onURLParseEnd(KPlaySource source);

        void onURLParseError(int retry);
    }
}
