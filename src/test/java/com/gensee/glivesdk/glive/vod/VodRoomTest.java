/*
 * Plays a recording through VodActivity and checks the play bar, the document that follows the
 * play position, full screen, chat replay, and the failure dialog for a missing recording. The
 * first test moves time only through Room.idle and the seek bar listener, and reads the shown page
 * with page. The second test reaches the private vodPlayerImp by reflection to feed a chat
 * message. It then opens a second VodActivity with no recording number and checks that its error
 * dialog hands that activity to the exit callback from GSLiveSDK.init.
 */
package com.gensee.glivesdk.glive.vod;

import static com.gensee.glivesdk.testsupport.Views.find;
import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.glivesdk.GSLiveSDK;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.VodPlayerImp;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;
import com.gensee.view.GSDocViewGx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

/** Play a recording: play bar, the recording's document, full screen, chat replay. */
@RunWith(RobolectricTestRunner.class)
public class VodRoomTest {

    @Test
    public void playPauseSeekSpeedAndTheDocumentFollowingThePosition() {
        // The Application is kept because the speed popup is found later through its shadow.
        Application app = Room.init();
        Intent intent = Room.join(Room.param("87654321", "学员甲"), LiveMode.VOD);
        assertEquals(VodActivity.class.getName(), intent.getComponent().getClassName());
        VodActivity activity = Room.<VodActivity>open(intent).get();
        TextView have = activity.findViewById(R.id.player_have_time_tv);
        ImageView pause = activity.findViewById(R.id.pause_play_iv);
        SeekBar seek = activity.findViewById(R.id.player_seekbar_sk);
        ImageView speed = activity.findViewById(R.id.speed_rate_iv);
        // The recording lasts ten minutes and opens one second in.
        assertEquals("10:00", text(activity, R.id.player_all_time_tv));
        assertEquals("00:01", have.getText().toString());
        assertFalse(pause.isSelected());
        GSDocViewGx doc = activity.findViewById(R.id.docView);
        assertTrue(doc.isShown());
        assertEquals(1, page(doc)); // five pages, one for each two minutes

        // Room.idle is the only clock here. While paused, an idle leaves the time at 00:01; after
        // resume, the same idle moves it to 00:02.
        pause.performClick();
        Room.idle();
        assertTrue(pause.isSelected());
        assertEquals("00:01", have.getText().toString());
        pause.performClick();
        Room.idle();
        assertFalse(pause.isSelected());
        assertEquals("00:02", have.getText().toString());

        // Calling the listener's start and stop tracking around setProgress reproduces a drag. The
        // time text follows the bar at once, and after tracking stops an idle moves playback on
        // from the new position.
        SeekBar.OnSeekBarChangeListener bar = shadowOf(seek).getOnSeekBarChangeListener();
        bar.onStartTrackingTouch(seek);
        // Progress is in milliseconds: 5 * 60 * 1000 = 300000, which shows as 05:00 on the
        // ten-minute bar.
        seek.setProgress(5 * 60 * 1000);
        assertEquals("05:00", have.getText().toString());
        bar.onStopTrackingTouch(seek);
        Room.idle();
        assertEquals("05:01", have.getText().toString());
        // 05:01 falls in the third two-minute slice, 4:00 to 6:00, so the page is 3.
        assertEquals(3, page(doc));

        speed.performClick();
        PopupWindow speedPop = shadowOf(app).getLatestPopupWindow();
        assertTrue(speedPop.isShowing());
        speedPop.getContentView().findViewById(R.id.speed_rate20_ly).performClick();
        Room.idle();
        assertFalse(speedPop.isShowing());
        assertEquals(R.drawable.play_bar_speed_rate_20, shadowOf(speed.getBackground()).getCreatedFromResId());
        // At double speed one idle moves the time by two seconds, from 05:01 to 05:03.
        assertEquals("05:03", have.getText().toString());
        // Thirty more seconds at double speed add one minute, from 05:03 to 06:03, which crosses
        // 6:00 into page 4.
        Room.idle(Duration.ofSeconds(30));
        assertEquals(4, page(doc));

        // a tap on the document shows its bar, whose button fills the screen with it
        long t = SystemClock.uptimeMillis();
        doc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        doc.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        Room.idle(Duration.ofMillis(400));
        View docBar = activity.findViewById(R.id.gl_vod_doc_rl).findViewById(R.id.rightBar);
        assertTrue(docBar.isShown());
        docBar.findViewById(R.id.imgSwitchScreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertFalse(activity.findViewById(R.id.gl_vod_video_rl).isShown());
        assertTrue(doc.isShown());
    }

    /**
     * Turns the shown page into a 1-based number from its index in the shown document's page list.
     * A page missing from that list would give 0.
     */
    private static int page(GSDocViewGx doc) {
        return doc.getShownDoc().getPages().indexOf(doc.getShownPage()) + 1;
    }

    @Test
    public void fullScreenChatReplayAndUnplayableRecording() {
        // A one-slot array lets the lambda record the exited context, because a lambda cannot
        // assign a local variable.
        final Context[] exited = new Context[1];
        GSLiveSDK.init(Room.init(), context -> exited[0] = context);
        VodActivity activity = Room.<VodActivity>open(Room.join(Room.param("87654321", "学员甲"), LiveMode.VOD)).get();
        View full = activity.findViewById(R.id.full_screen_play_iv);
        full.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(full.isSelected());
        assertFalse(activity.findViewById(R.id.gl_vod_title_rl).isShown());
        assertFalse(activity.findViewById(R.id.gl_vod_content_rl).isShown());
        assertTrue(activity.findViewById(R.id.videoView).isShown());
        // In full screen, back only leaves full screen: it restores portrait and the title and
        // content panes, and the activity must not finish.
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(full.isSelected());
        assertTrue(activity.findViewById(R.id.gl_vod_title_rl).isShown());
        assertTrue(activity.findViewById(R.id.gl_vod_content_rl).isShown());
        assertFalse(activity.isFinishing());

        ChatMsg msg = new ChatMsg("大家好", "", 0, "1");
        msg.setSender("老师");
        // A timestamp of 65000 ms shows as 00:01:05 in the chat row.
        msg.setTimeStamp(65000);
        // vodPlayerImp is read by reflection, so this test depends on that field name.
        VodPlayerImp player = ReflectionHelpers.getField(activity, "vodPlayerImp");
        player.onChat(Collections.singletonList(msg));
        // The chat tab is opened after the message is fed, and the idle lets the list lay out its
        // single row.
        activity.findViewById(R.id.lyTab2).performClick();
        Room.idle();
        ListView chat = activity.findViewById(R.id.gl_vod_chat_lv);
        assertTrue(chat.isShown());
        assertEquals(1, chat.getChildCount());
        // find searches within one row, so the sender, the content and the time must all appear in
        // that same row.
        assertNotNull(find(chat.getChildAt(0), "老师"));
        assertNotNull(find(chat.getChildAt(0), "大家好"));
        assertNotNull(find(chat.getChildAt(0), "00:01:05"));

        // With a null recording number, the player's init fails and the failure dialog appears
        // instead of playback.
        InitParam noRecording = Room.param(null, "学员甲");
        VodActivity failed = Room.<VodActivity>open(Room.join(noRecording, LiveMode.VOD)).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(failed.getString(R.string.gl_vod_play_init_failure),
                text(dialog, R.id.message));
        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
        // The dialog's button dismisses it and hands the failed activity, not the first one, to
        // the host's exit callback.
        assertSame(failed, exited[0]);
        assertTrue(failed.isFinishing());
    }

}
