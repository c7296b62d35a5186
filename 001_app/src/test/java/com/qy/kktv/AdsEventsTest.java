/*
 * Robolectric tests load the backend's ads at launch and check the screen picture ad and the
 * right-side button on the channels they target. They also check that reported events are queued
 * and uploaded as one batch of five. Upload checks parse the JSON from
 * PlaybackTest.uploadedEvents, which holds a running "count" and a "last" array of recent bodies.
 * uploadedSince compares that against a count taken before the action.
 */
package com.qy.kktv;

import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.starry.uicompat.scale.ScaleSizeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.advert.AdManager;
import app.advert.RightAdManager;
import app.util.EventCache;
import app.util.EventReporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Ads from the backend over the player, and the batched event upload. */
@RunWith(RobolectricTestRunner.class)
public class AdsEventsTest {
    private LiveMainActivity activity;

    private void launchWithAds() throws Exception {
        activity = Host.launch();
        // A non-empty right-ad list shows that the ad list has arrived, so the tests do not act
        // before ads exist.
        assertTrue(Host.waitFor(() -> !AdManager.getInstance().getRightAds().isEmpty(), 5000));
    }

    private void keys(int... keyCodes) {
        for (int keyCode : keyCodes) {
            Host.press(activity, keyCode);
            // The condition is never true, so this simply pauses 300 ms after each press to let
            // channel switches and ad decisions settle.
            Host.waitFor(() -> false, 300);
        }
    }

    private static JSONObject uploads() {
        try {
            return new JSONObject(PlaybackTest.uploadedEvents());
        } catch (JSONException e) {
            // JSONException is rethrown as AssertionError, so callers need no throws clause and a
            // bad body fails the test.
            throw new AssertionError(e);
        }
    }

    private static int uploadCount() {
        return uploads().optInt("count");
    }

    /** The bodies the stand-in received after its first {@code count}. */
    private static String uploadedSince(int count) {
        JSONObject uploads = uploads();
        JSONArray last = uploads.optJSONArray("last");
        StringBuilder bodies = new StringBuilder();
        // The loop keeps only the newest entries, as many as uploads happened since count, clamped
        // at index 0. For example, with count 7 now, 5 before and last holding 3 bodies, it starts
        // at max(0, 3-2) = 1 and joins bodies 1 and 2. If more uploads happened than last keeps,
        // only the kept ones are returned.
        for (int i = Math.max(0, last.length() - (uploads.optInt("count") - count)); i < last.length(); i++) {
            bodies.append(last.optString(i));
        }
        return bodies.toString();
    }

    @Test
    public void adsLoadFromTheStandIn() throws Exception {
        launchWithAds();
        assertEquals("ad-screen-1", AdManager.getInstance().getScreenAds().get(0).getCode());
        assertEquals("ad-right-1", AdManager.getInstance().getRightAds().get(0).getCode());
        assertEquals("vip-month", AdManager.getInstance().getProductCode(AdManager.getInstance().getAds().get(0)));
    }

    @Test
    public void pictureAdShowsOnATargetedChannelAtItsPositionAndIsReported() throws Exception {
        launchWithAds();
        FrameLayout container = activity.findViewById(R.id.live_screen_ad);
        int before = uploadCount();
        keys(KeyEvent.KEYCODE_DPAD_DOWN);
        // The first DOWN lands on a channel without a picture ad, so the container stays empty.
        // The second DOWN reaches a targeted channel and must add exactly one ImageView.
        assertEquals(0, container.getChildCount());
        keys(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, container.getChildCount());
        ImageView image = (ImageView) container.getChildAt(0);
        // The picture loads asynchronously, so the matrix is read only once a drawable exists.
        assertTrue(Host.waitFor(() -> image.getDrawable() != null, 10000));
        float[] matrix = new float[9];
        image.getImageMatrix().getValues(matrix);
        // not a TV in the host's configuration: anchored bottom right, 70 (scaled) above the bottom
        assertEquals(image.getWidth() - image.getDrawable().getIntrinsicWidth(), matrix[Matrix.MTRANS_X], 0.5f);
        assertEquals(image.getHeight() - image.getDrawable().getIntrinsicHeight() - ScaleSizeUtil.getInstance().scaleHeight(70),
                matrix[Matrix.MTRANS_Y], 0.5f);
        // The impression may still be pending in EventCache or already uploaded, so the adId is
        // searched for in both.
        assertTrue(Host.waitFor(() -> (EventCache.getInstance().getPending() + uploadedSince(before))
                .contains("\"adId\":\"ad-screen-1\""), 5000));
    }

    @Test
    public void rightAdButtonShowsOnItsChannelsAndCountsRepeatsOnce() throws Exception {
        launchWithAds();
        View button = activity.findViewById(R.id.live_right_ad);
        keys(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(View.GONE, button.getVisibility());
        // Typing 1, 0, 1 tunes channel 101, where the button appears. Leaving the channel hides it
        // and returning shows it again, yet showCounts must still be 1 for that ad.
        keys(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1);
        assertTrue(Host.waitFor(() -> button.getVisibility() == View.VISIBLE, 5000));
        keys(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(View.GONE, button.getVisibility());
        keys(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(Integer.valueOf(1), RightAdManager.getInstance().showCounts.get("ad-right-1"));
    }

    @Test
    public void eventsQueueAndUploadInBatchesOfFive() throws Exception {
        Host.start();
        int before = uploadCount();
        for (int i = 0; i < 4; i++) {
            EventReporter.getInstance().report("batch-" + i);
        }
        // Four reports are below the batch size, so after a 500 ms pause the upload count is
        // unchanged.
        Host.waitFor(() -> false, 500);
        assertEquals(before, uploadCount());
        EventReporter.getInstance().report("batch-4");
        // The fifth report triggers exactly one upload. Its body is an array of all five events in
        // report order, and the cache count drops back to 0.
        assertTrue(Host.waitFor(() -> uploadCount() == before + 1, 5000));
        JSONArray batch = new JSONArray(uploadedSince(before));
        assertEquals(5, batch.length());
        assertEquals("batch-4", batch.getJSONObject(4).getString("id"));
        assertEquals(0, EventCache.getInstance().getCount());
    }
}
