/*
 * Joins as a publisher in portrait pure-video mode with hard encoding switched off, then checks
 * the PortraitLiveActivity straight after the join. The camera preview must be on, the start
 * button and the not-recording text must be shown, and the more menu must hide its screen-share
 * entry. The test then pushes a class name through RTLive.onSettingSet and checks that the title
 * follows once Room.idle has run.
 */
package com.gensee.glivesdk.glive.live;

import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.gensee.glivesdk.config.GSLiveConfig;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.config.PublishVideoConfig;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.view.beauty.GSLocalVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Publish pure video, portrait. */
@RunWith(RobolectricTestRunner.class)
public class PortraitRoomTest {

    /**
     * JUnit runs this after the test, whether it failed or not.
     */
    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    /** The host app asks for soft encoding: the more menu offers no screen share (it needs hard encoding). */
    @Test
    public void portraitJoinsTheRoomWithTheHostsEncoder() {
        Room.initPublisher();
        // The live mode in this config decides which activity the join intent targets, as the next
        // check confirms.
        Intent intent = Room.join(Room.param("12345678", "主播甲"), new GSLiveConfig().setLiveMode(LiveMode.PUBLISH_PURE_VIDEO_PORTRAIT)
                .setPublishVideoConfig(new PublishVideoConfig().setHardEncode(false)));
        assertEquals(PortraitLiveActivity.class.getName(), intent.getComponent().getClassName());
        PortraitLiveActivity activity = Room.<PortraitLiveActivity>open(intent).get();
        assertEquals(RTLive.S_JOINED, RTLive.getIns().getStatus());
        GSLocalVideoView camera = activity.findViewById(R.id.localvideoview);
        assertTrue(camera.isShown());
        assertTrue(camera.isCameraOn());
        // The more menu is opened first so that a hidden ly_start_as comes from the encoding
        // choice, not from the menu being closed.
        activity.findViewById(R.id.iv_more).performClick();
        assertFalse(activity.findViewById(R.id.ly_start_as).isShown());
        Button start = activity.findViewById(R.id.gs_btn_start_live);
        assertTrue(start.isShown());
        assertEquals(activity.getString(R.string.gl_start_live), start.getText().toString());
        assertEquals(activity.getString(R.string.gl_not_recording), text(activity, R.id.txtRecordStatus));
        RTLive.getIns().onSettingSet("training.class.name", "周一晨会");
        // The setting arrives through the engine callback, so the title is read only after
        // Room.idle.
        Room.idle();
        assertEquals("周一晨会", text(activity, R.id.tv_room_title));
    }

}
