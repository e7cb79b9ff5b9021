/*
 * Exercises the tablet understand prompt. The test takes the listener that the screen's EventbuSDK
 * holds, sends it an event as the SDK would, then answers through the panel and checks what the
 * server recorded. The event's id keys the recorded answer, and its confirm value is the time
 * limit in seconds.
 */
package com.gensee.glivesdk.holder.understand;

import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.widget.TextView;

import com.gensee.eventbu.EventListener;
import com.gensee.eventbu.EventbuSDK;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.understands.UnderStandEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** On a tablet: the teacher asks "did you understand?" and the viewer answers in time. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
public class UnderstandTest {
    private PadReceiverActivity a;
    private EventbuSDK server;
    private EventListener listener;

    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    @Test
    public void theViewerAnswersUnderstood() {
        openPad();
        listener.onUnderstands(event("u1", 0)); // no time given: ten minutes
        Room.idle();
        assertTrue(a.findViewById(R.id.gl_under_rl).isShown());
        // With a confirm value of 0 the countdown starts at 10:00, that is 600 seconds.
        assertEquals("10:00后结束", text(a, R.id.gl_understand_timter));
        a.findViewById(R.id.gl_btn_understand).performClick();
        // While the answer is being sent, the button gives way to a progress view. After the idle,
        // the server holds 1 for u1, the panel is closed and a toast confirms.
        assertTrue(a.findViewById(R.id.gl_under_progress).isShown());
        assertFalse(a.findViewById(R.id.gl_btn_understand).isShown());
        Room.idle();
        assertEquals(Integer.valueOf(1), server.getUnderstandAnswers().get("u1"));
        assertFalse(a.findViewById(R.id.gl_under_rl).isShown());
        assertEquals("提交成功", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    private void openPad() {
        a = Room.watch();
        server = (EventbuSDK) getField(a, "eventbuSDK");
        // The listener is a private field of the server, so reflection is the way to reach it.
        listener = (EventListener) getField(server, "listener");
    }

    private static UnderStandEvent event(String id, int seconds) {
        UnderStandEvent event = new UnderStandEvent();
        event.setUnderstandId(id);
        event.setConfirm(seconds);
        return event;
    }

}
