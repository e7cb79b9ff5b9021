package com.gensee.glivesdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.gensee.entity.PayInfo;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.GSShareCallback;
import com.gensee.glivesdk.InnerCallback;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.PureVideoLiveActivity;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.testsupport.Room;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** J06: the host app's share and pay callbacks, set through GLiveApplication, called from the screens. */
@RunWith(RobolectricTestRunner.class)
public class HostCallbacksTest {

    @After
    public void clear() {
        GLiveApplication.setShareCallback(null);
        GLiveApplication.setInnerCallback(null);
        GSRoomManager.isShowShare = false;
    }

    @Test
    public void theShareButtonOfALiveReachesTheShareCallback() {
        Application app = Room.initPublisher();
        List<String> shared = new ArrayList<>();
        GLiveApplication.setShareCallback(new Share(shared));
        GSRoomManager.isShowShare = true;
        PureVideoLiveActivity screen = Room.<PureVideoLiveActivity>open(
                Room.join(Room.param("12345678", "主播"), LiveMode.PUBLISH_PURE_VIDEO_LANDSCAPE)).get();

        View share = screen.findViewById(R.id.iv_land_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        screen.findViewById(R.id.txtShareWX).performClick();
        assertEquals(List.of("wx"), shared);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void aTipGoesToThePayCallback() {
        Room.init();
        List<PayInfo> pays = new ArrayList<>();
        GLiveApplication.setInnerCallback(new InnerCallback() {
            @Override
            public void onServiceAgreementClick(Context context) {
            }

            @Override
            public void onPrivacyPolicyClick(Context context) {
            }

            @Override
            public boolean onGotoPay(Activity context, PayInfo pay) {
                pays.add(pay);
                return true;
            }
        });
        PadReceiverActivity screen = Room.<PadReceiverActivity>open(
                Room.join(Room.param("12345678", "学员"), LiveMode.WATCH)).get();
        RTLive.getIns().onSettingSet("reward.range", "2,5");

        screen.onRewardBtnOnclick();
        screen.findViewById(R.id.gs_tv_alipay_commit).performClick();
        Room.idle();
        assertEquals(1, pays.size());
        assertNotNull(pays.get(0));
        assertEquals(200, pays.get(0).getMoney());
        assertTrue(GLiveApplication.isGLiveAPP());
    }

    private static class Share implements GSShareCallback {
        private final List<String> shared;

        Share(List<String> shared) {
            this.shared = shared;
        }

        public void onShareWXFriendImage(Activity activity, String filePath) { shared.add("wxFriendImage"); }
        public void onShareSinaWeiboImage(Activity activity, Handler handler, String filePath) { shared.add("weiboImage"); }
        public void onShareWXImage(Activity activity, String filePath) { shared.add("wxImage"); }
        public void onShareQQImage(Activity activity, String filePath) { shared.add("qqImage"); }
        public void onShareWX(Context context) { shared.add("wx"); }
        public void onShareWXFriend(Context context) { shared.add("wxFriend"); }
        public void onShareQQ(Context context) { shared.add("qq"); }
        public void onShareSinaWeiboByActivity(Context context, Handler handler) { shared.add("weibo"); }
        public void onShareCopy(Context context) { shared.add("copy"); }
    }
}
