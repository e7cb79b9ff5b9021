package com.gensee.glivesdk.glive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.gensee.glivesdk.GSLiveSDK;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.PortraitLiveActivity;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.routine.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A phone call mutes the mic and the speaker and gives them back; a host too long in the background leaves the room. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCallBackgroundTest {
    private final List<Context> exits = new ArrayList<>();

    @After
    public void leaveTheRoom() {
        Room.leave();
    }

    @Test
    public void aCallMutesTheMicAndSpeakerAndItsEndOpensThemAgain() {
        openPortrait(new BackgroundCountService());
        RTLive live = RTLive.getIns();
        assertTrue(live.isMicOpen());

        // the engine's mic closes for the call; the room still counts it as the host's open mic
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(selfHas(UserInfo.STATUS_AUDIO_OPEN));
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertFalse(selfHas(UserInfo.STATUS_AUDIO_OPEN));
        assertTrue(live.isMicOpen());
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(selfHas(UserInfo.STATUS_AUDIO_OPEN));
        assertTrue(live.isMicOpen());
        assertTrue(live.getRtSdk().isSpeakerOpen());

        // a call while the host had muted the mic leaves it muted afterwards
        live.audioCloseMic();
        Room.idle();
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(live.getRtSdk().isSpeakerOpen()); // the room's sound is muted during the call
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(live.isMicOpen());
        assertFalse(selfHas(UserInfo.STATUS_AUDIO_OPEN));
    }

    @Test
    public void hostTooLongInTheBackgroundLeavesTheRoom() {
        BackgroundCountService service = Robolectric.buildService(BackgroundCountService.class).get();
        PortraitLiveActivity a = openPortrait(service);
        // held in the foreground, its notification has the channel, small icon and immutable intent a device needs
        service.setConnectActivity(a);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification.getChannelId());
        assertNotNull(notification.getSmallIcon());
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        // the bound service counts the time in the background and tells the screen at the limit
        BackgroundCountService.OnMaxStayTimeListener listener = getField(service, "onMaxStayTimeListener");
        assertSame(a, listener);
        listener.onMaxBackgroudStayTime();
        Room.idle();
        assertEquals(RTLive.S_IDLE, RTLive.getIns().getStatus());
        assertTrue(a.isFinishing());
        assertEquals(1, exits.size());
    }

    private PortraitLiveActivity openPortrait(BackgroundCountService service) {
        Application app = Room.initPublisher();
        GSLiveSDK.init(app, exits::add);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundCountService.class),
                service.onBind(null));
        Intent intent = Room.join(Room.param("12345678", "主播甲"), LiveMode.PUBLISH_PURE_VIDEO_PORTRAIT);
        return Room.<PortraitLiveActivity>open(intent).get();
    }

    private static void phone(String state) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        Room.idle();
    }

    private static boolean selfHas(int status) {
        return (RTLive.getIns().getSelf().getStatus() & status) == status;
    }
}
