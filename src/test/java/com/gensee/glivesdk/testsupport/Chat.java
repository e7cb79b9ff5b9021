/*
 * Puts a viewer in the phone watch room on the chat tab with two classmates, types and sends
 * messages, and reaches the engine's chat callback to deliver incoming ones. It also waits for the
 * chat queue's background work and reads the public list as text rows. Messages pass through the
 * thread pool and back to the main looper. After sending or delivering, settle must run before
 * rows or row read the list.
 */
package com.gensee.glivesdk.testsupport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gensee.callback.IChatCallBack;
import com.gensee.common.RoleType;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.utils.ThreadPool;

import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The chat lists (public, private, Q&A) as a user works them in the phone watch room. */
public final class Chat {
    private Chat() {
    }

    /** A viewer in the watch room with two classmates (学员乙 200, 学员丙 201), on the chat tab. */
    public static LiveAcitivity openChat() {
        LiveAcitivity a = Room.watch();
        // Touch mode is set before the tab and send clicks, so they run as in a window a finger
        // has already touched.
        touchMode(a);
        joinUser(200, "学员乙", RoleType.ROLE_ATTENDEE);
        joinUser(201, "学员丙", RoleType.ROLE_ATTENDEE);
        // lyTab2 opens the chat lists; idle lets the switch finish before the caller reads them.
        a.findViewById(R.id.lyTab2).performClick();
        Room.idle();
        return a;
    }

    /** A finger works the screen: the window is in touch mode, as after any real tap. */
    public static void touchMode(Activity a) {
        // The flag is written by reflection into the decor view's attach info, so this depends on
        // the framework's field names mAttachInfo and mInTouchMode.
        Object attachInfo = ReflectionHelpers.getField(a.getWindow().getDecorView(), "mAttachInfo");
        ReflectionHelpers.setField(attachInfo, "mInTouchMode", true);
    }

    public static void joinUser(long id, String name, int role) {
        RTLive.getIns().onRoomUserJoin(Room.user(id, name, role));
        Room.idle();
    }

    /** Types the text into the input box and taps send. */
    public static void type(Activity a, String s) {
        ((TextView) a.findViewById(R.id.chat_content_edt)).setText(s);
        // A send button that is hidden or not yet shown fails the test here instead of the click
        // doing nothing.
        assertTrue(a.findViewById(R.id.chat_send_tv).isShown());
        a.findViewById(R.id.chat_send_tv).performClick();
    }

    /** The chat callback the engine delivers to. */
    public static IChatCallBack chat() {
        // Read from the SDK object's chatCallBack field; while no callback is registered it is
        // null and the assertion fails.
        IChatCallBack cb = ReflectionHelpers.getField(RTLive.getIns().getRtSdk(), "chatCallBack");
        assertNotNull(cb);
        return cb;
    }

    /** Lets the chat queue's background thread finish, then the main looper (twice: it hands back). */
    public static void settle() {
        // Each round queues a no-op on the same ThreadPool, waits up to 5 s for it to run, then
        // drains the main looper. The second round covers work the main looper posted back to the
        // pool.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            ThreadPool.getInstance().execute(done::countDown);
            try {
                assertTrue(done.await(5, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                // Interruption becomes a test failure instead of a checked exception.
                throw new AssertionError(e);
            }
            Room.idle();
        }
    }

    public static ListView list(View container) {
        return container.findViewById(R.id.chat_lv);
    }

    public static List<String> rows(Activity a) {
        // Reads the public chat list of the screen.
        return rows(a.findViewById(R.id.public_chat_view_root));
    }

    /** The rows a chat list shows, each as its visible texts (but the time) joined. */
    public static List<String> rows(View container) {
        return Views.rows(list(container));
    }

    /** The row as the public list lays it out (n = message index; row 0 is the list header). */
    public static View row(Activity a, int n) {
        ListView lv = list(a.findViewById(R.id.public_chat_view_root));
        // n + 1 skips the header, and subtracting the first visible position turns the adapter
        // position into a child index. For example, message 3 with the list scrolled to position 2
        // is child 2. A row scrolled off screen gives null.
        return lv.getChildAt(n + 1 - lv.getFirstVisiblePosition());
    }
}
