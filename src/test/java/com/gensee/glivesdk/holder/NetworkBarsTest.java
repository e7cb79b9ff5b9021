/*
 * Checks the network-related parts of the publish screens: the count bar's user number, live timer
 * and signal icon, the reconnect overlay, the warning when the connection drops to 2G, and the
 * line (idc) picker reached from the more page. Room events are fed into RTLive directly. Network
 * changes go through a helper that first sets Room's network state and then hands a connectivity
 * broadcast to each receiver registered for it. Every test opens its own publish room and leaves
 * it in the @After method.
 */
package com.gensee.glivesdk.holder;

import static com.gensee.glivesdk.testsupport.Views.click;
import static com.gensee.glivesdk.testsupport.Views.find;
import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.gensee.common.RTSharedPref;
import com.gensee.common.RoleType;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glive.live.PortraitLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.routine.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Signal and user-count bars, live duration, reconnect, network type change, choosing a network line. */
@RunWith(RobolectricTestRunner.class)
public class NetworkBarsTest {

    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    @Test
    public void countBarShowsSignalUsersAndDuration() {
        LiveAcitivity a = Room.publish(LiveMode.PUBLISH_VIDEO_DOC);
        View bar = a.findViewById(R.id.publish_video_right_bar_ly);
        ImageView signal = bar.findViewById(R.id.count_single_iv);
        assertTrue(bar.findViewById(R.id.count_rl).isShown());
        RTLive.getIns().onRoomUserJoin(Room.user(200, "学员乙", RoleType.ROLE_ATTENDEE));
        a.findViewById(R.id.btnStart).performClick();
        Room.idle();
        Room.idle();
        // The count is 2: the publisher itself plus attendee 200, who joined before the start.
        assertEquals("2", text(bar, R.id.count_users_tv));
        String time = text(bar, R.id.count_live_time_tv);
        // The pattern accepts both 00:00:01 and 00:00:02, so the check holds whether one or two
        // seconds have been counted after the two idles.
        assertTrue(time, time.matches("00:00:0[12]"));
        // Reports of 20, 50 and 90 map to the bad, normal and good signal icons. Each check reads
        // which drawable resource the icon was created from.
        RTLive.getIns().onNetworkReport((byte) 20);
        Room.idle();
        assertEquals(R.drawable.ic_signal_bad, shadowOf(signal.getDrawable()).getCreatedFromResId());
        RTLive.getIns().onNetworkReport((byte) 50);
        Room.idle();
        assertEquals(R.drawable.ic_signal_normal, shadowOf(signal.getDrawable()).getCreatedFromResId());
        RTLive.getIns().onNetworkReport((byte) 90);
        Room.idle();
        assertEquals(R.drawable.ic_signal_good, shadowOf(signal.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void reconnectAndNetworkTypeChange() {
        LiveAcitivity a = Room.publish(LiveMode.PUBLISH_VIDEO_DOC);
        RTLive live = RTLive.getIns();
        UserInfo self = live.getSelf();
        // A reconnect shows the progress overlay. A later onRoomJoin with result 0 for the same
        // self ends the reconnect state and brings the local video back.
        live.onRoomReconnecting();
        Room.idle();
        assertTrue(live.isReconnecting());
        assertTrue(a.findViewById(R.id.lyProgressBar).isShown());
        live.onRoomJoin(0, self, true);
        Room.idle();
        assertFalse(live.isReconnecting());
        assertFalse(a.findViewById(R.id.linLoadView).isShown());
        assertTrue(a.findViewById(R.id.localvideoview).isShown());

        // Wi-Fi gives way to 2G: the user is warned; back on Wi-Fi the warning goes
        network(a, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        Room.idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(a.getString(R.string.gl_net_2g), text(tip, R.id.message));
        // Wi-Fi with subtype 0 closes that same dialog object rather than opening a new one.
        network(a, ConnectivityManager.TYPE_WIFI, 0);
        Room.idle();
        assertFalse(tip.isShowing());
        assertFalse(a.findViewById(R.id.linLoadView).isShown());
    }

    @Test
    public void aLineChosenFromTheMorePageBecomesCurrent() {
        PortraitLiveActivity a = Room.publish(LiveMode.PUBLISH_PURE_VIDEO_PORTRAIT);
        View picker = a.findViewById(R.id.ly_idc);
        // The picker stays hidden until the change-line button on the more page opens it; a click
        // on the blank area around it closes it again.
        assertFalse(picker.isShown());
        a.findViewById(R.id.iv_more).performClick();
        a.findViewById(R.id.iv_change_line).performClick();
        assertTrue(picker.isShown());
        // the server named no lines to this room
        assertTrue(a.findViewById(R.id.idc_no_data_ly).isShown());
        a.findViewById(R.id.gs_idc_blank_area).performClick();
        assertFalse(picker.isShown());

        // two lines: the second one picked becomes current and is marked; picked again, no switch
        RTSharedPref.getIns().putString("idc.list", "1:电信线路,2:联通线路");
        // The list is read again each time the picker opens, so the two pairs now replace the
        // empty notice.
        a.findViewById(R.id.iv_change_line).performClick();
        assertFalse(a.findViewById(R.id.idc_no_data_ly).isShown());
        assertTrue(click(picker, "联通线路"));
        assertFalse(picker.isShown());
        assertEquals("2", RTLive.getIns().roomIDCGetCurrent());
        a.findViewById(R.id.iv_change_line).performClick();
        // The current line is drawn in #e43e36 and the others in black.
        assertEquals(Color.parseColor("#e43e36"), find(picker, "联通线路").getCurrentTextColor());
        assertEquals(Color.BLACK, find(picker, "电信线路").getCurrentTextColor());
        assertTrue(click(picker, "联通线路"));
        assertEquals(List.of("2"), RTLive.getIns().getRtSdk().getIdcSwitches());
    }

    /**
     * The device changes network and tells the receivers registered for it; as on a device, a receiver
     * registered by the screen gets the screen as its context (Robolectric would hand it the base context).
     */
    private static void network(Activity screen, int type, int subType) {
        Application app = RuntimeEnvironment.getApplication();
        // The new type is set before the broadcast, so receivers that read the connection state in
        // onReceive see the change.
        Room.network(type, subType, true);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction(change.getAction())) {
                w.broadcastReceiver.onReceive(screen, change);
            }
        }
    }

}
