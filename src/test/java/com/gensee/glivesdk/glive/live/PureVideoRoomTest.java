/*
 * Covers the landscape pure-video publisher screen: joining with the host app's encoder choice and
 * starting the live from its button. openRoom builds the join intent from a PublishVideoConfig,
 * checks that it targets PureVideoLiveActivity and opens it. The start test swaps RxJava's
 * computation scheduler for a TestScheduler so the one-second wait can be stepped by hand. The
 * teardown resets the Rx plugins so that swap never reaches other tests.
 */
package com.gensee.glivesdk.glive.live;

import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.gensee.glivesdk.config.GSLiveConfig;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.config.PublishVideoConfig;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.view.beauty.GSLocalVideoView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/** Publish pure video, landscape, and start the live on this screen. */
@RunWith(RobolectricTestRunner.class)
public class PureVideoRoomTest {

    @After
    public void leaveTheRoom() {
        Room.leave();
        // Without this reset, the TestScheduler installed by the start test would stay the global
        // computation scheduler, and work timed on it would never fire in later tests because a
        // TestScheduler only moves when advanced.
        RxJavaPlugins.reset();
    }

    /** The host app asks for soft encoding: the landscape camera must encode soft. */
    @Test
    public void landscapeJoinsTheRoomWithTheHostsEncoder() {
        PureVideoLiveActivity activity = openRoom(new PublishVideoConfig().setHardEncode(false));
        assertEquals(RTLive.S_JOINED, RTLive.getIns().getStatus());
        GSLocalVideoView camera = activity.findViewById(R.id.mLocalVideoView);
        assertTrue(camera.isShown());
        assertTrue(camera.isCameraOn());
        // The soft-encoding choice must reach the camera view itself, not only the config.
        assertFalse(camera.isHardEncode());
        // nor is there a hard-encoding tip or a screen share (which needs hard encoding)
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_cast_as).getVisibility());
        Button start = activity.findViewById(R.id.btn_start_live);
        assertTrue(start.isShown());
        assertEquals(activity.getString(R.string.gl_start_live), start.getText().toString());
        assertEquals(activity.getString(R.string.gl_not_recording), text(activity, R.id.txtRecordStatus));
        RTLive.getIns().onSettingSet("training.class.name", "周一晨会");
        Room.idle();
        assertEquals("周一晨会", text(activity, R.id.tv_room_title));
    }

    @Test
    public void startButtonStartsTheLiveAndItsRecording() {
        TestScheduler rxClock = new TestScheduler(); // RTLive.roomRecord asks again after 1 s on Rx's clock
        // The handler is installed before openRoom, so every computation scheduler requested from
        // here on is the hand-driven clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> rxClock);
        // A default PublishVideoConfig is used here, unlike the soft-encoding test.
        PureVideoLiveActivity activity = openRoom(new PublishVideoConfig());
        activity.findViewById(R.id.btn_start_live).performClick();
        Room.idle();
        // Advancing one second fires the repeated request, and the idle after it delivers what
        // that request posted. Only after both does the record status read recording.
        rxClock.advanceTimeBy(1, TimeUnit.SECONDS);
        Room.idle();
        assertTrue(RTLive.getIns().isLiveStart());
        // The button is checked as GONE rather than with isShown, so a merely INVISIBLE button
        // would fail.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_start_live).getVisibility());
        assertEquals(activity.getString(R.string.gl_recording), text(activity, R.id.txtRecordStatus));
    }

    /**
     * Shared join path for both tests. It initialises a publisher, joins landscape pure video with
     * the given video config, and fails early if the join routes to another activity.
     */
    private static PureVideoLiveActivity openRoom(PublishVideoConfig videoConfig) {
        Room.initPublisher();
        Intent intent = Room.join(Room.param("12345678", "主播甲"), new GSLiveConfig()
                .setLiveMode(LiveMode.PUBLISH_PURE_VIDEO_LANDSCAPE).setPublishVideoConfig(videoConfig));
        assertEquals(PureVideoLiveActivity.class.getName(), intent.getComponent().getClassName());
        return Room.<PureVideoLiveActivity>open(intent).get();
    }

}
