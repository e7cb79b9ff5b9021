/*
 * Receiver video bar that extends ReceiverVDBarHolder with video-switch, camera-switch and
 * local-video buttons plus an audio definition view. Each click goes through the base onClick
 * first. This class then passes its own three buttons to onVdBarListener, cast to
 * OnReceiverVideoBarListener. The video switch appears only when bit 0 of the UI mode is clear,
 * and attendee mode shows the hand only once the live session has started.
 */
package com.gensee.glivesdk.holder.vdbar;

import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;

public class VideoReceiverVdBarHolder extends ReceiverVDBarHolder {

    private ImageView imgVideoSwitch;
    private ImageView imgCameraSwitch;
    private ImageView imgLocalVideoSwitch;
    private View audioDefView;
    private ImageView imgAudioDefView;

    /**
     * The bar listener must implement this type to get the video button callbacks, because onClick
     * casts to it.
     */
    public interface OnReceiverVideoBarListener extends ReceiverVDBarHolder.OnVdBarListener{
        void onVideoSwitchClick(View view);

        void onLocalVideoSwitchClick(View view);

        void onCameraSwitchClick(View view);
    }

   public VideoReceiverVdBarHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initComp(Object value) {
        super.initComp(value);
        // The three buttons are looked up inside rightBar, while the audio views are found from
        // the root view.
        imgVideoSwitch = rightBar.findViewById(R.id.imgVideoSwitch);
        audioDefView = findViewById(R.id.relAudioDef);
        imgVideoSwitch.setOnClickListener(this);
        imgAudioDefView = findViewById(R.id.ivAudioDef);
        imgAudioDefView.setSelected(false);
        imgCameraSwitch = rightBar.findViewById(R.id.imgCameraSwitch);
        imgCameraSwitch.setOnClickListener(this);
        imgLocalVideoSwitch = rightBar.findViewById(R.id.imgLocalVideoSwitch);
        imgLocalVideoSwitch.setOnClickListener(this);
    }

    /**
     * 1 and 2 both call showNorBtn with isVideo true, 3 shows the full-screen layout, and any
     * other value does nothing.
     */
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


    @Override
    public void onClick(View v) {
        // The base handler runs first for every click; the branches below react only to this
        // class's buttons.
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.imgVideoSwitch) {
            delayDismissFloatBtns();
            // A set onVdBarListener must implement OnReceiverVideoBarListener, or this cast throws
            // ClassCastException.
            if (null != onVdBarListener) {
                ((OnReceiverVideoBarListener)onVdBarListener).onVideoSwitchClick(v);
            }

        } else if (i == R.id.imgLocalVideoSwitch) {
            delayDismissFloatBtns();
            if (null != onVdBarListener) {
                ((OnReceiverVideoBarListener)onVdBarListener).onLocalVideoSwitchClick(v);
            }

        } else if (i == R.id.imgCameraSwitch) {
            delayDismissFloatBtns();
            if (null != onVdBarListener) {
                ((OnReceiverVideoBarListener)onVdBarListener).onCameraSwitchClick(v);
            }
        }
    }



    @Override
    protected void showFullBtn() {
        super.showFullBtn();
        imgVideoSwitch.setVisibility(View.GONE);
    }

    @Override
    protected void showNorBtn(boolean isLocTop, boolean isVideo) {
        super.showNorBtn(isLocTop,isVideo);
            // Reapplies the video switch after the base layout, following isVideo and the UI mode.
            showVideoSwitchBtn(isVideo);
    }

    public void showAttendeeButtons() {
        imgCameraSwitch.setVisibility(View.GONE);
        imgLocalVideoSwitch.setVisibility(View.GONE);
        showVideoSwitchBtn(true);
        // The hand shows only once the live session has started.
        setImageHandVisible(RTLive.getIns().isLiveStart());
        showImageFullScreen(true);
    }

    public void showCameraSwitchBtn(boolean isShow) {
        imgCameraSwitch.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showLocalVideoSwitchBtn(boolean isShow) {
        imgLocalVideoSwitch.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setLocalVideoSwitchBtnSelected(boolean bSelected){
        imgLocalVideoSwitch.setSelected(bSelected);
    }

    public void showVideoSwitchBtn(boolean isShow) {
        // True when bit 0 is clear: UI mode 2 gives 2 & 1 = 0, so the switch can show, while mode
        // 3 hides it. listener must be set, because it is read with no null check.
        boolean isFullScreen=(listener.getUIMode() & 1)!=1;


        imgVideoSwitch.setVisibility(isFullScreen&&isShow ? View.VISIBLE : View.GONE);
    }

    public void selectVideoSwitchBtn(boolean isSelected) {
        imgVideoSwitch.setSelected(isSelected);
    }

    public void showAudioDefView(boolean isShow){
        if(audioDefView!=null)
            audioDefView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setImgAudoiDefViewSelect(boolean bSelect){
        imgAudioDefView.setSelected(bSelect);
    }

    public boolean isVideoSwitchSelected(){
        return imgVideoSwitch.isSelected();
    }

    /**
     * Passes the float title visibility on to the bar listener.
     */
    @Override
    protected void onShowFloatTitle(int visibility) {
        if (null != onVdBarListener) {
            onVdBarListener.onShowFloatTitle(visibility);
        }
    }

    @Override
    protected void onSwitchToFullScreen(){

    }


    public void onLocalVideoSwitchClick(View view) {

    }

    @Override
    protected void onContentSwitchClick() {

    }

    protected void onMicSwitchClick(View v) {

    }
}
