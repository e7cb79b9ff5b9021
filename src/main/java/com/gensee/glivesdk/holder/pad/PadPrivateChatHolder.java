/*
 * Shows a one-to-one private chat with a chosen user in the pad layout. setToUser binds the peer,
 * sets a title that shows whether the peer is online, clears the list and asks MsgQueue on a
 * ThreadPool thread for the latest messages. MsgQueue answers through refreshMsg, onPullMsg and
 * onLoadMsg, which pack each batch into a Message with LATEST and OWNERID extras for sendMessage,
 * while onMessage drops any batch whose owner is not the current peer. Join and leave events from
 * RTLive change the title, close detaches the leave listener and clears the peer, and a long press
 * opens a copy popup at the last touch point that onTouch recorded.
 */
package com.gensee.glivesdk.holder.pad;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.entity.chat.PrivateMessage;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.chat.ChatHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.utils.ThreadPool;
import com.gensee.view.MyTextViewEx;

import java.util.ArrayList;
import java.util.List;

public class PadPrivateChatHolder extends ChatHolder implements InputBottomHolder.OnPrivateChatBottomListener, MsgQueue.OnPrivateChatHolderListener, RTLive.OnUserJoinLeaveListener, AdapterView.OnItemLongClickListener, View.OnTouchListener {
    /**
     * The current chat peer; null means no chat is open, and each send, fetch and title path
     * checks it.
     */
    private UserInfo toUser;
    private PadPrivateInputHolder padPrivateInputHolder;
    private TextView tvTitle;
    private ImageView ivClose;
    /**
     * Raw screen coordinates of the latest touch on the list, kept so the copy popup opens where
     * the finger was.
     */
    private int nowRawX;
    private int nowRawY;
    private InputBottomHolder.OnPrivateChatBottomListener onPrivateChatBottomListener;
    private UserInfo tmpToUser;
    public void setOnPrivateChatBottomListener(InputBottomHolder.OnPrivateChatBottomListener onPrivateChatBottomListener) {
        this.onPrivateChatBottomListener = onPrivateChatBottomListener;
    }

    public void setPrivateInputHolder(PadPrivateInputHolder inputHolder) {
        this.padPrivateInputHolder = inputHolder;
    }

    /**
     * Signs up as MsgQueue's private-chat listener when constructed, so message callbacks can
     * reach this holder before any peer is chosen.
     */
    public PadPrivateChatHolder(View rootView, Object obj) {
        super(rootView, obj);
        MsgQueue.getIns().setOnPrivateChatHolderListener(this);
    }

    /**
     * Passes a batch on only when it belongs to the open peer: with peer id 42, OWNERID 42 passes,
     * while 7 or -1 is dropped. A bundle with no OWNERID reads as 0 and passes only for a peer
     * whose id is 0.
     */
    @Override
    public void onMessage(int what, Object msg, Bundle bunlde) {
        long nOwnerId = bunlde.getLong("OWNERID");
        if (null == toUser || nOwnerId == -1 || toUser.getId() != nOwnerId) {
            return;
        }
        super.onMessage(what, msg, bunlde);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.private_chat_close) {
            close();
        }
    }

    /**
     * Resets MsgQueue's to-user list, stops leave events and clears the peer before hiding the
     * input, so callbacks that come later are filtered out by onMessage; setPrivateInputHolder
     * must have been called first.
     */
    private void close() {
        MsgQueue.getIns().resetToUserList();
        RTLive.getIns().setOnUserLeaveListener(null);
        toUser = null;
        padPrivateInputHolder.hide();
    }

    @Override
    protected void initData(Object as) {

    }

    public int getChatMode() {
        return chatImpl.getChatMode();
    }

    /**
     * Replaces the adapter the base class set up with the private layout and adds long-press
     * copying plus the touch tracking it needs.
     */
    @Override
    protected void initComp(Object as) {
        super.initComp(as);
        adapter = new PrivateChatAdapter();
        lvChat.setAdapter(adapter);
        lvChat.setOnItemLongClickListener(this);
        lvChat.setOnTouchListener(this);
        tvTitle = findViewById(R.id.private_chat_to_title_tv);
        ivClose = findViewById(R.id.private_chat_close);
        ivClose.setOnClickListener(this);

    }

    /**
     * A null user is ignored and the previous peer stays. Otherwise the list is emptied and
     * scrolled to the bottom before the background fetch, so messages from the previous peer are
     * not shown; the worker reads toUser when it runs, so a later setToUser wins.
     */
    public void setToUser(UserInfo userInfo) {
        if (null == userInfo) {
            return;
        }
        RTLive.getIns().setOnUserLeaveListener(this);

        toUser = userInfo;

        if (null != tvTitle && null != toUser) {
            // The peer counts as online when RTLive can still find them by id; this picks the
            // title style.
            UserInfo desUserInfo = RTLive.getIns().getUserById(toUser.getId());

            if (null == desUserInfo) {
                offlineTitle();
            } else {
                onlineTitle();
            }
        }

        notifyData(new ArrayList<AbsChatMessage>());
        setLvBottom(true);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final UserInfo self = RTLive.getIns().getSelf();
                if (null != self && null != toUser) {
                    MsgQueue.getIns().getPrivateLatestMsg(self.getId(), toUser.getId());
                }
            }
        });
    }


    /**
     * After sending, nothing more is done if the list is already at the bottom and MsgQueue
     * reports it holds the latest page; otherwise the list is pinned to the bottom and the latest
     * messages are fetched again off the UI thread, using the peer id captured now.
     */
    @Override
    public void sendPrivateMsg(String text, String richText) {
        if(null != chatImpl && null != toUser) {
            chatImpl.sendPrivateMsg(text, richText, toUser.getId(), toUser.getName());
        }
        if (getLvBottom() && MsgQueue.getIns().isPrivateLatest()) {
            return;
        }
        setLvBottom(true);
        final UserInfo self = RTLive.getIns().getSelf();
        if (null != self && null != toUser) {
            final long nDstId = toUser.getId();
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    MsgQueue.getIns().getPrivateLatestMsg(self.getId(), nDstId);
                }
            });
        }
    }

    /**
     * Each row holds both a sent-by-me layout and a from-peer layout, and initValue shows just one
     * of them.
     */
    private class PrivateChatAdapter extends AbstractAdapter {

        @Override
        protected View createView(Context context) {
            // Inflated without a parent view, using the holder's context rather than the one
            // passed in.
            return LayoutInflater.from(PadPrivateChatHolder.this.getContext()).inflate(R.layout.gl_private_chat_item_layout, null);        }

        @Override
        protected AbstractViewHolder createViewHolder(View view) {
            return new PrivateChatViewHolder(view);
        }


        private class PrivateChatViewHolder extends AbstractViewHolder {

            private LinearLayout lyChatTo;
            private TextView tvChatToName;
            private TextView tvChatToTime;
            private MyTextViewEx tvChatToContent;

            private LinearLayout lyChatMe;
            private TextView tvChatMeName;
            private TextView tvChatMeTime;
            private MyTextViewEx tvChatMeContent;

            public PrivateChatViewHolder(View view) {
                super(view);
            }

            public void initView(View view) {
                lyChatTo = view.findViewById(R.id.private_chat_to_lay);
                tvChatToName = view.findViewById(R.id.privat_chat_to_name_tv);
                tvChatToTime = view.findViewById(R.id.private_chat_to_time_tv);
                tvChatToContent = view.findViewById(R.id.private_chat_to_content_tv);

                lyChatMe = view.findViewById(R.id.private_chat_me_lay);
                tvChatMeName = view.findViewById(R.id.privat_chat_me_name_tv);
                tvChatMeTime = view.findViewById(R.id.private_chat_me_time_tv);
                tvChatMeContent = view.findViewById(R.id.private_chat_me_content_tv);
            }

            /**
             * Rows whose item is not a PrivateMessage, or that are bound while the own user is
             * unknown, are left unchanged.
             */
            public void initValue(int positon) {
                if (!(PrivateChatAdapter.this.getItem(positon) instanceof PrivateMessage)) {
                    return;
                }
                final PrivateMessage privateMessage = (PrivateMessage) PrivateChatAdapter.this.getItem(positon);

                // The millisecond time becomes seconds, then an HH:mm:ss string whose hour has 8
                // added and wraps at 24: 3600000 ms gives 3600 s and "09:00:00", and 61200 s gives
                // hour (17+8)%24 = 1, that is "01:00:00".
                long mCurrentTime = privateMessage.getTime() / 1000;
                String sTime = String.format("%02d", (((mCurrentTime/3600)%24)+8)%24) + ":" + String.format("%02d", ((mCurrentTime%3600)/60)) + ":" + String.format("%02d", ((mCurrentTime%3600)%60));

                UserInfo self = RTLive.getIns().getSelf();
                if (null == self) {
                    return;
                }

                // A message counts as one's own when its sender id equals the own user id; other
                // messages show the filtered sender nickname.
                if (self.getId() == privateMessage.getSendUserId()) {
                    lyChatMe.setVisibility(View.VISIBLE);
                    lyChatTo.setVisibility(View.GONE);

                    tvChatMeName.setText(R.string.gl_chat_me);
                    tvChatMeTime.setText(sTime);
                    tvChatMeContent.setChatContent(privateMessage.getText(), privateMessage.getRich());
                } else {
                    lyChatMe.setVisibility(View.GONE);
                    lyChatTo.setVisibility(View.VISIBLE);

                    tvChatToName.setText(GenseeUtils.filterNickName(privateMessage.getSendUserName()) );
                    tvChatToTime.setText(sTime);
                    tvChatToContent.setChatContent(privateMessage.getText(), privateMessage.getRich());
                }
            }
        }
    }

    @Override
    public boolean isLvBottom() {
        return getLvBottom();
    }


    /**
     * All three MsgQueue callbacks share one private method and differ only in the request code
     * they put on the Message.
     */
    @Override
    public void refreshMsg(List<AbsChatMessage> msgList, boolean bLatest, long nOwnerId) {
        refreshMsg(30000, msgList, bLatest, nOwnerId);
    }

    @Override
    public void onPullMsg(List<AbsChatMessage> msgList, boolean bLatest, long nOwnerId) {
        refreshMsg(30002, msgList, bLatest, nOwnerId);
    }

    @Override
    public void onLoadMsg(List<AbsChatMessage> msgList, boolean bLatest, long nOwnerId) {
        refreshMsg(30003, msgList, bLatest, nOwnerId);
    }

    /**
     * Every delivered batch also hides the emoji panel and the keyboard, when an input holder is
     * set.
     */
    private void refreshMsg(int requestCode, List<AbsChatMessage> msgList, boolean bLatest, long nOwnerId) {
        Message msg = new Message();
        msg.obj = msgList;
        msg.what = requestCode;

        Bundle bundle = new Bundle();
        bundle.putBoolean("LATEST", bLatest);
        bundle.putLong("OWNERID", nOwnerId);
        msg.setData(bundle);
        sendMessage(msg);
        if(null != padPrivateInputHolder) {
            padPrivateInputHolder.hideEmotionAndKeyBoard();
        }
    }

    /**
     * Missing peer or own user are passed to MsgQueue as -1; the same holds for loadMore below.
     */
    @Override
    public void refresh() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final long nDstId = null == toUser ? -1 : toUser.getId();
                UserInfo self = RTLive.getIns().getSelf();
                final long nSelfId = null == self ? -1 : self.getId();
                MsgQueue.getIns().onPrivateMessageFresh(nSelfId, nDstId);
            }
        });
    }

    @Override
    public void loadMore() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final long nDstId = null == toUser ? -1 : toUser.getId();
                UserInfo self = RTLive.getIns().getSelf();
                final long nSelfId = null == self ? -1 : self.getId();
                MsgQueue.getIns().onPrivateMessageLoadMore(nSelfId, nDstId);
            }
        });
    }

    /**
     * Join and leave events for other users are ignored; for the peer the title change goes
     * through post rather than being made in the callback.
     */
    @Override
    public void onUserLeave(UserInfo userInfo) {
        if (null != toUser && toUser.getId() == userInfo.getId()) {
            post(new Runnable() {
                @Override
                public void run() {
                    offlineTitle();
                }
            });
        }
    }

    @Override
    public void onUserJoin(UserInfo userInfo) {
        if (null != toUser && toUser.getId() == userInfo.getId()) {
            post(new Runnable() {
                @Override
                public void run() {
                    onlineTitle();
                }
            });
        }
    }

    /**
     * Offline and online titles differ in text, colour and pixel size, all taken from resources.
     */
    private void offlineTitle() {
        if (null != tvTitle && null != toUser) {
            String sTitle = GenseeUtils.filterNickName(toUser.getName()) + getContext().getResources().getString(R.string.gl_user_offline);
            tvTitle.setText(sTitle);
            tvTitle.setTextColor(getContext().getResources().getColor(R.color.gl_private_chat_offline_title));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.gl_private_chat_title_offline_text));
        }
    }

    private void onlineTitle() {
        if (null != tvTitle && null != toUser) {
            String sTitle = String.format(getString(R.string.gl_chat_to_user_tip), GenseeUtils.filterNickName(toUser.getName()));
            tvTitle.setText(sTitle);
            tvTitle.setTextColor(getContext().getResources().getColor(R.color.gl_private_chat_title));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.gl_private_chat_title_text));
        }
    }

    /**
     * Returns -1 when no chat is open, the same marker refresh and loadMore use.
     */
    @Override
    public long getToUserId() {
        if (null != toUser) {
            return toUser.getId();
        }
        return -1;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is looked up at the list position minus one.
        PrivateMessage privateMessage = (PrivateMessage)adapter.getItem(position - 1);
        String pureText = privateMessage.getText();

        if(TextUtils.isEmpty(pureText)) {
            return false;
        }
        // HTML is turned into plain text first; a leftover <span> wrapper is then cut off by its
        // 6- and 7-character tags, so "<span>hi</span>" (15 chars) becomes substring(6, 8), "hi".
        pureText = Html.fromHtml(pureText).toString();
        if(pureText.startsWith("<span>") && pureText.endsWith("</span>")) {
            pureText = pureText.substring(6, pureText.length() - 7);
        }

        // The popup is anchored to the content view of whichever side the message is on; when the
        // own user is unknown no popup is shown. The method returns false in every case.
        View anchor = null;
        UserInfo self = RTLive.getIns().getSelf();
        if (null != self) {
            if (self.getId() == privateMessage.getSendUserId()) {
                anchor = view.findViewById(R.id.private_chat_me_content_tv);
            } else {
                anchor = view.findViewById(R.id.private_chat_to_content_tv);
            }
            showCopyPopupWindow(anchor, false, nowRawX, nowRawY, pureText);
        }
        return false;
    }

    /**
     * Returns false so the list still gets the event for scrolling and long-press detection.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        nowRawX =  (int)event.getRawX();
        nowRawY = (int) event.getRawY();
        return false;
    }
}
