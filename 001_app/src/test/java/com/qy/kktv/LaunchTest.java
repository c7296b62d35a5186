/*
 * Launches the app from its launcher entry through Host.launch and checks that the channel bar
 * shows the first channel's number and name once playback has started.
 */
package com.qy.kktv;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherEntryStartsLiveMainActivityOnTheFirstChannel() throws Exception {
        LiveMainActivity activity = Host.launch();
        assertEquals("001  CCTV-1 综合", ((TextView) activity.findViewById(R.id.live_channel_name)).getText().toString());
    }
}
