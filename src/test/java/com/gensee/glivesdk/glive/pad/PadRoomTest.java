/*
 * Runs the viewer join on a tablet-sized landscape configuration, set through the class-level
 * Robolectric qualifiers, and checks that WATCH then routes to PadReceiverActivity. After a class
 * name and the presenter's video are fed in, it checks the layout geometrically. The document must
 * sit left of the video and be wider than it, and the side panel must sit under the video column.
 * The small-class strip must line up with the video column. The test also checks the chat and Q&A
 * tabs.
 */
package com.gensee.glivesdk.glive.pad;

import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.view.GSVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Watch a live room on a tablet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-xlarge-land-mdpi")
public class PadRoomTest {

    /**
     * JUnit runs this after the test, whether it failed or not.
     */
    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    @Test
    public void watchOnPadJoinsTheRoom() {
        Room.init();
        Intent intent = Room.join(Room.param("12345678", "学员甲"), LiveMode.WATCH);
        // The same WATCH join that opens LiveAcitivity on a phone must pick the tablet activity
        // under these qualifiers.
        assertEquals(PadReceiverActivity.class.getName(), intent.getComponent().getClassName());
        PadReceiverActivity activity = Room.<PadReceiverActivity>open(intent).get();
        assertEquals(RTLive.S_JOINED, RTLive.getIns().getStatus());

        // the server names the class and the presenter's camera is the active video
        RTLive live = RTLive.getIns();
        live.onSettingSet("training.class.name", "高等数学");
        // No idle follows, so the title, the layout and the render id below must already hold once
        // these calls return.
        Room.presenterVideo();

        assertEquals("高等数学", text(activity, R.id.txtTitle));
        assertEquals(View.GONE, activity.findViewById(R.id.linLoadView).getVisibility());
        View doc = activity.findViewById(R.id.relLeft);
        View video = activity.findViewById(R.id.relRight);
        View side = activity.findViewById(R.id.relRightBottom);
        assertTrue(doc.isShown() && video.isShown() && side.isShown());
        // Positions are compared in pixels of the laid-out views, so the document must end where
        // the video begins or earlier.
        assertTrue("document left of the video", doc.getRight() <= video.getLeft() && doc.getWidth() > video.getWidth());
        assertTrue("side panel under the video", side.getTop() >= video.getBottom() && side.getLeft() == video.getLeft());
        assertEquals("聊天", text(activity, R.id.tv_tab_chat));
        // Chat is the side tab shown first, and clicking the Q&A tab shows its panel instead.
        assertTrue(activity.findViewById(R.id.public_chat_ly).isShown());
        assertFalse(activity.findViewById(R.id.qa_ly).isShown());
        activity.findViewById(R.id.tv_tab_qa).performClick();
        assertTrue(activity.findViewById(R.id.qa_ly).isShown());
        // 1000 is the render user id expected after Room.presenterVideo, the same value
        // VideoLayoutTest checks on a phone.
        assertEquals(1000L, ((GSVideoView) activity.findViewById(R.id.videoView)).getRenderUserId());
        View strip = activity.findViewById(R.id.multiVideos);
        assertTrue("small-class strip in the video column", strip.isShown() && strip.getLeft() == video.getLeft());
    }
}
