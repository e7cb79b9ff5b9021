// Stand-in for the vendor SDK's chat callback: chat the room delivers.
package com.gensee.callback;

import com.gensee.entity.ChatMsg;
import com.gensee.routine.UserInfo;

public interface IChatCallBack {
    void onChatJoinConfirm(boolean bOk);

    void onChatWithPersion(UserInfo senderInfo, String text, String rich, String sessionId);

    void onChatWithPublic(long userId, String userName, String text, String rich, String sessionId);

    void onChatToPersion(long receiverId, String text, String rich, String sessionId);

    void onChatEnable(boolean bEnable);

    void onChatMessage(ChatMsg msg);

    void onChatCensor(long userId, String msgId);
}
