/*
 * Drives a tap-to-focus indicator over a camera preview and passes each tap on to an
 * ILocalVideoView. initialize and setLocalVideoView must both be called before onTouch, because it
 * reads the views and the video view they provide. A tap moves the indicator so it is centred on
 * the touch point inside the preview, sets the state to focusing and asks the video view to focus.
 * The result comes back through onManualFocus, which on the indicator's UI thread records success
 * or failure and redraws. About a second later cancelAutoFocus returns the state to idle and
 * recentres the indicator; mState is shared by all these steps.
 */
package com.gensee.glivesdk.util;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.view.FocusIndicatorView;
import com.gensee.utils.GenseeLog;
import com.gensee.view.ILocalVideoView;

/**
 * 手动聚焦管理
 */
public class ManulFocusManager {
    private static final String TAG = "ManulFocusManager";

    private View mFocusIndicatorLayout;
    private FocusIndicatorView mFocusIndicator;
    private View mPreviewFrame;
    private ILocalVideoView localVideoView;

    /**
     * Affects only whether the indicator layout starts visible or invisible; it is still moved and
     * redrawn either way.
     */
    private boolean isNeedShow = true;

    public ManulFocusManager(boolean isNeedShow) {
        this();
        this.isNeedShow = isNeedShow;
    }

    public ManulFocusManager() {
        super();
    }

    public void setLocalVideoView(ILocalVideoView localVideoView) {
        this.localVideoView = localVideoView;
    }

    /**
     * 处理touch手动检测
     * @param event touch事件
     * @return 始终返回false，不拦截
     */
    public boolean onTouch(MotionEvent event) {
        // If the video view reports no focus support the tap is ignored and the state is left
        // unchanged.
        if (!localVideoView.isSupportFocusAuto()){
            return false;
        }
        int x = Math.round(event.getX());
        int y = Math.round(event.getY());
        int currentFocusWidth = mFocusIndicatorLayout.getWidth();
        int currentFocusHeight = mFocusIndicatorLayout.getHeight();
        int previewWidth = mPreviewFrame.getWidth();
        int previewHeight = mPreviewFrame.getHeight();

        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mFocusIndicatorLayout.getLayoutParams();
        // Centres the box on the tap and keeps it inside the preview: with a preview 1080 wide and
        // a box 180 wide, x = 40 gives -50, clamped to 0, and x = 1060 gives 970, clamped to 900.
        int left = clamp(x - currentFocusWidth / 2, 0, previewWidth - currentFocusWidth);
        int top = clamp(y - currentFocusHeight / 2, 0, previewHeight - currentFocusHeight);
        p.setMargins(left, top, 0, 0);
        // Remove the center rule, then the added margins will be relative the
        // preview frame instead of the parent.
        int[] rules = p.getRules();
        rules[RelativeLayout.CENTER_IN_PARENT] = 0;
        mFocusIndicatorLayout.requestLayout();

        mState = STATE_FOCUSING;
        GenseeLog.d(TAG,"onTouch x = " + x + " y = " + y + " left = " + left + " top = " + top);
        updateFocusUI();

        // The raw touch point is passed along with the box and preview sizes, and the video view
        // maps them itself.
        localVideoView.focusOnTouch(x,y,currentFocusWidth, currentFocusHeight, previewWidth,  previewHeight);
        // Always false so the touch event is not consumed.
        return false;
    }

    /**
     * Checks the upper bound first and then the lower bound, so it expects min <= max.
     */
    public int clamp(int val, int min, int max) {
        if (val > max) {
            return max;
        }
        if (val < min) {
            return min;
        }
        return val;
    }

    /**
     * 设置相应的内容以及布局
     * @param focusIndicatorLayout 聚焦指示view
     * @param previewFrame 交会显示区域的父view
     * @param activity 当前activity
     */
    public void initialize(View focusIndicatorLayout, View previewFrame,Activity activity) {
        this.mFocusIndicatorLayout = focusIndicatorLayout;
        // Only visibility depends on isNeedShow; the indicator view is looked up and stored either
        // way.
        mFocusIndicatorLayout.setVisibility(isNeedShow ? View.VISIBLE : View.INVISIBLE);
        this.mFocusIndicator = focusIndicatorLayout.findViewById(R.id.focus_indicator);
        this.mPreviewFrame = previewFrame;
    }

    /**
     * 重置视频聚焦框位置
     */
    public void resetTouchFocus() {
        // Returns quietly if initialize has not supplied the views yet.
        if (null == mFocusIndicatorLayout|| null == mFocusIndicator){
            return;
        }
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mFocusIndicatorLayout.getLayoutParams();
        int[] rules = p.getRules();
        // Restores centring in the parent and clears the margins set by onTouch, so the indicator
        // goes back to the middle.
        rules[RelativeLayout.CENTER_IN_PARENT] = RelativeLayout.TRUE;
        p.setMargins(0, 0, 0, 0);
        mFocusIndicator.clear();
    }

    private static final int STATE_IDLE = 0; // Focus is not active.
    private static final int STATE_FOCUSING = 1; // Focus is in progress.
    // Focus is in progress and the camera should take a picture after focus finishes.
    private static final int STATE_FOCUSING_SNAP_ON_FINISH = 2;
    private static final int STATE_SUCCESS = 3; // Focus finishes and succeeds.
    private static final int STATE_FAIL = 4; // Focus finishes and fails.

    private int mState = STATE_IDLE;
    /**
     * 手动聚焦结果
     * @param bFocused 聚焦布尔结果
     */
    public void onManualFocus(final boolean bFocused) {
        mFocusIndicatorLayout.post(new Runnable() {
            @Override
            public void run() {
                // A result counts only while focusing, so one that arrives in any other state,
                // including a second result after success, is dropped.
                if (mState == STATE_FOCUSING) {
                    if (bFocused) {
                        mState = STATE_SUCCESS;
                    } else {
                        mState = STATE_FAIL;
                    }
                    updateFocusUI();
                    GenseeLog.d(TAG, "onManualFocus bFocused = " + bFocused);

                    if (null != mFocusIndicator) {
                        // Clears the success or fail look after 1000 ms through runnable, unless a
                        // new tap has changed the state by then.
                        mFocusIndicator.postDelayed(runnable, 1000);
                    }

                } else if (mState == STATE_IDLE) {
                    // Results arriving while idle are ignored.
                }
            }
        });
    }

    /**
     * 更改视频聚焦框样式
     */
    public void updateFocusUI() {
        int state = mState;
        FocusIndicatorView focusIndicator = mFocusIndicator;

        // Resizes the indicator on every update to a square one sixth of the shorter preview side;
        // a 1080x1920 preview gives 180 px.
        int mFocusSize = Math.min(mPreviewFrame.getWidth(), mPreviewFrame.getHeight()) / 6;
        ViewGroup.LayoutParams layout = focusIndicator.getLayoutParams();
        layout.width = mFocusSize;
        layout.height = mFocusSize;

        // Idle and focusing both show the start look; only success and fail have their own looks.
        if (state == STATE_IDLE) {
            focusIndicator.showStart();
        } else if (state == STATE_FOCUSING || state == STATE_FOCUSING_SNAP_ON_FINISH) {
            focusIndicator.showStart();
        } else {
            if (state == STATE_SUCCESS) {
                focusIndicator.showSuccess();
            } else if (state == STATE_FAIL) {
                focusIndicator.showFail();
            }
        }
    }

    /**
     * 取消聚焦
     */
    public void cancelAutoFocus() {
        mState = STATE_IDLE;
        resetTouchFocus();
    }

    /**
     * Resets only while the result is still showing, so a new tap that set the state back to
     * focusing is not cut short.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mState == STATE_SUCCESS || mState == STATE_FAIL) {
                cancelAutoFocus();
            }
        }
    };
}
