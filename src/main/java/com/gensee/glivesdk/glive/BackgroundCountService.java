/*
 * Runs a polling thread, started in onCreate, that ticks about once a second and tracks two
 * counters: seconds since startTime, and seconds spent in the background or behind a locked screen
 * while asEvent.isSelfAsPlaying() is false. When these counters cross thresholds, the thread calls
 * the OnBackgroundLoginListener and OnMaxStayTimeListener that bound clients set after reaching
 * the instance through MyBinder. timePassed is reset to zero after each backgroundLogin check,
 * while backGroundTime grows only during an unbroken background stretch. onDestroy ends the loop
 * by clearing isRunning, and setConnectActivity moves the service into the foreground with a
 * notification.
 */
package com.gensee.glivesdk.glive;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.gensee.as.AsEventImpl;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.room.RTRoom;
import com.gensee.utils.GenseeLog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 统计后台服务
 */

public class BackgroundCountService extends Service {
    private static final String TAG = "BackgroundCountService";
    /**
     * 后台最长停留时间（秒），10m * 60
     */
    public static final int DEFAULT_BACKGROUD_STAY_TIME = 10 * 60;

    /**
     * 后台停留达到5m执行登出
     */
    private static final long TIME_OUT_SECOND = 5 * 60;

    /**
     * Loop condition for the polling thread. It starts true, so the loop runs as soon as onCreate
     * launches it, and is set false by onDestroy or setIsRunning.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(true);

    /**
     * Whole seconds since startTime, rewritten on every tick. It is public so bound clients can
     * read it, and it goes back to 0 whenever the backgroundLogin check resets startTime.
     */
    public AtomicInteger timePassed = new AtomicInteger(0);

    /**
     * Wall-clock milliseconds that timePassed is counted from. A value of 0 means unset: the next
     * tick stamps it with the current time, so timePassed reads 0 on that tick.
     */
    private AtomicLong startTime = new AtomicLong(0);

    private OnMaxStayTimeListener onMaxStayTimeListener;
    private OnBackgroundLoginListener onBackgroundLoginListener;

    private final int POLL_TIME = 1;

    /**
     * Seconds in the current continuous background stretch. It is 0 while in the foreground or
     * while isSelfAsPlaying is true.
     */
    private long backGroundTime = 0;

    public void setIsRunning(boolean isRunning) {
        this.isRunning.set(isRunning);
    }

    public void setOnMaxStayTimeListener(OnMaxStayTimeListener onMaxStayTimeListener) {
        this.onMaxStayTimeListener = onMaxStayTimeListener;

    }

    public OnMaxStayTimeListener getOnMaxStayTimeListener() {
        return onMaxStayTimeListener;
    }

    public void setOnBackgroundLoginListener(OnBackgroundLoginListener onBackgroundLoginListener) {
        this.onBackgroundLoginListener = onBackgroundLoginListener;
    }

    @Override
    public void onCreate() {
        GenseeLog.i(TAG, "onCreate");
        System.err.println("backGroundService onCreate");
        super.onCreate();
        // This thread is the only writer of backGroundTime and of the local timestamps. It runs
        // until isRunning is false or it is interrupted.
        new Thread() {
            @Override
            public void run() {
                try {
                    long currentTime = 0;
                    long startBackGroundTime = 0;
                    // Holds backGroundTime from the previous tick, so the logout fires when the
                    // value crosses TIME_OUT_SECOND rather than on every tick after it.
                    long lastBackGroundTime = 0;

                    while (isRunning.get()) {
                        Thread.sleep(POLL_TIME * 1000);

                        currentTime = System.currentTimeMillis();
                        AsEventImpl asEvent = (AsEventImpl) RTRoom.getIns().getAsEvent();
                        if (startTime.get() == 0) {
                            startTime.set(currentTime);
                        }
                        // Integer division truncates, so 61.9 seconds elapsed gives 61.
                        timePassed.set((int) ((currentTime - startTime.get()) / 1000));
                        if (isBackgroudRunning()) {
                            // Background time accumulates only while isSelfAsPlaying is false.
                            // When it is true, both the counter and its start stamp are cleared,
                            // so a later stretch starts again from zero.
                            if (!asEvent.isSelfAsPlaying()) {
                                if (startBackGroundTime == 0) {
                                    startBackGroundTime = currentTime;
                                }
                                backGroundTime = (currentTime - startBackGroundTime) / 1000;
                            } else {
                                backGroundTime = 0;
                                startBackGroundTime = 0;
                            }

                            // Zero also matches here, so this logs on every tick while the counter
                            // stays at 0. A multiple of 30 can be skipped when a tick runs long.
                            if (backGroundTime % 30 == 0) {
                                GenseeLog.i(TAG, "BackgroundRunning backGroundTime:" + backGroundTime + "s,timePassed:" + timePassed.get() + "s");
                            }
                        } else {
                            backGroundTime = 0;
                            startBackGroundTime = 0;
                        }

                        if (timePassed.get() % 30 == 0) {
                            GenseeLog.i(TAG, "-> backGroundTime:" + backGroundTime + "s,timePassed:" + timePassed.get() + "s");
                        }
                        //判断app退到后台退出直播间的
                        // Once, on the first pass at or past 300 seconds: a late wake-up may skip 300 itself.
                        if (backGroundTime >= TIME_OUT_SECOND && lastBackGroundTime < TIME_OUT_SECOND) {
                            GenseeLog.i(TAG, "service at TIME_OUT_SECOND(" + TIME_OUT_SECOND + "s) loginOut..");
                            /*当前时间为300秒后，置为300秒*/
                            timePassed.set((int) TIME_OUT_SECOND);
                            if (null != onBackgroundLoginListener) {
                                onBackgroundLoginListener.loginOut();
                            }
                        }
                        // Recorded after the timeout check so that the next tick compares against
                        // this tick's value.
                        lastBackGroundTime = backGroundTime;

                        // With TIME_OUT_SECOND at 300, this fires once timePassed reaches 240
                        // while background time is under 300. It then resets the count, so in the
                        // foreground it repeats roughly every 240 seconds. On the tick where the
                        // logout fires, backGroundTime is already at least 300, so this block is
                        // skipped.
                        if (timePassed.get() >= TIME_OUT_SECOND - 60 && backGroundTime < TIME_OUT_SECOND) {
                            GenseeLog.i(TAG, "service at time(" + timePassed.get() + "s) backgroudLogin..");
                            // Inside this block timePassed reaches 300 only if it jumped past 240
                            // in a single step, for example after a long stall between ticks.
                            if (timePassed.get() >= TIME_OUT_SECOND && null != onBackgroundLoginListener) {
                                onBackgroundLoginListener.setIsLogined(false);
                            }
                            if (null != onBackgroundLoginListener) {
                                if (backGroundTime > TIME_OUT_SECOND) {
                                    GenseeLog.i(TAG, "backGroundLogin backGroundTime > TIME_OUT_SECOND... return");
                                    return;
                                }
                                onBackgroundLoginListener.backgroundLogin();
                            }

                            // Clearing startTime makes the next tick restamp it, so counting
                            // restarts from 0.
                            timePassed.set(0);
                            startTime.set(0);
                        }
                        // Unlike the logout, this fires on every tick once background time reaches
                        // 600 seconds, until the app returns to the foreground or isSelfAsPlaying
                        // turns true.
                        if (backGroundTime >= DEFAULT_BACKGROUD_STAY_TIME) {
                            if (null != onMaxStayTimeListener) {
                                GenseeLog.i(TAG, "service at DEFAULT_BACKGROUD_STAY_TIME(" + DEFAULT_BACKGROUD_STAY_TIME + "s) ..onMaxBackgroudStayTime..");
                                onMaxStayTimeListener.onMaxBackgroudStayTime();
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


            }
        }.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new MyBinder, but every one of them returns this same service instance.
        return new MyBinder();
    }


    public class MyBinder extends Binder {
        public BackgroundCountService getService() {
            return BackgroundCountService.this;
        }
    }

    /**
     * The app counts as backgrounded when either GenseeUtils check is true, so a locked screen
     * counts even while an activity is in front.
     */
    private boolean isBackgroudRunning() {
        return GenseeUtils.isBackground(this) || GenseeUtils.isScreenLocked(this);
    }

    @Override
    public void onDestroy() {
        GenseeLog.i(TAG, "onDestroy");
        System.err.println("backGroundService onDestroy");
        // The polling thread sees this only after its current one-second sleep ends, so one more
        // tick may still call listeners after onDestroy.
        isRunning.set(false);
        super.onDestroy();
    }

    /**
     * Called on the polling thread, not the main thread, on every tick once background time is at
     * least 600 seconds.
     */
    public interface OnMaxStayTimeListener {
        void onMaxBackgroudStayTime();
    }

    /**
     * Called on the polling thread: loginOut once each time background time crosses 300 seconds,
     * and backgroundLogin roughly every 240 counted seconds.
     */
    public interface OnBackgroundLoginListener {
        void backgroundLogin();

        void loginOut();

        void setIsLogined(boolean isLogined);
    }

    /**
     * A null activity does nothing. Otherwise the service enters the foreground with a
     * notification whose tap starts an activity of mActivity's class.
     */
    public void setConnectActivity(Activity mActivity) {
        if (null == mActivity) {
            return;
        }
        Intent notificationIntent = new Intent(this, mActivity.getClass());
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // A foreground notification needs a small icon, and from Android 8 a channel.
        Notification.Builder builder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(TAG, getString(R.string.gl_app_name), NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId(TAG);
        }
        Notification notification = builder
                .setSmallIcon(R.drawable.gl_app_icon)
                .setContentTitle("My title1")
                .setContentText("My content1")
                .setContentIntent(pendingIntent)
                .build();

        // 10086 is the notification id; a later startForeground call with the same id replaces
        // this notification.
        startForeground(10086, notification);
    }


}
