/*
 * Drives the app inside Robolectric as a remote-control user would. start() first nulls the app's
 * static singletons by reflection. It then starts one local HTTP server per JVM from a channel
 * table and points the app's mIp setting at it. It also makes the shadow MediaPlayer accept only
 * URLs that the server answers with 200. launch() builds the launcher activity on top of that;
 * press, keys and dispatch send keys to the top showing dialog or the activity and then move
 * focus; windows, focusedText and scan read the screen; launch, keys and scanned all wait through
 * waitFor, which advances the main looper and real time together.
 */
package com.qy.kktv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.qy.kktv.home.AppSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import core.page.ChannelGroupHolder;
import stubs.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: the stand-in backend on loopback (one per test JVM), the
 * app's base-URL setting pointed at it, and the host MediaPlayer told how its streams behave
 * (a playlist the stand-in serves plays after a short delay; one it refuses fails).
 */
public final class Host {
    /**
     * Created by the first start() call and reused by every later one in the JVM; its port feeds
     * both base() and the mIp setting.
     */
    static HttpServer server;

    private Host() {
    }

    /** Starts the app from the manifest's launcher entry; returns once the first channel plays. */
    public static LiveMainActivity launch() throws Exception {
        // Runs before the activity is built, so the activity starts on freshly nulled singletons
        // and an mIp setting that points at the local server.
        start();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.qy.kktv");
        // Resolving the launcher intent through the package manager exercises the manifest entry
        // itself; get(0) throws if no activity declares the launcher category.
        ResolveInfo entry = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
        // setup() takes the activity through create, start and resume; the cast throws if the
        // launcher activity is not a LiveMainActivity.
        LiveMainActivity activity = (LiveMainActivity) Robolectric.buildActivity(Class.forName(entry.activityInfo.name)
                .asSubclass(Activity.class), intent).setup().get();
        // Waits up to 20 s of wall time for both a current channel and the presenter reporting
        // playback; the failure message carries the channel, the URL and the tip text to show
        // where startup stopped.
        if (!waitFor(() -> ChannelGroupHolder.playingChannel != null && activity.getLivePresenter().isPlaying(), 20000)) {
            throw new AssertionError("the first channel did not start: " + ChannelGroupHolder.playingChannel
                    + " url=" + activity.getLivePresenter().getPlayer().getCurrentPlayUrl()
                    + " tip=" + ((android.widget.TextView) activity.findViewById(R.id.live_tip)).getText());
        }
        return activity;
    }

    /** The app's singletons outlive a test in Robolectric's sandbox; each test starts from a fresh app. */
    private static void resetApp() throws ReflectiveOperationException {
        // Each pair names a class and a static field that is set to null, so the next access
        // builds a new object; Class.forName or getDeclaredField throws if a listed class or field
        // no longer exists.
        String[][] fields = {
                {"com.qy.kktv.home.AppSettings", "instance"}, {"core.account.UserSession", "instance"},
                {"app.util.FavoriteManager", "instance"}, {"core.store.ChannelStore", "instance"},
                {"app.helper.BookingManager", "instance"}, {"app.helper.ScreenSettings", "instance"},
                {"core.util.AdHelper", "instance"}, {"app.device.DeviceInfo", "instance"},
                {"com.quatetec.tvsdk.plugin.PluginManager", "controller"}, {"com.quatetec.plugin.utils.v.StreamReporter", "instance"},
                {"app.advert.AdManager", "instance"}, {"app.advert.ScreenAdManager", "instance"}, {"app.advert.RightAdManager", "instance"},
                {"core.page.ChannelGroupHolder", "playingChannel"}, {"core.page.ChannelGroupHolder", "currentGroup"},
                {"unnamed.LivePresenter", "currentChannelList"}, {"unnamed.LivePresenter", "currentCategory"},
                {"unnamed.LivePresenter", "currentChannel"},
        };
        for (String[] f : fields) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // These holders are not nulled like the instances above; each is cleared through its own
        // field or method instead.
        app.util.AppConfig.cachedIp = "";
        app.util.EventCache.getInstance().clear();
        app.helper.DebugConfig.debug = false;
        core.util.PlaybackController.resetState();
        // resetState() is followed by clearing the private pages set by reflection on the current
        // PlaybackController instance.
        Field pages = core.util.PlaybackController.class.getDeclaredField("pages");
        pages.setAccessible(true);
        ((java.util.Set<?>) pages.get(core.util.PlaybackController.getInstance())).clear();
    }

    /**
     * resetApp() must come first: it drops the AppSettings instance, so mIp is written afterwards
     * into the fresh one; in the other order the setting would be lost. Returns the server's port.
     */
    public static synchronized int start() throws IOException, ReflectiveOperationException {
        resetApp();
        if (server == null) {
            // Port 0 lets the system pick a free port; the channel table path is relative, so it
            // resolves against the test's working directory.
            server = new StandInServer(Paths.get("stubs/channels.tsv")).start(0);
        }
        int port = server.getAddress().getPort();
        // a remote control, not a touch screen
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        AppSettings.getInstance().putValue("mIp", "127.0.0.1:" + port);
        // Called for each data source the shadow MediaPlayer is given; a URL the server does not
        // answer with 200 makes the provider throw instead of describing the media.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            if (!playable(url(dataSource))) {
                throw new IllegalStateException("the stand-in does not play " + dataSource);
            }
            // Describes a 10,800,000 ms (3 h) stream whose prepare takes 300 ms.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3 * 3600 * 1000, 300);
            // The rendering-start info fires 1 ms into playback, which gives the app its
            // first-frame signal.
            info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        });
        return port;
    }

    /**
     * Needs start() to have run, because server is null until then.
     */
    public static String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The URL a MediaPlayer was given. */
    static String url(DataSource dataSource) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(dataSource);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Makes a real HTTP request; only status 200 counts, and any other code or exception gives
     * false. That includes a malformed URL, a refused connection, or a non-HTTP URL that fails the
     * cast.
     */
    static boolean playable(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            return connection.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }

    /** A remote-control key as the window delivers it: to the top dialog or the activity, then focus moves. */
    public static void press(FragmentActivity activity, int keyCode) {
        press(activity, keyCode, false);
    }

    /**
     * When held, the main looper idles past the long-press timeout plus 100 ms between down and
     * up, so long-press handlers posted on the down event run; the up event keeps the same
     * downTime so the two form one press.
     */
    public static void press(FragmentActivity activity, int keyCode, boolean held) {
        long now = SystemClock.uptimeMillis();
        dispatch(activity, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        if (held) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        }
        dispatch(activity, new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0));
        // Runs the work the key posted before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The focus window is the last entry of windows(), which is the same dialog topDialog returns,
     * because both lists come from collectDialogs in the same order. Focus moves only for an arrow
     * key's DOWN event that no view handled. When nothing is focused, that press only restores the
     * default focus.
     */
    private static void dispatch(FragmentActivity activity, KeyEvent event) {
        List<View> windows = windows(activity);
        View window = windows.get(windows.size() - 1);
        Dialog dialog = topDialog(activity);
        boolean handled = dialog != null ? dialog.dispatchKeyEvent(event) : activity.dispatchKeyEvent(event);
        int direction = direction(event.getKeyCode());
        if (handled || event.getAction() != KeyEvent.ACTION_DOWN || direction == 0) {
            return;
        }
        // the window's focus navigation (ViewRootImpl does this after the views passed on the key)
        View focused = window.findFocus();
        if (focused == null) {
            window.restoreDefaultFocus();
            return;
        }
        View next = focused.focusSearch(direction);
        // The next != focused check skips re-requesting focus the view already holds.
        if (next != null && next != focused) {
            next.requestFocus(direction);
        }
    }

    /**
     * Returns 0 for every key other than the four arrows, including DPAD_CENTER and BACK, so
     * dispatch never moves focus for them.
     */
    private static int direction(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            default:
                return 0;
        }
    }

    /**
     * The last dialog collected counts as the top one; returns null when no dialog fragment is
     * showing.
     */
    public static Dialog topDialog(FragmentActivity activity) {
        List<Dialog> dialogs = new ArrayList<>();
        collectDialogs(activity.getSupportFragmentManager(), dialogs);
        return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
    }

    /**
     * Walks fragments depth first, adding a parent's dialog before its children's; it descends
     * only into added fragments, because an unattached fragment's child manager throws.
     */
    private static void collectDialogs(FragmentManager manager, List<Dialog> out) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                out.add(((DialogFragment) fragment).getDialog());
            }
            if (fragment.isAdded()) {
                collectDialogs(fragment.getChildFragmentManager(), out);
            }
        }
    }

    /** The activity's window, then each showing dialog's window. */
    public static List<View> windows(FragmentActivity activity) {
        // The activity's decor view comes first, so the last entry is the topmost window used by
        // dispatch and focusedText.
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        List<Dialog> dialogs = new ArrayList<>();
        collectDialogs(activity.getSupportFragmentManager(), dialogs);
        for (Dialog dialog : dialogs) {
            roots.add(dialog.getWindow().getDecorView());
        }
        return roots;
    }

    /** Presses the keys one after another, letting the app settle between them. */
    public static void keys(FragmentActivity activity, int... keyCodes) {
        // The 300 ms wait uses a condition that is never true, so it simply runs the looper and
        // real time for that span between presses.
        for (int keyCode : keyCodes) {
            press(activity, keyCode);
            waitFor(() -> false, 300);
        }
    }

    /** The visible texts of the focused view (in the top window), joined by spaces. */
    public static String focusedText(FragmentActivity activity) {
        List<View> windows = windows(activity);
        View focused = windows.get(windows.size() - 1).findFocus();
        return focused == null ? "" : texts(focused).trim();
    }

    /**
     * Depth first, each non-empty TextView text is followed by a space, and INVISIBLE or GONE
     * subtrees give nothing; a row holding TextViews "A" and "B" gives "A B ", which focusedText
     * trims to "A B".
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof android.widget.TextView) {
            CharSequence text = ((android.widget.TextView) view).getText();
            return text.length() == 0 ? "" : text + " ";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The phone: decodes the QR code on screen and opens its URL; returns the URL, null without a QR code. */
    public static String scan(FragmentActivity activity) throws IOException {
        // Searches the windows bottom to top, and the first QR code that decodes wins; fetching
        // and closing its URL is the phone's request to the server, and an unreachable URL throws
        // IOException to the caller.
        for (View root : windows(activity)) {
            String url = findQr(root);
            if (url != null) {
                new URL(url).openStream().close();
                return url;
            }
        }
        return null;
    }

    /** Waits until the phone has read a QR code on screen and opened it. */
    public static boolean scanned(FragmentActivity activity, long timeoutMs) {
        // An IOException counts as not scanned yet, so the scan repeats until the timeout.
        return waitFor(() -> {
            try {
                return scan(activity) != null;
            } catch (IOException e) {
                return false;
            }
        }, timeoutMs);
    }

    /**
     * Only ImageViews holding a BitmapDrawable are decoded; hidden subtrees are skipped, and
     * children are searched in order.
     */
    private static String findQr(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            String text = decode(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap());
            if (text != null) return text;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = findQr(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }

    /**
     * getPixels fills ARGB ints row by row with a stride of the width, then the image is turned
     * into luminance, binarised and read as a QR code. Any failure, such as no code found or a
     * checksum error, gives null, so images that are not QR codes are just passed over.
     */
    private static String decode(Bitmap bitmap) {
        try {
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /** Runs the main looper (and real time for worker threads) until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        // The deadline is wall-clock time. Each round runs due main-looper tasks, checks the
        // condition, sleeps 20 ms for worker threads, then moves the looper clock 20 ms. For 300
        // ms that is at most 15 rounds, so looper time keeps pace with real time. The condition is
        // checked once more after the deadline.
        long end = System.currentTimeMillis() + timeoutMs;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < end) {
            main.idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
            main.idleFor(java.time.Duration.ofMillis(20));
        }
        return condition.getAsBoolean();
    }
}
