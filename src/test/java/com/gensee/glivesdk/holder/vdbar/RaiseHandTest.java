/*
 * Drives the raise-hand button on the right bar of the document pane of the phone watch screen.
 * The room is set to publishing, a tap on the document view shows the bar, and clicks on the hand
 * toggle its icon as the room echoes the state. The second test checks that a raised hand drops on
 * its own after a minute.
 */
package com.gensee.glivesdk.holder.vdbar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.routine.State;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Raise and lower the hand from the document pane's button bar (phone, watching). */
@RunWith(RobolectricTestRunner.class)
public class RaiseHandTest {
    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    @Test
    public void aViewerRaisesAndLowersTheHandAndTheBarStaysAfterTheTap() {
        LiveAcitivity a = Room.watch();
        RTLive.getIns().onRoomPublish(State.S_RUNNING);
        Room.idle();

        View bar = a.findViewById(R.id.docLayout).findViewById(R.id.rightBar);
        View hand = bar.findViewById(R.id.linHand);
        View handIcon = hand.findViewById(R.id.imgHand);
        tap(a.findViewById(R.id.docView)); // the bar shows, to hide 3 s later
        assertTrue(hand.isShown());
        assertFalse(handIcon.isSelected());

        hand.performClick(); // 1 s after the bar showed
        Room.idle();
        assertTrue(handIcon.isSelected()); // the room echoed the raised hand
        // choosing the hand restarts the bar's 3 s
        Room.idle(Duration.ofMillis(1500));
        assertTrue(hand.isShown());

        hand.performClick();
        Room.idle();
        assertFalse(handIcon.isSelected());
    }

    @Test
    public void aRaisedHandComesDownWhenItsMinuteRunsOut() {
        LiveAcitivity a = Room.watch();
        RTLive.getIns().onRoomPublish(State.S_RUNNING);
        Room.idle();
        View hand = a.findViewById(R.id.docLayout).findViewById(R.id.rightBar).findViewById(R.id.linHand);
        tap(a.findViewById(R.id.docView));
        hand.performClick();
        Room.idle(Duration.ofSeconds(30));
        // After 30 seconds the hand is still up. 31 more make 61, past the minute, and it is down.
        assertTrue(hand.findViewById(R.id.imgHand).isSelected());
        Room.idle(Duration.ofSeconds(31));
        assertFalse(hand.findViewById(R.id.imgHand).isSelected());
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the view's centre, 50 ms apart, make a single tap. The idle after it
        // lets the bar's show run.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        Room.idle();
    }
}
