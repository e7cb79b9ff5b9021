/*
 * Feeds an upgrade notice with an apk URL into a joined landscape pure-video publish room and
 * checks both answers to the prompt. Accepting downloads the file from a LocalServer serving fixed
 * bytes, opens the package installer on the saved file, then restarts the task into TmpActivity,
 * which finishes at once. Declining leaves the room and hands the live screen to the exit callback
 * given to GSLiveSDK.init. openLive joins, then clears the activity starts recorded so far, so
 * later reads see only those caused by the prompt.
 */
package com.gensee.glivesdk.holder;

import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.gensee.glivesdk.GSLiveSDK;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.TmpActivity;
import com.gensee.glivesdk.glive.live.PureVideoLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.LocalServer;
import com.gensee.glivesdk.testsupport.Room;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The forced upgrade prompt from the room, the download and install, the landing screen TmpActivity. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeAppHolerTest {

    @Test
    public void upgradeDownloadsInstallsAndLandsOnTheEmptyScreen() throws Exception {
        byte[] apk = "PK-new-version".getBytes(StandardCharsets.UTF_8);
        // try-with-resources closes the server even when an assertion fails.
        try (LocalServer server = new LocalServer(apk)) {
            PureVideoLiveActivity live = openLive(null);
            RTLive.getIns().OnUpgradeNotify(server.url() + "/app.apk");
            Room.idle();

            Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt.isShowing());
            // The prompt is as wide as the whole display.
            assertEquals(live.getWindowManager().getDefaultDisplay().getWidth(), prompt.getWindow().getDecorView().getWidth());
            assertEquals("发现新版本", text(prompt, R.id.message));
            assertEquals("当前版本过低，升级后才能继续进入直播", text(prompt, R.id.message0));
            prompt.findViewById(R.id.positiveButton).performClick();

            // The installer opens, then the task restarts into the landing screen (newest first here).
            Intent landing = Room.await(() -> shadowOf(live).getNextStartedActivity());
            assertEquals(TmpActivity.class.getName(), landing.getComponent().getClassName());
            // Masking keeps only the two task flags, so the check needs both CLEAR_TASK and
            // NEW_TASK and ignores any others.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                    landing.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
            Intent install = shadowOf(live).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The installer's data points at a local file whose bytes equal those the server sent.
            assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
            assertTrue(live.isFinishing());
            // Built with the landing intent, TmpActivity has already finished by the end of setup.
            assertTrue(Robolectric.buildActivity(TmpActivity.class, landing).setup().get().isFinishing());
        }
    }

    @Test
    public void leavingThePromptLeavesTheRoom() {
        List<Context> exits = new ArrayList<>();
        PureVideoLiveActivity live = openLive(exits);
        // This URL is never fetched, because the prompt is declined.
        RTLive.getIns().OnUpgradeNotify("http://127.0.0.1:9/app.apk");
        Room.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        Room.idle();
        assertEquals(RTLive.S_IDLE, RTLive.getIns().getStatus());
        // The exit callback received exactly one context, the live activity.
        assertEquals(List.of(live), exits);
        assertTrue(live.isFinishing());
    }

    private static PureVideoLiveActivity openLive(List<Context> exits) {
        Application app = Room.initPublisher();
        // Only the test that inspects exits registers a callback; passing null skips the
        // GSLiveSDK.init call.
        if (null != exits) {
            GSLiveSDK.init(app, exits::add);
        }
        PureVideoLiveActivity live = Room.<PureVideoLiveActivity>open(
                Room.join(Room.param("12345678", "主播"), LiveMode.PUBLISH_PURE_VIDEO_LANDSCAPE)).get();
        // The join must have completed, since the upgrade prompt is checked against a joined room.
        assertEquals(RTLive.S_JOINED, RTLive.getIns().getStatus());
        shadowOf(live).clearNextStartedActivities();
        return live;
    }

}
