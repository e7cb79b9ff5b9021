/*
 * Runs the portrait live-publishing screen for a host: camera preview, start/pause/resume of the
 * broadcast, camera, mic, flash and beauty toggles, a second "more" button page, screen sharing
 * through PublishAsHolder, tips with danmaku, chat input, record status and a live-time ticker.
 * initComp binds every view and registers this object with RTLive, the SDK tip callback and RxBus.
 * After that, SDK callbacks and bus events drive the UI, mostly by posting to the main thread. The
 * hosting PortraitLiveActivity supplies the context and is expected to call onRoomJoinSuccess,
 * onResume, onStop and onDestroy. Several toggles use an inverted selected flag, where selected
 * means the camera or mic is off or the cast is paused.
 */
package com.gensee.glivesdk.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.as.AsEventImpl;
import com.gensee.callback.ITipInfoCallBack;
import com.gensee.common.RTSharedPref;
import com.gensee.entity.PayInfo;
import com.gensee.entity.RewardResult;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.OnActivityResult;
import com.gensee.glivesdk.glive.live.PortraitLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.as.PublishAsHolder;
import com.gensee.glivesdk.holder.chat.PortraitChatHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.reward.RewardDanmaku;
import com.gensee.glivesdk.holder.reward.TipBoardHolder;
import com.gensee.glivesdk.holder.rollcall.PublishRollCallHolder;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ManulFocusManager;
import com.gensee.glivesdk.view.CustomInputDialog;
import com.gensee.glivesdk.view.VoiceLineView;
import com.gensee.hongbao.TipInfo;
import com.gensee.master.flame.danmaku.controller.IDanmakuView;
import com.gensee.room.RTRoom;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.view.ILocalVideoView;
import com.gensee.view.beauty.GSLocalVideoView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the listener for user count, video, tip-enable, camera-permission and screen-share
 * events, so RTLive and the SDK call straight into this holder.
 */
public class PortraitLiveHolder extends BaseHolder implements
        RTLive.OnUserCountChangeListener,
        ILocalVideoView.OnCameraPermissionListener,
        PublishAsHolder.OnPublishAsHolderListener,
        RTLive.OnVideoListener,
        RTLive.OnDashangEnableListener,
        ITipInfoCallBack, OnActivityResult {
    /**
     * The chat holder is also assigned to mHandler in initComp, so the time ticker and delayed
     * dialogs run on it.
     */
    protected PortraitChatHolder mChatHolder;
    private Button btn_start_live;
    private GSLocalVideoView localVideoView;
    /**
     * Reposts itself every second; it is kept so that showTime can remove it before starting a new
     * one.
     */
    private Runnable showTimeRunnable;
    private Handler mHandler;
    private TextView tv_room_title, tv_room_users, live_started_time;
    private View iv_exit, iv_beauty, iv_camera, iv_switch, iv_mic, iv_chat, iv_change_line,
            ly_btns_second_blank, iv_report_bug, iv_custom_service,
            ly_btns_first_page, ly_btns_second_page, iv_cast, iv_start_as, iv_share,
            iv_flash, iv_more, llCustomService, iv_share_2, iv_roll_call;
    private PortraitIdcHolder idcHolder;
    private boolean isFirstOpen = true;
    private LinearLayout localvideoview_rl;
    private View view_no_video_bg, mFocusIndicatorLayout, ly_start_as;
    private ManulFocusManager mFocusManager;
    private CountDownTimer backgroudCount;
    private boolean isAppBackgroud;
    private static final String TAG = "PortraitLiveHolder";
    /**
     * bRestoreSwitchCamera records whether the switch button was visible before receiverAsStatus
     * hid it. isCameraCanOpen holds the last camera-open result. isNeedShowAsDialog defers the
     * receiver dialog until the camera opens.
     */
    private boolean bRestoreSwitchCamera, isCameraCanOpen, isNeedShowAsDialog;

    public PortraitLiveHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initData(Object value) {
    }

    private TextView tvAs, tv_cast, tv_flash;
    private View gs_ly_tip_mount;
    private TipBoardHolder tipBoardHolder;
    private IDanmakuView danmakuView;
    private RewardDanmaku danmaku;
    private TextView gs_tv_out_total;
    private VoiceLineView voiceLineView;
    private View micViewLy;
    /**
     * A single reusable runnable; each showAudioLevel call overwrites its intTmp with the latest
     * level before submitting it.
     */
    private MyRunnable micVlolumeRun;
    /**
     * Created by showMicLevel and shut down and nulled by closeMicLevel; while it is null or shut
     * down, volume updates are dropped.
     */
    private ExecutorService threadPool;
    private ChatImpl chatImpl;
    private CustomInputDialog inputDialog;

    @Override
    protected void initComp(Object value) {
        // One ChatImpl is shared by the activity, the RTLive chat callback, the chat holder and
        // onTipNotify, which adds tip lines to it.
        chatImpl = new ChatImpl();
        ((PortraitLiveActivity) getContext()).setChatImpl(chatImpl);
        RTLive.getIns().setChatCallBack(chatImpl);
        mChatHolder = new PortraitChatHolder(rootView, chatImpl);

        ((PortraitLiveActivity) getContext()).setPortraitChatHolder(mChatHolder);
        // The assignment compiles only because PortraitChatHolder is a Handler; the ticker in
        // showTime and the delayed screen-share dialog are scheduled on it.
        mHandler = mChatHolder;

        btn_start_live = ((Button) findViewById(R.id.gs_btn_start_live));
        btn_start_live.setOnClickListener(this);

        RTLive.getIns().setOnVideoListener(this);
        localVideoView = findViewById(R.id.localvideoview);
        // The same preference key later decides whether screen sharing is offered
        // (changeLayoutByIsHardEncode) and which encode mode asStart receives.
        localVideoView.setHardEncode(GLiveSharePreferences.getIns().getBoolean("glive.pub.video.encode.type"));
        localVideoView.setOrientation(11);
        mFocusManager = new ManulFocusManager(false);
        localVideoView.setOnCameraInfoListener(new MyCameraInfoListener());
        localVideoView.setOnCameraPermissionListener(this);
        // onRoomJoinSuccess registers this view with RTLive again after the room is joined.
        RTLive.getIns().setLocalTextureVideoView(localVideoView);
        localvideoview_rl = findViewById(R.id.ly_localVideoView);

        // Touches on both the preview container and the chat list go to manual focus. A false
        // return while the camera is closed leaves the event unconsumed, so the list can still
        // scroll.
        localvideoview_rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return focusManerOnTouch(motionEvent);
            }
        });

        findViewById(R.id.chat_lv).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return focusManerOnTouch(motionEvent);
            }
        });

        view_no_video_bg = findViewById(R.id.view_no_video_bg);
        tv_room_title = ((TextView) findViewById(R.id.tv_room_title));
        RTLive.getIns().addOnUserCountChangeListener(this);

        tv_room_users = ((TextView) findViewById(R.id.tv_room_users));
        live_started_time = ((TextView) findViewById(R.id.live_started_time));

        iv_exit = findViewById(R.id.gs_gs_iv_exit);
        iv_exit.setOnClickListener(this);
        // Starts the elapsed-time ticker as soon as the views exist, before any publish state is
        // known.
        showTime(true);
        gs_ly_tip_mount = findViewById(R.id.gs_ly_tip_mount);
        RTLive.getIns().setOnDashangEnableListener(this);

        gs_ly_tip_mount.setOnClickListener(this);
        // Sets the initial visibility from the current state. Later, onDashangEnable can only make
        // the tip button visible; it never hides it.
        gs_ly_tip_mount.setVisibility(RTLive.getIns().isDashangEnable() ? View.VISIBLE : View.GONE);
        gs_tv_out_total = findViewById(R.id.gs_tv_out_total);
        RTLive.getIns().setOnDashangEnableListener(this);

        danmakuView = findViewById(R.id.gs_danmukuView);
        tipBoardHolder = new TipBoardHolder(findViewById(R.id.gs_tipboard_view), danmakuView);
        danmaku = new RewardDanmaku(getContext(), danmakuView);

        // Routes tip totals, top lists and tip notifications to the ITipInfoCallBack methods
        // further down.
        RTLive.getIns().getRtSdk().setTipInfoCallback(this);

        iv_beauty = findViewById(R.id.iv_beauty);
        iv_beauty.setOnClickListener(this);
        iv_switch = findViewById(R.id.iv_switch);
        // With one camera, the switch button gets no click listener and keeps its layout
        // visibility.
        if (Camera.getNumberOfCameras() > 1) {
            iv_switch.setVisibility(View.VISIBLE);
            iv_switch.setOnClickListener(this);
        }
        iv_camera = findViewById(R.id.iv_camera);
        iv_camera.setOnClickListener(this);
        iv_mic = findViewById(R.id.iv_mic);
        iv_mic.setOnClickListener(this);
        iv_chat = findViewById(R.id.iv_chat);
        iv_chat.setOnClickListener(this);
        iv_more = findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);

        ly_btns_first_page = findViewById(R.id.ly_btns_first_page);
        ly_btns_second_page = findViewById(R.id.ly_btns_second_page);
        iv_cast = findViewById(R.id.iv_cast);
        iv_cast.setOnClickListener(this);
        tv_cast = findViewById(R.id.tv_cast);
        iv_start_as = findViewById(R.id.iv_start_as);
        iv_start_as.setOnClickListener(this);
        tvAs = findViewById(R.id.tv_as);

        changeLayoutByIsHardEncode();

        iv_flash = findViewById(R.id.iv_flash);
        iv_flash.setOnClickListener(this);
        tv_flash = findViewById(R.id.tv_flash);
        // The flash stays disabled until the camera-open callback reports whether flash is
        // supported.
        setFlashImageEnable(false);

        iv_change_line = findViewById(R.id.iv_change_line);
        iv_change_line.setOnClickListener(this);
        iv_report_bug = findViewById(R.id.iv_report_bug);
        iv_report_bug.setOnClickListener(this);
        iv_custom_service = findViewById(R.id.iv_custom_service);
        iv_custom_service.setOnClickListener(this);
        llCustomService = findViewById(R.id.llCustomService);
        setCustomServiceVisible(llCustomService);
        iv_share = findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);

        iv_roll_call = findViewById(R.id.iv_roll_call);
        iv_roll_call.setOnClickListener(this);

        ly_btns_second_blank = findViewById(R.id.ly_btns_second_blank);
        ly_btns_second_blank.setOnClickListener(this);

        idcHolder = new PortraitIdcHolder(findViewById(R.id.ly_idc), null);//线路切换

        voiceLineView = findViewById(R.id.voiceLineView);
        micViewLy = findViewById(R.id.mic_view_ly);

        publishRollCallHolder = new PublishRollCallHolder(findViewById(R.id.viewStubRollCall), findViewById(R.id.tvShowRollCall));

        txtRecordStatus = findViewById(R.id.txtRecordStatus);
        // Shows the current record state once; the subscription below then keeps it updated.
        updateRecordState(RTLive.getIns().getCurrentRecordStatus());

        // Record events are delivered on the main thread, and the disposable is handed to
        // RxDisposableManager so the subscription can be disposed centrally.
        Disposable disposable = RxBus.getInstance().toObserverable(RxEvent.OnRoomRecordEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(given -> {
            updateRecordState(given.state);
        });
        RxDisposableManager.getIns().addDisposable(disposable);

        //直播中开启在线客服,
        Disposable disposableCustomService = RxBus.getInstance().toObserverable(RxEvent.CustomServiceEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(given -> {
            setCustomServiceVisible(llCustomService);
        });
        RxDisposableManager.getIns().addDisposable(disposableCustomService);
    }

    /**
     * Called at init and again on each CustomServiceEvent, so the entry can appear while already
     * live.
     */
    private void setCustomServiceVisible(View view) {
        view.setVisibility(RTLive.getIns().isCustomServiceEnable() ? View.VISIBLE : View.GONE);
    }

    private TextView txtRecordStatus;

    /**
     * Any value other than paused or running shows "not recording". Example: running gives the
     * recording text with the view selected; paused gives the pause text with it unselected.
     */
    private void updateRecordState(byte state) {
        String stateText = getString(R.string.gl_not_recording);

        boolean selected = false;
        if (state == State.S_PAUSED.getValue()) {
            stateText = getString(R.string.gl_pause_recording);
        } else if (state == State.S_RUNNING.getValue()) {
            stateText = getString(R.string.gl_recording);
            selected = true;
        }
        txtRecordStatus.setSelected(selected);
        txtRecordStatus.setText(stateText);
    }

    /**
     * Reinitialises the focus manager with the current view, indicator and container on every
     * touch. When the camera is closed it returns false and does nothing.
     */
    private boolean focusManerOnTouch(MotionEvent motionEvent) {
        if (!RTLive.getIns().isVideoCameraOpen()) {
            return false;
        }

        mFocusManager.setLocalVideoView(localVideoView);
        mFocusIndicatorLayout = findViewById(R.id.focus_indicator_layout);
        mFocusManager.initialize(mFocusIndicatorLayout, localvideoview_rl, (Activity) (getContext()));
        return mFocusManager.onTouch(motionEvent);
    }

    /**
     * Runs only when the preference is false (the default is true). It hides the screen-share
     * entry and swaps share button 1 for share button 2. Because the "more" click sets ly_share_1
     * visible again, this method is called after it to reapply the swap.
     */
    private void changeLayoutByIsHardEncode() {
        boolean isHardEncode = GLiveSharePreferences.getIns().getBoolean("glive.pub.video.encode.type", true);
        if (!isHardEncode) {
            ly_start_as = findViewById(R.id.ly_start_as);
            ly_start_as.setVisibility(View.GONE);

            View ly_share_2 = findViewById(R.id.ly_share_2);
            ly_share_2.setVisibility(View.VISIBLE);
            View ly_share_1 = findViewById(R.id.ly_share_1);
            ly_share_1.setVisibility(View.GONE);

            iv_share_2 = findViewById(R.id.iv_share_2);
            iv_share_2.setOnClickListener(this);
        }
    }

    /**
     * A single dispatcher keyed on view id; most second-page actions end with
     * switchBtnsMore(false) to close that page.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gs_btn_start_live) {//开始直播
            startLive();
        } else if (id == R.id.gs_gs_iv_exit) {//退出按钮
            ((PortraitLiveActivity) getContext()).onBackPressed();
        } else if (id == R.id.iv_beauty) {//美颜
            // Selected means beauty is off. Example: the first tap selects the button and calls
            // switchBeauty(false).
            iv_beauty.setSelected(!iv_beauty.isSelected());
            localVideoView.switchBeauty(!iv_beauty.isSelected());
        } else if (id == R.id.iv_switch) {//前后摄像头切换按钮
            localVideoView.doCameraSwitch();
            clearFocusUI();
        } else if (id == R.id.iv_camera) {//视频开关控制按钮
            // Selected means the camera is currently off, so a tap on a selected button opens it.
            // showCameraSwitchBtn reads the state before the flip: opening shows the switch button
            // and closing hides it.
            if (v.isSelected()) {
                RTLive.getIns().videoOpenCamera();
            } else {
                clearFocusUI();
                RTLive.getIns().videoCloseCamera();
                // With the camera off, the voice-level view takes the place of the preview.
                showMicLevel();
            }
            showCameraSwitchBtn(v.isSelected());
            iv_camera.setSelected(!v.isSelected());
        } else if (id == R.id.iv_mic) {//音频控制按钮
            // Selected means muted. On mute, level 0 is pushed so the voice line drops;
            // showAudioLevel ignores it if the camera is open.
            if (v.isSelected()) {
                RTLive.getIns().audioOpenMic();
            } else {
                RTLive.getIns().audioCloseMic();
                showAudioLevel(0);
            }
            iv_mic.setSelected(!iv_mic.isSelected());

            // Keeps the screen-share holder's mic button in step with this one.
            if (null != mAsHolder) {
                mAsHolder.setSelectedMic(iv_mic.isSelected());
            }
        } else if (id == R.id.iv_chat) {//聊天按钮
            CustomInputDialog.Builder builder;
            builder = new CustomInputDialog.Builder(getContext());
            // Each tap builds a new dialog; inputDialog keeps only the latest one.
            inputDialog = builder.create();
            inputDialog.show();
        } else if (id == R.id.iv_more) {//更多按钮
            switchBtnsMore(true);
            // The share entry follows GSRoomManager.isShowShare. In soft-encode mode the call
            // below hides ly_share_1 again.
            findViewById(R.id.ly_share_1).setVisibility(GSRoomManager.isShowShare ? View.VISIBLE : View.GONE);
            changeLayoutByIsHardEncode();
        } else if (id == R.id.iv_cast) {//推流直播按钮
            // Casting controls work only while live is started or paused; otherwise a toast is
            // shown and the panel stays open.
            if (!(RTLive.getIns().isLiveStart() || RTLive.getIns().isLivePause())) {
                GenseeToast.showToast(getContext(), getString(R.string.gl_live_not_start), true, R.drawable.warming_bg, 0);
                return;
            }

            // Selected means paused. A tap on a selected button resumes if the live is paused,
            // otherwise it starts; a tap on an unselected button pauses. The image is flipped
            // afterwards either way.
            if (v.isSelected()) {
                if (RTLive.getIns().isLivePause()) {
                    resumeLive();
                } else {
                    startLive();
                }
            } else {
                pauseLive();
            }
            setCastImageSelect(!v.isSelected());
            switchBtnsMore(false);
        } else if (id == R.id.iv_start_as) {//开启视频直连按钮
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();

            // Created lazily on first use; a logo loaded earlier is handed over here, and later
            // logos arrive through onVideoLogoDataPng.
            if (null == mAsHolder) {
                mAsHolder = new PublishAsHolder();
                mAsHolder.setOnPublishAsHolderListener(this);
                if (null != mVideoDataPng) {
                    int des = getContext().getResources().getDimensionPixelSize(R.dimen.gl_des_video_logo);
                    mAsHolder.setVideoDataPng(mVideoDataPng, des, des);
                }
            }

            AsEventImpl asEvent = (AsEventImpl) RTRoom.getIns().getAsEvent();
            // Works as a toggle: it stops sharing if this user is already sharing, otherwise
            // starts it. The screen size minus the two dimension resources is passed, along with
            // the encode preference (default true).
            if (asEvent.isSelfAsPlaying()) {
                mAsHolder.asStopItemMore();
            } else {

                mAsHolder.asStart((Activity) getContext(),
                        displayMetrics.widthPixels - getContext().getResources().getDimensionPixelSize(R.dimen.gl_as_portrait_bottom),
                        displayMetrics.heightPixels - getContext().getResources().getDimensionPixelSize(R.dimen.gl_as_portrait_left),
                        GLiveSharePreferences.getIns().getBoolean("glive.pub.video.encode.type", true));
            }
            switchBtnsMore(false);
        } else if (id == R.id.iv_flash) {//闪光灯按钮
            switchFlash(!v.isSelected());
            switchBtnsMore(false);
        } else if (id == R.id.iv_change_line) {//切换线路按钮
            idcHolder.selectIdc();
            switchBtnsMore(false);
        } else if (id == R.id.iv_share || id == R.id.iv_share_2) {
            // Created lazily and reused on later share taps.
            if (null == newShareHolder) {
                newShareHolder = new NewShareHolder(rootView.findViewById(R.id.new_share_layout), null);
            }
            newShareHolder.show(true);
            switchBtnsMore(false);
        } else if (id == R.id.iv_roll_call) {
            // Only posts a bus event; whichever subscriber listens for RollCallClickEvent reacts
            // to it.
            RxBus.getInstance().post(new RxEvent.RollCallClickEvent());
            switchBtnsMore(false);
        } else if (id == R.id.iv_report_bug) {//上报日志按钮
            GenseeUtils.selfSendLog(getContext());
            switchBtnsMore(false);
        } else if (id == R.id.iv_custom_service) {//在线客服按钮
            GenseeUtils.goCustomServiceWebView(getContext());
            switchBtnsMore(false);
        } else if (id == R.id.ly_btns_second_blank) {
            switchBtnsMore(false);
        } else if (id == R.id.gs_ly_tip_mount) {//打赏按钮
            // Hides the danmaku view while the tip board is shown.
            tipBoardHolder.show(true);
            danmakuView.setVisibility(View.GONE);
        }

    }

    private void showCameraSwitchBtn(boolean isShow) {
        iv_switch.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps three things in step: the button look, the hardware flash, and RTLive's flash flag.
     */
    private void switchFlash(boolean isSelected) {
        setFlashImageSelect(isSelected);

        localVideoView.switchFlashOnOrOff(isSelected);
        if (isSelected) {
            RTLive.getIns().setFlashOn(true);
        } else {
            RTLive.getIns().setFlashOn(false);
        }
    }

    private void setFlashImageSelect(boolean select) {
        iv_flash.setSelected(select);
        tv_flash.setText(select ? getString(R.string.gl_close_flash) : getString(R.string.gl_open_flash));
    }

    /**
     * Only the host can pause, and publishing and recording are paused together.
     */
    private void pauseLive() {
        UserInfo userinfo = RTLive.getIns().getSelf();
        if (userinfo.IsHost()) {
            RTLive.getIns().roomPublish(State.S_PAUSED.getValue());
            RTLive.getIns().roomRecord(State.S_PAUSED.getValue());
        }
    }

    /**
     * Also refreshes the screen-share label on every call, so it matches the current sharing state
     * when the page reopens.
     */
    public void switchBtnsMore(boolean showMore) {
        ly_btns_second_page.setVisibility(showMore ? View.VISIBLE : View.GONE);
        setAsText();
    }

    public void setAsText() {
        AsEventImpl asEvent = (AsEventImpl) RTRoom.getIns().getAsEvent();
        if (!asEvent.isSelfAsPlaying()) {
            tvAs.setText(getContext().getResources().getString(R.string.gl_as_start));
        } else {
            tvAs.setText(getContext().getResources().getString(R.string.gl_as_end));
        }
    }

    /**
     * Does nothing when self is null or not the host. Otherwise it activates the host's own video
     * before setting publish and record to running.
     */
    public void startLive() {
        GenseeLog.d(TAG, "startLive!");
        UserInfo userInfo = RTLive.getIns().getSelf();
        if (null != userInfo && userInfo.IsHost()) {
            RTLive.getIns().getRtSdk().videoActive(userInfo.getId(), true, null);
            RTLive.getIns().roomPublish(State.S_RUNNING.getValue());
            RTLive.getIns().roomRecord(State.S_RUNNING.getValue());
        }
    }

    /**
     * Same as startLive except that it does not call videoActive, since video was activated when
     * the live started.
     */
    public void resumeLive() {
        UserInfo userInfo = RTLive.getIns().getSelf();
        if (null != userInfo && userInfo.IsHost()) {
            RTLive.getIns().roomPublish(State.S_RUNNING.getValue());
            RTLive.getIns().roomRecord(State.S_RUNNING.getValue());
        }
    }

    /**
     * Restores the camera and mic choices saved under CAMERA_STATUS and MIC_STATUS, where 0 means
     * off. A permission prompt or error appears only when both devices are wanted and both
     * permissions are denied.
     */
    public void onRoomJoinSuccess() {
        GenseeLog.d(TAG, "onRoomJoinSuccess isLiveStart?" + RTLive.getIns().isLiveStart());
        RTLive.getIns().setLocalTextureVideoView(localVideoView);
        boolean bVidOpen = GLiveSharePreferences.getIns().getInt("CAMERA_STATUS") != 0;
        boolean bAudOpen = GLiveSharePreferences.getIns().getInt("MIC_STATUS") != 0;

        if (bVidOpen &&
                bAudOpen &&

                PermissionUtils.isCameraPermissionDenied(getContext())
                && PermissionUtils.isRecordAudioPermissionDenied(getContext())) {
            // If permission was already asked for, an error dialog is shown instead of asking
            // again.
            if (PermissionUtils.isCameraPermissionRequested()) {
                ((BaseActivity) getActivity()).showCancelErrMsg(getString(R.string.gl_package_no_camera_perssmion), getString(R.string.gl_i_known));
            } else {
                PermissionsHelper.requestCameraAndAudioPermission((BaseActivity) getActivity(), localVideoView);
            }
        }

        if (bVidOpen) {
            RTLive.getIns().videoOpenCamera();
        } else {
            // With the camera off, no frame will arrive, so the loading view and the no-video
            // background are hidden.
            processLoadingView(false);
        }
        if (bAudOpen) {
            RTLive.getIns().audioOpenMic();
        }
        // Inverted flags: a selected camera or mic button means it is off.
        iv_camera.setSelected(!bVidOpen);
        if (!bAudOpen) {
            iv_mic.setSelected(true);
        }
        // Loads any logo path saved earlier; an empty string simply fails to decode and leaves the
        // logo unchanged.
        onVideoLogoDataPng(RTSharedPref.getIns().getString("video.logo.data.png", ""));
    }

    /**
     * obj must be a Byte, or the cast throws. Value 1 shows the pause label and hides the start
     * button. Value 3 shows the resume label, but only for the host. Any other value is ignored.
     */
    public void onRoomPublish(Object obj) {
        if ((Byte) obj == 1) {
            setCastImageSelect(false);
            btn_start_live.setVisibility(View.GONE);
        } else if ((Byte) obj == 3 && RTLive.getIns().isHost()) {
            setCastImageSelect(true);
        }
    }

    /**
     * 开播和暂停的按钮切换
     *
     * @param select true:暂停 形象    false：开始直播形象
     */
    private void setCastImageSelect(boolean select) {
        // true shows the resume text, false shows the pause text.
        iv_cast.setSelected(select);
        tv_cast.setText(select ? getString(R.string.gl_resume_live) : getString(R.string.gl_pause_live));
    }

    /**
     * Ignored for a null or empty title, or before the title view is bound.
     */
    public void updateTitle(String title) {

        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (null == tv_room_title) {// abnormal
            return;
        }

        title = GenseeUtils.formatTitleLength(title);
        tv_room_title.setText(title);
    }

    /**
     * Removes any pending tick first, so repeated calls never stack tickers; showTime(false) only
     * stops it. Each tick asks the SDK for the published time asynchronously and reschedules
     * itself after 1000 ms, whether or not the answer has arrived.
     */
    public void showTime(boolean show) {
        if (null != showTimeRunnable) {
            mHandler.removeCallbacks(showTimeRunnable);
        }
        if (!show) {
            return;
        }
        showTimeRunnable = new Runnable() {
            @Override
            public void run() {
                // 1.查询已直播时长
                RTLive.getIns().getRtSdk().roomPublishTime(new OnTaskRet() {
                    @Override
                    public void onTaskRet(boolean b, final int id, String s) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The callback's int is treated as seconds. Example: 75 becomes
                                // 75000 ms before formatting; the text is also stored in RTLive.
                                String time = GenseeUtils.getTime(id * 1000);
                                RTLive.getIns().setLiveStartedTime(time);
                                live_started_time.setText(time);
                            }
                        });
                    }
                });
                // 2.每秒刷新
                mHandler.postDelayed(this, 1000);
            }
        };

        mHandler.post(showTimeRunnable);
    }

    @Override
    public void onUserCountChange(final String userCount) {
        if (null != tv_room_users) {
            post(new Runnable() {
                @Override
                public void run() {
                    tv_room_users.setText(userCount);
                }
            });

        }
    }

    /**
     * Camera events from the local video view; only open and manual-focus results are used.
     */
    private class MyCameraInfoListener implements ILocalVideoView.OnCameraInfoListener {
        @Override
        public void onCameraInfo(Camera camera, Camera.CameraInfo cameraInfo, int i) {
            //需要获取Camera时此回调很有用
        }

        @Override
        public void onPreviewSize(final int width, final int height) {
            //需要获取preview size时此回调很有用
        }

        @Override
        public void onCameraOpen(boolean success) {//开启摄像头回调
            final boolean bOpenCameraSuccess = success;
            post(new Runnable() {
                @Override
                public void run() {
                    isCameraCanOpen = bOpenCameraSuccess;
                    setFlashImageEnable(localVideoView.isSupportFlashOnOrOff());
                    setFlashImageSelect(false);
                    if (isCameraCanOpen) {
                        ((PortraitLiveActivity) getContext()).showHardCodeFirstGuide();

                        if (isNeedShowAsDialog) {
                            isNeedShowAsDialog = false;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((PortraitLiveActivity) getContext()).showReceiverAs();
                                }
                            }, ((PortraitLiveActivity) getContext()).dialogUntilFinished + 1000);
                        }
                    }
                }
            });
        }

        @Override
        public void onManualFocus(boolean success) {
            if (null != mFocusManager) {
                mFocusManager.onManualFocus(success);
            }
        }
    }


    /**
     * Turns the flash back on if FLASH_STATUS was saved as 1, then resets it to -1 so the restore
     * happens only once.
     */
    public void onCameraOpen() {
        iv_camera.setSelected(false);
        closeMicLevel();
        if (GLiveSharePreferences.getIns().getInt("FLASH_STATUS", -1) == 1) {
            switchFlash(true);
            GLiveSharePreferences.getIns().putInt("FLASH_STATUS", -1);
        }
    }

    /**
     * Closing the camera also turns off the flash and disables its button.
     */
    public void onCameraClose() {
        iv_camera.setSelected(true);
        setFlashImageEnable(false);
        RTLive.getIns().setFlashOn(false);
    }

    /**
     * 无视频背景的显示与隐藏
     *
     * @param show
     */
    private void setVideoBgVisibility(boolean show) {
        view_no_video_bg.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void onAudioOpen() {
        iv_mic.setSelected(false);
    }

    public void onAudioClose() {
        iv_mic.setSelected(true);
    }

    /**
     * If the camera already opened successfully, the receiver dialog shows now; otherwise the flag
     * leaves it to the camera-open callback.
     */
    public void onAsStart() {
        isNeedShowAsDialog = true;
        if (isCameraCanOpen) {
            isNeedShowAsDialog = false;
            ((PortraitLiveActivity) getContext()).showReceiverAs();
        }
    }

    public void onAsEnd() {
        isNeedShowAsDialog = false;
    }


    /**
     * Shows loading until publish state arrives again through onAvJoinAndPublishState.
     */
    public void onRoomReconnect() {
        btn_start_live.setVisibility(View.GONE);
        processLoadingView(true);
    }

    /**
     * Like onRoomJoinSuccess: an error if permission was already requested, otherwise a request
     * that opens the camera once granted.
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
    public int onCameraPermissionCheck(Context context, String permission) {
        return 0;
    }

    /**
     * 接收视频直连时隐藏或恢复摄像头、麦克风按钮
     */
    public void receiverAsStatus(boolean open) {
        iv_camera.setVisibility(open ? View.VISIBLE : View.GONE);
        iv_mic.setVisibility(open ? View.VISIBLE : View.GONE);

        /**摄像头切换按钮也随之隐藏和恢复*/
        if (open && bRestoreSwitchCamera) {
            iv_switch.setVisibility(View.VISIBLE);
            bRestoreSwitchCamera = false;
        }
        // On hide, switch visibility is recorded only while no value is held, so a second hide
        // does not overwrite it with GONE. Example: visible, then hide, then hide again still
        // restores it on open, and the flag is cleared.
        if (!open) {
            if (!bRestoreSwitchCamera) {
                bRestoreSwitchCamera = iv_switch.getVisibility() == View.VISIBLE;//有值后将值保留
            }
            iv_switch.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAsMicOperation(boolean open) {
        iv_mic.setSelected(open);
    }

    /**
     * Ignored while the camera is open. Otherwise the level is written into the shared runnable
     * and submitted to the single-thread executor, and dropped if no executor exists.
     */
    public void showAudioLevel(Integer level) {
        if (RTLive.getIns().isVideoCameraOpen()) {
            return;
        }
        if (micVlolumeRun == null) {
            micVlolumeRun = new MyRunnable() {
                @Override
                public void run() {
                    voiceLineView.setVolume(intTmp);
                }
            };
        }
        micVlolumeRun.intTmp = level;
        if (threadPool != null && !threadPool.isShutdown()) {
            threadPool.submit(micVlolumeRun);
        }
    }

    /**
     * Creates the executor if it is missing or was shut down, then swaps the preview for the
     * voice-level view on the UI thread.
     */
    public void showMicLevel() {//开启音量展示
        if (threadPool == null || threadPool.isShutdown()) {
            threadPool = Executors.newSingleThreadExecutor();
        }
        post(new Runnable() {
            @Override
            public void run() {
                micViewLy.setVisibility(View.VISIBLE);
                localVideoView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * shutdownNow also interrupts a running volume update. The preview comes back only if the
     * camera is open and the preview is currently hidden.
     */
    public void closeMicLevel() {//关闭音量展示
        if (threadPool != null && !threadPool.isShutdown()) {
            threadPool.shutdownNow();
            threadPool = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                micViewLy.setVisibility(View.GONE);
                if (RTLive.getIns().isVideoCameraOpen() && localVideoView.getVisibility() != View.VISIBLE) {
                    localVideoView.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void onDashangEnable(final boolean bEnable) {
        post(new Runnable() {
            @Override
            public void run() {
                if (bEnable) {
                    gs_ly_tip_mount.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onDashangAlipay(boolean bEnable) {
    }

    @Override
    public void onGotoPay(PayInfo info) {
    }

    @Override
    public void onTipQueryTotalAmount(int result, final int dwAmount) {
        final String rmb = GenseeUtils.getRMBText(dwAmount);
        post(new Runnable() {
            @Override
            public void run() {
                gs_tv_out_total.setText(rmb);
            }
        });
        if (null != tipBoardHolder) {
            tipBoardHolder.onTipQueryTotalAmount(dwAmount);
        }
    }

    @Override
    public void onTipQueryTopList(int result, TipInfo[] result2) {
        if (null != tipBoardHolder) {
            tipBoardHolder.onTipQueryTopList(result2);
        }
    }

    @Override
    public void onTipNotify(RewardResult tip, int totalAmount) {
        final String rmb = GenseeUtils.getRMBText(totalAmount);
        post(new Runnable() {
            @Override
            public void run() {
                gs_tv_out_total.setText(rmb);
            }
        });

        if (null != tipBoardHolder) {
            addTipDanma(tip.getName(), tip.getTotal());
        }
        if (null != chatImpl) {
            String action = tip.getName() + " " + getString(R.string.gl_gs_tip_tiped);
            chatImpl.addTipMessage(action, tip.getUserId());
        }

    }

    /**
     * The name is shortened by formatText with limit 12, and the danmaku level comes from the tip
     * total.
     */
    public void addTipDanma(final String name, final long total) {
        if (null != danmaku) {
            post(new Runnable() {
                @Override
                public void run() {
                    String fixedName = name;
                    fixedName = GenseeUtils.formatText(fixedName, 12);
                    danmaku.addRewardDanmaku(RewardDanmaku.getLevelByTotalReword(total), fixedName + " " + getString(R.string.gl_gs_tip_tiped));
                }
            });
        }
    }

    /**
     * Posted so it can be called from camera callbacks. Disabling also resets the label to "open
     * flash", so no stale "close" text remains.
     */
    private void setFlashImageEnable(final boolean enable) {
        post(new Runnable() {
            @Override
            public void run() {
                iv_flash.setEnabled(enable);
                tv_flash.setTextColor(getContext().getResources().getColor(enable ? R.color.gl_pt_btn_text_enable : R.color.gl_pt_btn_text_unable));
                if (!enable) {
                    tv_flash.setText(R.string.gl_open_flash);
                }
            }
        });
    }

    /**
     * A Runnable with a mutable int slot, so one instance can carry the latest volume level.
     */
    abstract class MyRunnable implements Runnable {
        protected int intTmp;
    }

    public void onPause() {
        if (null != mFocusManager) {
            mFocusManager.cancelAutoFocus();
        }
    }

    /**
     * Removing the preview from its container on stop is paired with onResume adding it back.
     */
    public void onStop() {
        GenseeLog.i(TAG, "onStop");
        localvideoview_rl.removeAllViews();
        mFocusManager.cancelAutoFocus();
    }

    public void onResume() {
        GenseeLog.i(TAG, "onResume");
        // Adds the preview back only if the container is empty, so repeated resumes don't add it
        // twice.
        if (localvideoview_rl.getChildCount() <= 0) {
            localvideoview_rl.addView(localVideoView);
        }

    }

    public void clearFocusUI() {
        if (null != mFocusManager) {
            mFocusManager.cancelAutoFocus();
        }
    }

    /**
     * Releases the camera view and screen sharing, then recycles the logo bitmap owned by this
     * holder.
     */
    public void onDestroy() {
        GenseeLog.i(TAG, "onDestroy");
        localVideoView.release();

        if (null != mAsHolder) {
            mAsHolder.asDestroy();
        }

        if (null != mVideoDataPng) {
            mVideoDataPng.recycle();
            mVideoDataPng = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mAsHolder != null) {
            mAsHolder.onActivityResult(requestCode, resultCode, data);
        }
    }

    private PublishAsHolder mAsHolder;

    private NewShareHolder newShareHolder;

    /**
     * Owned here: recycled when replaced in onVideoLogoDataPng and in onDestroy.
     */
    private Bitmap mVideoDataPng;
    private PublishRollCallHolder publishRollCallHolder;

    /**
     * Loading view and no-video background are shown and hidden together.
     */
    private void processLoadingView(boolean isShow) {
        setVideoBgVisibility(isShow);
        ((PortraitLiveActivity) getContext()).showLinLoadPbView(isShow);
    }

    @Override
    public void onVideoLogoDataPng(final String videoLogoDataPngPath) {
        post(new Runnable() {
            @Override
            public void run() {
                if (RTLive.getIns().isHaveVideoLogo()) {
                    int marginTop = getContext().getResources().getDimensionPixelSize(R.dimen.gl_portrait_video_logo_top);
                    int marginRight = getContext().getResources().getDimensionPixelSize(R.dimen.gl_publish_count_right);
                    int pngWidth = getContext().getResources().getDimensionPixelSize(R.dimen.gl_des_video_logo);

                    // The new logo is decoded first. The previous one is recycled only after the
                    // view and the share holder have been given the new bitmap; if decoding
                    // fails, the previous logo stays in use.
                    Bitmap newPng = BitmapFactory.decodeFile(videoLogoDataPngPath);
                    if (null != newPng) {
                        Bitmap oldPng = mVideoDataPng;
                        mVideoDataPng = newPng;
                        localVideoView.setVideoDataPng(mVideoDataPng, marginTop, marginRight, pngWidth, pngWidth);
                        if (null != mAsHolder) {
                            mAsHolder.setVideoDataPng(mVideoDataPng, pngWidth, pngWidth);
                        }
                        if (null != oldPng) {
                            oldPng.recycle();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onVideoCameraOpen() {
    }

    @Override
    public void onAvJoinAndPublishState(final int nLiveStatus, final boolean bAvJoin, final boolean bPublishing) {
        post(new Runnable() {
            @Override
            public void run() {
                processLoadingView(bPublishing);
                btn_start_live.setVisibility(bAvJoin ? View.VISIBLE : View.GONE);
                if (nLiveStatus == 0) {//开始直播
                    btn_start_live.setText(R.string.gl_start_live);
                } else if (nLiveStatus == 3) {//恢复直播
                    btn_start_live.setText(R.string.gl_resume_live);
                }
            }
        });
    }
}
