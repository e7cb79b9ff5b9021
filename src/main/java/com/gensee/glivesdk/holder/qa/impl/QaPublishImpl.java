/*
 * Keeps the publishing view's list of questions from the QA callback. For each of the four handled
 * states, it stores or replaces the question and hands the whole list to OnRefreshMsgListener. For
 * questions asked by the current user, it then reports each answer's owner name to
 * onQaMsgBottomListener. Other states are ignored.
 */
package com.gensee.glivesdk.holder.qa.impl;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;

import java.util.List;
import java.util.Vector;

public class QaPublishImpl extends QaImpl {

    private static final String TAG = "QaPublishImpl";

    private OnRefreshMsgListener onRefreshMsgListener;

    public void setOnRefreshMsgListener(OnRefreshMsgListener onRefreshMsgListener) {
        this.onRefreshMsgListener = onRefreshMsgListener;
    }

    /**
     * A Vector, so single calls on it are synchronized; this same list object is what the refresh
     * listener receives.
     */
    public List<QaQuestion> qaQuestions = new Vector<>();

    @Override
    public void onQaQuestion(QaQuestion qaQuestion, int state) {
        GenseeLog.i(TAG, "onQaQuestion state:" + state + " time = " + qaQuestion.getDwQuestionTime());
        // 增加发布者问题列表
        if (state == 1  // 发布问题呼叫
         || state == 2   // 取消发布问问题呼叫
         || state == 0    // 服务器向请求，通知有人有问题，或者是修改
         || state == 3) {
            UserInfo self = RTLive.getIns().getSelf();
            // Without a known self user the question is dropped, not stored.
            if (null == self)  return;
            int index = qaQuestions.indexOf(qaQuestion);// 利用id会自动替换
            if (index == -1) {
                qaQuestions.add(qaQuestion);// 按时间的升序来排
            } else {
                // Insert-then-remove replaces the item in place and keeps the order. With [A, B,
                // C] and an updated B at index 1, add gives [A, B', B, C], and removing index 2
                // leaves [A, B', C].
                qaQuestions.add(index, qaQuestion);
                qaQuestions.remove(index + 1);
            }
            if (null != onRefreshMsgListener) {
                onRefreshMsgListener.onRefreshMsg(qaQuestions);
            }
            // Runs once per non-null answer, so a question of the current user with three answers
            // triggers three calls each time it arrives.
            for (QaAnswer latestAnswer : qaQuestion.getQaAnswerList()) {
                if (null != latestAnswer) {
                    if (null != self && self.getId() == qaQuestion.getLlQuestionOwnerId() && null != onQaMsgBottomListener) {
                        if (null != latestAnswer) {
                            onQaMsgBottomListener.onQaReplaySelf(latestAnswer.getStrAnswerOwnerName());
                        }
                    }
                }
            }
        }
    }


    public interface OnRefreshMsgListener {
        void onRefreshMsg(List<QaQuestion> qaQuestions);
    }
}
