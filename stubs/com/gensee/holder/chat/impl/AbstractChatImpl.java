// Stand-in for the vendor SDK's chat base: every chat row made by ChatImpl/VodChatImpl goes into MsgQueue.
package com.gensee.holder.chat.impl;

import com.gensee.entity.chat.AbsChatMessage;

public abstract class AbstractChatImpl {

    protected void updateMessage(AbsChatMessage msg) {
        MsgQueue.getIns().addMsg(msg);
    }

    public void release() {
        MsgQueue.getIns().release();
    }

    /** Sending needs a live room; a recording's chat (VodChatImpl) only replays. */
    public void sendPublicMsg(String text, String rich) {
    }

    public void sendPrivateMsg(String text, String rich, long receiverUserId, String receiverUserName) {
    }

    public void addHongbaoMsg(String richText) {
    }

    public void addTipMessage(String text, long sendUserId) {
    }
}
