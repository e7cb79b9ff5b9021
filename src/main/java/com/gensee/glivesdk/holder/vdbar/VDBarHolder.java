/*
 * Auto-hiding side bar of floating buttons. showFloatBtns toggles rightBar; when it shows the bar,
 * it schedules dismisssFloatBtns after 3 seconds through one lazily created runnable.
 * continueShowBtn shows the bar with no timer, and delayDismissFloatBtns restarts the timer.
 * Subclasses hear every show and hide through onShowFloatTitle and may override showFloat and
 * dismisssFloatBtns. initComp must run before any of these, because it sets rightBar.
 */
package com.gensee.glivesdk.holder.vdbar;

import android.view.View;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.util.AnimationUtils;

import java.util.Calendar;

public abstract class VDBarHolder extends BaseHolder {

    /**
     * Created once by initDismissRunnable and reused, so removeCallbacks always targets the same
     * instance that was posted.
     */
    private Runnable disFloatBtnRun;

    protected View rightBar;

    protected IVDClickListener listener;

    public long nLastTime = Calendar.getInstance().getTimeInMillis();
    public final int DOUBLE_CLICK_TIME_INTERVAL = 500;

    public VDBarHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initComp(Object value) {
        rightBar = findViewById(R.id.rightBar);
    }

    public void setVDListener(IVDClickListener l) {
        this.listener = l;
    }

    //=================================浮动图标显隐start ========================================================//

    /**
     * 控制浮动图标的显示
     */
    public void showFloatBtns() {
        // Any pending hide is cancelled first. A visible bar is hidden; a hidden one is shown and
        // hides itself 3000 ms later.
        initDismissRunnable();
        removeCallbacks(disFloatBtnRun);
        if (rightBar.getVisibility() == View.VISIBLE) {
            dismisssFloatBtns();
        } else {
            rightBar.setTag(0x01); // 右侧的导航栏显示
            showFloat();
            postDelayed(disFloatBtnRun, 3 * 1000);
        }
    }

    public void continueShowBtn() {
        // Unlike showFloatBtns, no hide is scheduled, so the bar stays until something dismisses
        // it.
        initDismissRunnable();
        removeCallbacks(disFloatBtnRun);
        rightBar.setTag(0x01); // 右侧的导航栏显示
        showFloat();
    }

    protected void showFloat() {
        if (rightBar.getVisibility() != View.VISIBLE) {
            rightBar.setVisibility(View.VISIBLE);
            // A width of 0 means the bar has not been laid out, so it is only made visible, with
            // no slide-in. The title is notified even when the bar was already visible.
            if (rightBar.getWidth() > 0) {
                AnimationUtils.enterRight2Left(rightBar);
            }
        }
        onShowFloatTitle(View.VISIBLE);
    }

    public void delayDismissFloatBtns() {
        initDismissRunnable();
        removeCallbacks(disFloatBtnRun);
        postDelayed(disFloatBtnRun, 3 * 1000);
    }

    public void dismisssFloatBtns() {
        if (rightBar.getVisibility() == View.GONE) {
            return;
        }
        rightBar.setTag(0x00); // 右侧的导航栏隐藏
        // The slide-out animation is left to hide the bar; at zero width the bar is set GONE
        // directly.
        if (rightBar.getWidth() > 0) {
            AnimationUtils.enterLeft2Right(rightBar);
        } else {
            rightBar.setVisibility(View.GONE);
        }
        onShowFloatTitle(View.GONE);
    }

    public void dismissOwnBtn() {
        // Hides the bar at once with no animation, keeps the tag as it is and does not call
        // onShowFloatTitle.
        removeCallbacks(disFloatBtnRun);
        rightBar.setVisibility(View.GONE);
    }

    private void initDismissRunnable() {
        if (disFloatBtnRun == null) {
            disFloatBtnRun = new Runnable() {
                @Override
                public void run() {
                    dismisssFloatBtns();
                }
            };
        }
    }
    //=================================浮动图标显隐end ========================================================//

    public IVDClickListener getListener() {
        return listener;
    }


    protected abstract void onShowFloatTitle(int visibility);
}
