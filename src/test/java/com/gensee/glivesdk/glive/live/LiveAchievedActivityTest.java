/*
 * Follows a publisher from a landscape pure-video room to the summary screen and then out to the
 * host app. The test wires a share callback, turns sharing on and seeds the class name and start
 * time on the RTLive singleton. It then calls exit and builds the summary activity from the intent
 * the live activity started. It checks the summary fields against those seeded values, checks that
 * the share icon hands the callback an image file that exists on disk, and checks that close
 * passes the summary screen to the exit callback.
 */
package com.gensee.glivesdk.glive.live;

import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.gensee.glivesdk.GSLiveSDK;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.HostApp;
import com.gensee.glivesdk.testsupport.Room;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The end of a live: the host's summary screen, its share icons and its close button. */
@RunWith(RobolectricTestRunner.class)
public class LiveAchievedActivityTest {

    /**
     * JUnit runs this after the test, whether it failed or not.
     */
    @After
    public void clear() {
        HostApp.clear();
    }

    @Test
    public void aHostLeavingAStartedLiveSeesTheSummaryAndCanShareIt() {
        Application app = Room.initPublisher();
        List<Context> exits = new ArrayList<>();
        GSLiveSDK.init(app, exits::add);
        HostApp.Shares shares = new HostApp.Shares();
        GLiveApplication.setShareCallback(shares);
        // Sharing is a static flag, so it stays on for later tests unless something resets it.
        GSRoomManager.isShowShare = true;
        PureVideoLiveActivity live = Room.<PureVideoLiveActivity>open(
                Room.join(Room.param("12345678", "王老师"), LiveMode.PUBLISH_PURE_VIDEO_LANDSCAPE)).get();
        RTLive.getIns().onSettingSet("training.class.name", "高一物理");
        // The duration on the summary is this string passed through unchanged, not a value
        // computed from a clock.
        RTLive.getIns().setLiveStartedTime("00:12:30");

        live.exit();
        Intent summary = shadowOf(live).getNextStartedActivity();
        assertEquals(LiveAchievedActivity.class.getName(), summary.getComponent().getClassName());
        // Robolectric does not launch the next activity by itself. The summary screen is therefore
        // built from the captured intent and taken through its lifecycle with setup.
        LiveAchievedActivity screen = Robolectric.buildActivity(LiveAchievedActivity.class, summary).setup().get();
        assertEquals("王老师", text(screen, R.id.tv_user_name));
        assertEquals("高一物理", text(screen, R.id.tv_room_title));
        // The attendee count is compared with whatever RTLive reports rather than with a fixed
        // number.
        assertEquals(RTLive.getIns().getAttendees(), text(screen, R.id.tv_attended_users));
        assertEquals("00:12:30", text(screen, R.id.tv_duration));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ly_share_images).getVisibility());

        screen.findViewById(R.id.iv_archive_share_wx).performClick();
        assertEquals(List.of("wxImage"), shares.shared);
        // The callback receives a file path, and that file must already be written by the time the
        // click returns.
        assertTrue(new File(shares.paths.get(0)).exists());
        screen.findViewById(R.id.tv_archive_close).performClick();
        assertTrue(exits.contains(screen));
        assertTrue(screen.isFinishing());
    }

}
