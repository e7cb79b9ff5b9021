/*
 * Checks the phone viewer's screen, LiveAcitivity in WATCH mode. It first checks the screen as it
 * stands right after the join. It then feeds engine callbacks to RTLive by hand: a room setting,
 * the publish state, and a host joining with audio open. Next it walks the middle tabs by clicking
 * them and checks which panel each one shows. A second test takes the tab holder from the first
 * tab's click listener, renames tabs through it, and checks that each label lands only on its own
 * button. openWatch is the shared join path.
 */
package com.gensee.glivesdk.glive.live;

import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.gensee.common.RoleType;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.midtab.LiveMidTabsHolder;
import com.gensee.glivesdk.holder.midtab.MidTabsHolder;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Watch a live room on a phone. */
@RunWith(RobolectricTestRunner.class)
public class WatchRoomTest {

    /**
     * JUnit runs this after the test, whether it failed or not.
     */
    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    @Test
    public void watchJoinsTheRoomAndShowsTheLive() {
        LiveAcitivity a = openWatch();
        assertEquals(RTLive.S_JOINED, RTLive.getIns().getStatus());
        assertTrue(a.findViewById(R.id.docView).isShown());
        assertTrue(a.findViewById(R.id.videoView).isShown());
        // Before any publish callback, the status shows the not-started text and the record status
        // stays hidden for a viewer.
        assertEquals("直播未开始", text(a, R.id.txtStatus));
        assertFalse(a.findViewById(R.id.txtRecordStatus).isShown());
        assertEquals("视频", text(a, R.id.btnTab1));
        assertEquals("聊天", text(a, R.id.btnTab2));
        assertEquals("问答", text(a, R.id.btnTab3));
        // The fifth tab is hidden for a viewer, while PublishRoomTest shows it for a publisher.
        assertFalse(a.findViewById(R.id.lyTab5).isShown());
        // no one's audio or video yet: the loading view waits for them
        assertTrue(a.findViewById(R.id.linLoadView).isShown());

        // the host names the room, starts the live and is heard
        RTLive live = RTLive.getIns();
        live.onSettingSet("training.class.name", "高等数学");
        // The status text follows this publish state. The loading view is expected to go once a
        // user with open audio is in the room.
        live.onRoomPublish(State.S_RUNNING);
        // Room.user gives a user with id 100 and the host role. Its status is set before the join
        // callback, so the user arrives with audio already open.
        UserInfo host = Room.user(100, "老师", RoleType.ROLE_HOST);
        host.setStatus(UserInfo.STATUS_AUDIO_OPEN);
        live.onRoomUserJoin(host);
        // One idle runs the queued UI work from all three callbacks before any check.
        Room.idle();
        assertEquals("高等数学", text(a, R.id.txtTitle));
        assertEquals("直播中", text(a, R.id.txtStatus));
        assertFalse(a.findViewById(R.id.linLoadView).isShown());

        // Tab clicks switch panels without an idle, and each switch hides the previous panel. The
        // video goes while chat shows, and returning to the first tab hides chat and Q&A again.
        a.findViewById(R.id.lyTab2).performClick();
        assertTrue(a.findViewById(R.id.public_chat_ly).isShown());
        assertFalse(a.findViewById(R.id.videoView).isShown());
        a.findViewById(R.id.lyTab3).performClick();
        assertTrue(a.findViewById(R.id.qa_ly).isShown());
        a.findViewById(R.id.lyTab1).performClick();
        assertTrue(a.findViewById(R.id.videoView).isShown());
        assertFalse(a.findViewById(R.id.qa_ly).isShown());
        assertFalse(a.findViewById(R.id.public_chat_ly).isShown());
    }

    @Test
    public void aTabLabelChangesOnItsOwnTab() {
        LiveAcitivity a = openWatch();
        // The first tab's click listener is the MidTabsHolder itself, so the test reaches the
        // holder through the view's shadow.
        MidTabsHolder tabs = (MidTabsHolder) shadowOf((View) a.findViewById(R.id.lyTab1)).getOnClickListener();
        tabs.updateTabText(MidTabsHolder.ACTIVE_TAB2, "聊天(3)");
        tabs.updateTabText(MidTabsHolder.ACTIVE_TAB3, "问答(2)");
        tabs.updateTabText(MidTabsHolder.ACTIVE_TAB4, "课程简介");
        // ACTIVE_TAB5 comes from LiveMidTabsHolder, yet the same MidTabsHolder call accepts it.
        tabs.updateTabText(LiveMidTabsHolder.ACTIVE_TAB5, "成员(9)");
        assertEquals("聊天(3)", text(a, R.id.btnTab2));
        assertEquals("问答(2)", text(a, R.id.btnTab3));
        assertEquals("课程简介", text(a, R.id.btnTab4));
        assertEquals("成员(9)", text(a, R.id.btnTab5));
        // The first tab was never renamed and must keep its label, which catches an update that
        // lands on the wrong button.
        assertEquals("视频", text(a, R.id.btnTab1));
    }

    /**
     * Initialises, joins as a viewer, and checks that WATCH on a phone routes to LiveAcitivity
     * before opening it.
     */
    private static LiveAcitivity openWatch() {
        Room.init();
        Intent intent = Room.join(Room.param("12345678", "学员甲"), LiveMode.WATCH);
        assertEquals(LiveAcitivity.class.getName(), intent.getComponent().getClassName());
        return Room.<LiveAcitivity>open(intent).get();
    }

}
