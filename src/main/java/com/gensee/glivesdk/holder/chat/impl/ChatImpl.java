/*
 * Turns live-session chat events into typed chat message objects and passes each to updateMessage
 * from AbstractChatImpl. It also gates outgoing public and private sends by the chat switch, the
 * chat mode and the site private-chat mode. Incoming callbacks (onChatMessage, onSysMsg, the two
 * Rx bus subscriptions) build messages directly. The send paths call the RTLive send method and,
 * only on reported success, replay the message through the matching incoming-style callback so it
 * appears locally. State written by onChatEnable, onChatMode and onSitePrivateChatMode is read by
 * the send methods, so sends follow the latest notifications. Optional listeners set through the
 * setters are null-checked before every use.
 */
package com.gensee.glivesdk.holder.chat.impl;

import com.gensee.callback.IChatCallBack;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.chat.HongbaoMessage;
import com.gensee.entity.chat.MedalMessage;
import com.gensee.entity.chat.PraiseMessage;
import com.gensee.entity.chat.PrivateMessage;
import com.gensee.entity.chat.PublicMessage;
import com.gensee.entity.chat.SysMessage;
import com.gensee.entity.chat.TipMessage;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.holder.qa.impl.OnQaSelfEnableListener;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.holder.chat.impl.AbstractChatImpl;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.ThreadPool;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ChatImpl extends AbstractChatImpl implements IChatCallBack,
        RTLive.OnSysMsgListener {
    private static final String TAG = "ChatImpl";

    /**
     * Chat switch; starts enabled until onChatEnable reports otherwise, and hosts bypass it in
     * both send methods.
     */
    private AtomicBoolean bChatEnable = new AtomicBoolean(true);
    /**
     * Last mode from onChatMode; sendPublicMsg lets non-hosts send only while it equals 1, and
     * onChatMode compares against it to detect a change.
     */
    private AtomicInteger nChatMode = new AtomicInteger(1);
    /**
     * Site private-chat mode from onSitePrivateChatMode; while it is 101 any user with chat
     * enabled may message anyone, otherwise sendPrivateMsg needs a host on one side or a panelist
     * receiver.
     */
    private int nSiteChatMode = 101;

    public int getSiteChatMode() {
        return nSiteChatMode;
    }

    public void setOnQaSelfEnableListener(OnQaSelfEnableListener onQaSelfEnableListener) {
        this.onQaSelfEnableListener = onQaSelfEnableListener;
    }

    private OnQaSelfEnableListener onQaSelfEnableListener;

    public void setOnTopMsgTipListener(OnChatTopMsgTipListener onTopMsgTipListener) {
        this.onTopMsgTipListener = onTopMsgTipListener;
    }

    private OnChatTopMsgTipListener onTopMsgTipListener;

    public void setOnMsgBottomListener(OnMsgBottomListener onMsgBottomListener) {
        this.onMsgBottomListener = onMsgBottomListener;
    }

    private OnMsgBottomListener onMsgBottomListener;

    public void setOnChatModeChangeListener(OnChatModeChangeListener onChatModeChangeListener) {
        this.onChatModeChangeListener = onChatModeChangeListener;
    }

    private OnChatModeChangeListener onChatModeChangeListener;

    public ChatImpl() {
        // Registers this object as RTLive's system-message listener.
        RTLive.getIns().setOnSysMsgListener(this);

        // Each medal notification on the Rx bus becomes a MedalMessage whose medal name, rich text
        // and plain text are all the event name, with an empty sender name and the current time,
        // and is then posted like any other chat line.
        Disposable disposable = RxBus.getInstance().toObserverable(RxEvent.OnMedalNotify.class).map(new Function<RxEvent.OnEvent, MedalMessage>() {
            @Override
            public MedalMessage apply(RxEvent.OnEvent onEvent) throws Exception {
                RxEvent.OnMedalNotify onMedalNotify = (RxEvent.OnMedalNotify) onEvent;
                MedalMessage medalMessage = new MedalMessage();
                medalMessage.setMedalName(onMedalNotify.getName());
                medalMessage.setRich(onMedalNotify.getName());
                medalMessage.setText(onMedalNotify.getName());
                medalMessage.setReceiveUserId(onMedalNotify.getReceiverId());
                medalMessage.setSendUserName("");
                medalMessage.setTime(Calendar.getInstance().getTimeInMillis());
                return medalMessage;
            }
        }).subscribe(new Consumer<MedalMessage>() {
            @Override
            public void accept(MedalMessage medalMessage) throws Exception {
                updateMessage(medalMessage);
            }
        });
        // Disposal of this subscription is left to the shared disposable manager.
        RxDisposableManager.getIns().addDisposable(disposable);

        // Praise notifications are mapped the same way, but keep the sender id and name from the
        // event and use its message as both rich and plain text.
        disposable = RxBus.getInstance().toObserverable(RxEvent.OnPraiseNotify.class).map(new Function<RxEvent.OnEvent, PraiseMessage>() {
            @Override
            public PraiseMessage apply(RxEvent.OnEvent onEvent) throws Exception {
                RxEvent.OnPraiseNotify praiseNotify = (RxEvent.OnPraiseNotify) onEvent;
                PraiseMessage medalMessage = new PraiseMessage();
                medalMessage.setRich(praiseNotify.getMsg());
                medalMessage.setText(praiseNotify.getMsg());
                medalMessage.setReceiveUserId(praiseNotify.getReceiverId());
                medalMessage.setSendUserId(praiseNotify.getSendId());
                medalMessage.setSendUserName(praiseNotify.getSendName());
                medalMessage.setTime(Calendar.getInstance().getTimeInMillis());
                return medalMessage;
            }
        }).subscribe(new Consumer<PraiseMessage>() {
            @Override
            public void accept(PraiseMessage medalMessage) throws Exception {
                updateMessage(medalMessage);
            }
        });
        RxDisposableManager.getIns().addDisposable(disposable);
    }

    @Override
    public void onChatJoinConfirm(boolean b) {

    }

    /**
     * Builds a private message from another user to self; a null sender or unknown self falls back
     * to id 0 and an empty name, and the two listeners are told only when the sender is known.
     */
    @Override
    public void onChatWithPersion(UserInfo senderInfo, String sText, String rich, String sessionId) {
        PrivateMessage message = new PrivateMessage();
        message.setText(sText);
        message.setTime(Calendar.getInstance().getTimeInMillis());
        message.setSendUserId(null == senderInfo ? 0 : senderInfo.getId());
        message.setRich(rich);
        message.setReceiveUserId(null == RTLive.getIns().getSelf() ? 0 : RTLive.getIns().getSelf().getId());
        message.setSendUserName(null == senderInfo ? "" : senderInfo.getName());
        message.setReceiveName(null == RTLive.getIns().getSelf() ? "" : RTLive.getIns().getSelf().getName());
        message.setId(sessionId);
        updateMessage(message);
        if (null != onTopMsgTipListener) {
            if (null != senderInfo) {
                onTopMsgTipListener.onPrivateMsg(senderInfo.getName());
            }
        }

        if (null != onMsgBottomListener) {
            if (null != senderInfo) {
                onMsgBottomListener.onPrivateMsg(senderInfo);
            }
        }
    }

    /**
     * Receiver -1 marks a message addressed to everyone; the sessionId becomes the message id. The
     * send path also calls this to echo the user's own public message.
     */
    @Override
    public void onChatWithPublic(long userid, String username, String msg, String rich, String sessionId) {
        PublicMessage message = new PublicMessage();
        message.setText(msg);
        message.setRich(rich);
        message.setSendUserId(userid);
        message.setTime(Calendar.getInstance().getTimeInMillis());
        message.setSendUserName(username);
        message.setReceiveUserId(-1);
        message.setId(sessionId);
        updateMessage(message);
    }


    /**
     * Local echo of a private message sent by self; the receiver name is looked up by id and is
     * empty when that user is not known.
     */
    @Override
    public void onChatToPersion(long receiverid, String msg, String rich, String sessionId) {
        PrivateMessage message = new PrivateMessage();
        message.setText(msg);
        message.setTime(Calendar.getInstance().getTimeInMillis());
        message.setSendUserId(null == RTLive.getIns().getSelf() ? 0 : RTLive.getIns().getSelf().getId());
        message.setRich(rich);
        message.setReceiveUserId(receiverid);
        UserInfo userInfo = RTLive.getIns().getUserById(receiverid);
        message.setReceiveName(null == userInfo ? "" : userInfo.getName());
        message.setSendUserName(null == RTLive.getIns().getSelf() ? "" : RTLive.getIns().getSelf().getName());
        message.setId(sessionId);
        updateMessage(message);
    }

    /**
     * 设置聊天开关
     * @param bEnable
     */
    @Override
    public void onChatEnable(boolean bEnable) {
        // The same value is forwarded to the Q&A self-enable listener, so switching chat off also
        // reports false there.
        bChatEnable.set(bEnable);

        if (null != onQaSelfEnableListener) {
            onQaSelfEnableListener.onQaSelfEnable(bEnable);
        }
    }

    /**
     *
     * 发送公共聊天信息
     * @param text 聊天信息内容
     */
    @Override
    public void sendPublicMsg(final String text, final String rich) {
        // Non-hosts send public messages only in mode 1; in any other mode the call returns with
        // neither a send nor a local line. Hosts skip both the mode and the switch checks.
        if (nChatMode.get() == 1 || isHost()) {//公共聊天
            // With chat switched off, a non-host's message is only added locally, with receiver -1
            // and no id, and is not passed to RTLive.
            if (!bChatEnable.get() && !isHost()) {
                PublicMessage message = new PublicMessage();
                message.setRich(rich);
                message.setText(text);
                message.setSendUserId(null == RTLive.getIns().getSelf() ? 0 : RTLive.getIns().getSelf().getId());
                message.setTime(Calendar.getInstance().getTimeInMillis());
                message.setSendUserName(null == RTLive.getIns().getSelf() ? "" : RTLive.getIns().getSelf().getName());
                message.setReceiveUserId(-1);
                updateMessage(message);
            } else {
                // A fresh UUID serves as both the id sent to RTLive and the id of the locally
                // echoed copy.
                final String msgId = UUID.randomUUID().toString();
                RTLive.getIns().chatWithPublic(text, rich, msgId, new OnTaskRet() {
                    @Override
                    public void onTaskRet(boolean b, int i, String s) {
                        // Echo happens only on success and only when self is known; a failed send
                        // leaves nothing on screen.
                        UserInfo userInfo = RTLive.getIns().getSelf();
                        if (b && userInfo != null) {
                            onChatWithPublic(userInfo.getId(), userInfo.getName(), text, rich, msgId);
                        }
                    }
                });
            }
        }
    }

    /**
     * 发送私聊消息
     * @param text 私聊消息内容
     * @param receiverUserId 私聊接收人userId
     * @param receiverUserName 私聊接收人名称
     */
    @Override
    public void sendPrivateMsg(final String text, final String rich, final long receiverUserId, final String receiverUserName) {
        UserInfo toUser = RTLive.getIns().getUserById(receiverUserId);
        // Sends when the receiver is known and either the caller is host, or chat is on and one of
        // these holds: site mode 101, caller host, receiver host or panelist. Example: chat on,
        // site mode not 101, receiver a panelist, so the message is sent.
        if (null != toUser && ((bChatEnable.get() && (nSiteChatMode == 101 || RTLive.getIns().isHost() || toUser.IsHost() || toUser.IsPanelist())) || isHost())) {
            final String msgId = UUID.randomUUID().toString();
            RTLive.getIns().chatWithPersion(text, rich, receiverUserId, msgId, new OnTaskRet() {
                @Override
                public void onTaskRet(boolean b, int i, String s) {
                    if (b) {
                        //本地上屏
                        onChatToPersion(receiverUserId, text, rich, msgId);
                    }
                }
            });
        } else {
            // Every blocked case, including an unknown receiver, only shows the message locally,
            // with sender id -1 when self is unknown.
            PrivateMessage message = new PrivateMessage();
            message.setText(text);
            message.setRich(rich);
            message.setTime(Calendar.getInstance().getTimeInMillis());
            message.setReceiveUserId(receiverUserId);
            message.setReceiveName(receiverUserName);
            UserInfo info = RTLive.getIns().getSelf();
            message.setSendUserId(null == info ? -1 : info.getId());
            message.setSendUserName(null == info ? "" : info.getName());
            updateMessage(message);
        }
    }

    /**
     * 添加红包翻译上屏
     * @param richText 红包提示内容
     */
    @Override
    public void addHongbaoMsg(String richText) {
        // The hint text serves as both rich and plain text; no sender is set and the receiver is
        // -1.
        HongbaoMessage message = new HongbaoMessage();
        message.setText(richText);
        message.setRich(richText);
        message.setTime(Calendar.getInstance().getTimeInMillis());
        message.setReceiveUserId(-1);
        updateMessage(message);
    }

    /**
     *  添加消息上屏
     * @param text
     * @param sendUserId
     */
    @Override
    public void addTipMessage(String text, long sendUserId) {
        // The sender id is kept so the adapter can tell whether the tip came from self.
        TipMessage message = new TipMessage();
        message.setText(text);
        message.setRich(text);
        message.setTime(Calendar.getInstance().getTimeInMillis());
        message.setReceiveUserId(-1);
        message.setSendUserId(sendUserId);
        updateMessage(message);
    }

    @Override
    public void onSysMsg(String sSysMsg) {
        // System lines use sender id -1 and leave the receiver unset.
        SysMessage sysMessage = new SysMessage();
        sysMessage.setTime(Calendar.getInstance().getTimeInMillis());
        sysMessage.setSendUserId(-1);
        sysMessage.setRich(sSysMsg);
        sysMessage.setText(sSysMsg);
        updateMessage(sysMessage);

    }

    @Override
    public void onBraodcastMsg(String sSysMsg) {
        // Broadcasts are shown as system lines first and then forwarded to the top tip listener.
        onSysMsg(sSysMsg);
        if (null != onTopMsgTipListener) {
            onTopMsgTipListener.onBraodcastMsg(sSysMsg);
        }
    }

    @Override
    public void onChatMode(int nChatMode, String tip) {
        // Only a real change posts the tip as a broadcast; listeners are also told only for a
        // non-zero mode, so a switch to 0 shows the tip but notifies no listener.
        if (this.nChatMode.get() != nChatMode) {
            onBraodcastMsg(tip);
            if (nChatMode != 0) {
                if (null != onMsgBottomListener) {
                    onMsgBottomListener.onChatMode(nChatMode);
                }
                if (null != onChatModeChangeListener) {
                    onChatModeChangeListener.onChatModeChage(nChatMode);
                }
            }
        }

        // Stored even when unchanged, so the next call compares against this value.
        this.nChatMode.set(nChatMode);
    }

    @Override
    public void onSitePrivateChatMode(int chatMode) {
        nSiteChatMode = chatMode;
    }

    public int getChatMode() {
        return nChatMode.get();
    }

    @Override
    public void onChatMessage(ChatMsg msg) {
        if (msg == null) {
            return;
        }

        String id = msg.getId();
        String senderName = msg.getSender();
        String text = msg.getContent();
        String richText = msg.getRichText();
        long senderId = msg.getSenderId();

        // Type 0 is public and type 2 is a private message to self; other types are dropped. For
        // type 2 the sender is looked up by id, so an unknown sender reaches onChatWithPersion as
        // null.
        switch (msg.getChatMsgType()) {
            case 0:
                // 公共
                onChatWithPublic(senderId, senderName, text, richText, id);
                break;
            case 2:
                // 其他人私聊我
                onChatWithPersion(RTLive.getIns().getUserById(senderId), text,
                        richText, id);
                break;
            default:
                break;
        }
    }

    @Override
    public void onChatCensor(final long userId, final String msgId) {
        GenseeLog.i(TAG, "onChatCensor userId = " + userId + " msgId = "
                + msgId);

        // Removal from the shared MsgQueue runs on the thread pool rather than on the calling
        // thread.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MsgQueue.getIns().removeMsg(userId, msgId);
            }
        });
    }

    private boolean isHost() {
        return RTLive.getIns().isHost();
    }

    /**
     * Receives the sender name of incoming private messages and the text of broadcasts.
     */
    public interface OnChatTopMsgTipListener {
        void onPrivateMsg(String name);

        void onBraodcastMsg(String rich);
    }

    /**
     * Receives the sender of incoming private messages and each non-zero chat mode change.
     */
    public interface OnMsgBottomListener {
        void onPrivateMsg(UserInfo userInfo);

        void onChatMode(int nChatMode);
    }

    public interface OnChatModeChangeListener {
        void onChatModeChage(int nChatMode);
    }

    public static final int NEW_DELAY_TIME = 1000;
}
