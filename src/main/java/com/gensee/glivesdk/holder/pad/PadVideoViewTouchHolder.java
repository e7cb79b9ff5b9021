/*
 * Places and drags a small floating video window on a pad receiver screen. initPosition computes a
 * default spot near the top right from the display size, orientation, UI mode and dimension
 * resources. setOrientation recomputes that spot and pushes it to the listener. While the listener
 * reports move mode, onTouch uses each drag to shift the spot, keeps it inside the parent layout
 * given in initComp, and reports each new position. In any other case the touch goes to the
 * superclass handling.
 */
package com.gensee.glivesdk.holder.pad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.video.VideoViewTouchHolder;

public class PadVideoViewTouchHolder extends VideoViewTouchHolder {

    /**
     * Decides through isMove whether drags reposition the window, and receives every new left/top
     * pair; with no listener, touches are never taken here.
     */
    private OnPadFullScreenSmallListener onPadFullScreenSmallListener;
    /**
     * Stays -1 until initPosition runs, and keeps its old value when the video bit of the UI mode
     * is clear.
     */
    private int portraitLeft = -1;
    private int portraitTop = -1;
    private RelativeLayout parentRootView;
    /**
     * Raw screen coordinates of the previous touch point, so each MOVE shifts the window by its
     * delta from the last event.
     */
    private int lastLeft = 0;
    private int lastTop = 0;

    public int getPortraitLeft() {
        return portraitLeft;
    }

    public int getPortraitTop() {
        return portraitTop;
    }


    public void initPosition() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        int nScreenWidth;
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

        // The window width is always 20% of the longer screen side, whatever the orientation; for
        // example, a 1920x1200 display gives 384.
        nScreenWidth = mDisplayMetrics.widthPixels >= mDisplayMetrics.heightPixels ? mDisplayMetrics.widthPixels : mDisplayMetrics.heightPixels;

        int nViewWidth = (int) (nScreenWidth * 0.2);

        Activity act = (Activity) getContext();
        // The context must be a PadReceiverActivity, or this cast throws.
        int uimode = ((PadReceiverActivity) getContext()).getUIMode();
        // bit 1 of the UI mode: video is shown
        if ((uimode & 1) == 1) {
            if (act.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                // In portrait the right edge is the shorter side: 1200 - 384 - margin on that
                // example display.
                nScreenWidth = mDisplayMetrics.widthPixels >= mDisplayMetrics.heightPixels ? mDisplayMetrics.heightPixels : mDisplayMetrics.widthPixels;
                portraitLeft = nScreenWidth - nViewWidth - getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_right_margin);
            } else {
                nScreenWidth = mDisplayMetrics.widthPixels >= mDisplayMetrics.heightPixels ? mDisplayMetrics.widthPixels : mDisplayMetrics.heightPixels;
                portraitLeft = nScreenWidth - nViewWidth - getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_right_margin);
            }
        }
        // The top is the vertical title height in every case, so the window sits just under the
        // title bar.
        portraitTop = getContext().getResources().getDimensionPixelSize(R.dimen.gl_title_height_vertical);

    }

    /**
     * The orientation argument is not read; the position is recomputed from the current requested
     * orientation and sent to the listener.
     */
    public void setOrientation(int orientation) {
        initPosition();
        if (null != onPadFullScreenSmallListener) {
            onPadFullScreenSmallListener.onFullScreenSmallMoveTo(portraitLeft, portraitTop);
        }

    }

    public PadVideoViewTouchHolder(View rootView, Object value) {
        super(rootView, value);
    }

    public void setOnPadFullScreenSmallListener(OnPadFullScreenSmallListener onPadFullScreenSmallListener) {
        this.onPadFullScreenSmallListener = onPadFullScreenSmallListener;
    }

    @Override
    protected void initComp(Object value) {
        super.initComp(value);
        // The value passed to the constructor must be a RelativeLayout; its right and bottom bound
        // the drag.
        parentRootView = (RelativeLayout) value;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (null != onPadFullScreenSmallListener) {
            boolean isMove = onPadFullScreenSmallListener.isMove();
            if (isMove) {
                // In move mode every action, including UP and CANCEL, returns true, so the
                // superclass never sees these gestures.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        lastLeft = (int) event.getRawX();
                        lastTop = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        int moveX = x - lastLeft;
                        int moveY = y - lastTop;

                        // Example: left 100 and a 30 px drag to the right gives 130. The
                        // right-edge clamp runs after the zero clamp, so it takes precedence.
                        portraitLeft += moveX;
                        if (portraitLeft < 0) {
                            portraitLeft = 0;
                        }
                        if(portraitLeft + rootView.getWidth() > parentRootView.getRight()){
                            portraitLeft = parentRootView.getRight()-rootView.getWidth();
                        }

                        // The vertical clamp follows the same order: zero first, then parent
                        // bottom minus the view height.
                        portraitTop += moveY;
                        if (portraitTop < 0) {
                            portraitTop = 0;
                        }

                        if (portraitTop + rootView.getHeight() > parentRootView.getBottom()) {
                            portraitTop = parentRootView.getBottom() - rootView.getHeight();
                        }

                        // Store the raw point only after applying the delta, so the next MOVE
                        // measures from here.
                        lastLeft = x;
                        lastTop = y;

                        onPadFullScreenSmallListener.onFullScreenSmallMoveTo(portraitLeft, portraitTop);

                        break;
                }

                return true;
            }
        }


        return super.onTouch(v, event);
    }

    /**
     * Implemented by the screen that owns the floating window; it toggles move mode and applies
     * the coordinates to the layout.
     */
    public interface OnPadFullScreenSmallListener {
        boolean isMove();

        void onFullScreenSmallMoveTo(int x, int y);
    }
}
