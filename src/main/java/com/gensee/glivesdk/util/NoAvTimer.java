/*
 * One-shot 10-second countdown that notifies a listener, with flags showing whether a countdown is
 * armed and whether it has ended. startNoAvTimer arms it only when none is armed, so repeated
 * calls do not restart it, and releaseNoAvTimer cancels and disarms it. When the timeout fires,
 * bNoAvTimerStop becomes true but bNeedNoAvTimer stays true, so releaseNoAvTimer must run before a
 * new countdown can start. The listener runs on the Timer's own background thread.
 */
package com.gensee.glivesdk.util;

import com.gensee.utils.GenseeLog;

import java.util.Timer;
import java.util.TimerTask;

public class NoAvTimer {
    private static final String TAG = "NoAvTimer";
    private Timer timer = null;
    private boolean bNeedNoAvTimer = false;//是否需要无音视频定时
    private boolean bNoAvTimerStop = false;
    private OnNoAvTimerListener onNoAvTimerListener;

    public void setOnNoAvTimerListener(OnNoAvTimerListener onNoAvTimerListener) {
        this.onNoAvTimerListener = onNoAvTimerListener;
    }

    public boolean isbNeedNoAvTimer() {
        return bNeedNoAvTimer;
    }

    public boolean isbNoAvTimerStop() {
        return bNoAvTimerStop;
    }

    /**
     * 开始无音视频定时
     */
    public void startNoAvTimer() {
        GenseeLog.d(TAG, "startNoAvTimer bNeedNoAvTimer = " + bNeedNoAvTimer);
        if (!bNeedNoAvTimer) {
            GenseeLog.d(TAG, "startNoAvTimer bNeedNoAvTimer1 = " + bNeedNoAvTimer);
            releaseNoAvTimer();
            bNoAvTimerStop = false;
            timer = new Timer("NoAvTimer");
            // 10 000 ms from the moment this call schedules the task.
            final long currentAvTime = 1000 * 10;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    GenseeLog.d(TAG, "startNoAvTimer timeout");
                    // Set before the listener is called, so a listener reading isbNoAvTimerStop
                    // already sees true.
                    bNoAvTimerStop = true;
                    if (null != onNoAvTimerListener) {
                        onNoAvTimerListener.onNoAvTimerTimeout();
                    }
                }
            }, currentAvTime);
            bNeedNoAvTimer = true;
        }
    }

    /**
     * 释放在无音视频时,定时取消音视频的倒计时
     */
    public void releaseNoAvTimer() {
        GenseeLog.d(TAG, "releaseNoAvTimer bNeedNoAvTimer = " + bNeedNoAvTimer);
        if (bNeedNoAvTimer) {
            GenseeLog.d(TAG, "releaseNoAvTimer bNeedNoAvTimer1 = " + bNeedNoAvTimer);

            if (null != timer) {
                timer.cancel();
                timer = null;
            }
            // A release also marks the countdown as stopped, so isbNoAvTimerStop reads true both
            // after a timeout and after a cancel.
            bNoAvTimerStop = true;
            bNeedNoAvTimer = false;
        }
    }

    public interface OnNoAvTimerListener {
        void onNoAvTimerTimeout();
    }
}
