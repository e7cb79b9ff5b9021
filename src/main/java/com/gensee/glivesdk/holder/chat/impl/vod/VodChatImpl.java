/*
 * Converts a batch of recorded chat records into VodChatMessage objects and passes each one to
 * updateMessage, one at a time and in list order. The recording offset comes from the record's
 * timestamp, while the message time is the device clock at conversion. An empty list adds nothing.
 */
package com.gensee.glivesdk.holder.chat.impl.vod;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.chat.VodChatMessage;
import com.gensee.holder.chat.impl.AbstractChatImpl;

import java.util.Calendar;
import java.util.List;

public class VodChatImpl extends AbstractChatImpl {


    public void onVodChatMsg(List<ChatMsg> chatMsgs) {
        for (ChatMsg chatMsg : chatMsgs){
            VodChatMessage chatMessage = new VodChatMessage();
            chatMessage.setText(chatMsg.getContent());
            chatMessage.setRich(chatMsg.getRichText());
            chatMessage.setSendUserId(chatMsg.getSenderId());
            chatMessage.setRelativeTime(chatMsg.getTimeStamp());
            chatMessage.setTime(Calendar.getInstance().getTimeInMillis());
            chatMessage.setSendUserName(chatMsg.getSender());
            chatMessage.setSendRole(chatMsg.getSenderRole());
            // Every recorded message gets the same receiver id, -1L, instead of one taken from the
            // record.
            chatMessage.setReceiveUserId(-1L);
            updateMessage(chatMessage);
        }
    }


}
