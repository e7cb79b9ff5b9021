/*
 * Feeds card quizzes to the watch screen through its voteImpl field and checks the answer panel,
 * the submission sent to the SDK, and the result page. Option views are labelled by letter in item
 * order, and picks are submitted as item ids. The result compares the viewer's submitted ids with
 * the per-option correct flags and shows each option's count and share of the total. A card can be
 * tucked away and expanded by its label, and onCardEnd removes both.
 */
package com.gensee.glivesdk.holder.card;

import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gensee.card.Card;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.vote.impl.VoteImpl;
import com.gensee.glivesdk.testsupport.Room;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A card quiz arrives in the watch room, is answered, and its result is shown. */
@RunWith(RobolectricTestRunner.class)
public class CardTest {
    /**
     * Set by openWatch before each test uses it.
     */
    private LiveAcitivity a;
    /**
     * The screen's private field, read by reflection so card events can be delivered straight to
     * it.
     */
    private VoteImpl voteImpl;

    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    @Test
    public void aCardIsAnsweredAndItsResultShown() {
        openWatch();
        // Type 2 with item ids 1 to 4 gives four option views labelled A to D. Commit stays
        // disabled until something is picked.
        voteImpl.onCardPublish(card(2, 1, 2, 3, 4));
        Room.idle();
        View panel = a.findViewById(R.id.card_ly);
        assertTrue(panel.isShown());
        ViewGroup options = a.findViewById(R.id.card_publish_option_ly);
        assertEquals(4, options.getChildCount());
        assertEquals("C", ((TextView) options.getChildAt(2)).getText().toString());
        assertFalse(a.findViewById(R.id.card_publish_commit_btn).isEnabled());
        options.getChildAt(0).performClick();
        // Both picks stay selected, so this type allows several; commit sends their item ids 1 and
        // 3.
        options.getChildAt(2).performClick();
        assertTrue(options.getChildAt(2).isSelected());
        a.findViewById(R.id.card_publish_commit_btn).performClick();
        Room.idle();
        assertArrayEquals(new int[]{1, 3}, RTLive.getIns().getRtSdk().getSubmittedCard());
        assertFalse(panel.isShown());

        // Counts 6, 1, 7, 2 of 10 with correct flags 1, 0, 1, 0 make A and C the right answer.
        // That matches the submission, so the verdict is positive, and row A shows 6 of 10 as 60%.
        voteImpl.onCardResultPublish(2, 10, new int[]{6, 1, 7, 2}, new int[]{1, 0, 1, 0});
        Room.idle();
        assertTrue(a.findViewById(R.id.card_result_publish_ly).isShown());
        assertEquals("我的答案： AC", text(a, R.id.card_result_publish_my_tv));
        assertEquals("正确答案： AC", text(a, R.id.card_result_publish_teach_tv));
        assertEquals("恭喜你，答对了！", text(a, R.id.card_result_publish_bottom_tv));
        assertEquals("共10人参与", text(a, R.id.card_result_publish_total_tv));
        ViewGroup rows = a.findViewById(R.id.card_result_publish_options_ly);
        assertEquals("6 (60%)", text(rows.getChildAt(0), R.id.card_result_count_tv));
        a.findViewById(R.id.card_page_close_iv).performClick();
        assertFalse(panel.isShown());
    }

    @Test
    public void aTrueFalseCardIsJudgedAndAnUnansweredOneShowsNoVerdict() {
        openWatch();
        voteImpl.onCardPublish(card(1, 1, 2));
        Room.idle();
        // Picking the error choice of this type 1 card selects item 2, which is what is submitted
        // later.
        a.findViewById(R.id.card_judgment_error_tv).performClick();
        // tucked away and brought back by its label
        a.findViewById(R.id.card_page_suojin_iv).performClick();
        assertFalse(a.findViewById(R.id.card_ly).isShown());
        assertTrue(a.findViewById(R.id.card_expand_tv).isShown());
        a.findViewById(R.id.card_expand_tv).performClick();
        assertTrue(a.findViewById(R.id.card_ly).isShown());
        a.findViewById(R.id.card_publish_commit_btn).performClick();
        Room.idle();
        assertArrayEquals(new int[]{2}, RTLive.getIns().getRtSdk().getSubmittedCard());
        // Flags 1, 0 mark item 1 correct, so the submitted 2 is judged wrong. The right-answer
        // mark is selected and the viewer's mark is not.
        voteImpl.onCardResultPublish(1, 3, new int[]{2, 1}, new int[]{1, 0});
        Room.idle();
        assertEquals("很遗憾，答错了，继续加油", text(a, R.id.card_result_publish_bottom_tv));
        assertTrue(a.findViewById(R.id.card_result_publish_teach_iv).isSelected());
        assertFalse(a.findViewById(R.id.card_result_publish_my_iv).isSelected());

        // picked but not submitted: the result shows no answer of mine and no verdict
        voteImpl.onCardPublish(card(3, 1, 2, 3));
        Room.idle();
        ((ViewGroup) a.findViewById(R.id.card_publish_option_ly)).getChildAt(1).performClick();
        voteImpl.onCardResultPublish(3, 5, new int[]{1, 4, 0}, new int[]{0, 1, 0});
        Room.idle();
        assertFalse(a.findViewById(R.id.card_result_publish_my_tv).isShown());
        assertFalse(a.findViewById(R.id.card_result_publish_bottom_tip_ly).isShown());
        // The end of the card removes both the result panel and the expand label.
        voteImpl.onCardEnd();
        Room.idle();
        assertFalse(a.findViewById(R.id.card_ly).isShown());
        assertFalse(a.findViewById(R.id.card_expand_tv).isShown());
    }

    private void openWatch() {
        a = Room.watch();
        voteImpl = getField(a, "voteImpl");
    }

    private static Card card(int type, int... ids) {
        // The items carry the given ids in order, and the option letters follow that order.
        Card card = new Card();
        card.setType(type);
        card.setItemIds(ids);
        return card;
    }

}
