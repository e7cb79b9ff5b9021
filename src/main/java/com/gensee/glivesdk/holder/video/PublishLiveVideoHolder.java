/*
 * Runs the host's camera and microphone publishing screen in a live room. initComp wires the local
 * preview, the manual focus manager and two button bars (the normal publish bar and the
 * insert-playback "Lod" bar), and RTLive then drives the holder through its video-listener
 * callbacks. On room join as host it restores the saved camera and mic states, shows the publish
 * buttons and applies the video logo. Each touch on the preview container goes both to a gesture
 * detector, whose single tap shows the floating buttons of whichever bar is active, and to the
 * focus manager. Screen-share ("As") holders are created lazily, and most methods dereference
 * views assigned in initComp, so they assume it has already run.
 */
package com.gensee.glivesdk.holder.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.gensee.common.RTSharedPref;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.holder.as.PublishAsHolder;
import com.gensee.glivesdk.holder.as.PublishRecevierAsHolder;
import com.gensee.glivesdk.holder.lod.PublishLodHolder;
import com.gensee.glivesdk.holder.lod.PublishLodVdBarHolder;
import com.gensee.glivesdk.holder.vdbar.OnRelateAnimationViewListener;
import com.gensee.glivesdk.holder.vdbar.VideoPublishVdBarHolder;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ManulFocusManager;
import com.gensee.glivesdk.view.VoiceLineView;
import com.gensee.media.IVideoIndication;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.view.ILocalVideoView;
import com.gensee.view.beauty.GSLocalVideoView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 直播视频功能控制
 */
public class PublishLiveVideoHolder extends AbstractLiveVideoHolder implements ILocalVideoView.OnCameraPermissionListener, View.OnTouchListener, VideoPublishVdBarHolder.OnVideoPublishVDBarListener, PublishAsHolder.OnPublishAsHolderListener, PublishRecevierAsHolder.OnPublishReceiverAsListener, RTLive.OnVideoListener, PublishLodVdBarHolder.OnPublishLodVDBarListener {
    private static final String TAG = "PublishLiveVideoHolder";

    /**
     * Start or resume button; showStartLiveBtn sets its text from the live status, and
     * onRoomPublish hides it once the live is running.
     */
    private Button btnStartLive;
    /**
     * 音量展示
     */
    private RelativeLayout relMicView;
    private VoiceLineView voiceLineView; // 音量条
    private GSLocalVideoView localVideoView;
    private RelativeLayout rlLocalVideoView;
    /**
     * Drives tap-to-focus on the preview; its pending focus is cancelled whenever the camera is
     * closed, flipped or the holder stops.
     */
    private ManulFocusManager mFocusManager;
    protected View mFocusIndicatorLayout;
    /**
     * True between onResume and onStop, and true at construction; opening the camera re-attaches
     * the preview only while this is true, so a stopped screen is not given a preview view.
     */
    private AtomicBoolean bResume = new AtomicBoolean(true);

    /**
     * Most floating-button calls below fan out to both this bar and the Lod bar so they stay in
     * step.
     */
    private VideoPublishVdBarHolder mVdBarHolder;
    private PublishLodVdBarHolder mLodVdBarHolder;

    private GestureDetector detector;


    private GSListener gsListener;
    private RelativeLayout rlDefView;
    /**
     * Written on the posted runnable from onCameraOpen; stays false until the camera reports a
     * successful open.
     */
    private boolean isCameraCanOpen = false;
    /**
     * One-shot flag: the first successful camera open consumes it and schedules the share dialog.
     */
    private boolean isNeedShowAsDialog = false;

    /**
     * Created on first use in showDialogByAS and stays null until then, so other uses check for
     * null.
     */
    private PublishRecevierAsHolder mPublishRecevierAsHolder;
    /**
     * Created on the first asStart call; every later use checks for null because share may never
     * have started.
     */
    private PublishAsHolder mAsHolder;
    /**
     * Countdown view handed in as the constructor value; shown while the receiver-side share end
     * runs and hidden when it finishes.
     */
    private View mAsCountDownView;
    /**
     * Decoded logo bitmap owned by this holder; it is recycled when replaced in onVideoLogoDataPng
     * or in onDestroy.
     */
    private Bitmap mVideoDataPng;
    private PublishLodHolder publishLodHolder;

    public boolean isCameraCanOpen() {
        return isCameraCanOpen;
    }

    public void setNeedShowAsDialog(boolean needShowAsDialog) {
        isNeedShowAsDialog = needShowAsDialog;
    }

    public PublishLiveVideoHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    public void onClick(View v) {
        // Only the start button is handled; other clicks are ignored.
        if (v.getId() == R.id.btnStart) {
            GenseeLog.i(TAG, "btnStart onClick!");
            startLive();
        }
    }

    @Override
    protected void initData(Object value) {

    }

    @Override
    public void layout(android.widget.RelativeLayout.LayoutParams p) {
        super.layout(p);
        // After the base layout is applied, the preview size is restored through the delayed path
        // of showLocalVideoScreen.
        showLocalVideoScreen(true);
    }

    @Override
    public void showFullScreen() {
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showLocalVideoScreen(true);

    }

    @Override
    public void showNormalScreen() {
    }

    @Override
    public void show(boolean isShow) {
        // The count bar follows the same visibility as the preview.
        showLocalVideoScreen(isShow);
        mVdBarHolder.showCountBar(isShow);
    }

    @Override
    public void onRoomJoinSuccess() {
        GenseeLog.i(TAG, "onRoomJoinSuccess() called");
        UserInfo info = RTLive.getIns().getSelf();
        // Only the host publishes; for any other user room join changes nothing here.
        if (info.IsHost()) {
            RTLive.getIns().setLocalTextureVideoView(localVideoView);
            switchVideoView(true);
            // Each saved status counts as open when it is non-zero.
            boolean bCameraOpen = GLiveSharePreferences.getIns().getInt("CAMERA_STATUS") != 0;
            boolean bMicOpen = GLiveSharePreferences.getIns().getInt("MIC_STATUS") != 0;
            // While insert playback exists, camera, mic and permission handling are skipped; only
            // the button states below are applied.
            if (!RTLive.getIns().isHaveLod()) {
                // The permission prompt runs only when both devices are wanted and both
                // permissions report denied; if permission was already requested, an error dialog
                // is shown instead of asking again.
                if (bCameraOpen && bMicOpen && PermissionUtils.isCameraPermissionDenied(getContext()) && PermissionUtils.isRecordAudioPermissionDenied(getContext())) {
                    if (PermissionUtils.isCameraPermissionRequested()) {
                        ((BaseActivity) getActivity()).showCancelErrMsg(getString(R.string.gl_package_no_camera_perssmion), getString(R.string.gl_i_known));
                    } else {
                        PermissionsHelper.requestCameraAndAudioPermission((BaseActivity) getActivity(), localVideoView);
                    }
                }
                // With the camera saved as on, the bar's switch handler is invoked; otherwise the
                // audio-only volume view is shown.
                if (bCameraOpen) {
                    mVdBarHolder.onLocalVideoSwitchClick();
                } else {
                    showPublishMicVolume(true);
                }

                if (bMicOpen) {
                    RTLive.getIns().audioOpenMic();
                }
            }
            mVdBarHolder.showPublishButtons();
            // Camera off: hide the loading view and flip button, and mark the switch selected,
            // since a selected switch means camera off, as in onLocalVideoSwitchClick.
            if (!bCameraOpen) {
                processLoadingView(false);
                mVdBarHolder.showCameraSwitchBtn(false);
                mVdBarHolder.setLocalVideoSwitchBtnSelected(true);
            }

            if (!bMicOpen) {
                // A selected mic switch means the mic is closed, matching onMicSwitchClick.
                mVdBarHolder.selectMicSwitchBtn(true);
            }

            mVdBarHolder.showCountBar(true);
            // Reapplies the logo path cached in shared preferences so the preview carries it from
            // the start.
            onVideoLogoDataPng(RTSharedPref.getIns().getString("video.logo.data.png", ""));
        }

    }


    @Override
    protected void initComp(Object value) {
        // The value, when given, is the share countdown view used by the receiver-share callbacks.
        super.initComp(value);
        if (null != value)
            mAsCountDownView = (View) value;
        // Registers this holder for RTLive's video callbacks such as audio level, publish state
        // and logo changes.
        RTLive.getIns().setOnVideoListener(this);
        rlDefView = findViewById(R.id.relDef);
        mVdBarHolder = new VideoPublishVdBarHolder(findViewById(R.id.publish_video_right_bar_ly), null);
        mVdBarHolder.setOnVideoPublishVDBarListener(this);
        rlLocalVideoView = findViewById(R.id.localvideoview_rl);
        localVideoView = findViewById(R.id.localvideoview);
        mFocusManager = new ManulFocusManager();
        mFocusManager.setLocalVideoView(localVideoView);
        localVideoView.setOnCameraInfoListener(new MyCameraInfoListener());
        localVideoView.setOnCameraPermissionListener(this);
        rlLocalVideoView.setLongClickable(true);
        // Applies the portrait capture orientation up front; see setOrientation for the mapping.
        setOrientation(Configuration.ORIENTATION_PORTRAIT);
        localVideoView.setHardEncode(GLiveSharePreferences.getIns().getBoolean("glive.pub.video.encode.type"));
        rlLocalVideoView.setOnTouchListener(this);
        // Preview and container stay hidden until switchVideoView(true) on room join or camera
        // open.
        localVideoView.setVisibility(View.GONE);
        rlLocalVideoView.setVisibility(View.GONE);
        btnStartLive = findViewById(R.id.btnStart);
        btnStartLive.setOnClickListener(this);
        // Stays hidden until onAvJoinAndPublishState asks for it.
        btnStartLive.setVisibility(View.GONE);
        localVideoView.setOnCameraInfoListener(new MyCameraInfoListener());
        initLocalVideoViewSize();
        relMicView = findViewById(R.id.relMicPublish);
        voiceLineView = findViewById(R.id.voiceLineView);
        // The Lod player and the Lod button bar are built over the same layout root.
        publishLodHolder = new PublishLodHolder(findViewById(R.id.pubLodPlayingLayout), null);
        mLodVdBarHolder = new PublishLodVdBarHolder(findViewById(R.id.pubLodPlayingLayout), null);
        mLodVdBarHolder.setOnPublishLodVDBarListener(this);
        // The detector is built only once, even if initComp runs again.
        if (detector == null) {
            gsListener = new GSListener();
            detector = new GestureDetector(getContext(), gsListener);
        }


    }

    /**
     * Sizes the preview to the full screen width with a 4:3 height; for example a 1080 px width
     * gives 1080*3/4 = 810 px, and integer division truncates, so 1081 also gives 810.
     */
    private void initLocalVideoViewSize() {
        int nScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int videoViewHeight = (nScreenWidth * 3) / 4;
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) localVideoView.getLayoutParams();
        rp.width = (nScreenWidth);
        rp.height = (videoViewHeight);
        localVideoView.setLayoutParams(rp);
    }

    /**
     * Visibility is always applied; status 0 sets the start text and 3 the resume text, and any
     * other status keeps the previous text.
     */
    public void showStartLiveBtn(int status, boolean bVisible) {
        GenseeLog.i(TAG, "showStartLiveBtn() called with: status = [" + status + "], bVisible = [" + bVisible + "]");
        btnStartLive.setVisibility(bVisible ? View.VISIBLE : View.GONE);
        if (status == 0) {
            btnStartLive.setText(R.string.gl_start_live);
        } else if (status == 3) {
            btnStartLive.setText(R.string.gl_resume_live);
        }
    }


    @Override
    public void onRoomReconnect() {
        // Shows the loading view and hides the mic meter, start button, share receiver and Lod
        // playback until the room reports state again.
        processLoadingView(true);
        relMicView.setVisibility(View.GONE);
        btnStartLive.setVisibility(View.GONE);
        if (null != mPublishRecevierAsHolder)
            mPublishRecevierAsHolder.onRoomReconnect();
        publishLodHolder.show(false);
    }

    @Override
    public void release() {
        super.release();
        mVdBarHolder.release();
        mLodVdBarHolder.release();
    }

    /**
     * Showing restores the 4:3 size after a 300 ms delay; hiding shrinks the preview to 1x1 pixels
     * rather than changing its visibility.
     */
    public void showLocalVideoScreen(boolean isShow) {
        if (isShow) {
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    initLocalVideoViewSize();
                }
            }, 300);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) localVideoView.getLayoutParams();
            lp.width = 1;
            lp.height = 1;
            localVideoView.setLayoutParams(lp);
        }
    }


    /**
     * Only the camera-open result and manual-focus events are acted on; camera info and preview
     * size are ignored.
     */
    private class MyCameraInfoListener implements ILocalVideoView.OnCameraInfoListener {

        @Override
        public void onCameraInfo(Camera camera, Camera.CameraInfo cameraInfo,
                                 int previewFormat) {
        }

        @Override
        public void onPreviewSize(int width, int height) {
        }

        @Override
        public void onCameraOpen(final boolean bOpenSuccess) {
            // The result is posted to the holder's handler before touching fields and UI.
            post(new Runnable() {
                public void run() {
                    isCameraCanOpen = bOpenSuccess;
                    if (isCameraCanOpen) {
                        ((LiveAcitivity) getContext()).showHardCodeFirstGuide();
                        // Schedules the share dialog after the activity's pending dialog time plus
                        // 1000 ms; a value of 2000 would delay it by 3000 ms.
                        if (isNeedShowAsDialog) {
                            isNeedShowAsDialog = false;
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showDialogByAS();
                                }
                            }, ((LiveAcitivity) getContext()).getDialogUntilFinished() + 1000);
                        }
                    }
                }
            });
        }

        @Override
        public void onManualFocus(boolean bFocused) {
            if (null != mFocusManager) {
                mFocusManager.onManualFocus(bFocused);
            }
        }
    }


    /**
     * A selected switch means the mic is closed, so each click toggles. Closing also pushes level
     * 0 so the volume line drops at once, and each click saves the new state and mirrors it to the
     * share holder.
     */
    @Override
    public void onMicSwitchClick(View v) {
        if (v.isSelected()) {
            RTLive.getIns().audioOpenMic();
            v.setSelected(false);
            GLiveSharePreferences.getIns().putInt("KEY_CLICK_STATUS_IS_MIC_OPEN", 1);
        } else {
            v.setSelected(true);
            RTLive.getIns().audioCloseMic();
            onAudioLevel(0);
            GLiveSharePreferences.getIns().putInt("KEY_CLICK_STATUS_IS_MIC_OPEN", 0);
        }
        if (null != mAsHolder)
            mAsHolder.setSelectedMic(v.isSelected());
    }

    /**
     * A selected switch means the camera is off. Opening re-adds the preview only when resumed and
     * the container is empty, so it is never added twice; closing detaches the preview, shows the
     * mic meter and cancels pending focus.
     */
    @Override
    public void onLocalVideoSwitchClick(View v) {
        if (v.isSelected()) {
            if (bResume.get() && rlLocalVideoView.getChildCount() <= 0) {
                rlLocalVideoView.addView(localVideoView);
            }
            v.setSelected(false);
            switchVideoView(true);
            RTLive.getIns().videoOpenCamera();
            showPublishMicVolume(false);
            mVdBarHolder.showCameraSwitchBtn(true);
            GLiveSharePreferences.getIns().putInt("KEY_CLICK_STATUS_IS_CAMERA_OPEN", 1);
        } else {
            rlLocalVideoView.removeAllViews();
            v.setSelected(true);
            RTLive.getIns().videoCloseCamera();
            mVdBarHolder.showCameraSwitchBtn(false);
            showPublishMicVolume(true);
            mFocusManager.cancelAutoFocus();
            GLiveSharePreferences.getIns().putInt("KEY_CLICK_STATUS_IS_CAMERA_OPEN", 0);
        }

        // The bar updates its own state last, after the camera state has changed.
        mVdBarHolder.onLocalVideoSwitchClick(v);
    }

    @Override
    public void onShowFloatTitle(int visibility) {
        mVdBarHolder.getListener().onFloatBtnShow(1, visibility);
        mLodVdBarHolder.getListener().onFloatBtnShow(1, visibility);
    }

    @Override
    public void onCameraSwitchClick(View view) {
        // Pending focus is cancelled because it belongs to the camera that was just switched away
        // from.
        localVideoView.doCameraSwitch();
        mFocusManager.cancelAutoFocus();
    }

    /**
     * If permission was already requested once, only an error dialog is shown on the posted
     * runnable; otherwise the helper requests permission and opens the preview.
     */
    @Override
    public void onCameraPermission() {
        if (PermissionUtils.isCameraPermissionRequested()) {
            post(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) getActivity()).showCancelErrMsg(getString(R.string.gl_package_no_camera_perssmion), getString(R.string.gl_i_known));
                }
            });
        } else {
            PermissionsHelper.requestCameraPermissionAndOpen((BaseActivity) getActivity(), localVideoView);
        }
    }


    @Override
    public int onCameraPermissionCheck(Context context, String cameraPermission) {
        return 0;
    }

    /**
     * Ignored while the camera is closed; the manager is re-initialized with the indicator,
     * container and activity on every touch before handling the event.
     */
    private boolean onFocusTouchEvent(MotionEvent event) {
        if (!RTLive.getIns().isVideoCameraOpen())
            return false;
        mFocusIndicatorLayout = findViewById(R.id.focus_indicator_layout);
        mFocusManager.initialize(mFocusIndicatorLayout, rlLocalVideoView, (Activity) getContext());
        return mFocusManager.onTouch(event);
    }

    private class GSListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The bar whose floating buttons appear depends on whether Lod playback is running;
            // document floating buttons are dismissed either way, and false is returned.
            if (RTLive.getIns().isLodPlaying()) {
                mLodVdBarHolder.showFloatBtns();
            } else {
                mVdBarHolder.showFloatBtns();
            }
            ((LiveAcitivity) getContext()).dismissDocFloatButtons();
            return false;
        }
    }

    /**
     * Only the host can start; both the publish and the record state are set to running.
     */
    private void startLive() {
        UserInfo info = RTLive.getIns().getSelf();
        if (info.IsHost()) {
            RTLive.getIns().roomPublish(State.S_RUNNING.getValue());
            RTLive.getIns().roomRecord(State.S_RUNNING.getValue());
        }
    }

    /**
     * 设置是否显示视频视频及语音视图
     *
     * @param bVisible 视频及语音视图展示
     */
    public void switchVideoView(boolean bVisible) {
        localVideoView.setVisibility(bVisible ? View.VISIBLE : View.GONE);
        rlLocalVideoView.setVisibility(bVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 播放声音动画
     *
     * @param level 音量等级
     */
    @Override
    public void onAudioLevel(int level) {
        // The volume line is fed only while the camera is closed, which is when the mic meter is
        // shown instead of video.
        if (!RTLive.getIns().isVideoCameraOpen()) {
            voiceLineView.setVolume(level);
        }
    }

    /**
     * 显示摄录音量展示
     *
     * @param bShow 是否显示
     */
    public void showPublishMicVolume(boolean bShow) {
        relMicView.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 开始插播
     */
    public void publishLodStart() {
        // Camera and mic are closed first, then Lod playback is shown, the medal and praise
        // counters are hidden, and the Lod bar's count and floating buttons appear.
        RTLive.getIns().videoCloseCamera();
        RTLive.getIns().audioCloseMic();
        publishLodHolder.show(true);
        ((LiveAcitivity) getContext()).setMedalPraiseCountStatus(false, false);
        mLodVdBarHolder.showCountBar(true);
        mLodVdBarHolder.showFloatBtns();
    }

    /**
     * Hides Lod playback, asks RTLive to restore camera and mic, and shows the medal and praise
     * counters again.
     */
    public void publishLodEnd() {
        publishLodHolder.show(false);
        RTLive.getIns().restoreLodStopCameraMicStatus();
        ((LiveAcitivity) getContext()).setMedalPraiseCountStatus(true, true);

    }

    /**
     * Maps the capture orientation with the saved ratio, which is 1 when unset: landscape gives 12
     * for ratio 0 and 2 otherwise; portrait gives 13 for ratio 0 and 1 otherwise. Any other
     * orientation value is passed through unchanged.
     */
    @Override
    public void setOrientation(int orientation) {
        int oritention = GenseeUtils.getVideoCaptureOrientation(orientation);
        int nRatio = RTSharedPref.getIns().getInt("KEY_VIDEO_DOC_RATIO", 1);
        if (oritention == Configuration.ORIENTATION_LANDSCAPE) {
            oritention = nRatio == 0 ? 12 : 2;
        } else if (oritention == Configuration.ORIENTATION_PORTRAIT) {
            oritention = nRatio == 0 ? 13 : 1;
        }
        localVideoView.setOrientation(oritention);
    }

    @Override
    public void onResume() {
        bResume.set(true);
        // Re-attaches the preview detached in onStop, only if the container is empty.
        if (rlLocalVideoView.getChildCount() <= 0) {
            rlLocalVideoView.addView(localVideoView);
        }
    }

    @Override
    public void onStop() {
        // Pending focus is cancelled and bResume cleared before the preview is detached, so a
        // camera switch click while stopped will not re-add it.
        mFocusManager.cancelAutoFocus();
        bResume.set(false);
        rlLocalVideoView.removeAllViews();
    }

    @Override
    public void onDestroy() {
        // Releases the preview, destroys any share session and recycles the owned logo bitmap.
        localVideoView.release();
        if (null != mAsHolder)
            mAsHolder.asDestroy();
        if (null != mVideoDataPng) {
            mVideoDataPng.recycle();
            mVideoDataPng = null;
        }
    }

    public void switchBeauty(boolean bBeauty) {
        localVideoView.switchBeauty(bBeauty);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each event goes to both the gesture detector and the focus handler; returning true keeps
        // the container receiving the rest of the gesture.
        detector.onTouchEvent(event);
        onFocusTouchEvent(event);
        return true;
    }

    @Override
    public void dismisssFloatBtns() {
        mVdBarHolder.dismisssFloatBtns();
        mLodVdBarHolder.dismisssFloatBtns();
    }

    @Override
    public void setVDListener(IVDClickListener listener) {
        mVdBarHolder.setVDListener(listener);
        mLodVdBarHolder.setVDListener(listener);
    }

    @Override
    public void delayDismissFloatBtns() {
        mVdBarHolder.delayDismissFloatBtns();
        mLodVdBarHolder.delayDismissFloatBtns();
    }

    @Override
    public void continueShowBtn() {
        mVdBarHolder.continueShowBtn();
        mLodVdBarHolder.continueShowBtn();
    }


    @Override
    public void dismissOwnBtn() {
        mVdBarHolder.dismissOwnBtn();
        mLodVdBarHolder.dismissOwnBtn();
    }

    private void showMicSwitchBth(boolean bVisible) {
        mVdBarHolder.showMicSwitchBth(bVisible);
    }

    private void selectMicSwitchBtn(boolean bSelected) {
        mVdBarHolder.selectMicSwitchBtn(bSelected);
    }

    @Override
    public void onMicOpen() {
        showMicSwitchBth(true);
        selectMicSwitchBtn(false);
    }

    @Override
    public void onBarrageEnabel(boolean enable) {

    }

    @Override
    public void onDashangEnable(boolean enable) {

    }

    /**
     * Creates the receiver-side share holder on first use, then shows its dialog with the
     * share-begin text.
     */
    public void showDialogByAS() {
        if (null == mPublishRecevierAsHolder) {
            mPublishRecevierAsHolder = new PublishRecevierAsHolder(findViewById(R.id.publish_as_receiver_layout), null);
            mPublishRecevierAsHolder.setOnPublishReceiverAsListener(this);
        }
        mPublishRecevierAsHolder.showDialogByAS(getString(R.string.gl_as_other_begin));
    }

    public void hideAsHolder() {
        // Restores the bar's right-side buttons whether or not a receiver holder exists.
        if (null != mPublishRecevierAsHolder)
            mPublishRecevierAsHolder.show(false);
        mVdBarHolder.showTmpRightBar(true);
    }

    public void asStop() {
        if (null != mAsHolder)
            mAsHolder.asStopItemMore();
    }

    /**
     * The logo is handed to the share holder only when it is first created; later logos reach it
     * through onVideoLogoDataPng. It is placed at the left margin and at screen height minus the
     * bottom margin, so 1920 px with a 300 px margin gives 1620.
     */
    public void asStart() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        if (null == mAsHolder) {
            mAsHolder = new PublishAsHolder();
            mAsHolder.setOnPublishAsHolderListener(this);
            if (null != mVideoDataPng) {
                int des = getContext().getResources().getDimensionPixelSize(R.dimen.gl_des_video_logo);
                mAsHolder.setVideoDataPng(mVideoDataPng, des, des);
            }
        }
        mAsHolder.asStart((BaseLiveActivity) getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.gl_as_portrait_left), metrics.heightPixels - getContext().getResources().getDimensionPixelSize(R.dimen.gl_as_portrait_bottom), GLiveSharePreferences.getIns().getBoolean("glive.pub.video.encode.type", true));
    }

    @Override
    public void onAsMicOperation(boolean bMicOpen) {
        selectMicSwitchBtn(bMicOpen);
    }

    public void asFloatNetTip(boolean bVisible) {
        if (null != mAsHolder)
            mAsHolder.asFloatNetTip(bVisible);
    }

    @Override
    public void continueReceiverAs() {
        mVdBarHolder.showTmpRightBar(false);
    }

    @Override
    public void beginEndReceiverAs() {
        mVdBarHolder.showTmpRightBar(true);
        mVdBarHolder.dismisssFloatBtns();
        mAsCountDownView.setVisibility(View.VISIBLE);
    }

    @Override
    public void finishEndReceiverAs() {
        mVdBarHolder.continueShowBtn();
        mAsCountDownView.setVisibility(View.GONE);
    }

    @Override
    public void onVideoCameraOpen() {

    }

    @Override
    public void onAvJoinAndPublishState(final int nLiveStatus, final boolean visible, final boolean bLoading) {
        post(new Runnable() {
            @Override
            public void run() {
                processLoadingView(bLoading);
                showStartLiveBtn(nLiveStatus, visible);
            }
        });
    }

    /**
     * @param path 视频logo路径
     */
    @Override
    public void onVideoLogoDataPng(final String path) {
        post(new Runnable() {
            @Override
            public void run() {
                if (RTLive.getIns().isHaveVideoLogo()) {
                    // The new bitmap is decoded first; the old one is recycled only after the new
                    // one has been pushed to the preview. If decoding fails, the old logo stays.
                    Bitmap oldPng = mVideoDataPng;
                    Bitmap newPng = BitmapFactory.decodeFile(path);
                    if (null != newPng) {
                        mVideoDataPng = newPng;
                        int dx = getContext().getResources().getDimensionPixelSize(R.dimen.gl_publish_count_right);
                        int des = getContext().getResources().getDimensionPixelSize(R.dimen.gl_des_video_logo);
                        localVideoView.setVideoDataPng(mVideoDataPng, dx, dx, des, des);
                        if (null != mAsHolder)
                            mAsHolder.setVideoDataPng(mVideoDataPng, des, des);
                        if (null != oldPng)
                            oldPng.recycle();
                    }
                }
            }
        });
    }

    /**
     * Toggles the default placeholder together with the activity's loading bar.
     */
    private void processLoadingView(boolean bTrue) {
        rlDefView.setVisibility(bTrue ? View.VISIBLE : View.GONE);
        ((LiveAcitivity) getContext()).showLinLoadPbView(bTrue);
    }

    public void setOnRelateAnimationViewListener(OnRelateAnimationViewListener onRelateAnimationViewListener) {
        mVdBarHolder.setOnRelateAnimationViewListener(onRelateAnimationViewListener);
    }

    /**
     * Returns the Lod player's video view, not the camera preview.
     */
    @Override
    public IVideoIndication getVideoView() {
        return publishLodHolder.getVideoView();
    }

    @Override
    public void onRoomPublish(int status) {
        if (RTLive.getIns().getLiveStatus() == State.S_RUNNING.getValue())
            btnStartLive.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent intent) {
        // Forwards activity results to the share holder when one exists; with no share started the
        // result is dropped.
        if(mAsHolder != null) {
            mAsHolder.onActivityResult(reqCode, resCode, intent);
        }

    }
}
