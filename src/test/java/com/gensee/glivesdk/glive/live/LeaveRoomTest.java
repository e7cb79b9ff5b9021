/*
 * Drives the publisher's exit paths through real activities under Robolectric. The back key opens
 * a confirm dialog, and its negative button leaves the room. What happens next depends on whether
 * a live had started: a started live goes on to the summary screen and leaves the exit list empty,
 * while an unstarted one hands the activity to the exit callback given to GSLiveSDK.init. The
 * second test calls RTLive's private onRelease by reflection to play an engine-side release, then
 * checks the dialog it raises. Both tests share the exits list through openPortrait.
 */
package com.gensee.glivesdk.glive.live;

import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.gensee.glivesdk.GSLiveSDK;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Leave or end the room (back key -> release -> leave -> exit), and the engine's leave reasons. */
@RunWith(RobolectricTestRunner.class)
public class LeaveRoomTest {
    /**
     * Collects every Context passed to the host's exit callback, since openPortrait registers
     * exits::add. JUnit builds a new test instance for each test method, so the list starts empty
     * in every test.
     */
    private final List<Context> exits = new ArrayList<>();

    /**
     * JUnit runs this after each test, failed ones too, so Room.leave always follows an opened
     * room.
     */
    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    @Test
    public void hostEndsAStartedLiveAndSeesTheEndOfLiveScreen() {
        PortraitLiveActivity a = openPortrait();
        a.findViewById(R.id.gs_btn_start_live).performClick();
        // Two idle passes let the start and the work it posts run. The time shown may end in
        // either 00:01 or 00:02, so the check does not hinge on exactly how far the idle passes
        // moved the clock.
        Room.idle();
        Room.idle();
        assertTrue(RTLive.getIns().isLiveStart());
        String shown = text(a, R.id.live_started_time);
        assertTrue(shown, shown.endsWith("00:01") || shown.endsWith("00:02"));

        // With a live running, back asks whether to end the webcast. The status check after the
        // click shows that the negative button is the one that ends it.
        a.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.gl_end_webcast), text(confirm, R.id.message));
        confirm.findViewById(R.id.negativeButton).performClick();
        Room.idle();

        assertEquals(RTLive.S_IDLE, RTLive.getIns().getStatus());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LiveAchievedActivity.class.getName(), next.getComponent().getClassName());
        // The summary screen receives the exact time string the live screen showed, which is why
        // that string was captured before leaving.
        assertEquals(shown, next.getStringExtra("live_started_time"));
        assertTrue(a.isFinishing());
        // A started live ends on the summary screen rather than in the host's exit callback, so
        // nothing was recorded.
        assertTrue(exits.isEmpty());
    }

    @Test
    public void leaveReasonsFromTheEngine() {
        PortraitLiveActivity a = openPortrait();
        // no live started: a plain leave hands the exit to the host app
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        Room.idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(1, exits.size());
        assertSame(a, exits.get(0));

        // the room closed (3): the dialog names the reason and its button exits
        PortraitLiveActivity b = openPortrait();
        // Unlike the back key, an engine release does not finish the activity by itself; it waits
        // for the exit button on the dialog it shows.
        release(3);
        Room.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(b.getString(R.string.gl_leave_err_close_tip), text(d, R.id.message));
        assertEquals(b.getString(R.string.gl_exit), text(d, R.id.positiveButton));
        assertFalse(b.isFinishing());
        d.findViewById(R.id.positiveButton).performClick();
        Room.idle();
        assertTrue(b.isFinishing());
    }

    private PortraitLiveActivity openPortrait() {
        // Each call initialises the SDK again with the same exits list, so a second room opened in
        // one test keeps adding to it.
        GSLiveSDK.init(Room.initPublisher(), exits::add);
        Intent intent = Room.join(Room.param("12345678", "主播甲"), LiveMode.PUBLISH_PURE_VIDEO_PORTRAIT);
        return Room.<PortraitLiveActivity>open(intent).get();
    }

    /** The engine releases the session with a reason (RTLive.onRelease). */
    private static void release(int reason) {
        try {
            // onRelease is looked up by name and by its int parameter, and access is forced
            // because the method is not public. Any reflection failure, such as a renamed method,
            // becomes an AssertionError that fails the test with the cause attached.
            Method onRelease = RTLive.class.getDeclaredMethod("onRelease", int.class);
            onRelease.setAccessible(true);
            onRelease.invoke(RTLive.getIns(), reason);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

}
