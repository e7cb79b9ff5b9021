/*
 * Covers screen sharing on the portrait publish screen in both directions. The publisher's own
 * share needs hard encoding in the publish config and an overlay grant. The first attempt opens
 * the system overlay setting, and the share starts once that activity returns with the grant,
 * showing a floating control window. When another user's share begins, the publisher is asked
 * about it; declining starts a three-second stop countdown that ends the share and brings back the
 * camera and mic buttons.
 */
package com.gensee.glivesdk.holder.as;

import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.gensee.as.AsEventImpl;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.config.PublishVideoConfig;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.PortraitLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.room.RTRoom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/** The publisher shares the screen; the publisher ends another's share after a countdown. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShareTest {

    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    @Test
    public void publisherSharesTheScreenAfterTheOverlayGrantAndStopsIt() {
        // screen sharing is offered only to a host app that chose hard encoding
        PortraitLiveActivity a = Room.publish(LiveMode.PUBLISH_PURE_VIDEO_PORTRAIT, new PublishVideoConfig().setHardEncode(true));
        // The room's share event object, cast to AsEventImpl so the test can read whether the
        // publisher's own share is playing.
        AsEventImpl as = (AsEventImpl) RTRoom.getIns().getAsEvent();
        a.findViewById(R.id.iv_more).performClick();
        assertTrue(a.findViewById(R.id.iv_start_as).isShown());
        a.findViewById(R.id.iv_start_as).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.gl_as_begin_tip), text(ask, R.id.message));
        // The negative button goes ahead with sharing here; it leads to the overlay request.
        ask.findViewById(R.id.negativeButton).performClick();
        // no overlay grant yet: the system's overlay setting opens
        Intent grant = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, grant.getAction());
        assertFalse(as.isSelfAsPlaying());

        // The grant is set before the result is delivered, so the permission check made on return
        // passes.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(a).receiveResult(grant, Activity.RESULT_OK, null);
        Room.idle();
        assertTrue(as.isSelfAsPlaying());
        assertTrue(RTLive.getIns().isAsPlaying());
        assertTrue(floatControlShown(a));
        a.findViewById(R.id.iv_more).performClick();
        // While sharing, the same more-page button reads as end share, and a second click stops
        // the share and removes the floating control.
        assertEquals(a.getString(R.string.gl_as_end), text(a, R.id.tv_as));

        a.findViewById(R.id.iv_start_as).performClick();
        Room.idle();
        assertFalse(as.isSelfAsPlaying());
        assertFalse(RTLive.getIns().isAsPlaying());
        assertFalse(floatControlShown(a));
    }

    @Test
    public void publisherEndsAnothersShareAfterTheCountdown() {
        PortraitLiveActivity a = Room.publish(LiveMode.PUBLISH_PURE_VIDEO_PORTRAIT);
        // While user 300 shares, the camera and mic buttons are hidden.
        RTLive.getIns().onAsBegin(300);
        Room.idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(a.getString(R.string.gl_as_other_begin), text(ask, R.id.message));
        assertFalse(a.findViewById(R.id.iv_camera).isShown());
        assertFalse(a.findViewById(R.id.iv_mic).isShown());

        ask.findViewById(R.id.negativeButton).performClick();
        // After 300 ms the stop overlay shows 3, and each further second lowers it by one. The
        // share is still playing at 1 and ends only after the third second, once the final idle
        // has run.
        Room.idle(Duration.ofMillis(300));
        assertTrue(a.findViewById(R.id.publish_as_stopping_ly).isShown());
        assertEquals("3", text(a, R.id.publish_as_stopping_down_tv));
        Room.idle(Duration.ofMillis(1000));
        assertEquals("2", text(a, R.id.publish_as_stopping_down_tv));
        Room.idle(Duration.ofMillis(1000));
        assertEquals("1", text(a, R.id.publish_as_stopping_down_tv));
        assertTrue(RTLive.getIns().isAsPlaying());
        Room.idle(Duration.ofMillis(1000));
        Room.idle();
        assertFalse(RTLive.getIns().isAsPlaying());
        assertFalse(a.findViewById(R.id.publish_as_receiver_layout).isShown());
        assertTrue(a.findViewById(R.id.iv_camera).isShown());
        assertTrue(a.findViewById(R.id.iv_mic).isShown());
    }

    private static boolean floatControlShown(Activity a) {
        // Scans every view the shadow window manager holds; the float control is the one that
        // contains as_float_view_option.
        for (View v : ((ShadowWindowManagerImpl) shadowOf(a.getWindowManager())).getViews()) {
            if (null != v.findViewById(R.id.as_float_view_option)) {
                return true;
            }
        }
        return false;
    }

}
