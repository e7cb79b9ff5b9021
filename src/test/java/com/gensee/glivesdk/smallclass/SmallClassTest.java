/*
 * On a landscape tablet configuration, a viewer joins on a device with camera and microphone
 * granted, and room data then seats users on the mic. Seating another attendee adds a tile to the
 * multi-video strip, tagged with that user's id. Putting this client's id in user.asker.1 opens
 * its mic and camera and adds its own tile, and setting that value to 0 closes them again.
 */
package com.gensee.glivesdk.smallclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.gensee.common.RoleType;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.routine.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Small class on a tablet: mic seats fill the video strip, and a seat for me opens my mic and camera. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
public class SmallClassTest {

    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    @Test
    public void micSeatsFillTheStripAndMySeatOpensMyCamera() {
        // initPublisher already runs init, so the join below calls join and open directly; watch()
        // would run init again.
        Room.initPublisher();
        PadReceiverActivity a = Room.<PadReceiverActivity>open(Room.join(Room.param("12345678", "学员甲"), LiveMode.WATCH)).get();
        RTLive live = RTLive.getIns();
        ViewGroup strip = a.findViewById(R.id.multiVideos);
        assertEquals(0, strip.getChildCount());

        // the host seats another attendee, whose camera is on
        UserInfo other = Room.user(300, "学员乙", RoleType.ROLE_ATTENDEE);
        live.onRoomUserJoin(other);
        live.onVideoJoin(other);
        live.onRoomData("user.asker", 300);
        Room.idle();
        assertEquals(1, strip.getChildCount());
        // The tile's tag is a Long, hence 300L; an Integer 300 would not equal it in assertEquals.
        assertEquals(300L, strip.getChildAt(0).getTag());

        // then seats me: my mic and camera open and my tile joins the strip
        long me = live.getSelf().getId();
        // Checked before seating, so the false result below shows that the seat itself opened the
        // camera.
        assertTrue(live.isCameraNotOpened());
        live.onRoomData("user.asker.1", me);
        Room.idle();
        assertFalse(live.isMicNotOpened());
        assertFalse(live.isCameraNotOpened());
        assertTrue(VideosManager.getInstance().isSelfOnAsker());
        assertTrue(strip.isShown());
        // At least two: the other attendee's tile plus this client's own; the exact count is not
        // pinned.
        assertTrue(strip.getChildCount() >= 2);

        // off the seat: mic and camera close again
        live.onRoomData("user.asker.1", 0);
        Room.idle();
        assertTrue(live.isMicNotOpened());
        assertTrue(live.isCameraNotOpened());
    }
}
