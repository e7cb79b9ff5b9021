package com.gensee.glivesdk.holder.chat;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.entity.chat.HongbaoMessage;
import com.gensee.entity.chat.MedalMessage;
import com.gensee.entity.chat.PraiseMessage;
import com.gensee.entity.chat.TipMessage;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.chat.impl.PublicChatAdapter;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.utils.ThreadPool;

import java.util.Calendar;
import java.util.List;

/**
 * 聊天 holder
 *
 */

public class PublicChatHolder extends ChatHolder implements
        MsgQueue.OnPublicChatHolderListener, InputBottomHolder.OnPublicChatBottomListener,
        PublicChatSelfHolder.OnChatSelfHolderListener, AdapterView.OnItemLongClickListener, View.OnTouchListener, NewMsgHolder.OnNewMsgListener {
    /**
     * Chat panel for the public message list. It registers itself with the MsgQueue singleton as
     * the public chat listener, drives an "only me" sub-list through PublicChatSelfHolder, and
     * opens private chat when a sender is tapped.
     */
    private RelativeLayout lyPublicChat;
    private InputBottomHolder mInputBottomHolder;
    private PublicChatSelfHolder mSelfLvHolder;
    private int nowRawX;
    private int nowRawY;
    private PrivateChatHolder privateChatHolder;
    private NewMsgHolder mNewMsgHolder;

    public PublicChatHolder(View rootView, Object attr) {
        super(rootView, attr);
        // MsgQueue keeps a single public chat listener. Building another holder that registers
        // later, such as PureVideoChatHolder, takes over the callbacks from this one.
        MsgQueue.getIns().setOnPublicChatHolderListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    public void setQcInputBottomHolder(InputBottomHolder mQaInputBottomHolder) {
        this.mInputBottomHolder = mQaInputBottomHolder;
        if (null != mInputBottomHolder) {
            mInputBottomHolder.setOnPublicChatBottomListener(this);
        }
    }

    @Override
    protected void initData(Object attr) {
    }

    @Override
    protected void initComp(Object attr) {
        // This layout must be found before super.initComp, because show() toggles it and nothing
        // else sets it.
        lyPublicChat = findViewById(R.id.public_chat_ly);
        super.initComp(attr);
        lvChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                UserInfo userInfo = onChatItemClick(i, l);
                privateToUser(userInfo);
            }
        });
        // The adapter is created after super.initComp. Any base-class setup that touches adapter
        // therefore sees the earlier value, not this one.
        adapter = new PublicChatAdapter();
        ((PublicChatAdapter)adapter).setMyTextViewLongClickListener((view, position) -> {
            // The adapter hands over a position with no header offset. Adding 1 matches the
            // ListView positions that onItemLongClick expects, since that method subtracts 1
            // again.
            onItemLongClick(null,view,position + 1,0);
        });
        lvChat.setAdapter(adapter);
        lvChat.setOnItemLongClickListener(this);
        // The touch listener only records the raw coordinates, so the copy popup can open at the
        // finger's position.
        lvChat.setOnTouchListener(this);

        mSelfLvHolder = new PublicChatSelfHolder(findViewById(R.id.public_chat_my_ly), attr);
        mSelfLvHolder.setOnChatSelfHolderListener(this);

        mNewMsgHolder = new NewMsgHolder(findViewById(R.id.new_msg_ly), null);
        mNewMsgHolder.setOnNewMsgListener(this);

        if (getContext() instanceof LiveAcitivity){
            LiveAcitivity liveAcitivity = (LiveAcitivity) getContext();
            // Only a LiveAcitivity context gets skin-switch callbacks. In any other host,
            // onSwitchSkin is not triggered from here.
            liveAcitivity.addToSkinSwitchList(this);
        }
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        findViewById(ResManager.getId("public_chat_view_root")).setBackgroundResource(ResManager.getColorId("gl_chat_bg"));
        // A redraw is skipped while the list is empty.
        if (adapter.getCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isLvBottom() {
        return getLvBottom();
    }

    @Override
    public void onCancelMsg(List<AbsChatMessage> chats, boolean isLatest) {
        // The what codes route to the base handler: 10000 refresh, 10001 cancel, 10002 pull, 10003
        // load. The self list uses 10004–10007, so the two ranges must not overlap.
        refreshMsg(10001, chats, isLatest);
    }

    public void refreshMsg(List<AbsChatMessage> chats, boolean isLatest) {
        refreshMsg(10000, chats, isLatest);
    }

    @Override
    public void onPullMsg(List<AbsChatMessage> chats, boolean isLatest) {
        refreshMsg(10002, chats, isLatest);
    }

    @Override
    public void onLoadMsg(List<AbsChatMessage> chats, boolean isLatest) {
        refreshMsg(10003, chats, isLatest);
        // Only a load that reaches the newest messages marks chat as read, stamped with the
        // current time. The database update runs off the UI thread.
        if (isLatest) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    MsgQueue.getIns().updateRtChatMsgReadFlag(Calendar.getInstance().getTimeInMillis());
                }
            });
        }
    }

    /**
     * Lists are handed to the UI thread through the holder's handler. The LATEST flag travels in
     * the bundle.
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
    public void querySelfMsg(boolean isShow) {
        if (null != mSelfLvHolder) {
            mSelfLvHolder.show(isShow);
        }

        if (isShow) {
            showChatNewMsgs(false, 0);
            final UserInfo self = RTLive.getIns().getSelf();
            // With no self user there is nothing to query, and the self list stays as it was.
            if (null != self) {
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        MsgQueue.getIns().getSelfLatestMsg(self.getId());
                    }
                });
            }
        } else {
            showChatNewMsgs(true, MsgQueue.getIns().getMsgCount());
            MsgQueue.getIns().getMsgList();
            MsgQueue.getIns().resetSelfList();
        }
    }


    @Override
    public void sendPublicMsg(String text, String richText) {
        // The message is sent first. After that, the view jumps to the newest messages only when
        // it is not already at the bottom showing the latest ones.
        if (null != chatImpl) {
            chatImpl.sendPublicMsg(text, richText);
        }
        // Without an input bar, no jump to the bottom happens after sending.
        if (null == mInputBottomHolder) {
            return;
        }
        if (mInputBottomHolder.isSelfSelected()) {
            if (null != mSelfLvHolder && (!isSelfLvBottom() || !MsgQueue.getIns().isSelfLatest())) {
                final UserInfo self = RTLive.getIns().getSelf();
                if (null != self) {
                    ThreadPool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            mSelfLvHolder.resetLvBottom(true);
                            MsgQueue.getIns().getSelfLatestMsg(self.getId());
                        }
                    });
                }
            }
        } else {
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
    }

    @Override
    public int getChatMode() {
        return chatImpl.getChatMode();
    }


    public void refreshSelfMsg(final List<AbsChatMessage> chats, boolean isLatest) {
        post(new Runnable() {
            @Override
            public void run() {
                // An empty self result shows the "only me" hint in the input bar. This runs
                // through post because it touches views.
                if (chats.size() <= 0 && null != mInputBottomHolder) {
                    mInputBottomHolder.onlyMeMsg(getString(R.string.gl_chat_only_me));
                }
            }
        });

        if (null != mSelfLvHolder) {
            mSelfLvHolder.refreshMsg(10004, chats, isLatest);
        }
    }


    @Override
    public void onPullSelfMsg(List<AbsChatMessage> msgList, boolean bLatest) {
        if (null != mSelfLvHolder) {
            mSelfLvHolder.refreshMsg(10005, msgList, bLatest);
        }
    }

    @Override
    public void onLoadSelfMsg(List<AbsChatMessage> msgList, boolean bLatest) {
        if (null != mSelfLvHolder) {
            mSelfLvHolder.refreshMsg(10006, msgList, bLatest);
        }
    }

    @Override
    public void onSelfCancelMsg(List<AbsChatMessage> chats, boolean isLatest) {
        // Unlike the other self callbacks, this one does not check for null. It assumes initComp
        // has already run.
        mSelfLvHolder.refreshMsg(10007, chats, isLatest);
    }

    @Override
    public void show(boolean isShow) {
        lyPublicChat.setVisibility(isShow ? View.VISIBLE : View.GONE);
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
    public void privateToUser(UserInfo userInfo) {
        // A tap on an item with no resolvable user does nothing.
        if (null == userInfo) {
            return;
        }
        // The private chat holder is built lazily on first use and then reused. It keeps the input
        // bar that was current at that moment.
        if (null == privateChatHolder) {
            privateChatHolder = new PrivateChatHolder(rootView.findViewById(R.id.private_chat_ly), chatImpl);
            privateChatHolder.setInputBottomHolder(mInputBottomHolder);
        }
        privateChatHolder.setToUser(userInfo);
    }

    /**
     * 长按内容文本即显示多种操作选项
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions here are offset by one, presumably for a header, so 1 is subtracted
        // before reading the adapter.
        AbsChatMessage msg = (AbsChatMessage) adapter.getItem(position - 1);
        if (null == msg) {
            return true;
        }

        String text = msg.getText();
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        // HTML is decoded first. Any literal <span> wrapper left in the decoded text is then cut
        // off: 6 characters for "<span>" and 7 for "</span>".
        text = Html.fromHtml(text).toString();
        if(text.startsWith("<span>")&&text.endsWith("</span>")){
            text = text.substring(6,text.length()-7);
        }
        View v = null;
        boolean isHongbao = false;
        if (msg instanceof HongbaoMessage) {
            isHongbao = true;
            v = view.findViewById(R.id.hb_msg_tv);
        } else if (msg instanceof TipMessage || msg instanceof MedalMessage) {
            UserInfo cureentUser = RTLive.getIns().getSelf();
            // For a tip or medal sent by the current user, the text is replaced with the "me"
            // label. The text is then passed through the nickname filter and the action suffix is
            // added.
            if (null != cureentUser && cureentUser.getId() == msg.getSendUserId()) {
                text = getContext().getResources().getString(R.string.gl_chat_me) + " ";
            }

            if (msg instanceof MedalMessage) {
                text = GenseeUtils.filterMedalPraiseNickName(text);
            } else {
                text = GenseeUtils.filterNickName(text);
            }
            if(msg instanceof  MedalMessage){
                text = text+getContext().getResources().getString(R.string.gl_medal_receiver_msg);
            }else {
                text = text+getContext().getResources().getString(R.string.gl_gs_tip_tiped);
            }

            v = view.findViewById(R.id.hb_msg_ly_tip);
        } else if (msg instanceof PraiseMessage) {
            v = view.findViewById(R.id.hb_msg_ly_tip);
        } else {
            v = view.findViewById(R.id.content_tv);
        }

        // The popup anchors at the view matching the message type. It opens at the last touch
        // point recorded by onTouch.
        showCopyPopupWindow(v, isHongbao, nowRawX, nowRawY, text);
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        nowRawX = (int) motionEvent.getRawX();
        nowRawY = (int) motionEvent.getRawY();

        // Returning false lets the ListView go on handling scroll and click normally.
        return false;
    }

    @Override
    protected void onScrollToBottom(boolean bBottom) {
        super.onScrollToBottom(bBottom);
        // Reaching the bottom while the latest messages are loaded clears the unread count and
        // badge, and records the read time off the UI thread. The count check keeps this from
        // repeating on every scroll.
        if (bBottom && MsgQueue.getIns().isPublicLatest() && MsgQueue.getIns().getMsgCount() != 0) {
            MsgQueue.getIns().setMsgCount(0);
            showChatNewMsgs(false, 0);
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    MsgQueue.getIns().updateRtChatMsgReadFlag(Calendar.getInstance().getTimeInMillis());
                }
            });
        }
    }

    public void showChatNewMsgs(boolean isShow, int count) {
        mNewMsgHolder.setNewMsg(isShow, count);
    }

    @Override
    public void onNewMsgCount(int count) {
        showChatNewMsgs(true, count);
    }

    @Override
    public void onNewMsgClick() {
        // Tapping the badge sets the bottom flag before the reload, so the new data lands scrolled
        // to the end.
        setLvBottom(true);
        MsgQueue.getIns().getLatestMsgsList();
    }
}
