/*
 * Extends the receiver video bar with a button that hides itself when clicked and reports through
 * onOpenDocClick. It keeps the hand image hidden whenever the attendee buttons or the normal
 * buttons are shown.
 */
package com.gensee.glivesdk.holder.pad;

import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.vdbar.VideoReceiverVdBarHolder;

public class PadVideoReceiverVdBarHolder extends VideoReceiverVdBarHolder {

    private ImageView imgOpenDoc;

    public PadVideoReceiverVdBarHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    protected void initComp(Object data) {
        super.initComp(data);
        // The button's clicks reach onClick through this holder, so the click handling below
        // applies.
        imgOpenDoc = findViewById(R.id.imgOpenDoc);
        imgOpenDoc.setOnClickListener(this);
        ((PadReceiverActivity) getContext()).addDanmakuShowListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.imgOpenDoc) {
            v.setVisibility(View.GONE);
            // The listener must implement OnPadReceiverVideoBarListener, or the cast throws
            // ClassCastException.
            if(null != onVdBarListener){
                ((OnPadReceiverVideoBarListener)onVdBarListener).onOpenDocClick(v);
            }
        }
    }

    @Override
    public void showAttendeeButtons() {
        super.showAttendeeButtons();
        setImageHandVisible(false);
    }

    public void setImgOpenDocVisibility(boolean bVisible) {
        imgOpenDoc.setVisibility(bVisible ? View.VISIBLE : View.GONE);
    }

    public void setImgOpenDocVisible(boolean bVisible) {
        imgOpenDoc.setVisibility(bVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void showNorBtn(boolean isLocTop, boolean isVideo) {
        super.showNorBtn(isLocTop, isVideo);
        // The full screen image is shown only while the user is not on the rostrum.
        showImageFullScreen(!RTLive.getIns().isSelfOnRostrum());
        setImageHandVisible(false);
    }

    /**
     * Adds the open-doc callback to the receiver video bar listener.
     */
    public interface OnPadReceiverVideoBarListener extends OnReceiverVideoBarListener{
        public void onOpenDocClick(View v);
    }
}
