/*
 * Red packets in the phone watch room. The tests call the IHongbaoCallBack held by the SDK as the
 * server would, and click through the packet, result, detail and received-list views. watch()
 * joins the room and stores both the activity and that callback in fields that every test uses.
 * Grabs are checked through the SDK's grabbed-id list, results through the views and dialogs. The
 * tests cover a normal grab and its details, the received list from the more page, failure codes,
 * a directed packet and a grab attempted while reconnecting.
 */
package com.gensee.glivesdk.holder.hongbao;

import static com.gensee.glivesdk.testsupport.Views.dialogMessage;
import static com.gensee.glivesdk.testsupport.Views.item;
import static com.gensee.glivesdk.testsupport.Views.rows;
import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.widget.GridView;

import com.gensee.callback.IHongbaoCallBack;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.hongbao.GrabInfo;
import com.gensee.hongbao.HongbaoInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Red packets on the phone: one arrives, grab it, see who grabbed what, see my packets. */
@RunWith(RobolectricTestRunner.class)
public class HongbaoTest {
    /**
     * Set only by watch(), so each test must call watch() before using either field.
     */
    private LiveAcitivity a;
    private IHongbaoCallBack engine;

    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    @Test
    public void aPacketArrivesIsGrabbedAndShowsWhoGrabbedWhat() {
        watch();
        // Type 1 is the ordinary packet that shows the grab page with the sender and greeting from
        // packet().
        engine.onHongbaoComingNotify(packet("hb1", 1));
        Room.idle();
        assertTrue(a.findViewById(R.id.get_hongbao_ly).isShown());
        assertEquals("老师的红包", text(a, R.id.hb_send_by_tv));
        assertEquals("恭喜发财", text(a, R.id.hb_word_tv));

        a.findViewById(R.id.start_get_hb_iv).performClick();
        // The click records the packet id as the last grabbed id. The grab button stays disabled
        // until an answer arrives.
        assertEquals("hb1", last(RTLive.getIns().getRtSdk().getGrabbedHongbaoIds()));
        assertFalse(a.findViewById(R.id.start_get_hb_iv).isClickable());
        // Code 0 means success here, and the 88 shows as the amount and as my row in the details.
        engine.onHongbaoGrabHongbao(0, "hb1", 88); // the server's answer
        Room.idle();
        assertTrue(a.findViewById(R.id.hb_result_succ_ly).isShown());
        assertEquals("88", text(a, R.id.hb_result_money));
        assertTrue(a.findViewById(R.id.look_others_tv1).isShown());

        // another viewer grabs: the chat tells it
        engine.onHongbaoGrabbedNotify("hb1", grab(7, "学员乙", 20), 1);
        Room.idle();
        List<String> chat = rows(a.findViewById(R.id.public_chat_view_root).findViewById(R.id.chat_lv));
        assertTrue(chat.toString(), last(chat).contains("学员乙 抢到了红包 20"));

        // who grabbed it: my grab and the one the room announced
        a.findViewById(R.id.look_others_tv1).performClick();
        Room.idle();
        assertTrue(a.findViewById(R.id.hb_detail_ly).isShown());
        assertEquals("老师的红包", text(a, R.id.hb_detail_sender));
        assertEquals("88", text(a, R.id.hb_detail_money));
        List<String> grabs = rows(a.findViewById(R.id.hb_detail_list));
        assertEquals(2, grabs.size());
        // The details list my grab first and the announced grab second, each row ending with its
        // amount.
        assertTrue(grabs.get(0), grabs.get(0).contains("学员甲") && grabs.get(0).endsWith("88"));
        assertTrue(grabs.get(1), grabs.get(1).contains("学员乙") && grabs.get(1).endsWith("20"));

        a.findViewById(R.id.hb_detail_close_iv).performClick();
        assertFalse(a.findViewById(R.id.hongbao_ly).isShown());
        // Closing the first packet's details shows the guide.
        assertTrue(a.findViewById(R.id.first_hb_guide_rl).isShown()); // first packet: where to find it again
    }

    @Test
    public void myReceivedPacketsOpenFromTheMorePage() {
        watch();
        // The red-packet entry on the more page depends on the hongbao.enable setting.
        RTLive.getIns().onSettingSet("hongbao.enable", 1);
        a.findViewById(R.id.topFloatView).findViewById(R.id.imgMore).performClick();
        Room.idle();
        GridView roomSet = a.findViewById(R.id.moreRoomSetGv);
        item(roomSet, "红包记录").performClick();
        Room.idle();
        assertTrue(a.findViewById(R.id.hongbao_received_ly).isShown());
        // Before any grab, the received list shows its empty view.
        assertTrue(a.findViewById(R.id.received_hb_empty_ll).isShown()); // no packet grabbed yet
        a.findViewById(R.id.received_hb_close_iv).performClick();
        assertFalse(a.findViewById(R.id.hongbao_received_ly).isShown());

        // two packets grabbed: the room confirms 88 of the host's, 12 of the assistant's
        String[][] packets = {{"hbA", "老师", "88"}, {"hbB", "助教", "12"}};
        // Each packet repeats the grab flow: arrive, click, server success with its amount, close
        // the result page.
        for (String[] p : packets) {
            HongbaoInfo packet = packet(p[0], 1);
            packet.setUserName(p[1]);
            engine.onHongbaoComingNotify(packet);
            Room.idle();
            a.findViewById(R.id.start_get_hb_iv).performClick();
            engine.onHongbaoGrabHongbao(0, p[0], Integer.parseInt(p[2]));
            Room.idle();
            a.findViewById(R.id.hb_result_close1_iv).performClick();
        }
        a.findViewById(R.id.topFloatView).findViewById(R.id.imgMore).performClick();
        Room.idle();
        item(roomSet, "红包记录").performClick();
        Room.idle();
        assertTrue(a.findViewById(R.id.received_hb_ll).isShown());
        // The total is the sum of the confirmed amounts, 88 + 12 = 100, and the count is 2. Rows
        // keep the grab order.
        assertEquals("100", text(a, R.id.my_total_money));
        assertEquals("2", text(a, R.id.received_hongbao_num));
        List<String> received = rows(a.findViewById(R.id.received_hb_list));
        assertEquals(2, received.size());
        assertTrue(received.toString(), received.get(0).contains("老师") && received.get(1).contains("助教"));
    }

    @Test
    public void grabResultsDirectPacketsAndAGrabWhileReconnecting() {
        watch();
        String[][] results = {{"10105", "红包已被抢完"}, {"10106", "红包已过期"}};
        for (String[] r : results) {
            engine.onHongbaoComingNotify(packet("hb" + r[0], 1));
            Room.idle();
            a.findViewById(R.id.start_get_hb_iv).performClick();
            // The failure code is echoed for the packet with that code as its id. Each code picks
            // its own reason text on the fail page.
            engine.onHongbaoGrabHongbao(Integer.parseInt(r[0]), "hb" + r[0], 0);
            Room.idle();
            assertTrue(a.findViewById(R.id.hb_result_fail_ly).isShown());
            assertEquals(r[1], text(a, R.id.hb_fail_reason));
            assertTrue(a.findViewById(R.id.look_others_tv2).isShown());
            a.findViewById(R.id.hb_result_close2_iv).performClick();
        }
        engine.onHongbaoComingNotify(packet("hbRepeat", 1));
        Room.idle();
        // Code 10104 is answered without a click, and the packet view closes with no result page.
        engine.onHongbaoGrabHongbao(10104, "hbRepeat", 0); // grabbed before: the packet just closes
        Room.idle();
        assertFalse(a.findViewById(R.id.hongbao_ly).isShown());
        engine.onHongbaoComingNotify(packet("hbErr", 1));
        Room.idle();
        a.findViewById(R.id.start_get_hb_iv).performClick();
        // An unlisted code such as 500 shows the generic server dialog and re-enables the grab
        // button.
        engine.onHongbaoGrabHongbao(500, "hbErr", 0);
        Room.idle();
        assertEquals("服务器异常，请稍后再试", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(a.findViewById(R.id.start_get_hb_iv).isClickable()); // may try again

        // a packet for me alone: no grab page; its amount comes with my grab notice
        engine.onHongbaoComingNotify(packet("hbMine", 3));
        Room.idle();
        assertTrue(a.findViewById(R.id.hb_result_succ_ly).isShown());
        assertEquals("老师给你发了一个定向红包", text(a, R.id.look_others_tv1));
        assertTrue(a.findViewById(R.id.look_others_tv1).isShown());
        engine.onHongbaoGrabbedNotify("hbMine", grab(RTLive.getIns().getSelf().getId(), "学员甲", 66), 3);
        Room.idle();
        assertEquals("66", text(a, R.id.hb_result_money));
        a.findViewById(R.id.hb_result_close1_iv).performClick();

        // while the room reconnects a grab is not sent; after 15 s the user is told
        int grabs = RTLive.getIns().getRtSdk().getGrabbedHongbaoIds().size();
        engine.onHongbaoComingNotify(packet("hbLate", 1));
        Room.idle();
        RTLive.getIns().onRoomReconnecting();
        Room.idle();
        a.findViewById(R.id.start_get_hb_iv).performClick();
        // Waiting 16 seconds passes the 15-second limit named above, after which the network
        // dialog appears and the button works again.
        Room.idle(Duration.ofSeconds(16));
        assertEquals(grabs, RTLive.getIns().getRtSdk().getGrabbedHongbaoIds().size());
        assertEquals("网络异常，请稍后再试", dialogMessage());
        assertTrue(a.findViewById(R.id.start_get_hb_iv).isClickable());
    }

    private void watch() {
        a = Room.watch();
        // Reflection reads the SDK's private hongbaoCallBack field. That is the callback the UI
        // registered, so calling it behaves like a server notice.
        engine = getField(RTLive.getIns().getRtSdk(), "hongbaoCallBack"); // the callback the engine holds
    }

    /**
     * Every packet comes from the same sender with the same greeting, which is why the tests can
     * check those texts.
     */
    private static HongbaoInfo packet(String id, int type) {
        HongbaoInfo info = new HongbaoInfo();
        info.setHongbaoId(id);
        info.setType(type);
        info.setUserName("老师");
        info.setComment("恭喜发财");
        return info;
    }

    /**
     * The grab time is fixed, so rows do not depend on the clock.
     */
    private static GrabInfo grab(long userId, String name, int money) {
        GrabInfo g = new GrabInfo();
        g.setUserId(userId);
        g.setUserName(name);
        g.setMoney(money);
        g.setGrabTime(1700000000);
        return g;
    }

    private static <T> T last(List<T> list) {
        // Throws IndexOutOfBoundsException on an empty list, so callers need at least one element.
        return list.get(list.size() - 1);
    }

}
