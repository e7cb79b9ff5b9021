package com.gensee.glivesdk.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.glivesdk.GSLiveSDK;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.config.GSLiveConfig;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BackgroundCountService;
import com.gensee.view.LocalVideoViewEx;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

/** Plays the host app's part in the tests: init, join, and the screen the SDK asks to start. */
public final class Room {
    private Room() {
    }

    /**
     * GSLiveSDK.init on a Wi-Fi connected device, as a host app's Application would do. The SDK's
     * singletons outlive a test, so a new room starts from none.
     */
    public static Application init() {
        reset();
        Application app = RuntimeEnvironment.getApplication();
        GSLiveSDK.init(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return app;
    }

    /** A publisher's device: camera and microphone granted, and the count service the host screens bind. */
    public static Application initPublisher() {
        Application app = init();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundCountService.class),
                Robolectric.buildService(BackgroundCountService.class).get().onBind(null));
        return app;
    }

    /** Leaves the room a test joined (for an @After). */
    public static void leave() {
        RTLive.getIns().leave(false);
        idle();
    }

    private static void reset() {
        try {
            for (Class<?> c : new Class<?>[]{RTLive.class, GLiveSharePreferences.class}) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.getType() == c && Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        LocalVideoViewEx.onCamera(false);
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
