/*
 * Starts the live SDK the way a host app would and joins one room. onCreate first registers the
 * exit hook through init, then the share and inner callbacks and the share flag. Only after that
 * does it build the join parameters from the intent extras and call join, so every callback is in
 * place before the SDK opens its screens. Every callback only prints a line tagged "[host]".
 */
package com.gensee.glivesdk.example;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.entity.PayInfo;
import com.gensee.glivesdk.GSLiveCallback;
import com.gensee.glivesdk.GSLiveSDK;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.GSShareCallback;
import com.gensee.glivesdk.InnerCallback;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.config.GSLiveConfig;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.config.PublishVideoConfig;

/**
 * The host app's part: starts the SDK, hands it the host callbacks, turns sharing on and joins the
 * room given in the intent extras (domain, number, nickName, joinPwd, serviceType, liveMode,
 * hardEncode: a publisher's video encoder, soft unless true).
 */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init comes first and receives the host's exit hook; here the hook only logs.
        GSLiveSDK.init(getApplication(), new GSLiveCallback() {
            @Override
            public void onExit(Context context) {
                print("onExit");
            }
        });
        GLiveApplication.setShareCallback(new ShareCallback());
        // This is a static flag. VodActivity overwrites it from its own intent extra, so the value
        // set here holds only until such a screen starts.
        GSRoomManager.isShowShare = true;
        GLiveApplication.setInnerCallback(new InnerCallback() {
            @Override
            public void onServiceAgreementClick(Context context) {
                print("onServiceAgreementClick");
            }

            @Override
            public void onPrivacyPolicyClick(Context context) {
                print("onPrivacyPolicyClick");
            }

            @Override
            public boolean onGotoPay(Activity context, PayInfo pay) {
                print("onGotoPay " + pay.getMoney() + "分 " + pay.getDesc());
                return false;
            }
        });

        InitParam initParam = new InitParam();
        initParam.setDomain(getIntent().getStringExtra("domain"));
        initParam.setNumber(getIntent().getStringExtra("number"));
        initParam.setNickName(getIntent().getStringExtra("nickName"));
        initParam.setJoinPwd(getIntent().getStringExtra("joinPwd"));
        // The serviceType extra must be present and spell a ServiceType constant exactly;
        // otherwise valueOf throws and the room is never joined.
        initParam.setServiceType(ServiceType.valueOf(getIntent().getStringExtra("serviceType")));
        // The mode string goes through LiveMode.toEnum. The hardEncode extra defaults to false, so
        // the publisher's video is soft encoded when the extra is missing.
        GSLiveConfig config = new GSLiveConfig().setLiveMode(LiveMode.toEnum(getIntent().getStringExtra("liveMode")))
                .setPublishVideoConfig(new PublishVideoConfig().setHardEncode(getIntent().getBooleanExtra("hardEncode", false)));
        // join runs last, after init and after all callbacks are registered.
        GSLiveSDK.join(this, initParam, config);
    }

    /**
     * The "[host]" prefix keeps these lines apart from the runner's "[run]" lines in the same
     * console output.
     */
    static void print(String s) {
        System.out.println("[host] " + s);
    }

    /**
     * Every entry of the SDK's share menu only logs which target was chosen and, for the image
     * variants, which file was handed over.
     */
    private static class ShareCallback implements GSShareCallback {
        @Override
        public void onShareWXFriendImage(Activity activity, String filePath) {
            print("onShareWXFriendImage " + filePath);
        }

        @Override
        public void onShareSinaWeiboImage(Activity activity, Handler handler, String filePath) {
            print("onShareSinaWeiboImage " + filePath);
        }

        @Override
        public void onShareWXImage(Activity activity, String filePath) {
            print("onShareWXImage " + filePath);
        }

        @Override
        public void onShareQQImage(Activity activity, String filePath) {
            print("onShareQQImage " + filePath);
        }

        @Override
        public void onShareWX(Context context) {
            print("onShareWX");
        }

        @Override
        public void onShareWXFriend(Context context) {
            print("onShareWXFriend");
        }

        @Override
        public void onShareQQ(Context context) {
            print("onShareQQ");
        }

        @Override
        public void onShareSinaWeiboByActivity(Context context, Handler handler) {
            print("onShareSinaWeiboByActivity");
        }

        @Override
        public void onShareCopy(Context context) {
            print("onShareCopy");
        }
    }
}
