/*
 * Shows the local camera preview as a small floating window inside the RelativeLayout passed in as
 * the holder's value. The preview is sized to 16:9 from 20% of a screen dimension and placed by
 * left and bottom margins from the parent's bottom-left corner. Drag moves update those margins
 * and reapply them. Short, nearly still touches are hit-tested against the close icon and the mic
 * holder. removeView detaches the window and sets a flag that stops setOrientation and onVideoOpen
 * from re-laying it out until restoreView puts it back just after the vote layout.
 */
package com.gensee.glivesdk.holder.pad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.utils.GenseeLog;
import com.gensee.view.ILocalVideoView;
import com.gensee.view.LocalVideoViewEx;

import java.util.Calendar;

public class PadReceiverLocalVideoHolder extends BaseHolder implements
        ILocalVideoView.OnCameraPermissionListener, View.OnTouchListener {
    private LocalVideoViewEx localTextureVideoView;
    private ImageView ivBg, ivClose;
    private RelativeLayout rlBorder;// 边框
    private RelativeLayout rlTmpTop;

    /**
     * Both sets are built lazily on first use and then cached, so later calls reuse the first
     * computed size.
     */
    private LayoutParams portraitLayoutParams, landScapeLayoutParams;
    private RelativeLayout parentRootView;

    /**
     * Despite the name, these margins are used in both orientations; they stay -1 until
     * initDefaultPosition sets them, and drags change them afterwards.
     */
    private int portraitLeft = -1;
    private int portraitBottom = -1;
    private PadMicHolder mPadMicHolder;

    private void showBorder(boolean bVisible) {
        ivBg.setVisibility(bVisible ? View.VISIBLE : View.GONE);
        rlBorder.setVisibility(bVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCameraPermission() {
        // If the camera permission was already requested once, the error dialog is posted to the
        // UI thread; otherwise the helper asks for the permission and opens the camera on the
        // preview view.
        if (PermissionUtils.isCameraPermissionRequested()) {
            post(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) getActivity()).showCancelErrMsg(getString(R.string.gl_package_no_camera_perssmion), getString(R.string.gl_i_known));
                }
            });
        } else {
            PermissionsHelper.requestCameraPermissionAndOpen(((BaseActivity) getActivity()), localTextureVideoView);
        }
    }

    @Override
    public int onCameraPermissionCheck(Context context, String permission) {
        return 0;
    }


    public PadReceiverLocalVideoHolder(View rootView, Object value) {
        super(rootView, value);
        // The value must be the RelativeLayout that holds rootView, or this cast throws; it bounds
        // drags and is the target of removeView and restoreView.
        parentRootView = (RelativeLayout) value;
    }

    @Override
    public void onClick(View v) {
        // onTouch calls this directly when a tap lands on the close icon. The camera is turned off
        // through RTLive and the whole floating window is hidden.
        if (v.getId() == R.id.receiverLocalVideoCloseIv) {
            RTLive.getIns().videoCloseCamera();
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(Object value) {

    }

    @Override
    protected void initComp(Object value) {
        localTextureVideoView = findViewById(R.id.receiverlocalvideoview);
        localTextureVideoView.setOnCameraPermissionListener(this);
        ivBg = findViewById(R.id.receiverlocalvideoviewIv);
        ivClose = findViewById(R.id.receiverLocalVideoCloseIv);
        rlTmpTop = findViewById(R.id.tmpTop);
        rlBorder = findViewById(R.id.border_rl);
        // The layout starts in landscape; setOrientation resizes only while the camera is open,
        // this is not an initial host join and the view has not been removed.
        setOrientation(Configuration.ORIENTATION_LANDSCAPE);

        rootView.setOnTouchListener(this);
        mPadMicHolder = new PadMicHolder(rootView.findViewById(R.id.receiverLocalVideo_mic_rel), false);
    }

    public void setLocalTextureVideoView() {
        RTLive.getIns().setLocalTextureVideoView(localTextureVideoView);

    }

    public void setOrientation(int orientation) {
        // The capture orientation is updated on every call, even when the layout below is skipped.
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

    private void setPotraitLayoutParams() {
        if (portraitLayoutParams == null) {
            portraitLayoutParams = new RelativeLayout.LayoutParams(localTextureVideoView.getLayoutParams());
            // Worked example: heightPixels 1200 gives width 240, a 4:3 height of 320 and a 16:9
            // height of 135. The margin is (320-135)/2 = 92, so the view is 135 tall with -92 top
            // and bottom margins.
            portraitLayoutParams.width = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.2);

            int needHeight = portraitLayoutParams.width * 4 / 3;
            int nHeigth = (int) (portraitLayoutParams.width / (16 / 9.0));
            int margin = (needHeight - nHeigth) / 2;
            portraitLayoutParams.height = nHeigth;
            portraitLayoutParams.topMargin = -margin;
            portraitLayoutParams.bottomMargin = -margin;
            portraitLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        }
        localTextureVideoView.setLayoutParams(portraitLayoutParams);

        // The background and the tmpTop container are the preview size plus the border dimension
        // on each axis. The border strip is the preview height divided by 2.3, for example 135/2.3
        // = 58.
        int nHeigth = (int) (portraitLayoutParams.width / (16 / 9.0));
        int otherSize = getContext().getResources().getDimensionPixelSize(R.dimen.gl_pad_receiver_localvideo_bianjie);
        LayoutParams ivBgParams = (LayoutParams) ivBg.getLayoutParams();
        ivBgParams.width = portraitLayoutParams.width + otherSize;
        ivBgParams.height = nHeigth + otherSize;
        ivBg.setLayoutParams(ivBgParams);
        rlTmpTop.setLayoutParams(new LayoutParams(ivBgParams.width, ivBgParams.height));


        LayoutParams borderParams = (LayoutParams) rlBorder.getLayoutParams();
        borderParams.height = (int) (portraitLayoutParams.height / 2.3);
        rlBorder.setLayoutParams(borderParams);
    }

    /**
     * This mirrors the portrait case but takes its width from widthPixels: 1920 gives 384 wide and
     * 216 tall, with a 4:3 height of 512 and margins of -148.
     */
    private void setLandScapeParams() {
        if (landScapeLayoutParams == null) {
            landScapeLayoutParams = new RelativeLayout.LayoutParams(localTextureVideoView.getLayoutParams());
            landScapeLayoutParams.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.2);

            int needHeight = landScapeLayoutParams.width * 4 / 3;
            int nHeigth = (int) (landScapeLayoutParams.width / (16 / 9.0));
            int margin = (needHeight - nHeigth) / 2;
            landScapeLayoutParams.height = nHeigth;
            landScapeLayoutParams.topMargin = -margin;
            landScapeLayoutParams.bottomMargin = -margin;
            landScapeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        }
        localTextureVideoView.setLayoutParams(landScapeLayoutParams);

        int nHeigth = (int) (landScapeLayoutParams.width / (16 / 9.0));
        int otherSize = getContext().getResources().getDimensionPixelSize(R.dimen.gl_pad_receiver_localvideo_bianjie);
        LayoutParams ivBgParams = (LayoutParams) ivBg
                .getLayoutParams();
        ivBgParams.width = landScapeLayoutParams.width + otherSize;
        ivBgParams.height = nHeigth + otherSize;
        ivBg.setLayoutParams(ivBgParams);
        rlTmpTop.setLayoutParams(new LayoutParams(ivBgParams.width, ivBgParams.height));


        LayoutParams borderParams = (LayoutParams) rlBorder.getLayoutParams();
        borderParams.height = (int) (landScapeLayoutParams.height / 2.3);
        rlBorder.setLayoutParams(borderParams);
    }

    /**
     * Both margins are reset to the same dimension, which discards any position the user dragged
     * to.
     */
    public void initDefaultPosition() {
        portraitLeft = getContext().getResources().getDimensionPixelSize(R.dimen.gl_pad_receiver_localvideo_margin);
        portraitBottom = getContext().getResources().getDimensionPixelSize(R.dimen.gl_pad_receiver_localvideo_margin);
        setPosition();
    }

    /**
     * Posted so the layout runs on the view's thread; it does nothing once removeView has set the
     * flag, and otherwise sizes for the activity's requested orientation, resets the position and
     * shows the window.
     */
    public void onVideoOpen() {
        post(new Runnable() {
            @Override
            public void run() {
                if (bRemoveFlag) {
                    return;
                }
                Activity act = (Activity) getContext();
                if (act.getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    setPotraitLayoutParams();
                } else {
                    setLandScapeParams();
                }
                initDefaultPosition();
                show(true);
            }
        });
    }

    @Override
    public void show(boolean isShow) {
        // Hiding shrinks the root to 1x1 instead of changing its visibility, and only while it is
        // attached to a parent; showing is left to the base holder.
        if (!isShow) {
            if (null != rootView.getParent()) {
                LayoutParams lp = (LayoutParams) rootView.getLayoutParams();
                lp.width = 1;
                lp.height = 1;
                rootView.setLayoutParams(lp);
            }
        } else {
            super.show(isShow);
        }
    }

    /**
     * The root is anchored to the parent's bottom-left corner and wraps its content, which undoes
     * the 1x1 size left by show(false).
     */
    private void setPosition() {
        LayoutParams lp = (LayoutParams) rootView.getLayoutParams();
        lp.leftMargin = portraitLeft;
        lp.bottomMargin = portraitBottom;
        lp.width = LayoutParams.WRAP_CONTENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        rootView.setLayoutParams(lp);
    }

    /**
     * These hold the last raw touch point, so each MOVE applies only the delta since the previous
     * event.
     */
    private int lastLeft = 0;
    private int lastTop = 0;


    /**
     * A gesture counts as a tap when it moves at most 10 px on each axis and lasts at most 300 ms.
     */
    private static int SINGLE_CLICK_TIME_INTERVER = 300;
    private static int SINGLE_CLICK_DISTANCE = 10;
    private int nDownx, nDowny;
    private long nDownTimeStamp;


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The action is masked so that pointer-index bits of multi-touch events do not hide DOWN,
        // MOVE or UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastLeft = (int) event.getRawX();
                lastTop = (int) event.getRawY();
                nDownx = lastLeft;
                nDowny = lastTop;
                nDownTimeStamp = Calendar.getInstance().getTimeInMillis();
                break;
            // Horizontal moves are clamped between 0 and the parent's right edge minus the window
            // width. Screen y grows downward, so the bottom margin shrinks by moveY: moving down
            // 30 px takes it from 40 to 10, and another 30 px clamps it to 0.
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                int moveX = x - lastLeft;
                int moveY = y - lastTop;
                portraitLeft += moveX;
                if (portraitLeft < 0) {
                    portraitLeft = 0;
                }
                if (portraitLeft + rootView.getWidth() > parentRootView.getRight()) {
                    portraitLeft = parentRootView.getRight() - rootView.getWidth();
                }
                portraitBottom -= moveY;
                if (portraitBottom <= 0) {
                    portraitBottom = 0;
                }
                if (portraitBottom + rootView.getHeight() >= parentRootView.getBottom()) {
                    portraitBottom = parentRootView.getBottom() - rootView.getHeight();
                }
                lastLeft = x;
                lastTop = y;
                setPosition();
                break;
            case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture is handled the same way as a release.
            case MotionEvent.ACTION_UP:
                int nUpx = (int) event.getRawX();
                int nUpy = (int) event.getRawY();
                long nUpTimeStamp = Calendar.getInstance().getTimeInMillis();

                // a short, nearly stationary touch counts as a tap on the close or mic button
                if (Math.abs(nUpx - nDownx) <= SINGLE_CLICK_DISTANCE &&
                        Math.abs(nUpy - nDowny) <= SINGLE_CLICK_DISTANCE &&
                        nUpTimeStamp - nDownTimeStamp <= SINGLE_CLICK_TIME_INTERVER) {
                    // The hit test uses the DOWN coordinates against the icon's on-screen
                    // rectangle, and its edges count as inside.
                    int closeScreenPosition[] = new int[2];

                    ivClose.getLocationOnScreen(closeScreenPosition);

                    if (nDownx >= closeScreenPosition[0] && nDownx <= closeScreenPosition[0] + ivClose.getWidth() &&
                            nDowny >= closeScreenPosition[1] && nDowny <= closeScreenPosition[1] + ivClose.getHeight()) {
                        onClick(ivClose);
                    }


                    // The mic area is tested separately from the close icon, so one tap can
                    // trigger both if they overlap.
                    if (null != mPadMicHolder) {
                        int closeMicScreenPosition[] = new int[2];

                        mPadMicHolder.getRootView().getLocationOnScreen(closeMicScreenPosition);

                        if (nDownx >= closeMicScreenPosition[0] && nDownx <= closeMicScreenPosition[0] + mPadMicHolder.getRootView().getWidth() &&
                                nDowny >= closeMicScreenPosition[1] && nDowny <= closeMicScreenPosition[1] + mPadMicHolder.getRootView().getHeight()) {
                            mPadMicHolder.closeMic();
                        }
                    }

                }
                break;
            default:
                break;
        }

        // Returning true for every action keeps the root receiving the MOVE and UP events of a
        // gesture it started.
        return true;
    }

    /**
     * While this is true, setOrientation and onVideoOpen leave the layout alone and restoreView
     * has work to do.
     */
    private boolean bRemoveFlag = false;

    /**
     * The border is hidden and the touch listener unhooked before detaching, and the flag is set
     * so later resizes skip the detached view.
     */
    public void removeView() {
        showBorder(false);
        rootView.setOnTouchListener(null);
        parentRootView.removeView(rootView);
        bRemoveFlag = true;
    }

    /**
     * The view is re-added with the stored margins, so it keeps its dragged position, and resized
     * for the current requested orientation. It is first detached from any parent, then inserted
     * just after vote_ly in child order, or at the end when vote_ly is absent.
     */
    public void restoreView() {
        if (bRemoveFlag) {
            showBorder(true);
            rootView.setOnTouchListener(this);
            LayoutParams rp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            Activity act = (Activity) getContext();
            if (act.getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                setPotraitLayoutParams();
            } else {
                setLandScapeParams();
            }
            rp.bottomMargin = portraitBottom;
            rp.leftMargin = portraitLeft;
            rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
            rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            View voteView = parentRootView
                    .findViewById(R.id.vote_ly);
            int index = parentRootView.indexOfChild(voteView);
            if (null != rootView.getParent()) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            if (index >= 0) {
                parentRootView.addView(rootView, index + 1, rp);
            } else {
                parentRootView.addView(rootView, rp);
            }

            bRemoveFlag = false;
        }
    }

    public LocalVideoViewEx getlocalTextureVideoView() {
        return localTextureVideoView;
    }

    public RelativeLayout getTmpTop() {
        return rlTmpTop;
    }

    public void doCameraSwitch() {
        if (null != localTextureVideoView) {
            localTextureVideoView.doCameraSwitch();
        }

    }

    public void showLocalVideoScreen(boolean isShow) {
        localTextureVideoView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setMicVisible(boolean bVisible) {
        // Both mic delegates rely on initComp having created mPadMicHolder.
        mPadMicHolder.setMicVisible(bVisible);
    }

    public void onLevel(int level) {
        mPadMicHolder.onLevel(level);
    }
}
