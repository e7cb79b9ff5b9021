/*
 * Publisher-side floating bar. The camera, mic and local-video buttons restart the 3-second hide
 * timer and forward their clicks to OnVideoPublishVDBarListener. showFloat and dismisssFloatBtns
 * are replaced by vertical animations. When OnRelateAnimationViewListener supplies a related view,
 * that view moves with rightBar and the listener learns at the end whether it stays visible. A
 * CountBarHolder built inside rightBar is shown by showCountBar and freed by release.
 */
package com.gensee.glivesdk.holder.vdbar;

import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.CountBarHolder;
import com.gensee.glivesdk.util.AnimationUtils;

public class VideoPublishVdBarHolder extends VDBarHolder {
    private ImageView imgCameraSwitch;
    private ImageView imgMicSwitch;
    private ImageView imgLocalVideoSwitch;

    private View tmpRightBar;
    private CountBarHolder mCountBarHolder;
    private OnRelateAnimationViewListener onRelateAnimationViewListener;
    private OnVideoPublishVDBarListener onVideoPublishVDBarListener;

    public void setOnRelateAnimationViewListener(OnRelateAnimationViewListener onRelateAnimationViewListener) {
        this.onRelateAnimationViewListener = onRelateAnimationViewListener;
    }

    public void setOnVideoPublishVDBarListener(OnVideoPublishVDBarListener onVideoPublishVDBarListener) {
        this.onVideoPublishVDBarListener = onVideoPublishVDBarListener;
    }

    public VideoPublishVdBarHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initComp(Object value) {
        super.initComp(value);
        imgCameraSwitch = rightBar.findViewById(R.id.imgCameraSwitch);
        imgCameraSwitch.setOnClickListener(this);
        imgMicSwitch = rightBar.findViewById(R.id.imgMicSwitch);
        imgMicSwitch.setOnClickListener(this);
        imgLocalVideoSwitch = rightBar.findViewById(R.id.imgLocalVideoSwitch);
        imgLocalVideoSwitch.setOnClickListener(this);

        // tmpRightBar and the count bar sit inside rightBar, so hiding the bar hides them as well.
        tmpRightBar = rightBar.findViewById(R.id.tmpRightBar);
        mCountBarHolder = new CountBarHolder(rightBar, null);
    }

    public void onLocalVideoSwitchClick() {
        // Takes the same path as a local-video click, but marks the button selected first and does
        // not restart the hide timer.
        imgLocalVideoSwitch.setSelected(true);
        if (null != onVideoPublishVDBarListener) {
            onVideoPublishVDBarListener.onLocalVideoSwitchClick(imgLocalVideoSwitch);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.imgLocalVideoSwitch) {
            delayDismissFloatBtns();

            if (null != onVideoPublishVDBarListener) {
                onVideoPublishVDBarListener.onLocalVideoSwitchClick(v);
            }

        } else if (i == R.id.imgMicSwitch) {
            delayDismissFloatBtns();
            if (null != onVideoPublishVDBarListener) {
                onVideoPublishVDBarListener.onMicSwitchClick(v);
            }

        } else if (i == R.id.imgCameraSwitch) {
            delayDismissFloatBtns();

            if (null != onVideoPublishVDBarListener) {
                onVideoPublishVDBarListener.onCameraSwitchClick(v);
            }

        }
    }

    public void showMicSwitchBth(boolean isShow) {
        imgMicSwitch.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void selectMicSwitchBtn(boolean isSelected) {
        imgMicSwitch.setSelected(isSelected);
    }

    public void showCameraSwitchBtn(boolean isShow) {
        imgCameraSwitch.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showLocalVideoSwitchBtn(boolean isShow) {
        imgLocalVideoSwitch.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setLocalVideoSwitchBtnSelected(boolean bSelected) {
        imgLocalVideoSwitch.setSelected(bSelected);
    }

    public void showPublishButtons() {
        // Same effect as showCameraSwitchBtn(true); all three publish buttons become visible.
        imgCameraSwitch.setVisibility(View.VISIBLE);
        this.showLocalVideoSwitchBtn(true);
        this.showMicSwitchBth(true);
    }

    public void showTmpRightBar(boolean bVisible) {
        tmpRightBar.setVisibility(bVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onShowFloatTitle(int visibility) {
        if (null != onVideoPublishVDBarListener) {
            onVideoPublishVDBarListener.onShowFloatTitle(visibility);
        }
    }

    public void onLocalVideoSwitchClick(View view) {
    }

    protected void onMicSwitchClick(View v) {
    }

    @Override
    protected void initData(Object value) {

    }


    public void release() {
        if (null != mCountBarHolder) {
            mCountBarHolder.release();
        }
    }

    public void showCountBar(boolean bVisible) {
        if (null != mCountBarHolder) {
            mCountBarHolder.showCountRel(bVisible);
        }
    }

    @Override
    protected void showFloat() {
        // bTrue records that onShowFloatTitle waits for the end of the paired animation, so the
        // title is not shown twice.
        boolean bTrue = false;
        if (rightBar.getVisibility() != View.VISIBLE) {
            rightBar.setVisibility(View.VISIBLE);
            // Animates only after layout, when the height is above 0. A hidden bar of height 120
            // with a related view runs the paired animation and shows the title in onAnimationEnd.
            // At height 0 the bar only becomes visible, the title shows at once and the
            // medal-count callback is not made.
            if (rightBar.getHeight() > 0) {
                if (null != onRelateAnimationViewListener && null != onRelateAnimationViewListener.onGetRelateAnimationView()) {
                    bTrue = true;
                    AnimationUtils.fromBottom2UpAnimations(rightBar, onRelateAnimationViewListener.onGetRelateAnimationView(), new AnimationUtils.OnAnimationEndListener() {
                        @Override
                        public void onAnimationEnd(boolean otherViewVisible) {
                            onShowFloatTitle(View.VISIBLE);
                            onRelateAnimationViewListener.onNotifyMedalCountHolderViewVisible(otherViewVisible);
                        }

                        @Override
                        public boolean isVisible() {
                            // Answers the animation's isVisible query with the opposite of the
                            // listener's full-screen state.
                            return !VideoPublishVdBarHolder.this.onRelateAnimationViewListener.isFullScreen();
                        }
                    });
                } else {
                    // With no related view the bar slides up alone, and the listener is told the
                    // related view is not visible.
                    AnimationUtils.fromBottomToUp(rightBar);
                    if (null != onRelateAnimationViewListener) {
                        onRelateAnimationViewListener.onNotifyMedalCountHolderViewVisible(false);
                    }

                }
            }

        }
        if (!bTrue) {
            onShowFloatTitle(View.VISIBLE);
        }
    }

    @Override
    public void dismisssFloatBtns() {
        // Already hidden: nothing to animate and no title callback.
        if (rightBar.getVisibility() == View.GONE) {
            return;
        }

        if (rightBar.getHeight() > 0) {
            if (null != onRelateAnimationViewListener && null != onRelateAnimationViewListener.onGetRelateAnimationView()) {
                // Paired slide-down: isVisible answers false, and the listener gets the related
                // view's final visibility when the animation ends.
                AnimationUtils.fromUp2BottomAnimations(rightBar, onRelateAnimationViewListener.onGetRelateAnimationView(), new AnimationUtils.OnAnimationEndListener() {
                    @Override
                    public void onAnimationEnd(boolean otherViewVisible) {
                        onRelateAnimationViewListener.onNotifyMedalCountHolderViewVisible(otherViewVisible);
                    }

                    @Override
                    public boolean isVisible() {
                        return false;
                    }
                });
            } else {
                // The bar slides down alone, and the listener is told the related view is visible
                // again.
                AnimationUtils.fromUpToBottom(rightBar);
                if (null != onRelateAnimationViewListener) {
                    onRelateAnimationViewListener.onNotifyMedalCountHolderViewVisible(true);
                }
            }
        } else {
            rightBar.setVisibility(View.GONE);
        }
        // Unlike showFloat, the title is hidden at once on every path, without waiting for the
        // animation.
        onShowFloatTitle(View.GONE);
    }


    public interface OnVideoPublishVDBarListener {
        void onLocalVideoSwitchClick(View view);

        void onMicSwitchClick(View view);

        void onCameraSwitchClick(View view);

        void onShowFloatTitle(int visibility);

    }
}
