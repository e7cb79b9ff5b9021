/*
 * Drives the portrait publish screen through its camera and microphone buttons and checks that
 * each toggle reaches three places together: the preview view, the RTLive state and the self
 * user's status bits. The room is set up as a publisher with two shadow cameras and joined, and
 * the activity is opened from the returned intent. After each click, Room.idle() is called before
 * the checks. Switching cameras and turning on the flash depend on which camera the preview starts
 * on.
 */
package com.gensee.glivesdk.holder;

import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.PortraitLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.routine.UserInfo;
import com.gensee.view.beauty.GSLocalVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/** The publisher's camera and microphone controls (portrait publish screen). */
@RunWith(RobolectricTestRunner.class)
public class CameraMicTest {

    /**
     * Runs after every test, pass or fail, so a room joined by one test does not carry into the
     * next.
     */
    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    @Test
    public void publisherTurnsCameraAndMicOffAndOnSwitchesCameraBeautyAndFlash() {
        // Cameras must be registered with the shadow before joining. Id 0 faces back and id 1
        // faces front; the screen starts on the front one, which is why the flash begins disabled
        // further down.
        Room.initPublisher();
        camera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        Intent intent = Room.join(Room.param("12345678", "主播甲"), LiveMode.PUBLISH_PURE_VIDEO_PORTRAIT);
        PortraitLiveActivity a = Room.<PortraitLiveActivity>open(intent).get();
        RTLive live = RTLive.getIns();
        GSLocalVideoView preview = a.findViewById(R.id.localvideoview);
        View cameraBtn = a.findViewById(R.id.iv_camera);
        View micBtn = a.findViewById(R.id.iv_mic);
        assertTrue(preview.isCameraOn());
        assertTrue(selfHas(UserInfo.STATUS_VIDEO_OPEN));
        assertTrue(live.isMicOpen());
        assertTrue(selfHas(UserInfo.STATUS_AUDIO_OPEN));

        // camera off: the preview gives way to the mic level view
        cameraBtn.performClick();
        Room.idle();
        assertFalse(preview.isCameraOn());
        assertFalse(live.isVideoCameraOpen());
        assertFalse(selfHas(UserInfo.STATUS_VIDEO_OPEN));
        // The selected state marks the off state: selected while the camera is off, cleared once
        // it is back on.
        assertTrue(cameraBtn.isSelected());
        assertTrue(a.findViewById(R.id.mic_view_ly).isShown());
        assertFalse(a.findViewById(R.id.iv_switch).isShown());
        cameraBtn.performClick();
        Room.idle();
        assertTrue(preview.isCameraOn());
        assertTrue(preview.isShown());
        assertFalse(cameraBtn.isSelected());
        assertFalse(a.findViewById(R.id.mic_view_ly).isShown());

        micBtn.performClick();
        Room.idle();
        assertFalse(live.isMicOpen());
        assertFalse(selfHas(UserInfo.STATUS_AUDIO_OPEN));
        // The mic button follows the same rule as the camera button: selected while the mic is
        // off.
        assertTrue(micBtn.isSelected());
        micBtn.performClick();
        Room.idle();
        assertTrue(live.isMicOpen());
        assertTrue(selfHas(UserInfo.STATUS_AUDIO_OPEN));
        assertFalse(micBtn.isSelected());

        a.findViewById(R.id.iv_beauty).performClick();
        assertTrue(a.findViewById(R.id.iv_beauty).isSelected());

        // the front camera has no flash; the back one has
        View flash = a.findViewById(R.id.iv_flash);
        // The flash starts disabled because the preview is on the front camera. One switch moves
        // to the back camera (id 0) and enables it.
        assertFalse(flash.isEnabled());
        a.findViewById(R.id.iv_switch).performClick();
        Room.idle();
        assertFalse(preview.isFrontCamera());
        assertTrue(flash.isEnabled());
        flash.performClick();
        Room.idle();
        assertTrue(live.isFlashOn());
        // With the flash on, the label offers the opposite action, so it reads the close-flash
        // string.
        assertEquals(a.getString(R.string.gl_close_flash), text(a, R.id.tv_flash));
    }

    private static boolean selfHas(int status) {
        // Status is a bit mask and every bit of status must be set. Passing one flag such as
        // STATUS_VIDEO_OPEN checks that flag whatever the other bits are.
        return (RTLive.getIns().getSelf().getStatus() & status) == status;
    }

    /**
     * Adds a camera with this id and facing to ShadowCamera so that it appears among the device's
     * cameras.
     */
    private static void camera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }
}
