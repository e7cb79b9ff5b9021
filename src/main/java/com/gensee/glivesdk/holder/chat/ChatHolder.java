package com.gensee.glivesdk.holder.chat;

import android.os.Bundle;
import android.view.View;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.holder.LvHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.routine.UserInfo;

import java.util.List;

/**
 * Base of the chat lists. The value passed in is the ChatImpl that sends; lists arrive as
 * messages: 10000-10003 public (refresh, cancel, pull, load), 10004-10007 "only me" (refresh,
 * pull, load, cancel), 0x7530/0x7532/0x7533 private (refresh, pull, load), each with a "LATEST"
 * flag in the bundle.
 */
public abstract class ChatHolder extends LvHolder {
    protected AbstractAdapter adapter;
    protected ChatImpl chatImpl;
    private OnCalcLVHeightAfterNewMsgListener calcLVHeightAfterNewMsgListener;

    public ChatHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initComp(Object value) {
        // Set here, not in the constructor: subclasses use it from their initComp on.
        if (value instanceof ChatImpl) {
            chatImpl = (ChatImpl) value;
        }
        super.initComp(value);
    }

    public void setCalcLVHeightAfterNewMsgListener(OnCalcLVHeightAfterNewMsgListener listener) {
        this.calcLVHeightAfterNewMsgListener = listener;
    }

    public void sendPublicMsg(String text, String richText) {
        if (null != chatImpl) {
            chatImpl.sendPublicMsg(text, richText);
        }
    }

    /**
     * The user behind a tapped row, for private chat: only another attendee who is still in the
     * room. Row 0 is the list header, so list positions are adapter positions + 1.
     */
    protected UserInfo onChatItemClick(int position, long id) {
        if (null == adapter || position < 1 || position > adapter.getCount()) {
            return null;
        }
        Object item = adapter.getItem(position - 1);
        if (!(item instanceof AbsChatMessage)) {
            return null;
        }
        long senderId = ((AbsChatMessage) item).getSendUserId();
        UserInfo self = RTLive.getIns().getSelf();
        if (senderId <= 0 || (null != self && self.getId() == senderId)) {
            return null;
        }
        return RTLive.getIns().getUserById(senderId);
    }

    protected void notifyData(List<AbsChatMessage> msgList) {
        if (null == adapter) {
            return;
        }
        adapter.notifyData(msgList);
        if (null != calcLVHeightAfterNewMsgListener) {
            calcLVHeightAfterNewMsgListener.calcLVHeightAfterNewMsg();
        }
        if (getLvBottom()) {
            lvChat.setSelection(lvChat.getCount() - 1);
        }
    }

    @Override
    public void onMessage(int what, Object obj, Bundle bundle) {
        super.onMessage(what, obj, bundle);
        switch (what) {
            case 10000:
            case 10001:
            case 10004:
            case 10007:
            case 0x7530:
                notifyData((List<AbsChatMessage>) obj);
                updateXListViewUi(bundle.getBoolean("LATEST"));
                break;
            case 10002:
            case 10005:
            case 0x7532:
                updateXListViewUi(bundle.getBoolean("LATEST"));
                notifyData((List<AbsChatMessage>) obj);
                onLvReLoad();
                bRefreshing = false;
                break;
            case 10003:
            case 10006:
            case 0x7533:
                lvChat.stopLoadMore();
                notifyData((List<AbsChatMessage>) obj);
                updateXListViewUi(bundle.getBoolean("LATEST"));
                bRefreshing = false;
                break;
            default:
                break;
        }
    }

    public interface OnCalcLVHeightAfterNewMsgListener {
        void calcLVHeightAfterNewMsg();
    }
}
