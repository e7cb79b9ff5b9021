/*
 * Shows two live figures at the bottom of the room: the user count and the time since the room
 * began publishing. initData registers the holder for user-count changes, and initComp fills in
 * the current count and starts the clock through showTime(true). Each tick of the clock asks the
 * SDK for the publish time, formats it, stores it in RTLive and shows it. Only one tick runnable
 * is kept in showTimeRunnable, and showTime(false) stops it.
 */
package com.gensee.glivesdk.holder.bottom;

import android.view.View;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.taskret.OnTaskRet;
import com.gensee.user.UserManager;

import java.util.concurrent.ExecutorService;

/**
 * 直播底部信息布局（直播时长和观看人数）
 */

public class PureVideoBottomHolder extends BaseHolder implements RTLive.OnUserCountChangeListener {

    protected RTLive live;
    private ExecutorService threadPool;

    private TextView room_person_counts;

    private TextView live_started_time;

    private Runnable showTimeRunnable;

    public PureVideoBottomHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    public void onClick(View v) {
        // Tapping the mic view closes the microphone through RTLive.
        if (v.getId() == R.id.imgMic) {
            RTLive.getIns().audioCloseMic();
        }
    }

    @Override
    protected void initData(Object value) {
        RTLive.getIns().addOnUserCountChangeListener(this);
    }

    @Override
    protected void initComp(Object value) {

        room_person_counts = findViewById(R.id.tv_room_users);
        // Starts from UserManager's current count so the label is filled before the first
        // onUserCountChange arrives.
        room_person_counts.setText(UserManager.getIns().getUserCount()+"");
        live_started_time = findViewById(R.id.live_started_time);
        showTime(true);
    }



    public void showTime(boolean isShow) {
        // Cancels the earlier runnable first; without this, each call would add another loop that
        // reposts itself every second.
        if (null != showTimeRunnable) {
            removeCallbacks(showTimeRunnable);
        }
        if (!isShow) {
            return;
        }
        // The runnable is stored so that a later showTime call can remove it.
        showTimeRunnable = new Runnable() {
            @Override
            public void run() {
                RTLive.getIns().getRtSdk().roomPublishTime(new OnTaskRet() {
                    @Override
                    public void onTaskRet(boolean b, final int i, String s) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // The callback's integer is multiplied by 1000 before
                                // GenseeUtils.getTime formats it, so 90 becomes 90000.
                                String time = GenseeUtils.getTime(i * 1000);
                                RTLive.getIns().setLiveStartedTime(time);
                                live_started_time.setText(time);
                            }
                        });
                    }
                });

                // Reposts itself every 1000 ms whatever the task result was, so the loop only ends
                // when showTime removes it.
                postDelayed(this, 1000);
            }
        };

        post(showTimeRunnable);

    }

    @Override
    public void onUserCountChange(final String userCount) {
        // Goes through post instead of setting the text directly inside the listener callback.
        post(new Runnable() {
            @Override
            public void run() {
                room_person_counts.setText(userCount);
            }
        });
    }
}
