package com.qy.kktv;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import core.page.ChannelGroupHolder;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherEntryStartsLiveMainActivityAndPlaysFirstChannel() throws Exception {
        Host.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.qy.kktv");
        ActivityController<LiveMainActivity> controller = Robolectric.buildActivity(LiveMainActivity.class, launch).setup();
        LiveMainActivity activity = controller.get();
        assertTrue(Host.waitFor(() -> ChannelGroupHolder.playingChannel != null
                && activity.findViewById(R.id.live_loading).getVisibility() == View.GONE, 15000));
        TextView name = activity.findViewById(R.id.live_channel_name);
        System.out.println("channel bar: " + name.getText());
        assertTrue(name.getText().toString().contains("CCTV-1"));
    }
}
