/*
 * Drives a host's control over one attendee through the users tab and, in small class mode,
 * through that attendee's video tile. It checks both the list's controls and the UserManager and
 * VideosManager state the room keeps. Every test starts in openUsersTab, which routes Rx
 * computation work to a TestScheduler and I/O work to the calling thread, joins attendee 201 and
 * opens the tab. After each action, settle runs the main looper, moves the Rx clock past the
 * list's 300 ms quiet period and runs the looper again. Rows are then looked up anew.
 */
package com.gensee.glivesdk.holder.users;

import static com.gensee.glivesdk.testsupport.Views.click;
import static com.gensee.glivesdk.testsupport.Views.find;
import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.gensee.common.RTSharedPref;
import com.gensee.common.RoleType;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/** The host manages an attendee from the users tab (UsersHolder) and, in a small class, from the attendee's tile; the room applies each change. */
@RunWith(RobolectricTestRunner.class)
public class ManageAttendeesTest {
    private final TestScheduler rxClock = new TestScheduler(); // the users list waits 300 ms of quiet on Rx's clock

    @After
    public void leaveTheRoom() {
        Room.leave();
        // Restoring Rx's default schedulers keeps the test clock from reaching later tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void hostOpensMicMutesChatAndEjectsAnAttendee() {
        LiveAcitivity a = openUsersTab(false);
        View row = row(a, "学员甲");
        assertNotNull(row);
        View mic = row.findViewById(R.id.ivUserAudio);
        assertTrue(mic.isShown());
        mic.performClick();
        settle();
        assertTrue("the attendee's mic is open", UserManager.getIns().getUserByUserId(201).IsAudioOpen());
        // The row is looked up again after settle because the list may have rebound its views.
        assertTrue(row(a, "学员甲").findViewById(R.id.ivUserAudio).isSelected());

        row(a, "学员甲").findViewById(R.id.ivUserMore).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.gl_user_forbidden_words), text(more, R.id.dialogLeftBtn));
        // The more dialog's left button is the mute-chat action, as its label shows.
        more.findViewById(R.id.dialogLeftBtn).performClick();
        settle();
        assertTrue(UserManager.getIns().getUserByUserId(201).IsChatMute());
        assertTrue(row(a, "学员甲").findViewById(R.id.ivForbidChat).isShown());

        row(a, "学员甲").findViewById(R.id.ivUserMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The kick-out confirmation is clicked by its label text within the dialog's window. Once
        // settled, the attendee is gone from both UserManager and the list.
        click(confirm.getWindow().getDecorView(), a.getString(R.string.gl_user_kick_out));
        settle();
        assertNull("the attendee has left the room", UserManager.getIns().getUserByUserId(201));
        assertNull(row(a, "学员甲"));
    }

    /** Open-failure notices that come while one shows wait in turn: each 我知道了 shows the next. */
    @Test
    public void queuedNoticesShowOneAfterAnother() {
        LiveAcitivity a = openUsersTab(false);
        String[] notices = {"学员甲的麦克风打开失败", "学员乙的麦克风打开失败", "学员丙的麦克风打开失败"};
        for (String notice : notices) {
            a.showQueueDialog(notice);
        }
        for (String notice : notices) {
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(shown.isShowing());
            assertEquals(notice, text(shown, R.id.message));
            shown.findViewById(R.id.positiveButton).performClick();
            Room.idle();
        }
        // After the third notice is dismissed nothing is left in the queue, so the latest dialog
        // stays closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void hostOpensAnAttendeesVideoInAFloatingWindowAndClosesIt() {
        LiveAcitivity a = openUsersTab(false);
        View videoButton = row(a, "学员甲").findViewById(R.id.ivUserVideo);
        assertTrue(videoButton.isShown());
        videoButton.performClick();
        settle();
        assertTrue(UserManager.getIns().getUserByUserId(201).IsVideoOpen());
        assertTrue(row(a, "学员甲").findViewById(R.id.ivUserVideo).isSelected());

        // the attendee's camera reaches the room: the host sees it in the floating window
        UserInfo student = UserManager.getIns().getUserByUserId(201);
        // Once attendee 201's video joins and a 320 by 240 frame is rendered for that id, the
        // floating window shows with the attendee's name.
        RTLive.getIns().onVideoJoin(student);
        RTLive.getIns().onVideoDataRender(201, 320, 240, 0, 1f, new byte[] {0, 0, 0, 1, 0x67, 0});
        settle();
        assertTrue(a.findViewById(R.id.rlUserVideoViewAll).isShown());
        assertEquals("学员甲", text(a, R.id.tvUserVideoName));

        // A second click on the same button closes the video, and the button loses its selection.
        row(a, "学员甲").findViewById(R.id.ivUserVideo).performClick();
        settle();
        assertFalse(UserManager.getIns().getUserByUserId(201).IsVideoOpen());
        assertFalse(row(a, "学员甲").findViewById(R.id.ivUserVideo).isSelected());
    }

    @Test
    public void smallClassHostSeatsAnAttendeeControlsTheTileAndStepsThemDown() {
        LiveAcitivity a = openUsersTab(true);
        View seat = row(a, "学员甲").findViewById(R.id.ivUserAsker);
        assertTrue(seat.isShown());
        // In small class mode the row offers the seat button instead of the video button.
        assertFalse(row(a, "学员甲").findViewById(R.id.ivUserVideo).isShown());
        seat.performClick();
        settle();
        // Seating stores the attendee's id under user.asker in the room data. Stepping down later
        // sets it to 0.
        assertEquals(Long.valueOf(201), VideosManager.getInstance().getRoomDataByKey("user.asker"));
        assertTrue(row(a, "学员甲").findViewById(R.id.ivUserAsker).isSelected());

        // the attendee's tile appears; a tap on it opens the host's operation grid
        ViewGroup tiles = a.findViewById(R.id.llMultiVideos);
        assertTrue(tiles.isShown());
        TextView name = find(tiles, "学员甲");
        // The name label sits directly in the tile, so its parent is the tile whose default image
        // opens the grid.
        View tile = (View) name.getParent();
        tile.findViewById(R.id.ivMultiDefault).performClick();
        Dialog grid = ShadowDialog.getLatestDialog();
        assertEquals("学员甲", text(grid, R.id.dialogTitleTv));
        TextView micOpen = operation(grid, a.getString(R.string.gl_operate_mic_open_text));
        assertFalse(micOpen.isSelected());
        micOpen.performClick();
        // Choosing an operation closes the grid before the change is applied.
        assertFalse(grid.isShowing());
        settle();
        assertTrue(UserManager.getIns().getUserByUserId(201).IsAudioOpen());

        // the grid now shows the open mic selected; step down from it: the seat is freed and the tile goes
        tile.findViewById(R.id.ivMultiDefault).performClick();
        // With the mic open, the same slot reads as mic close and is drawn selected.
        assertTrue(operation(ShadowDialog.getLatestDialog(), a.getString(R.string.gl_operate_mic_close_text)).isSelected());
        operation(ShadowDialog.getLatestDialog(), a.getString(R.string.gl_operate_asker_down_text)).performClick();
        settle();
        assertEquals(Long.valueOf(0), VideosManager.getInstance().getRoomDataByKey("user.asker"));
        assertNull(find(tiles, "学员甲"));
    }

    /** A host in a publish room (a small class or not) with one attendee (phone, mic and camera), on the users tab. */
    private LiveAcitivity openUsersTab(boolean smallClass) {
        // Computation work, such as the list's wait, now runs only when rxClock is advanced. I/O
        // work runs at once on the calling thread.
        RxJavaPlugins.setComputationSchedulerHandler(s -> rxClock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        LiveAcitivity a = Room.publish(LiveMode.PUBLISH_VIDEO_DOC);
        if (smallClass) { // the engine keeps a site setting where the code reads it, then tells of it
            RTSharedPref.getIns().putInt("client.training.type", 1);
            RTLive.getIns().onSettingSet("client.training.type", 1);
        }
        UserInfo student = Room.user(201, "学员甲", RoleType.ROLE_ATTENDEE);
        student.setClientType(UserInfo.CLIENT_ANDROID_PHONE);
        // The status values are bit flags OR-ed together, so the attendee has both a mic and a
        // camera for the row's buttons to control.
        student.setStatus(UserInfo.STATUS_HAS_AUDIO | UserInfo.STATUS_HAS_VIDEO);
        RTLive.getIns().onRoomUserJoin(student);
        // lyTab5 is the users tab, and settle lets the list draw its first rows.
        a.findViewById(R.id.lyTab5).performClick();
        settle();
        assertTrue(a.findViewById(R.id.users_rl).isShown());
        return a;
    }

    private void settle() {
        Room.idle();
        // Advancing 300 ms matches the list's quiet period, so a pending refresh fires. The idle
        // before it lets queued main-thread work start the wait, and the idle after runs what the
        // refresh posts back.
        rxClock.advanceTimeBy(300, TimeUnit.MILLISECONDS);
        Room.idle();
    }

    private static View row(LiveAcitivity a, String name) {
        RecyclerView list = a.findViewById(R.id.users_recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The name text may carry more after the name, so a prefix match is used. Only rows
            // laid out as children are searched, and null means none matched.
            if (text(row, R.id.tvName).startsWith(name)) {
                return row;
            }
        }
        return null;
    }

    /** The operation of that name in the tile's grid (GsGridDialog), as the grid lays it out. */
    private static TextView operation(Dialog grid, String name) {
        GridView operations = grid.findViewById(R.id.gvOperate);
        for (int i = 0; i < operations.getAdapter().getCount(); i++) {
            // Each item is built afresh from the adapter with no view to reuse, so its text and
            // selection come from the adapter's current binding.
            TextView item = operations.getAdapter().getView(i, null, operations).findViewById(R.id.tvOperate);
            if (name.contentEquals(item.getText())) {
                return item;
            }
        }
        // A missing operation fails the test with its name instead of returning null.
        throw new AssertionError("no operation " + name);
    }

}
