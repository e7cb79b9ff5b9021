/*
 * Robolectric tests that drive the SDK's public entry points through the Room helper. init rejects
 * a null application and installs the crash handler. Each live mode's join yields an intent for
 * its own screen and writes the video size, ratio and encoder choice into shared preferences. A
 * join also records the share link and the room subject. The preference checks read the state left
 * by the join just before them, so the steps inside a test depend on their order.
 */
package com.gensee.glivesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;

import com.gensee.common.RTSharedPref;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.config.GSLiveConfig;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.config.PublishVideoConfig;
import com.gensee.glivesdk.config.PublishVideoQuality;
import com.gensee.glivesdk.config.PublishVideoRatio;
import com.gensee.glivesdk.core.GLiveUncaughtHandler;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.entity.JoinParams;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glive.live.PortraitLiveActivity;
import com.gensee.glivesdk.glive.live.PureVideoLiveActivity;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glive.vod.VodActivity;
import com.gensee.glivesdk.testsupport.Room;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Init; join picks the screen and stores the video settings; the subject and the share link. */
@RunWith(RobolectricTestRunner.class)
public class GSLiveSDKTest {

    @Test
    public void initNeedsAnApplicationAndSetsTheCrashHandler() {
        // Only a NullPointerException is caught here, so any other exception from init fails the
        // test.
        try {
            GSLiveSDK.init(null);
            fail("a null application must throw");
        } catch (NullPointerException expected) {
        }
        Room.init();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof GLiveUncaughtHandler);
    }

    @Test
    public void eachModeStartsItsScreenAndStoresTheVideoSettings() throws Exception {
        Room.init();
        InitParam param = Room.param("12345678", "主播");
        assertEquals(LiveAcitivity.class.getName(), screen(Room.join(param, LiveMode.WATCH)));
        // A second WATCH join is made only to read its publish flag. The extra's default of true
        // means a missing flag would fail this check.
        assertFalse(Room.join(param, LiveMode.WATCH).getBooleanExtra("APP_PUB_DEF_PUBLISH", true));
        assertEquals(320, RTSharedPref.getIns().getInt("save.video.width", 0));

        // High quality at 4:3 with hard encoding is expected to store 960 by 720, ratio code 1,
        // the encoder flag set and publish mode 3.
        GSLiveConfig high43 = new GSLiveConfig().setLiveMode(LiveMode.PUBLISH_VIDEO_DOC).setPublishVideoConfig(
                new PublishVideoConfig().setVideoQuality(PublishVideoQuality.QUALITY_HIGH)
                        .setPublishVideoRatio(PublishVideoRatio.RATIO_4_3).setHardEncode(true));
        // The config goes through a serialization round trip first, so the join must also work on
        // a copy received as an intent extra.
        Intent doc = Room.join(param, handedOver(high43));
        assertEquals(LiveAcitivity.class.getName(), screen(doc));
        assertTrue(doc.getBooleanExtra("APP_PUB_DEF_PUBLISH", false));
        assertEquals(3, ((JoinParams) doc.getSerializableExtra("APP_INIT_PARAMS")).getPubMode());
        assertEquals(960, RTSharedPref.getIns().getInt("save.video.width", 0));
        assertEquals(720, RTSharedPref.getIns().getInt("save.video.height", 0));
        assertEquals(1, RTSharedPref.getIns().getInt("KEY_VIDEO_DOC_RATIO", -1));
        assertTrue(GLiveSharePreferences.getIns().getBoolean(GLiveSharePreferences.PUB_VIDEO_ENCODE_TYPE));

        // No ratio or hard encode is set here, yet the stored ratio must drop from 1 to 0 and the
        // encoder flag back to false, so values from the earlier join must not carry over.
        GSLiveConfig low169 = new GSLiveConfig().setLiveMode(LiveMode.PUBLISH_PURE_VIDEO_LANDSCAPE)
                .setPublishVideoConfig(new PublishVideoConfig().setVideoQuality(PublishVideoQuality.QUALITY_LOW));
        assertEquals(PureVideoLiveActivity.class.getName(), screen(Room.join(param, low169)));
        assertEquals(320, RTSharedPref.getIns().getInt("save.video.width", 0));
        assertEquals(0, RTSharedPref.getIns().getInt("KEY_VIDEO_DOC_RATIO", -1));
        assertFalse(GLiveSharePreferences.getIns().getBoolean(GLiveSharePreferences.PUB_VIDEO_ENCODE_TYPE));

        assertEquals(PortraitLiveActivity.class.getName(), screen(Room.join(param, LiveMode.PUBLISH_PURE_VIDEO_PORTRAIT)));
        assertEquals(640, RTSharedPref.getIns().getInt("save.video.width", 0));

        // VOD carries the InitParam itself under its own key, and its room number must come back
        // unchanged.
        Intent vod = Room.join(param, LiveMode.VOD);
        assertEquals(VodActivity.class.getName(), screen(vod));
        assertEquals("12345678", ((InitParam) vod.getSerializableExtra("VOD_JOIN_PARAM")).getNumber());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void watchOnATabletStartsThePadScreen() {
        Room.init();
        assertEquals(PadReceiverActivity.class.getName(),
                screen(Room.join(Room.param("12345678", "学员"), LiveMode.WATCH)));
        assertEquals(PureVideoLiveActivity.class.getName(), screen(Room.join(Room.param("12345678", "主播"),
                LiveMode.PUBLISH_PURE_VIDEO_LANDSCAPE)));
    }

    @Test
    public void aJoinStoresTheShareLinkAndTheRoomSubject() {
        Room.init();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        JoinParams webcast = (JoinParams) Room.join(webcastParam(), LiveMode.WATCH).getSerializableExtra("APP_INIT_PARAMS");
        RTLive.getIns().gLiveSDKJoin(screen, webcast);
        Room.idle();
        // The WEBCAST service type gives the webcast path and a join-prefixed number. The param
        // below is built without setServiceType and gives the training path with the bare number.
        assertEquals("http://live.example.com/webcast/site/entry/join-87654321", GSLiveSDK.getShareUrl());
        RTLive.getIns().onSettingSet("training.class.name", "高一物理");
        assertEquals("高一物理", GSLiveSDK.getRoomSubject());

        JoinParams training = (JoinParams) Room.join(Room.param("12345678", "学员"), LiveMode.WATCH)
                .getSerializableExtra("APP_INIT_PARAMS");
        RTLive.getIns().gLiveSDKJoin(screen, training);
        Room.idle();
        assertEquals("http://live.example.com/training/site/s/12345678", GSLiveSDK.getShareUrl());
    }

    private static InitParam webcastParam() {
        InitParam p = Room.param("87654321", "学员");
        p.setServiceType(ServiceType.WEBCAST);
        return p;
    }

    /** The config as the host app's screen got it from another, as a Serializable extra. */
    private static GSLiveConfig handedOver(GSLiveConfig config) throws Exception {
        // ObjectOutputStream throws if GSLiveConfig, or anything it holds, is not Serializable,
        // and that fails the test.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(config);
        return (GSLiveConfig) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    private static String screen(Intent intent) {
        // This throws a NullPointerException if the join returns an intent that does not name an
        // explicit component.
        return intent.getComponent().getClassName();
    }
}
