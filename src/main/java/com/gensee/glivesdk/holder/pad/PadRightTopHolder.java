/*
 * Right-top pad panel whose only work is creating a PadReceiverLiveVideoHolder on its root view
 * during initComp; its click and full-screen handlers do nothing.
 */
package com.gensee.glivesdk.holder.pad;

import android.view.View;

import com.gensee.glivesdk.holder.BaseHolder;

public class PadRightTopHolder extends BaseHolder {

    private PadReceiverLiveVideoHolder mVideoHolder;

    public PadRightTopHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initData(Object value) {

    }


    @Override
    protected void initComp(Object value) {
        mVideoHolder = new PadReceiverLiveVideoHolder(rootView, null);
    }


    @Override
    public void onClick(View v) {

    }


    public void showFullScreen() {

    }
}
