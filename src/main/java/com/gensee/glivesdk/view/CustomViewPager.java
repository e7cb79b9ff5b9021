/*
 * A ViewPager that decides for itself when to take a gesture from its children. Once a move makes
 * the horizontal and vertical distances differ by at least the touch slop, it intercepts in every
 * direction except left, which follows bEnableScroll. It never intercepts while the listener
 * reports drag-scale at touch down, or after a second finger has gone down. Otherwise the decision
 * falls back to ViewPager.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomViewPager extends ViewPager {
    private int mTouchSlop = 5;   //mTouchSlop是系统所能识别的最小滑动距离
    private int nDownX;
    private int nDownY;
    private boolean bEnableScroll = true;

    static final int NONE = 0;      //默认
    static final int DRAG = 1;      //拖动
    static final int ZOOM = 2;      //缩放
    /**
     * Set to ZOOM by a second pointer going down, and reset to NONE on each new DOWN or on any
     * pointer going up.
     */
    int mode = NONE;

    private OnDragScaleListener onDragScaleListener;

    public void setOnDragScaleListener(OnDragScaleListener onDragScaleListener) {
        this.onDragScaleListener = onDragScaleListener;
    }

    private boolean isDragScale = false;

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // The platform slop is scaled for screen density and replaces the default of 5.
        mTouchSlop = configuration.getScaledTouchSlop(); //mTouchSlop是系统所能识别的最小滑动距离
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The action is masked so that multi-touch events carrying a pointer index still match
        // POINTER_DOWN and POINTER_UP.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Raw screen coordinates are stored, so later distances do not depend on this
                // view's position.
                nDownY = (int) ev.getRawY();
                nDownX = (int) ev.getRawX();
                // The drag-scale state is read once per gesture, at touch down, and holds until
                // the next DOWN.
                isDragScale = isDragScale();
                mode = NONE;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (isDragScale) {
                    return false;
                }

                if (mode == ZOOM) {
                    return false;
                }

                int nMoveY = (int) ev.getRawY();
                int nInstanceY = nMoveY - nDownY;
                int nInstanceX = (int) ev.getRawX() - nDownX;

                // The move is only decided once one axis clearly wins. For example, with slop 8,
                // dx -30 and dy 10 give |30 - 10| = 20, so the move counts as a left swipe and
                // returns bEnableScroll; dx 12 and dy 10 give 2, which falls through to ViewPager.
                if (Math.abs(Math.abs(nInstanceX) - Math.abs(nInstanceY)) >= mTouchSlop) {
                    //左右滑动大于上下
                    if (Math.abs(nInstanceX) > Math.abs(nInstanceY)) {
                        if (nInstanceX < 0) {
                            //<--往左滑动
                            return  bEnableScroll;
                        } else {
                            //-->往右滑动
                            return true;
                        }
                    } else {
                        //上下滑动
                        if (nInstanceY > 0) {
                            // 往下滑动
                            return true;
                        } else {
                            //往上滑动
                            return true;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
        }

        // Reached for DOWN, pointer events and moves that are still ambiguous. ViewPager's own
        // logic then decides.
        return super.onInterceptTouchEvent(ev);
    }

    public boolean isbEnableScroll() {
        return bEnableScroll;
    }

    /**
     * false stops this override from intercepting leftward swipes. Swipes in other directions are
     * still intercepted.
     */
    public void setbEnableScroll(boolean bEnableScroll) {
        this.bEnableScroll = bEnableScroll;
    }

    private boolean isDragScale() {
        // Without a listener the gesture never counts as drag-scale.
        return null != onDragScaleListener && onDragScaleListener.isDragScale();
    }

    public interface OnDragScaleListener {
        /**
         * 是否是缩放拖动状态
         * @return true/false 缩放/非缩放
         */
        boolean isDragScale();
    }
}
