package com.gensee.glivesdk.holder.chat;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.chat.impl.PortraitChatAdapter;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.CustomInputDialog;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.utils.ThreadPool;

import java.util.List;

/**
 * Chat overlay for pure video mode. It uses the portrait adapter, caps the list height, and has a
 * toggle to hide the chat.
 */
public class PureVideoChatHolder extends ChatHolder implements MsgQueue.OnPublicChatHolderListener, ChatHolder.OnCalcLVHeightAfterNewMsgListener,NewMsgHolder.OnNewMsgListener {
    private View pure_video_chat_ly;
    private ImageView iv_close_chat;
    private View iv_start_chat;
    private NewMsgHolder mNewMsgHolder;


    public PureVideoChatHolder(View rootView, Object attr) {
        super(rootView, attr);
        // This takes over MsgQueue's single public chat listener from whichever holder registered
        // before it.
        MsgQueue.getIns().setOnPublicChatHolderListener(this);
    }

    @Override
    protected void initComp(Object o) {
        super.initComp(o);
        iv_close_chat = findViewById(R.id.iv_close_chat);
        iv_close_chat.setOnClickListener(this);
        iv_start_chat = findViewById(R.id.iv_start_chat);
        iv_start_chat.setOnClickListener(this);
        pure_video_chat_ly = findViewById(R.id.pure_video_chat_ly);
        adapter = new PortraitChatAdapter();
        setCalcLVHeightAfterNewMsgListener(this);
        lvChat.setAdapter(adapter);
        // Chat resources are loaded with the application context, so nothing keeps the activity
        // alive.
        GenseeUtils.initChatResource(getContext().getApplicationContext());

        mNewMsgHolder = new NewMsgHolder(findViewById(R.id.new_msg_ly), null);
        mNewMsgHolder.setOnNewMsgListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_start_chat) {
            CustomInputDialog.Builder custem = new CustomInputDialog.Builder(getContext());
            CustomInputDialog dialog = custem.create();
            dialog.show();

        } else if (i == R.id.iv_close_chat) {
            // The close icon's selected state stores whether chat is hidden.
            switchChatViewVisibility();

        }
    }

    @Override
    public void sendPublicMsg(String text, String richText) {
        if(null != chatImpl){
            chatImpl.sendPublicMsg(text,richText);
        }
        // After sending, the view jumps to the newest messages only when it is not already at the
        // bottom showing the latest ones.
        if (!getLvBottom()||!MsgQueue.getIns().isPublicLatest()) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    setLvBottom(true);
                    MsgQueue.getIns().getLatestMsgsList();
                }
            });
        }
    }

    public void onStop() {
    }

    @Override
    protected void initData(Object o) {

    }

    @Override
    public void calcLVHeightAfterNewMsg() {
        // The list grows with its content until it passes 5 rows, then stays fixed at 5 rows of
        // height.
        if (lvChat.getCount() > 5) {
            GenseeUtils.setListViewHeightBasedOnChildren(lvChat, 5);
        }
    }


    /**
     * 刷新
     */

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

    private void switchChatViewVisibility() {
        boolean bSelected = iv_close_chat.isSelected();
        // Selected means chat is currently hidden. So this branch shows chat and the start button
        // again, and the flag is flipped afterwards.
        if (bSelected) {
            iv_close_chat.setImageResource(R.drawable.ic_open_chat);
            pure_video_chat_ly.setVisibility(View.VISIBLE);
            iv_start_chat.setVisibility(View.VISIBLE);
        } else {
            iv_close_chat.setImageResource(R.drawable.ic_close_chat);
            pure_video_chat_ly.setVisibility(View.GONE);
            iv_start_chat.setVisibility(View.GONE);
        }
        iv_close_chat.setSelected(!bSelected);
    }


    /**
     * The what codes match PublicChatHolder's: 10000 refresh, 10001 cancel, 10002 pull, 10003
     * load.
     */
    private void refreshMsg(int arg1, List<AbsChatMessage> chats, boolean isLatest) {
        Message msg = new Message();
        msg.obj = chats;
        msg.what = arg1;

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
        // This mode has no self-only list, so the self callbacks below do nothing.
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
        refreshMsg(10000, chats, isLatest);
    }

    @Override
    public void onPullMsg(List<AbsChatMessage> chats, boolean isLatest) {
        refreshMsg(10002, chats, isLatest);
    }

    @Override
    public void onLoadMsg(List<AbsChatMessage> chats, boolean isLatest) {
        // Unlike PublicChatHolder, loading the latest messages here does not mark chat as read.
        refreshMsg(10003, chats, isLatest);
    }

    @Override
    public void onCancelMsg(List<AbsChatMessage> chats, boolean isLatest) {
        refreshMsg(10001, chats, isLatest);
    }

    @Override
    protected void onScrollToBottom(boolean bBottom) {
        super.onScrollToBottom(bBottom);
        // Only the unread badge is cleared here. No read time is written.
        if (bBottom && MsgQueue.getIns().isPublicLatest() && MsgQueue.getIns().getMsgCount() != 0) {
            MsgQueue.getIns().setMsgCount(0);
            mNewMsgHolder.setNewMsg(false,0);
        }

    }

    @Override
    public void onNewMsgCount(int count) {
        mNewMsgHolder.setNewMsg(true,count);
    }

    @Override
    public void onNewMsgClick() {
        setLvBottom(true);
        MsgQueue.getIns().getLatestMsgsList();

    }
}
