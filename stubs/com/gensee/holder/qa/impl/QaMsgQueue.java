// Stand-in for the vendor SDK's Q&A message queue: keeps the room's Q&A rows in arrival order and hands
// pages of them (all, or only my questions) to the Q&A holder.
package com.gensee.holder.qa.impl;

import android.content.Context;

import com.gensee.entity.qa.RtQaMsg;
import com.gensee.holder.MsgWindow;

import java.util.ArrayList;
import java.util.List;

public class QaMsgQueue {
    private static final QaMsgQueue ins = new QaMsgQueue();

    private final List<RtQaMsg> msgs = new ArrayList<>();
    private final MsgWindow qaWindow = new MsgWindow();
    private final MsgWindow selfWindow = new MsgWindow();
    private long selfId = -1;
    private int msgCount;
    private OnQaHolderListener onQaHolderListener;

    public static QaMsgQueue getIns() {
        return ins;
    }

    /** A new room starts with an empty queue. */
    public void initMsgDb(Context context) {
        release();
    }

    /** Drops every row (a reconnect replays the room's Q&A). */
    public synchronized void release() {
        msgs.clear();
        qaWindow.reset();
        selfWindow.reset();
        selfId = -1;
        msgCount = 0;
    }

    /** The rows are kept in memory only, so there is nothing left to close. */
    public void closedb() {
    }

    public void setOnQaHolderListener(OnQaHolderListener listener) {
        onQaHolderListener = listener;
    }

    public synchronized void addMsg(RtQaMsg msg) {
        msgs.add(msg);
        OnQaHolderListener l = onQaHolderListener;
        if (null == l) {
            return;
        }
        boolean bLatest = qaWindow.isLatest();
        if (bLatest) {
            // At the bottom the list shows the last page; scrolled up, it keeps its rows and grows.
            l.refreshMsg(l.isLvBottom() ? qaWindow.latest(msgs) : qaWindow.current(msgs), true);
        }
        if (!bLatest || !l.isLvBottom()) {
            msgCount++;
            l.onNewMsgCount(msgCount);
        }
        if (selfId != -1 && msg.getQuestOwnerId() == selfId && selfWindow.isLatest()) {
            l.refreshSelfMsg(selfWindow.current(selfMsgs()), true);
        }
    }

    /** A question cancelled by the room: its rows leave the queue (the holder is told by cancelQaMsg). */
    public synchronized void addCancelMsg(RtQaMsg msg) {
        removeQuestion(msg.getQuestId());
    }

    public synchronized void cancelQaMsg(String questId, boolean bSelf) {
        removeQuestion(questId);
        OnQaHolderListener l = onQaHolderListener;
        if (null == l) {
            return;
        }
        l.onCancelMsg(qaWindow.current(msgs), qaWindow.isLatest());
        if (bSelf && selfId != -1) {
            l.onCancelSelfMsg(selfWindow.current(selfMsgs()), selfWindow.isLatest());
        }
    }

    public synchronized void getLatestQaMsgsList() {
        if (null != onQaHolderListener) {
            onQaHolderListener.refreshMsg(qaWindow.latest(msgs), true);
        }
    }

    public synchronized void getMsgList() {
        if (null != onQaHolderListener) {
            onQaHolderListener.refreshMsg(qaWindow.current(msgs), qaWindow.isLatest());
        }
    }

    public synchronized void onMessageFresh() {
        if (null != onQaHolderListener) {
            onQaHolderListener.onPullMsg(qaWindow.pull(msgs), qaWindow.isLatest());
        }
    }

    public synchronized void onMessageLoadMore() {
        if (null != onQaHolderListener) {
            List<RtQaMsg> page = qaWindow.load(msgs);
            onQaHolderListener.onLoadMsg(page, qaWindow.isLatest());
        }
    }

    public synchronized boolean isQaLatest() {
        return qaWindow.isLatest();
    }

    public synchronized int getMsgCount() {
        return msgCount;
    }

    public synchronized void setMsgCount(int count) {
        msgCount = count;
    }

    /** Every row up to this time (ms) has been seen: the unread count keeps only later rows. */
    public synchronized void updateRtQaMsgReadFlag(long time) {
        int unread = 0;
        for (RtQaMsg m : msgs) {
            if (m.getTimestamp() > time) {
                unread++;
            }
        }
        msgCount = Math.min(msgCount, unread);
    }

    public synchronized void getSelfQaLatestMsg(long selfId) {
        this.selfId = selfId;
        if (null != onQaHolderListener) {
            onQaHolderListener.refreshSelfMsg(selfWindow.latest(selfMsgs()), true);
        }
    }

    public synchronized void onSelfMessageFresh(long selfId) {
        this.selfId = selfId;
        if (null != onQaHolderListener) {
            onQaHolderListener.onPullSelfMsg(selfWindow.pull(selfMsgs()), selfWindow.isLatest());
        }
    }

    public synchronized void onSelfMessageLoadMore(long selfId) {
        this.selfId = selfId;
        if (null != onQaHolderListener) {
            List<RtQaMsg> page = selfWindow.load(selfMsgs());
            onQaHolderListener.onLoadSelfMsg(page, selfWindow.isLatest());
        }
    }

    public synchronized boolean isSelfQaLatest() {
        return selfWindow.isLatest();
    }

    /** The "only mine" list is closed. */
    public synchronized void resetSelfList() {
        selfId = -1;
        selfWindow.reset();
    }

    private void removeQuestion(String questId) {
        for (int i = msgs.size() - 1; i >= 0; i--) {
            if (null != questId && questId.equals(msgs.get(i).getQuestId())) {
                msgs.remove(i);
            }
        }
    }

    private List<RtQaMsg> selfMsgs() {
        List<RtQaMsg> list = new ArrayList<>();
        for (RtQaMsg m : msgs) {
            if (m.getQuestOwnerId() == selfId) {
                list.add(m);
            }
        }
        return list;
    }

    public interface OnQaHolderListener {
        boolean isLvBottom();

        boolean isSelfLvBottom();

        void refreshMsg(List<RtQaMsg> msgList, boolean bLatest);

        void onPullMsg(List<RtQaMsg> msgList, boolean bLatest);

        void onLoadMsg(List<RtQaMsg> msgList, boolean bLatest);

        void onCancelMsg(List<RtQaMsg> msgList, boolean bLatest);

        void refreshSelfMsg(List<RtQaMsg> msgList, boolean bLatest);

        void onPullSelfMsg(List<RtQaMsg> msgList, boolean bLatest);

        void onLoadSelfMsg(List<RtQaMsg> msgList, boolean bLatest);

        void onCancelSelfMsg(List<RtQaMsg> msgList, boolean bLatest);

        void onNewMsgCount(int nMsgCount);
    }
}
