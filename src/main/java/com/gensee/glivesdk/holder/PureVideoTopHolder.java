/*
 * Runs the top control bar of the pure-video live screen. Its clicks go to the live core (RTLive,
 * RTRoom), to the hosting PureVideoLiveActivity, or to helper holders, and core events come back
 * as button selection states. Camera, mic and publish buttons use their selected flag as on/off
 * state, and the camera and audio callbacks set that flag through post. Hand-raising runs a
 * countdown driven by handCount and handUpdateRunnable. Mic volume is drawn through an executor
 * that showMicLevel creates and closeMicLevel shuts down. Tip events update the total label, the
 * danmaku view and the chat, so initComp must bind all views before any click or callback arrives.
 */
package com.gensee.glivesdk.holder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.as.AsEventImpl;
import com.gensee.callback.ITipInfoCallBack;
import com.gensee.entity.PayInfo;
import com.gensee.entity.RewardResult;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.GSShareCallback;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.AboutActivity;
import com.gensee.glivesdk.glive.OnActivityResult;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glive.live.PureVideoLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.as.PublishAsHolder;
import com.gensee.glivesdk.holder.bottom.PureVideoBottomHolder;
import com.gensee.glivesdk.holder.chat.PureVideoChatHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.reward.RewardDanmaku;
import com.gensee.glivesdk.holder.reward.TipBoardHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.VoiceLineView;
import com.gensee.hongbao.TipInfo;
import com.gensee.master.flame.danmaku.controller.IDanmakuView;
import com.gensee.room.RTRoom;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.view.beauty.GSLocalVideoView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PureVideoTopHolder extends BaseHolder implements RTLive.OnNetworkReportListener, PublishAsHolder.OnPublishAsHolderListener, RTLive.OnDashangEnableListener,
        ITipInfoCallBack, OnActivityResult{
    /**
     * Tag values stored on iv_camera_close. CAST_MODLE makes the button drive the local camera,
     * and VIDEO_MODLE makes it only show or hide the received video view. initComp sets
     * CAST_MODLE, and changeToAttendeeUI switches to VIDEO_MODLE when the camera is not open.
     */
    protected static final int VIDEO_MODLE = 1;
    protected static final int CAST_MODLE = 2;

    private ChatImpl chatImpl;
    /**
     * For iv_camera_close and iv_mic_off, selected means closed: onCameraClose and onAudioClose
     * set true, and the open callbacks set false.
     */
    private ImageView iv_camera_close,iv_land_more
            , iv_switch_beauty, iv_mic_off, iv_switch_camera, iv_cast_pause,
            iv_network, iv_roll_call, iv_about_us, iv_land_share, iv_land_report, iv_custom_service,iv_cast_as;
    private GSLocalVideoView mLocalVideoView;
    private PureVideoBottomHolder mPureVideoBottomHolder;
    private PureVideoChatHolder mChatHolder;
    private PureIdcHolder mPureIdcHolder;
    private NewShareHolder mShareHolder;

    private TextView tv_title;
    private View iv_exit,layout_top_right;
    private VoiceLineView voiceLineView;
    private View micViewLy;

    /**
     * Single-thread executor that receives volume draws. It is null or shut down while the mic
     * level view is hidden, and showAudioLevel then drops volumes.
     */
    private ExecutorService threadPool;
    /**
     * Created once and reused: intTmp is overwritten with the latest volume before each submit.
     */
    private MyRunnable micVlolumeRun;
    private TextView txtHandTime;
    private View linHand, imgHand, layout_top_top;
    private Runnable handUpdateRunnable;
    /**
     * Seconds left in the hand-raise countdown: 60 when the hand goes up, 0 when it goes down.
     */
    protected int handCount;
    private View topSysMsgLy;
    private ImageView video_have_close_iv;
    private TextView topSysMsgTv;

    private PublishAsHolder mAsHolder;
    /**
     * Held by this holder: recycled when replaced in setVideoDataPng and in onDestroy.
     */
    private Bitmap mVideoDataPng;//视频logo
    private TextView txtRecordStatus;
    /**
     * Scheduled 5000 ms after an auto-closing tip; cancelled when a new tip arrives or the close
     * icon is clicked.
     */
    private Runnable topMsgRunnable = new Runnable() {

        @Override
        public void run() {
            topSysMsgLy.setVisibility(View.INVISIBLE);
        }
    };

    public PureVideoTopHolder(View root, Object obj) {
        super(root, obj);
        // obj must be a ChatImpl or null, or this cast throws ClassCastException; onTipNotify
        // checks for null before using it.
        chatImpl = (ChatImpl) obj;
    }

    public void setmChatHolder(PureVideoChatHolder mChatHolder){
        this.mChatHolder = mChatHolder;
    }

    public void setmPureVideoBottomHolder(PureVideoBottomHolder mPureVideoBottomHolder){
        this.mPureVideoBottomHolder = mPureVideoBottomHolder;
    }

    public void setMicView(VoiceLineView voiceLineView){
        this.voiceLineView = voiceLineView;
    }

    public void setMicViewLy(View micViewLy){
        this.micViewLy = micViewLy;
    }

    public void setLocalVideoView(GSLocalVideoView localVideoView){
        this.mLocalVideoView = localVideoView;
    }

    public void setIdcHolder(PureIdcHolder pureIdcHolder) {
        mPureIdcHolder = pureIdcHolder;
    }

    @Override
    public void onClick(View v) {

        int vId = v.getId();
        // Fetched once per click; it may be null, so each share branch checks it before calling.
        final GSShareCallback liveCallback = GLiveApplication.getShareCallback();
        if (vId == R.id.video_have_close_iv) {
            topSysMsgLy.setVisibility(View.INVISIBLE);
            removeCallbacks(topMsgRunnable);

        } else if (vId == R.id.linHand) {
            // imgHand's selection is set only by updateHand, so this click toggles: it lowers a
            // raised hand, else raises it with empty text. No view changes here.
            if (imgHand.isSelected()) {
                RTLive.getIns().getRtSdk().roomHanddown(false, null);
            } else {
                RTLive.getIns().getRtSdk().roomHandup("", null);
            }

        } else if (vId == R.id.gs_gs_iv_exit) {
            ((Activity) getContext()).onBackPressed();
        }
        /**
         * 美颜
         */
        else if (vId == R.id.iv_switch_beauty) {
            // The flag is flipped first and the negated new value is passed, so beauty is on while
            // the button is not selected.
            iv_switch_beauty.setSelected(!iv_switch_beauty.isSelected());
            mLocalVideoView.switchBeauty(!iv_switch_beauty.isSelected());
        }
        /**
         * 前后置摄像头切换
         */
        else if (vId == R.id.iv_switch_camera) {
            mLocalVideoView.doCameraSwitch();
            ((PureVideoLiveActivity) getContext()).clearFocusUI();
        }
        /**
         * 摄像头开关
         */
        else if (vId == R.id.iv_camera_close) {
            // Unboxes the Integer tag set in initComp or changeToAttendeeUI.
            int model = (int) v.getTag();

            // Selected means the camera is off, so this branch turns it on. The switch button
            // returns only for a host on a device with more than one camera.
            if (v.isSelected()) {
                if (RTLive.getIns().isHost() && Camera.getNumberOfCameras() > 1) {
                    iv_switch_camera.setVisibility(View.VISIBLE);
                }
                if (model == CAST_MODLE) {
                    // Cast mode opens the local camera. Video mode only shows the received view,
                    // with the default placeholders while video has not started.
                    RTLive.getIns().videoOpenCamera();
                } else {// 视频模式
                    ((PureVideoLiveActivity) getContext()).showGSVideoView();
                    ((PureVideoLiveActivity) getContext()).showDefView(!RTLive.getIns().isVideoStart());
                    ((PureVideoLiveActivity) getContext()).showTxtVideoDef(!RTLive.getIns().isVideoStart());
                }
                // v is iv_camera_close, so this flips its selection after the action has been
                // started.
                setCameraImageSelect(!v.isSelected());
            } else {
                // Turning off: hides the switch button. In cast mode it closes the camera and
                // swaps in the mic level view; in video mode it only shows the default view.
                iv_switch_camera.setVisibility(View.GONE);
                ((PureVideoLiveActivity) getContext()).clearFocusUI();
                if (model == CAST_MODLE) {
                    RTLive.getIns().videoCloseCamera();
                    showMicLevel();
                } else {// 视频模式
                    ((PureVideoLiveActivity) getContext()).showDefView(true);
                }
                setCameraImageSelect(!v.isSelected());
            }
        }
        /**
         * 麦克风
         */
        else if (vId == R.id.iv_mic_off) {
            // Selected means the mic is off. A host reopens it and clears the selection; a
            // non-host only makes the button visible and keeps it selected.
            if (v.isSelected()) {
                if (RTLive.getIns().isHost()) {
                    RTLive.getIns().audioOpenMic();
                    setMicImageSelect(!v.isSelected());
                } else {
                    iv_mic_off.setVisibility(View.VISIBLE);
                }
            } else {
                // After closing, a non-host loses the mic button entirely until something shows it
                // again.
                RTLive.getIns().audioCloseMic();

                setMicImageSelect(!v.isSelected());
                if (!RTLive.getIns().isHost()) {
                    iv_mic_off.setVisibility(View.GONE);
                }
            }
            // Keeps the publish-as holder's mic button in step with this one after the change.
            if (null != mAsHolder) {
                mAsHolder.setSelectedMic(iv_mic_off.isSelected());
            }
        }
        /**
         * 更多
         */
        else if (vId == R.id.iv_land_more) {
            // Passes the negated selection; setTopRightIcosVisibility then stores that value as
            // the new selection.
            setTopRightIcosVisibility(!v.isSelected());
        }
        /**
         * 开始暂停直播
         */
        else if (vId == R.id.iv_cast_pause) {
            // With the live neither started nor paused, it warns, collapses the panel and returns
            // without toggling.
            if (!RTLive.getIns().isLiveStart() && !RTLive.getIns().isLivePause()) {
                GenseeToast.showToast(getContext(), getString(R.string.gl_live_not_start), true,
                        R.drawable.warming_bg, 0);
                setTopRightIcosVisibility(false);
                return;
            }

            // Selected means not publishing: it resumes when paused and starts otherwise, while
            // not selected pauses. The flag flips even for non-hosts, whose calls do nothing.
            if (v.isSelected()) {
                if (RTLive.getIns().isLivePause()) {
                    resumeLive();
                } else {
                    startLive();
                }
            } else {
                pauseLive();
            }
            v.setSelected(!v.isSelected());
        } else if (vId == R.id.iv_network) {
            mPureIdcHolder.selectIdc();
        } else if (vId == R.id.iv_roll_call) {
            RxBus.getInstance().post(new RxEvent.RollCallClickEvent());
        } else if (vId == R.id.iv_land_share) {
            if (mShareHolder == null) {
                // Built lazily on the first share click and reused afterwards.
                mShareHolder = new PureNewShareHolder(findViewById(R.id.pure_share_rl), null);
            }
            mShareHolder.show(true);
        } else if (vId == R.id.iv_about_us) {
            Intent intent = new Intent(getContext(), AboutActivity.class);
            intent.putExtra("isPortrait", false);
            getContext().startActivity(intent);
        } else if (vId == R.id.iv_land_report) {
            GenseeUtils.selfSendLog(getContext());
        } else if (vId == R.id.iv_custom_service) {
            GenseeUtils.goCustomServiceWebView(getContext());
        }
        //分享新浪微博
        else if (vId == R.id.txtShareSinaWB) {
            if (null != liveCallback) {
                liveCallback.onShareSinaWeiboByActivity(getContext(), this);
            }
        }
        //分享QQ
        else if (vId == R.id.txtShareQQ) {
            if (null != liveCallback) {
                liveCallback.onShareQQ(getContext());
            }
        }
        //分享微信
        else if (vId == R.id.txtShareWX) {
            if (null != liveCallback) {
                liveCallback.onShareWX(getContext());
            }
        }
        //分享微信朋友圈
        else if (vId == R.id.txtShareFriend) {
            if (null != liveCallback) {
                liveCallback.onShareWXFriend(getContext());
            }
        }
        //分享复制
        else if (vId == R.id.txtShareCopy) {
            GenseeUtils.shareCopy(getContext());
            GenseeToast.showToast(getContext(), getString(R.string.gl_share_copied));
        }
        //直播间发流
        else if (vId == R.id.iv_cast_as) {
            // Screen size in pixels; asStart receives the width and height each reduced by a
            // dimension resource.
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            // Created once. The logo is applied here only if it is already set, and later logos
            // arrive through setVideoDataPng; des serves as both top and right margin.
            if (null == mAsHolder) {
                mAsHolder = new PublishAsHolder();
                mAsHolder.setOnPublishAsHolderListener(this);
                if (null != mVideoDataPng) {
                    int des = getContext().getResources().getDimensionPixelSize(R.dimen.gl_des_video_logo);
                    mAsHolder.setVideoDataPng(mVideoDataPng, des, des);
                }
            }
            AsEventImpl asEvent = (AsEventImpl) RTRoom.getIns().getAsEvent();
            // Starts publishing when our own AS stream is not playing, else stops it. The
            // encode-type preference defaults to true, the same key that initComp uses for this
            // button's visibility.
            if (!asEvent.isSelfAsPlaying()) {
                mAsHolder.asStart((BaseLiveActivity) getContext(),
                        dm.widthPixels - getContext().getResources().getDimensionPixelSize(R.dimen.gl_as_portrait_bottom),
                        dm.heightPixels - getContext().getResources().getDimensionPixelSize(R.dimen.gl_as_portrait_left),
                        (GLiveSharePreferences.getIns().getBoolean("glive.pub.video.encode.type", true)));
            } else {
                mAsHolder.asStopItemMore();
            }
        } else if (vId == R.id.gs_ly_tip_mount) {
            // Shows the tip board and hides the danmaku layer it shares.
            tipBoardHolder.show(true);
            danmakuView.setVisibility(View.GONE);
        }
    }

    /**
     * Selection mirrors whether our own AS stream is playing; called at init and on each AS start
     * and end.
     */
    private void setAsSelectStatus() {
        AsEventImpl asEvent = (AsEventImpl) RTRoom.getIns().getAsEvent();
        iv_cast_as.setSelected(asEvent.isSelfAsPlaying());
    }

    public void onAsStart() {//开始直播间发流
        setAsSelectStatus();
    }

    public void onAsEnd() {//结束直播间发流
        setAsSelectStatus();
    }

    /**
     * 设置视频logo
     *
     * @param mBitmap
     */
    public void setVideoDataPng(Bitmap mBitmap, int desVideoLogoMarginTop, int desVideoLogoMarginRight) {
        // The previous bitmap is recycled before the new one is stored, so callers must stop using
        // the old one. The new one is forwarded only if the AS holder exists.
        if (null != mVideoDataPng) {
            mVideoDataPng.recycle();
            mVideoDataPng = null;
        }
        mVideoDataPng = mBitmap;
        if (null != mAsHolder) {
            mAsHolder.setVideoDataPng(mBitmap, desVideoLogoMarginTop, desVideoLogoMarginRight);
        }
    }

    /**
     * Hides the mic button and closes the mic; onLODEnd reverses both.
     */
    public void onLODStart() {
        iv_mic_off.setVisibility(View.GONE);
        RTLive.getIns().audioCloseMic();
    }

    public void onLODEnd() {
        iv_mic_off.setVisibility(View.VISIBLE);
        RTLive.getIns().audioOpenMic();
    }

    /**
     * true shows the right icon panel, hides the top row and marks the more button selected; false
     * does the opposite.
     */
    public void setTopRightIcosVisibility(boolean b) {
        iv_land_more.setSelected(b);
        layout_top_top.setVisibility(b ? View.GONE : View.VISIBLE);
        layout_top_right.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新举手
     *
     * @param handTime 举手 时间 秒
     * @param bHandUp  是否举手 true 在举手状态下
     */
    public void updateHand(String handTime, boolean bHandUp) {
        // The text is always set. When the hand is up, the background changes only on the first
        // switch to a visible time, not on every countdown tick.
        txtHandTime.setText(handTime);

        if (bHandUp) {
            imgHand.setSelected(true);
            if (txtHandTime.getVisibility() != View.VISIBLE) {
                txtHandTime.setVisibility(View.VISIBLE);
                linHand.setBackgroundResource(R.drawable.icon_hand_bg);
            }
        } else {
            // Lowered: the time is hidden, the gray background is restored and the hand is
            // deselected.
            txtHandTime.setVisibility(View.GONE);
            linHand.setBackgroundResource(R.drawable.cycle_gray_bg);
            imgHand.setSelected(false);
        }
    }

    public void onCameraOpen() {
        // Posted so the view changes run on the view's thread. An open camera also hides the mic
        // level view and shuts its executor down.
        post(new Runnable() {

            @Override
            public void run() {
                iv_camera_close.setSelected(false);
                closeMicLevel();
            }
        });
    }

    public void onCameraClose() {
        // Selected marks the camera as closed.
        post(new Runnable() {

            @Override
            public void run() {
                iv_camera_close.setSelected(true);
            }
        });
    }

    public void onAudioOpen() {
        // Clears the mic's closed mark.
        post(new Runnable() {

            @Override
            public void run() {
                iv_mic_off.setSelected(false);
            }
        });
    }

    public void onAudioClose() {
        // Marks the mic as closed.
        post(new Runnable() {

            @Override
            public void run() {
                iv_mic_off.setSelected(true);
            }
        });
    }

    /**
     * true means closed, the same meaning the camera callbacks use.
     */
    public void setCameraImageSelect(boolean bool) {
        iv_camera_close.setSelected(bool);
    }

    /**
     * true means muted.
     */
    public void setMicImageSelect(boolean bool) {
        iv_mic_off.setSelected(bool);
    }

    @Override
    protected void initData(Object obj) {

    }

    /**
     * Only a host acts: publishing and recording both go to running. A null self does nothing.
     */
    public void startLive() {
        UserInfo user = RTLive.getIns().getSelf();
        if (null != user && user.IsHost()) {
            RTLive.getIns().roomPublish(State.S_RUNNING.getValue());
            RTLive.getIns().roomRecord(State.S_RUNNING.getValue());
        }
    }

    /**
     * Sends the same running states as startLive, so a paused room's publish and record resume
     * together.
     */
    public void resumeLive() {
        UserInfo user = RTLive.getIns().getSelf();
        if (null != user && user.IsHost()) {
            RTLive.getIns().roomPublish(State.S_RUNNING.getValue());
            RTLive.getIns().roomRecord(State.S_RUNNING.getValue());
        }
    }

    /**
     * Host only: publishing and recording both go to paused.
     */
    private void pauseLive() {
        UserInfo user = RTLive.getIns().getSelf();
        if (null != user && user.IsHost()) {
            RTLive.getIns().roomPublish(State.S_PAUSED.getValue());
            RTLive.getIns().roomRecord(State.S_PAUSED.getValue());
        }
    }

    @Override
    protected void initComp(Object obj) {
        // The message layout must be found before its close icon and text are looked up inside it.
        topSysMsgLy = findViewById(R.id.video_have_rl);

        video_have_close_iv = topSysMsgLy.findViewById(R.id.video_have_close_iv);
        topSysMsgTv = topSysMsgLy.findViewById(R.id.video_have_close_tv);
        video_have_close_iv.setOnClickListener(this);

        // Clicks on the whole hand area go to onClick; imgHand and txtHandTime carry the state
        // that updateHand shows.
        linHand = findViewById(R.id.linHand);
        linHand.setOnClickListener(this);
        imgHand = linHand.findViewById(R.id.imgHand);
        txtHandTime = linHand.findViewById(R.id.txtHandTime);

        /**
         * 直播间标题
         */
        tv_title = findViewById(R.id.tv_room_title);
        tv_title.setText(GenseeUtils.getTitle());

        iv_exit = findViewById(R.id.gs_gs_iv_exit);
        iv_exit.setOnClickListener(this);

        layout_top_right = findViewById(R.id.ly_top_right_icons);
        layout_top_top = findViewById(R.id.layout_top_top);


        /**
         * 摄像头切换
         */
        iv_switch_camera = findViewById(R.id.iv_switch_camera);
        // The switch button is shown and wired only when the device reports more than one camera;
        // otherwise it keeps its layout visibility and no listener.
        if (Camera.getNumberOfCameras() > 1) {
            iv_switch_camera.setVisibility(View.VISIBLE);
            iv_switch_camera.setOnClickListener(this);
        }

        /**
         * 美颜开关
         */
        iv_switch_beauty = findViewById(R.id.iv_switch_beauty);
        iv_switch_beauty.setOnClickListener(this);


        /**
         * 摄像头开关
         */
        iv_camera_close = findViewById(R.id.iv_camera_close);
        iv_camera_close.setOnClickListener(this);
        // Camera button starts in cast mode; onClick reads this tag.
        iv_camera_close.setTag(CAST_MODLE);

        /**
         * 麦克风开关
         */
        iv_mic_off = findViewById(R.id.iv_mic_off);
        iv_mic_off.setOnClickListener(this);

        /**
         * 更多点击
         */
        iv_land_more = findViewById(R.id.iv_land_more);
        iv_land_more.setOnClickListener(this);
        iv_land_more.setTag(R.drawable.ic_land_more);

        /**
         * 开始暂停
         */
        iv_cast_pause = findViewById(R.id.iv_cast_pause);
        iv_cast_pause.setOnClickListener(this);

        /**
         * 直播间发流
         */
        iv_cast_as = findViewById(R.id.iv_cast_as);
        // Visible only when the encode-type preference is true, which is also its default.
        iv_cast_as.setVisibility((GLiveSharePreferences.getIns().getBoolean("glive.pub.video.encode.type", true) ? View.VISIBLE :
                View.GONE));
        iv_cast_as.setOnClickListener(this);
        setAsSelectStatus();

        /**
         * 更多线路
         */
        iv_network = findViewById(R.id.iv_network);
        iv_network.setOnClickListener(this);

        /**
         * 点名
         */
        iv_roll_call = findViewById(R.id.iv_roll_call);
        iv_roll_call.setOnClickListener(this);

        /**
         * 分享
         */
        iv_land_share = findViewById(R.id.iv_land_share);
        // A static flag decides whether sharing is offered.
        iv_land_share.setVisibility(GSRoomManager.isShowShare ? View.VISIBLE : View.GONE);
        iv_land_share.setOnClickListener(this);

        /**
         * 关于我们
         */
        iv_about_us = findViewById(R.id.iv_about_us);
        iv_about_us.setOnClickListener(this);

        /**
         * 提交日志
         */
        iv_land_report = findViewById(R.id.iv_land_report);
        iv_land_report.setOnClickListener(this);

        /**
         * 联系客服
         */
        iv_custom_service = findViewById(R.id.iv_custom_service);
        iv_custom_service.setOnClickListener(this);
        setCustomServiceVisible(iv_custom_service);

        /**
         * 打赏
         */
        gs_ly_tip_mount = findViewById(R.id.gs_ly_tip_mount);
        // The listener is registered and the initial visibility is taken from the current enable
        // state.
        RTLive.getIns().setOnDashangEnableListener(this);
        gs_ly_tip_mount.setOnClickListener(this);
        gs_ly_tip_mount.setVisibility(RTLive.getIns().isDashangEnable() ? View.VISIBLE : View.GONE);
        gs_tv_out_total = findViewById(R.id.gs_tv_out_total);
        RTLive.getIns().setOnDashangEnableListener(this);

        danmakuView = findViewById(R.id.gs_danmukuView);

        // The tip board and the danmaku share danmakuView. This holder becomes the tip callback
        // only after both exist, since the tip callbacks use them.
        tipBoardHolder = new TipBoardHolder(findViewById(R.id.gs_tipboard_view), danmakuView);
        danmaku = new RewardDanmaku(getContext(), danmakuView);
        RTLive.getIns().getRtSdk().setTipInfoCallback(this);

        /**
         * 录制状态
         */
        txtRecordStatus = findViewById(R.id.txtRecordStatus);
        // The record state is shown once now, then updated on the main thread for each later
        // record event. The disposable goes to RxDisposableManager.
        updateRecordState(RTLive.getIns().getCurrentRecordStatus());
        Disposable disposable = RxBus.getInstance().toObserverable(RxEvent.OnRoomRecordEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onRoomRecordEvent -> updateRecordState(onRoomRecordEvent.state));
        RxDisposableManager.getIns().addDisposable(disposable);

        /**
         * 客服事件
         */
        Disposable disposableCustomService = RxBus.getInstance().toObserverable(RxEvent.CustomServiceEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(customServiceEvent -> setCustomServiceVisible(iv_custom_service));
        // Rechecks the custom-service flag on each custom-service event.
        RxDisposableManager.getIns().addDisposable(disposableCustomService);
    }

    private void setCustomServiceVisible(View iv_custom_service) {
        // Visible only while the core reports custom service enabled.
        iv_custom_service.setVisibility(RTLive.getIns().isCustomServiceEnable() ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新录制状态
     */
    private void updateRecordState(byte state) {
        // Any state other than paused or running shows not recording. Only running selects the
        // label: S_PAUSED shows the pause text unselected.
        String recordState = getString(R.string.gl_not_recording);
        boolean selected = false;
        if (state == State.S_PAUSED.getValue()) {
            recordState = getString(R.string.gl_pause_recording);
        } else if (state == State.S_RUNNING.getValue()) {
            recordState = getString(R.string.gl_recording);
            selected = true;
        }
        txtRecordStatus.setSelected(selected);
        txtRecordStatus.setText(recordState);
    }

    @Override
    public void onMessage(int type, final Object obj, Bundle bundle) {
        switch (type) {
            // Starts the countdown at once (delay 0). The first run shows 60 and counts down each
            // second; the run that shows 0 lowers the hand, giving 61 updates over about 60
            // seconds.
            case 1004:// 举手
                handCount = 60;
                // Cancelling first keeps a second hand-up from starting a parallel countdown
                // chain.
                removeCallbacks(handUpdateRunnable);
                updateHandTime(0L);
                break;
            case 1005:// 放下手
                // Cancels the countdown before zeroing, so no pending run shows a stale count.
                removeCallbacks(handUpdateRunnable);
                handCount = 0;
                updateHand("", false);
                break;
            case 1006:// 直播间标题
                post(new Runnable() {

                    @Override
                    public void run() {
                        tv_title.setText((String) obj);
                    }
                });
                break;
            case 3002:// 音量
                // obj must be an Integer here.
                int volume = (Integer) obj;
                showAudioLevel(volume);
                break;
            case 7000:// 停止连麦
                // obj must be a LiveodItem; its id is passed to lodStop.
                LiveodItem lodItem = (LiveodItem) obj;
                RTLive.getIns().getRtSdk().lodStop(lodItem.getId(), null);
                break;
            default:
                break;
        }
    }

    public void showAutoCloseTip(final String msg, final boolean autoClose) {
        // Collapses the more panel and cancels any pending hide. The close icon shows only for
        // auto-closing tips, which hide after 5000 ms; others stay until replaced.
        post(new Runnable() {

            @Override
            public void run() {
                setTopRightIcosVisibility(false);
                removeCallbacks(topMsgRunnable);
                topSysMsgTv.setText(msg);
                topSysMsgLy.setVisibility(View.VISIBLE);
                if (autoClose) {
                    postDelayed(topMsgRunnable, 5 * 1000);
                }
                video_have_close_iv.setVisibility(autoClose ? View.VISIBLE : View.GONE);
            }
        });

    }

    private void updateHandTime(long delay) {
        // Created once and reused; each run reposts itself one second later until handCount
        // reaches 0.
        if (handUpdateRunnable == null) {
            handUpdateRunnable = new Runnable() {

                @Override
                public void run() {
                    updateHand(String.valueOf(handCount), true);
                    if (handCount > 0) {
                        handCount--;
                        postDelayed(this, 1000L);
                    } else {
                        RTLive.getIns().getRtSdk().roomHanddown(false, null);
                    }
                }
            };
        }
        // The first tick runs after delay ms, which is 0 when called from onMessage.
        postDelayed(handUpdateRunnable, delay);

    }

    public void setCastImageSelect(boolean b) {
        iv_cast_pause.setSelected(b);
    }

    private void showAudioLevel(int volume) {
        // Volumes are ignored while the mic view is gone.
        if(micViewLy.getVisibility() == View.GONE) {
            return;
        }
        // Nothing is drawn while the camera is open; the check happens inside the run.
        if (micVlolumeRun == null) {
            micVlolumeRun = new MyRunnable() {
                @Override
                public void run() {
                    if (!RTLive.getIns().isVideoCameraOpen()) {
                        voiceLineView.setVolume(intTmp);
                    }
                }
            };
        }
        micVlolumeRun.intTmp = volume;
        // Without a live executor the volume is dropped.
        if (threadPool != null && !threadPool.isShutdown()) {
            threadPool.submit(micVlolumeRun);
        }
    }

    /**
     * Carries one int, the volume, into run.
     */
    abstract class MyRunnable implements Runnable {
        protected int intTmp;
    }

    @Override
    public void onDashangEnable(final boolean bEnable) {
        post(new Runnable() {

            @Override
            public void run() {
                if (bEnable && null != gs_ly_tip_mount) {
                    gs_ly_tip_mount.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onDashangAlipay(boolean bEnable) {

    }

    public void onGotoPay(PayInfo info) {
    }

    // 打赏
    private IDanmakuView danmakuView;
    private TextView gs_tv_out_total;
    private View gs_ly_tip_mount;
    private TipBoardHolder tipBoardHolder;
    private RewardDanmaku danmaku;

    public void onTipQueryTotalAmount(int result, final int dwAmount) {
        // The amount is formatted before posting. The board is told directly on the calling
        // thread.
        final String text = GenseeUtils.getRMBText(dwAmount);
        post(new Runnable() {

            @Override
            public void run() {
                gs_tv_out_total.setText(text);

            }
        });
        if (null != tipBoardHolder) {
            tipBoardHolder.onTipQueryTotalAmount(dwAmount);
        }

    }

    public void onTipQueryTopList(int result, TipInfo[] reward) {
        // The top list goes to the board only once it exists.
        if (null != tipBoardHolder) {
            tipBoardHolder.onTipQueryTopList(reward);
        }

    }

    public void onTipNotify(final RewardResult rewardResult, int totalAmount) {
        // Updates the total label, adds a danmaku line when the board exists, and adds a chat
        // message with the tipper's name and user id.
        final String text = GenseeUtils.getRMBText(totalAmount);
        post(new Runnable() {

            @Override
            public void run() {
                gs_tv_out_total.setText(text);

            }
        });
        if (null != tipBoardHolder) {
            addTipDanma(rewardResult.getName(), rewardResult.getTotal());
        }
        if (null != chatImpl) {
            String msg = rewardResult.getName() + " "
                    + getString(R.string.gl_gs_tip_tiped);
            chatImpl.addTipMessage(msg, rewardResult.getUserId());
        }
    }

    /**
     * The name is shortened by formatText with limit 12, and the danmaku level comes from the
     * total.
     */
    public void addTipDanma(final String name, final long total) {
        if (null != danmaku) {
            post(new Runnable() {

                @Override
                public void run() {
                    String tmp = name;
                    tmp = GenseeUtils.formatText(tmp, 12);
                    danmaku.addRewardDanmaku(
                            RewardDanmaku.getLevelByTotalReword(total), tmp + " "
                                    + getString(R.string.gl_gs_tip_tiped));
                }
            });

        }
    }

    public void closeMicLevel() {//关闭麦克风音量显示
        // shutdownNow drops queued draws. The field is set to null so showMicLevel makes a new
        // executor.
        if (threadPool != null && !threadPool.isShutdown()) {
            threadPool.shutdownNow();
            threadPool = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                micViewLy.setVisibility(View.GONE);
                // The local preview is shown again only if the camera is open and the preview is
                // hidden.
                if (RTLive.getIns().isVideoCameraOpen() && mLocalVideoView.getVisibility() != View.VISIBLE)
                    mLocalVideoView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void showMicLevel() {//显示语音音量显示
        // The executor is made before posting, so volumes are accepted at once, even before the
        // mic view appears.
        if (threadPool == null || threadPool.isShutdown()) {
            threadPool = Executors.newSingleThreadExecutor();
        }
        post(new Runnable() {
            @Override
            public void run() {

                micViewLy.setVisibility(View.VISIBLE);

                // The local preview is hidden, and the activity sizes the mic view to full size.
                mLocalVideoView.setVisibility(View.GONE);
                ((PureVideoLiveActivity) getContext()).setToMaxSize(micViewLy);
            }
        });
    }

    public void changeToAttendeeUI() {
        // Attendee view: pause is hidden and the hand shown. The camera button enters video mode
        // only if the camera is not open; the mic button is hidden.
        post(new Runnable() {

            @Override
            public void run() {
                iv_cast_pause.setVisibility(View.GONE);
                if (!RTLive.getIns().isVideoCameraOpen()) {
                    iv_camera_close.setTag(VIDEO_MODLE);
                    iv_camera_close.setImageResource(R.drawable.gl_selector_video_option);
                    iv_camera_close.setSelected(false);
                }
                linHand.setVisibility(View.VISIBLE);
                iv_mic_off.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onNetworkReport(byte bNetType) {
        post(new Runnable() {

            @Override
            public void run() {

            }
        });
    }
    @Override
    public void onAsMicOperation(boolean isSelected) {
        setMicImageSelect(isSelected);
    }
    public void onDestroy() {
        // Releases the AS holder if it was created, and recycles the logo.
        if (null != mAsHolder) {
            mAsHolder.asDestroy();
        }
        if (null != mVideoDataPng) {
            mVideoDataPng.recycle();
            mVideoDataPng = null;
        }
    }

    public void asFloatNetTip(boolean bVisible) {
        // Forwarded only once the AS holder exists.
        if (null != mAsHolder) {
            mAsHolder.asFloatNetTip(bVisible);
        }
    }

    /**
     * Remembers that the switch button was visible when AS reception hid it. Example: visible,
     * then false hides it and sets the flag; true shows it again and clears the flag.
     */
    boolean bRestoreSwitchCamera;

    public void receiverAsStatus(boolean isReceiverAsPlay) {
        iv_camera_close.setVisibility(isReceiverAsPlay ? View.VISIBLE : View.GONE);
        iv_mic_off.setVisibility(isReceiverAsPlay ? View.VISIBLE : View.GONE);
        if (isReceiverAsPlay && bRestoreSwitchCamera) {
            iv_switch_camera.setVisibility(View.VISIBLE);
            bRestoreSwitchCamera = false;
        }
        if (!isReceiverAsPlay) {
            // The flag is not overwritten on repeated false calls, so a second hide does not lose
            // the remembered visibility.
            if (!bRestoreSwitchCamera) {
                bRestoreSwitchCamera = iv_switch_camera.getVisibility() == View.VISIBLE ? true : false;
            }
            iv_switch_camera.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the AS holder only if it was created.
        if (mAsHolder != null) {
            mAsHolder.onActivityResult(requestCode, resultCode, data);
        }
    }
}
