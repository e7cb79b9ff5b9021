/*
 * Shows a roll-call panel with a countdown and a button to answer it. RTLive delivers each roll
 * call to onRollcall, which puts the panel back in its "going" state and starts a one-second
 * timer. Every tick decrements nTotalTime and redraws the time, pulsing the digits in the last ten
 * seconds. When the count reaches zero the timer is cancelled and the finished panel replaces the
 * going one. Answering sends the acknowledgement to RTLive, cancels the timer and hides the panel.
 */
package com.gensee.glivesdk.holder.rollcall;

import android.graphics.Paint;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;

import java.util.Timer;
import java.util.TimerTask;

public class RollcallHolder extends BaseHolder implements RTLive.OnRollcallListener {
    private TextView tvRollcallTitle;
    private ImageView ivRollcallClose;
    private RelativeLayout rlRollcallGoing;
    private TextView tvRollcallGoingTime;
    private Button btnRollcallGoingtime;
    private Timer rollcallTimer;
    private TimerTask rollcallTask;
    private int nTotalTime;
    private RelativeLayout rlRollcallFinish;

    private static final float SCALE = 1.2f;

    public RollcallHolder(View view, Object objTarget) {
        super(view, objTarget);
        // The holder registers with the RTLive singleton at construction, so roll calls reach it
        // as soon as it exists.
        RTLive.getIns().setOnRollcallListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rollcall_close_iv) {
            close();
        } else if (id == R.id.rollcall_poging_roll_btn) {
            roll();
        }
    }

    private void roll() {
        // The acknowledgement goes out first. The countdown is then stopped so no later tick
        // switches the hidden panel to its finished state.
        RTLive.getIns().roomRollcallAck();
        if (null != rollcallTimer) {
            rollcallTimer.cancel();
            rollcallTimer = null;
        }
        close();
    }

    private void close() {
        // Hiding alone leaves any running timer ticking. Only answering, reaching zero or a new
        // roll call cancels it.
        if (rootView.getVisibility() != View.GONE) {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(Object objTarget) {

    }

    @Override
    protected void initComp(Object objTarget) {
        tvRollcallTitle = findViewById(R.id.rollcall_title_tv);
        ivRollcallClose = findViewById(R.id.rollcall_close_iv);
        ivRollcallClose.setOnClickListener(this);
        rlRollcallGoing = findViewById(R.id.rollcall_going_rl);
        tvRollcallGoingTime = findViewById(R.id.rollcall_goint_time_tv);
        btnRollcallGoingtime = findViewById(R.id.rollcall_poging_roll_btn);
        btnRollcallGoingtime.setOnClickListener(this);
        rlRollcallFinish = findViewById(R.id.rollcall_finish_ly);
    }

    private void rollCallTimeOut() {
        // From ten seconds down, each redraw pulses the digits: a 1.0 to 1.2 scale over 100 ms and
        // a 1.2 to 1.0 scale over 900 ms, both about the centre. Together they span the one-second
        // tick, and the text is drawn fake-bold while the set runs.
        if (nTotalTime <= 10) {
            final AnimationSet as = new AnimationSet(true);
            Animation.AnimationListener as_listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Paint tp = tvRollcallGoingTime.getPaint();
                    tp.setFakeBoldText(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Paint tp = tvRollcallGoingTime.getPaint();
                    tp.setFakeBoldText(false);
                }
            };
            as.setAnimationListener(as_listener);

            ScaleAnimation animScaleMax = new ScaleAnimation(1.0f, SCALE, 1.0f, SCALE, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animScaleMax.setInterpolator(new AccelerateInterpolator());
            animScaleMax.setDuration(100);

            ScaleAnimation animScaleMin = new ScaleAnimation(SCALE, 1.0f, SCALE, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animScaleMin.setInterpolator(new DecelerateInterpolator());
            as.addAnimation(animScaleMax);
            as.addAnimation(animScaleMin);
            animScaleMin.setDuration(900);
            tvRollcallGoingTime.startAnimation(as);
        }

        tvRollcallGoingTime.setText(getTimerStr());
        // Reaching zero or below ends the roll call. The last pulse is cleared before the going
        // panel is hidden.
        if (nTotalTime <= 0) {
            tvRollcallGoingTime.clearAnimation();
            rollCallClose();
        }

    }

    private void rollCallClose() {
        if (null != rollcallTimer) {
            rollcallTimer.cancel();
            rollcallTimer = null;
        }

        tvRollcallTitle.setText(getString(R.string.gl_rollcall_finish));
        rlRollcallFinish.setVisibility(View.VISIBLE);
        rlRollcallGoing.setVisibility(View.GONE);
    }

    private void rollCall(int timeout) {
        // Any earlier countdown is cancelled, so a repeated roll call restarts from the new
        // timeout instead of running two timers on one counter.
        if (null != rollcallTimer) {
            rollcallTimer.cancel();
            rollcallTimer = null;
        }

        tvRollcallTitle.setText(getString(R.string.gl_rollcall_going));
        rootView.setVisibility(View.VISIBLE);
        rlRollcallFinish.setVisibility(View.GONE);
        rlRollcallGoing.setVisibility(View.VISIBLE);
        nTotalTime = timeout;
        tvRollcallGoingTime.clearAnimation();
        // This is called once right away so the full time shows before the first tick one second
        // later.
        rollCallTimeOut();

        rollcallTimer = new Timer();
        rollcallTask = new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        nTotalTime--;
                        rollCallTimeOut();
                    }
                });
            }
        };
        rollcallTimer.schedule(rollcallTask, 1000, 1000);
    }

    private String getTimerStr() {
        String sValue = "";
        // The time is shown as minutes and seconds, each padded to two digits; for example, 75
        // gives m=1, s=15 and "01 : 15". Minutes above 99 simply make the text wider.
        int m = nTotalTime / 60;
        int s = nTotalTime % 60;
        if (m < 10) {
            sValue += "0";
        }
        sValue += m;
        sValue += " : ";
        if (s < 10) {
            sValue += "0";
        }
        sValue += s;
        return sValue;
    }

    @Override
    public void onRollcall(int timeout) {
        // rollCall changes views and the timer, so it is posted to the view rather than run on the
        // listener's calling thread.
        post(new Runnable() {
            @Override
            public void run() {
                rollCall(timeout);
            }
        });
    }
}
