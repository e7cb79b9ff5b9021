/*
 * Runs a count bar that shows the elapsed live time, the current user count and a network signal
 * icon, and uses the rightBar from VDBarHolder to animate its own show and hide. initComp fills in
 * the starting user count from UserManager, registers this holder with RTLive for user-count and
 * network-report callbacks, and points rightBar at the count layout. While the bar is shown,
 * timeRunnable asks the SDK for the room publish time once per second and writes the formatted
 * value to the label and to RTLive. showCountRel and release start and stop that polling, and each
 * callback posts its view update instead of touching views directly.
 */
package com.gensee.glivesdk.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.vdbar.VDBarHolder;
import com.gensee.glivesdk.util.AnimationUtils;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.taskret.OnTaskRet;
import com.gensee.user.UserManager;

public class CountBarHolder extends VDBarHolder implements RTLive.OnUserCountChangeListener, RTLive.OnNetworkReportListener {
    private RelativeLayout relCount;
    private ImageView ivCountSingal;
    private TextView tvCountLivTime;
    private TextView tvCountUsers;

    public CountBarHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initData(Object value) {
    }

    @Override
    protected void initComp(Object value) {
        super.initComp(value);
        relCount = findViewById(R.id.count_rl);
        tvCountLivTime = findViewById(R.id.count_live_time_tv);
        ivCountSingal = findViewById(R.id.count_single_iv);
        tvCountUsers = findViewById(R.id.count_users_tv);
        // Joining the count with an empty string means setText receives a String.
        tvCountUsers.setText(UserManager.getIns().getUserCount() + "");

        RTLive.getIns().addOnUserCountChangeListener(this);
        RTLive.getIns().addNetworkReportListener(this);
        // showFloat and dismisssFloatBtns act on rightBar, so pointing it at the count layout
        // makes those methods show and hide this bar.
        rightBar = relCount;
    }

    /**
     * 显示时间
     *
     * @param bShow
     */
    protected void showTime(boolean bShow) {
        // Removing any pending copies first keeps a single polling chain, so calling
        // showTime(true) twice does not double the tick rate.
        if (null != timeRunnable) {
            removeCallbacks(timeRunnable);

            if (bShow) {
                post(timeRunnable);
            }
        }
    }

    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // The returned id is multiplied by 1000 before formatting, so it is treated as
            // seconds; for example, id 75 becomes 75000 ms for GenseeUtils.getTime.
            RTLive.getIns().getRtSdk().roomPublishTime(new OnTaskRet() {
                @Override
                public void onTaskRet(boolean ret, final int id, String desc) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            String time = GenseeUtils.getTime(id * 1000);
                            RTLive.getIns().setLiveStartedTime(time);
                            tvCountLivTime.setText(time);
                        }
                    });
                }
            });
            // The next tick is scheduled whatever the query returns, so polling repeats every
            // second until showTime(false) removes the runnable.
            CountBarHolder.this.postDelayed(this, 1000);
        }
    };

    @Override
    public void onUserCountChange(final String userCount) {
        post(new Runnable() {
            @Override
            public void run() {
                tvCountUsers.setText(userCount + "");
            }
        });
    }

    public void showCountRel(boolean bVisible) {
        if (null != relCount) {
            relCount.setVisibility(bVisible ? View.VISIBLE : View.GONE);
        }
        showTime(bVisible);
    }

    @Override
    public void onNetworkReport(final byte level) {
        post(new Runnable() {
            @Override
            public void run() {
                System.err.println("qq onNetWork level:" + level);
                int resource;
                // Signal bands: above 66 is good, 33 through 66 is normal, and anything lower is
                // bad; for example, 50 shows the normal icon and 20 shows the bad one.
                if (level > 66) {
                    resource = R.drawable.ic_signal_good;
                } else if (level >= 33 && level <= 66) {
                    resource = R.drawable.ic_signal_normal;
                } else {
                    resource = R.drawable.ic_signal_bad;
                }
                if (null != ivCountSingal) {
                    ivCountSingal.setImageResource(resource);
                }
            }
        });
    }

    @Override
    protected void showFloat() {
        if (null != rightBar) {
            if (rightBar.getVisibility() != View.VISIBLE) {
                rightBar.setVisibility(View.VISIBLE);
                // The slide-up animation runs only when the bar already has a laid-out height;
                // otherwise the bar is just made visible.
                if (rightBar.getHeight() > 0) {
                    AnimationUtils.fromBottomToUp(rightBar);
                }
            }
            onShowFloatTitle(View.VISIBLE);
        }
    }

    @Override
    public void dismisssFloatBtns() {
        if (null != rightBar
                && rightBar.getVisibility() != View.GONE) {
            // A laid-out bar is hidden through fromUpToBottom, while a bar with zero height is set
            // to GONE directly.
            if (rightBar.getHeight() > 0) {
                AnimationUtils.fromUpToBottom(rightBar);
            } else {
                rightBar.setVisibility(View.GONE);
            }
            onShowFloatTitle(View.GONE);
        }
    }

    @Override
    protected void onShowFloatTitle(int visibility){}

    public void release() {
        // Stops the once-per-second publish-time polling by removing timeRunnable without posting
        // it again.
        showTime(false);
    }
}
