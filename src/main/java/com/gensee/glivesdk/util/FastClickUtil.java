/*
 * Debounces taps across the whole process with one shared timestamp.
 */
package com.gensee.glivesdk.util;

/**
 * Tells a repeated tap within a second of the last accepted one.
 */
public class FastClickUtil {

    private static final long MIN_CLICK_INTERVAL = 1000;
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Rejected taps leave lastClickTime unchanged: taps at 0, 400 and 1000 ms return false,
        // true, false.
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
