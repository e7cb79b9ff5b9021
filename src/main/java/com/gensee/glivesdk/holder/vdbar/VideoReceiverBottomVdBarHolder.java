/*
 * Drives the bottom control bar of a video receiver screen. It finds the video-switch,
 * camera-switch, local-video and full-screen buttons inside the bottom bar view, passes their
 * clicks to an OnReceiverVideoBarBottomListenr, and slides the bar in and out. A second listener,
 * OnRelateAnimationViewListener, may supply a related view to animate along with the bar, and it
 * is told whether the medal count view should show. Button visibility depends on bit 0 of the base
 * listener's UI mode, and the button methods use the fields that initComp fills.
 */
package com.gensee.glivesdk.holder.vdbar;

import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.HandHolder;
import com.gensee.glivesdk.util.AnimationUtils;

public class VideoReceiverBottomVdBarHolder extends VDBarHolder {
    private ImageView imgVideoSwitch;
    private ImageView imgCameraSwitch;
    private ImageView imgLocalVideoSwitch;
    private ImageView imgFullScreen;
    private HandHolder mHandHolder;
    private boolean isFullScreen=false;
    /**
     * Callbacks for the bar's buttons and the float title; each call from this class first checks
     * that a listener is set.
     */
    public interface OnReceiverVideoBarBottomListenr {
        void onVideoSwitchClick(View view);

        void onLocalVideoSwitchClick(View view);

        void onCameraSwitchClick(View view);
        void onSwitchToFullScreen();
        void onShowFloatTitle(int visibility);
    }
    private OnReceiverVideoBarBottomListenr onVideoBarBottomListenr;
    /**
     * Optional; when it also returns a non-null view from onGetRelateAnimationView, showing and
     * hiding animate that view with the bar, and it is told whether the medal count view should be
     * visible.
     */
    private OnRelateAnimationViewListener onRelateAnimationViewListener;
public void setOnRelateAnimationViewListener(OnRelateAnimationViewListener onRelateAnimationViewListener){
    this.onRelateAnimationViewListener = onRelateAnimationViewListener;
}
    public VideoReceiverBottomVdBarHolder(View rootView, Object value) {
        super(rootView, value);
    }

    public void setOnVideoBarBottomListenr(OnReceiverVideoBarBottomListenr onVideoBarBottomListenr) {
        this.onVideoBarBottomListenr = onVideoBarBottomListenr;
    }

    public void updateHand(String timeCount, boolean isHandUp) {
        if (null != mHandHolder) {
            mHandHolder.updateHand(timeCount, isHandUp);
        }
    }
    @Override
    protected void initComp(Object value) {
        // rightBar is pointed at the bottom bar, so every lookup below and every show or hide of
        // the bar acts on it.
        rightBar = findViewById(R.id.bottomBar);
        mHandHolder = new HandHolder(rightBar, null);
        imgVideoSwitch = rightBar.findViewById(R.id.imgVideoSwitch);
        imgVideoSwitch.setOnClickListener(this);
        imgCameraSwitch = rightBar.findViewById(R.id.imgCameraSwitch);
        imgCameraSwitch.setOnClickListener(this);
        imgLocalVideoSwitch = rightBar.findViewById(R.id.imgLocalVideoSwitch);
        imgLocalVideoSwitch.setOnClickListener(this);
        imgFullScreen = rightBar.findViewById(R.id.imgSwitchScreen);
        imgFullScreen.setOnClickListener(this);
    }
    @Override
    protected void initData(Object value) {

    }

    /**
     * Maps a location type to a button layout: 1 and 2 both call showNorBtn with isVideo true, and
     * isLocTop is not read there, so they look the same. 3 shows the full-screen layout, and any
     * other value changes nothing.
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
    protected void showFloat() {
        // Set when the paired animation starts, so the title is shown from its end callback rather
        // than at the end of this method.
        boolean b = false;
        if (rightBar.getVisibility() != View.VISIBLE) {
            rightBar.setVisibility(View.VISIBLE);
            // A height of zero means the bar has not been laid out, so it is only made visible,
            // with no animation.
            if (rightBar.getHeight() > 0) {
                if (null != onRelateAnimationViewListener && null!=onRelateAnimationViewListener.onGetRelateAnimationView()) {
                    b = true;
                    AnimationUtils.fromBottom2UpAnimations(rightBar, onRelateAnimationViewListener.onGetRelateAnimationView(), new AnimationUtils.OnAnimationEndListener() {
                        @Override
                        public void onAnimationEnd(boolean isVisibile) {
                            onShowFloatTitle(View.VISIBLE);
                            onRelateAnimationViewListener.onNotifyMedalCountHolderViewVisible(isVisibile);
                        }

                        @Override
                        public boolean isVisible() {
                            return !onRelateAnimationViewListener.isFullScreen();
                        }
                    });
                } else {
                    AnimationUtils.fromBottomToUp(rightBar);
                    if (null != onRelateAnimationViewListener) {
                        onRelateAnimationViewListener.onNotifyMedalCountHolderViewVisible(false);
                    }
                }
            }
        }
        // Reached when the bar was already visible, had no height, or had no related view; in
        // those cases the title is shown right away.
        if (!b) {
            onShowFloatTitle(View.VISIBLE);
        }
    }
    @Override
    public void dismisssFloatBtns() {
        if (rightBar.getVisibility() != View.GONE) {
            // A laid-out bar slides down. The paired variant also moves the related view and
            // reports medal visibility when it ends; otherwise the medal view is told to show
            // straight away.
            if (rightBar.getHeight() > 0) {
                if (null != onRelateAnimationViewListener && null != onRelateAnimationViewListener.onGetRelateAnimationView()) {
                    AnimationUtils.fromUp2BottomAnimations(rightBar, onRelateAnimationViewListener.onGetRelateAnimationView(), new AnimationUtils.OnAnimationEndListener() {
                        @Override
                        public void onAnimationEnd(boolean isVisibile) {
                            onRelateAnimationViewListener.onNotifyMedalCountHolderViewVisible(isVisibile);
                        }
                        @Override
                        public boolean isVisible() {
                            return false;
                        }
                    });
                } else {
                    AnimationUtils.fromUpToBottom(rightBar);
                    if (null != onRelateAnimationViewListener) {
                        onRelateAnimationViewListener.onNotifyMedalCountHolderViewVisible(true);
                    }
                }
            } else {
                // With no height there is nothing to animate, so the bar is hidden at once.
                rightBar.setVisibility(View.GONE);
            }
            onShowFloatTitle(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Each button click calls delayDismissFloatBtns and then the matching listener method if a
        // listener is set; the full-screen button calls the listener first.
        if (i == R.id.imgVideoSwitch) {
            delayDismissFloatBtns();
            if (null != onVideoBarBottomListenr) {
                onVideoBarBottomListenr.onVideoSwitchClick(v);
            }

        } else if (i == R.id.imgLocalVideoSwitch) {
            delayDismissFloatBtns();
            if (null != onVideoBarBottomListenr) {
                onVideoBarBottomListenr.onLocalVideoSwitchClick(v);
            }

        } else if (i == R.id.imgCameraSwitch) {
            delayDismissFloatBtns();
            if (null != onVideoBarBottomListenr) {
                onVideoBarBottomListenr.onCameraSwitchClick(v);
            }
        } else if (i == R.id.imgSwitchScreen) {
            if (null != onVideoBarBottomListenr) {
                onVideoBarBottomListenr.onSwitchToFullScreen();
            }
            delayDismissFloatBtns();
        }
    }



    protected void showFullBtn() {
        imgVideoSwitch.setVisibility(View.GONE);
        showImageFullScreen(false);
        setImageHandVisible(false);
    }

    public void setImageHandVisible(boolean bVisible) {
        if (null != mHandHolder) {
            mHandHolder.setImageHandVisible(bVisible);
        }
    }
    public void showImageFullScreen(boolean isShow) {
        boolean isFullScreen=true;
        if(null!=listener){
            // Bit 0 of the UI mode decides it: mode 3 gives 3 & 1 = 1 and hides the button, while
            // mode 2 gives 0 and shows it when isShow is true. Without a listener the flag stays
            // true, so the button is hidden.
            isFullScreen=(listener.getUIMode()& 1) ==1;
        }
        imgFullScreen.setVisibility(isShow&&!isFullScreen ? View.VISIBLE : View.GONE);
    }
    public void selectImgFullScreen(boolean isSelected){
        imgFullScreen.setSelected(isSelected);
    }

    /**
     * isLocTop is not read here. The video switch follows isVideo and the UI mode, and the hand
     * and full-screen button are requested visible.
     */
    protected void showNorBtn(boolean isLocTop, boolean isVideo) {
        showVideoSwitchBtn(isVideo);
        setImageHandVisible(true);
        showImageFullScreen(true);
    }

    public void showAttendeeButtons() {
        imgCameraSwitch.setVisibility(View.GONE);
        imgLocalVideoSwitch.setVisibility(View.GONE);
        showVideoSwitchBtn(true);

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
        // Here the flag is true when bit 0 is clear, so the switch shows only if isShow is true
        // and bit 0 is 0. listener is read with no null check, so it must be set first.
        boolean isFullScreen=(listener.getUIMode() & 1)!=1;
        imgVideoSwitch.setVisibility(isFullScreen&&isShow ? View.VISIBLE : View.GONE);
    }

    public void selectVideoSwitchBtn(boolean isSelected) {
        imgVideoSwitch.setSelected(isSelected);
    }

    public boolean isVideoSwitchSelected(){
        return imgVideoSwitch.isSelected();
    }
    /**
     * Passes the float title visibility on to the bottom bar listener.
     */
    @Override
    protected void onShowFloatTitle(int visibility) {
        if(null!=onVideoBarBottomListenr){
            onVideoBarBottomListenr.onShowFloatTitle(visibility);
        }
    }

    protected void onSwitchToFullScreen(){

    }

    public void onLocalVideoSwitchClick(View view) {

    }

    protected void onMicSwitchClick(View v) {

    }

}
