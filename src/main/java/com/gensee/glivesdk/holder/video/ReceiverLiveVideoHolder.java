/*
 * Drives the video area of a live room for a receiving attendee. It switches between a
 * software-rendered view and a hardware-decoded view, overlays the local camera preview when the
 * user's own video is the active one, and chooses between a loading indicator and an audio-only
 * placeholder. Callbacks from the RTLive singleton update the shared flags bHaveVideoData,
 * bVideoSwitchClicke and bReceiverAVNotify and the audioOpenList; these callbacks include remote
 * frames, user audio changes, As or Lod begin and end, and local camera open and close.
 * _processHaveAudioOpen then reads that state to set the placeholder and to start or release the
 * NoAvTimer. Taps on the right bar, the bottom bar and the SmallHolder come back through the
 * listener interfaces and are forwarded to the hosting LiveAcitivity or to the bars'
 * IVDClickListener. Layout choices test bits of the activity's getUIMode value, and bResume,
 * toggled by onResume and onStop, gates the local-preview work.
 */
package com.gensee.glivesdk.holder.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.holder.ReceiverLocalVideoHolder;
import com.gensee.glivesdk.holder.small.SmallHolder;
import com.gensee.glivesdk.holder.small.SmallVideoViewTouchHolder;
import com.gensee.glivesdk.holder.vdbar.OnRelateAnimationViewListener;
import com.gensee.glivesdk.holder.vdbar.ReceiverVDBarHolder;
import com.gensee.glivesdk.holder.vdbar.VideoReceiverBottomVdBarHolder;
import com.gensee.glivesdk.holder.vdbar.VideoReceiverRightVdBarHolder;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.NoAvTimer;
import com.gensee.glivesdk.view.CustomRelativeLayout;
import com.gensee.media.IVideoIndication;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSAudoDecodeViewEx;
import com.gensee.view.GSGPUVideoView;
import com.gensee.view.LocalVideoViewEx;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 接收模式下视频的holder
 */
public class ReceiverLiveVideoHolder extends AbstractLiveVideoHolder implements RTLive.OnReceiveLocalVideoListener,
        ReceiverVDBarHolder.OnVdBarListener, VideoReceiverBottomVdBarHolder.OnReceiverVideoBarBottomListenr,
        VideoViewTouchHolder.OnVideoViewTouchListener, RTLive.OnReceiverVideoListener, NoAvTimer.OnNoAvTimerListener,
        SmallHolder.OnSmallHolderListener, SmallVideoViewTouchHolder.OnSmallFullScreenSmallListener,
        CustomRelativeLayout.OnScreenSizeChangeListener {
    protected static final String TAG = "ReceiverLiveVideoHolder";
    private GSGPUVideoView mVideoView;
    private View txtVideoDef;
    /**
     * True between onResume and onStop; activedSelf, onLocalVideoOpen and onLocalVideoClose do
     * nothing while it is false.
     */
    private AtomicBoolean bResume = new AtomicBoolean(false);
    /**
     * Hardware-decode target; only one of this view and mVideoView is left visible at a time,
     * chosen by isHardwareDecode().
     */
    private GSAudoDecodeViewEx mHardAutoDecodeView;
    private RelativeLayout mRlAllVideoView;
    private VideoReceiverRightVdBarHolder mRightVdBarHolder;
    private VideoReceiverBottomVdBarHolder mBottomVdBarHolder;
    /**
     * Host container for the local preview when the user's own video is active; the preview is
     * re-parented here, either full size or shrunk to 1x1.
     */
    private RelativeLayout rlActived;
    private SmallVideoViewTouchHolder mVideoViewTouchHolder;
    /**
     * Ids of users whose audio is currently open or web audio; a non-empty list counts as "audio
     * open" in _processHaveAudioOpen. onUserAudio checks contains before adding, so an id is held
     * at most once.
     */
    private List<Long> audioOpenList;
    /**
     * Becomes true on the first accepted remote frame and is reset to false on resume, decode-mode
     * change, video end and when the viewer turns video display off; while false, the loading view
     * may stay up.
     */
    private boolean bHaveVideoData = false;
    /**
     * Timer that fires onNoAvTimerTimeout when neither audio nor video has arrived; it is started
     * and released from _processHaveAudioOpen and on reconnect or destroy.
     */
    private NoAvTimer mNoAvTimer;
    /**
     * True while the viewer has turned remote video display off with the video switch; incoming
     * frames are then ignored and videoUnDisplay renders the default image.
     */
    private boolean bVideoSwitchClicke = false;
    /**
     * Set once any audio or video notice has arrived, or when the no-AV timer times out; it
     * suppresses the loading view when there is no audio and no video, and onRoomReconnect clears
     * it.
     */
    private boolean bReceiverAVNotify = false;
    private SmallHolder mSmallHolder;
    /**
     * Records that onFullScreenSmallView forced the video to display even though the switch had
     * hidden it, so processSmallVideoViewSwitch can hide it again later.
     */
    private boolean bFullScreenDisplay = false;
    private RelativeLayout rlMultiVideoTmp;// 用于显示多视频的临时View

    private ViewGroup rlReceiverVideoContent;// 全屏容器
    private LinearLayout llVideoLayoutRoot;// 全屏容器的根布局

    private TextView tvShowMultiVideo;

    public ReceiverLiveVideoHolder(View rootView, Object value) {
        super(rootView, value);
    }

    /**
     * Handles two clicks: a tap on the video layout reveals the float buttons of the right bar,
     * the bottom bar and SmallHolder; the multi-video text asks VideosManager to display videos,
     * clears its hide flag and shows them in full screen.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.videoLayout) {
            mRightVdBarHolder.showFloatBtns();
            mBottomVdBarHolder.showFloatBtns();
            mSmallHolder.showOpenSmallFloatBtns();
        } else if (id == R.id.tvShowMultiVideo) {
            VideosManager.getInstance().displayVideos();
            VideosManager.getInstance().setHideMultiVideoAtFullScreen(false);
            showMultiVideoAtFullscreen(true);
        }
    }

    @Override
    protected void initData(Object value) {
    }

    /**
     * Builds the views and helper holders and registers this object as the listener on each of
     * them and on RTLive. Every other method assumes this has already run, because the fields it
     * assigns are used without null checks.
     */
    @Override
    protected void initComp(Object value) {
        super.initComp(value);
        audioOpenList = new ArrayList<Long>();
        // Touches on the whole video area are routed to mVideoViewTouchHolder, which reports
        // single and double clicks, drag moves and small-view events back to this class and to
        // mSmallHolder.
        mRlAllVideoView = findViewById(R.id.rlVideoView);
        mHardAutoDecodeView = findViewById(R.id.gsHardDecodeView);
        mHardAutoDecodeView.setDefaultImg(R.drawable.iv_default_hard);
        mVideoView = findViewById(R.id.videoView);
        mVideoView.setRenderMode(IVideoIndication.RenderMode.RM_CENTER);
        txtVideoDef = findViewById(R.id.txtVideoDef);
        mRlAllVideoView.setLongClickable(true);
        // Starts with the default text hidden; the same call in onRoomJoinSuccess and
        // onRoomReconnect also leaves the text view GONE.
        showVideoDefTxt(false);
        mVideoViewTouchHolder = new SmallVideoViewTouchHolder(rootView, value);
        mVideoViewTouchHolder.setOnVideoViewTouchListener(this);
        mVideoViewTouchHolder.setOnSmallFullScreenSmallListener(this);
        mRlAllVideoView.setOnTouchListener(mVideoViewTouchHolder);
        mRightVdBarHolder = new VideoReceiverRightVdBarHolder(getRootView(), null);
        mRightVdBarHolder.setOnVdBarListener(this);
        mBottomVdBarHolder = new VideoReceiverBottomVdBarHolder(getRootView(), null);
        mBottomVdBarHolder.setOnVideoBarBottomListenr(this);
        rlActived = findViewById(R.id.actived_rl);
        RTLive.getIns().setOnReceiveLocalVideoListener(this);
        RTLive.getIns().setOnReceiverVideoListener(this);
        mNoAvTimer = new NoAvTimer();
        mNoAvTimer.setOnNoAvTimerListener(this);
        mSmallHolder = new SmallHolder(rootView, null);
        mSmallHolder.setOnSmallHolderListener(this);
        // mSmallHolder is created only after the touch holder, so it can be wired here as the
        // touch holder's small-view event listener.
        mVideoViewTouchHolder.setOnSmallViewEventListener(mSmallHolder);
        llVideoLayoutRoot = findViewById(R.id.llVideoLayoutRoot);
        rlMultiVideoTmp = findViewById(R.id.rlMultiVideoTmp);
        rlReceiverVideoContent = findViewById(R.id.rlReceiverVideoContent);
        tvShowMultiVideo = findViewById(R.id.tvShowMultiVideo);
        tvShowMultiVideo.setOnClickListener(this);

    }

    /**
     * 显示全屏多视频
     */
    public void showMultiVideoAtFullscreen(boolean isShow) {
        // The only activity call in the class guarded by instanceof; in every other place
        // getContext() is cast to LiveAcitivity directly, which throws ClassCastException if
        // another context hosts this holder.
        if (getContext() instanceof LiveAcitivity) {
            ((LiveAcitivity) getContext()).showMultiVideoAtFullscreenInternal(llVideoLayoutRoot,
                    rlReceiverVideoContent, rlMultiVideoTmp, tvShowMultiVideo, isShow);
        }
    }

    /**
     * 渲染默认图片
     */
    public void renderDefault() {
        // Resets both decode views, whichever one is visible, so switching the decode mode later
        // still shows the default image and not a stale frame.
        mVideoView.renderDefault();
        mHardAutoDecodeView.renderDefault();
    }

    /**
     * Applies the new params through the base class, then schedules showVideoView(true) 50 ms
     * later on the view's queue. showVideoView copies rootView's layout width and height into
     * mRlAllVideoView, so it has to run after the params are in place.
     */
    @Override
    public void layout(LayoutParams params) {
        super.layout(params);
        postDelayed(new Runnable() {

            @Override
            public void run() {
                showVideoView(true);
            }
        }, 50);
    }

    @Override
    public IVideoIndication getVideoView() {
        if (!isHardwareDecode()) {
            return mVideoView;
        } else {
            return mHardAutoDecodeView;
        }
    }

    /**
     * Forwards the open and close requests of SmallHolder to the right bar's IVDClickListener; if
     * setVDListener has not been called, getListener() may return null here.
     */
    @Override
    public void onOpenSmall() {
        IVDClickListener mListener = mRightVdBarHolder.getListener();
        mListener.onFullScreenVDClick(2, true);
    }

    @Override
    public void onCloseSamll() {
        IVDClickListener mListener = mRightVdBarHolder.getListener();
        mListener.onFullScreenVDClick(1, false);
    }

    @Override
    public void onSwitchSmall() {
        mRightVdBarHolder.getListener().onFullContentSwitch(1);
    }

    public void initSmallPosition() {
        if (null != mVideoViewTouchHolder) {
            mVideoViewTouchHolder.initPosition();
        }
    }

    public int getPortraitLeft() {
        return mVideoViewTouchHolder.getPortraitLeft();
    }

    public int getPortraitTop() {
        return mVideoViewTouchHolder.getPortraitTop();
    }

    public void setPortraitLeftAndTop(int left, int top) {
        mVideoViewTouchHolder.setPortraitLeftAndTop(left, top);
    }

    /**
     * Reorders the parent RelativeLayout's children so that the doc view and the tip-effect view
     * are drawn above the video, because later children draw on top. It does nothing when uiMode
     * has bit 0x01 set and bit 0x02 clear, which is also the case in which isMove returns true.
     */
    private void processSmallAndEffectPosition() {
        int uimode = ((LiveAcitivity) getContext()).getUIMode();

        // 判断当前视频区域是否有小视频,
        if ((uimode & 0x01) == 1 && (uimode & 0x02) != 2) {
            return;
        }

        if (null != rootView.getParent()) {
            RelativeLayout parent = (RelativeLayout) rootView.getParent();
            View docView = parent.findViewById(R.id.docLayout);
            int docViewIndex = parent.indexOfChild(docView);

            int videoViewIndex = parent.indexOfChild(rootView);

            View tipEffectView = parent.findViewById(R.id.tip_effect_rl);
            int tipEffectViewIndex = parent.indexOfChild(tipEffectView);

            // Removing the doc view shifts the video view down by one index, so re-adding the doc
            // view at the video's old index places it just after the video. Example: doc 0, video
            // 1, tip 2 becomes video 0, doc 1, tip 2; the tip is then moved to index 1, giving
            // video, tip, doc.
            if (docViewIndex <= videoViewIndex) {
                parent.removeView(docView);
                parent.addView(docView, videoViewIndex);

                parent.removeView(tipEffectView);
                int nowVideoViewIndex = parent.indexOfChild(rootView);
                parent.addView(tipEffectView, nowVideoViewIndex + 1);
            } else if (tipEffectViewIndex <= videoViewIndex || tipEffectViewIndex >= docViewIndex) {
                parent.removeView(tipEffectView);
                parent.addView(tipEffectView, docViewIndex);
            }
        }
    }

    /**
     * Opening shows this holder as the small window at its stored portrait position. If the bottom
     * bar's video switch is selected (video hidden), opening also displays the video and sets
     * bFullScreenDisplay, so showNormalScreen can undo it through processSmallVideoViewSwitch.
     */
    public void onFullScreenSmallView(boolean bOpen) {
        if (bOpen) {
            show(true);
            positionSmallVideoView();
            mSmallHolder.setRlScreenRightVisibility(true);
            setImgOpenSmallVisible(false);
            if (mBottomVdBarHolder.isVideoSwitchSelected()) {
                bFullScreenDisplay = true;
                RTLive.getIns().displayVideo();
                mRightVdBarHolder.showAudioDefView(false);
            }
        } else {
            show(false);
            mSmallHolder.setRlScreenRightVisibility(false);
        }
        // 判断当前状态以及是否需要显示多视频
        setMultiVideoShowBtn(!bOpen);
        ((LiveAcitivity) getContext()).videoNetDisconnectVisible(bOpen);
    }

    /**
     * Sizes the small window at 16:9 from the width given by GenseeUtils.getWidth3to10Rate and
     * places it at the touch holder's portrait margins. For example, a width of 324 gives a height
     * of 324*9/16 = 182, since integer division truncates.
     */
    private void positionSmallVideoView() {
        int nViewWidth = GenseeUtils.getWidth3to10Rate(getContext());
        int nViewHeight = nViewWidth * 9 / 16;
        LayoutParams mNormalLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mNormalLayoutParam.width = nViewWidth;
        mNormalLayoutParam.height = nViewHeight;
        mNormalLayoutParam.topMargin = mVideoViewTouchHolder.getPortraitTop();
        mNormalLayoutParam.leftMargin = mVideoViewTouchHolder.getPortraitLeft();
        layout(mNormalLayoutParam);
    }

    /**
     * Dragging is allowed only when uiMode has bit 1 set and bit 2 clear; for example, 1 or 9
     * allow a move, while 3 does not.
     */
    @Override
    public boolean isMove() {
        int uiMode = ((LiveAcitivity) getContext()).getUIMode();
        return (uiMode & 1) == 1 && (uiMode & 2) != 2;
    }

    /**
     * Moves the window by editing the existing RelativeLayout params in place. This applies only
     * when bit 2 is clear and bit 8 is set, for example with uiMode 8 or 9.
     */
    @Override
    public void onFullScreenSmallMoveTo(int left, int top) {
        int uiMode = ((LiveAcitivity) getContext()).getUIMode();
        if ((uiMode & 2) != 2 && (uiMode & 8) == 8) {
            LayoutParams mNormalLayoutParam = (LayoutParams) rootView.getLayoutParams();
            mNormalLayoutParam.leftMargin = left;
            mNormalLayoutParam.topMargin = top;
            rootView.setLayoutParams(mNormalLayoutParam);
        }
    }

    /**
     * Reverses the forced display made by onFullScreenSmallView. It acts only if that forced
     * display happened and the switch is still selected, and it then hides the video again and
     * shows the audio placeholder.
     */
    private void processSmallVideoViewSwitch() {
        if (bFullScreenDisplay && mBottomVdBarHolder.isVideoSwitchSelected()) {
            RTLive.getIns().unDisplayVideo();
            bFullScreenDisplay = false;
            mRightVdBarHolder.showAudioDefView(true);
        }
    }

    /**
     * Goes full screen by matching the parent and showing the video, then fixes the open-doc
     * button state and the child z-order, then shows the full-screen multi-video layout.
     */
    @Override
    public void showFullScreen() {
        rootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showVideoView(true);
        mRightVdBarHolder.selectImgFullScreen(true);
        setImgOpenDocStatus();
        processSmallAndEffectPosition();
        showMultiVideoAtFullscreen(true);

    }

    @Override
    public void showNormalScreen() {
        setImgOpenDocStatus();
        mSmallHolder.setRlScreenRightVisibility(false);
        processSmallVideoViewSwitch();
        showMultiVideoAtFullscreen(false);

    }

    /**
     * The open-small button is visible only with bit 0x01 set and bit 0x08 clear in uiMode, for
     * example 1 or 3 but not 9.
     */
    private void setImgOpenDocStatus() {
        int uimode = ((LiveAcitivity) getContext()).getUIMode();
        boolean bVisible = (uimode & 0x01) == 1 && (uimode & 0x08) != 8;
        setImgOpenSmallVisible(bVisible);
    }

    /**
     * When the button is made visible, the three holders' float buttons are shown and then
     * scheduled to dismiss, through continueShowBtn followed by delayDismissFloatBtns.
     */
    public void setImgOpenSmallVisible(boolean bVisible) {
        mSmallHolder.setImgOpenVisibility(bVisible);
        if (bVisible) {
            continueShowBtn();
            delayDismissFloatBtns();
        }
    }

    /**
     * 多视频控制展开按钮的显示
     */
    public void setMultiVideoShowBtn(boolean isShow) {
        // Stays GONE whenever isShow is false, whatever VideosManager reports.
        tvShowMultiVideo.setVisibility(isShow && VideosManager.getInstance().isSomeoneOnAsk() ? View.VISIBLE
                : View.GONE);

    }

    /**
     * When uiMode has both bit 1 and bit 8 set (for example 9), the view is shown even when false
     * is passed, and the forced value also drives showVideoView.
     */
    @Override
    public void show(boolean isShow) {
        GenseeLog.d(TAG, "show isShow = " + isShow);
        int uiMode = ((LiveAcitivity) getContext()).getUIMode();
        isShow |= (uiMode & 1) == 1 && (uiMode & 8) == 8;
        super.show(isShow);

        showVideoView(isShow);
    }

    private void showVideoDefTxt(boolean isShow) {
        txtVideoDef.setVisibility(View.GONE);
    }

    @Override
    public void onContentSwitchClick() {
        mRightVdBarHolder.getListener().onFullContentSwitch(1);
    }

    @Override
    public void onShowFloatTitle(int visibility) {
        mRightVdBarHolder.getListener().onFloatBtnShow(1, visibility);
    }

    @Override
    public void onSwitchToFullScreen() {
        mRightVdBarHolder.getListener().onSwitchToFull(1);
    }

    @Override
    public void onShowDanmu(boolean bVisible) {
        ((LiveAcitivity) getContext()).showDanmaku(bVisible);
    }

    @Override
    public void onShowInputDialog() {
        ((LiveAcitivity) getContext()).showInputDialog();
    }

    @Override
    public void onCameraSwitchClick(View view) {
        if (null != receiverLocalVideoHolder) {
            receiverLocalVideoHolder.doCameraSwitch();
        }

    }

    /**
     * A selected button means the camera is currently closed. Clicking it reopens the camera and
     * shows the camera-switch button; clicking it while unselected closes the camera, hides both
     * local buttons and recomputes the bar state. The right bar is notified in both cases.
     */
    @Override
    public void onLocalVideoSwitchClick(View v) {
        if (v.isSelected()) {
            v.setSelected(false);
            switchVideoView(true);
            RTLive.getIns().videoOpenCamera();
            mBottomVdBarHolder.showCameraSwitchBtn(true);

        } else {
            v.setSelected(true);
            RTLive.getIns().videoCloseCamera();

            mBottomVdBarHolder.showCameraSwitchBtn(false);
            mBottomVdBarHolder.showLocalVideoSwitchBtn(false);

            switchVideoSomeStatus();
        }
        mRightVdBarHolder.onLocalVideoSwitchClick(v);

    }

    /**
     * A selected button means remote video display is off. Nothing happens while RTLive is
     * reconnecting. Turning display off renders the default image, clears bHaveVideoData and sets
     * bVideoSwitchClicke, so frames that are still arriving do not dismiss the placeholder.
     */
    @Override
    public void onVideoSwitchClick(View v) {
        if (RTLive.getIns().isReconnecting()) {
            // 当前正在重连不让关闭或者打开议题显示
            return;
        }
        if (v.isSelected()) {
            GenseeLog.i(TAG, "onVideoSwitchClick displayVideo");
            v.setSelected(false);
            RTLive.getIns().displayVideo();
            bVideoSwitchClicke = false;
            _processHaveAudioOpen();
        } else {
            GenseeLog.i(TAG, "onVideoSwitchClick unDisplayVideo");
            v.setSelected(true);
            RTLive.getIns().unDisplayVideo();
            renderDefault();
            mRightVdBarHolder.showAudioDefView(v.isSelected());
            bVideoSwitchClicke = true;
            bHaveVideoData = false;
            _processHaveAudioOpen();
        }
    }

    /**
     * After joining, this wires the local preview output, hides the video area (switchVideoView
     * inverts its argument) and sets the bar buttons. It then reopens the camera or the microphone
     * if the saved CAMERA_STATUS or MIC_STATUS preference equals 1; any other stored value leaves
     * them closed.
     */
    @Override
    public void onRoomJoinSuccess() {
        showVideoDefTxt(true);
        mBottomVdBarHolder.showAttendeeButtons();

        setReceiverLocalTextureVideoView();

        switchVideoView(false);
        switchVideoSomeStatus();

        boolean bCameraOpen = GLiveSharePreferences.getIns().getInt("CAMERA_STATUS") == 1;
        if (bCameraOpen) {
            RTLive.getIns().videoOpenCamera();
        }

        boolean bMicOpen = GLiveSharePreferences.getIns().getInt("MIC_STATUS") == 1;
        if (bMicOpen) {
            RTLive.getIns().audioOpenMic();
        }

    }

    /**
     * Returns to the loading state: it clears bReceiverAVNotify and releases the no-AV timer, so
     * the next _processHaveAudioOpen pass can show loading and restart the timer.
     */
    @Override
    public void onRoomReconnect() {
        showVideoDefTxt(false);
        showVideoSwitchBtn(false);
        mRightVdBarHolder.showAudioDefView(false);
        processLoadingView(true);
        bReceiverAVNotify = false;
        mNoAvTimer.releaseNoAvTimer();
    }

    /**
     * Marks that an audio or video notice has arrived, refreshes the switch button and placeholder
     * state, and clears both views to the default image.
     */
    public void onVideoStart() {
        bReceiverAVNotify = true;
        switchVideoSomeStatus();
        renderDefault();

    }

    /**
     * Renders the default image only if the viewer turned display off; an undisplay with any other
     * cause leaves the last frame in place.
     */
    public void videoUnDisplay() {
        if (bVideoSwitchClicke) {
            renderDefault();
        }

    }

    public void onVideoEnd() {
        bHaveVideoData = false;
    }

    @Override
    public void onMicOpen() {
    }

    @Override
    public void onBarrageEnabel(boolean enable) {
        if (null != mRightVdBarHolder) {
            mRightVdBarHolder.onBarrageEnabel(enable);
        }
    }

    @Override
    public void onDashangEnable(boolean enable) {
        if (null != mRightVdBarHolder) {
            mRightVdBarHolder.onDashangEnable(enable);
        }
    }

    /**
     * Inverts its argument: switchVideoView(true) hides the remote video view and
     * switchVideoView(false) shows it.
     */
    private void switchVideoView(boolean bVisible) {
        showVideoView(!bVisible);
    }

    /**
     * Shows exactly one decode view (or neither) and sizes the container to rootView's layout
     * width and height, which may be MATCH_PARENT or WRAP_CONTENT constants rather than pixels.
     * When the user's own video is active, the local preview is also expanded to fill or shrunk to
     * 1x1 to match.
     */
    private void showVideoView(boolean bVisible) {
        boolean bCurVisible = bVisible;
        if (!isHardwareDecode()) {
            mVideoView.setVisibility(bCurVisible ? View.VISIBLE : View.GONE);
            mHardAutoDecodeView.setVisibility(View.GONE);
        } else {
            mHardAutoDecodeView.setVisibility(bCurVisible ? View.VISIBLE : View.GONE);
            mVideoView.setVisibility(View.GONE);
        }
        mRlAllVideoView.setVisibility(bCurVisible ? View.VISIBLE : View.GONE);
        if (mRlAllVideoView.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams videoLayoutParams = mRlAllVideoView.getLayoutParams();
            videoLayoutParams.width = rootView.getLayoutParams().width;
            videoLayoutParams.height = rootView.getLayoutParams().height;
            mRlAllVideoView.setLayoutParams(videoLayoutParams);
        }

        if (RTLive.getIns().isSelfVideoActiveId()) {
            // The preview is not expanded during As or Lod playback; activedSelf and onResume keep
            // it at 1x1 in rlActived in that case.
            if (bVisible) {
                if (RTLive.getIns().isAsPlaying()
                        || RTLive.getIns().isLodPlaying()) {
                    return;
                }
                View view = receiverLocalVideoHolder.getRootView();
                RelativeLayout.LayoutParams lp = (LayoutParams) view.getLayoutParams();
                lp.width = LayoutParams.MATCH_PARENT;
                lp.height = LayoutParams.MATCH_PARENT;
                lp.bottomMargin = 0;
                lp.topMargin = 0;
                lp.leftMargin = 0;
                lp.rightMargin = 0;
                view.setLayoutParams(lp);
            } else {
                // Shrinks the preview only if it is actually hosted in rlActived. A 1x1 size keeps
                // the view attached while taking up almost no space.
                if (rlActived.getChildCount() > 0) {
                    View view = receiverLocalVideoHolder.getRootView();
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    lp.width = 1;
                    lp.height = 1;
                    view.setLayoutParams(lp);
                }
            }
        }

    }

    @Override
    public void setOrientation(int orientation) {
        if (null != receiverLocalVideoHolder) {
            receiverLocalVideoHolder.setOrientation(orientation);
        }
        if (null != mVideoViewTouchHolder) {
            mVideoViewTouchHolder.setOrientation(orientation);
        }

    }

    /**
     * When video exists, the video switch button is hidden if uiMode bit 0x01 is set. Otherwise
     * the button is shown unless the user's own video is active, and it is shown anyway during As
     * or Lod playback. In both branches the placeholder state is then recomputed.
     */
    public void switchVideoSomeStatus() {
        if (RTLive.getIns().haveVideo()) {
            int uimode = ((LiveAcitivity) getContext()).getUIMode();
            if ((uimode & 0x01) == 1) {
                mBottomVdBarHolder.showVideoSwitchBtn(false);
            } else {
                mBottomVdBarHolder.showVideoSwitchBtn(!RTLive.getIns().isSelfVideoActiveId() || RTLive.getIns()
                 .isAsPlaying() || RTLive.getIns().isLodPlaying());
            }
            _processHaveAudioOpen();
        } else if (!RTLive.getIns().haveVideo()) {
            showVideoSwitchBtn(false);
            _processHaveAudioOpen();
        }
    }

    /**
     * 执行onResume的时候调用
     */
    @Override
    public void onResume() {
        bResume.set(true);
        if (RTLive.getIns().isVideoCameraOpen()) {

            if (RTLive.getIns().isSelfVideoActiveId()) {
                if (!RTLive.getIns().isAsPlaying()
                        && !RTLive.getIns().isLodPlaying()) {
                    activedSelf(true);
                } else {
                    View view = receiverLocalVideoHolder.getRootView();
                    if (null != view.getParent()) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }

                    rlActived.addView(view, new LayoutParams(1, 1));
                }
            } else {
                activedSelf(false);
            }
        } else {
            receiverLocalVideoHolder.restoreView();
            LayoutParams lp = (LayoutParams) receiverLocalVideoHolder.getRootView().getLayoutParams();
            lp.width = 1;
            lp.height = 1;
            receiverLocalVideoHolder.getRootView().setLayoutParams(lp);

        }

        bHaveVideoData = false;
        _processHaveAudioOpen();
    }

    /**
     * 执行onStop的时候调用
     */
    @Override
    public void onStop() {
        bResume.set(false);
        rlActived.removeAllViews();
        receiverLocalVideoHolder.removeView();
    }

    /**
     * 执行onDestroy的时候调用
     */
    @Override
    public void onDestroy() {
        if (null != receiverLocalVideoHolder.getlocalTextureVideoView()) {
        }
        mNoAvTimer.releaseNoAvTimer();
    }

    /**
     * Set from outside through setReceiverLocalVideoHolder and cleared by resetListener. Some
     * methods check it for null, while onResume, onStop, onDestroy, onLocalVideoOpen and
     * setBottomAndLeftMargin use it directly.
     */
    private ReceiverLocalVideoHolder receiverLocalVideoHolder;

    public void setReceiverLocalVideoHolder(ReceiverLocalVideoHolder receiverLocalVideoHolder) {
        this.receiverLocalVideoHolder = receiverLocalVideoHolder;
    }

    /**
     * 设置本地视频输出到View上
     */
    private void setReceiverLocalTextureVideoView() {
        // The texture view is cleared on RTLive before the local holder registers its own view, so
        // the local video goes to a single output.
        RTLive.getIns().setLocalTextureVideoView(null);
        if (null != receiverLocalVideoHolder) {
            receiverLocalVideoHolder.setLocalTextureVideoView();
        }
    }

    /**
     * Switches the local preview between acting as the main video and its normal placement. It
     * does nothing before the local holder is set or while not resumed. During As or Lod playback
     * an active self-preview is only parked at 1x1 in rlActived; otherwise the bars are set for
     * self video and the preview is sized to fill rlActived.
     */
    public void activedSelf(boolean bSelfActived) {
        if (null != receiverLocalVideoHolder) {
            if (!bResume.get()) {
                return;
            }
            if (bSelfActived) {
                if (RTLive.getIns().isAsPlaying() || RTLive.getIns().isLodPlaying()) {
                    receiverLocalVideoHolder.removeView();
                    rlActived.removeAllViews();
                    rlActived.addView(receiverLocalVideoHolder.getRootView(), new LayoutParams(1, 1));
                } else {
                    receiverLocalVideoHolder.show(true);

                    mBottomVdBarHolder.showVideoSwitchBtn(false);
                    mBottomVdBarHolder.showImageFullScreen(false);
                    mRightVdBarHolder.showImageFullScreen(false);

                    mRightVdBarHolder.showAudioDefView(false);

                    mBottomVdBarHolder.showCameraSwitchBtn(true);
                    mBottomVdBarHolder.showLocalVideoSwitchBtn(true);
                    mBottomVdBarHolder.setLocalVideoSwitchBtnSelected(false);

                    _processHaveAudioOpen();

                    receiverLocalVideoHolder.removeView();
                    rlActived.removeAllViews();
                    // Always true just after removeAllViews, so the sizing below runs on every
                    // activation.
                    if (rlActived.getChildCount() <= 0) {
                        LocalVideoViewEx localTextureVideoView = receiverLocalVideoHolder.getlocalTextureVideoView();
                        // Rounds the screen width up to a multiple of 16 and sizes the texture
                        // view at 4:3 of that width, centred over a 16:9 band by negative margins.
                        // Example: width 1080 leaves remainder 8, so the width becomes 1088; 16:9
                        // height = 612, 4:3 height = 1450, and the vertical margin = (1450-612)/2
                        // = 419, with side margins of -(8)/2 = -4.
                        int nScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                        int modWidth = nScreenWidth % 16;
                        if (modWidth > 0) {
                            nScreenWidth += (16 - modWidth);
                        }
                        int videoViewHeight = nScreenWidth * 9 / 16;
                        int needHeight = nScreenWidth * 4 / 3;
                        int nMarginVer = (needHeight - videoViewHeight) / 2;
                        RelativeLayout.LayoutParams localParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        localParams.bottomMargin = -nMarginVer;
                        localParams.topMargin = -nMarginVer;
                        if (modWidth > 0) {
                            localParams.leftMargin = -(16 - modWidth) / 2;
                            localParams.rightMargin = -(16 - modWidth) / 2;
                        }

                        localParams.width = nScreenWidth;
                        localParams.height = needHeight;
                        localTextureVideoView.setLayoutParams(localParams);

                        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                        // Detaches the preview from any other parent first, because a view already
                        // added to one parent cannot be added to another.
                        ViewParent parent = receiverLocalVideoHolder.getRootView().getParent();
                        if (parent != rlActived) {
                            if (parent != null) {
                                ((ViewGroup) receiverLocalVideoHolder.getRootView().getParent())
                                        .removeView(receiverLocalVideoHolder.getRootView());
                            }
                            rlActived.addView(receiverLocalVideoHolder.getRootView(), rootParams);
                        }

                    }
                }
            } else {
                if (RTLive.getIns().isVideoCameraOpen()) {
                    receiverLocalVideoHolder.show(true);
                }
                selfUnActivedStatus();

                rlActived.removeView(receiverLocalVideoHolder.getRootView());
                if (null == receiverLocalVideoHolder.getRootView().getParent() && !RTLive.getIns().isSiteTraining()) {
                    receiverLocalVideoHolder.restoreView();
                    if (RTLive.getIns().isVideoCameraOpen()) {
                        initReceiverLocalPosition();
                    }

                }
            }
        }
    }

    /**
     * Restores the bars for a remote active video. The video switch button is updated only when
     * the activity's requested orientation is portrait, so in other orientations it keeps its
     * previous visibility.
     */
    private void selfUnActivedStatus() {
        Activity act = (Activity) getContext();
        if (act.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            mBottomVdBarHolder.showVideoSwitchBtn(RTLive.getIns().haveVideo());
        }
        _processHaveAudioOpen();
        mRightVdBarHolder.showImageFullScreen(true);
        mBottomVdBarHolder.showImageFullScreen(true);
        mBottomVdBarHolder.showCameraSwitchBtn(false);

        mBottomVdBarHolder.showLocalVideoSwitchBtn(false);
    }

    @Override
    public void onAsBegin() {
        otherBegin();
    }

    @Override
    public void onAsEnd() {
        otherEnd();
    }

    /**
     * On As or Lod begin, the update is posted to the view's queue: the activity's open-video
     * button is refreshed, the local preview is hidden and the bars are set for a remote active
     * video.
     */
    private void otherBegin() {
        post(new Runnable() {

            @Override
            public void run() {
                ((LiveAcitivity) getContext()).setImgOpenVideoStatus();
                if (null != receiverLocalVideoHolder) {
                    receiverLocalVideoHolder.show(false);
                }
                selfUnActivedStatus();
            }
        });
    }

    /**
     * On As or Lod end, the local preview is shown again and re-activated full size if the user's
     * own video is the active one.
     */
    private void otherEnd() {
        post(new Runnable() {

            @Override
            public void run() {
                if (null != receiverLocalVideoHolder) {
                    receiverLocalVideoHolder.show(true);
                }

                if (RTLive.getIns().isSelfVideoActiveId()) {
                    activedSelf(true);
                }
            }
        });
    }

    @Override
    public void onLodBegin() {
        otherBegin();
    }

    @Override
    public void onLodEnd() {
        otherEnd();
    }

    /**
     * Ignored while not resumed; onResume handles the camera state instead.
     */
    @Override
    public void onLocalVideoOpen() {

        if (!bResume.get()) {
            return;
        }
        receiverLocalVideoHolder.onVideoOpen();

    }

    /**
     * While resumed, the preview is hidden on the view's queue; the first posted runnable does
     * nothing.
     */
    @Override
    public void onLocalVideoClose() {
        post(new Runnable() {

            @Override
            public void run() {
            }
        });
        if (!bResume.get()) {
            return;
        }
        post(new Runnable() {

            @Override
            public void run() {
                receiverLocalVideoHolder.show(false);
            }
        });

    }

    public void initReceiverLocalPosition() {
        receiverLocalVideoHolder.initDefaultPosition();
    }

    /**
     * Saves the choice under the glive.pub.video.decode.type preference, then hands RTLive the
     * decode mode and the view returned by getVideoView, both read through isHardwareDecode().
     * Clearing bHaveVideoData makes hardware decoding wait for a frame whose NAL type is 7 or 8
     * before it dismisses loading.
     */
    @Override
    public void setHardwareDecode(boolean isHardwareDecode) {
        GLiveSharePreferences.getIns().putBoolean("glive.pub.video.decode.type", isHardwareDecode);
        RTLive.getIns().setHardwareDecode(isHardwareDecode());
        RTLive.getIns().setVideoView(getVideoView());
        if (isHardwareDecode()) {
            mHardAutoDecodeView.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
        } else {
            mVideoView.setVisibility(View.VISIBLE);
            mHardAutoDecodeView.setVisibility(View.GONE);
        }
        bHaveVideoData = false;
        _processHaveAudioOpen();
    }

    @Override
    public void showVideoFloatBtn(int nValue) {
        mRightVdBarHolder.showVideoFloatBtn(nValue);
        mBottomVdBarHolder.showVideoFloatBtn(nValue);
    }

    @Override
    public void dismisssFloatBtns() {
        mRightVdBarHolder.dismisssFloatBtns();
        mBottomVdBarHolder.dismisssFloatBtns();
        mSmallHolder.dismisssOpenSmallFloatBtns();
    }

    private void showVideoSwitchBtn(boolean bVisible) {
        mBottomVdBarHolder.showVideoSwitchBtn(bVisible);
    }

    @Override
    public void setVDListener(IVDClickListener listener) {
        mRightVdBarHolder.setVDListener(listener);
        mBottomVdBarHolder.setVDListener(listener);
    }

    @Override
    public void delayDismissFloatBtns() {
        mRightVdBarHolder.delayDismissFloatBtns();
        mBottomVdBarHolder.delayDismissFloatBtns();
        mSmallHolder.delayOpenSmallDismissFloatBtns();
    }

    @Override
    public void continueShowBtn() {
        mRightVdBarHolder.continueShowBtn();
        mBottomVdBarHolder.continueShowBtn();
        mSmallHolder.continueOpenSmallShowBtn();
    }

    @Override
    public void dismissOwnBtn() {
        mRightVdBarHolder.dismissOwnBtn();
        mBottomVdBarHolder.dismissOwnBtn();
        mSmallHolder.dismissOpenSmallOwnBtn();
    }

    @Override
    public void setImageHandVisible(boolean bVisible) {
        if (mRightVdBarHolder.getListener() == null) {
            return;
        }
        int uimode = mRightVdBarHolder.getListener().getUIMode();
        boolean bFullScreen = (uimode & 0x01) == 1;
        mRightVdBarHolder.setImageHandVisible(bVisible && bFullScreen);
        mBottomVdBarHolder.setImageHandVisible(bVisible && !bFullScreen);
    }

    @Override
    public void updateHand(String sVaule, boolean bValue) {
        mRightVdBarHolder.updateHand(sVaule, bValue);
        mBottomVdBarHolder.updateHand(sVaule, bValue);
    }

    /**
     * Returns true only when both bit 0x01 and bit 0x02 are set, for example with uiMode 3; 1, 2
     * or no listener give false.
     */
    @Override
    public boolean isTouch() {
        if (mRightVdBarHolder.getListener() == null) {
            return false;
        }
        int uimode = mRightVdBarHolder.getListener().getUIMode();
        if ((uimode & 0x01) != 1) {
            return false;
        }
        return (uimode & 0x02) == 2;
    }

    @Override
    public void onVideoViewSingleClick() {
        mRightVdBarHolder.showFloatBtns();
        mBottomVdBarHolder.showFloatBtns();
        mSmallHolder.showOpenSmallFloatBtns();
        ((LiveAcitivity) getContext()).dismissDocFloatButtons();
    }

    /**
     * Ignored when the user's own video is active. A 500 ms debounce uses the timestamp kept on
     * the right bar holder: with the last switch at 1000 ms, a double click at 1400 is dropped and
     * one at 1500 switches.
     */
    @Override
    public void onVideoViewDoubleClick() {
        if (!RTLive.getIns().isSelfVideoActiveId()) {
            long nCurrentTime = Calendar.getInstance().getTimeInMillis();
            if (nCurrentTime - mRightVdBarHolder.nLastTime >= 500) {
                onSwitchToFullScreen();
                mRightVdBarHolder.nLastTime = nCurrentTime;
            }
        }
    }

    /**
     * Loading is shown in two places at once, the right bar's default view and the activity's load
     * progress view.
     */
    private void processLoadingView(boolean bTrue) {
        GenseeLog.d(TAG, "processLoadingView bTrue = " + bTrue);
        mRightVdBarHolder.showDefView(bTrue);
        ((LiveAcitivity) getContext()).showLinLoadPbView(bTrue);
    }

    /**
     * 判断当前帧是否是I帧
     */
    private boolean isIFrame(byte data[]) {
        int frameType = data[4] & 0x1f;
        if (frameType == 7 || frameType == 8) {
            return true;
        }
        return false;
    }

    /**
     * Runs on the view's queue. Only the first accepted frame after a reset matters: it is skipped
     * while the viewer has video turned off, and under hardware decode it must pass isIFrame. That
     * frame hides loading and sets bHaveVideoData; later frames change nothing here.
     */
    @Override
    public void onReceiveVideoData(final byte[] data, int width, int height) {
        post(new Runnable() {

            @Override
            public void run() {
                if (!bHaveVideoData) {
                    if (!bVideoSwitchClicke) {
                        if (isHardwareDecode()) {
                            if (!isIFrame(data)) {
                                return;
                            }
                        }
                        processLoadingView(false);
                        bHaveVideoData = true;
                        _processHaveAudioOpen();
                    }
                }
            }
        });
    }

    /**
     * Keeps audioOpenList in step with each user's state: an id listed but with neither audio nor
     * web audio open is removed, and an unlisted id with either one open is added and also sets
     * bReceiverAVNotify. The recomputation is posted to the view's queue.
     */
    @Override
    public void onUserAudio(UserInfo mUserInfo) {
        if (audioOpenList.contains(mUserInfo.getId())) {
            if (!mUserInfo.IsWebAudio() && !mUserInfo.IsAudioOpen()) {
                audioOpenList.remove(mUserInfo.getId());
                processHaveAudioOpen();
            }
        } else {
            if (mUserInfo.IsWebAudio() || mUserInfo.IsAudioOpen()) {
                bReceiverAVNotify = true;
                audioOpenList.add(mUserInfo.getId());
                processHaveAudioOpen();
            }
        }
    }

    @Override
    public void onUserAudioLeave(UserInfo userInfo) {
        if (audioOpenList.contains(userInfo.getId())) {
            audioOpenList.remove(userInfo.getId());
            processHaveAudioOpen();
        }
    }

    /**
     * Central placeholder logic; it returns early with no network while not joined. With audio but
     * no video, the audio placeholder is shown. With neither, loading is shown until a notice or
     * timer timeout has occurred, and the timer runs while joined. With video, loading stays until
     * the first frame, unless the viewer turned video off or the user's own video is active.
     */
    private void _processHaveAudioOpen() {
        boolean isNoNet = ((LiveAcitivity) getContext()).isNoNet();
        if (isNoNet && (!RTLive.getIns().isJoin())) {
            return;
        }

        if (isAudioOpen() && !RTLive.getIns().haveVideo()) {
            processLoadingView(false);
            mRightVdBarHolder.showAudioDefView(true);
            mNoAvTimer.releaseNoAvTimer();
        } else if (!isAudioOpen() && !RTLive.getIns().haveVideo()) {
            if (!bReceiverAVNotify) {
                // Even before any notice, the audio placeholder is shown if the timer reports that
                // it is needed and has stopped; startNoAvTimer is still called below while joined.
                if (mNoAvTimer.isbNeedNoAvTimer() && mNoAvTimer.isbNoAvTimerStop()) {
                    processLoadingView(false);
                    mRightVdBarHolder.showAudioDefView(true);
                } else {
                    processLoadingView(true);
                    mRightVdBarHolder.showAudioDefView(false);
                }
                if (RTLive.getIns().isJoin()) {
                    mNoAvTimer.startNoAvTimer();
                }
            } else {
                processLoadingView(false);
                mRightVdBarHolder.showAudioDefView(true);
            }
        } else {
            if (!bHaveVideoData && !RTLive.getIns().isSelfVideoActiveId()) {
                processLoadingView(!mBottomVdBarHolder.isVideoSwitchSelected());
                mRightVdBarHolder.showAudioDefView(mBottomVdBarHolder.isVideoSwitchSelected());
            } else {
                processLoadingView(false);
                mRightVdBarHolder.showAudioDefView(mBottomVdBarHolder.isVideoSwitchSelected());
            }
            mNoAvTimer.releaseNoAvTimer();
        }
    }

    /**
     * Posts the recomputation to the view's queue; synchronous paths call _processHaveAudioOpen
     * directly.
     */
    private void processHaveAudioOpen() {
        post(new Runnable() {

            @Override
            public void run() {
                _processHaveAudioOpen();
            }
        });
    }

    private boolean isAudioOpen() {
        return audioOpenList.size() > 0;
    }

    /**
     * When no audio or video arrives in time, the loading view is replaced by the audio
     * placeholder, and bReceiverAVNotify keeps later passes from bringing loading back.
     */
    @Override
    public void onNoAvTimerTimeout() {
        post(new Runnable() {

            @Override
            public void run() {
                bReceiverAVNotify = true;
                processLoadingView(false);
                mRightVdBarHolder.showAudioDefView(true);
                mNoAvTimer.releaseNoAvTimer();
            }
        });
    }

    @Override
    public void onRoomPublish(int status) {
    }

    public void updateStatus(int status) {
        // Any non-zero status selects the audio default view image; only 0 deselects it.
        mRightVdBarHolder.setImgAudoiDefViewSelect(status != 0);
    }

    public void setBottomAndLeftMargin(int bottomMargin, int leftMargin) {
        receiverLocalVideoHolder.setBottomAndLeftMargin(bottomMargin, leftMargin);
        mVideoViewTouchHolder.setBottomAndLeftMargin(bottomMargin, leftMargin);
    }

    @Override
    public void onSaveInstence(Bundle outState) {
        // Saves the base state and the touch holder's position, which onRestoreInstanceState feeds
        // back to layoutRestore.
        super.onSaveInstence(outState);
        mVideoViewTouchHolder.onSaveInstence(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (null != mVideoViewTouchHolder) {
            mVideoViewTouchHolder.layoutRestore(savedInstanceState);
        }
    }

    @Override
    public void showLinDocLoadNetDisconnected() {
        // Shows the activity's network-disconnected view only with no network and uiMode bits 0x01
        // and 0x08 set and 0x02 clear, for example 9; this method never hides it.
        int uimode = ((LiveAcitivity) getContext()).getUIMode();
        boolean bTrue = (uimode & 0x01) == 1 && (uimode & 0x02) != 2 && (uimode & 0x08) == 8;
        boolean isNoNet = ((LiveAcitivity) getContext()).isNoNet();
        if (isNoNet && bTrue) {
            ((LiveAcitivity) getContext()).videoNetDisconnectVisible(true);
        }
    }

    /**
     * After a size change, the touch holder's bounds and the small window's 16:9 size are
     * recomputed on the view's queue, only when bit 2 is clear and bit 8 is set.
     */
    @Override
    public void onScreenSizeChange() {
        post(new Runnable() {

            @Override
            public void run() {
                int uiMode = ((LiveAcitivity) getContext()).getUIMode();
                if ((uiMode & 2) != 2) {
                    if ((uiMode & 8) == 8) {
                        mVideoViewTouchHolder.onScreenSizeChange();
                        positionSmallVideoView();
                    }
                }
            }
        });
    }

    public void setOnRelateAnimationViewListener(OnRelateAnimationViewListener onRelateAnimationViewListener) {
        mBottomVdBarHolder.setOnRelateAnimationViewListener(onRelateAnimationViewListener);
    }

    /**
     * Unregisters every listener set in initComp, including those on RTLive and the timer, and
     * drops the local video holder, so callbacks stop reaching this object; the right bar's status
     * is then reset.
     */
    public void resetListener() {
        mVideoViewTouchHolder.setOnVideoViewTouchListener(null);
        mVideoViewTouchHolder.setOnSmallFullScreenSmallListener(null);
        mRlAllVideoView.setOnTouchListener(null);
        mRightVdBarHolder.setOnVdBarListener(null);
        mBottomVdBarHolder.setOnVideoBarBottomListenr(null);
        RTLive.getIns().setOnReceiveLocalVideoListener(null);
        RTLive.getIns().setOnReceiverVideoListener(null);
        mNoAvTimer.setOnNoAvTimerListener(null);
        mSmallHolder.setOnSmallHolderListener(null);
        mVideoViewTouchHolder.setOnSmallViewEventListener(null);
        setReceiverLocalVideoHolder(null);
        setOnRelateAnimationViewListener(null);
        mRightVdBarHolder.resetStatus();
    }

}
