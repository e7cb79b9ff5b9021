/*
 * Drives the SDK the way a host app would under Robolectric. init clears the SDK's static
 * singletons and sets a connected Wi-Fi network. join calls GSLiveSDK.join from a bare activity
 * and captures the Intent of the screen it starts, and open builds that screen and runs the main
 * looper. watch and publish chain these for a viewer and a host. shareDoc, presenterVideo and user
 * feed engine events into RTLive, while idle and await move the main looper on.
 */
package com.gensee.glivesdk.testsupport;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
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
import com.gensee.doc.DocEventImpl;
import com.gensee.entity.InitParam;
import com.gensee.glivesdk.GSLiveSDK;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.config.GSLiveConfig;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.config.PublishVideoConfig;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BackgroundCountService;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.routine.UserInfo;
import com.gensee.view.LocalVideoViewEx;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.Supplier;

/** Plays the host app's part in the tests: init, join, and the screen the SDK asks to start. */
public final class Room {
    private Room() {
    }

    /**
     * GSLiveSDK.init on a Wi-Fi connected device, as a host app's Application would do. The SDK's
     * singletons outlive a test, so a new room starts from none.
     */
    public static Application init() {
        // reset runs before GSLiveSDK.init, so init builds fresh singletons instead of reusing the
        // ones the last test left behind.
        reset();
        Application app = RuntimeEnvironment.getApplication();
        GSLiveSDK.init(app);
        // Wi-Fi with subtype 0, connected; a test may call network again to change it mid-test.
        network(ConnectivityManager.TYPE_WIFI, 0, true);
        return app;
    }

    /** The device's active network from now on (type and subtype as ConnectivityManager and TelephonyManager name them). */
    public static void network(int type, int subType, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the detailed and the coarse state follow connected, so a disconnected network
        // reports DISCONNECTED in both.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected
                        ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, subType, connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** A publisher's device: camera and microphone granted, and the count service the host screens bind. */
    public static Application initPublisher() {
        Application app = init();
        // Granted on the shadow application, so permission checks pass without any prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // A bindService to BackgroundCountService receives this built service's binder, so screens
        // that bind it connect under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundCountService.class),
                Robolectric.buildService(BackgroundCountService.class).get().onBind(null));
        return app;
    }

    /** A viewer (学员甲) joins room 12345678 to watch; returns the screen the SDK started. */
    public static <T extends Activity> T watch() {
        init();
        // init runs here, so every call starts a fresh room. T is an unchecked cast to whatever
        // activity the SDK started.
        return Room.<T>open(join(param("12345678", "学员甲"), LiveMode.WATCH)).get();
    }

    /** The host (主播甲) of room 12345678 joins in that mode on a publisher's device; returns the started screen. */
    public static <T extends Activity> T publish(LiveMode mode) {
        return publish(mode, new PublishVideoConfig());
    }

    /** As publish(mode), with the video (encoder, quality) the host app chose. */
    public static <T extends Activity> T publish(LiveMode mode, PublishVideoConfig videoConfig) {
        // initPublisher runs first, so the host screen finds camera and microphone granted.
        initPublisher();
        return Room.<T>open(join(param("12345678", "主播甲"), new GSLiveConfig().setLiveMode(mode)
                .setPublishVideoConfig(videoConfig))).get();
    }

    /** Leaves the room a test joined (for an @After). */
    public static void leave() {
        // Leaving without the flag, then idling, lets the callbacks posted by leaving run within
        // this test.
        RTLive.getIns().leave(false);
        idle();
    }

    private static void reset() {
        try {
            // Only static fields whose type is the class itself are set to null, such as a
            // singleton's instance; other static state is kept.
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
        RxDisposableManager.getIns().clearDisposable(); // as the last screen's onDestroy would
    }

    public static InitParam param(String number, String nickName) {
        InitParam param = new InitParam();
        // Every room joins with the same domain, password and training service type; only the
        // number and nickname vary.
        param.setDomain("live.example.com");
        param.setNumber(number);
        param.setNickName(nickName);
        param.setJoinPwd("123456");
        param.setServiceType(ServiceType.TRAINING);
        return param;
    }

    /** GSLiveSDK.join from a host activity; returns the Intent of the screen the SDK started. */
    public static Intent join(InitParam param, GSLiveConfig config) {
        // setup() brings the host activity up to resumed, so join runs from a live activity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GSLiveSDK.join(host, param, config);
        idle();
        // Null when the SDK started no screen; open then fails on the null intent.
        return shadowOf(host).getNextStartedActivity();
    }

    public static Intent join(InitParam param, LiveMode mode) {
        return join(param, new GSLiveConfig().setLiveMode(mode));
    }

    /** Opens the started screen and lets the engine stand-in's callbacks run. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> open(Intent intent) {
        try {
            // The component's class name picks the activity type, so T must match the screen the
            // SDK chose or the caller's assignment fails with a ClassCastException.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup takes the screen through create, start, post-create, resume and visible; the
            // idle after it runs what the screen posted while starting.
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The presenter (1000) shares a document (7, 课件.pptx) of that many pages and shows its first page. */
    public static PduDoc shareDoc(int pages) {
        PduDoc doc = new PduDoc();
        doc.setDocId(7);
        doc.setDocName("课件.pptx");
        doc.setDocType(10);
        doc.setOwnerId(1000L);
        // One PduPage per page number from 1 to pages.
        for (int i = 1; i <= pages; i++) {
            doc.getPages().add(new PduPage(7, i, 1));
        }
        DocEventImpl room = RTLive.getIns().getRtSdk().getDocModule();
        // The document is announced before its first page. With pages at 0, get(0) throws
        // IndexOutOfBoundsException.
        room.docReceived(doc);
        room.pageReceived(doc.getPages().get(0));
        idle();
        return doc;
    }

    /** The presenter (1000, 老师) joins with a camera that becomes the active video, and a frame arrives. */
    public static void presenterVideo() {
        UserInfo presenter = new UserInfo();
        presenter.setId(1000L);
        presenter.setName("老师");
        RTLive live = RTLive.getIns();
        // Reported in order: video join, activation, then a single 320x240 frame for user 1000.
        live.onVideoJoin(presenter);
        live.onVideoActived(presenter, true);
        live.onVideoDataRender(1000L, 320, 240, 0, 1f, new byte[] {0, 0, 0, 1, 0x67, 0});
        idle();
    }

    /** Someone in the room, as the engine reports them. */
    public static UserInfo user(long id, String name, int role) {
        UserInfo u = new UserInfo();
        u.setId(id);
        u.setName(name);
        u.setRole(role);
        return u;
    }

    /** Runs the main looper until a worker thread's result has arrived (not null, not false; at most 20 s). */
    public static <T> T await(Supplier<T> result) {
        // The deadline is 20 s from now. Each pass idles the main looper so results posted back to
        // it can land, then sleeps 10 ms.
        long end = System.currentTimeMillis() + 20_000;
        T value;
        // Only null and Boolean.FALSE count as not yet arrived; any other value, even 0 or an
        // empty string, ends the wait at once.
        while (((value = result.get()) == null || Boolean.FALSE.equals(value)) && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // On timeout the last value is still null or false, so one of these assertions fails the
        // test.
        assertNotNull(value);
        assertNotEquals(Boolean.FALSE, value);
        return value;
    }

    /** Runs the main looper, including callbacks posted up to a second ahead. */
    public static void idle() {
        idle(Duration.ofSeconds(1));
    }

    /** Runs the main looper, including callbacks posted up to that long ahead. */
    public static void idle(Duration ahead) {
        // idleFor moves the main looper's clock ahead by that duration and runs every task due
        // within it, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(ahead);
    }
}
