/*
 * Drives roll call through the room object RTLive from both sides. As a viewer, a room roll-call
 * callback opens the answer panel, and its button sends one acknowledgement. As a host, an RxBus
 * event opens the duration chooser, starting sends the roll call, and when it times out the result
 * is saved and shown. Each test slices the SDK's recorded roll-call requests from the size they
 * had before acting, so only the requests this test causes are compared.
 */
package com.gensee.glivesdk.holder.rollcall;

import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gensee.common.RoleType;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.testsupport.Room;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** Roll call, answered by a viewer and run by the host. */
@RunWith(RobolectricTestRunner.class)
public class RollCallTest {

    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    @Test
    public void viewerAnswersARollCall() {
        LiveAcitivity a = Room.watch();
        List<String> requests = RTLive.getIns().getRtSdk().getRollcallRequests();
        int before = requests.size();

        // 65 seconds is shown as minutes and seconds: 65 = 1 × 60 + 5, so the panel reads "01 :
        // 05".
        RTLive.getIns().onRoomRollcall(65);
        Room.idle();
        assertTrue(a.findViewById(R.id.rollcall_ly).isShown());
        assertEquals(a.getString(R.string.gl_rollcall_going), text(a, R.id.rollcall_title_tv));
        assertEquals("01 : 05", text(a, R.id.rollcall_goint_time_tv));

        a.findViewById(R.id.rollcall_poging_roll_btn).performClick();
        Room.idle();
        assertFalse(a.findViewById(R.id.rollcall_ly).isShown());
        assertEquals(List.of("ack"), requests.subList(before, requests.size()));
    }

    @Test
    public void hostRunsARollCallAndSeesWhoAnswered() {
        LiveAcitivity a = Room.publish(LiveMode.PUBLISH_VIDEO_DOC);
        RTLive live = RTLive.getIns();
        live.onRoomUserJoin(Room.user(201, "学员甲", RoleType.ROLE_ATTENDEE));
        live.onRoomUserJoin(Room.user(202, "学员乙", RoleType.ROLE_ATTENDEE));
        List<String> requests = live.getRtSdk().getRollcallRequests();
        int before = requests.size();
        live.onRoomRollcallAck(201); // an answer to a roll call this host did not start
        Room.idle();

        RxBus.getInstance().post(new RxEvent.RollCallClickEvent()); // the "点名" item of the more page
        Room.idle();
        assertTrue(a.findViewById(R.id.layerChooseTime).isShown());
        a.findViewById(R.id.tvStartRollCall).performClick();
        // Starting without changing the chosen duration sends 60 seconds. The ratio right after is
        // 0 of the 2 attendees, so the answer that came before the start was not counted.
        assertEquals(List.of("rollcall 60"), requests.subList(before, requests.size()));
        assertTrue(a.findViewById(R.id.layerRollCallIng).isShown());
        assertEquals("  0/2", text(a, R.id.tvAckRatio1));

        live.onRoomRollcallAck(201);
        // Attendee 201 answers inside the roll call. 61 seconds passes its 60-second limit, so the
        // roll call ends, a save request follows, and the result shows 1 of 2 answered, with the
        // list of those who did not answer on screen.
        Room.idle(Duration.ofSeconds(61));
        assertEquals(List.of("rollcall 60", "save"), requests.subList(before, requests.size()));
        assertTrue(a.findViewById(R.id.layerRollCallResult).isShown());
        assertEquals("  1/2", text(a, R.id.tvAckRatio2));
        assertTrue(a.findViewById(R.id.layoutNoAckList).isShown());
    }

}
