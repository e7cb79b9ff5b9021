/*
 * Drives ExampleActivity under Robolectric to see which screen the SDK opens and what it shows.
 * The test fakes a connected Wi-Fi network and a bound BackgroundCountService, then starts the
 * host with the room taken from system properties. It builds the activity the host asked for by
 * hand, because Robolectric records started intents without launching them. It then steps the main
 * looper in 250 ms slices until the room joins, a dialog shows or the time limit passes. Finally
 * it reads the view tree's texts and draws the screen into PNG files.
 */
package com.gensee.glivesdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gensee.common.RTSharedPref;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BackgroundCountService;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the device: starts ExampleActivity with the room given as -D properties (domain, number,
 * nick, pwd, service, mode, hardEncode, tablet, idcs), opens the screen the SDK starts, waits (bounded) until it has
 * joined, prints what it shows and saves it as a PNG (-Dout, default target/screens).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRoom {

    @Test
    public void start() throws Exception {
        // The mode is passed on as the liveMode extra and also starts the screenshot file name.
        String mode = System.getProperty("mode", "WATCH");
        boolean tablet = Boolean.getBoolean("tablet");
        // The qualifiers must change before the activities are built, so that their resources use
        // the tablet configuration.
        if (tablet) {
            RuntimeEnvironment.setQualifiers("w1280dp-h800dp-xlarge-land-mdpi");
        }
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected Wi-Fi network the active one, which ConnectionReceiver.getNetType
        // reports as 4.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // Robolectric binds no service by itself: the device hands the SDK's service to bindService
        shadowOf((Application) app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundCountService.class),
                Robolectric.buildService(BackgroundCountService.class).create().get().onBind(null));

        // Each -D property falls back to a default. An empty number still starts the run but marks
        // the screenshot name with -nonumber.
        Intent hostIntent = new Intent(app, ExampleActivity.class)
                .putExtra("domain", System.getProperty("domain", "live.example.com"))
                .putExtra("number", System.getProperty("number", ""))
                .putExtra("nickName", System.getProperty("nick", "学员"))
                .putExtra("joinPwd", System.getProperty("pwd", ""))
                .putExtra("serviceType", System.getProperty("service", "TRAINING"))
                .putExtra("liveMode", mode)
                .putExtra("hardEncode", Boolean.getBoolean("hardEncode"));
        // setup runs create, start and resume, so ExampleActivity.onCreate calls join here.
        Activity host = Robolectric.buildActivity(ExampleActivity.class, hostIntent).setup().get();
        RTSharedPref.getIns().putString("idc.list", System.getProperty("idcs", "")); // the lines the server names
        // Runs half a second of queued main-looper work, so the SDK's request to start its screen
        // is recorded before it is read.
        idle(500);
        Intent intent = shadowOf(host).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("the SDK started no screen");
        }

        // The target activity's manifest orientation is applied as a qualifier before the activity
        // is built, so it is laid out in that orientation.
        int orientation = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).screenOrientation;
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            RuntimeEnvironment.setQualifiers("+land");
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            RuntimeEnvironment.setQualifiers("+port");
        }
        print("opening " + intent.getComponent().getShortClassName() + " for " + mode + (tablet ? " on a tablet" : ""));
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Only a BaseLiveActivity reports a join status; any other screen just gets a fixed wait.
        boolean live = screen instanceof BaseLiveActivity;
        // Allows up to 40 slices of 250 ms, 10 s in all. The counter is checked after each slice,
        // so a non-live screen stops at ms 2000, which is after 9 slices or 2250 ms of looper
        // time.
        for (int ms = 0; ms < 10000; ms += 250) {
            idle(250);
            if (shownDialog() != null || (live ? RTLive.getIns().getStatus() == RTLive.S_JOINED : ms >= 2000)) {
                break;
            }
        }
        // One more second lets work started by the join or by a dialog settle before the screen is
        // read.
        idle(1000);

        print("screen: " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finishing)" : ""));
        View decor = screen.getWindow().getDecorView();
        // The regex turns an empty result into "-", so a missing title still prints a visible
        // value.
        print("title: " + textOf(decor, "title").replaceAll("^$", "-"));
        print("status: " + textOf(decor, "status").replaceAll("^$", "-"));
        if (live) {
            String[] states = {"", "idle", "joining", "joined", "reconnecting", "exiting"};
            RTLive rt = RTLive.getIns();
            print("room: " + states[rt.getStatus()] + (rt.isHost() ? ", host" : ", viewer")
                    + ", live " + (rt.isLiveStart() ? (rt.isLivePause() ? "paused" : "started") : "not started"));
        }
        List<String> shown = new ArrayList<>();
        texts(decor, shown);
        print("shows: " + String.join(" | ", shown.subList(0, Math.min(10, shown.size()))));
        // For example, mode WATCH on a tablet with no number gives the name WATCH-tablet-nonumber.
        String name = mode + (tablet ? "-tablet" : "") + (System.getProperty("number", "").isEmpty() ? "-nonumber" : "");
        print("screenshot: " + save(decor, null, name).getAbsolutePath());
        // If a dialog is still showing, its texts are printed and a second image is saved with the
        // dialog drawn over the dimmed screen.
        Dialog dialog = shownDialog();
        if (dialog != null) {
            List<String> texts = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), texts);
            print("dialog: " + String.join(" | ", texts));
            print("screenshot with the dialog: " + save(decor, dialog, name + "-dialog").getAbsolutePath());
        }
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due within that time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Robolectric keeps every dialog shown so far. The first one still showing is returned, or
     * null when none is.
     */
    private static Dialog shownDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /** Text of the first shown TextView whose id name contains the word. */
    private static String textOf(View v, String word) {
        if (!v.isShown()) {
            return "";
        }
        // Only a TextView with a real id and some text is a candidate. For an id named, say,
        // tv_title, the search word title matches after lowercasing.
        if (v instanceof TextView && v.getId() > 0 && ((TextView) v).length() > 0) {
            try {
                if (v.getResources().getResourceEntryName(v.getId()).toLowerCase().contains(word)) {
                    return ((TextView) v).getText().toString();
                }
            } catch (RuntimeException ignored) {
                // an id without a name
            }
        }
        // Searches depth first in child order, and skips hidden subtrees entirely. The first match
        // anywhere in a subtree ends the search.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String s = textOf(((ViewGroup) v).getChildAt(i), word);
                if (!s.isEmpty()) {
                    return s;
                }
            }
        }
        return "";
    }

    /**
     * Collects, in tree order, the text of every shown non-empty TextView; hidden branches add
     * nothing.
     */
    private static void texts(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Draws the screen, and the dialog over it, into a PNG. */
    private static File save(View decor, Dialog dialog, String name) throws Exception {
        // The decor view must already be laid out, because a width or height of 0 makes
        // createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        decor.draw(canvas);
        if (dialog != null) {
            View dv = dialog.getWindow().getDecorView();
            // Dims the screen drawn so far with black at alpha 0x99 before the dialog goes on top.
            canvas.drawColor(Color.argb(0x99, 0, 0, 0));
            // Centres the dialog. For example, a 720 by 1280 decor with a 600 by 400 dialog shifts
            // the canvas by 60 and 440.
            canvas.translate((decor.getWidth() - dv.getWidth()) / 2f, (decor.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        File file = new File(System.getProperty("out", "target/screens"), name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void print(String s) {
        System.out.println("[run] " + s);
    }
}
