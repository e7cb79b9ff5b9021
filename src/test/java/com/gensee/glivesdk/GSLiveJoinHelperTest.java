/*
 * Robolectric tests of join error reporting. One test checks GLiveApplication.getErrStr for two
 * known codes and an unknown one, then checks that GSLiveJoinHelper.join reports a missing domain
 * through the listener it is given. The other opens a publishing screen with an empty room number
 * and follows its error dialog through to the host's exit callback.
 */
package com.gensee.glivesdk;

import static com.gensee.glivesdk.testsupport.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.gensee.entity.InitParam;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.entity.JoinParams;
import com.gensee.glivesdk.glive.live.PureVideoLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Join errors become readable text, reach the JoinErrorListener and the screen's error dialog. */
@RunWith(RobolectricTestRunner.class)
public class GSLiveJoinHelperTest {

    @Test
    public void errorCodesReadAsText() {
        Room.init();
        assertEquals("参数错误", GLiveApplication.getErrStr(-107));
        assertEquals("域名错误，请检查站点地址", GLiveApplication.getErrStr(-1));
        // An unmapped code falls back to a prefixed message that ends with the raw number, here
        // 15.
        assertEquals("加入失败:15", GLiveApplication.getErrStr(15));

        List<String> errors = new ArrayList<>();
        JoinParams noSite = new JoinParams();
        noSite.setNumber("12345678");
        // The params carry a room number but no site domain; errors::add collects each reported
        // message.
        new GSLiveJoinHelper().join(Room.init(), noSite, errors::add);
        // The list is checked only after queued work has run, so the error is expected from posted
        // work.
        Room.idle();
        assertEquals(List.of("域名错误，请检查站点地址"), errors);
    }

    @Test
    public void aRoomWithoutNumberShowsTheErrorAndLeavesToTheHost() {
        Application app = Room.initPublisher();
        List<Context> exits = new ArrayList<>();
        // The second argument collects the Context passed to the host's exit callback.
        GSLiveSDK.init(app, exits::add);
        InitParam noNumber = Room.param("", "主播");
        PureVideoLiveActivity screen = Room.<PureVideoLiveActivity>open(
                Room.join(noNumber, LiveMode.PUBLISH_PURE_VIDEO_LANDSCAPE)).get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("参数错误", text(dialog, R.id.message));
        TextView known = dialog.findViewById(R.id.positiveButton);
        assertEquals("我知道了", known.getText().toString());
        // Confirming the dialog must hand the screen itself to the exit callback and finish it.
        known.performClick();
        Room.idle();
        assertEquals(List.of(screen), exits);
        assertTrue(screen.isFinishing());
    }
}
