/*
 * Checks that live info pushed into the engine singleton turns on the introduction tab and fills
 * its texts. A viewer joins through Room.watch, the info goes in through RTLive.onLiveInfo,
 * Room.idle runs the posted UI work, and only then are the tab's views read. The @After leave
 * resets the room for the next test.
 */
package com.gensee.glivesdk.holder.introduction;

import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gensee.entity.LiveInfo;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The course introduction tab, filled from the live info the site sends (RTLive.onLiveInfo). */
@RunWith(RobolectricTestRunner.class)
public class IntroductionTest {

    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    @Test
    public void liveInfoFillsTheIntroductionTab() {
        LiveAcitivity a = Room.watch();
        // the site's answer to the join's getLiveInfo: nothing known, so no introduction tab
        assertFalse(a.findViewById(R.id.lyTab4).isShown());

        LiveInfo info = new LiveInfo();
        info.setDescription("第一章\r\n函数与极限");
        info.setSpeakerInfo("王老师");
        RTLive.getIns().onLiveInfo(info);
        // The tab is checked only after the queued UI work has run, because the info arrives as a
        // callback rather than a direct view update.
        Room.idle();
        assertTrue(a.findViewById(R.id.lyTab4).isShown());

        a.findViewById(R.id.lyTab4).performClick();
        assertTrue(a.findViewById(R.id.introLayout).isShown());
        assertFalse(a.findViewById(R.id.videoView).isShown());
        // The description was set with a CRLF break, but the view shows only LF, so line endings
        // are normalised on the way to the screen.
        assertEquals("第一章\n函数与极限", text(a, R.id.tv_introdution));
        assertEquals("王老师", text(a, R.id.tv_speaker));
        // No plan was set on the info, so the plan row stays hidden while the divider after the
        // description shows.
        assertFalse(a.findViewById(R.id.ll_plan).isShown());
        assertTrue("one divider between description and speaker", a.findViewById(R.id.tv_introdution_line2).isShown());
    }

}
