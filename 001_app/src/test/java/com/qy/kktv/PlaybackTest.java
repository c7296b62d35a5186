/*
 * Checks live playback against the local backend. It covers zapping with arrows and channel keys,
 * picking by digits, fallback from failing sources, the panel and menu pausing playback, and the
 * plugin entry points for channels, time shift, decoder and stream reports. playing(part) needs a
 * URL containing the part and the player reporting playback.
 */
package com.qy.kktv;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quatetec.tvsdk.plugin.DecoderMode;
import com.quatetec.tvsdk.plugin.PluginManager;
import com.qy.kktv.home.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import unnamed.LivePresenter;
import unnamed.Player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private LiveMainActivity activity;

    private String channelBar() {
        return ((TextView) activity.findViewById(R.id.live_channel_name)).getText().toString();
    }

    private Player player() {
        return activity.getLivePresenter().getPlayer();
    }

    private boolean playing(String urlPart) {
        // The URL is checked for null first, so the check can run before the player has been given
        // any URL.
        return player().getCurrentPlayUrl() != null && player().getCurrentPlayUrl().contains(urlPart) && player().isPlaying();
    }

    private void keys(int... keyCodes) {
        for (int keyCode : keyCodes) {
            Host.press(activity, keyCode);
            Host.waitFor(() -> false, 300);
        }
    }

    @Test
    public void startsOnTheLastChannel() throws Exception {
        Host.start();
        AppSettings.getInstance().putLastPlayChannelId("bjnews");
        activity = Host.launch();
        assertEquals("201  北京新闻", channelBar());
    }

    @Test
    public void upAndDownZapAlongTheListAndIntoTheNextCategory() throws Exception {
        activity = Host.launch();
        keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertTrue(Host.waitFor(() -> playing("/hunan/"), 10000));
        assertEquals("101  湖南卫视", channelBar());
        assertEquals("卫视频道", LivePresenter.getCurrentCategory().getCateName());
        keys(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("005  CCTV-5 体育", channelBar());
        assertEquals("央视频道", LivePresenter.getCurrentCategory().getCateName());
    }

    @Test
    public void digitsPickAChannelByNumber() throws Exception {
        activity = Host.launch();
        // The digits show in live_digits as they are typed, then channel 201 plays.
        keys(KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1);
        assertEquals("201", ((TextView) activity.findViewById(R.id.live_digits)).getText().toString());
        assertTrue(Host.waitFor(() -> playing("/bjnews/"), 10000));
        assertEquals("201  北京新闻", channelBar());
    }

    @Test
    public void failingSourcesMoveOnThenChangeDecoderThenShowTheTip() throws Exception {
        activity = Host.launch();
        keys(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1);
        assertTrue(Host.waitFor(() -> playing("/hunan/live-1.m3u8"), 10000));
        keys(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP);
        View tip = activity.findViewById(R.id.live_tip);
        assertTrue(Host.waitFor(() -> tip.getVisibility() == View.VISIBLE, 15000));
        assertEquals("002  CCTV-2 财经", channelBar());
        assertEquals(DecoderMode.DECODER_SOFTWARE, player().getDecoder());
    }

    @Test
    public void liveTvPlaysOnOnceThePanelOrTheMenuCloses() throws Exception {
        activity = Host.launch();
        core.util.AdHelper.getInstance(activity).clear();
        keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_BACK);
        assertTrue(Host.waitFor(() -> activity.getLivePresenter().isPlaying(), 3000));
        keys(KeyEvent.KEYCODE_MENU);
        assertTrue(Host.waitFor(() -> !activity.getLivePresenter().isPlaying(), 3000));
        keys(KeyEvent.KEYCODE_BACK);
        assertTrue(Host.waitFor(() -> activity.getLivePresenter().isPlaying(), 3000));
    }

    @Test
    public void aChannelPickedInThePanelIsTheOneZappingAndTheNextStartFollow() throws Exception {
        activity = Host.launch();
        core.util.AdHelper.getInstance(activity).clear();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_pic_banner).getVisibility());
        keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(Host.waitFor(() -> playing("/cctv5/"), 10000));
        assertEquals(View.GONE, activity.findViewById(R.id.live_pic_banner).getVisibility());
        assertEquals("cctv5", AppSettings.getInstance().getString("last_play_channel_id", ""));
        keys(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(Host.waitFor(() -> playing("/hunan/"), 10000));
    }

    @Test
    public void pluginPlaysTheBestSourceAndPassesAFailingOne() throws Exception {
        activity = Host.launch();
        PluginManager.playChannel("cctv1");
        assertTrue(Host.waitFor(() -> playing("/cctv1/live-2.m3u8?src=p"), 10000));
        PluginManager.playChannel("hunan");
        assertTrue(Host.waitFor(() -> playing("/hunan/live-1.m3u8?src=p"), 10000));
    }

    @Test
    public void pluginTimeShiftPlaysTheLookBackSourceFromThatTime() throws Exception {
        activity = Host.launch();
        // One hour back is 3,600,000 ms; the expected URL carries that same millisecond value as
        // playTime.
        long start = System.currentTimeMillis() - 3_600_000L;
        PluginManager.startTimeShift("cctv1", start);
        assertTrue(Host.waitFor(() -> playing("/cctv1/ts-2.m3u8?src=p&playTime=" + start), 10000));
        assertTrue(activity.getProgramTime() >= start);
    }

    @Test
    public void decoderToggleRestartsOnTheNewDecoderAndKeepsItAfterAFrame() throws Exception {
        activity = Host.launch();
        PluginManager.playChannel("cctv1");
        assertTrue(Host.waitFor(() -> playing("/cctv1/live-2.m3u8?src=p"), 10000));
        PluginManager.toggleDecoder(DecoderMode.DECODER_SOFTWARE, 1, true);
        // The toggle restarts the same URL on the software decoder; the default type turns
        // software only later, within 5 s.
        assertTrue(Host.waitFor(() -> playing("/cctv1/live-2.m3u8?src=p") && player().getDecoder() == DecoderMode.DECODER_SOFTWARE, 10000));
        assertTrue(Host.waitFor(() -> PluginManager.getDefaultDecoderType() == DecoderMode.DECODER_SOFTWARE, 5000));
    }

    @Test
    public void streamReportsAreUploadedToTheBackend() throws Exception {
        activity = Host.launch();
        PluginManager.playChannel("cctv1");
        assertTrue(Host.waitFor(() -> playing("/cctv1/live-2.m3u8?src=p"), 10000));
        // release() is followed by polling the server until its upload record mentions
        // Stream_play.
        PluginManager.release();
        assertTrue(Host.waitFor(() -> uploadedEvents().contains("Stream_play"), 10000));
    }

    /**
     * Fetches the server's record of uploaded events as UTF-8 text; any failure gives an empty
     * string, so polling simply continues.
     */
    static String uploadedEvents() {
        try (InputStream in = new URL(Host.base() + "/api/event/upload").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
