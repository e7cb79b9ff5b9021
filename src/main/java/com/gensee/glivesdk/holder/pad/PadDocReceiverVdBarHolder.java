/*
 * Extends the base document bar with one extra button. initComp binds the base views first, then
 * the button. onClick always lets the base handle the click before checking for this button. The
 * two setters show or hide the button from outside.
 */
package com.gensee.glivesdk.holder.pad;

import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.vdbar.DocReceiverVdBarHolder;

/**
 * Pad document bar that adds a button for opening the video, the twin of
 * PadVideoReceiverVdBarHolder's open-document button.
 */
public class PadDocReceiverVdBarHolder extends DocReceiverVdBarHolder {

    private ImageView imgOpenVideo;

    public PadDocReceiverVdBarHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initComp(Object value) {
        // Base views are bound before the extra button.
        super.initComp(value);
        imgOpenVideo = findViewById(R.id.imgOpenVideo);
        imgOpenVideo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, including the open-video button.
        super.onClick(v);
        if (v.getId() == R.id.imgOpenVideo) {
            // The button hides itself; the listener must implement OnPadReceiverDocVdBarListener.
            v.setVisibility(View.GONE);
            // With no listener the button still hides.
            if (null != onVdBarListener) {
                ((OnPadReceiverDocVdBarListener) onVdBarListener).onOpenVideoClick(v);
            }
        }
    }

    /**
     * The same as setImgOpenVideoVisible, under the name PadReceiverLiveDocHolder calls.
     */
    public void setImgOpenVideoVisibility(boolean bVisible) {
        setImgOpenVideoVisible(bVisible);
    }

    public void setImgOpenVideoVisible(boolean bVisible) {
        // GONE rather than INVISIBLE, so the hidden button takes no space in the bar.
        imgOpenVideo.setVisibility(bVisible ? View.VISIBLE : View.GONE);
    }

    public interface OnPadReceiverDocVdBarListener extends OnVdBarListener {
        void onOpenVideoClick(View v);
    }
}
