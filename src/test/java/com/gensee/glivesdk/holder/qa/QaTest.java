/*
 * Drives the Q&A tab of the phone live screen from both the viewer's and the host's side. onQaTab
 * puts the screen in touch mode, adds a second attendee and opens the tab. The Chat helpers type
 * and settle send text and let the result show. qa() pulls the engine's Q&A callback by reflection
 * so questions and settings can be delivered as the room would. question and answer build the
 * engine's entities. A viewer sees other users' questions only once they are published, while the
 * host's rows offer reply and publish.
 */
package com.gensee.glivesdk.holder.qa;

import static com.gensee.glivesdk.testsupport.Chat.joinUser;
import static com.gensee.glivesdk.testsupport.Chat.list;
import static com.gensee.glivesdk.testsupport.Chat.rows;
import static com.gensee.glivesdk.testsupport.Chat.settle;
import static com.gensee.glivesdk.testsupport.Chat.touchMode;
import static com.gensee.glivesdk.testsupport.Chat.type;
import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.gensee.callback.IQACallback;
import com.gensee.common.RoleType;
import com.gensee.entity.qa.RtQaMsg;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Q&A, asked and read by a viewer, answered and published by the host (phone LiveAcitivity). */
@RunWith(RobolectricTestRunner.class)
public class QaTest {

    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    @Test
    public void aViewerAsksAndReadsTheAnswer() {
        LiveAcitivity a = onQaTab(Room.watch());
        type(a, "什么时候考试");
        settle();
        // The viewer's own question shows at once, with the self prefix, before any answer.
        assertEquals(List.of("我 问 什么时候考试"), rows(qaList(a)));

        ListView lv = list(qaList(a));
        // Adapter item 1 is the question, since item 0 is the list header; reusing its id lets the
        // answered question take that row, giving two rows rather than three.
        QaQuestion q = question(((RtQaMsg) lv.getAdapter().getItem(1)).getQuestId(), "什么时候考试",
                RTLive.getIns().getSelf().getId(), "学员甲");
        answer(q, "下周一", "老师");
        qa().onQaQuestion(q, 1);
        settle();
        List<String> rows = rows(qaList(a));
        assertEquals(2, rows.size());
        assertTrue(rows.get(1), rows.get(1).contains("下周一"));
        // The bottom tip tells the asker that their question has been answered.
        assertEquals("老师 回答了你的问题", text(a, R.id.msg_bottom_tv));
    }

    @Test
    public void othersQuestionsShowOncePublishedAndTheHostCanDisableQa() {
        LiveAcitivity a = onQaTab(Room.watch());
        QaQuestion q = question("q-1", "老师这题怎么做", 200, "学员乙");
        qa().onQaQuestion(q, 0);
        settle();
        // An unpublished question from another user adds no row, so the empty view shows.
        assertEquals(0, rows(qaList(a)).size());
        assertTrue(a.findViewById(R.id.ly_qa_empty).isShown());

        q.setbPublished(true);
        // answer also marks the question published, so it agrees with the setbPublished call
        // above.
        answer(q, "看第三页", "老师");
        qa().onQaQuestion(q, 1);
        settle();
        List<String> rows = rows(qaList(a));
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("老师这题怎么做"));
        assertTrue(rows.get(1), rows.get(1).contains("看第三页"));

        // With all three flags false, Q&A is off: the input box hides and the tip text takes its
        // place.
        qa().onQaSettingUpdate(false, false, false);
        Room.idle();
        assertEquals("问答已被禁用", text(a, R.id.chat_tip_tv));
        assertTrue(a.findViewById(R.id.chat_tip_tv).isShown());
        assertFalse(a.findViewById(R.id.chat_content_edt).isShown());
    }

    @Test
    public void theHostAnswersAndPublishesAQuestion() {
        LiveAcitivity a = openHostQa();
        // On the host side the same unpublished question shows as a row with reply and publish
        // buttons.
        qa().onQaQuestion(question("q-1", "老师这题怎么做", 200, "学员乙"), 0);
        settle();
        View row = hostRow(a);
        assertEquals("学员乙 问", text(row, R.id.qa_only_question_tip_tv));
        assertEquals("老师这题怎么做", text(row, R.id.qa_only_question_content_tv));
        assertEquals("发布", text(row, R.id.btnPublishQ));

        row.findViewById(R.id.btnReplyQ).performClick();
        assertEquals("回复 学员乙 的问题", text(a, R.id.msg_bottom_tv));
        type(a, "看第三页");
        settle();
        // The row is looked up again after settle because the list rebuilds its children, and the
        // earlier view may no longer be on screen.
        row = hostRow(a);
        assertTrue(row.findViewById(R.id.qa_answer_ly).isShown());
        assertEquals("看第三页", text(row, R.id.qa_answer_content_tv));

        row.findViewById(R.id.btnPublishQ).performClick();
        settle();
        // Once the question is published, the same button offers to cancel the publication.
        assertEquals("取消发布", text(hostRow(a), R.id.btnPublishQ));
    }

    /** The host's device (camera, microphone, the count service) and the publish screen on the Q&A tab. */
    private static LiveAcitivity openHostQa() {
        return onQaTab(Room.publish(LiveMode.PUBLISH_VIDEO_DOC));
    }

    private static LiveAcitivity onQaTab(LiveAcitivity a) {
        touchMode(a);
        joinUser(200, "学员乙", RoleType.ROLE_ATTENDEE);
        a.findViewById(R.id.lyTab3).performClick();
        Room.idle();
        return a;
    }

    private static View qaList(LiveAcitivity a) {
        return a.findViewById(R.id.qa_view_layout_root);
    }

    /** The host's first question row as the list lays it out (row 0 is the list header). */
    private static View hostRow(LiveAcitivity a) {
        ListView lv = list(qaList(a));
        // Child indexes count from the first visible position, so adapter position 1 is child 1
        // minus that offset; if the list has scrolled past row 1, this returns null.
        return lv.getChildAt(1 - lv.getFirstVisiblePosition());
    }

    /** The Q&A callback the engine delivers to. */
    private static IQACallback qa() {
        IQACallback cb = ReflectionHelpers.getField(RTLive.getIns().getRtSdk(), "qaCallBack");
        // Failing here makes a missing callback show up as an assertion rather than a later
        // NullPointerException.
        assertNotNull(cb);
        return cb;
    }

    private static QaQuestion question(String id, String content, long ownerId, String owner) {
        QaQuestion q = new QaQuestion();
        q.setStrQuestionId(id);
        q.setStrQuestionContent(content);
        q.setLlQuestionOwnerId(ownerId);
        q.setStrQuestionOwnerName(owner);
        q.setDwQuestionTime(System.currentTimeMillis());
        return q;
    }

    private static void answer(QaQuestion q, String content, String owner) {
        QaAnswer answer = new QaAnswer();
        // The answer id is the question id plus -a and the number of answers already present, so
        // the first answer to q-1 gets q-1-a0.
        answer.setStrAnswerId(q.getStrQuestionId() + "-a" + q.getQaAnswerList().size());
        answer.setStrAnswerContent(content);
        answer.setStrAnswerOwnerName(owner);
        answer.setLlAnswerOwnerId(100);
        answer.setDwAnswerTime(System.currentTimeMillis());
        q.getQaAnswerList().add(answer);
        q.setbPublished(true);
    }
}
