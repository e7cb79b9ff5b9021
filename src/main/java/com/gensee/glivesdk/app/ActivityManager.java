/*
 * Keeps a process-wide stack of activities, reached through the lazy singleton from getIns, so
 * screens can be tracked, finished in bulk and queried. push adds to the top and pop removes an
 * activity from anywhere in the stack. backTo, removeAllExceptOne and killProcess each finish and
 * remove activities, while the query methods scan the stack for room screens. release clears the
 * stack and drops the singleton, so the next getIns builds a new one.
 */
package com.gensee.glivesdk.app;

import android.app.Activity;

import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glive.live.PortraitLiveActivity;
import com.gensee.glivesdk.glive.live.PureVideoLiveActivity;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glive.vod.VodActivity;

import java.util.Stack;

public class ActivityManager {

    private Stack<Activity> activities = new Stack<Activity>();

    public Activity getTopActivity() {
        // Stack.peek throws EmptyStackException when the stack is empty, so callers need at least
        // one tracked activity.
        return activities.peek();
    }

    public void push(Activity activity) {
        activities.push(activity);
    }

    private Activity delete(Activity activity) {
        // Returns null when the activity is not tracked.
        return activities.remove(activity) ? activity : null;
    }

    public Activity pop(Activity activity) {
        if (null == activity) {
            return null;
        }
        // Removing the top is a plain pop; otherwise the activity is removed wherever it sits.
        if (!activities.isEmpty() && activity == activities.peek()) {
            return activities.pop();
        }
        return delete(activity);
    }

    public Activity backTo(Activity activity) {
        if (null == activity) {
            return null;
        }

        if (activities.isEmpty()) {
            return null;
        }

        Activity tempActivity = null;
        // Finishes everything above the target and returns the last one removed, which sat just
        // above it. Returns null when the target is already on top, and empties the whole stack if
        // the target is absent.
        while (!activities.isEmpty() && !activity.equals(activities.peek())) {
            tempActivity = activities.pop();
            if (null != tempActivity) {
                tempActivity.finish();
            }
        }
        return tempActivity;
    }

    public void removeAllExceptOne(Activity one) {
        while (!activities.isEmpty()) {
            Activity activity = activities.peek();
            // Stops with the kept activity on top, so entries below it remain; if it is not
            // tracked, every activity is finished and removed.
            if (activity == one) {
                break;
            }
            activity.finish();
            delete(activity);
        }
    }

    public boolean haveLiveActivity() {
        // Only instances of LiveAcitivity or its subclasses count.
        for (int i = 0, nSize = activities.size(); i < nSize; i++) {
            Activity activity = activities.get(i);
            if (activity instanceof LiveAcitivity) {
                return true;
            }
        }
        return false;
    }

    public boolean havePadReceiverActivity() {
        for (int i = 0, nSize = activities.size(); i < nSize; i++) {
            Activity activity = activities.get(i);
            if (activity instanceof PadReceiverActivity) {
                return true;
            }
        }
        return false;
    }


    public boolean haveEnteredRoom() {
        for (int i = 0; i < activities.size(); i++) {
            Activity activity = activities.get(i);
            if(activity instanceof VodActivity || activity instanceof BaseLiveActivity) {
                return true;
            }
        }
        return false;
    }

    public Class getBaseLiveActivity() {
        // Scans from the bottom of the stack, so the earliest-pushed live screen decides the
        // result; returns null when none is tracked.
        for (int i = 0, nSize = activities.size(); i < nSize; i++) {
            Activity activity = activities.get(i);
            if (activity instanceof LiveAcitivity) {
                return LiveAcitivity.class;
            } else if( activity instanceof PureVideoLiveActivity ) {
                return PureVideoLiveActivity.class;
            } else if( activity instanceof PortraitLiveActivity ) {
                return PortraitLiveActivity.class;
            }
        }
        return null;
    }


    public void clear() {
        activities.clear();
    }

    public static ActivityManager activityManager = null;

    public static ActivityManager getIns() {
        synchronized (ActivityManager.class) {
            if (null == activityManager) {
                activityManager = new ActivityManager();
            }
        }
        return activityManager;
    }

    public static void release() {
        activityManager.clear();
        activityManager = null;
    }

    public void killProcess() {
        if (null == activities) {
            return;
        }

        while (!activities.isEmpty()) {
            Activity activity = activities.pop();
            if (null != activity) {
                activity.finish();
            }
            delete(activity);
        }
    }
}
