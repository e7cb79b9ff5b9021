/*
 * A confirmation layer that is inflated into rootView and stays hidden until sendMedalToUser fills
 * in the receiver's name and shows it. Any click on it hides it again and clears the pending
 * receiver. Only the OK button, with a receiver and a listener present, passes the user on to
 * onRtMedalSend.
 */
package com.gensee.glivesdk.holder.medalpraise.medal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.routine.UserInfo;

/**
 * Host side: asks to confirm a medal for an attendee picked in the user list, then sends it.
 */
public class MedalSendHolder extends BaseHolder {
    private OnRtMedalSendListener onRtMedalSendListener;
    private TextView tvTip;
    /**
     * Pending receiver, set by sendMedalToUser and cleared on every click, so one confirmation
     * sends at most once.
     */
    private UserInfo toUser;

    public MedalSendHolder(View rootView, Object value) {
        super(rootView, value);
    }

    public void setOnRtMedalSendListener(OnRtMedalSendListener listener) {
        this.onRtMedalSendListener = listener;
    }

    public OnRtMedalSendListener getOnRtMedalSendListener() {
        return onRtMedalSendListener;
    }

    @Override
    protected void initData(Object value) {
    }

    @Override
    protected void initComp(Object value) {
        // Attached to rootView, so the findViewById calls below can find the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.gl_medal_send, (ViewGroup) rootView, true);
        tvTip = findViewById(R.id.medal_send_tip_tv);
        findViewById(R.id.medal_send_ok_tv).setOnClickListener(this);
        findViewById(R.id.medal_send_cancel_tv).setOnClickListener(this);
        // A tap on the background outside the buttons counts as a cancel.
        rootView.setOnClickListener(this);
        rootView.setVisibility(View.GONE);
    }

    public void sendMedalToUser(UserInfo userInfo) {
        // A null user leaves the layer hidden. tvTip exists only after initComp, so this must not
        // be called before it.
        if (null == userInfo) {
            return;
        }
        toUser = userInfo;
        tvTip.setText(String.format(getString(R.string.gl_medal_send_tip),
                GenseeUtils.filterNickName(userInfo.getName())));
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.medal_send_ok_tv && null != toUser && null != onRtMedalSendListener) {
            onRtMedalSendListener.onRtMedalSend(toUser);
        }
        // Cleared for every clicked view, including cancel and background, so a later OK cannot
        // resend to an old receiver.
        toUser = null;
        rootView.setVisibility(View.GONE);
    }
}
