/*
 * MsgQueue's public-chat callbacks are bridged into ChatHolder's message codes. Each callback
 * wraps the list and its LATEST flag in a Message sent back to this holder, and
 * ChatHolder.onMessage then updates the list. Refresh, load-more and jump-to-latest requests run
 * on ThreadPool, so MsgQueue work stays off the caller's thread. The "only me" callbacks are
 * empty, and isSelfLvBottom always answers false.
 */
package com.gensee.glivesdk.holder.chat;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.glivesdk.holder.chat.impl.PortraitChatAdapter;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.utils.ThreadPool;

import java.util.List;

/**
 * Public chat over the portrait (phone publishing) video: the portrait adapter, a list that grows
 * with its rows up to 5 rows, and no "only me" list.
 */
public class PortraitChatHolder extends ChatHolder implements MsgQueue.OnPublicChatHolderListener,
        ChatHolder.OnCalcLVHeightAfterNewMsgListener {

    public PortraitChatHolder(View rootView, Object value) {
        super(rootView, value);
        // Registers with the MsgQueue singleton during construction, so callbacks can arrive as
        // soon as it exists.
        MsgQueue.getIns().setOnPublicChatHolderListener(this);
    }

    @Override
    protected void initComp(Object value) {
        super.initComp(value);
        // The adapter is created after super.initComp, so nothing in ChatHolder.initComp can use
        // it.
        adapter = new PortraitChatAdapter();
        // The holder is its own height listener, so every notifyData ends in
        // calcLVHeightAfterNewMsg.
        setCalcLVHeightAfterNewMsgListener(this);
        lvChat.setAdapter(adapter);
        GenseeUtils.initChatResource(getContext().getApplicationContext());
    }

    @Override
    protected void initData(Object value) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void sendPublicMsg(String text, String richText) {
        super.sendPublicMsg(text, richText);
        // After sending, if the list is scrolled up or MsgQueue is not showing the latest page, it
        // jumps to the latest messages. setLvBottom(true) comes first so the resulting refresh
        // scrolls to the last row.
        if (!getLvBottom() || !MsgQueue.getIns().isPublicLatest()) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    setLvBottom(true);
                    MsgQueue.getIns().getLatestMsgsList();
                }
            });
        }
    }

    @Override
    public void calcLVHeightAfterNewMsg() {
        // At 5 rows or fewer, the height is left alone. Above that it is fixed to 5 rows' height;
        // for example, 8 messages show 5 rows and the rest scroll.
        if (lvChat.getCount() > 5) {
            GenseeUtils.setListViewHeightBasedOnChildren(lvChat, 5);
        }
    }

    @Override
    protected void refresh() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MsgQueue.getIns().onMessageFresh();
            }
        });
    }

    @Override
    protected void loadMore() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MsgQueue.getIns().onMessageLoadMore();
            }
        });
    }

    /**
     * Packs the list and the "LATEST" flag that ChatHolder.onMessage reads out of the bundle.
     */
    private void refreshMsg(int what, List<AbsChatMessage> chats, boolean isLatest) {
        Message msg = new Message();
        msg.obj = chats;
        msg.what = what;
        Bundle bundle = new Bundle();
        bundle.putBoolean("LATEST", isLatest);
        msg.setData(bundle);
        sendMessage(msg);
    }

    @Override
    public boolean isLvBottom() {
        return getLvBottom();
    }

    @Override
    public boolean isSelfLvBottom() {
        // There is no "only me" list here, so it never reports being at the bottom of one.
        return false;
    }

    @Override
    public void refreshSelfMsg(List<AbsChatMessage> chats, boolean isLatest) {
    }

    @Override
    public void onPullSelfMsg(List<AbsChatMessage> msgList, boolean isLatest) {
    }

    @Override
    public void onLoadSelfMsg(List<AbsChatMessage> msgList, boolean isLatest) {
    }

    @Override
    public void onSelfCancelMsg(List<AbsChatMessage> chats, boolean isLatest) {
    }

    @Override
    public void refreshMsg(List<AbsChatMessage> chats, boolean isLatest) {
        // 10000 is a public refresh: the data is applied first, then the list state.
        refreshMsg(10000, chats, isLatest);
    }

    @Override
    public void onPullMsg(List<AbsChatMessage> chats, boolean isLatest) {
        // 10002 is a public pull, which also ends the refreshing state.
        refreshMsg(10002, chats, isLatest);
    }

    @Override
    public void onLoadMsg(List<AbsChatMessage> chats, boolean isLatest) {
        // 10003 is a public load-more, which stops the load-more footer first.
        refreshMsg(10003, chats, isLatest);
    }

    @Override
    public void onCancelMsg(List<AbsChatMessage> chats, boolean isLatest) {
        // 10001 is a cancelled message, handled like a refresh with the updated list.
        refreshMsg(10001, chats, isLatest);
    }

    @Override
    protected void onScrollToBottom(boolean bBottom) {
        super.onScrollToBottom(bBottom);
        // Reaching the bottom while the latest page is shown clears the unread count; the write is
        // skipped when the count is already 0.
        if (bBottom && MsgQueue.getIns().isPublicLatest() && MsgQueue.getIns().getMsgCount() != 0) {
            MsgQueue.getIns().setMsgCount(0);
        }
    }

    @Override
    public void onNewMsgCount(int count) {
    }
}
