package com.gensee.glivesdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.PureVideoLiveActivity;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.HostApp;
import com.gensee.glivesdk.testsupport.Room;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** J06: the host app's share and pay callbacks, set through GLiveApplication, called from the screens. */
@RunWith(RobolectricTestRunner.class)
public class HostCallbacksTest {

    @After
    public void clear() {
        HostApp.clear();
    }

    @Test
    public void theShareButtonOfALiveReachesTheShareCallback() {
        Application app = Room.initPublisher();
        HostApp.Shares shares = new HostApp.Shares();
        GLiveApplication.setShareCallback(shares);
        GSRoomManager.isShowShare = true;
        PureVideoLiveActivity screen = Room.<PureVideoLiveActivity>open(
                Room.join(Room.param("12345678", "主播"), LiveMode.PUBLISH_PURE_VIDEO_LANDSCAPE)).get();

        View share = screen.findViewById(R.id.iv_land_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        screen.findViewById(R.id.txtShareWX).performClick();
        assertEquals(List.of("wx"), shares.shared);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aTipGoesToThePayCallback() {
        Room.init();
        HostApp.Pays pays = new HostApp.Pays(true);
        GLiveApplication.setInnerCallback(pays);
        PadReceiverActivity screen = Room.<PadReceiverActivity>open(
                Room.join(Room.param("12345678", "学员"), LiveMode.WATCH)).get();
        RTLive.getIns().onSettingSet("reward.range", "2,5");

        screen.onRewardBtnOnclick();
        screen.findViewById(R.id.gs_tv_alipay_commit).performClick();
        Room.idle();
        assertEquals(1, pays.pays.size());
        assertNotNull(pays.pays.get(0));
        assertEquals(200, pays.pays.get(0).getMoney());
        assertTrue(GLiveApplication.isGLiveAPP());
    }
}
