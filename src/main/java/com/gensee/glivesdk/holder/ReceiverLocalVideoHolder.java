/*
 * Shows the local camera preview as a small floating window over a RelativeLayout parent. The
 * window can be dragged, and it is kept inside margins reserved at the left and bottom. The outer
 * container is sized width by width*9/16. The inner preview is made taller and given negative
 * margins, so it is cropped to that frame. A tap toggles a border holding close and switch-camera
 * buttons, and the border hides itself after three seconds. removeView and restoreView detach and
 * reattach the container, and bRemoveFlag stops most layout work while it is detached.
 */
package com.gensee.glivesdk.holder;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.CustomRelativeLayout;
import com.gensee.utils.GenseeLog;
import com.gensee.view.ILocalVideoView;
import com.gensee.view.LocalVideoViewEx;

import java.util.Calendar;

public class ReceiverLocalVideoHolder extends BaseHolder implements
        ILocalVideoView.OnCameraPermissionListener, OnTouchListener, CustomRelativeLayout.OnScreenSizeChangeListener {
    private LocalVideoViewEx localTextureVideoView;
    /**
     * Left and top margins of the container inside parentRootView, used in both orientations
     * despite the name; -1 until first placed.
     */
    private int portraitLeft = -1;
    private int portraitTop = -1;
    private GestureDetector detector;
    private GSListener gsListener;

    /**
     * Taken from the constructor's obj; it bounds every drag clamp and is where removeView and
     * restoreView detach and reinsert the container.
     */
    private RelativeLayout parentRootView;
    private ImageView ivClose;
    private ImageView ivSwitchCamera;
    private RelativeLayout.LayoutParams portraitLayoutParams, landScapeLayoutParams;
    private RelativeLayout rlBorder;

    /**
     * Schedules dismissRunnable so a shown border hides 3000 ms later.
     */
    private void delayDismissRunnable() {
        postDelayed(dismissRunnable, 3 * 1000);
    }

    private Runnable dismissRunnable = new Runnable() {

        @Override
        public void run() {
            showBorder(false);

        }
    };
    /**
     * Space kept free at the bottom and left; drag clamps and setBottomAndLeftMargin keep the
     * window out of it, and the fullscreen default left never goes below nLeftMargin.
     */
    private int nBottomMargin = 0;
    private int nLeftMargin = 0;

    /**
     * Stores the new margins and, only while the camera is open and not in the init-host role,
     * pulls the current position back inside them; the left edge and bottom edge are checked here,
     * but not the right or top.
     */
    public void setBottomAndLeftMargin(int nBottomMargin, int nLeftMargin) {
        this.nBottomMargin = nBottomMargin;
        this.nLeftMargin = nLeftMargin;
        if (RTLive.getIns().isVideoCameraOpen() && !RTLive.getIns().isInitHostJoin()) {
            if (portraitLeft < this.nLeftMargin) {
                portraitLeft = this.nLeftMargin;
            }
            // Example: parent bottom 1000, container height 168, nBottomMargin 100 and portraitTop
            // 800 gives 968 > 900, so portraitTop becomes 732.
            if (portraitTop + rootView.getHeight() > parentRootView.getBottom() - this.nBottomMargin) {
                portraitTop = parentRootView.getBottom() - rootView.getHeight() - this.nBottomMargin;
            }
            setPosition();
        }
    }

    /**
     * Showing the border schedules its auto-hide; hiding cancels any pending auto-hide.
     */
    private void showBorder(boolean bVisible) {
        rlBorder.setVisibility(bVisible ? View.VISIBLE : View.GONE);
        if (bVisible) {
            delayDismissRunnable();
        } else {
            removeCallbacks(dismissRunnable);
        }
    }

    @Override
    public void onCameraPermission() {
        // If camera permission was already requested once, only an error message is shown, queued
        // with post; otherwise the permission is requested and the camera opened through
        // PermissionsHelper.
        if (PermissionUtils.isCameraPermissionRequested()) {
            post(new Runnable() {

                @Override
                public void run() {
                    ((BaseActivity) getActivity()).showCancelErrMsg(
                            getString(R.string.gl_package_no_camera_perssmion),
                            getString(R.string.gl_i_known));
                }
            });
        } else {
            PermissionsHelper.requestCameraPermissionAndOpen((BaseActivity) getActivity(), localTextureVideoView);
        }
    }

    @Override
    public int onCameraPermissionCheck(Context context, String sCameraPermission) {
        // Always returns 0.
        return 0;
    }

    /**
     * A single tap flips the border between shown and hidden; returning false leaves the event
     * unconsumed by this callback.
     */
    private class GSListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            showBorder(rlBorder.getVisibility() != View.VISIBLE);
            return false;
        }
    }

    public ReceiverLocalVideoHolder(View v, Object obj) {
        super(v, obj);
        // obj must be a RelativeLayout or this cast throws.
        parentRootView = (RelativeLayout) obj;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.receiverLocalVideoCloseIv) {
            // Closing the camera hides the container with GONE, unlike show(false), which only
            // shrinks it.
            RTLive.getIns().videoCloseCamera();
            rootView.setVisibility(View.GONE);
        } else if (id == R.id.receiverLocalVideoSwitchIv) {
            if (null != localTextureVideoView) {
                localTextureVideoView.doCameraSwitch();
            }
        }
    }

    @Override
    protected void initData(Object obj) {

    }

    @Override
    protected void initComp(Object obj) {
        localTextureVideoView = findViewById(R.id.receiverlocalvideoview);
        localTextureVideoView.setOnCameraPermissionListener(this);
        localTextureVideoView.setVideoSize(320, 240);
        ivClose = findViewById(R.id.receiverLocalVideoCloseIv);
        ivSwitchCamera = findViewById(R.id.receiverLocalVideoSwitchIv);
        // Rotates the capture for portrait; the layout branch inside runs only when the camera is
        // already open.
        setOrientation(Configuration.ORIENTATION_PORTRAIT);
        // The detector is built only once even if initComp runs again.
        if (detector == null) {
            gsListener = new GSListener();
            detector = new GestureDetector(getContext(), gsListener);
        }
        rlBorder = findViewById(R.id.border_rl);
        // Every touch on the container goes to onTouch, which handles dragging and button taps
        // itself.
        rootView.setOnTouchListener(ReceiverLocalVideoHolder.this);
    }

    public void setLocalTextureVideoView() {
        RTLive.getIns().setLocalTextureVideoView(localTextureVideoView);
    }

    /**
     * Always updates the capture orientation. The preview is resized and moved to its default spot
     * only while the camera is open, the role is not init host and the view is attached.
     */
    public void setOrientation(int orientation) {
        localTextureVideoView.setOrientation(GenseeUtils.getVideoCaptureOrientation(orientation));
        GenseeLog.d("RTLive test video setOrientation isVideoOpen" + RTLive.getIns().isVideoCameraOpen());
        if (RTLive.getIns().isVideoCameraOpen() && !RTLive.getIns().isInitHostJoin() && !bRemoveFlag) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setPotraitLayoutParams();
            } else {
                setLandScapeParams();
            }
            initDefaultPosition();
        }
    }

    /**
     * Makes the container fill its parent with zero margins; portraitLeft and portraitTop are left
     * unchanged, so setPosition can reapply them later.
     */
    public void setLocalTextureVideoViewParams(ViewGroup.LayoutParams lp) {
        localTextureVideoView.setLayoutParams(lp);
        RelativeLayout.LayoutParams rrl = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        rrl.width = LayoutParams.MATCH_PARENT;
        rrl.height = LayoutParams.MATCH_PARENT;
        rrl.leftMargin = 0;
        rrl.topMargin = 0;
        rootView.setLayoutParams(rrl);
    }

    /**
     * Copies the current params so other fields are kept, then centres a preview at 3:4 width to
     * height inside the 16:9 container. Example: width 300 gives needHeight 400, nHeigth 168 and
     * margin 116.
     */
    private void setPotraitLayoutParams() {
        portraitLayoutParams = new RelativeLayout.LayoutParams(localTextureVideoView.getLayoutParams());
        portraitLayoutParams.width = getVideoReactWidth();
        // taller preview with negative margins so it is cropped to the 16:9 frame
        int needHeight = portraitLayoutParams.width * 4 / 3;
        int nHeigth = portraitLayoutParams.width * 9 / 16;
        int margin = (needHeight - nHeigth) / 2;
        portraitLayoutParams.height = needHeight;
        portraitLayoutParams.topMargin = -margin;
        portraitLayoutParams.bottomMargin = -margin;
        portraitLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        localTextureVideoView.setLayoutParams(portraitLayoutParams);
    }

    /**
     * Same scheme with a 4:3 preview. Example: width 300 gives needHeight 225, nHeigth 168 and
     * margin (225-168)/2 = 28.
     */
    private void setLandScapeParams() {
        landScapeLayoutParams = new RelativeLayout.LayoutParams(localTextureVideoView.getLayoutParams());
        landScapeLayoutParams.width = getVideoReactWidth();
        int needHeight = landScapeLayoutParams.width * 3 / 4;
        int nHeigth = landScapeLayoutParams.width * 9 / 16;
        int margin = (needHeight - nHeigth) / 2;
        landScapeLayoutParams.height = needHeight;
        landScapeLayoutParams.topMargin = -margin;
        landScapeLayoutParams.bottomMargin = -margin;
        landScapeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        localTextureVideoView.setLayoutParams(landScapeLayoutParams);
    }

    /**
     * Chooses the starting spot. Portrait with bit 0 of the UI mode clear sits at left 0 and the
     * top the activity gives. Any other case sits above the bottom of the screen, leaving room for
     * one more 16:9 box plus two dimension gaps. The context must be a LiveAcitivity.
     */
    public void initDefaultPosition() {
        Activity act = (Activity) getContext();
        int uimode = ((LiveAcitivity) getContext()).getUIMode();
        if (act.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT &&
                (uimode & 1) != 1) {
            portraitLeft = 0;
            portraitTop = ((LiveAcitivity) getContext()).getReceiveLocalVideoTop();
        } else {
            int nInitLeftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_show_left);
            portraitLeft = Math.max(nLeftMargin, nInitLeftMargin);
            int nWidth = getVideoReactWidth();
            int nHeight = nWidth * 9 / 16;
            // Example: screen height 1920 and width 300 give nHeight 168, so top is 1920 - 336 -
            // bottom gap - mid gap.
            portraitTop = getContext().getResources().getDisplayMetrics().heightPixels - nHeight * 2 - getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_show_bottom)
                    - getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_show_mid);
        }
        setPosition();
    }

    /**
     * Queued with post. It skips all work if the view was removed meanwhile. Otherwise it sets the
     * stored is.beauty.open flag, sizes the container before the inner preview, places it, shows
     * it and starts the border's 3 s auto-hide.
     */
    public void onVideoOpen() {
        post(new Runnable() {
            @Override
            public void run() {
                if (bRemoveFlag) {
                    return;
                }
                GLiveSharePreferences.getIns().putBoolean("is.beauty.open", true);
                processLocalViewSize();
                Activity act = (Activity) getContext();
                if (act.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setPotraitLayoutParams();
                } else {
                    setLandScapeParams();
                }
                initDefaultPosition();
                show(true);
                showBorder(true);
            }
        });
    }


    /**
     * Container width is getVideoReactWidth and height is width*9/16, for example 300 by 168.
     */
    private void processLocalViewSize() {
        int nWidth = getVideoReactWidth();
        int nHeigth = nWidth * 9 / 16;
        RelativeLayout.LayoutParams rrl = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        rrl.width = nWidth;
        rrl.height = nHeigth;
        rootView.setLayoutParams(rrl);
    }

    @Override
    public void show(boolean isShow) {
        if (!isShow) {
            if (null == rootView.getParent()) {
                return;
            }
            if (null != localTextureVideoView && null != localTextureVideoView.getParent()) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(1, 1);
                localTextureVideoView.setLayoutParams(lp);
            }
            RelativeLayout.LayoutParams rrl = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
            rrl.width = 1;
            rrl.height = 1;
            rootView.setLayoutParams(rrl);
        } else {
            super.show(isShow);
        }

    }


    /**
     * After removeView this does nothing; the stored margins are applied again by restoreView.
     */
    private void setPosition() {
        if (bRemoveFlag) {
            return;
        }
        RelativeLayout.LayoutParams rrl = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        rrl.leftMargin = portraitLeft;
        rrl.topMargin = portraitTop;
        rootView.setLayoutParams(rrl);
    }

    /**
     * Raw screen coordinates of the previous touch event, used to turn each MOVE into a delta.
     */
    private int lastLeft = 0;
    private int lastTop = 0;
    /**
     * A tap must stay within 10 px on each axis and last at most 300 ms.
     */
    private static int SINGLE_CLICK_TIME_INTERVER = 300;
    private static int SINGLE_CLICK_DISTANCE = 10;
    private int nDownx;
    private int nDowny;
    private long nDownTimeStamp;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // ACTION_MASK strips the pointer-index bits so multi-touch actions still match these
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                lastLeft = (int) event.getRawX();
                lastTop = (int) event.getRawY();
                nDownx = lastLeft;
                nDowny = lastTop;
                nDownTimeStamp = Calendar.getInstance().getTimeInMillis();
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // a short tap while the border is shown is dispatched to the close or switch button
                if (rlBorder.getVisibility() == View.VISIBLE) {
                    int nUpx = (int) event.getRawX();
                    int nUpy = (int) event.getRawY();
                    long nUpTimeStamp = Calendar.getInstance().getTimeInMillis();
                    // Example: down at (100,200), up at (106,195) after 250 ms counts as a tap; a
                    // 12 px move or 301 ms does not.
                    if (Math.abs(nUpx - nDownx) <= SINGLE_CLICK_DISTANCE
                            && Math.abs(nUpy - nDowny) <= SINGLE_CLICK_DISTANCE
                            && nUpTimeStamp - nDownTimeStamp <= SINGLE_CLICK_TIME_INTERVER) {
                        boolean bTrue = false;
                        {
                            int[] nPosition = new int[4];
                            ivClose.getLocationOnScreen(nPosition);
                            // Hit-tests the down point against the close button first; the switch
                            // button is checked only when close was not hit, so one tap fires at
                            // most one action.
                            if (nDownx >= nPosition[0]
                                    && nDownx <= nPosition[0] + ivClose.getWidth()
                                    && nDowny >= nPosition[1]
                                    && nDowny <= nPosition[1] + ivClose.getHeight()) {
                                onClick(ivClose);
                                bTrue = true;
                            }
                        }
                        if (!bTrue) {
                            int[] nPosition = new int[4];
                            ivSwitchCamera.getLocationOnScreen(nPosition);
                            if (nDownx >= nPosition[0]
                                    && nDownx <= nPosition[0] + ivSwitchCamera.getWidth()
                                    && nDowny >= nPosition[1]
                                    && nDowny <= nPosition[1] + ivSwitchCamera.getHeight()) {
                                onClick(ivSwitchCamera);
                            }
                        }
                    }
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                int moveX = x - lastLeft;
                int moveY = y - lastTop;
                // Moves by the finger delta, then clamps; the right-edge check comes after the
                // left one, so a container wider than the parent ends up aligned to the right
                // edge.
                portraitLeft += moveX;
                if (portraitLeft < nLeftMargin) {
                    portraitLeft = nLeftMargin;
                }
                if (portraitLeft + rootView.getWidth() > parentRootView.getRight()) {
                    portraitLeft = parentRootView.getRight() - rootView.getWidth();
                }
                portraitTop += moveY;
                // Top is clamped to 0 before the bottom clamp, so the bottom limit wins when both
                // apply.
                if (portraitTop < 0) {
                    portraitTop = 0;
                }
                if (portraitTop + rootView.getHeight() > parentRootView.getBottom() - nBottomMargin) {
                    portraitTop = parentRootView.getBottom() - rootView.getHeight() - nBottomMargin;
                }
                // Saving the current point makes the next MOVE apply only the new increment.
                lastLeft = x;
                lastTop = y;
                setPosition();
            }
            break;
        }
        // The gesture detector sees every event after the switch above, so its tap handling
        // toggles the border. Returning true consumes the stream so MOVE and UP keep arriving.
        detector.onTouchEvent(event);
        return true;
    }

    /**
     * True from removeView until restoreView. It blocks setPosition and onVideoOpen, and the
     * layout work in setOrientation and onScreenSizeChange.
     */
    private boolean bRemoveFlag = false;

    /**
     * Hides the border first to cancel its pending auto-hide, and drops the touch listener before
     * detaching.
     */
    public void removeView() {
        showBorder(false);
        rootView.setOnTouchListener(null);
        parentRootView.removeView(rootView);
        bRemoveFlag = true;
    }

    /**
     * Does nothing unless removeView ran. It rebuilds the preview params for the current
     * orientation and reinserts the container at the saved margins with size width by width*9/16.
     */
    public void restoreView() {
        if (bRemoveFlag) {
            showBorder(true);
            rootView.setOnTouchListener(ReceiverLocalVideoHolder.this);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            Activity act = (Activity) getContext();
            if (act.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setPotraitLayoutParams();
            } else {
                setLandScapeParams();
            }
            rp.topMargin = portraitTop;
            rp.leftMargin = portraitLeft;
            int screenWidth = getVideoReactWidth();
            int nWidth = screenWidth;
            int nHeigth = nWidth * 9 / 16;
            rp.width = nWidth;
            rp.height = nHeigth;
            // Inserting at the lottery view's index places the container before it, so the lottery
            // view is drawn on top; when that view is missing the index is -1 and the container is
            // appended.
            View lotterView = parentRootView.findViewById(R.id.lottery_ly);
            int index = parentRootView.indexOfChild(lotterView);
            // A view still attached elsewhere cannot be added, so any other parent releases it
            // first.
            if (null != rootView.getParent() && rootView.getParent() != parentRootView) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            if (index >= 0) {
                parentRootView.addView(rootView, index, rp);
            } else {
                parentRootView.addView(rootView, rp);
            }
            bRemoveFlag = false;
        }
    }

    public LocalVideoViewEx getlocalTextureVideoView() {
        return localTextureVideoView;
    }

    public void doCameraSwitch() {
        if (null != localTextureVideoView) {
            localTextureVideoView.doCameraSwitch();
        }
    }

    /**
     * Only the preview's visibility changes; the container and border keep theirs.
     */
    public void showLocalVideoScreen(boolean bShow) {
        localTextureVideoView.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Queued with post. It acts only when the camera is open, the role is not init host, the view
     * is attached, and either the screen is not portrait or bit 0 of the UI mode is set.
     */
    @Override
    public void onScreenSizeChange() {
        post(new Runnable() {
            @Override
            public void run() {
                if (RTLive.getIns().isVideoCameraOpen() && !RTLive.getIns().isInitHostJoin() && !bRemoveFlag) {
                    Activity act = (Activity) getContext();
                    int uimode = ((LiveAcitivity) getContext()).getUIMode();
                    if (act.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                            (uimode & 1) == 1) {
                        int nViewWidth = getVideoReactWidth();
                        int nViewHeight = nViewWidth * 9 / 16;
                        // Clamps with the computed size rather than rootView's current size,
                        // because the new size has not been applied yet.
                        if (portraitLeft + nViewWidth > parentRootView.getRight()) {
                            portraitLeft = parentRootView.getRight() - nViewWidth;
                        }
                        if (portraitTop + nViewHeight > parentRootView.getBottom() - nBottomMargin) {
                            portraitTop = parentRootView.getBottom() - nViewHeight - nBottomMargin;
                        }
                        if (act.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            setPotraitLayoutParams();
                        } else {
                            setLandScapeParams();
                        }
                        // When multi-video is hidden at full screen, the preview params are
                        // rebuilt but the container keeps its old size and position.
                        if (VideosManager.getInstance().isHideMultiVideoAtFullScreen()) {
                            return;
                        }
                        processLocalViewSize();
                        setPosition();
                    }
                }
            }
        });

    }

    private int getVideoReactWidth() {
        return GenseeUtils.getWidth3to10Rate(getContext());
    }
}
