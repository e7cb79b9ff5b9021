/*
 * Test doubles for the host app's callbacks. Shares records every share the SDK asks for, and Pays
 * records each pay order and returns a fixed answer. A test reads their public lists after driving
 * the SDK. clear, run in @After, removes whatever share and inner callbacks GLiveApplication holds
 * and resets GSRoomManager.isShowShare, so the next test starts without them.
 */
package com.gensee.glivesdk.testsupport;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.gensee.entity.PayInfo;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.GSShareCallback;
import com.gensee.glivesdk.InnerCallback;
import com.gensee.glivesdk.app.GLiveApplication;

import java.util.ArrayList;
import java.util.List;

/** The host app's share and pay callbacks, as a test plays them: they keep what reached them. */
public final class HostApp {
    private HostApp() {
    }

    /** Takes the callbacks and the share flag back (for an @After). */
    public static void clear() {
        GLiveApplication.setShareCallback(null);
        GLiveApplication.setInnerCallback(null);
        // isShowShare is a static flag, so it would otherwise carry over into later tests.
        GSRoomManager.isShowShare = false;
    }

    /** Keeps each share's name ("wx", "wxImage", ...) and each shared image's path. */
    public static final class Shares implements GSShareCallback {
        /**
         * One entry per share call, in call order. Image shares also add to paths, so paths lines
         * up with the image entries only. For example, onShareWX and then onShareQQImage with path
         * p give shared [wx, qqImage] and paths [p].
         */
        public final List<String> shared = new ArrayList<>();
        public final List<String> paths = new ArrayList<>();

        /**
         * Image shares record their name and file path; the activity and handler are ignored.
         */
        private void image(String name, String filePath) {
            shared.add(name);
            paths.add(filePath);
        }

        public void onShareWXFriendImage(Activity activity, String filePath) { image("wxFriendImage", filePath); }
        public void onShareSinaWeiboImage(Activity activity, Handler handler, String filePath) { image("weiboImage", filePath); }
        public void onShareWXImage(Activity activity, String filePath) { image("wxImage", filePath); }
        public void onShareQQImage(Activity activity, String filePath) { image("qqImage", filePath); }
        /**
         * Link and copy shares record only the name; the context and handler are ignored.
         */
        public void onShareWX(Context context) { shared.add("wx"); }
        public void onShareWXFriend(Context context) { shared.add("wxFriend"); }
        public void onShareQQ(Context context) { shared.add("qq"); }
        public void onShareSinaWeiboByActivity(Context context, Handler handler) { shared.add("weibo"); }
        public void onShareCopy(Context context) { shared.add("copy"); }
    }

    /** The host app's pay step: keeps each order and answers onGotoPay as given. */
    public static final class Pays implements InnerCallback {
        public final List<PayInfo> pays = new ArrayList<>();
        /**
         * Fixed when the object is built; every onGotoPay returns it, so a test picks whether the
         * pay step goes ahead.
         */
        private final boolean answer;

        public Pays(boolean answer) {
            this.answer = answer;
        }

        /**
         * Taps on the agreement and privacy links are accepted and do nothing.
         */
        @Override
        public void onServiceAgreementClick(Context context) {
        }

        @Override
        public void onPrivacyPolicyClick(Context context) {
        }

        @Override
        public boolean onGotoPay(Activity activity, PayInfo payInfo) {
            pays.add(payInfo);
            return answer;
        }
    }
}
