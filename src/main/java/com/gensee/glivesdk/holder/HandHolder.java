/*
 * Drives a raise-hand button. A click sends hand-down through the RTLive SDK when the hand image
 * is selected and hand-up otherwise, then notifies the OnHandHolderListener passed as the
 * constructor value. The selected state is set only by updateHand, so the image follows state
 * pushed in from outside, not the click itself. The button also stays hidden until the live
 * session has started.
 */
package com.gensee.glivesdk.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;

public class HandHolder extends BaseHolder {

    private View linHand;
    private ImageView imgHand;
    private TextView txtHandTime;

    private OnHandHolderListener onHandHolderListener;
    private boolean bBg = true;

    public void setIsBg(boolean bBg) {
        this.bBg = bBg;
    }

    @Override
    protected void initData(Object value) {
    }

    @Override
    protected void initComp(Object value) {
        // The constructor value must be an OnHandHolderListener or null; a value of any other type
        // fails the cast.
        onHandHolderListener = (OnHandHolderListener) value;
        linHand = findViewById(R.id.linHand);
        linHand.setOnClickListener(this);
        imgHand = linHand.findViewById(R.id.imgHand);
        txtHandTime = linHand.findViewById(R.id.txtHandTime);
        txtHandTime.setVisibility(View.GONE);
    }

    public HandHolder(View rootView, Object value) {
        super(rootView, value);
    }

    public void setImageHandVisible(boolean bVisible) {
        // Even when asked to show, the button stays GONE until RTLive reports that the live has
        // started.
        linHand.setVisibility(bVisible && RTLive.getIns().isLiveStart() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.linHand) {
            if (imgHand.isSelected()) {
                RTLive.getIns().getRtSdk().roomHanddown(false, null);
            } else {
                RTLive.getIns().getRtSdk().roomHandup("", null);
            }
            if (null != onHandHolderListener) {
                onHandHolderListener.onImageHandSelect();
            }
        }
    }

    public void updateHand(String timeCount, boolean isHandUp) {
        // The selected state set here is what the next click reads to choose between hand-down and
        // hand-up.
        if (isHandUp) {
            imgHand.setSelected(true);
        } else {
            imgHand.setSelected(false);
        }
    }


    public interface OnHandHolderListener {
        void onImageHandSelect();
    }
}
