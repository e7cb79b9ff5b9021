/*
 * A LinearLayout that reports height changes to a single listener.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of the input dialogs: reports its height changes, so a smaller height means the soft
 * keyboard came up.
 */
public class ResizeLayout extends LinearLayout {

    public interface OnResizeListener {
        void OnResize(int h, int oldh);
    }

    private OnResizeListener onResizeListener;

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        this.onResizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first layout, so the initial sizing is not reported, and h != oldh
        // skips changes of width only. For example, a change from 1200 to 700 calls OnResize(700,
        // 1200).
        if (onResizeListener != null && oldh != 0 && h != oldh) {
            onResizeListener.OnResize(h, oldh);
        }
    }
}
