/*
 * Shows a one-to-one chat panel with a single chosen user and keeps it in step with the shared
 * MsgQueue. setToUser opens a conversation: it switches the input bar to private mode, shows the
 * panel, clears the list and asks MsgQueue for the latest messages on a pool thread. Results come
 * back through refreshMsg, onPullMsg and onLoadMsg, which wrap the list into a Message tagged with
 * the owner id, and onMessage drops any batch not meant for the current peer. close undoes what
 * setToUser set up, and the join and leave callbacks keep the title's online or offline state
 * current. Long presses on a row, whether they start on the list or inside the rich text view,
 * lead to a copy popup placed at the last touch point.
 */
package com.gensee.glivesdk.holder.chat;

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
import com.gensee.glivesdk.app.ActivityManager;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.utils.ThreadPool;
import com.gensee.view.MyTextViewEx;

import java.util.ArrayList;
import java.util.List;

public class PrivateChatHolder extends ChatHolder implements
        InputBottomHolder.OnPrivateChatBottomListener, MsgQueue.OnPrivateChatHolderListener,
        RTLive.OnUserJoinLeaveListener, AdapterView.OnItemLongClickListener,
        View.OnTouchListener {

    /**
     * Registers this holder as the private-chat listener of the bar, so sendPrivateMsg is reached
     * from the input; passing null only clears the field and registers nothing.
     */
    public void setInputBottomHolder(InputBottomHolder inputBottomHolder) {
        this.mInputBottomHolder = inputBottomHolder;
        if (null != mInputBottomHolder) {
            mInputBottomHolder.setOnPrivateChatBottomListener(this);
        }
    }

    private InputBottomHolder mInputBottomHolder;

    public PrivateChatHolder(View contentView, Object param) {
        super(contentView, param);
        // The queue keeps only this listener, so a newer holder of this kind would replace this
        // one as the receiver of private message results.
        MsgQueue.getIns().setOnPrivateChatHolderListener(this);
    }

    @Override
    public void onMessage(int msgWhat, Object oFlag, Bundle data) {
        // Batches carry the peer id they were fetched for; a batch arriving after the user
        // switched peers or closed the panel (toUser null) is ignored, as is one tagged -1.
        long toUserId = data.getLong("OWNERID");
        if (null == toUser || toUserId == -1
                || toUser.getId() != toUserId) {
            return;
        }
        super.onMessage(msgWhat, oFlag, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.private_chat_close) {
            close();
        }
    }

    /**
     * Reverses setToUser: the bar goes back to index 0, the panel hides, the queue's peer list is
     * reset, the leave listener is removed and toUser becomes null, which makes getToUserId return
     * -1 and onMessage reject later batches.
     */
    private void close() {
        if (null != mInputBottomHolder) {
            mInputBottomHolder.setCurSelectIndex(0);
            if (null != chatImpl) {
                mInputBottomHolder.onChatMode(chatImpl
                        .getChatMode());
            }
        }

        if (null != lyToChat) {
            lyToChat.setVisibility(View.GONE);
        }

        MsgQueue.getIns().resetToUserList();

        RTLive.getIns().setOnUserLeaveListener(null);
        toUser = null;
        mInputBottomHolder.showChatEdt();
    }

    @Override
    protected void initData(Object data) {
    }

    @Override
    protected void initComp(Object contentView) {
        super.initComp(contentView);

        // The adapter's rich text views swallow long presses, so this bridge adds one to the
        // adapter position to match the list positions that onItemLongClick expects and then
        // subtracts again.
        adapter = new PrivateChatAdapter();
        ((PrivateChatAdapter) adapter).setMyTextViewLongClickListener(((mView, position) -> {
            onItemLongClick(null, mView, position + 1, 0);
        }));
        lvChat.setAdapter(adapter);
        lvChat.setOnItemLongClickListener(this);
        // The touch listener only records raw coordinates and returns false, so scrolling and
        // clicks still reach the list.
        lvChat.setOnTouchListener(this);

        tvTitle = findViewById(R.id.private_chat_to_title_tv);
        ivClose = findViewById(R.id.private_chat_close);
        ivClose.setOnClickListener(this);

        lyToChat = findViewById(R.id.private_chat_ly);

        // Skin switching is only joined when hosted by LiveAcitivity; in any other context
        // onSwitchSkin is not triggered through that list.
        if (getContext() instanceof LiveAcitivity) {
            ((LiveAcitivity) getContext()).addToSkinSwitchList(this);
        }
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();

        findViewById(R.id.private_chat_line).setBackgroundResource(
                ResManager.getColorId("gl_private_chat_title_sep"));
        lyToChat.setBackgroundResource(ResManager
                .getColorId("gl_private_chat_bg"));

        // Row colours are set in initValue, so redrawing the visible rows is what applies the new
        // skin to them; an empty list has nothing to redraw.
        if (adapter.getCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each row holds both a "me" and a "to" layout, and initValue shows exactly one of them
     * depending on who sent the message.
     */
    private class PrivateChatAdapter extends AbstractAdapter {
        /**
         * Set by initComp; it forwards long presses from inside the content text views to
         * onItemLongClick.
         */
        private MyTextViewLongClickListener myTextViewLongClickListener;

        public void setMyTextViewLongClickListener(MyTextViewLongClickListener myTextViewLongClickListener) {
            this.myTextViewLongClickListener = myTextViewLongClickListener;
        }

        @Override
        protected View createView(Context context) {
            return LayoutInflater.from(PrivateChatHolder.this.getContext()).inflate(
                    R.layout.gl_private_chat_item_layout, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View container) {
            return new PrivateChatViewHolder(container);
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
            private View ivPrivateItemTitle;
            private View lyPrivateChatToContent;
            private TextView tvPrivateChatMeContent;

            public PrivateChatViewHolder(View view) {
                super(view);
            }

            @Override
            public void initView(View container) {
                lyChatTo = container.findViewById(R.id.private_chat_to_lay);
                tvChatToName = (TextView) container
                        .findViewById(R.id.privat_chat_to_name_tv);
                tvChatToTime = (TextView) container
                        .findViewById(R.id.private_chat_to_time_tv);
                tvChatToContent = (MyTextViewEx) container
                        .findViewById(R.id.private_chat_to_content_tv);

                lyChatMe = container.findViewById(R.id.private_chat_me_lay);
                tvChatMeName = (TextView) container
                        .findViewById(R.id.privat_chat_me_name_tv);
                tvChatMeTime = (TextView) container
                        .findViewById(R.id.private_chat_me_time_tv);
                tvChatMeContent = (MyTextViewEx) container
                        .findViewById(R.id.private_chat_me_content_tv);

                ivPrivateItemTitle = container.findViewById(R.id.private_item_title_iv);
                lyPrivateChatToContent = container.findViewById(R.id.private_chat_to_content_ly);
                tvPrivateChatMeContent = container.findViewById(R.id.private_chat_me_content_tv);

            }

            @Override
            public void initValue(final int positon) {
                // Rows whose item is not a PrivateMessage are left untouched and keep whatever the
                // recycled view showed before.
                if (!(PrivateChatAdapter.this.getItem(positon) instanceof PrivateMessage)) {
                    return;
                }
                // Colours and backgrounds are reapplied on every bind rather than once in
                // initView, so a skin switch followed by notifyDataSetChanged restores the current
                // skin's resources.
                ivPrivateItemTitle.setBackgroundResource(ResManager.getDrawableId("private_gray"));
                lyPrivateChatToContent.setBackgroundResource(ResManager.getDrawableId("privat_me_bg"));
                tvPrivateChatMeContent.setTextColor
                        (PrivateChatHolder.this.getContext().getResources().getColor(ResManager.getColorId("gl_private_me_content")));
                tvChatToName.setTextColor(PrivateChatHolder.this.getContext().getResources().getColor(ResManager.getColorId("gl_private_time")));
                tvChatToTime.setTextColor(PrivateChatHolder.this.getContext().getResources().getColor(ResManager.getColorId("gl_private_time")));
                tvChatToContent.setTextColor(PrivateChatHolder.this.getContext().getResources().getColor(ResManager.getColorId("gl_private_content")));
                tvChatMeName.setTextColor(PrivateChatHolder.this.getContext().getResources().getColor(ResManager.getColorId("gl_private_time")));
                tvChatMeTime.setTextColor(PrivateChatHolder.this.getContext().getResources().getColor(ResManager.getColorId("gl_private_time")));
                PrivateMessage privateMessage = (PrivateMessage) PrivateChatAdapter.this.getItem(positon);
                // Dividing by 1000 treats getTime as milliseconds. For 3661 s: hour (3661 % 86400)
                // / 3600 = 1, plus 8 gives 9; minutes (3661 % 3600) / 60 = 1; seconds 61 % 60 = 1,
                // giving "09:01:01". The offset is fixed and ignores the device's time zone, and
                // the +8 wraps, so hour 20 becomes 04.
                long mCurrentTime = privateMessage.getTime() / 1000;

                // HH:mm:ss with the hour shifted by +8
                String sTime = String
                        .format("%02d",
                                ((((mCurrentTime % (3600 * 24)) / 3600) + 8) % 24))
                        + ":"
                        + String.format("%02d",
                        (((mCurrentTime % 3600) / 60)))
                        + ":"
                        + String.format("%02d", ((mCurrentTime % 3600) % 60));
                UserInfo selfInfo = RTLive.getIns().getSelf();
                // With no self user known, the sender cannot be compared, so neither layout is
                // filled in for this bind.
                if (null != selfInfo) {
                    int sysMsgHyer = ActivityManager.getIns().getTopActivity()
                            .getResources().getColor(R.color.gl_sysmessage_url_color);
                    // The comparison uses the sender id: messages this user sent go into the "me"
                    // layout and all others into the "to" layout.
                    if (selfInfo.getId() == privateMessage.getSendUserId()) {

                        // A new listener is attached on each bind, so a recycled view always
                        // reports the position it is currently bound to; the parent of the layout
                        // is passed so onItemLongClick can search the whole row for the content
                        // view.
                        tvChatMeContent.setMyClickListener(new MyTextViewEx.MyTextViewExClickListener() {
                            @Override
                            public void onLongClick() {
                                if (myTextViewLongClickListener != null) {
                                    View cView = (View) lyChatMe.getParent();
                                    myTextViewLongClickListener.onLongClick(cView, positon);
                                }
                            }

                            @Override
                            public void onClick(String mURl) {

                            }
                        });
                        lyChatMe.setVisibility(View.VISIBLE);
                        lyChatTo.setVisibility(View.GONE);
                        tvChatMeName.setText(R.string.gl_chat_me);
                        tvChatMeTime.setText(sTime);
                        // -1 is passed as the link colour for own messages, while incoming
                        // messages use the system-message URL colour; both route link taps through
                        // mSpanClickCallback.
                        tvChatMeContent.setRichTextEnableLink(
                                privateMessage.getRich(), -1, mSpanClickCallback);

                    } else {
                        tvChatToContent.setMyClickListener(new MyTextViewEx.MyTextViewExClickListener() {
                            @Override
                            public void onLongClick() {
                                if (myTextViewLongClickListener != null) {
                                    View cView = (View) lyChatTo.getParent();
                                    myTextViewLongClickListener.onLongClick(cView, positon);
                                }
                            }

                            @Override
                            public void onClick(String mURl) {

                            }
                        });
                        lyChatMe.setVisibility(View.GONE);
                        lyChatTo.setVisibility(View.VISIBLE);
                        // The name is run through filterNickName before display, the same as in
                        // both title methods.
                        tvChatToName.setText(GenseeUtils
                                .filterNickName(privateMessage.getSendUserName()));
                        tvChatToTime.setText(sTime);
                        tvChatToContent.setRichTextEnableLink(
                                privateMessage.getRich(), sysMsgHyer, mSpanClickCallback);
                    }
                }
            }
        }
    }

    @Override
    public boolean isLvBottom() {
        return getLvBottom();
    }

    public void refreshMsg(List<AbsChatMessage> absChatMessageList,
                           boolean isLatest, long ownerId) {
        // The three public entry points differ only in the what code, so onMessage and the
        // superclass can tell a fresh load, a pull and a load-more apart.
        refreshMsg(0x7530, absChatMessageList, isLatest, ownerId);
    }

    public void onPullMsg(List<AbsChatMessage> absChatMessageList,
                          boolean isLatest, long ownerId) {
        refreshMsg(0x7532, absChatMessageList, isLatest, ownerId);
    }

    public void onLoadMsg(List<AbsChatMessage> absChatMessageList,
                          boolean isLatest, long ownerId) {
        refreshMsg(0x7533, absChatMessageList, isLatest, ownerId);
    }

    private void refreshMsg(int what, List<AbsChatMessage> absChatMessageList,
                            boolean isLatest, long ownerId) {
        Message msg = new Message();
        msg.obj = absChatMessageList;
        msg.what = what;
        Bundle data = new Bundle();
        data.putBoolean("LATEST", isLatest);
        // OWNERID is the key onMessage checks against the open peer, so a batch fetched for an
        // earlier peer can be discarded.
        data.putLong("OWNERID", ownerId);
        msg.setData(data);
        // The list is handed on by reference inside the Message and is not copied here.
        sendMessage(msg);
    }

    /**
     * The peer of the open conversation; null means the panel is closed, and every method that
     * fetches or sends checks it first.
     */
    private UserInfo toUser;
    private TextView tvTitle;
    private ImageView ivClose;

    private LinearLayout lyToChat;

    @Override
    public void refresh() {
        // The queue query runs on a pool thread; a missing peer or self is sent as -1 instead of
        // being skipped.
        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                long ownerId = null == toUser ? -1 : toUser
                        .getId();
                UserInfo selfInfo = RTLive.getIns().getSelf();
                long selfId = null == selfInfo ? -1 : selfInfo.getId();
                MsgQueue.getIns().onPrivateMessageFresh(selfId, ownerId);

            }
        });
    }

    @Override
    public void loadMore() {
        // Same id rules as refresh, but asks the queue for older messages.
        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                long ownerId = null == toUser ? -1 : toUser
                        .getId();
                UserInfo selfInfo = RTLive.getIns().getSelf();
                long selfId = null == selfInfo ? -1 : selfInfo.getId();
                MsgQueue.getIns().onPrivateMessageLoadMore(selfId, ownerId);
            }
        });
    }

    public void setToUser(UserInfo userInfo) {
        // A null user is ignored, leaving any open conversation as it is.
        if (null == userInfo) {
            return;
        }

        if (null != mInputBottomHolder) {
            mInputBottomHolder.setCurSelectIndex(1);
            if (null != chatImpl) {
                mInputBottomHolder.onChatMode(chatImpl
                        .getChatMode());
            }
        }
        // Registered before toUser is set; onUserLeave and onUserJoin compare against toUser, so
        // events for other users are ignored.
        RTLive.getIns().setOnUserLeaveListener(this);
        toUser = userInfo;

        lyToChat.setVisibility(View.VISIBLE);
        if (null != tvTitle && null != toUser) {
            // Presence is judged by whether RTLive still lists the peer by id: found gives the
            // online title, missing gives the offline one.
            UserInfo udInfo = RTLive.getIns().getUserById(
                    toUser.getId());
            if (null != udInfo) {
                onlineTitle();
            } else {
                offlineTitle();
            }
        }
        // Clears rows left from an earlier peer before the fetch for this peer returns.
        notifyData(new ArrayList<AbsChatMessage>());
        setLvBottom(true);
        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                UserInfo selfInfo = RTLive.getIns().getSelf();
                // Checked again on the pool thread because close may set toUser to null before
                // this runs.
                if (null != selfInfo && null != toUser) {
                    MsgQueue.getIns().getPrivateLatestMsg(
                            selfInfo.getId(), toUser.getId());
                }
            }
        });
    }

    @Override
    public void sendPrivateMsg(String privateText, String privateRich) {
        if (null != chatImpl && null != toUser) {
            chatImpl.sendPrivateMsg(privateText, privateRich,
                    toUser.getId(), toUser.getName());
        }

        // When the list is scrolled up or the queue holds an older page, the view is forced back
        // to the bottom and the latest page is reloaded so the sent message can be seen.
        if (!getLvBottom() || !MsgQueue.getIns().isPrivateLatest()) {
            setLvBottom(true);
            final UserInfo selfInfo = RTLive.getIns().getSelf();
            if (null != selfInfo && null != toUser) {
                ThreadPool.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        MsgQueue.getIns().getPrivateLatestMsg(
                                selfInfo.getId(), toUser.getId());
                    }
                });
            }
        }
    }

    @Override
    public void onUserLeave(UserInfo userInfo) {
        // The text view is changed through post rather than directly inside the RTLive callback.
        if (null != toUser && toUser.getId() == userInfo.getId()) {
            post(new Runnable() {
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
                public void run() {
                    onlineTitle();
                }
            });
        }

    }

    /**
     * Offline shows the name followed by the offline string, in its own colour and text size, so
     * each state fully overwrites the other's styling.
     */
    private void offlineTitle() {
        if (null != tvTitle && null != toUser) {
            String nickName = GenseeUtils.filterNickName(toUser
                    .getName());
            String sTitle = nickName
                    + getContext().getResources().getString(
                    R.string.gl_user_offline);
            tvTitle.setText(sTitle);
            tvTitle.setTextColor(getContext().getResources().getColor(
                    ResManager.getColorId("gl_private_chat_offline_title")));
            tvTitle.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    getContext()
                            .getResources()
                            .getDimensionPixelSize(
                                    R.dimen.gl_private_chat_title_offline_text));
        }
    }

    private void onlineTitle() {
        if (null != tvTitle && null != toUser) {
            String nickName = GenseeUtils.filterNickName(toUser
                    .getName());
            // The tip string is a format pattern, and the filtered nickname fills its placeholder.
            String sTitle = String.format(
                    getString(R.string.gl_chat_to_user_tip),
                    nickName);
            tvTitle.setText(sTitle);
            tvTitle.setTextColor(getContext().getResources().getColor(
                    ResManager.getColorId("gl_private_chat_title")));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext()
                    .getResources().getDimensionPixelSize(
                            R.dimen.gl_private_chat_title_text));
        }
    }

    @Override
    public long getToUserId() {
        // -1 means no open conversation, the same value refresh and loadMore send.
        if (null != toUser) {
            return toUser.getId();
        }
        return -1;
    }

    /**
     * Last raw screen position from onTouch, used to place the copy popup.
     */
    private int nowRawX;
    private int nowRawY;

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of adapter indices here, so both the list's long-click and
        // the bridge in initComp land on the same item.
        PrivateMessage privateMessage = (PrivateMessage) adapter.getItem(position - 1);
        if (null == privateMessage) {
            // Returning true for a missing item consumes the press without showing anything.
            return true;
        }
        String richTxt = privateMessage.getText();
        if (TextUtils.isEmpty(richTxt)) {
            return false;
        }
        // The HTML is turned into plain text first; if the result still begins and ends with the
        // span tags, they are cut off by their lengths, 6 and 7: "<span>hi</span>" (15 chars)
        // gives substring(6, 8), "hi".
        String copyText = Html.fromHtml(richTxt).toString();
        if (copyText.startsWith("<span>") && copyText.endsWith("</span>")) {
            copyText = copyText.substring(6, copyText.length() - 7);
        }
        View anchorView = null;
        UserInfo selfInfo = RTLive.getIns().getSelf();
        if (null != selfInfo) {
            // The anchor is the content view of whichever layout initValue made visible for this
            // sender.
            if (selfInfo.getId() == privateMessage.getSendUserId()) {
                anchorView = view.findViewById(R.id.private_chat_me_content_tv);
            } else {
                anchorView = view.findViewById(R.id.private_chat_to_content_tv);
            }
            // The popup appears only when the self user is known, and the method still returns
            // false afterwards.
            showCopyPopupWindow(anchorView, false, nowRawX, nowRawY, copyText);
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        nowRawX = (int) event.getRawX();
        nowRawY = (int) event.getRawY();
        return false;
    }

    /**
     * Implemented by the lambda in initComp; the position it is given is an adapter index.
     */
    public interface  MyTextViewLongClickListener{
        void onLongClick(View view, int position);
    }
    //chat url span click
    public MyTextViewEx.SpanClickCallback mSpanClickCallback = new MyTextViewEx.SpanClickCallback() {
        @Override
        public void onSpanClick(String url) {
            // The web page is opened from the current top activity, not this holder's own context.
            Context context = ActivityManager.getIns().getTopActivity();
            GenseeUtils.startWebActivity(context, url);
        }
    };
}
