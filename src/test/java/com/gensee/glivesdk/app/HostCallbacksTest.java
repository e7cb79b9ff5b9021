/*
 * Tests that the host app's share and pay callbacks are reached from SDK screens. System.out is
 * swapped for a buffer before each test, because the example host prints one line per callback.
 * example launches ExampleActivity with room extras, then returns the screen intent it started,
 * which each test opens with Room.open and clicks through.
 */
package com.gensee.glivesdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.example.ExampleActivity;
import com.gensee.glivesdk.glive.live.PureVideoLiveActivity;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.HostApp;
import com.gensee.glivesdk.testsupport.Room;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** The host app's share and pay callbacks, set through GLiveApplication, called from the screens (the example host app plays the host). */
@RunWith(RobolectricTestRunner.class)
public class HostCallbacksTest {
    /**
     * The real stream, restored after each test.
     */
    private final PrintStream out = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void readWhatTheHostAppPrints() {
        // Auto-flush and UTF-8 so printed lines with Chinese text compare exactly.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
    }

    @After
    public void clear() {
        System.setOut(out);
        // Resets the example host's state so one test's callbacks do not reach the next.
        HostApp.clear();
    }

    @Test
    public void theShareButtonOfALiveReachesTheShareCallback() {
        Room.initPublisher();
        PureVideoLiveActivity screen = Room.<PureVideoLiveActivity>open(example("主播", LiveMode.PUBLISH_PURE_VIDEO_LANDSCAPE)).get();

        View share = screen.findViewById(R.id.iv_land_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // The share button opens the share panel, and its WX item calls onShareWX.
        screen.findViewById(R.id.txtShareWX).performClick();
        assertTrue(printed.toString(StandardCharsets.UTF_8).lines().anyMatch("[host] onShareWX"::equals));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aTipGoesToThePayCallback() {
        Room.init();
        PadReceiverActivity screen = Room.<PadReceiverActivity>open(example("学员", LiveMode.WATCH)).get();
        // A reward range must be set before the reward button opens the pay screen.
        RTLive.getIns().onSettingSet("reward.range", "2,5");

        screen.onRewardBtnOnclick();
        screen.findViewById(R.id.gs_tv_alipay_commit).performClick();
        Room.idle();
        assertTrue(printed.toString(StandardCharsets.UTF_8).lines().anyMatch("[host] onGotoPay 200分 goodluck"::equals));
        assertTrue(GLiveApplication.isGLiveAPP());
    }

    /** The example host app joins room 12345678 under this name in this mode; returns the screen the SDK started. */
    private static Intent example(String nickName, LiveMode mode) {
        // These are the extras ExampleActivity reads: domain, room number, nickname, service type
        // and mode name.
        Intent room = new Intent().putExtra("domain", "live.example.com").putExtra("number", "12345678")
                .putExtra("nickName", nickName).putExtra("serviceType", "TRAINING").putExtra("liveMode", mode.name());
        Activity host = Robolectric.buildActivity(ExampleActivity.class, room).setup().get();
        Room.idle();
        // Returns the intent the host started, without launching it.
        return shadowOf(host).getNextStartedActivity();
    }
}
