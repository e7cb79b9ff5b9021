/*
 * Pushes lottery events straight into RTLive as a viewer and checks the panel the watch screen
 * shows for each. Code 1 shows the running layout, code 2 shows a winner list built from a
 * CRLF-separated name string, and code 3 shows the host's stop notice. Closing the panel with its
 * close icon hides it until the next event opens it again.
 */
package com.gensee.glivesdk.holder;

import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host's lottery is shown to the viewer: running, the winners, or stopped. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    @Test
    public void aLotteryRunsShowsItsWinnersOrItsStop() {
        LiveAcitivity a = Room.watch();
        // State 1 carries no names, so the empty string is passed.
        RTLive.getIns().onLottery((byte) 1, "");
        Room.idle();
        assertTrue(a.findViewById(R.id.lottery_ly).isShown());
        assertEquals("抽奖进行中", text(a, R.id.lottery_title_tv));
        assertTrue(a.findViewById(R.id.lottery_going_ly).isShown());

        // The two names joined by CRLF become two list rows. Row 1 holds the second name, so the
        // split keeps their order.
        RTLive.getIns().onLottery((byte) 2, "张三\r\n李四");
        Room.idle();
        assertEquals("中奖名单", text(a, R.id.lottery_title_tv));
        assertFalse(a.findViewById(R.id.lottery_going_ly).isShown());
        ListView winners = a.findViewById(R.id.lottery_finish_lv);
        assertTrue(winners.isShown());
        assertEquals(2, winners.getAdapter().getCount());
        assertEquals("李四", ((TextView) winners.getAdapter().getView(1, null, winners)).getText().toString());
        a.findViewById(R.id.lottery_close_iv).performClick();
        assertFalse(a.findViewById(R.id.lottery_ly).isShown());

        // A later stop opens the panel closed above again and hides the winner list.
        RTLive.getIns().onLottery((byte) 3, "");
        Room.idle();
        assertTrue(a.findViewById(R.id.lottery_ly).isShown());
        assertEquals("抽奖已暂停", text(a, R.id.lottery_title_tv));
        assertEquals("抽奖已被主持人中止", text(a, R.id.lottery_abort_tv));
        assertFalse(a.findViewById(R.id.lottery_finish_ly).isShown());
    }

}
