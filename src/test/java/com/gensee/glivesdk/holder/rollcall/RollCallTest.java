package com.gensee.glivesdk.holder.rollcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.TextView;

import com.gensee.common.RoleType;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BackgroundCountService;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.routine.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** J34: roll call, answered by a viewer and run by the host. */
@RunWith(RobolectricTestRunner.class)
public class RollCallTest {

    @After
    public void leaveTheRoom() {
        RTLive.getIns().leave(false);
        Room.idle();
    }

    @Test
    public void viewerAnswersARollCall() {
        Room.init();
        LiveAcitivity a = Room.<LiveAcitivity>open(Room.join(Room.param("12345678", "学员甲"), LiveMode.WATCH)).get();
        List<String> requests = RTLive.getIns().getRtSdk().getRollcallRequests();
        int before = requests.size();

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
        Application app = Room.init();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundCountService.class),
                Robolectric.buildService(BackgroundCountService.class).get().onBind(null));
        LiveAcitivity a = Room.<LiveAcitivity>open(Room.join(Room.param("12345678", "主播甲"), LiveMode.PUBLISH_VIDEO_DOC)).get();
        RTLive live = RTLive.getIns();
        live.onRoomUserJoin(student(201, "学员甲"));
        live.onRoomUserJoin(student(202, "学员乙"));
        List<String> requests = live.getRtSdk().getRollcallRequests();
        int before = requests.size();

        live.onRoomRollcallAck(202); // an answer to someone else's roll call, before this host ran one
        RxBus.getInstance().post(new RxEvent.RollCallClickEvent()); // the "点名" item of the more page
        Room.idle();
        assertTrue(a.findViewById(R.id.layerChooseTime).isShown());
        a.findViewById(R.id.tvStartRollCall).performClick();
        assertEquals(List.of("rollcall 60"), requests.subList(before, requests.size()));
        assertTrue(a.findViewById(R.id.layerRollCallIng).isShown());
        assertEquals("  0/2", text(a, R.id.tvAckRatio1));

        live.onRoomRollcallAck(201);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(List.of("rollcall 60", "save"), requests.subList(before, requests.size()));
        assertTrue(a.findViewById(R.id.layerRollCallResult).isShown());
        assertEquals("  1/2", text(a, R.id.tvAckRatio2));
        assertTrue(a.findViewById(R.id.layoutNoAckList).isShown());
    }

    private static UserInfo student(long id, String name) {
        UserInfo u = new UserInfo();
        u.setId(id);
        u.setName(name);
        u.setRole(RoleType.ROLE_ATTENDEE);
        return u;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
