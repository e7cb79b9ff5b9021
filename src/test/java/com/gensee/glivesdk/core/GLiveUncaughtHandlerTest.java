/*
 * Tests that the SDK crash handler, installed by Room.init, skips a finalizer watchdog timeout but
 * writes other crashes to glive_crash.log before passing them to the previous handler. A later
 * init and join read that file into the log under the GenseeUtils tag and delete it.
 */
package com.gensee.glivesdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.testsupport.Room;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A crash is kept in the crash log, which the next start's join reads out. */
@RunWith(RobolectricTestRunner.class)
public class GLiveUncaughtHandlerTest {
    /**
     * Kept so the handler is restored even if the test fails.
     */
    private Thread.UncaughtExceptionHandler before;

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void aCrashIsKeptForTheNextStart() {
        before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> system = new ArrayList<>();
        // Installed before Room.init so the SDK handler forwards to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> system.add(e));
        Application app = Room.init();
        File crashLog = new File(app.getFilesDir(), "glive_crash.log");

        // A timeout on the watchdog thread is neither forwarded nor written to the file.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
                new Thread("FinalizerWatchdogDaemon"), new IllegalStateException("finalizer timed out"));
        assertTrue(system.isEmpty());
        assertFalse(crashLog.exists());

        IllegalStateException crash = new IllegalStateException("弹幕渲染崩溃");
        // Any other thread's crash is both forwarded and written.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("worker"), crash);
        assertEquals(List.of(crash), system);
        assertTrue(crashLog.exists());

        // The next start: init again, then a join reads the kept crash into the log and removes it.
        Room.initPublisher();
        Room.open(Room.join(Room.param("12345678", "主播"), LiveMode.PUBLISH_PURE_VIDEO_LANDSCAPE));
        assertFalse(crashLog.exists());
        assertTrue(ShadowLog.getLogsForTag("GenseeUtils").stream()
                .anyMatch(l -> l.msg.contains("弹幕渲染崩溃") && l.msg.contains("worker")));
    }
}
