/*
 * Drives the buttons of one pane's floating small window and passes their clicks to an
 * OnSmallHolderListener. The open button shows only when bOpenVisible, set by
 * setImgOpenVisibility, allows it. It is hidden again by a single dismiss runnable posted on the
 * holder; the show, delay and continue calls cancel and repost that runnable, so at most one 3 s
 * timer is pending. The cover and its right-side buttons are switched by
 * setRlScreenRightVisibility and toggled by taps that SmallVideoViewTouchHolder reports through
 * onSmallViewClick.
 */
package com.gensee.glivesdk.holder.small;

import android.view.View;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;

/**
 * Buttons of the phone's small floating window inside a video or document pane: the "open small
 * window" button, which comes and goes with the pane's other float buttons (3 s auto-hide), and,
 * while the pane is the small window, the cover view with its close and switch buttons.
 */
public class SmallHolder extends BaseHolder implements SmallVideoViewTouchHolder.OnSmallViewEventListener {

    private View rlOpenSmall;
    private View rlScreenFull;
    private View rlScreenRight;
    /**
     * Whether the open button may show at all; the float-button calls only show it when true.
     */
    private boolean bOpenVisible;
    private OnSmallHolderListener onSmallHolderListener;
    /**
     * One shared instance, so removeCallbacks can cancel the timer posted earlier.
     */
    private final Runnable dismissRunnable = this::dismisssOpenSmallFloatBtns;

    public SmallHolder(View rootView, Object value) {
        super(rootView, value);
    }

    public void setOnSmallHolderListener(OnSmallHolderListener onSmallHolderListener) {
        this.onSmallHolderListener = onSmallHolderListener;
    }

    @Override
    protected void initComp(Object value) {
        rlOpenSmall = findViewById(R.id.rlopenSmall);
        rlOpenSmall.setOnClickListener(this);
        rlScreenFull = findViewById(R.id.rlScreenFull);
        rlScreenRight = findViewById(R.id.rlScreenRight);
        findViewById(R.id.imgCloseSmall).setOnClickListener(this);
        findViewById(R.id.imgSwitchSmall).setOnClickListener(this);
        // Both start hidden until the owner sets the pane's mode.
        rlOpenSmall.setVisibility(View.GONE);
        rlScreenFull.setVisibility(View.GONE);
    }

    @Override
    protected void initData(Object value) {
    }

    @Override
    public void onClick(View v) {
        // With no listener every click is ignored, including the open button hiding itself.
        if (null == onSmallHolderListener) {
            return;
        }
        int id = v.getId();
        if (id == R.id.rlopenSmall) {
            // Hides the button and cancels its timer before the listener switches the pane.
            dismissOpenSmallOwnBtn();
            onSmallHolderListener.onOpenSmall();
        } else if (id == R.id.imgCloseSmall) {
            onSmallHolderListener.onCloseSamll();
        } else if (id == R.id.imgSwitchSmall) {
            onSmallHolderListener.onSwitchSmall();
        }
    }

    /**
     * The view that covers the pane while it is the small window; it takes the drag.
     */
    public View getScreenFullView() {
        return rlScreenFull;
    }

    public void setImgOpenVisibility(boolean bVisible) {
        bOpenVisible = bVisible;
        rlOpenSmall.setVisibility(bVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the small-window cover with its close and switch buttons.
     */
    public void setRlScreenRightVisibility(boolean bVisible) {
        rlScreenFull.setVisibility(bVisible ? View.VISIBLE : View.GONE);
        rlScreenRight.setVisibility(bVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * A tap on the small window shows or hides its close and switch buttons.
     */
    @Override
    public void onSmallViewClick() {
        rlScreenRight.setVisibility(rlScreenRight.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Toggles the open button like the other float buttons: a visible one hides, a hidden one
     * shows for 3 s.
     */
    public void showOpenSmallFloatBtns() {
        if (!bOpenVisible) {
            return;
        }
        removeCallbacks(dismissRunnable);
        // E.g. with bOpenVisible true and the button gone, a call shows it and hides it 3 s later;
        // a second call within that time hides it at once.
        if (rlOpenSmall.getVisibility() == View.VISIBLE) {
            dismisssOpenSmallFloatBtns();
        } else {
            rlOpenSmall.setVisibility(View.VISIBLE);
            postDelayed(dismissRunnable, 3 * 1000);
        }
    }

    public void dismisssOpenSmallFloatBtns() {
        rlOpenSmall.setVisibility(View.GONE);
    }

    /**
     * Restarts the 3 s countdown from now; the button's current visibility is left as it is.
     */
    public void delayOpenSmallDismissFloatBtns() {
        removeCallbacks(dismissRunnable);
        postDelayed(dismissRunnable, 3 * 1000);
    }

    /**
     * Keeps the button up with no countdown until one of the other calls starts or stops it.
     */
    public void continueOpenSmallShowBtn() {
        removeCallbacks(dismissRunnable);
        if (bOpenVisible) {
            rlOpenSmall.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike dismisssOpenSmallFloatBtns, this also cancels a pending timer, so nothing fires
     * later.
     */
    public void dismissOpenSmallOwnBtn() {
        removeCallbacks(dismissRunnable);
        rlOpenSmall.setVisibility(View.GONE);
    }

    public interface OnSmallHolderListener {
        void onOpenSmall();

        void onCloseSamll();

        void onSwitchSmall();
    }
}
