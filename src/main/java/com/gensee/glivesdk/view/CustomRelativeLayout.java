/*
 * A RelativeLayout that calls every registered listener after each size change. Listeners keep
 * insertion order without duplicates and stay registered until clearScreenSizeChangeListener, so
 * an owner registers once and clears them when its screen goes away.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen root that tells its listeners when its size changes (rotation, full screen, keyboard).
 */
public class CustomRelativeLayout extends RelativeLayout {

    public interface OnScreenSizeChangeListener {
        void onScreenSizeChange();
    }

    private final List<OnScreenSizeChangeListener> listeners = new ArrayList<>();

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addScreenSizeChangeListener(OnScreenSizeChangeListener listener) {
        // contains compares with equals, so a listener added twice is still called only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearScreenSizeChangeListener() {
        listeners.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Iterates over a copy, so a listener may add listeners or clear the list during its
        // callback without a ConcurrentModificationException.
        for (OnScreenSizeChangeListener l : new ArrayList<>(listeners)) {
            l.onScreenSizeChange();
        }
    }
}
