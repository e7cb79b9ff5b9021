/*
 * Plays the rush-to-answer popup on the watch screen by sending GSResponderInfo events with the
 * operations publish, success and close through RTLive. A publish opens the popup with a countdown
 * from 3, after which the answer button shows. A click sends the round's owner id to the SDK and
 * then waits for the result. A success event shows the win notice when its success id is the
 * viewer's own id, the winner's name for any other id, and the no-answer notice for id 0. A close
 * hides the popup, including when it arrives mid-countdown.
 */
package com.gensee.glivesdk.holder.answer;

import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.routine.GSResponderInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** The host opens a rush to answer first; the viewer counts down, answers and sees who won. */
@RunWith(RobolectricTestRunner.class)
public class RushAnswerTest {
    /**
     * The watch screen opened by openWatch; each test sets it before using it.
     */
    private LiveAcitivity a;

    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    @Test
    public void aViewerRushesToAnswerAndWins() {
        openWatch();
        RTLive.getIns().onRoomResponsderInfo(info("publish", 100, 0, null));
        // Only queued main-looper work runs here and the clock does not move, so the countdown
        // still reads 3.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.findViewById(R.id.gl_rl_push_answer).isShown());
        assertTrue(a.findViewById(R.id.gl_ll_time).isShown());
        assertFalse(a.findViewById(R.id.gl_rl_progress).isShown());
        // 3, 2, 1, then the answer button
        assertEquals("3", text(a, R.id.gl_tv_time));
        // Four seconds cover the three counts and the switch to the answer button.
        Room.idle(Duration.ofSeconds(4));
        assertFalse(a.findViewById(R.id.gl_ll_time).isShown());
        // (Robolectric runs the popup's 10 s answer window to its end at once)
        assertTrue(a.findViewById(R.id.gl_rl_progress).isShown());

        a.findViewById(R.id.gl_rl_progress).performClick();
        assertEquals("等待抢答结果", text(a, R.id.gl_tv_rush_content));
        List<Long> answered = RTLive.getIns().getRtSdk().getResponderOwnerIds();
        // Only the latest submitted id is checked; it must be 100, the owner of this round.
        assertEquals(Long.valueOf(100), answered.get(answered.size() - 1));

        long self = RTLive.getIns().getSelf().getId();
        // A success id equal to the viewer's own id is what selects the win notice over a named
        // winner.
        RTLive.getIns().onRoomResponsderInfo(info("success", 100, self, "学员甲"));
        Room.idle();
        assertTrue(a.findViewById(R.id.gl_rl_sucess).isShown());
        assertEquals("恭喜你抢答成功", text(a, R.id.gl_tv_sucess));
        RTLive.getIns().onRoomResponsderInfo(info("close", 100, 0, null));
        Room.idle();
        assertFalse(a.findViewById(R.id.gl_rl_push_answer).isShown());
    }

    @Test
    public void anotherWinnerIsNamedAndNoWinnerShowsItsOwnNotice() {
        openWatch();
        RTLive.getIns().onRoomResponsderInfo(info("publish", 100, 0, null));
        Room.idle();
        RTLive.getIns().onRoomResponsderInfo(info("success", 100, 999, "学员乙"));
        Room.idle();
        assertEquals("学员乙", text(a, R.id.gl_tv_sucess));
        assertTrue(a.findViewById(R.id.gl_rl_sucess).isShown());
        // Success id 0 with no name means nobody won: the winner notice is hidden and the
        // no-answer notice is shown.
        RTLive.getIns().onRoomResponsderInfo(info("success", 100, 0, null));
        Room.idle();
        assertFalse(a.findViewById(R.id.gl_rl_sucess).isShown());
        assertTrue(a.findViewById(R.id.gl_rl_no_answer).isShown());
    }

    @Test
    public void aRoundClosedDuringTheCountdownDoesNotReopen() {
        openWatch();
        RTLive.getIns().onRoomResponsderInfo(info("publish", 100, 0, null));
        // The close arrives one second into the three-second countdown. Running four more seconds
        // then shows that the end of the countdown does not reopen the popup.
        Room.idle(Duration.ofSeconds(1));
        RTLive.getIns().onRoomResponsderInfo(info("close", 100, 0, null));
        Room.idle(Duration.ofSeconds(4));
        assertFalse(a.findViewById(R.id.gl_rl_push_answer).isShown());
    }

    private void openWatch() {
        a = Room.watch();
    }

    /**
     * owner is the round's id. successId and successName matter only for a success event; the
     * other events pass 0 and null.
     */
    private static GSResponderInfo info(String operation, long owner, long successId, String successName) {
        GSResponderInfo info = new GSResponderInfo();
        info.setOperatoin(operation);
        info.setOwnerId(owner);
        info.setSuccessId(successId);
        info.setSuccessName(successName);
        return info;
    }

}
