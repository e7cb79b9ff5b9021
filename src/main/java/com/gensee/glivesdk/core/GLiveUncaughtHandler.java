package com.gensee.glivesdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.utils.GenseeLog;

/**
 * Swallows crashes of the FinalizerWatchdogDaemon thread; every other one is kept in the crash log
 * (read on the next join) and handed to the handler that was installed before it.
 */
public class GLiveUncaughtHandler implements Thread.UncaughtExceptionHandler {

    private final String TAG = getClass().getSimpleName();
    private final Context context;

    public GLiveUncaughtHandler(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (!handleException(t, e)) {
            GenseeUtils.keepCrashLog(context, t, e);
            // mDefaultHandler may be null if no default handler existed at construction time.
            mDefaultHandler.uncaughtException(t, e);
        }
    }

    // 获得系统类型的异常处理器，用来最后处理未捕获的异常
    private final Thread.UncaughtExceptionHandler mDefaultHandler = Thread
            .getDefaultUncaughtExceptionHandler();

    /**
     * Must be called after construction; mDefaultHandler is captured when the object is created,
     * so calling init twice on one instance still keeps the original handler.
     */
    public void init() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Returns true when the exception is consumed here and the app keeps running.
     */
    private boolean handleException(Thread t, Throwable e) {

        // 微小的异常，不导致app闪退
        if (TextUtils.equals(t.getName(), "FinalizerWatchdogDaemon")) {
            GenseeLog.e(TAG, "handleException ignore this Exception!!! cause thread=" + "FinalizerWatchdogDaemon" + ",e=" + e);
            return true;
        }

        return false;
    }
}
