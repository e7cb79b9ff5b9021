/*
 * Drives the watch screen's VoteImpl, taken from the screen by reflection, with vote groups built
 * here. It answers through the panel's rows and checks both the screen and the vote recorded by
 * the room routine. Questions mark correct answers with a trailing '*'. A forced vote hides the
 * close button and accepts only a full set of answers, and graded votes show a score band after
 * submitting. Votes published while one is on screen are queued, and a published result reopens a
 * vote read-only with per-answer counts.
 */
package com.gensee.glivesdk.holder.vote;

import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.vote.impl.VoteImpl;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.room.RTRoom;
import com.gensee.vote.VoteAnswer;
import com.gensee.vote.VoteGroup;
import com.gensee.vote.VoteQuestion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A vote or questionnaire arrives in the watch room, is answered, submitted and scored. */
@RunWith(RobolectricTestRunner.class)
public class VoteTest {
    private LiveAcitivity a;
    private VoteImpl voteImpl;

    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    @Test
    public void aPublishedVoteIsAnsweredSubmittedAndScored() {
        openWatch();
        VoteGroup vote = vote("v1", "课堂小测", true, question("single", "1+1=?", "1", "2*"));
        voteImpl.onVotePublish(vote);
        Room.idle();
        View panel = a.findViewById(R.id.vote_ly);
        assertTrue(panel.isShown());
        assertEquals("课堂小测", text(a, R.id.vote_name_tv));
        // Rows number each question and name its type. Answers are lettered from A, so the second
        // answer "2*" shows as B with the '*' removed, at row 2 because row 0 is the question.
        assertEquals("1.  单选题  1+1=?", ((TextView) row(0, 0).findViewById(R.id.vote_question_name_tv)).getText().toString());
        assertEquals("B.  2", ((TextView) row(0, 2).findViewById(R.id.vote_answer_tv)).getText().toString());
        // a forced vote can only be left by submitting
        assertFalse(a.findViewById(R.id.vote_close_iv).isShown());
        // Submit stays disabled until an answer is chosen.
        assertFalse(a.findViewById(R.id.vote_commit_btn).isEnabled());

        row(0, 2).findViewById(R.id.vote_answer_single_iv).performClick();
        assertTrue(a.findViewById(R.id.vote_commit_btn).isEnabled());
        a.findViewById(R.id.vote_commit_btn).performClick();
        Room.idle();

        assertSame(vote, RTRoom.getIns().getRoutine().getSubmittedVote());
        // Submitting marks the chosen answer in the group itself: index 1, the answer "2", is
        // chosen and index 0 is not.
        assertTrue(vote.getM_questions().get(0).getM_answers().get(1).isM_bChoose());
        assertFalse(vote.getM_questions().get(0).getM_answers().get(0).isM_bChoose());
        assertTrue(a.findViewById(R.id.vote_bottom_count_ly).isShown());
        assertFalse(a.findViewById(R.id.vote_bottom_commit_ly).isShown());
        // One graded question answered right is 100%, the top band, and the chosen right answer
        // gets its tick.
        assertEquals("太棒了，继续保持！", text(a, R.id.vote_count_tv));
        assertTrue(row(0, 2).findViewById(R.id.vote_answer_success_iv).isShown());
        a.findViewById(R.id.vote_close_iv).performClick();
        assertFalse(panel.isShown());
    }

    @Test
    public void aForcedVoteNeedsEveryAnswerAndIsScoredPerQuestion() {
        openWatch();
        VoteGroup vote = vote("v2", "测验", true,
                question("single", "一", "对*", "错"),
                question("multi", "二", "甲*", "乙", "丙*"),
                question("single", "三", "是", "否*"),
                question("text", "感想"));
        voteImpl.onVotePublish(vote);
        Room.idle();
        // Only question 1 is answered, so the forced vote refuses the submit with a dialog and
        // nothing reaches the routine.
        row(0, 1).findViewById(R.id.vote_answer_single_iv).performClick();
        a.findViewById(R.id.vote_commit_btn).performClick();
        Room.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(text(dialog, R.id.message).equals("请答完所有题目再提交"));
        assertNotSame(vote, RTRoom.getIns().getRoutine().getSubmittedVote());
        dialog.dismiss();

        // question 2: only one of its two right answers; question 3 right; the text question answered
        row(1, 1).findViewById(R.id.vote_answer_multi_iv).performClick();
        row(2, 2).findViewById(R.id.vote_answer_single_iv).performClick();
        ((TextView) row(3, 1).findViewById(R.id.vote_text_edt)).setText("懂了");
        a.findViewById(R.id.vote_commit_btn).performClick();
        Room.idle();
        assertSame(vote, RTRoom.getIns().getRoutine().getSubmittedVote());
        // The text typed into the text question is copied into that question when the vote is
        // submitted.
        assertEquals("懂了", vote.getM_questions().get(3).getM_strAnwser());
        // 2 of 3 graded questions right: 66%, the middle band
        assertEquals("不错，答对了大部分", text(a, R.id.vote_count_tv));
    }

    @Test
    public void votesQueueAndAnUngradedVoteClosesOnSubmit() {
        openWatch();
        VoteGroup first = vote("v3", "问卷", false, question("single", "满意吗", "满意", "不满意"));
        VoteGroup second = vote("v4", "第二份", false, question("multi", "喜欢", "甲", "乙"));
        voteImpl.onVotePublish(first);
        voteImpl.onVotePublish(second);
        Room.idle();
        assertEquals("问卷", text(a, R.id.vote_name_tv));
        // The vote is not forced, so the close button shows.
        assertTrue(a.findViewById(R.id.vote_close_iv).isShown());
        row(0, 1).findViewById(R.id.vote_answer_single_iv).performClick();
        a.findViewById(R.id.vote_commit_btn).performClick();
        Room.idle();
        assertSame(first, RTRoom.getIns().getRoutine().getSubmittedVote());
        // nothing to score: the panel moves on to the queued vote
        assertTrue(a.findViewById(R.id.vote_ly).isShown());
        assertEquals("第二份", text(a, R.id.vote_name_tv));

        // a published result is read-only: who chose what, no submit
        a.findViewById(R.id.vote_close_iv).performClick();
        // Three of the four users who answered chose the first answer. With publish-result set,
        // the vote reopens read-only.
        first.getM_questions().get(0).getM_answers().get(0).setM_users(new long[]{1, 2, 3});
        first.getM_questions().get(0).setM_users(new long[]{1, 2, 3, 4});
        first.setM_bPublishResult(true);
        voteImpl.onVotePublishResult(first);
        Room.idle();
        assertEquals("问卷", text(a, R.id.vote_name_tv));
        assertFalse(a.findViewById(R.id.vote_bottom_commit_ly).isShown());
        // In result mode the answer cell shows only its letter, and the count column shows how
        // many users chose it.
        assertEquals("A", ((TextView) row(0, 1).findViewById(R.id.vote_answer_tv)).getText().toString());
        assertEquals("3", ((TextView) row(0, 1).findViewById(R.id.vote_progree_count_tv)).getText().toString());
        assertFalse(row(0, 1).findViewById(R.id.vote_answer_single_iv).isShown());
    }

    private void openWatch() {
        a = Room.watch();
        // VoteImpl is read from the screen by reflection, so votes go straight to the object the
        // screen shows them with.
        voteImpl = (VoteImpl) getField(a, "voteImpl");
    }

    /** Row index of question q's block: 0 is the question, then its answers. */
    private View row(int q, int index) {
        // vote_options_ly holds one block per question, in order. An index past the end gives null
        // from getChildAt.
        ViewGroup options = a.findViewById(R.id.vote_options_ly);
        return ((ViewGroup) options.getChildAt(q)).getChildAt(index);
    }

    /** A question whose answers marked with a trailing '*' are correct. */
    private static VoteQuestion question(String type, String text, String... answers) {
        VoteQuestion q = new VoteQuestion();
        // The text doubles as the question id, so two questions with the same text share an id.
        // Answer ids keep the '*'.
        q.setM_strId(text);
        q.setM_strText(text);
        q.setM_strType(type);
        for (String s : answers) {
            VoteAnswer answer = new VoteAnswer();
            answer.setM_strId(s);
            answer.setM_bCorrect(s.endsWith("*"));
            answer.setM_strText(s.replace("*", ""));
            q.getM_answers().add(answer);
        }
        return q;
    }

    private static VoteGroup vote(String id, String name, boolean force, VoteQuestion... questions) {
        VoteGroup group = new VoteGroup();
        group.setM_strId(id);
        group.setM_strText(name);
        // The force flag selects the forced mode seen in the tests: no close button, and every
        // question must be answered before submit.
        group.setM_bForce(force);
        for (VoteQuestion q : questions) {
            group.getM_questions().add(q);
        }
        return group;
    }

}
