/*
 * Drives one viewer through the phone video pane in a single long test, so each step starts from
 * the layout the previous step left. The full-screen button only requests landscape. The test then
 * switches the resource qualifiers and replays a configuration change through the
 * ActivityController, as a device would, before it checks the views. Gestures are fed as raw
 * MotionEvents to the video's touch area, and the volume and brightness checks read the
 * AudioManager stream and the window attributes those gestures change.
 */
package com.gensee.glivesdk.glive.live;

import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.view.GSVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A viewer's video layout on a phone: full screen, volume and brightness gestures, small window, audio only, swap video and document, back. */
@RunWith(RobolectricTestRunner.class)
public class VideoLayoutTest {

    /**
     * JUnit runs this after the test, whether it failed or not.
     */
    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    @Test
    public void fullScreenAudioOnlySwapAndBack() {
        Room.init();
        // The controller is kept as well as the activity, because the orientation steps need
        // configurationChange on it.
        ActivityController<LiveAcitivity> c = Room.open(Room.join(Room.param("12345678", "学员甲"), LiveMode.WATCH));
        LiveAcitivity a = c.get();
        Room.presenterVideo();
        View videoPane = a.findViewById(R.id.videoLayout);
        GSVideoView video = a.findViewById(R.id.videoView);
        View docView = a.findViewById(R.id.docView);
        assertEquals(1000L, video.getRenderUserId());

        // full screen: the phone turns to landscape and the video fills it
        videoPane.findViewById(R.id.bottomBar).findViewById(R.id.imgSwitchScreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // Requesting landscape does not change the configuration under Robolectric. The qualifier
        // switch and configurationChange play the rotation; without them the checks below would
        // run on the portrait layout.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        Room.idle();
        assertTrue(video.isShown());
        assertFalse(docView.isShown());
        assertFalse(a.findViewById(R.id.lyTab1).isShown());

        // volume: a drag up on the right third of the full-screen video turns the sound up
        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts from a known level of 5, so the one-step rise to 6 is exact.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        View touch = videoPane.findViewById(R.id.rlVideoView);
        // x sits 20 pixels inside the right edge, which makes the drag change volume.
        float x = videoPane.getWidth() - 20;
        long t = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        // The drag goes up in two moves, 15 and then 60 pixels, for a total rise of 75 from y 300
        // to 225. Because y falls as the finger moves, this is an upward drag.
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 285, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, 225, 0));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(videoPane.findViewById(R.id.volume_ly).isShown());
        // On release the gesture overlay hides again.
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, 225, 0));
        assertFalse(videoPane.findViewById(R.id.volume_bright_ly).isShown());

        // brightness: the same drag on the left third brightens this window only
        Settings.System.putInt(a.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        // x = 20 is near the left edge, so the same drag now changes brightness.
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_DOWN, 20, 300, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20, 285, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 20, 225, 0));
        // A 75-pixel rise adds 75/600 = 0.125, so this window's brightness lands near 0.525. Only
        // the window attribute is checked here, not the system setting.
        assertEquals(0.4f + 75 / 600f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        assertTrue(videoPane.findViewById(R.id.bright_ly).isShown());
        assertEquals("40%", text(videoPane, R.id.bright_tv));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, 20, 225, 0));

        // small window: the document floats over the full-screen video, and closes again
        videoPane.findViewById(R.id.rlopenSmall).performClick();
        Room.idle();
        assertTrue(docView.isShown());
        assertTrue(video.isShown());
        // The floating document must be narrower than half the video's width.
        assertTrue(docView.getWidth() < video.getWidth() / 2);
        ViewGroup panes = (ViewGroup) videoPane.getParent(); // drawn in child order: the document over the video
        assertTrue(panes.indexOfChild(a.findViewById(R.id.docLayout)) > panes.indexOfChild(videoPane));
        a.findViewById(R.id.receiverDocRoot).findViewById(R.id.imgCloseSmall).performClick();
        Room.idle();
        assertFalse(docView.isShown());
        assertTrue(video.isShown());

        // audio only: the video stops and the audio picture shows
        View videoOff = videoPane.findViewById(R.id.bottomBar).findViewById(R.id.imgVideoSwitch);
        // The same button toggles. The first click selects it and shows the audio picture; the
        // second click clears it and hides the picture again.
        videoOff.performClick();
        Room.idle();
        assertTrue(videoOff.isSelected());
        assertTrue(videoPane.findViewById(R.id.relAudioDef).isShown());
        videoOff.performClick();
        Room.idle();
        assertFalse(videoPane.findViewById(R.id.relAudioDef).isShown());

        // swap: the document takes the full screen
        videoPane.findViewById(R.id.rightBar).findViewById(R.id.imgSwitchContent).performClick();
        Room.idle();
        assertTrue(docView.isShown());
        assertFalse(video.isShown());

        // back: portrait again, with the tabs
        a.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        // As with full screen, the rotation back is played through the qualifiers and
        // configurationChange before the tabs are checked.
        RuntimeEnvironment.setQualifiers("+port");
        c.configurationChange();
        Room.idle();
        assertTrue(a.findViewById(R.id.lyTab1).isShown());
    }
}
