/*
 * Right-side receiver bar that adds an audio definition view to the base ReceiverVDBarHolder and
 * narrows which buttons show. showNorBtn hides the full-screen button and the hand after the base
 * layout, and float title changes are dropped here.
 */
package com.gensee.glivesdk.holder.vdbar;

import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.glivesdk.R;

public class VideoReceiverRightVdBarHolder extends ReceiverVDBarHolder {
    private View audioDefView;
    private ImageView imgAudioDefView;

    public VideoReceiverRightVdBarHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initComp(Object value) {
        super.initComp(value);
        audioDefView = findViewById(R.id.relAudioDef);
        imgAudioDefView = findViewById(R.id.ivAudioDef);
        imgAudioDefView.setSelected(false);
    }

    public void showVideoFloatBtn(int locType) {
        switch (locType) {
            case 1:
                showNorBtn(true, true);
                break;
            case 2:
                showNorBtn(false, true);
                break;
            case 3:
                showFullBtn();
                break;
        }
    }

    protected void onMicSwitchClick(View v) {

    }

    @Override
    protected void onContentSwitchClick() {

    }

    @Override
    protected void showNorBtn(boolean isLocTop, boolean isVideo) {
        // The base layout runs first, then the full-screen button and the hand are hidden on top
        // of it.
        super.showNorBtn(isLocTop,isVideo);
        showImageFullScreen(false);
        setImageHandVisible(false);
    }

    public void showAudioDefView(boolean isShow){
        // Does nothing when the view was not found in initComp.
        if(audioDefView!=null)
        audioDefView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setImgAudoiDefViewSelect(boolean bSelect){
        imgAudioDefView.setSelected(bSelect);
    }

    @Override
    protected void onShowFloatTitle(int visibility) {
    }

    @Override
    protected void onSwitchToFullScreen(){

    }

    @Override
    public void showImageFullScreen(boolean isShow){
        // Asks the base to show the button only when isShow is true and either bit 0 of the UI
        // mode is set or no listener is set.
        boolean isFullScreen=true;
        if(null!=listener){
            isFullScreen=(listener.getUIMode()&1) ==1;
        }
        super.showImageFullScreen(isShow&&isFullScreen);


    }

    public void onLocalVideoSwitchClick(View view) {

    }

    @Override
    public void resetStatus(){
        super.resetStatus();
        // After the base reset, the audio definition image's background is cleared.
        imgAudioDefView.setBackground(null);
    }
}
