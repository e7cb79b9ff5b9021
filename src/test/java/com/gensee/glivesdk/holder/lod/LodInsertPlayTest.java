/*
 * Simulates a recording being insert-played while the host publishes. RTLive.onLodStart and
 * onLodStop are called directly, and Room.idle drains the posted UI work before the camera, mic
 * and recording pane are read before, during and after. The first test checks that the mic stays
 * as the host set it before the insert play, while the camera that was on comes back. The second
 * runs through the pure-video publish modes, where an insert play does not take hold and both
 * devices stay open.
 */
package com.gensee.glivesdk.holder.lod;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.routine.LiveodItem;
import com.gensee.view.LocalVideoViewEx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A recording is insert-played during the live; the camera and mic come back as the host left them. */
@RunWith(RobolectricTestRunner.class)
public class LodInsertPlayTest {

    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    @Test
    public void insertPlayTakesCameraAndMicAndGivesBackWhatTheHostHadOn() {
        LiveAcitivity a = Room.publish(LiveMode.PUBLISH_VIDEO_DOC);
        RTLive live = RTLive.getIns();
        LocalVideoViewEx camera = a.findViewById(R.id.localvideoview);
        View lodPane = a.findViewById(R.id.pubLodPlayingLayout);
        assertTrue(camera.isCameraOn());
        assertTrue(live.isMicOpen());
        // the host mutes the mic before the recording plays
        a.findViewById(R.id.imgMicSwitch).performClick();
        Room.idle();
        assertFalse(live.isMicOpen());
        assertFalse(lodPane.isShown());

        LiveodItem item = new LiveodItem();
        item.setId("lod-1");
        live.onLodStart(item);
        Room.idle();
        assertTrue(live.isLodPlaying());
        assertTrue(lodPane.isShown());
        assertFalse(camera.isCameraOn());
        assertFalse(live.isVideoCameraOpen());
        assertFalse(live.isMicOpen());

        live.onLodStop(item);
        Room.idle();
        assertFalse(live.isLodPlaying());
        assertFalse(lodPane.isShown());
        assertTrue(camera.isCameraOn());
        assertTrue(live.isVideoCameraOpen());
        // The mic stays off after the stop because it was off before the start; the camera, on
        // before, is on again.
        assertFalse(live.isMicOpen());
    }

    @Test
    public void pureVideoScreensStopAnInsertPlayAtOnce() {
        LiveMode[] modes = {LiveMode.PUBLISH_PURE_VIDEO_PORTRAIT, LiveMode.PUBLISH_PURE_VIDEO_LANDSCAPE};
        for (LiveMode mode : modes) {
            Room.publish(mode);
            RTLive live = RTLive.getIns();
            LiveodItem item = new LiveodItem();
            item.setId("lod-2");
            live.onLodStart(item);
            Room.idle();
            assertFalse(mode.name(), live.isLodPlaying());
            assertTrue(mode.name(), live.isVideoCameraOpen());
            assertTrue(mode.name(), live.isMicOpen());
            // Each mode needs a fresh publish, so the room is left inside the loop before the next
            // Room.publish; the @After leave then runs once more after the last mode.
            Room.leave();
        }
    }
}
