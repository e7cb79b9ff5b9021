package com.gensee.glivesdk.holder.pad;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.chat.ChatHolder;
import com.gensee.glivesdk.holder.chat.NewMsgHolder;
import com.gensee.glivesdk.holder.chat.PublicChatSelfHolder;
import com.gensee.glivesdk.holder.chat.impl.PublicChatAdapter;
import com.gensee.glivesdk.view.PadPrivateDialog;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.utils.ThreadPool;

import java.util.Calendar;
import java.util.List;

/**
 * Public chat of the pad screen: the same list, "only me" sub-list and new-message bar as the
 * phone's PublicChatHolder, with private chat opened in a PadPrivateDialog.
 */
public class PadChatHolder extends ChatHolder implements MsgQueue.OnPublicChatHolderListener,
        InputBottomHolder.OnPublicChatBottomListener, PublicChatSelfHolder.OnChatSelfHolderListener,
        AdapterView.OnItemLongClickListener, View.OnTouchListener, NewMsgHolder.OnNewMsgListener {
    private PadQcInputBottomHolder mInputBottomHolder;
    private PublicChatSelfHolder mSelfLvHolder;
    private NewMsgHolder mNewMsgHolder;
    private int nowRawX;
    private int nowRawY;

    public PadChatHolder(View rootView, Object value) {
        super(rootView, value);
        MsgQueue.getIns().setOnPublicChatHolderListener(this);
    }

    public void setPadQcInputBottomHolder(PadQcInputBottomHolder holder) {
        this.mInputBottomHolder = holder;
        if (null != mInputBottomHolder) {
            mInputBottomHolder.setOnPublicChatBottomListener(this);
        }
    }

    @Override
    protected void initComp(Object value) {
        super.initComp(value);
        adapter = new PublicChatAdapter();
        ((PublicChatAdapter) adapter).setMyTextViewLongClickListener((view, position) ->
                onItemLongClick(null, view, position + 1, 0));
        lvChat.setAdapter(adapter);
        lvChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                privateToUser(onChatItemClick(position, id));
            }
        });
        lvChat.setOnItemLongClickListener(this);
        lvChat.setOnTouchListener(this);

        mSelfLvHolder = new PublicChatSelfHolder(findViewById(R.id.public_chat_my_ly), value);
        mSelfLvHolder.setOnChatSelfHolderListener(this);
        mNewMsgHolder = new NewMsgHolder(findViewById(R.id.new_msg_ly), null);
        mNewMsgHolder.setOnNewMsgListener(this);
    }

    @Override
    protected void initData(Object value) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void show(boolean isShow) {
        findViewById(R.id.public_chat_ly).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getChatMode() {
        return chatImpl.getChatMode();
    }

    @Override
    public void sendPublicMsg(String text, String richText) {
        super.sendPublicMsg(text, richText);
        if (null == mInputBottomHolder) {
            return;
        }
        if (mInputBottomHolder.isSelfSelected()) {
            final UserInfo self = RTLive.getIns().getSelf();
            if (null != self && (!isSelfLvBottom() || !MsgQueue.getIns().isSelfLatest())) {
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        mSelfLvHolder.resetLvBottom(true);
                        MsgQueue.getIns().getSelfLatestMsg(self.getId());
                    }
                });
            }
        } else if (!getLvBottom() || !MsgQueue.getIns().isPublicLatest()) {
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
    public void querySelfMsg(boolean isShow) {
        mSelfLvHolder.show(isShow);
        if (isShow) {
            mNewMsgHolder.setNewMsg(false, 0);
            final UserInfo self = RTLive.getIns().getSelf();
            if (null != self) {
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        MsgQueue.getIns().getSelfLatestMsg(self.getId());
                    }
                });
            }
        } else {
            mNewMsgHolder.setNewMsg(true, MsgQueue.getIns().getMsgCount());
            MsgQueue.getIns().getMsgList();
            MsgQueue.getIns().resetSelfList();
        }
    }

    @Override
    public void privateToUser(UserInfo userInfo) {
        if (null == userInfo) {
            return;
        }
        new PadPrivateDialog.Builder(getContext()).create(userInfo).show();
    }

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
    public void refreshMsg(List<AbsChatMessage> chats, boolean isLatest) {
        refreshMsg(10000, chats, isLatest);
    }

    @Override
    public void onCancelMsg(List<AbsChatMessage> chats, boolean isLatest) {
        refreshMsg(10001, chats, isLatest);
    }

    @Override
    public void onPullMsg(List<AbsChatMessage> chats, boolean isLatest) {
        refreshMsg(10002, chats, isLatest);
    }

    @Override
    public void onLoadMsg(List<AbsChatMessage> chats, boolean isLatest) {
        refreshMsg(10003, chats, isLatest);
        if (isLatest) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    MsgQueue.getIns().updateRtChatMsgReadFlag(Calendar.getInstance().getTimeInMillis());
                }
            });
        }
    }

    @Override
    public void refreshSelfMsg(final List<AbsChatMessage> chats, boolean isLatest) {
        post(new Runnable() {
            @Override
            public void run() {
                if (chats.size() <= 0 && null != mInputBottomHolder) {
                    mInputBottomHolder.onlyMeMsg(getString(R.string.gl_chat_only_me));
                }
            }
        });
        mSelfLvHolder.refreshMsg(10004, chats, isLatest);
    }

    @Override
    public void onPullSelfMsg(List<AbsChatMessage> msgList, boolean isLatest) {
        mSelfLvHolder.refreshMsg(10005, msgList, isLatest);
    }

    @Override
    public void onLoadSelfMsg(List<AbsChatMessage> msgList, boolean isLatest) {
        mSelfLvHolder.refreshMsg(10006, msgList, isLatest);
    }

    @Override
    public void onSelfCancelMsg(List<AbsChatMessage> chats, boolean isLatest) {
        mSelfLvHolder.refreshMsg(10007, chats, isLatest);
    }

    @Override
    public boolean isLvBottom() {
        return getLvBottom();
    }

    @Override
    public boolean isSelfLvBottom() {
        return null != mSelfLvHolder && mSelfLvHolder.getLvBottom();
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

    @Override
    protected void onScrollToBottom(boolean bBottom) {
        super.onScrollToBottom(bBottom);
        if (bBottom && MsgQueue.getIns().isPublicLatest() && MsgQueue.getIns().getMsgCount() != 0) {
            MsgQueue.getIns().setMsgCount(0);
            mNewMsgHolder.setNewMsg(false, 0);
        }
    }

    @Override
    public void onNewMsgCount(int count) {
        mNewMsgHolder.setNewMsg(true, count);
    }

    @Override
    public void onNewMsgClick() {
        setLvBottom(true);
        MsgQueue.getIns().getLatestMsgsList();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AbsChatMessage msg = (AbsChatMessage) adapter.getItem(position - 1);
        if (null == msg || TextUtils.isEmpty(msg.getText())) {
            return true;
        }
        String text = Html.fromHtml(msg.getText()).toString();
        showCopyPopupWindow(view.findViewById(R.id.content_tv), false, nowRawX, nowRawY, text);
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        nowRawX = (int) event.getRawX();
        nowRawY = (int) event.getRawY();
        return false;
    }
}
