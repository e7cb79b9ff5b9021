// Stand-in for the vendor SDK's chat message queue: keeps the room's chat rows in arrival order and
// hands pages of them (all, only mine, one private conversation) to the chat holders.
package com.gensee.holder.chat.impl;

import android.content.Context;

import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.entity.chat.PrivateMessage;
import com.gensee.holder.MsgWindow;

import java.util.ArrayList;
import java.util.List;

public class MsgQueue {
    private static final MsgQueue ins = new MsgQueue();

    private final List<AbsChatMessage> msgs = new ArrayList<>();
    private final MsgWindow publicWindow = new MsgWindow();
    private final MsgWindow selfWindow = new MsgWindow();
    private final MsgWindow privateWindow = new MsgWindow();
    private long selfId = -1;
    private long toUserId = -1;
    private int msgCount;
    private OnPublicChatHolderListener onPublicChatHolderListener;
    private OnPrivateChatHolderListener onPrivateChatHolderListener;

    public static MsgQueue getIns() {
        return ins;
    }

    /** A new room starts with an empty queue. */
    public synchronized void initMsgDb(Context context) {
        msgs.clear();
        publicWindow.reset();
        selfWindow.reset();
        privateWindow.reset();
        selfId = -1;
        toUserId = -1;
        msgCount = 0;
    }

    /** The screen is gone: its rows and its holders are dropped. */
    public synchronized void release() {
        initMsgDb(null);
        onPublicChatHolderListener = null;
        onPrivateChatHolderListener = null;
    }

    public void setOnPublicChatHolderListener(OnPublicChatHolderListener listener) {
        onPublicChatHolderListener = listener;
    }

    public void setOnPrivateChatHolderListener(OnPrivateChatHolderListener listener) {
        onPrivateChatHolderListener = listener;
    }

    public synchronized void addMsg(AbsChatMessage msg) {
        msgs.add(msg);
        OnPublicChatHolderListener pub = onPublicChatHolderListener;
        if (null != pub) {
            boolean bLatest = publicWindow.isLatest();
            if (bLatest) {
                // At the bottom the list shows the last page; scrolled up, it keeps its rows and grows.
                pub.refreshMsg(pub.isLvBottom() ? publicWindow.latest(msgs) : publicWindow.current(msgs), true);
            }
            if (!bLatest || !pub.isLvBottom()) {
                msgCount++;
                pub.onNewMsgCount(msgCount);
            }
            if (selfId != -1 && msg.getSendUserId() == selfId && selfWindow.isLatest()) {
                pub.refreshSelfMsg(selfWindow.current(selfMsgs()), true);
            }
        }
        OnPrivateChatHolderListener pri = onPrivateChatHolderListener;
        if (null != pri && toUserId != -1 && isPrivateBetween(msg, selfId, toUserId) && privateWindow.isLatest()) {
            pri.refreshMsg(privateWindow.current(privateMsgs()), true, toUserId);
        }
    }

    /** A censored message (sender and message id) leaves every list. */
    public synchronized void removeMsg(long userId, String msgId) {
        boolean removed = false;
        for (int i = msgs.size() - 1; i >= 0; i--) {
            AbsChatMessage m = msgs.get(i);
            if (m.getSendUserId() == userId && null != msgId && msgId.equals(m.getId())) {
                msgs.remove(i);
                removed = true;
            }
        }
        OnPublicChatHolderListener pub = onPublicChatHolderListener;
        if (!removed || null == pub) {
            return;
        }
        pub.onCancelMsg(publicWindow.current(msgs), publicWindow.isLatest());
        if (selfId != -1) {
            pub.onSelfCancelMsg(selfWindow.current(selfMsgs()), selfWindow.isLatest());
        }
    }

    public synchronized void getLatestMsgsList() {
        if (null != onPublicChatHolderListener) {
            onPublicChatHolderListener.refreshMsg(publicWindow.latest(msgs), true);
        }
    }

    public synchronized void getMsgList() {
        if (null != onPublicChatHolderListener) {
            onPublicChatHolderListener.refreshMsg(publicWindow.current(msgs), publicWindow.isLatest());
        }
    }

    public synchronized void onMessageFresh() {
        if (null != onPublicChatHolderListener) {
            onPublicChatHolderListener.onPullMsg(publicWindow.pull(msgs), publicWindow.isLatest());
        }
    }

    public synchronized void onMessageLoadMore() {
        if (null != onPublicChatHolderListener) {
            List<AbsChatMessage> page = publicWindow.load(msgs);
            onPublicChatHolderListener.onLoadMsg(page, publicWindow.isLatest());
        }
    }

    public synchronized boolean isPublicLatest() {
        return publicWindow.isLatest();
    }

    public synchronized int getMsgCount() {
        return msgCount;
    }

    public synchronized void setMsgCount(int count) {
        msgCount = count;
    }

    /** Every public row up to this time (ms) has been seen: the unread count keeps only later rows. */
    public synchronized void updateRtChatMsgReadFlag(long time) {
        int unread = 0;
        for (AbsChatMessage m : msgs) {
            if (m.getTime() > time) {
                unread++;
            }
        }
        msgCount = Math.min(msgCount, unread);
    }

    public synchronized void getSelfLatestMsg(long selfId) {
        this.selfId = selfId;
        if (null != onPublicChatHolderListener) {
            onPublicChatHolderListener.refreshSelfMsg(selfWindow.latest(selfMsgs()), true);
        }
    }

    public synchronized void onSelfMessageFresh(long selfId) {
        this.selfId = selfId;
        if (null != onPublicChatHolderListener) {
            onPublicChatHolderListener.onPullSelfMsg(selfWindow.pull(selfMsgs()), selfWindow.isLatest());
        }
    }

    public synchronized void onSelfMessageLoadMore(long selfId) {
        this.selfId = selfId;
        if (null != onPublicChatHolderListener) {
            List<AbsChatMessage> page = selfWindow.load(selfMsgs());
            onPublicChatHolderListener.onLoadSelfMsg(page, selfWindow.isLatest());
        }
    }

    public synchronized boolean isSelfLatest() {
        return selfWindow.isLatest();
    }

    /** The "only mine" list is closed. */
    public synchronized void resetSelfList() {
        selfId = -1;
        selfWindow.reset();
    }

    public synchronized void getPrivateLatestMsg(long selfId, long toUserId) {
        this.selfId = selfId;
        this.toUserId = toUserId;
        if (null != onPrivateChatHolderListener) {
            onPrivateChatHolderListener.refreshMsg(privateWindow.latest(privateMsgs()), true, toUserId);
        }
    }

    public synchronized void onPrivateMessageFresh(long selfId, long toUserId) {
        this.selfId = selfId;
        this.toUserId = toUserId;
        if (null != onPrivateChatHolderListener) {
            onPrivateChatHolderListener.onPullMsg(privateWindow.pull(privateMsgs()), privateWindow.isLatest(), toUserId);
        }
    }

    public synchronized void onPrivateMessageLoadMore(long selfId, long toUserId) {
        this.selfId = selfId;
        this.toUserId = toUserId;
        if (null != onPrivateChatHolderListener) {
            List<AbsChatMessage> page = privateWindow.load(privateMsgs());
            onPrivateChatHolderListener.onLoadMsg(page, privateWindow.isLatest(), toUserId);
        }
    }

    public synchronized boolean isPrivateLatest() {
        return privateWindow.isLatest();
    }

    /** The private conversation is closed. */
    public synchronized void resetToUserList() {
        toUserId = -1;
        privateWindow.reset();
    }

    private List<AbsChatMessage> selfMsgs() {
        List<AbsChatMessage> list = new ArrayList<>();
        for (AbsChatMessage m : msgs) {
            if (m.getSendUserId() == selfId) {
                list.add(m);
            }
        }
        return list;
    }

    private List<AbsChatMessage> privateMsgs() {
        List<AbsChatMessage> list = new ArrayList<>();
        for (AbsChatMessage m : msgs) {
            if (isPrivateBetween(m, selfId, toUserId)) {
                list.add(m);
            }
        }
        return list;
    }

    private static boolean isPrivateBetween(AbsChatMessage m, long a, long b) {
        return m instanceof PrivateMessage
                && ((m.getSendUserId() == a && m.getReceiveUserId() == b)
                || (m.getSendUserId() == b && m.getReceiveUserId() == a));
    }

    public interface OnPublicChatHolderListener {
        boolean isLvBottom();

        boolean isSelfLvBottom();

        void refreshMsg(List<AbsChatMessage> chats, boolean isLatest);

        void onPullMsg(List<AbsChatMessage> chats, boolean isLatest);

        void onLoadMsg(List<AbsChatMessage> chats, boolean isLatest);

        void onCancelMsg(List<AbsChatMessage> chats, boolean isLatest);

        void refreshSelfMsg(List<AbsChatMessage> chats, boolean isLatest);

        void onPullSelfMsg(List<AbsChatMessage> chats, boolean isLatest);

        void onLoadSelfMsg(List<AbsChatMessage> chats, boolean isLatest);

        void onSelfCancelMsg(List<AbsChatMessage> chats, boolean isLatest);

        void onNewMsgCount(int count);
    }

    public interface OnPrivateChatHolderListener {
        boolean isLvBottom();

        void refreshMsg(List<AbsChatMessage> chats, boolean isLatest, long ownerId);

        void onPullMsg(List<AbsChatMessage> chats, boolean isLatest, long ownerId);

        void onLoadMsg(List<AbsChatMessage> chats, boolean isLatest, long ownerId);
    }
}
