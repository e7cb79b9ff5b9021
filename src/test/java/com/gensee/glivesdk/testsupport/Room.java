package com.gensee.glivesdk.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.glivesdk.GSLiveSDK;
import com.gensee.glivesdk.config.GSLiveConfig;
import com.gensee.glivesdk.config.LiveMode;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** Plays the host app's part in the tests: init, join, and the screen the SDK asks to start. */
public final class Room {
    private Room() {
    }

    /** GSLiveSDK.init on a Wi-Fi connected device, as a host app's Application would do. */
    public static Application init() {
        Application app = RuntimeEnvironment.getApplication();
        GSLiveSDK.init(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return app;
    }

    public static InitParam param(String number, String nickName) {
        InitParam param = new InitParam();
        param.setDomain("live.example.com");
        param.setNumber(number);
        param.setNickName(nickName);
        param.setJoinPwd("123456");
        param.setServiceType(ServiceType.TRAINING);
        return param;
    }

    /** GSLiveSDK.join from a host activity; returns the Intent of the screen the SDK started. */
    public static Intent join(InitParam param, GSLiveConfig config) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GSLiveSDK.join(host, param, config);
        idle();
        return shadowOf(host).getNextStartedActivity();
    }

    public static Intent join(InitParam param, LiveMode mode) {
        return join(param, new GSLiveConfig().setLiveMode(mode));
    }

    /** Opens the started screen and lets the engine stand-in's callbacks run. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, including callbacks posted up to a second ahead. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
