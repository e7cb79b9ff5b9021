/*
 * Tests of the network check run when a live screen opens, and of the error screen. Room.network
 * sets the connection state before the screen opens, and the dialog that results decides whether
 * the join goes ahead or the screen exits through the host callback. Join.showErrMsg finishes its
 * caller and starts ErrorActivity, which shows the message for the error code and closes when the
 * dialog is confirmed.
 */
package com.gensee.glivesdk.glive;

import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.gensee.glivesdk.GSLiveSDK;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.PureVideoLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.join.Join;
import com.gensee.glivesdk.testsupport.Room;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The network check before a live joins, and the error screen. */
@RunWith(RobolectricTestRunner.class)
public class NetAndErrorScreenTest {

    @Test
    public void onAMobileNetworkTheLiveJoinsOnlyAfterContinue() {
        Application app = Room.initPublisher();
        // A connected mobile UMTS network must trigger the mobile data warning.
        Room.network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true);
        PureVideoLiveActivity screen = Room.<PureVideoLiveActivity>open(
                Room.join(Room.param("12345678", "主播"), LiveMode.PUBLISH_PURE_VIDEO_LANDSCAPE)).get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.gl_net_3g), text(dialog, R.id.message));
        assertEquals("退出", text(dialog, R.id.positiveButton));
        // The join waits while the warning is showing.
        assertEquals(RTLive.S_IDLE, RTLive.getIns().getStatus());
        // Here the negative button continues, because the positive button exits.
        dialog.findViewById(R.id.negativeButton).performClick();
        assertFalse(dialog.isShowing());
        Room.idle();
        assertEquals(RTLive.S_JOINED, RTLive.getIns().getStatus());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void withoutNetworkTheLiveSaysSoAndLeaves() {
        Application app = Room.initPublisher();
        List<Context> exits = new ArrayList<>();
        GSLiveSDK.init(app, exits::add);
        // A Wi-Fi network that is not connected counts as no network.
        Room.network(ConnectivityManager.TYPE_WIFI, 0, false);
        PureVideoLiveActivity screen = Room.<PureVideoLiveActivity>open(
                Room.join(Room.param("12345678", "主播"), LiveMode.PUBLISH_PURE_VIDEO_LANDSCAPE)).get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前无网络连接，请检查网络设置", text(dialog, R.id.message));
        // The only button exits to the host callback and finishes the screen.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(List.of(screen), exits);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void joinErrorsOpenTheErrorScreenWhichCloses() {
        Room.init();
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        // The error code goes to ErrorActivity through the started intent, and the caller finishes
        // at once.
        new Join().showErrMsg(login, -108);
        assertTrue(login.isFinishing());
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), intent.getComponent().getClassName());
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("第三方认证失败", text(dialog, R.id.message));
        dialog.findViewById(R.id.positiveButton).performClick();
        assertTrue(error.isFinishing());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // The three-argument form with null extra data shows the generic message for an unknown
        // code.
        new Join().showErrMsg(other, 5, null);
        Robolectric.buildActivity(ErrorActivity.class, shadowOf(other).getNextStartedActivity()).setup();
        assertEquals("出错了，请稍后再试", text(ShadowDialog.getLatestDialog(), R.id.message));
    }

}
