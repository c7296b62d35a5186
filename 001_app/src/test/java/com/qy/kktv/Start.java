/*
 * Runs the app as a scripted session and records every step. run resolves the launcher activity of
 * com.qy.kktv, builds it with Robolectric and lets it settle. For each step from steps(), it
 * waits, types, scans or presses a key, then calls followActivities and show. followActivities
 * keeps the list of activity controllers in step with what the app starts and finishes, and points
 * the field activity at the newest one, which takes the keys, text and scans. show prints the
 * texts, the focused view and any new toast, and renders every window to a PNG.
 */
package com.qy.kktv;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the stand-in backend, launches the app's launcher
 * activity under Robolectric, then sends remote-control keys and after each step prints what the
 * screen shows and writes target/screens/step-NN.png. The screen is a TV's (robolectric.properties).
 *
 * Steps (from -Dkeys="..." or the file -Dkeys.file=...): key names such as DPAD_UP, DPAD_CENTER,
 * MENU, BACK or a digit; long:NAME (held key); wait or wait:MS; scan (a phone reads the QR on
 * screen and opens it); text:STRING (the on-screen keyboard commits STRING to the focused field;
 * %XX escapes, e.g. %20 for a space, and {backend} for the stand-in's base URL).
 *
 * An activity of the app's own package that the app starts is created and takes the keys that
 * follow, until it finishes; then the activity below takes them again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Controllers in creation order, with the newest last; the run stops once this list is empty.
     */
    private final List<ActivityController<? extends FragmentActivity>> activities = new ArrayList<>();
    private FragmentActivity activity;
    /**
     * Toast count at the last show, so each step prints only a toast shown since then.
     */
    private int shownToasts;

    @Test
    public void run() throws Exception {
        Host.start();
        System.out.println("backend: " + Host.base());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.qy.kktv");
        // The first activity matching MAIN and LAUNCHER in the package; get(0) throws if none is
        // declared.
        ResolveInfo entry = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        @SuppressWarnings("unchecked")
        Class<? extends FragmentActivity> launcher = (Class<? extends FragmentActivity>) Class.forName(entry.activityInfo.name);
        // setup drives the activity through create, start, resume and visible, so its views exist
        // before the first settle.
        activities.add(Robolectric.buildActivity(launcher, launch).setup());
        activity = activities.get(0).get();
        new File("target/screens").mkdirs();
        // The first screen gets 4000 ms, longer than the per-step waits.
        settle(4000);
        show(0, "start");
        List<String> steps = steps();
        for (int i = 0; i < steps.size(); i++) {
            String step = steps.get(i);
            // Checked before every step, so the remaining steps are skipped once the app has
            // finished its last activity.
            if (activities.isEmpty()) {
                System.out.println("the app has finished");
                break;
            }
            if (step.startsWith("wait")) {
                // "wait" alone gives 3000 ms, while "wait:500" parses the text after the fifth
                // character, giving 500.
                settle(step.contains(":") ? Long.parseLong(step.substring(5)) : 3000);
            } else if (step.startsWith("text:")) {
                type(step.substring(5));
                settle(1000);
            } else if (step.equals("scan")) {
                scan();
                settle(3000);
            } else {
                boolean held = step.startsWith("long:");
                // Step names map onto KeyEvent constants by the KEYCODE_ prefix: "DPAD_UP" gives
                // KEYCODE_DPAD_UP, "5" gives KEYCODE_5, and "long:BACK" gives a held KEYCODE_BACK.
                Host.press(activity, KeyEvent.keyCodeFromString("KEYCODE_" + (held ? step.substring(5) : step)), held);
                settle(1000);
            }
            // Runs after every kind of step, since any step can start or finish an activity.
            followActivities();
            show(i + 1, step);
        }
    }

    /** Destroys the finished activities, then creates those of this package that the app has started. */
    private void followActivities() throws Exception {
        List<Intent> started = new ArrayList<>();
        for (ActivityController<? extends FragmentActivity> shown : activities) {
            // Started intents are drained from every activity first, including those about to be
            // destroyed, so an activity started by one that is finishing is still followed.
            for (Intent intent; (intent = shadowOf(shown.get()).getNextStartedActivity()) != null; ) started.add(intent);
        }
        // Iterates a copy because finished controllers are removed from the list inside the loop.
        for (ActivityController<? extends FragmentActivity> shown : new ArrayList<>(activities)) {
            if (shown.get().isFinishing()) {
                activities.remove(shown);
                shown.pause().stop().destroy();
            }
        }
        for (Intent intent : started) {
            ComponentName component = intent.resolveActivity(activity.getPackageManager());
            // Only activities of the app's own package are built; intents that resolve to other
            // packages, or to nothing, are ignored.
            if (component != null && component.getPackageName().equals(activity.getPackageName())) {
                System.out.println("started: " + component.getClassName());
                activities.add(Robolectric.buildActivity(Class.forName(component.getClassName())
                        .asSubclass(FragmentActivity.class), intent).setup());
                settle(3000);
            }
        }
        if (!activities.isEmpty()) {
            // The newest activity takes the following steps; when the list is empty, the field
            // keeps the previous activity, and show still uses it.
            activity = activities.get(activities.size() - 1).get();
        }
    }

    private static List<String> steps() throws Exception {
        String file = System.getProperty("keys.file");
        String keys = file != null ? new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8) : System.getProperty("keys", "");
        // Steps are split on any whitespace, so a keys file may use lines or spaces; removeIf
        // drops the single empty item that splitting an empty string gives.
        List<String> steps = new ArrayList<>(Arrays.asList(keys.trim().split("\\s+")));
        steps.removeIf(String::isEmpty);
        return steps;
    }

    private void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The condition turns true at the deadline and the limit lies a second beyond it, so the
        // wait ends by the clock after about ms milliseconds.
        Host.waitFor(() -> System.currentTimeMillis() >= end, ms + 1000);
    }

    private void show(int index, String step) throws Exception {
        System.out.println("---- step " + index + ": " + step);
        StringBuilder texts = new StringBuilder();
        for (View root : Host.windows(activity)) {
            collectTexts(root, texts);
        }
        System.out.println("screen: " + texts.toString().trim());
        System.out.println("focused: " + describe(focused()));
        // Compared with the count saved at the previous show, so a toast is reported only at the
        // step where it appeared.
        if (ShadowToast.shownToastCount() > shownToasts) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        shownToasts = ShadowToast.shownToastCount();
        View decor = activity.getWindow().getDecorView();
        // Width and height are at least 1, since Bitmap.createBitmap rejects a zero size, as
        // before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : Host.windows(activity)) {
            canvas.save();
            // Each window root is centred on the decor: a 1920-wide decor and an 800-wide dialog
            // root give a horizontal shift of 560.
            canvas.translate((decor.getWidth() - root.getWidth()) / 2f, (decor.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        // The index is zero-padded to two digits, so step 3 writes step-03.png and step 100 writes
        // step-100.png.
        try (FileOutputStream out = new FileOutputStream(String.format("target/screens/step-%02d.png", index))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private View focused() {
        View focused = null;
        for (View root : Host.windows(activity)) {
            View f = root.findFocus();
            // A later window overrides an earlier one, so the result is the focus of the last
            // window in Host.windows order that has any.
            if (f != null) focused = f;
        }
        return focused;
    }

    /** Commits the text to the focused field, as an input method does. */
    private void type(String step) throws Exception {
        // Pluses are escaped before URL-decoding, so "a+b%20c" becomes "a+b c" instead of the plus
        // turning into a space; {backend} is replaced after decoding.
        String text = URLDecoder.decode(step.replace("+", "%2B"), "UTF-8").replace("{backend}", Host.base());
        View focused = focused();
        // Views that are not text editors give no input connection, and then the text is reported
        // and dropped.
        InputConnection input = focused == null ? null : focused.onCreateInputConnection(new EditorInfo());
        if (input == null) {
            System.out.println("text: no field has focus");
            return;
        }
        // newCursorPosition 1 leaves the cursor after the committed text.
        input.commitText(text, 1);
    }

    private static void collectTexts(View view, StringBuilder out) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces, so the whole screen prints on one line.
            out.append(" | ").append(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String describe(View view) {
        if (view == null) {
            return "(none)";
        }
        // Uses the id's entry name, or the class name for a view without an id; a TextView adds
        // its quoted text, and a parent with an id adds " in " and the parent's name.
        String id = view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
        String in = parent != null && parent.getId() != View.NO_ID ? " in " + parent.getResources().getResourceEntryName(parent.getId()) : "";
        return id + text + in;
    }

    private void scan() throws Exception {
        String url = Host.scan(activity);
        // A null URL means that Host.scan found no QR code on the current windows.
        System.out.println(url == null ? "scan: no QR code on screen" : "scan: " + url);
    }
}
