/*
 * Joins as a publisher in PUBLISH_VIDEO_DOC mode, which the join routes to LiveAcitivity, and
 * pushes a class name through the engine callback. It then checks the publisher's screen. The self
 * user must be the host, and the title and record status text must be filled. The status and
 * loading views must be hidden and the camera preview on. The start button, the document picker
 * and the members tab must be shown.
 */
package com.gensee.glivesdk.glive.live;

import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.view.LocalVideoViewEx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Publish video and documents (LiveAcitivity in PUBLISH_VIDEO_DOC mode). */
@RunWith(RobolectricTestRunner.class)
public class PublishRoomTest {

    /**
     * JUnit runs this after the test, whether it failed or not.
     */
    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    @Test
    public void publisherJoinsWithCameraPreviewAndStartButton() {
        Room.initPublisher();
        Intent intent = Room.join(Room.param("12345678", "主播甲"), LiveMode.PUBLISH_VIDEO_DOC);
        assertEquals(LiveAcitivity.class.getName(), intent.getComponent().getClassName());
        LiveAcitivity a = Room.<LiveAcitivity>open(intent).get();
        // The title is seeded before idling, so one Room.idle covers both the join work and the
        // title update.
        RTLive.getIns().onSettingSet("training.class.name", "直播课");
        Room.idle();

        assertEquals(RTLive.S_JOINED, RTLive.getIns().getStatus());
        assertTrue(RTLive.getIns().getSelf().IsHost());
        assertEquals("直播课", text(a, R.id.txtTitle));
        // These labels are matched as literal text, so the checks depend on the default string
        // resources the test runs with.
        assertEquals("未录制", text(a, R.id.txtRecordStatus));
        assertFalse(a.findViewById(R.id.txtStatus).isShown());
        // The loading view stays hidden for the publisher, whereas WatchRoomTest shows a viewer's
        // loading view waiting for someone's audio or video.
        assertFalse(a.findViewById(R.id.linLoadView).isShown());
        LocalVideoViewEx camera = a.findViewById(R.id.localvideoview);
        assertTrue(camera.isShown());
        assertTrue(camera.isCameraOn());
        assertTrue(a.findViewById(R.id.btnStart).isShown());
        assertEquals("开始直播", text(a, R.id.btnStart));
        assertTrue(a.findViewById(R.id.doc_publish_doc_select_bottom_iv).isShown());
        assertEquals("成员", text(a, R.id.btnTab5));
        assertTrue(a.findViewById(R.id.lyTab5).isShown());
    }

}
