/*
 * Shows the microphone indicator on the pad layout and animates its level. The mic is closed
 * through RTLive when the indicator is tapped or closeMic() is called.
 */
package com.gensee.glivesdk.holder.pad;

import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.view.MicShockView;

public class PadMicHolder extends BaseHolder {
    private RelativeLayout relMic;

    private MicShockView mMicShockView;
    private RelativeLayout relMicView;

    public PadMicHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initData(Object value) {

    }

    @Override
    protected void initComp(Object value) {
        relMic = findViewById(R.id.pad_mic_rel);
        // Falls back to the local-video mic container when the layout has no pad_mic_rel.
        if (null == relMic) {
            relMic = findViewById(R.id.receiverLocalVideo_mic_rel);
        }
        relMicView = findViewById(R.id.pad_mic_view_rel);
        mMicShockView = findViewById(R.id.micShockView);

        // A null or true value makes both views clickable, while false leaves them display-only.
        if (null == value || (boolean) value) {
            relMicView.setOnClickListener(this);
            relMic.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pad_mic_view_rel
                || v.getId() == R.id.pad_mic_rel
                || v.getId() == R.id.receiverLocalVideo_mic_rel) {
            // A click on any of the three mic containers closes the mic.
            RTLive.getIns().audioCloseMic();
        }
    }

    public void setMicVisible(boolean bVisible) {
        if (null != relMic) {
            relMic.setVisibility(bVisible ? View.VISIBLE : View.GONE);
        }

        if (null != relMicView) {
            relMicView.setVisibility(bVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void onLevel(int level) {
        // level is passed unchanged to MicShockView as its percent.
        mMicShockView.setPercent(level);
    }

    public void onDestroy() {
        mMicShockView.release();
    }

    public void closeMic() {
        // Reuses onClick with relMic, whose id is one of the accepted ones, so the mic closes even
        // when no click listeners were attached.
        onClick(relMic);
    }
}
