/*
 * Each test runs a phone watch or host room through the Room and Chat helpers and leaves it in the
 * @After method. The first two tests share talkToClassmate, which opens the chat screen, injects a
 * public message from user 200 and taps its row, so the private panel is already open to 学员乙. The
 * tests then type or inject messages and read the panel's rows back as plain strings.
 */
package com.gensee.glivesdk.holder.chat;

import static com.gensee.glivesdk.testsupport.Chat.chat;
import static com.gensee.glivesdk.testsupport.Chat.joinUser;
import static com.gensee.glivesdk.testsupport.Chat.list;
import static com.gensee.glivesdk.testsupport.Chat.openChat;
import static com.gensee.glivesdk.testsupport.Chat.row;
import static com.gensee.glivesdk.testsupport.Chat.rows;
import static com.gensee.glivesdk.testsupport.Chat.settle;
import static com.gensee.glivesdk.testsupport.Chat.type;
import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.gensee.common.RoleType;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glive.live.PortraitLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Private chat with one user, chosen from a public chat row (phone watch room); the portrait chat names its receiver. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {

    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    @Test
    public void chooseASenderFromAChatRowAndTalkPrivately() {
        // From here the private panel is addressed to user 200, so only messages from that user
        // belong in it.
        LiveAcitivity a = talkToClassmate();
        View privateChat = a.findViewById(R.id.private_chat_ly);
        assertTrue(privateChat.isShown());
        assertEquals("与 学员乙 私聊中", text(a, R.id.private_chat_to_title_tv));

        type(a, "下课后能加个好友吗");
        settle();
        // Rows are read from the private panel view alone, so a count of 1 shows the typed text
        // went there and not to the public list.
        List<String> rows = rows(privateChat);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).endsWith("下课后能加个好友吗"));

        // User 200 is the current peer, so the reply is expected as a second row, starting with
        // the sender's name.
        chat().onChatWithPersion(RTLive.getIns().getUserById(200), "好的", "好的", "p-1");
        settle();
        rows = rows(privateChat);
        assertEquals(2, rows.size());
        assertTrue(rows.get(1), rows.get(1).startsWith("学员乙") && rows.get(1).endsWith("好的"));
    }

    @Test
    public void anotherSendersNoticeThePeerLeavingAndClosing() {
        LiveAcitivity a = talkToClassmate();
        // User 201 is not the peer: the message is expected as a notice at the bottom, and the
        // panel stays empty.
        chat().onChatWithPersion(RTLive.getIns().getUserById(201), "在吗", "在吗", "p-2");
        settle();
        assertEquals("学员丙 给你发来了私聊消息", text(a, R.id.msg_bottom_tv));
        assertEquals(0, rows(a.findViewById(R.id.private_chat_ly)).size());

        // When the peer leaves, the panel stays open and its title only gains the offline mark.
        RTLive.getIns().onRoomUserLeave(RTLive.getIns().getUserById(200));
        Room.idle();
        assertEquals("学员乙（已离线）", text(a, R.id.private_chat_to_title_tv));

        a.findViewById(R.id.private_chat_close).performClick();
        Room.idle();
        assertFalse(a.findViewById(R.id.private_chat_ly).isShown());
        // With the panel closed, typed text goes to the public chat, whose last row is then
        // checked.
        type(a, "回到公聊");
        settle();
        List<String> rows = rows(a);
        assertEquals("我 回到公聊", rows.get(rows.size() - 1));
    }

    @Test
    public void myPrivateMessageReadsAsToItsReceiverInThePortraitChat() {
        // Here the user is the host in portrait mode, and joinUser adds user 200 so the private
        // message has a receiver.
        PortraitLiveActivity a = Room.publish(LiveMode.PUBLISH_PURE_VIDEO_PORTRAIT);
        joinUser(200, "学员乙", RoleType.ROLE_ATTENDEE);
        a.getChatImpl().sendPrivateMsg("你好", "你好", 200, "学员乙");
        settle();
        // Exactly one row in the whole window shows the private message inline, as "我 对 <receiver>
        // 说 <text>".
        assertEquals(List.of("我 对 学员乙 说 你好"), rows(a.getWindow().getDecorView()));
    }

    /** 学员乙 says hello in public chat; the user taps that row. */
    private static LiveAcitivity talkToClassmate() {
        LiveAcitivity a = openChat();
        chat().onChatWithPublic(200, "学员乙", "大家好", "大家好", "m-1");
        Room.idle();
        ListView lv = list(a.findViewById(R.id.public_chat_view_root));
        lv.performItemClick(row(a, 0), 1, 0);
        settle();
        return a;
    }
}
