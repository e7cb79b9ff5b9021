/*
 * Moves one small floating window by touch and keeps its position in portraitLeft and portraitTop,
 * where -1 marks a position not yet computed. The owner sets the position or calls initPosition,
 * and sets margins through setBottomAndLeftMargin. It also supplies a move listener that both
 * enables dragging via isMove and receives every new position. The holder only computes
 * coordinates and hands them to that listener. Positions survive recreation through onSaveInstence
 * and layoutRestore.
 */
package com.gensee.glivesdk.holder.small;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.video.VideoViewTouchHolder;
import com.gensee.glivesdk.util.GenseeUtils;

/**
 * Touch handler of the phone's small floating window (video or document). While the listener
 * reports move mode it drags the window inside the parent (the value), keeping the margins set by
 * setBottomAndLeftMargin, and reports each new top-left position; a tap without a drag goes to the
 * small-view event listener. Otherwise touches get the brightness/volume gestures of the base.
 */
public class SmallVideoViewTouchHolder extends VideoViewTouchHolder {

    private OnSmallFullScreenSmallListener onSmallFullScreenSmallListener;
    private OnSmallViewEventListener onSmallViewEventListener;
    /**
     * -1 means no position computed yet.
     */
    private int portraitLeft = -1;
    private int portraitTop = -1;
    private int nBottomMargin = 0;
    private int nLeftMargin = 0;
    private View parentRootView;
    /**
     * Raw coordinates of the last applied touch point, the origin of the next delta.
     */
    private int lastLeft;
    private int lastTop;
    /**
     * Set once the finger passes the touch slop; from then on the gesture is a drag, not a tap.
     */
    private boolean bMoved;

    public SmallVideoViewTouchHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initComp(Object value) {
        super.initComp(value);
        // The value must be the parent View; its right and bottom edges bound the drag.
        parentRootView = (View) value;
    }

    public void setOnSmallFullScreenSmallListener(OnSmallFullScreenSmallListener onSmallFullScreenSmallListener) {
        this.onSmallFullScreenSmallListener = onSmallFullScreenSmallListener;
    }

    public void setOnSmallViewEventListener(OnSmallViewEventListener onSmallViewEventListener) {
        this.onSmallViewEventListener = onSmallViewEventListener;
    }

    public int getPortraitLeft() {
        return portraitLeft;
    }

    public int getPortraitTop() {
        return portraitTop;
    }

    public void setPortraitLeftAndTop(int portraitLeft, int portraitTop) {
        this.portraitLeft = portraitLeft;
        this.portraitTop = portraitTop;
    }

    /**
     * Default place of the small window: the top right corner below the title bar, e.g. on a 1920
     * px wide screen a 576 px window (3/10 of the width) sits at 1920 - 576 - right margin.
     */
    public void initPosition() {
        // The context must be an Activity for the window manager cast below.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int nViewWidth = GenseeUtils.getWidth3to10Rate(getContext());
        portraitLeft = dm.widthPixels - nViewWidth - getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_right_margin);
        portraitTop = getContext().getResources().getDimensionPixelSize(R.dimen.gl_title_height_vertical);
    }

    /**
     * The position is recomputed for the new screen and reported; the orientation itself is not
     * read.
     */
    public void setOrientation(int orientation) {
        initPosition();
        if (null != onSmallFullScreenSmallListener) {
            onSmallFullScreenSmallListener.onFullScreenSmallMoveTo(portraitLeft, portraitTop);
        }
    }

    public void setBottomAndLeftMargin(int bottomMargin, int leftMargin) {
        nBottomMargin = bottomMargin;
        nLeftMargin = leftMargin;
        // Only a position already computed is pushed right to the margin; -1 stays unset, and the
        // top is not checked here.
        if (portraitLeft >= 0 && portraitLeft < nLeftMargin) {
            portraitLeft = nLeftMargin;
        }
    }

    /**
     * Keeps the window inside the parent after its size changed.
     */
    public void onScreenSizeChange() {
        int nViewWidth = GenseeUtils.getWidth3to10Rate(getContext());
        // The window is taken as 16:9, e.g. 576 wide gives 324 high.
        clampInParent(nViewWidth, nViewWidth * 9 / 16);
    }

    /** Keeps a window of this size inside the parent and its margins. */
    private void clampInParent(int width, int height) {
        // min first, then max: with a parent right edge of 1080, a 324 wide window at left 900
        // ends at 756. If the parent is narrower than the window plus margin, the left margin wins
        // over the right edge. Top is held between 0 and the parent bottom less the height and
        // bottom margin.
        portraitLeft = Math.max(Math.min(portraitLeft, parentRootView.getRight() - width), nLeftMargin);
        portraitTop = Math.max(Math.min(portraitTop, parentRootView.getBottom() - height - nBottomMargin), 0);
    }

    /**
     * Keys carry the window's view id, since the video and document windows save into one Bundle.
     */
    public void onSaveInstence(Bundle outState) {
        outState.putInt("small.left." + rootView.getId(), portraitLeft);
        outState.putInt("small.top." + rootView.getId(), portraitTop);
    }

    public void layoutRestore(Bundle savedInstanceState) {
        if (null != savedInstanceState && savedInstanceState.containsKey("small.left." + rootView.getId())) {
            // Top is read without its own check because both keys are always written together.
            portraitLeft = savedInstanceState.getInt("small.left." + rootView.getId());
            portraitTop = savedInstanceState.getInt("small.top." + rootView.getId());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (null == onSmallFullScreenSmallListener || !onSmallFullScreenSmallListener.isMove()) {
            // Outside move mode, or with no listener, the base gestures handle the event.
            return super.onTouch(v, event);
        }
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, because the window moves under the finger.
                lastLeft = x;
                lastTop = y;
                bMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = x - lastLeft;
                int moveY = y - lastTop;
                // Below the slop, lastLeft and lastTop stay at the down point, so the distance
                // accumulates; e.g. with a slop of 16, a 10 px move followed by a 7 px move starts
                // the drag. Once bMoved is set, every move applies.
                if (!bMoved && Math.abs(moveX) + Math.abs(moveY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    break;
                }
                bMoved = true;
                // Only the delta since the last event is added, then the window is clamped inside
                // the parent and its margins.
                portraitLeft += moveX;
                portraitTop += moveY;
                // Clamped with the view's current size rather than the 3/10 width used elsewhere.
                clampInParent(rootView.getWidth(), rootView.getHeight());
                lastLeft = x;
                lastTop = y;
                onSmallFullScreenSmallListener.onFullScreenSmallMoveTo(portraitLeft, portraitTop);
                break;
            case MotionEvent.ACTION_UP:
                // A release after no drag counts as a tap.
                if (!bMoved && null != onSmallViewEventListener) {
                    onSmallViewEventListener.onSmallViewClick();
                }
                break;
            default:
                break;
        }
        // Consuming every event in move mode keeps the MOVE and UP events of the gesture coming to
        // this listener.
        return true;
    }

    public interface OnSmallFullScreenSmallListener {
        boolean isMove();

        void onFullScreenSmallMoveTo(int left, int top);
    }

    public interface OnSmallViewEventListener {
        void onSmallViewClick();
    }
}
