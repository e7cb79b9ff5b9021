/*
 * QaPublishImpl, passed in as the constructor value, holds the question list and calls back into
 * this holder on refresh, voice-reply change and reconnect. Refreshes copy the list and post it to
 * the adapter. The input bar set through setQcInputBottomHolder sends its text to sendQaMsg.
 * There, a pending replyQuestionId turns exactly one message into an answer, and otherwise the
 * text is asked as a question. The list's touch listener records the last touch point so the copy
 * popup opens there.
 */
package com.gensee.glivesdk.holder.qa;

import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.LvHolder;
import com.gensee.glivesdk.holder.bottom.QcInputBottomHolder;
import com.gensee.glivesdk.holder.qa.impl.QaImpl;
import com.gensee.glivesdk.holder.qa.impl.QaPublishAdapter;
import com.gensee.glivesdk.holder.qa.impl.QaPublishImpl;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.qa.QaQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * Host-side Q&A: every question with its answers, kept by QaPublishImpl; each can be published or
 * unpublished, and "reply" makes the next text of the input bar the answer to that question
 * (otherwise the text is asked as a question).
 */
public class QaPublishHolder extends LvHolder implements QaPublishImpl.OnRefreshMsgListener,
        QaPublishAdapter.OnQaPublishAdapterListener, QaImpl.OnQaVoiceReplyListener,
        QaImpl.OnQaHolderReconnectListener, InputBottomHolder.OnQaBottomListener, View.OnTouchListener {
    /**
     * The constructor value cast to QaPublishImpl; any other value type throws ClassCastException.
     */
    private QaPublishImpl qaImpl;
    private QaPublishAdapter adapter;
    private QcInputBottomHolder mInputBottomHolder;
    /**
     * Null means the next text from the input bar is a question; set by replyQuestion and used up
     * by one sendQaMsg.
     */
    private String replyQuestionId;
    /**
     * Raw screen coordinates of the last touch on the list, used to place the copy popup.
     */
    private int nowRawX;
    private int nowRawY;

    public QaPublishHolder(View rootView, Object value) {
        super(rootView, value);
        qaImpl = (QaPublishImpl) value;
        // Registered in the constructor, so callbacks can arrive before initComp has created the
        // adapter.
        qaImpl.setOnRefreshMsgListener(this);
        qaImpl.setOnQaVoiceReplyListener(this);
        qaImpl.setOnQaHolderReconnectListener(this);
    }

    public void setQcInputBottomHolder(QcInputBottomHolder holder) {
        this.mInputBottomHolder = holder;
        if (null != mInputBottomHolder) {
            mInputBottomHolder.setOnQaBottomListener(this);
        }
    }

    @Override
    protected void initComp(Object value) {
        super.initComp(value);
        // Pull-to-refresh is disabled; refresh() below also stops at once.
        lvChat.setPullRefreshEnable(false);
        View lyQaEmpty = findViewById(R.id.ly_qa_empty);
        lyQaEmpty.setVisibility(View.VISIBLE);
        lvChat.setEmptyView(lyQaEmpty);
        adapter = new QaPublishAdapter();
        adapter.setOnQaPublishAdapterListener(this);
        lvChat.setAdapter(adapter);
        // The touch listener returns false, so the list still scrolls and clicks normally.
        lvChat.setOnTouchListener(this);
    }

    @Override
    protected void initData(Object value) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void show(boolean isShow) {
        rootView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefreshMsg(final List<QaQuestion> qaQuestions) {
        // Copied on the caller's thread before posting, so later changes to the source list cannot
        // alter what the adapter shows between post and run.
        final List<QaQuestion> list = new ArrayList<QaQuestion>(qaQuestions);
        post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyData(list);
                // Jumps to the last row only when getLvBottom reports true.
                if (getLvBottom()) {
                    lvChat.setSelection(lvChat.getCount() - 1);
                }
            }
        });
    }

    @Override
    public void publishQA(String questionId, boolean isPublish) {
        RTLive.getIns().qaPublish(questionId, isPublish);
    }

    @Override
    public void replyQuestion(String questionId) {
        // Stored even without an input bar, so the next sendQaMsg still answers this question.
        replyQuestionId = questionId;
        if (null == mInputBottomHolder) {
            return;
        }
        String owner = "";
        // Scans a copy of the shared list. The last match supplies the owner's name, and no match
        // leaves it empty.
        for (QaQuestion question : new ArrayList<QaQuestion>(qaImpl.qaQuestions)) {
            if (questionId.equals(question.getStrQuestionId())) {
                owner = GenseeUtils.filterNickName(question.getStrQuestionOwnerName());
            }
        }
        // Shows a local-only hint naming the owner, then opens the keyboard for the answer.
        mInputBottomHolder.onlyMeMsg(String.format(getString(R.string.gl_qa_reply_to), owner));
        mInputBottomHolder.showKeyBoard();
    }

    @Override
    public void sendQaMsg(String text) {
        if (null != replyQuestionId) {
            RTLive.getIns().qaAddAnswer(replyQuestionId, text);
            // Cleared after one answer, so the following text is a question again.
            replyQuestionId = null;
        } else {
            qaImpl.sendQaMsg(text);
        }
    }

    @Override
    public void querySelfMsg(boolean isShow) {
    }

    @Override
    public byte getVoiceReplyVlaue(String questionId) {
        return qaImpl.getVoiceReplyVlaue(questionId);
    }

    @Override
    public void onItemContentLongClick(View view, String content) {
        // Strips the HTML markup so that only plain text goes to the copy popup, placed at the
        // last recorded touch.
        showCopyPopupWindow(view, false, nowRawX, nowRawY, Html.fromHtml(content).toString());
    }

    @Override
    public void updateVoiceReplyValue() {
        // Posted, like the other adapter updates here.
        post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void cancelQuestion(String questId, boolean isOwn) {
    }

    @Override
    public void onRoomReconnect() {
        // Clears the shared list, then pushes the empty list through onRefreshMsg so the adapter
        // empties too.
        qaImpl.qaQuestions.clear();
        onRefreshMsg(qaImpl.qaQuestions);
    }

    @Override
    protected void refresh() {
        // Stops the spinner at once and resets bRefreshing, since there is nothing to reload.
        lvChat.stopRefresh();
        bRefreshing = false;
    }

    @Override
    protected void loadMore() {
        lvChat.stopLoadMore();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        nowRawX = (int) event.getRawX();
        nowRawY = (int) event.getRawY();
        // Returns false so the touch is not consumed.
        return false;
    }
}
