/*
 * A started service that runs one logcat child process. The process writes to glive_logcat.txt in
 * the app's files folder from the first start command until the service is destroyed.
 */
package com.gensee.glivesdk.glive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.gensee.utils.GenseeLog;

import java.io.File;
import java.io.IOException;

/**
 * Keeps the device log of this run (logcat) in a file while it runs; GenseeUtils.selfSendLog
 * sends that file.
 */
public class LogCatService extends Service {

    private Process logcat;

    public static File getLogFile(Context context) {
        return new File(context.getFilesDir(), "glive_logcat.txt");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands reuse the running process. If starting failed, logcat stays null
        // and the next command tries again.
        if (logcat == null) {
            try {
                logcat = new ProcessBuilder("logcat", "-v", "time", "-f", getLogFile(this).getAbsolutePath())
                        .redirectErrorStream(true).start();
            } catch (IOException e) {
                GenseeLog.e("LogCatService", "logcat not started: " + e);
            }
        }
        // If the system kills the service, it is not recreated on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (logcat != null) {
            logcat.destroy();
            logcat = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
