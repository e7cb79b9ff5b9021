/*
 * Posts a delayed check on the main thread when a screen pauses, and drops it when a screen
 * resumes or is destroyed. As a result, only a pause that is not followed by a resume within 500
 * ms shows the background toast. At most one check is pending, held in pendingCheck, and each
 * onPause replaces the previous one.
 */
package com.gensee.glivesdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.glivesdk.glivesdk.R;

/**
 * Anti-hijack guard: when a screen of the app pauses and, shortly after, no screen of the app is
 * in the foreground any more (another app covered it), the user is told the app now runs in the
 * background.
 */
public class GSGuardUtils {

    private static final long CHECK_DELAY = 500;
    private static GSGuardUtils instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingCheck;

    public static synchronized GSGuardUtils getinstance() {
        if (instance == null) {
            instance = new GSGuardUtils();
        }
        return instance;
    }

    public void onPause(Activity activity) {
        // The application context is captured so the delayed check does not hold on to the paused
        // activity.
        final Context app = activity.getApplicationContext();
        cancel();
        pendingCheck = () -> {
            pendingCheck = null;
            // Locking the device also pauses the screen; the keyguard test keeps that case silent.
            if (GenseeUtils.isBackground(app) && !GenseeUtils.isScreenLocked(app)) {
                GenseeToast.showToast(app, app.getString(R.string.gl_guard_background_tip, GenseeUtils.getAppName(app)));
            }
        };
        handler.postDelayed(pendingCheck, CHECK_DELAY);
    }

    public void onResume() {
        cancel();
    }

    public void onDestroy() {
        cancel();
    }

    private void cancel() {
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
            pendingCheck = null;
        }
    }
}
