/*
 * Keeps the notice-line behaviour unchanged and replaces only the two style hooks: the background
 * set during initComp and the text color passed to each scroll.
 */
package com.gensee.glivesdk.holder.topmessage;

import android.view.View;

/**
 * The notice line of the phone screen, laid over the video/document area: white text on a
 * translucent dark strip so it reads on any picture.
 */
public class VideoDocTopMsgTipHolder extends TopMsgTipHolder {

    public VideoDocTopMsgTipHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initStyle(View tipLayout) {
        tipLayout.setBackgroundColor(0x99000000);
    }

    @Override
    protected int getTextColor() {
        return 0xffffffff;
    }
}
