/*
 * sendPraise runs a chain of gates: a listener exists, praise is enabled for the site, the
 * teacher-or-assistant switch is on, a second has passed since the last sent praise, and a rostrum
 * user other than yourself exists. Only then does it record the time, send, and pulse the button.
 * Count callbacks from PraiseImpl are passed to the optional countHolder.
 */
package com.gensee.glivesdk.holder.medalpraise.praise;

import android.view.View;
import android.view.animation.ScaleAnimation;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.medalpraise.MedalPraiseCountHolder;
import com.gensee.routine.UserInfo;

/**
 * The praise button of the input bar (praise_send_ly): a tap praises the teacher or assistant on
 * the rostrum, at most once a second, while praise is on for the site. Counts that come back go
 * to the medal/praise badge.
 */
public class PraiseSendHolder extends BaseHolder implements PraiseImpl.OnPraiseInfoListener {
    /**
     * Minimum gap in milliseconds between two sent praises.
     */
    private static final long PRAISE_INTERVAL = 1000;
    private OnRtPraiseSendListener onRtPraiseSendListener;
    private MedalPraiseCountHolder countHolder;
    private View praiseSendView;
    /**
     * Starts at 0, so the first tap passes. It is only updated when a praise is sent, so refused
     * taps do not restart the window.
     */
    private long lastPraiseTime;

    public PraiseSendHolder(View rootView, Object value) {
        super(rootView, value);
    }

    public void setOnRtPraiseSendListener(OnRtPraiseSendListener listener) {
        this.onRtPraiseSendListener = listener;
    }

    public void setCountHolder(MedalPraiseCountHolder countHolder) {
        this.countHolder = countHolder;
    }

    @Override
    protected void initData(Object value) {
    }

    @Override
    protected void initComp(Object value) {
        praiseSendView = findViewById(R.id.praise_send_ly);
        // Without this view in the layout nothing is clickable. sendPraise is only reached through
        // this view's click, so its animation call has a view.
        if (null != praiseSendView) {
            praiseSendView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.praise_send_ly) {
            sendPraise();
        }
    }

    private void sendPraise() {
        if (null == onRtPraiseSendListener || !onRtPraiseSendListener.onRtGetPraiseSiteEnable()
                || !onRtPraiseSendListener.onRTGetTeacherOrAssistantOnRostumOnEnable()) {
            return;
        }
        long now = System.currentTimeMillis();
        // Example: a praise sent at 10000 ms blocks a tap at 10600 ms (600 < 1000), while a tap at
        // 11000 ms passes.
        if (now - lastPraiseTime < PRAISE_INTERVAL) {
            return;
        }
        // The receiver is whoever holds the rostrum id; null means nobody is found and nothing is
        // sent.
        UserInfo teacher = onRtPraiseSendListener.onRTGetUserInfoById(onRtPraiseSendListener.onRTGetRostrumId());
        UserInfo self = onRtPraiseSendListener.getSelf();
        // You cannot praise yourself. If getSelf returns null, the self check is skipped.
        if (null == teacher || (null != self && self.getId() == teacher.getId())) {
            return;
        }
        lastPraiseTime = now;
        onRtPraiseSendListener.onRtPraiseSend(teacher);
        // Scales 1 to 1.3 around the centre for 150 ms, then reverses once, so the button pulses
        // and is back to normal size after 300 ms.
        ScaleAnimation animation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        animation.setRepeatCount(1);
        animation.setRepeatMode(ScaleAnimation.REVERSE);
        praiseSendView.startAnimation(animation);
    }

    /**
     * Forwarded for whatever user id arrives; no filtering to the rostrum happens here.
     */
    @Override
    public void onPraiseInfo(long userId, String name, int count) {
        if (null != countHolder) {
            countHolder.setPraiseCount(userId, count);
        }
    }

    /**
     * Someone was praised: the badge asks again for the receiver's count.
     */
    @Override
    public void onPraiseNotify(long receiverId) {
        // Praises for anyone other than the current rostrum user are ignored.
        if (null != onRtPraiseSendListener && receiverId == onRtPraiseSendListener.onRTGetRostrumId()
                && null != countHolder) {
            countHolder.refreshCount();
        }
    }
}
