/*
 * Public chat and its danmaku overlay in the phone watch room, tested through the activity's real
 * views under Robolectric. Most tests start from openChat, then feed room events into chat() or
 * RTLive.getIns() as the server would, type or click as the user would, and read back rows(...)
 * after Room.idle or settle. The tests cover emotions, copying a row, host chat mode, the send
 * rate limit, censoring, the own-messages view, the new-message bar, the full-screen input dialog
 * and danmaku. The helpers first and danmakuTexts dig views and overlay items out of the
 * hierarchy. Room.leave after every test stops one room's state from reaching the next.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gensee.common.RoleType;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.master.flame.danmaku.danmaku.model.BaseDanmaku;
import com.gensee.master.flame.danmaku.ui.widget.DanmakuView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Public chat, and chat as danmaku, in the phone watch room. */
@RunWith(RobolectricTestRunner.class)
public class PublicChatTest {

    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    @Test
    public void sendWithAnEmotionReceiveAndCopy() {
        LiveAcitivity a = openChat();
        // The avatar button opens the emotion pager. The first cell of its first grid is clicked
        // to insert one emotion before the text.
        a.findViewById(R.id.chat_avatar_iv).performClick();
        Room.idle();
        assertTrue(a.findViewById(R.id.viewpageexpressionlinear).isShown());
        GridView emotions = first(a.findViewById(R.id.viewpageexpressionlinear), GridView.class);
        emotions.getAdapter().getView(0, null, emotions).performClick();
        TextView edt = a.findViewById(R.id.chat_content_edt);
        edt.append("大家好");
        assertTrue(a.findViewById(R.id.chat_send_tv).isShown());
        a.findViewById(R.id.chat_send_tv).performClick();
        settle();
        // A successful send clears the input box.
        assertEquals("", edt.getText().toString());
        List<String> rows = rows(a);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("我 ") && rows.get(0).endsWith("大家好"));
        CharSequence sent = ((TextView) row(a, 0).findViewById(R.id.content_tv)).getText();
        // The emotion survives in the sent row as exactly one ImageSpan inside the content text.
        assertEquals(1, ((Spanned) sent).getSpans(0, sent.length(), ImageSpan.class).length);

        // A received public row is rendered as the sender name, a space, then the text.
        chat().onChatWithPublic(200, "学员乙", "老师好", "老师好", "m-2");
        Room.idle();
        assertEquals("学员乙 老师好", rows(a).get(1));

        row(a, 1).findViewById(R.id.content_tv).performLongClick();
        // A long click on the content shows a popup whose only view is the copy label. Clicking
        // that view puts the bare message text, without the name, on the clipboard.
        PopupWindow copy = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(copy.isShowing());
        assertEquals("复制", ((TextView) copy.getContentView()).getText().toString());
        copy.getContentView().performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("老师好", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theHostDisablesAndAllowsPublicChatAndFloodingIsRefused() {
        LiveAcitivity a = openChat();
        // Chat mode 0 adds the disabled system row; mode 1, later, adds the allowed row.
        RTLive.getIns().onChatMode(0);
        Room.idle();
        assertEquals(List.of("系统消息 当前已禁止聊天"), rows(a));
        type(a, "还能说话吗");
        // While chat is disabled, typing adds no row and only the bottom notice reports it, so the
        // count stays 1.
        assertEquals("公聊已被禁用", text(a, R.id.msg_bottom_tv));
        assertTrue(a.findViewById(R.id.msg_bottom_ly).isShown());
        assertEquals(1, rows(a).size());

        RTLive.getIns().onChatMode(1);
        Room.idle();
        type(a, "可以了");
        settle();
        // a second text within 2 s is refused
        type(a, "刷屏");
        settle();
        assertEquals("发言太快了，请稍后再发", text(a, R.id.msg_bottom_tv));
        assertEquals(List.of("系统消息 当前已禁止聊天", "系统消息 当前已允许聊天", "我 可以了"), rows(a));
    }

    @Test
    public void censoredRowsLeaveAndOnlyMeShowsMine() {
        LiveAcitivity a = openChat();
        // The own-messages toggle is pressed with nothing sent yet. It only raises a notice, and
        // the second press returns to the normal view.
        a.findViewById(R.id.chat_bottom_self_iv).performClick();
        settle();
        assertEquals("你还没有发过言", text(a, R.id.msg_bottom_tv));
        a.findViewById(R.id.chat_bottom_self_iv).performClick();
        settle();

        chat().onChatWithPublic(200, "学员乙", "广告内容", "广告内容", "m-1");
        chat().onChatWithPublic(201, "学员丙", "老师好", "老师好", "m-2");
        type(a, "我来了");
        settle();
        assertEquals(List.of("学员乙 广告内容", "学员丙 老师好", "我 我来了"), rows(a));
        // Censoring by user 200 and message id m-1 removes exactly that row and leaves the other
        // rows in order.
        chat().onChatCensor(200, "m-1");
        settle();
        assertEquals(List.of("学员丙 老师好", "我 我来了"), rows(a));

        a.findViewById(R.id.chat_bottom_self_iv).performClick();
        settle();
        assertTrue(a.findViewById(R.id.public_chat_my_ly).isShown());
        // The own-messages view lists only the local user's rows. A second press hides that view
        // again.
        assertEquals(List.of("我 我来了"), rows(a.findViewById(R.id.public_chat_my_ly)));
        a.findViewById(R.id.chat_bottom_self_iv).performClick();
        settle();
        assertFalse(a.findViewById(R.id.public_chat_my_ly).isShown());
    }

    @Test
    public void newMessagesWhileScrolledUpShowTheBar() {
        LiveAcitivity a = openChat();
        // Twenty rows give the list enough height to scroll. Ids m-0 to m-19 are distinct, so none
        // replaces another.
        for (int i = 0; i < 20; i++) {
            chat().onChatWithPublic(200, "学员乙", "消息" + i, "消息" + i, "m-" + i);
        }
        Room.idle();
        ListView lv = list(a.findViewById(R.id.public_chat_view_root));
        // The list is scrolled back to the top, so the next message arrives while the bottom is
        // out of view.
        lv.smoothScrollToPosition(0);
        Room.idle();
        chat().onChatWithPublic(200, "学员乙", "新的", "新的", "m-new");
        Room.idle();
        assertTrue(a.findViewById(R.id.new_msg_ly).isShown());
        // One message arrived while scrolled up, so the bar counts 1.
        assertEquals("1条新消息", text(a, R.id.new_msg_tv));

        a.findViewById(R.id.new_msg_ly).performClick();
        Room.idle();
        // Clicking the bar scrolls the list to its last row and hides the bar.
        assertEquals(lv.getCount() - 1, lv.getLastVisiblePosition());
        assertFalse(a.findViewById(R.id.new_msg_ly).isShown());
    }

    /** In full screen the chat button opens an input dialog; what is sent there reaches the list. */
    @Test
    public void sendFromTheFullScreenInputDialog() {
        Room.init();
        // This test opens its own room instead of openChat, because it has to drive the activity
        // controller through a configuration change.
        ActivityController<LiveAcitivity> c = Room.open(Room.join(Room.param("12345678", "学员甲"), LiveMode.WATCH));
        LiveAcitivity a = c.get();
        View videoPane = a.findViewById(R.id.videoLayout);
        videoPane.findViewById(R.id.bottomBar).findViewById(R.id.imgSwitchScreen).performClick();
        // Clicking switch-screen alone is not enough here. The landscape qualifier and
        // configurationChange make the activity relayout as it would on a real rotation.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        Room.idle();
        videoPane.findViewById(R.id.rightBar).findViewById(R.id.imgStartChat).performClick();
        Room.idle();
        // The full-screen chat button shows a dialog with its own input and send views. The sent
        // text still lands in the activity's public list.
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input.isShowing());
        ((TextView) input.findViewById(R.id.chat_content_edt)).setText("全屏也能聊");
        assertTrue(input.findViewById(R.id.chat_send_tv).isShown());
        input.findViewById(R.id.chat_send_tv).performClick();
        settle();
        assertEquals(List.of("我 全屏也能聊"), rows(a));
    }

    /** With the danmaku switch on, received chat shows over the video; off, it doesn't. */
    @Test
    public void chatAsDanmakuOverTheVideo() {
        LiveAcitivity a = Room.watch();
        // Danmaku is only produced for a sender the room knows, so user 200 joins before anything
        // is sent.
        joinUser(200, "学员乙", RoleType.ROLE_ATTENDEE);
        View danmakuSwitch = a.findViewById(R.id.imgDanmaku);
        assertTrue(danmakuSwitch.isShown());
        DanmakuView danmaku = a.findViewById(R.id.danmukuView);
        // The overlay starts hidden even though its switch is visible. Danmaku is off until the
        // user turns it on.
        assertFalse(danmaku.isShown());

        danmakuSwitch.performClick();
        Room.idle();
        assertTrue(danmaku.isShown());
        chat().onChatWithPublic(200, "学员乙", "666", "666", "m-1");
        Room.idle();
        assertEquals(List.of("666"), danmakuTexts(danmaku));
        // a message that arrives after its sender has left still reaches the chat, without a danmaku
        RTLive.getIns().onRoomUserLeave(Room.user(200, "学员乙", RoleType.ROLE_ATTENDEE));
        chat().onChatWithPublic(200, "学员乙", "再见", "再见", "m-3");
        Room.idle();
        assertEquals(List.of("666"), danmakuTexts(danmaku));

        danmakuSwitch.performClick();
        Room.idle();
        assertFalse(danmaku.isShown());
        // With the switch off, the overlay is hidden and no new item is added.
        chat().onChatWithPublic(200, "学员乙", "看不到", "看不到", "m-2");
        Room.idle();
        assertEquals(List.of("666"), danmakuTexts(danmaku));

        // the site turns danmaku off: the switch goes
        RTLive.getIns().onSettingSet("chat.barrage.enable", 0);
        Room.idle();
        assertFalse(danmakuSwitch.isShown());
    }

    // ---- helpers ----

    private static <T extends View> T first(View v, Class<T> type) {
        // A depth-first search that returns the view itself when it matches, then searches
        // children in order. It returns null when no view of the type exists. For example, the
        // expression pager yields its first GridView.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> danmakuTexts(DanmakuView view) {
        List<String> texts = new ArrayList<>();
        // Each item's text is read through String.valueOf, so a null text becomes the string
        // "null" rather than throwing.
        for (BaseDanmaku d : view.getItems()) {
            texts.add(String.valueOf(d.text));
        }
        return texts;
    }
}
