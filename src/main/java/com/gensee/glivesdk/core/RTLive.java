/*
 * Runs one live room session as a single shared instance on top of RtSimpleImpl. It takes room,
 * audio, video, document, carousel and setting callbacks and keeps shared state: the avFlag bit
 * set, the join status, the self UserInfo, the live and record status, and the rostrum id. It
 * passes results on as numbered messages to the room Handler, to the listener interfaces it holds,
 * to RxBus events and to RxNotify. The expected order is initResource, then a join method, then
 * onInit and onRoomJoin, then leave or onRelease. Many callbacks branch on bInitHostJoin, so a
 * host session and an attendee session follow different paths.
 */
package com.gensee.glivesdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IHongbaoCallBack;
import com.gensee.callback.IQACallback;
import com.gensee.callback.IVoteCallBack;
import com.gensee.common.RTSharedPref;
import com.gensee.common.RoleType;
import com.gensee.doc.DocEventImpl;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.LoginResEntity;
import com.gensee.glivesdk.GSLiveJoinHelper;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.entity.JoinParams;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.PhoneStateReceiver;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.medalpraise.MedalPraiseImpl;
import com.gensee.glivesdk.holder.watermark.WaterMarkEnableEvent;
import com.gensee.glivesdk.holder.watermark.WaterMarkLevelEvent;
import com.gensee.glivesdk.holder.watermark.WaterMarkType;
import com.gensee.glivesdk.holder.watermark.WaterMarkTypeEvent;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.rx.RxNotify;
import com.gensee.glivesdk.smallclass.VideoGroupManager;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.room.RTRoom;
import com.gensee.room.RtSimpleImpl;
import com.gensee.routine.GSResponderInfo;
import com.gensee.routine.IDCInfo;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.user.UserManager;
import com.gensee.utils.GenseeLog;
import com.gensee.view.ILocalVideoView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * @description: 直播核心控制类
 */
public class RTLive extends RtSimpleImpl implements PhoneStateReceiver.OnPhoneStateListener {
    /**
     * Each AUIDO_/VIDEO_ constant is a distinct power of two that is OR-ed into avFlag and tested
     * with (avFlag & X) == X. For example, audio joined plus mic opened gives 1 | 4 = 5, and
     * adding a video join gives 21.
     */
    private static final int AUIDO_JOIN = 1;// 语音已加入
    private static final int AUIDO_MICAVAILABLE = 2;// 是否允许有麦克风
    private static final int AUIDO_MIC_OPENED = 4;// 麦克风是否打开
    /**
     * callRinging sets this only when the mic was open at that moment. reOpenMic consumes it and
     * clears it, so the mic is reopened at most once per call.
     */
    private static final int AUIDO_MIC_REOPEN = 8;// 是否重新打开麦克风，用于来电话后打开麦克风
    private static final int VIDEO_JOIN = 16;// 视频已加入
    private static final int VIDEO_START = 32;// 主讲人视频开始
    private static final int VIDEO_CAMERA_OPEN = 64;// 本地摄像头已打开 主要用于判断是否支持本地预览，以及是否打开摄像头
    /**
     * onLodStart sets this when it closes the camera of a self user who is on the rostrum.
     * onLodPause and onLodStop clear it and reopen the camera.
     */
    private static final int VIDEO_CAMERA_REOPEN = 128;

    /**
     * This bit lives in eventFlag, not avFlag. The roomPublish task callback sets it on success,
     * and onRoomPublish reads it to skip the automatic host recording. Only _resetStatus clears
     * it.
     */
    private static final int USER_EVENT_PUBLISH = 1;

    /**
     * The connection states held in status. The join methods set S_JOIN_BEGIN, onRoomJoin sets
     * S_JOINED on result 0 and S_IDLE otherwise, onRoomReconnecting sets S_RECONNECTING, and
     * _resetStatus returns it to S_IDLE.
     */
    public static final int S_IDLE = 1;
    public static final int S_JOIN_BEGIN = 2;
    public static final int S_JOINED = 3;
    public static final int S_RECONNECTING = 4;
    public static final int S_EXIT_BEGIN = 5;

    /**
     * Values of liveStatus. onRoomPublish stores the State byte directly, and isLiveStart treats
     * any non-zero value as started, paused included.
     */
    public static final int STATUS_UNSTART = 0; // 未开始
    public static final int STATUS_ING = 1; // 正在直播
    public static final int STATUS_PAUSE = 3; // 暂停

    public static final int SKIN_TYPE_NIGHT = 0; // 夜间模式
    public static final int SKIN_TYPE_DAY = 1; // 日间模式

    private static final String TAG = "RTLive";

    /**
     * Lazily created by getIns. Each public entry point works on this one instance.
     */
    private static RTLive ins = null;

    private Context context;
    private Handler roomHandler;
    private UserInfo self;
    private long speakTime = 0;
    /**
     * Holds the combined AUIDO_/VIDEO_ bits. Reconnecting and _resetStatus clear the join bits so
     * the join confirm callbacks must set them again.
     */
    private int avFlag = 0;
    private int eventFlag = 0;
    private int liveStatus = 0;// 直播状态
    /**
     * Written only by onRoomRecord from server state. postRecord and recordRunnable compare it
     * against S_RUNNING before asking the server to record.
     */
    private byte currentRecordStatus = 0;//当前初始录制状态

    private byte requireRecordState = 0;// 用于判断定时器的目标录制状态，确保能恢复成目标状态

    /**
     * Atomic because getStatus and isJoin may be read from threads other than the callback thread.
     */
    private AtomicInteger status = new AtomicInteger(S_IDLE);
    private OnSysMsgListener onSysMsgListener;
    private OnLotteryListener onLotteryListener;
    private OnRollcallListener onRollcallListener;
    private OnUpgradeListener onUpgradeListener;
    private OnUserJoinLeaveListener onUserLeaveListener;
    private OnQaImplListener onQaImplListener;
    private OnBarrageEnableListener onBarrageEnableListener;
    /**
     * Created on first add, and a listener already in the list is not added twice. leave empties
     * it, and _resetStatus drops it to null, so listeners must register again for each session.
     */
    private List<OnUserCountChangeListener> userCountChangeList;
    private OnVideoHolderListener onVideoHolderListener;
    private List<OnNetworkReportListener> onNetworReportList;
    private OnReceiveLocalVideoListener onReceiveLocalVideoListener;
    private OnVideoListener onVideoListener;
    private OnReceiverVideoListener onReceiverVideoListener;
    private OnDocLabelEnableListener onDocLabelEnableListener;

    /**
     * Filled from the "training.user.my.role" setting before the join completes. isAttende,
     * isPanelistEx and isHostJoin test its bits 1, 2 and 4 to pick the onInit path.
     */
    private AtomicInteger nInitalRole = new AtomicInteger(0);

    /**
     * Set when the mic closes during a reconnect. The 3001 and 3000 messages carry its inverse, so
     * reconnect-driven mic changes post false. onAudioMicOpened clears it.
     */
    private AtomicBoolean bReconnectMicTip = new AtomicBoolean(false);

    /**
     * Set in onRoomJoin from self.IsHost() and cleared when the host role is lost in
     * onRoomUserUpdate or by _resetStatus. It selects between the host and attendee branches
     * throughout.
     */
    private boolean bInitHostJoin = false;

    private int videoType;

    private boolean bHongbaoEnable = false;

    /**
     * isAppBackGround is set by the UI through setAppBackGround. isPhoneCall is seeded in
     * initResource and toggled by callRinging and callOffHook, and both feed the speaker
     * decisions.
     */
    private AtomicBoolean isAppBackGround = new AtomicBoolean(false);
    private AtomicBoolean isPhoneCall = new AtomicBoolean(false);

    public void setAppBackGround(boolean appBackGround) {
        isAppBackGround.set(appBackGround);
    }

    /**
     * Closes the speaker during a phone call in every case. Otherwise host sessions keep it open,
     * and other sessions close it only while backgrounded when the "glive.enable.backgroud.play"
     * preference is false (default true). onAudioSpeakerOpened and callRinging call this, so a
     * speaker opened at the wrong time is shut again.
     */
    public void processBackgroundPlay() {
        if (isPhoneCall.get()) {
            audioCloseSpeaker();
        } else {
            if (isInitHostJoin()) {
                return;
            }

            boolean isEnable = GLiveSharePreferences.getIns().getBoolean("glive.enable.backgroud.play", true);
            if (isAppBackGround.get() && !isEnable) {
                audioCloseSpeaker();
            }
        }
    }

    /**
     * Mirror of processBackgroundPlay. It does nothing during a call. It opens the speaker for
     * host sessions, for foreground sessions, and for backgrounded sessions whose background-play
     * preference is on. audioOpenSpeaker itself does nothing until audio has joined.
     */
    public void reOpenSpeaker() {
        if (isPhoneCall.get()) {
            return;
        }

        if (isInitHostJoin()) {
            audioOpenSpeaker();
        } else {
            if (isAppBackGround.get()) {
                boolean isEnable = GLiveSharePreferences.getIns().getBoolean("glive.enable.backgroud.play", true);
                if (isEnable) {
                    audioOpenSpeaker();
                }
            } else {
                audioOpenSpeaker();
            }
        }
    }

    private String roomTitle = "";
    private String liveStartedTime = "";
    private long attendeesCount;
    /**
     * While true, attendeesCount counts joins one by one in countUserNumber. While false, it
     * follows "user.real.count" in onSettingSet instead.
     */
    private boolean bUserAttendePush = true;
    private boolean isFlashOn = false;
    /**
     * Set in onVideoJoin when the self video joins with self activation saved while a carousel
     * runs. The host branches of onLodPause and onLodStop then activate the self video and clear
     * it.
     */
    private boolean bSelfActivedVideoJoin = false;
    private boolean bLodStart = false;
    private boolean bHaveVideoLogo = false;

    private boolean bBarrageEnable = true;

    private boolean bDocLabelEnable = false;

    private boolean dashangEnable = false;
    private boolean dashangAlipayEnable = false;

    /**
     * Amounts parsed from the "reward.range" setting, each multiplied by 100 and truncated to int.
     * It stays null until that setting arrives and is reset to null by _resetStatus.
     */
    private List<Integer> fixedMoneyArray = null;

    private boolean isShowFixMoneyPanel;
    private OnDashangEnableListener onDashangEnableListener;
    private OnUserVideoListener onUserVideoListener;

    private RxNotify rxNotify;
    private MedalPraiseImpl medalPraiseImpl;

    /**
     * Mirrors the "user.rostrum" room data, where 0 means nobody is on the rostrum. The medal and
     * praise checks read it.
     */
    private AtomicLong rostrumUserId = new AtomicLong(0);

    /**
     * Set by joinWithWebStartup. The next joinWithLaunchCode then calls onInit(true) instead of
     * joining again, and onInit skips super.onInit while it is set.
     */
    private volatile boolean bWebStartUp = false;
    private String lodId;
    private boolean isHardwareDecode;

    public boolean isCustomServiceEnable() {
        return isCustomServiceEnable;
    }

    private boolean isCustomServiceEnable;//客服开启关闭

    public int getLiveStatus() {
        return liveStatus;
    }

    public byte getCurrentRecordStatus() {
        return currentRecordStatus;
    }

    public boolean isHardwareDecode() {
        return isHardwareDecode;
    }

    public void setOnUserVideoListener(OnUserVideoListener onUserVideoListener) {
        this.onUserVideoListener = onUserVideoListener;
    }

    public void setMedalPraiseImpl(MedalPraiseImpl medalPraiseImpl) {
        this.medalPraiseImpl = medalPraiseImpl;
    }

    public void setOnDashangEnableListener(OnDashangEnableListener onDashangEnableListener) {
        this.onDashangEnableListener = onDashangEnableListener;
    }

    public boolean isDashangAlipayEnable() {
        return dashangAlipayEnable;
    }

    public boolean isDashangEnable() {
        return dashangEnable;
    }

    public boolean isShowFixMoneyPanel() {
        return isShowFixMoneyPanel;
    }

    public void setShowFixMoneyPanel(boolean showFixMoneyPanel) {
        isShowFixMoneyPanel = showFixMoneyPanel;
    }

    public List<Integer> getFixedMoneyArray() {
        return fixedMoneyArray;
    }

    public void clearLiveStartedTime() {
        this.liveStartedTime = "";
    }

    public boolean isFlashOn() {
        return isFlashOn;
    }

    public void setFlashOn(boolean flashOn) {
        isFlashOn = flashOn;
    }

    /**
     * Ignores empty input and the all-zero readings "00:00:00" and "00:00", so a stored start time
     * is not overwritten by a zero value. Only clearLiveStartedTime empties it.
     */
    public void setLiveStartedTime(String liveStartedTime) {
        if (!TextUtils.isEmpty(liveStartedTime)) {
            if (!(liveStartedTime.equals("00:00:00") || liveStartedTime.equals("00:00"))) {
                this.liveStartedTime = liveStartedTime;
            } else {
                return;
            }
        }
    }

    public String getLiveStartedTime() {
        return this.liveStartedTime;
    }

    public String getRoomTitle() {
        return this.roomTitle;
    }

    /**
     * Private so that instances come only from getIns. rxNotify is created here once and is never
     * replaced.
     */
    private RTLive() {
        rxNotify = new RxNotify();
    }

    public void setOnDocLabelEnableListener(OnDocLabelEnableListener onDocLabelEnableListener) {
        this.onDocLabelEnableListener = onDocLabelEnableListener;
    }

    public void setOnReceiveLocalVideoListener(OnReceiveLocalVideoListener onReceiveLocalVideoListener) {
        this.onReceiveLocalVideoListener = onReceiveLocalVideoListener;
    }

    public void setOnVideoListener(OnVideoListener onVideoListener) {
        this.onVideoListener = onVideoListener;
    }

    public void setOnReceiverVideoListener(OnReceiverVideoListener onReceiverVideoListener) {
        this.onReceiverVideoListener = onReceiverVideoListener;
    }

    /**
     * Creates the list on first use and skips a listener that is already present. onNetworkReport
     * walks this list in insertion order.
     */
    public void addNetworkReportListener(OnNetworkReportListener onNetworkReportListener) {
        if (null == onNetworReportList) {
            onNetworReportList = new ArrayList<>();
        }

        if (!onNetworReportList.contains(onNetworkReportListener)) {
            onNetworReportList.add(onNetworkReportListener);
        }
    }

    public void setOnBarrageEnableListener(OnBarrageEnableListener onBarrageEnableListener) {
        this.onBarrageEnableListener = onBarrageEnableListener;
    }

    public void setOnVideoHolderListener(OnVideoHolderListener onVideoHolderListener) {
        this.onVideoHolderListener = onVideoHolderListener;
    }

    public void setOnQaImplListener(OnQaImplListener onQaImplListener) {
        this.onQaImplListener = onQaImplListener;
    }

    public void setOnUserLeaveListener(OnUserJoinLeaveListener onUserLeaveListener) {
        this.onUserLeaveListener = onUserLeaveListener;
    }

    public void setOnUpgradeListener(OnUpgradeListener onUpgradeListener) {
        this.onUpgradeListener = onUpgradeListener;
    }

    public void setOnRollcallListener(OnRollcallListener onRollcallListener) {
        this.onRollcallListener = onRollcallListener;
    }

    public void setOnLotteryListener(OnLotteryListener onLotteryListener) {
        this.onLotteryListener = onLotteryListener;
    }

    public void setOnSysMsgListener(OnSysMsgListener onSysMsgListener) {
        this.onSysMsgListener = onSysMsgListener;
    }

    public void addOnUserCountChangeListener(OnUserCountChangeListener onUserCountChangeListene) {
        if (null == userCountChangeList) {
            userCountChangeList = new ArrayList<>();
        }
        if (!userCountChangeList.contains(onUserCountChangeListene)) {
            userCountChangeList.add(onUserCountChangeListene);
        }
    }

    /**
     * Double-checked locking. Only the first caller takes the class lock and builds the instance.
     */
    public static RTLive getIns() {
        if (ins == null) {
            synchronized (RTLive.class) {
                if (ins == null) {
                    ins = new RTLive();
                    GenseeLog.d(TAG, "getIns ins = " + ins.hashCode());
                }
            }
        }
        return ins;
    }

    /**
     * A null context keeps the previous context and phone-call flag. The call state is read here
     * so a join made during a call starts with isPhoneCall set. roomHandler is replaced even by
     * null, which makes every later sendMsg a no-op.
     */
    public void initResource(Context context, Handler roomHandler) {
        if (context != null) {
            this.context = context;
            isPhoneCall.set(GenseeUtils.isTelephonyCalling(context));
        }
        this.roomHandler = roomHandler;
    }

    public UserInfo getSelf() {
        return self;
    }

    /**
     * Before onRoomJoin provides self, falls back to the nick name saved under
     * "training.user.my.name".
     */
    public String getSelfName() {
        return null != self ? self.getName() : getNickName();
    }

    public long getSelfId() {
        return null != self ? self.getUserId() : 0;
    }

    /**
     * Compares with getId(), while getSelfId returns getUserId(). Callers must pass the same kind
     * of id that this method compares.
     */
    public boolean isSelfUserId(long userId) {
        return null != self && self.getId() == userId;
    }

    public UserInfo getUserById(long userId) {
        return getRtSdk().getUserById(userId);
    }

    public int getVideoType() {
        return videoType;
    }

    public void onJoin(boolean bResult) {
    }

    public Context onGetContext() {
        return context;
    }

    /**
     * Does nothing before self is known or in a host session. For self it saves the activation in
     * the "VIDEO_SELF_ACTIVED" preference and posts 2005. When another user is activated, it
     * clears a saved self activation.
     */
    @Override
    public void onVideoActived(UserInfo user, boolean bActived) {
        super.onVideoActived(user, bActived);
        GenseeLog.d(TAG, "onVideoActived user = " + user.getId() + " bActived = " + bActived);
        if (null == self) {
            return;
        }

        if (bInitHostJoin) {
            return;
        }

        if (self.getId() == user.getId()) {
            //如果是自己切换时
            GLiveSharePreferences.getIns().putInt("VIDEO_SELF_ACTIVED", bActived ? 1 : 0);
            // An activation of self is dropped while the camera bit is clear. onVideoCameraOpened
            // calls back into this method with true once the camera opens and self is the active
            // id.
            if (bActived && (avFlag & VIDEO_CAMERA_OPEN) != VIDEO_CAMERA_OPEN) {
                return;
            }

            sendMsg(roomHandler, 2005, bActived);

        } else if (self.getId() != user.getId()) {
            //其他人被激活时，若之前激活的是自己，则取消自己的激活状态
            if (bActived) {
                // Another user took the active slot while the saved preference still marked self.
                // The preference is reset and the UI is told with 2005 false.
                boolean bSelfActived = GLiveSharePreferences.getIns().getInt("VIDEO_SELF_ACTIVED") == 1;
                if (bSelfActived) {
                    GLiveSharePreferences.getIns().putInt("VIDEO_SELF_ACTIVED", 0);
                    sendMsg(roomHandler, 2005, false);
                }
            }
        }
    }

    /**
     * In a host session, a share started by another user posts 8000 and one started by self posts
     * 8002. In an attendee session, if self is the active video, the video holder is told and pop
     * windows are dismissed with 5000.
     */
    @Override
    public void onAsBegin(long userId) {
        super.onAsBegin(userId);

        if (bInitHostJoin) {
            if (null != self && userId != self.getId()) {
                //他人开始桌面共享
                sendMsg(roomHandler, 8000, null);
            }
        }

        if (!bInitHostJoin) {
            if (isSelfVideoActiveId()) {
                if (null != onVideoHolderListener) {
                    onVideoHolderListener.onAsBegin();
                }

                dismissPopWindow();
            }
        }

        if (bInitHostJoin && null != self && userId == self.getId()) {
            sendMsg(roomHandler, 8002, null);
        }
    }

    /**
     * In a host session, posts 8001. In an attendee session where self is the active video, it
     * tells the holder, dismisses pop windows, and re-posts 2005 with the current self-active
     * state.
     */
    @Override
    public void onAsEnd() {
        super.onAsEnd();

        if (bInitHostJoin) {
            sendMsg(roomHandler, 8001, null);
        }

        if (!bInitHostJoin) {
            if (isSelfVideoActiveId()) {
                if (null != onVideoHolderListener) {
                    onVideoHolderListener.onAsEnd();
                }

                dismissPopWindow();

                sendMsg(roomHandler, 2005, isSelfVideoActiveId());
            }
        }
    }

    /**
     * The fixed id compared first is the one this class pairs with the holder's onLodBegin and
     * onLodEnd. Its join notifies the holder only in attendee sessions where self is the active
     * video.
     */
    @Override
    public void onVideoJoin(UserInfo user) {
        GenseeLog.i(TAG, "onVideoJoin() called with: user = [" + user + "]");
        super.onVideoJoin(user);

        //视频轮播的视频加入
        if (null != user && 9151314442816847872L == user.getId()) {
            if (!bInitHostJoin) {
                if (isSelfVideoActiveId()) {
                    if (null != onVideoHolderListener) {
                        onVideoHolderListener.onLodBegin();
                    }

                    dismissPopWindow();
                }
            }
        }

        // When the self video joins with activation saved, the activation is deferred through
        // bSelfActivedVideoJoin while a carousel runs and sent to the SDK at once otherwise.
        // onVideoActived then updates the UI in both cases.
        boolean bSelfActived = GLiveSharePreferences.getIns().getInt("VIDEO_SELF_ACTIVED") == 1;
        if (null != self && self.getId() == user.getId() && bSelfActived) {
            GenseeLog.i(TAG, "onVideoJoin bSelfActived = " + bSelfActived + " bLodStart = " + bLodStart);
            if (bLodStart) {//视频轮播进行中时，等轮播结束后再激活自己的视频
                bSelfActivedVideoJoin = true;
            } else {
                getIns().getRtSdk().videoActive(self.getId(), bSelfActived, null);
            }
            onVideoActived(user, bSelfActived);
        }

        //普通用户的视频在加入时就展示
        if (isNormalUserId(user.getId()) && !VideosManager.getInstance().isUserOnAsker(user.getUserId())) {
            if (null != onUserVideoListener) {
                onUserVideoListener.onUserVideoJoin(user);
            }
        }

        // Each joining video is added to VideosManager whichever branches above ran. onVideoLeave
        // removes it.
        VideosManager.getInstance().addVideo(user);

    }

    /**
     * The frame goes to onUserVideoListener only when the site is not in training mode
     * ("client.training.type" is not 1). VideosManager receives every frame.
     */
    @Override
    public void onVideoDataRender(long userId, int width, int height, int orientation, float ratio, byte[] data) {
        super.onVideoDataRender(userId, width, height, orientation, ratio, data);

        if (null != onUserVideoListener && !RTLive.getIns().isSiteTraining()) {
            onUserVideoListener.onUserVideoDataRender(userId, width, height, data);
        }

        VideosManager.getInstance().onVideoDataRender(userId, width, height, orientation, ratio, data);
    }

    /**
     * The carousel id leaving ends the holder's carousel view for attendees with saved self
     * activation. For a host, a normal user's video leaving while that user is on an asker slot is
     * reported and undisplayed.
     */
    @Override
    public void onVideoLeave(long userId) {
        GenseeLog.i(TAG, "onVideoLeave() called with: userId = [" + userId + "]");
        super.onVideoLeave(userId);

        if (9151314442816847872L == userId) {
            boolean bSelfActived = GLiveSharePreferences.getIns().getInt("VIDEO_SELF_ACTIVED") == 1;
            if (!bInitHostJoin && bSelfActived) {
                if (null != onVideoHolderListener) {
                    onVideoHolderListener.onLodEnd();
                }

                dismissPopWindow();
            }
        }

        if (isHost()) {
            if (isNormalUserId(userId)) {
                if (VideosManager.getInstance().isUserOnAsker(userId)) {
                    if (null != onUserVideoListener) {
                        onUserVideoListener.onUserVideoLeave(userId);
                    }
                    // unDisplayVideo here returns early for users still on an asker slot. Given
                    // the check just above, the base undisplay is not reached from this branch.
                    unDisplayVideo(userId);
                }
            }
        }

        VideosManager.getInstance().removeVideo(userId);
    }

    @Override
    protected void renderVideo(long userId, int width, int height, int orientation, float ratio, byte[] data) {
        super.renderVideo(userId, width, height, orientation, ratio, data);

        if (null != onReceiverVideoListener) {
            onReceiverVideoListener.onReceiveVideoData(data, width, height);
        }
    }

    /**
     * Sets or clears VIDEO_START, which isVideoStart reads, and posts 2000 or 2001 to the room
     * Handler.
     */
    protected void onVideoStart() {
        avFlag = avFlag | VIDEO_START;

        sendMsg(roomHandler, 2000, null);
    }

    protected void onVideoEnd() {
        avFlag = avFlag & ~VIDEO_START;

        sendMsg(roomHandler, 2001, null);
    }

    public void setChatCallBack(IChatCallBack iChatCallBack) {

        getRtSdk().setChatCallback(iChatCallBack);
    }

    public void setQaCallBack(IQACallback iQaCallBack) {

        getRtSdk().setQACallback(iQaCallBack);
    }

    public void setVoteCallback(IVoteCallBack iVoteCallBack) {

        getRtSdk().setVoteCallback(iVoteCallBack);
    }

    public void setHongbaoCallback(IHongbaoCallBack iHongbaoCallback) {
        getRtSdk().setHongbaoCallback(iHongbaoCallback);
    }

    /**
     * These hongbao calls pass a null task callback, so this class gets no per-call result from
     * them.
     */
    public void hongbaoGrab(String strHongbaoUuid) {
        getRtSdk().hongbaoGrab(strHongbaoUuid, null);
    }

    public void hongbaoQueryGrabList(String strHongbaoUuid) {
        getRtSdk().hongbaoQueryGrabList(strHongbaoUuid, null);
    }

    public void hongbaoQueryList() {
        getRtSdk().hongbaoQueryList(null);
    }

    public void hongbaoQuerySelfGrabList() {
        getRtSdk().hongbaoQuerySelfGrabList(null);
    }

    public void hongbaoQueryBalance() {
        getRtSdk().hongbaoQueryBalance(null);
    }

    public void hongbaoCreateRandom(int nHongBaoMoney, int nHongbaoCount, int dwTimeLimit, boolean bSystemFill,
                                    String strComment, OnTaskRet onTaskRet) {
        getRtSdk().hongbaoCreateRandom(nHongBaoMoney, nHongbaoCount, dwTimeLimit, bSystemFill, strComment, null);
    }

    public void hongbaoCreateForSomeBody(int nHongBaoMoney, int dwTimeLimit, long lRecvUserId, String strRecvUserName,
                                         String strComment, OnTaskRet onTaskRet) {
        getRtSdk().hongbaoCreateForSomeBody(nHongBaoMoney, dwTimeLimit, lRecvUserId, strRecvUserName, strComment, null);
    }

    /**
     * A null handler drops the message silently. A null obj sends an empty message that carries
     * only the code; otherwise obtainMessage puts obj in msg.obj. Receivers must not expect obj
     * for codes sent with null.
     */
    private void sendMsg(Handler handler, int eventCode, Object obj) {

        if (handler != null) {
            if (obj == null) {
                handler.sendEmptyMessage(eventCode);
            } else {
                handler.sendMessage(handler.obtainMessage(eventCode, obj));
            }
        }
    }

    /**
     * Central join result. It sets the status and self, releases the SDK on failure, and on
     * success decides host versus attendee behaviour and restores the previous room state. It then
     * posts 1000 with the result in both cases.
     */
    @Override
    public void onRoomJoin(int result, UserInfo self, boolean svrFailover) {
        super.onRoomJoin(result, self, svrFailover);
        GenseeLog.i(TAG, "onRoomJoin result=" + result + ",self=" + self + ",svrFailover=" + svrFailover + ",roomHandler=" + roomHandler);
        // Result 0 is success. The status must be S_JOINED before initMediaPraise and the notify
        // methods below, because each of them returns early unless isJoin.
        setStatus(result == 0 ? S_JOINED : S_IDLE);
        this.self = self;
        if (result != 0) {
            // self is still stored on failure and may be null here. onInit's path for this role
            // passes 1011 and lands in this branch.
            getRtSdk().release(null);
        } else {
            bInitHostJoin = null != self && self.IsHost();

            // After a server failover, a non-host writes the rostrum key and its own asker slot
            // key back with its id when the cached room data still names self, so the server state
            // is restored.
            if (svrFailover && !bInitHostJoin) {
                if (VideosManager.getInstance().getRoomDataByKey("user.rostrum").longValue() == self.getId()) {
                    getRtSdk().roomSetData("user.rostrum", self.getId(), null);
                }
                if (VideosManager.getInstance().isSelfOnAsker()) {
                    String askerId = getAskerIdByUserId(self.getId());
                    if (!"".equals(askerId)) {
                        getRtSdk().roomSetData(askerId, self.getId(), null);
                    }
                }
            }

            // A host claims the rostrum unless isHaveLod reports token 2. It queries the tip
            // total, posts 1015 when attendee push is on, and forces software decoding.
            if (bInitHostJoin) {
                if (!isHaveLod()) {
                    getRtSdk().roomSetData("user.rostrum", RTLive.getIns().getSelf().getId(), null);
                }
                getRtSdk().tipQueryTotalAmount(null);
                notifyUserAttenderPush();

                setHardwareDecode(false);
            } else {
                // An attendee takes the decode mode from the "glive.pub.video.decode.type"
                // preference. It sends "name_userId" as the watermark text and posts the watermark
                // switch and level from the "anti.record.screen" settings.
                setHardwareDecode(GLiveSharePreferences.getIns().getBoolean("glive.pub.video.decode.type"));

                rxNotify.onNotifyMyName(null != self ? self.getName() + "_" + self.getUserId() : "");
                RxBus.getInstance().post(new WaterMarkEnableEvent(RTSharedPref.getIns().getInt("anti.record.screen", 0) == 1));
                RxBus.getInstance().post(new WaterMarkLevelEvent(RTSharedPref.getIns().getInt("anti.record.screen.level", 0)));
            }

            // A raised hand saved in "HAND_STATUS" is raised again on the server after joining or
            // rejoining.
            int handCount = GLiveSharePreferences.getIns().getInt("HAND_STATUS");
            if (handCount > 0) {
                RTLive.getIns().getRtSdk().roomHandup("", null);
            }

            initMediaPraise();
            notifyMedalEnable();
            notifyPraiseEnable();
        }

        // The result travels as a boxed Integer. Since it is never null, receivers always find it
        // in msg.obj, 0 included.
        sendMsg(roomHandler, 1000, result);
    }

    /**
     * The join path uses token value 2 from roomDetectToken to decide whether the host should
     * leave the rostrum alone.
     */
    public boolean isHaveLod() {
        GenseeLog.i(TAG, "isHaveLod:" + (RTRoom.getIns().getRoutine().roomDetectToken() == 2));
        return RTRoom.getIns().getRoutine().roomDetectToken() == 2;
    }

    /**
     * For an update of self, it compares old and new roles before replacing self. It then gives
     * attendee sessions the user's audio state and publishes the user update.
     */
    @Override
    public void onRoomUserUpdate(UserInfo updatedUser) {
        super.onRoomUserUpdate(updatedUser);

        //自己的信息更新时，检查角色是否变化
        if (null != updatedUser && null != self && self.getId() == updatedUser.getId()) {
            //自己由主持人变成非主持人时，通知角色变化
            if (bInitHostJoin && self.IsHost() && !updatedUser.IsHost()) {
                // The flag is cleared before any message is posted. Within this block the first
                // two branches can match: a new presenter role posts 6005 with 6007, and a
                // panelist-only role posts 6005 with 6001.
                bInitHostJoin = false;

                //主持人降为主讲人
                if (self.IsHost() && !updatedUser.IsHost() && updatedUser.IsPresentor()) {
                    sendMsg(roomHandler, 6005, 6007);
                }
                //主持人降为观看者
                else if (self.IsHost() && !updatedUser.IsHost() && !updatedUser.IsPresentor() && updatedUser.IsPanelist()) {
                    sendMsg(roomHandler, 6005, 6001);
                }
                //主讲人升级为主持人
                else if (!self.IsHost() && self.IsPresentor() && updatedUser.IsHost()) {
                    sendMsg(roomHandler, 6005, 6000);
                }
                //观看者升级为主持人
                else if (!self.IsHost() && !self.IsPresentor() && self.IsPanelist() && updatedUser.IsHost()) {
                    sendMsg(roomHandler, 6005, 6002);
                }
                //观看者升级为主讲人
                else if (!self.IsHost() && !self.IsPresentor() && self.IsPanelist() && !updatedUser.IsHost() && updatedUser.IsPresentor()) {
                    sendMsg(roomHandler, 6005, 6003);
                }
                //主讲人降为观看者
                else if (!self.IsHost() && self.IsPresentor() && !updatedUser.IsHost() && !updatedUser.IsPresentor() && updatedUser.IsPanelist()) {
                    sendMsg(roomHandler, 6005, 6004);
                }

            }
            // self is replaced on every update of self, so later IsHost and IsPresentor reads see
            // the new role.
            self = updatedUser;
        }

        if (!isInitHostJoin()) {
            if (null != onReceiverVideoListener) {
                onReceiverVideoListener.onUserAudio(updatedUser);
            }
        }

        onNotifyUser(updatedUser);
    }

    /**
     * Broadcasts the new user count, counts the join for attendee push, and in a host session
     * grants self presenter when another presenter joins. When the joiner is the rostrum user, it
     * refreshes the praise and medal state.
     */
    @Override
    public void onRoomUserJoin(UserInfo userInfo) {
        super.onRoomUserJoin(userInfo);
        if (null != userCountChangeList && userCountChangeList.size() > 0) {
            for (OnUserCountChangeListener temp : userCountChangeList) {
                temp.onUserCountChange(UserManager.getIns().getUserCount() + "");
            }
        }

        // Counts only while attendee push is on. For example, 3 joins give attendeesCount 3, and
        // getAttendees returns "3".
        countUserNumber(userInfo);

        //以主持人身份进入时，有主讲人加入则授予自己主讲人权限
        if (null != self && isInitHostJoin() && userInfo.getId() != self.getId() && userInfo.IsPresentor()) {
            GenseeLog.d("RTLIVe onRoomUserJoin roomGrantPresentor userId = " + self.getId());
            getRtSdk().roomGrantPresentor(self.getId(), null);
        }

        if (null != onUserLeaveListener) {
            onUserLeaveListener.onUserJoin(userInfo);
        }

        if (!isInitHostJoin()) {
            if (null != onReceiverVideoListener) {
                onReceiverVideoListener.onUserAudio(userInfo);
            }
        }

        onNotifyUser(userInfo);

        // The rostrum key may arrive before the user joins. The rostrum checks only find this user
        // in UserManager once they have joined, so the medal and praise state is worked out again
        // here.
        if (rostrumUserId.get() == userInfo.getId()) {
            notifyPraiseEnable();
            notifyMedalEnable();
            rxNotify.onNotifyRostrumEvent();
        }
    }

    /**
     * Returned as a string so it can go straight into a text view. joinWithLaunchCode,
     * joinWithParam and joinWithWebApi reset it to 0.
     */
    public String getAttendees() {
        return attendeesCount + "";
    }

    /**
     * 开启参会人数推送时，统计加入的用户数
     *
     * @param userInfo
     */
    private void countUserNumber(UserInfo userInfo) {
        // A null user and disabled attendee push are skipped. "user.real.count" then drives the
        // number instead.
        if (null == userInfo) {
            return;
        }

        if (!bUserAttendePush) {
            return;
        }

        attendeesCount++;
    }

    /**
     * Tells the leave listener, broadcasts the new count, and for attendee sessions reports the
     * audio leave. onUserVideoListener gets onUserVideoLeave for every leaving user, with or
     * without video.
     */
    @Override
    public void onRoomUserLeave(UserInfo userInfo) {
        super.onRoomUserLeave(userInfo);

        if (null != onUserLeaveListener) {
            onUserLeaveListener.onUserLeave(userInfo);
        }

        if (null != userCountChangeList && userCountChangeList.size() > 0) {
            for (OnUserCountChangeListener temp : userCountChangeList) {
                temp.onUserCountChange(UserManager.getIns().getUserCount() + "");
            }
        }

        if (!isInitHostJoin()) {
            if (null != onReceiverVideoListener) {
                onReceiverVideoListener.onUserAudioLeave(userInfo);
            }
        }

        onNotifyUser(userInfo);

        if (null != onUserVideoListener) {
            onUserVideoListener.onUserVideoLeave(userInfo.getId());
        }
    }

    /**
     * Only modes 0 and 1 produce a message, using the disabled or enabled string. Other modes
     * reach only the base class and the log. The context from initResource must be set.
     */
    @Override
    public void onChatMode(int nChatMode) {
        super.onChatMode(nChatMode);
        GenseeLog.i(TAG, "onChatMode nChatMode:" + nChatMode);
        if (null != onSysMsgListener) {
            if (nChatMode == 0) {
                onSysMsgListener.onChatMode(nChatMode, context.getResources().getString(R.string.gl_now_chat_disable));
            } else if (nChatMode == 1) {
                onSysMsgListener.onChatMode(nChatMode, context.getResources().getString(R.string.gl_now_chat_enable));
            }
        }
    }

    /**
     * 问答启用状态
     *
     * @param bQaEnable
     */
    public void onQaEnable(boolean bQaEnable) {
        // The context must be set, because the string is looked up before the listener check.
        String sQa = context.getResources().getString(bQaEnable ? R.string.gl_now_qa_enable : R.string.gl_now_qa_disable);
        if (null != onSysMsgListener) {
            onSysMsgListener.onBraodcastMsg(sQa);
        }
    }

    /**
     * 聊天消息发送
     *
     * @param content 发送内容
     * @param rich    富文本htm
     * @param snId    消息ID
     * @param ret
     */
    public void chatWithPublic(String content, String rich, String snId, OnTaskRet ret) {
        // Public chat uses type 0 and private chat uses type 2 in the ChatMsg constructor. The
        // private call also sets the receiver id before sending.
        getRtSdk().chatWithPublic(new ChatMsg(content, rich, 0, snId), ret);
    }

    /**
     * 用户私聊
     *
     * @param content
     * @param recvrId
     * @param ret
     */
    public void chatWithPersion(String content, String rich, long recvrId, String snId, OnTaskRet ret) {
        ChatMsg msg = new ChatMsg(content, rich, 2, snId);
        msg.setReceiverId(recvrId);
        getRtSdk().chatWithPersion(msg, ret);
    }

    /**
     * 提交问题
     *
     * @param content 内容
     */
    public void sendQaMsg(String content) {

        getRtSdk().qaAddQuestion(content, null);
    }

    /**
     * 提交回答
     *
     * @param content    回答内容
     * @param questionId 问题ID
     */
    public void qaAddAnswer(String questionId, String content) {
        getRtSdk().qaAddAnswer(questionId, content, null);
    }

    /**
     * 发布问题
     *
     * @param sQuestionId 问题ID
     * @param isPublish   是否发布
     */
    public void qaPublish(String sQuestionId, boolean isPublish) {
        getRtSdk().qaPublish(sQuestionId, isPublish, null);
    }

    /**
     * 点名确定
     */
    public void roomRollcallAck() {
        getRtSdk().roomRollcallAck(null);
    }

    /**
     * Clears the cached room data in VideosManager and resets VideoGroupManager. leave calls it
     * after its room-data checks, because those checks read the same cache.
     */
    private void releaseRoomData() {
        VideosManager.getInstance().resetRoomData();
        VideoGroupManager.getInstance().reset();
    }

    /**
     * 重置房间状态，清除各监听和回调
     */
    public void _resetStatus() {
        // Returns every field, listener and SDK callback to its session-start value. self and the
        // room data cache are not touched, so callers still read them after this.
        isPhoneCall.set(false);
        bWebStartUp = false;
        rostrumUserId.set(0);
        setOnDocLabelEnableListener(null);
        setOnReceiveLocalVideoListener(null);
        setOnVideoListener(null);
        setOnReceiverVideoListener(null);
        if (null != onNetworReportList) {
            for (OnNetworkReportListener onNetworkReportListener : onNetworReportList) {
                onNetworkReportListener = null;
            }
            onNetworReportList.clear();
            onNetworReportList = null;
        }
        setOnBarrageEnableListener(null);
        setOnVideoHolderListener(null);
        setOnQaImplListener(null);
        setOnUserLeaveListener(null);
        setOnUpgradeListener(null);
        setOnRollcallListener(null);
        setOnLotteryListener(null);
        setOnSysMsgListener(null);

        if (null != userCountChangeList) {
            for (OnUserCountChangeListener onUserCountChangeListener : userCountChangeList) {
                onUserCountChangeListener = null;
            }
            userCountChangeList.clear();
            userCountChangeList = null;
        }
        setChatCallBack(null);
        setQaCallBack(null);
        setVoteCallback(null);
        setHongbaoCallback(null);
        setGSDocViewGx(null);
        bHongbaoEnable = false;
        // Reset to false, while a new instance starts at true. It becomes true again only when
        // "chat.barrage.enable" is set to 1.
        bBarrageEnable = false;
        bUserAttendePush = true;
        eventFlag = 0;
        avFlag = 0;
        bInitHostJoin = false;
        bDocLabelEnable = false;
        dashangEnable = false;
        dashangAlipayEnable = false;
        bReconnectMicTip.set(false);
        isFlashOn = false;
        bSelfActivedVideoJoin = false;
        bLodStart = false;
        bHaveVideoLogo = false;

        //房间断开后，需要将音视频加入状态还原成初始状态
        avFlag = avFlag & ~AUIDO_JOIN;
        avFlag = avFlag & ~VIDEO_JOIN;

        // liveStatus and currentRecordStatus go back to 0 together, so the next session's
        // onRoomPublish starts from unstarted.
        setStatus(S_IDLE);
        liveStatus = 0;

        currentRecordStatus = 0;

        fixedMoneyArray = null;

        onUserVideoListener = null;

        // Stops any pending recordRunnable retry so it cannot fire into the next session.
        if (null != roomHandler) {
            roomHandler.removeCallbacks(recordRunnable);
        }
    }

    /**
     * The camera is closed first, then the state is reset. While self is still set, it releases
     * any asker slot or rostrum key that names self by writing 0L. Only after that is the cache
     * dropped, because releaseRoomData would erase the values those checks read.
     */
    @Override
    public void leave(boolean bLogout) {
        if (null != userCountChangeList) {
            userCountChangeList.clear();
        }
        GenseeLog.d("RTLive test video leave");
        if (isVideoCameraOpen()) {
            getIns().videoCloseCamera();
        }

        _resetStatus();
        if (null != self) {
            //只有在用户在房间时才去设置房间数据
            if (VideosManager.getInstance().isSelfOnAsker()) {
                String selfAskerId = getAskerIdByUserId(self.getId());
                if (!"".equals(selfAskerId)) {
                    getRtSdk().roomSetData(selfAskerId, 0L, null);
                }
            }

            if (VideosManager.getInstance().getRoomDataByKey("user.rostrum").longValue() == self.getId()) {
                getRtSdk().roomSetData("user.rostrum", 0L, null);
            }
        }

        releaseRoomData();
        super.leave(bLogout);
    }

    /**
     * Server-driven release. Room data and state are cleared, and 1008 is posted with the reason.
     */
    protected void onRelease(int reason) {
        GenseeLog.d(TAG, "onRelease reason=" + reason);
        releaseRoomData();
        _resetStatus();
        sendMsg(roomHandler, 1008, reason);
    }

    public void cardSubmit(int[] ids, OnTaskRet onTaskRet) {
        getRtSdk().cardSubmit(ids, onTaskRet);
    }

    public void setLocalTextureVideoView(ILocalVideoView localTextureVideoView) {
        getRtSdk().setLocalVideoView(localTextureVideoView);
    }

    /**
     * Before the first start (liveStatus 0 and running requested), the mic is opened first. The
     * broadcast text uses liveStatus before the server confirms. For example, paused (3)
     * broadcasts the resume string, started broadcasts the pause string, and unstarted broadcasts
     * nothing.
     */
    public void roomPublish(final byte state) {
        //未开始直播时开始直播，先打开麦克风
        if (liveStatus == 0 && state == State.S_RUNNING.getValue()) {
            audioOpenMic();
        }
        getRtSdk().roomPublish(state, new OnTaskRet() {
            @Override
            public void onTaskRet(boolean bStart, int nErrCode, String desc) {
                if (bStart) {
                    eventFlag = eventFlag | USER_EVENT_PUBLISH;
                }
            }
        });
        if (isLiveStart()) {
            if (isLivePause()) {
                getIns().getRtSdk().roomNotifyBroadcastMsg(context.getString(R.string.gl_live_resume), true, null);
            } else {
                getIns().getRtSdk().roomNotifyBroadcastMsg(context.getString(R.string.gl_live_pause), true, null);
            }
        }
        processShowBtnStart();
        // Still carries the old liveStatus, because onRoomPublish updates it later. The int goes
        // through a string to a Byte, for example 3 → "3" → Byte 3.
        sendMsg(roomHandler, 1007, Byte.valueOf(liveStatus + ""));
    }

    /**
     * Stores the target state for recordRunnable. For running, it asks again after 1 s through an
     * RxJava timer whose subscription is not kept. It also restarts the one-minute recordRunnable
     * check. Any other state cancels the check.
     */
    @SuppressLint("CheckResult")
    public void roomRecord(byte state) {
        requireRecordState = state;
        getRtSdk().roomRecord(state, null);

        if (state == State.S_RUNNING.getValue()) {
            //1秒后再请求一次开始录制
            Observable.timer(1, TimeUnit.SECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(timer -> {
                        getRtSdk().roomRecord(state, null);
                    });
            if (null != roomHandler) {
                roomHandler.removeCallbacks(recordRunnable);
                roomHandler.postDelayed(recordRunnable, 1 * 60 * 1000);
            }
        } else {
            if (null != roomHandler) {
                roomHandler.removeCallbacks(recordRunnable);
            }
        }
    }

    public boolean isLiveStart() {
        return liveStatus != 0;
    }

    public boolean isLivePause() {
        return liveStatus == STATUS_PAUSE;
    }

    /**
     * Stores the server's publish state. When this client did not start the live (no
     * USER_EVENT_PUBLISH) and it is now running (1), a host schedules recording. The button state
     * is refreshed and 1007 is posted with the new value.
     */
    public void onRoomPublish(final State mState) {
        byte mValue = mState.getValue();
        liveStatus = mValue;
        //直播不是由本端开启时，主持人自动开始录制
        if ((eventFlag & USER_EVENT_PUBLISH) != USER_EVENT_PUBLISH) {
            //it's opening
            if (liveStatus == 1) {
                final UserInfo self = RTLive.getIns().getSelf();
                if (null != self && self.IsHost()) {
                    postRecord();
                }
            }
        }
        processShowBtnStart();
        sendMsg(roomHandler, 1007, mState.getValue());
    }

    /**
     * Waits 1 s and then requests recording only if onRoomRecord has not already reported running.
     * This avoids starting a recording twice.
     */
    private void postRecord() {
        if (roomHandler != null) {
            roomHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentRecordStatus != State.S_RUNNING.getValue()) {
                        RTLive.this.roomRecord(State.S_RUNNING.getValue());
                    }
                }
            }, 1000);

        }
    }

    /**
     * Server confirmation of the record state. It is republished on RxBus for UI holders.
     */
    public void onRoomRecord(State s) {
        currentRecordStatus = s.getValue();
        RxBus.getInstance().post(new RxEvent.OnRoomRecordEvent(currentRecordStatus));
    }

    /**
     * Only hand changes of self reach the UI: handdown posts 1005 and handup posts 1004.
     */
    public void onRoomHanddown(long userId) {
        if (self != null && userId == self.getId()) {
            sendMsg(roomHandler, 1005, null);
        }
    }

    public void onRoomHandup(long userId, String data) {
        if (self != null && userId == self.getId()) {
            sendMsg(roomHandler, 1004, null);
        }
    }

    private String getAskerIdByUserId(long userId) {
        return VideosManager.getInstance().getAskerIdByUserId(userId);
    }

    /**
     * 麦克风是否未打开
     *
     * @return
     */
    public boolean isMicNotOpened() {
        // Looks only at AUIDO_MIC_OPENED. isMicOpen also counts a pending reopen after a call, so
        // the two can disagree during a phone call.
        return (avFlag & AUIDO_MIC_OPENED) != AUIDO_MIC_OPENED;
    }

    public boolean isCameraNotOpened() {
        return (avFlag & VIDEO_CAMERA_OPEN) != VIDEO_CAMERA_OPEN;
    }

    /**
     * Ignored unless joined. Attendees hand every key to VideosManager. A host only handles losing
     * the rostrum. The rostrum key then updates rostrumUserId and the medal and praise state,
     * every key is cached, and the doc label permission is worked out again.
     */
    public void onRoomData(String key, long value) {
        if (!isJoin()) {
            GenseeLog.d(TAG, "onRoomData key = " + key + "value = " + value + " isJoin = " + isJoin());
            return;
        }

        GenseeLog.d(TAG, "onRoomData key = " + key + " value = " + value);
        if (!isInitHostJoin()) {
            VideosManager.getInstance().onReceiverRoomData(key, value);
        } else {
            //主持人原本在台上，台上换成了别人
            if ("user.rostrum".equals(key) && null != self && VideosManager.getInstance().getRoomDataByKey("user.rostrum").longValue() == self.getId()) {
                // The host was on the rostrum and someone else took it. The cache is updated at
                // once, before the general put below, and 6005 with 6008 is posted.
                if (self.getId() != value) {

                    VideosManager.getInstance().putRoomData(key, value);

                    sendMsg(roomHandler, 6005, 6008);
                }
            }
        }

        if ("user.rostrum".equals(key)) {
            rostrumUserId.set(value);
            rxNotify.onNotifyRostrumEvent();
            notifyPraiseEnable();
            if (value == 0) {
                rxNotify.onNotifyGoneMedalPraiseHolder();
            } else {
                // bStatus is true when a host or assistant stands on the rostrum. For example, a
                // student on the rostrum with medals enabled triggers notifyMedalEnable.
                boolean bStatus = isTeacherOrAssistantOnRostrum();
                boolean praiseSiteEnable = RTSharedPref.getIns().getInt("praise.enable", 0) == 1;
                boolean medalEnable = RTSharedPref.getIns().getInt("medal.enable", 0) == 1;
                if (rostrumUserId.get() > 0 && medalEnable && !bStatus) {
                    notifyMedalEnable();
                }
                // Hides the medal and praise holder when: a teacher is on the rostrum with praise
                // off; a non-teacher is on it with medals off; or both features are off.
                if ((bStatus && !praiseSiteEnable)
                        || rostrumUserId.get() > 0 && !bStatus && !medalEnable
                        || (!praiseSiteEnable && !medalEnable)) {
                    rxNotify.onNotifyGoneMedalPraiseHolder();
                }
            }
        }

        // Cached for every key, including keys already stored above, so VideosManager reads stay
        // current for the label and asker checks.
        VideosManager.getInstance().putRoomData(key, value);

        processDocLabelEnable();
    }

    /**
     * Self may label when on the rostrum, or when on an asker slot unless "asker.anno" is 0. The
     * listener hears only about changes, and its value is isDocLabelEnable, which also needs a
     * current document.
     */
    private void processDocLabelEnable() {
        if (null == self) {
            return;
        }

        boolean bDocLabelEnable = false;

        //自己在台上时可以标注
        if (VideosManager.getInstance().getRoomDataByKey("user.rostrum").longValue() == self.getId()) {
            bDocLabelEnable = true;
        }

        //提问者标注未被关闭时，在提问者位置上也可以标注
        boolean bDocLableControlEnable = true;
        // A missing "asker.anno" key leaves asker labeling allowed. Only an explicit 0 turns it
        // off.
        if (null != VideosManager.getInstance().getRoomDataByKey("asker.anno") && VideosManager.getInstance().getRoomDataByKey("asker.anno").longValue() == 0) {
            bDocLableControlEnable = false;
        }

        if (!bDocLabelEnable && bDocLableControlEnable) {
            bDocLabelEnable = VideosManager.getInstance().isSelfOnAsker();
        }

        if (this.bDocLabelEnable != bDocLabelEnable) {
            this.bDocLabelEnable = bDocLabelEnable;

            if (null != onDocLabelEnableListener) {
                onDocLabelEnableListener.onDocLabelEnable(isDocLabelEnable());
            }
        }
    }

    public void docReceiverLabelEnable() {
        if (null != onDocLabelEnableListener) {
            onDocLabelEnableListener.onDocLabelEnable(isDocLabelEnable());
        }
    }

    /**
     * Also needs the doc module to have a current document. A permission granted before any
     * document loads therefore reads as false until docReceiverLabelEnable or a change resends it.
     */
    public boolean isDocLabelEnable() {
        //有标注权限，但是没有文档数据，那么是无法标注的
        return bDocLabelEnable && null != getRtSdk().getDocModule().getCurrentDoc();
    }

    /**
     * A non-host on the rostrum or an asker slot saves camera and mic as 0, so they are not
     * reopened after reconnecting. Others save the current state, but a stored 1 is kept, so
     * repeated reconnects don't lose it. The flash state is saved the same way.
     */
    @Override
    public void onRoomReconnecting() {
        GenseeLog.i(TAG, "onRoomReconnecting~~~~~");
        if (null != self && !self.isHost()
                && (VideosManager.getInstance().isSelfOnRostrum() || VideosManager.getInstance().isSelfOnAsker())) {
            GLiveSharePreferences.getIns().putInt("CAMERA_STATUS", 0);
            GLiveSharePreferences.getIns().putInt("MIC_STATUS", 0);
        } else {
            if (GLiveSharePreferences.getIns().getInt("CAMERA_STATUS") != 1) {
                GLiveSharePreferences.getIns().putInt("CAMERA_STATUS", isVideoCameraOpen() ? 1 : 0);
            }

            if (GLiveSharePreferences.getIns().getInt("MIC_STATUS") != 1) {
                GLiveSharePreferences.getIns().putInt("MIC_STATUS", isMicOpen() ? 1 : 0);
            }
        }


        if (isFlashOn) {
            GLiveSharePreferences.getIns().putInt("FLASH_STATUS", 1);
        }

        // The start and join bits are cleared here. VIDEO_CAMERA_OPEN is left alone so the check
        // below can still see it and close the camera through onVideoCameraClosed.
        setStatus(S_RECONNECTING);
        avFlag = avFlag & ~VIDEO_START;
        avFlag = avFlag & ~AUIDO_JOIN;
        avFlag = avFlag & ~VIDEO_JOIN;

        if (null != onQaImplListener) {
            onQaImplListener.onRoomReconnection();
        }

        if ((avFlag & VIDEO_CAMERA_OPEN) == VIDEO_CAMERA_OPEN) {
            onVideoCameraClosed();
        }

        // Labeling is switched off and the doc data is dropped, because documents are sent again
        // after reconnecting.
        bDocLabelEnable = false;
        ((DocEventImpl) getRtSdk().getDocModule()).cleanData();

        VideosManager.getInstance().onRoomReconnect();
        // Posts 1009, then 1005 to lower any raised hand in the UI, and calls super last, after
        // this class's state is cleared.
        sendMsg(roomHandler, 1009, null);

        //重连时放下举手
        sendMsg(roomHandler, 1005, null);

        super.onRoomReconnecting();
    }

    /**
     * A lottery result first dismisses any open pop window, then reaches the lottery listener.
     */
    public void onLottery(byte type, String userList) {
        dismissPopWindow();

        if (null != onLotteryListener) {
            onLotteryListener.onLottery(type, userList);
        }
    }

    /**
     * Sets VIDEO_JOIN on a successful join only. A failed join leaves the bit clear, so the start
     * button stays hidden.
     */
    @Override
    public void onVideoJoinConfirm(boolean bJoin) {
        super.onVideoJoinConfirm(bJoin);

        if (bJoin) {
            avFlag = avFlag | VIDEO_JOIN;
            processShowBtnStart();
        }
    }

    /**
     * 判断是不是显示开始结束按钮，判断加入成功是否成功
     */
    private void processShowBtnStart() {
        // The start button shows only when the live is unstarted or paused and both audio and
        // video have joined. For example, liveStatus 0 with avFlag 17 (1 | 16) gives true.
        boolean isShowStart = (liveStatus == STATUS_PAUSE || liveStatus == STATUS_UNSTART) && (avFlag & AUIDO_JOIN) == AUIDO_JOIN && (avFlag & VIDEO_JOIN) == VIDEO_JOIN;
        // True while either join bit is still missing. It is passed to the listener as the loading
        // flag, so with avFlag 1 it is true.
        boolean isJoinComplete = (avFlag & AUIDO_JOIN) != AUIDO_JOIN || (avFlag & VIDEO_JOIN) != VIDEO_JOIN;
        GenseeLog.i(TAG, "processShowBtnStart bVisible=" + isShowStart + ",liveStatus=" + liveStatus + ",avFlag=" + avFlag + ",onVideoListener=" + onVideoListener);
        if (null != onVideoListener) {
            onVideoListener.onAvJoinAndPublishState(liveStatus, isShowStart, isJoinComplete);
        }
    }

    /**
     * The mic is reopened only once audio has joined and the mic is available. Either confirmation
     * may come first, so each one checks the other's bit before calling reOpenMic.
     */
    public void onAudioJoinConfirm(boolean bJoin) {
        if (bJoin) {
            avFlag = avFlag | AUIDO_JOIN;
            if ((avFlag & AUIDO_MICAVAILABLE) == AUIDO_MICAVAILABLE) {
                reOpenMic();
            }
            processShowBtnStart();
        }
    }

    @Override
    public void onAudioSpeakerOpened() {
        super.onAudioSpeakerOpened();
        // A speaker the SDK opens in the background or during a call is closed again at once.
        processBackgroundPlay();
    }

    public void onAudioMicAvailable(boolean bAvailable) {
        if (bAvailable) {
            avFlag = avFlag | AUIDO_MICAVAILABLE;
            if ((avFlag & AUIDO_JOIN) == AUIDO_JOIN) {
                reOpenMic();
            }
        }
    }

    /**
     * Every level goes out on RxBus. Levels for self are also posted as 3002 and sent to the video
     * holder.
     */
    public void onAudioLevel(int level, long userId) {
        RxBus.getInstance().post(new RxEvent.OnAudioLevelEvent(level, userId));
        if (self != null && userId == self.getId()) {
            sendMsg(roomHandler, 3002, level);
            if (null != onVideoHolderListener) {
                onVideoHolderListener.onAudioLevel(level);
            }
        }
    }

    /**
     * The UI hears about a close only when the mic was open. During a reconnect, bReconnectMicTip
     * makes that message carry false, and the next onAudioMicOpened also posts false before
     * clearing the flag. speakTime resets to 0.
     */
    public void onAudioMicClosed() {
        GenseeLog.d(TAG, "onAudioMicClosed");
        if ((avFlag & AUIDO_MIC_OPENED) == AUIDO_MIC_OPENED) {

            if (status.get() == S_RECONNECTING) {
                bReconnectMicTip.set(true);
            }

            sendMsg(roomHandler, 3001, !bReconnectMicTip.get());
        }

        avFlag = avFlag & ~AUIDO_MIC_OPENED;
        speakTime = 0;
    }

    /**
     * speakTime records the opening time in milliseconds, which getSpeakStartTime returns.
     * MIC_STATUS resets to 0 because the state saved at reconnect has been used.
     */
    public void onAudioMicOpened() {
        GenseeLog.i(TAG, "onAudioMicOpened() called");
        avFlag = avFlag | AUIDO_MIC_OPENED;
        speakTime = System.currentTimeMillis();
        sendMsg(roomHandler, 3000, !bReconnectMicTip.get());
        bReconnectMicTip.set(false);

        GLiveSharePreferences.getIns().putInt("MIC_STATUS", 0);
    }

    /**
     * Does something only when callRinging left a pending reopen. It clears the bit before
     * opening, so a second call is harmless.
     */
    private void reOpenMic() {
        if ((avFlag & AUIDO_MIC_REOPEN) == AUIDO_MIC_REOPEN) {
            avFlag = avFlag & ~AUIDO_MIC_REOPEN;
            audioOpenMic();
        }
    }

    /**
     * The speaker is changed only after AUIDO_JOIN. Before that the request is dropped, not
     * queued.
     */
    public void audioCloseSpeaker() {
        // 音频未加入成功时，调了也是没用的
        if ((avFlag & AUIDO_JOIN) == AUIDO_JOIN) {
            getRtSdk().audioCloseSpeaker(null);
        }
    }

    public void audioOpenSpeaker() {
        // 音频未加入成功时，调了也是没用的
        if ((avFlag & AUIDO_JOIN) == AUIDO_JOIN) {
            getRtSdk().audioOpenSpeaker(null);
        }
    }

    public long getSpeakStartTime() {
        return speakTime;
    }

    @Override
    public void onRoomBroadcastMsg(String content) {
        if (null != onSysMsgListener) {
            onSysMsgListener.onBraodcastMsg(content);
        }
        super.onRoomBroadcastMsg(content);
    }

    public void onRoomRollcall(int nTimeOut) {
        dismissPopWindow();
        if (null != onRollcallListener) {
            onRollcallListener.onRollcall(nTimeOut);
        }
    }

    public void onRoomRollcallAck(long userId) {
        RxBus.getInstance().post(new RxEvent.RoomRollCallAckEvent(userId));
    }

    /**
     * An empty URL is ignored. A null URL passes the check and reaches the listener.
     */
    public void OnUpgradeNotify(String pUrl) {
        if (null != onUpgradeListener && !"".equals(pUrl)) {
            onUpgradeListener.onUpgradeApp(pUrl);
        }
    }

    public IDCInfo[] roomIDCGetList() {
        return getRtSdk().getIDCs();
    }

    public String roomIDCGetCurrent() {
        return getRtSdk().getCurIDC();
    }

    public void roomIDCSetCurrent(String idcID) {
        getRtSdk().setCurIDC(idcID, null);
    }

    public int getStatus() {
        return status.get();
    }

    private void setStatus(int status) {
        this.status.set(status);
    }

    /**
     * Lets callers return to idle without the full reset.
     */
    public void setIdleStatus() {
        status.set(S_IDLE);
    }

    public boolean isJoin() {
        return getStatus() == S_JOINED;
    }

    public boolean isReconnecting() {
        return getStatus() == S_RECONNECTING;
    }

    public boolean isVideoStart() {
        return (avFlag & VIDEO_START) == VIDEO_START;
    }

    /**
     * Resets the count, status and self before joining. After joinWithWebStartup has run, the
     * scheme flow is done, so this only clears the flag and calls onInit(true) to reach the room
     * lobby.
     */
    public void joinWithLaunchCode(String launchCode) {
        attendeesCount = 0;
        setStatus(S_JOIN_BEGIN);
        self = null;
        if (!bWebStartUp) {
            joinWithLaunchCode(null, launchCode);
        } else {
            bWebStartUp = false;
            onInit(true);//整个scheme的流程都走完了，需要回调这个onInit，这样才能进入房间大厅
        }
    }

    /**
     * Marks the web start-up flow and joins with the URL. Unlike the other join methods, it does
     * not reset the count, status or self here.
     */
    public void joinWithWebStartup(String url) {
        bWebStartUp = true;
        joinWithLaunchCode(null, url);
        getRtSdk().getLiveInfo();
    }

    public void joinWithParam(String param) {
        attendeesCount = 0;
        setStatus(S_JOIN_BEGIN);
        self = null;
        joinWithParam(null, param);
        getRtSdk().getLiveInfo();
    }

    @Override
    public void joinWithWebApi(LoginResEntity loginResEntity) {
        attendeesCount = 0;
        setStatus(S_JOIN_BEGIN);
        self = null;
        super.joinWithWebApi(loginResEntity);
        getRtSdk().getLiveInfo();
    }

    /**
     * The error callback casts the context to BaseActivity and BaseLiveActivity. Callers must pass
     * a live activity, or the error dialog throws a ClassCastException.
     */
    public void gLiveSDKJoin(Context context, JoinParams joinParams) {
        GenseeLog.i(TAG, "gLiveSDKJoin start~ joinParams=" + joinParams);
        GSRoomManager.isShowShare = joinParams.isShowShare();
        GSLiveJoinHelper joinHelper = new GSLiveJoinHelper();
        joinHelper.join(context, joinParams, errMsg -> {
            GenseeLog.i(TAG, "gLiveSDKJoin onErr msg=" + errMsg);
            if (null != context) {
                ((BaseActivity) context).runOnUiThread(() -> ((BaseLiveActivity) context).showErrDialog(errMsg, ((BaseActivity) context).getString(R.string.gl_i_known)));
            }
        });
    }

    public void audioCloseMic() {
        getRtSdk().audioCloseMic(null);
    }

    /**
     * Opening is skipped while the mic bit is set, and closing always calls the SDK. The bit
     * changes only when the SDK reports back through onAudioMicOpened or onAudioMicClosed.
     */
    public void audioOpenMic() {
        if ((avFlag & AUIDO_MIC_OPENED) != AUIDO_MIC_OPENED) {
            getRtSdk().audioOpenMic(null);
        }
    }

    public void videoOpenCamera() {
        if ((avFlag & VIDEO_CAMERA_OPEN) != VIDEO_CAMERA_OPEN) {
            getRtSdk().videoOpenCamera(null);
        }
    }

    public void videoCloseCamera() {
        getRtSdk().videoCloseCamera(null);
    }

    public void dismissPopWindow() {
        sendMsg(roomHandler, 5000, null);
    }

    /**
     * An open mic is marked for reopening, its bit cleared, and closed. The call flag is then set
     * so processBackgroundPlay closes the speaker.
     */
    @Override
    public void callRinging() {
        if ((avFlag & AUIDO_MIC_OPENED) == AUIDO_MIC_OPENED) {
            avFlag = avFlag | AUIDO_MIC_REOPEN;
            avFlag = avFlag & ~AUIDO_MIC_OPENED;
            getRtSdk().audioCloseMic(null);
        }
        isPhoneCall.set(true);
        processBackgroundPlay();
    }

    /**
     * reOpenMic runs while the call flag is still set, since it does not check it. The flag must
     * be cleared before reOpenSpeaker, which returns early during a call.
     */
    @Override
    public void callOffHook() {
        reOpenMic();
        isPhoneCall.set(false);
        reOpenSpeaker();
    }

    /**
     * A failed init goes straight to super. A panelist-only role (isPanelistEx) goes to onRoomJoin
     * with 1011, which releases the SDK and posts 1000 with 1011. Host roles post 1012, and others
     * post 1018 and save a 320×240 video size. super runs unless the web start-up flow is active.
     */
    @Override
    public void onInit(boolean result) {
        if (!result) {
            super.onInit(result);
            return;
        }

        if (result && isPanelistEx()) {
            //嘉宾 需要手动跳转
            onRoomJoin(1011, self, false);
            return;
        }

        if (isHostJoin()) {
            sendMsg(roomHandler, 1012, result);
        } else {
            sendMsg(roomHandler, 1018, result);
            RTSharedPref.getIns().putInt("save.video.width", 320);
            RTSharedPref.getIns().putInt("save.video.height", 240);
        }

        if (!bWebStartUp) {
            super.onInit(result);
        }
    }

    /**
     * The active id is cleared only when there is one (greater than 0).
     */
    private void cancelCurrentVideoActiveId() {
        long moduleId = getVideoActiveId();
        if (moduleId > 0) {
            getRtSdk().videoActive(moduleId, false, null);
        }
    }

    public void onVideoUndisplay(long userId) {
        sendMsg(roomHandler, 2004, null);
    }

    /**
     * Hosts display their own video, save self as active, set the camera bit, and notify the UI
     * unless a carousel runs. Attendees set the bit, re-apply a pending self activation, notify
     * the UI, and show the local preview unless on an asker slot.
     */
    @Override
    public void onVideoCameraOpened() {
        super.onVideoCameraOpened();

        GenseeLog.d("RTLive test video onVideoCameraOpened");

        if (bInitHostJoin) {
            displayVideo();
            GLiveSharePreferences.getIns().putInt("VIDEO_SELF_ACTIVED", 1);

            avFlag = avFlag | VIDEO_CAMERA_OPEN;

            if (!bLodStart) {
                sendMsg(roomHandler, 2003, null);
                if (null != onVideoListener) {
                    onVideoListener.onVideoCameraOpen();
                }
            }
        } else {
            avFlag = avFlag | VIDEO_CAMERA_OPEN;

            if (isSelfVideoActiveId()) {
                onVideoActived(self, true);
            }

            sendMsg(roomHandler, 2003, null);

            if (null != onReceiveLocalVideoListener) {//在提问者位置上时不打开本地视频展示
                if (!VideosManager.getInstance().isSelfOnAsker()) {
                    onReceiveLocalVideoListener.onLocalVideoOpen();
                }
            }

            RxBus.getInstance().post(new RxEvent.OnSelfCameraOpenEvent());
        }

        // The saved reconnect camera state has been used, so it resets to 0.
        GLiveSharePreferences.getIns().putInt("CAMERA_STATUS", 0);
    }

    /**
     * The bit is cleared before onVideoActived, so the call with false passes its camera check. It
     * then posts 2002.
     */
    @Override
    public void onVideoCameraClosed() {
        super.onVideoCameraClosed();
        avFlag = avFlag & ~VIDEO_CAMERA_OPEN;

        if (isSelfVideoActiveId()) {
            onVideoActived(self, false);
        }

        if (!bInitHostJoin) {
            if (null != onReceiveLocalVideoListener) {
                onReceiveLocalVideoListener.onLocalVideoClose();
            }
        }

        sendMsg(roomHandler, 2002, null);
    }

    public boolean isVideoCameraOpen() {
        return (avFlag & VIDEO_CAMERA_OPEN) == VIDEO_CAMERA_OPEN;
    }

    /**
     * Checks the role saved from "training.user.my.role" through RoleType, not the current self
     * role.
     */
    private boolean isAttende() {
        int role = nInitalRole.get();
        return !RoleType.isHost(role) && !RoleType.isPanelist(role) && RoleType.isAttendee(role);
    }

    /**
     * True when bits 1 and 2 are clear and bit 4 is set. For example, role 4 gives true, while 5
     * or 6 give false.
     */
    private boolean isPanelistEx() {
        int role = nInitalRole.get();
        return (role & 1) != 1
                && (role & 2) != 2
                && (role & 4) == 4;
    }

    private boolean isHostJoin() {
        int role = nInitalRole.get();
        return (role & 1) == 1;
    }

    /**
     * Handles integer site settings by key, stores the flags and notifies listeners.
     * super.onSettingSet runs after every key, handled or not.
     */
    @Override
    public void onSettingSet(String key, int value) {
        if ("training.user.my.role".equals(key)) {
            nInitalRole.set(value);
        } else if ("chat.disable.attendee.private".equals(key)) {
            // Value 0 maps to site chat mode 101 and any other value to 100.
            int nSiteChatMode = value == 0 ? 101 : 100;
            if (null != onSysMsgListener) {
                onSysMsgListener.onSitePrivateChatMode(nSiteChatMode);
            }
        } else if ("hongbao.enable".equals(key)) {
            bHongbaoEnable = value == 1;
        } else if ("user.attendee.push".equals(key)) {
            bUserAttendePush = value == 1;
            notifyUserAttenderPush();
        } else if ("user.real.count".equals(key)) {
            if (!bUserAttendePush) {
                if (null != userCountChangeList && userCountChangeList.size() > 0) {
                    for (OnUserCountChangeListener temp : userCountChangeList) {
                        temp.onUserCountChange(UserManager.getIns().getUserCount() + "");
                    }
                }
                // Keeps the larger of the counted and reported values. For example, a count of 12
                // with value 9 stays 12, and with value 20 becomes 20.
                attendeesCount = attendeesCount < value ? value : attendeesCount;
            }
        } else if ("chat.barrage.enable".equals(key)) {
            bBarrageEnable = value == 1;
            if (null != onBarrageEnableListener) {
                onBarrageEnableListener.onBarrageEnabel(bBarrageEnable);
            }
        } else if ("dashang.enable".equals(key)) {
            dashangEnable = value == 1;
            if (null != onDashangEnableListener) {
                onDashangEnableListener.onDashangEnable(dashangEnable);
            }
        } else if ("pay.ol.type.1.enable".equals(key)) {
            dashangAlipayEnable = value == 1;
            if (null != onDashangEnableListener) {
                onDashangEnableListener.onDashangAlipay(dashangAlipayEnable);
            }
        } else if ("medal.enable".equals(key)) {
            // The medal and praise settings may arrive before or after the join. Both notify and
            // init methods return early unless joined, and onRoomJoin calls them again.
            notifyMedalEnable();
            initMediaPraise();
        } else if ("praise.enable".equals(key)) {
            notifyPraiseEnable();
            initMediaPraise();
        } else if ("client.training.type".equals(key)) {
            GenseeLog.i(TAG, "onSettingSet KEY_CLASS_TYPE=" + value);
            notifyPraiseEnable();
            notifyUserAttenderPush();
        } else if ("anti.record.screen".equals(key)) {
            RxBus.getInstance().post(new WaterMarkEnableEvent(value == 1));
        } else if ("anti.record.screen.level".equals(key)) {
            //水印级别
            RxBus.getInstance().post(new WaterMarkLevelEvent(value));
        } else if ("Glive.Support.Online".equals(key)) {
            GenseeLog.i(TAG, "onSettingSet GLIVE_SUPPORT_ONLINE=" + value);
            isCustomServiceEnable = value == 1;
            RxBus.getInstance().post(new RxEvent.CustomServiceEvent(value));
        }
        super.onSettingSet(key, value);
    }

    public boolean isbBarrageEnable() {
        return bBarrageEnable;
    }

    /**
     * 直播是否有图片logo数据
     *
     * @return 有为true，反之为false
     */
    public boolean isHaveVideoLogo() {
        return bHaveVideoLogo;
    }

    /**
     * Handles string settings: the room title, the video logo for hosts, and the reward amounts.
     */
    public void onSettingSet(String key, String value) {
        if ("training.class.name".equals(key)) {
            // 1006 is posted and the subject saved even for an empty value. roomTitle changes only
            // for a non-empty one.
            sendMsg(roomHandler, 1006, value);
            GLiveSharePreferences.getIns().putSubject(value);
            if (!TextUtils.isEmpty(value)) {
                this.roomTitle = value;
            }
        } else if ("video.logo.data.png".equals(key)) {
            if (isInitHostJoin()) {
                bHaveVideoLogo = true;
                if (null != onVideoListener) {
                    onVideoListener.onVideoLogoDataPng(value);
                }
            }
        } else if ("reward.range".equals(key)) {
            if (!TextUtils.isEmpty(value)) {
                // Each comma-separated amount becomes hundredths. For example, "1,5.5" gives [100,
                // 550], and a piece that does not parse is skipped after its stack trace is
                // printed.
                String[] arr = value.split(",");
                if (arr != null && arr.length > 0) {
                    fixedMoneyArray = new ArrayList<>();
                    for (String s : arr) {
                        try {
                            fixedMoneyArray.add((int) (Float.valueOf(s) * 100));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Self is never displayed from the remote stream. Other users follow the base rules.
     */
    @Override
    protected boolean displayVideo(long userId) {
        //不显示自己的视频流
        if (null != self && self.getId() == userId) {
            return false;
        }
        return super.displayVideo(userId);
    }

    /**
     * Only "app.platform" is answered, with "phone". Every other key returns an empty string.
     */
    public String onSettingQuery(String key) {
        if ("app.platform".equals(key)) {
            return "phone";
        }
        return "";
    }

    /**
     * These two differ only in the camera bit, so for a panelist who is neither host nor
     * presenter, exactly one of them is true.
     */
    public boolean isPanelistNoPublish() {
        return null != self
                && !self.IsHost()
                && !self.IsPresentor()
                && self.IsPanelist()
                && (avFlag & VIDEO_CAMERA_OPEN) != VIDEO_CAMERA_OPEN;
    }

    public boolean isPanelistPublish() {
        return null != self
                && !self.IsHost()
                && !self.IsPresentor()
                && self.IsPanelist()
                && (avFlag & VIDEO_CAMERA_OPEN) == VIDEO_CAMERA_OPEN;
    }

    /**
     * Also true while a call has left a reopen pending. onRoomReconnecting uses this to save the
     * mic as on during a call.
     */
    public boolean isMicOpen() {
        return (avFlag & AUIDO_MIC_REOPEN) == AUIDO_MIC_REOPEN
                || (avFlag & AUIDO_MIC_OPENED) == AUIDO_MIC_OPENED;
    }

    public boolean isSelfVideoActiveId() {
        return null != self && self.getId() == getVideoActiveId();
    }

    public boolean isHost() {
        return null != self && self.IsHost();
    }

    public boolean isPanelist() {
        return null != self && self.IsPanelist();
    }

    public boolean isPresentor() {
        return null != self && self.IsPresentor();
    }

    /**
     * 是否是host身份直接初始化进入房间
     *
     * @return
     */
    public boolean isInitHostJoin() {
        return bInitHostJoin;
    }

    public void setbInitHostJoin(boolean bInitHostJoin) {
        this.bInitHostJoin = bInitHostJoin;
    }

    public boolean isHongbaoEnable() {
        return bHongbaoEnable;
    }

    /**
     * The level is given to each registered listener in the order they were added.
     */
    public void onNetworkReport(byte netFlow) {
        if (null != onNetworReportList && onNetworReportList.size() > 0) {
            for (OnNetworkReportListener onNetworkReportListener : onNetworReportList) {
                onNetworkReportListener.onNetworkReport(netFlow);
            }
        }
    }

    /**
     * Records the carousel id for stopLod. Hosts get 7000. An attendee on the rostrum with the
     * camera open closes it and marks VIDEO_CAMERA_REOPEN so pause or stop reopens it.
     */
    @Override
    public void onLodStart(LiveodItem lodItem) {
        GenseeLog.i(TAG, "onLodStart() called with: liveodItem = [" + lodItem + "]");
        bLodStart = true;
        lodId = lodItem.getId();
        if (bInitHostJoin) {
            sendMsg(roomHandler, 7000, lodItem);
        } else if (null != self && (avFlag & VIDEO_CAMERA_OPEN) == VIDEO_CAMERA_OPEN) {
            // 自己在台上时视频轮播开始则关闭摄像头，轮播结束后再打开
            if (VideosManager.getInstance().getRoomDataByKey("user.rostrum").longValue() == self.getId()) {
                avFlag |= VIDEO_CAMERA_REOPEN;
                videoCloseCamera();
            }
        }
        super.onLodStart(lodItem);
    }

    /**
     * Clears the id and carousel flag after super. An attendee on the rostrum marked for reopen
     * saves self as active and reopens the camera. A host gets 7001 and a deferred self activation
     * is sent.
     */
    @Override
    public void onLodPause(LiveodItem lodItem) {
        GenseeLog.i(TAG, "onLodPause() called with: liveodItem = [" + lodItem + "]");
        lodId = "";
        super.onLodPause(lodItem);
        bLodStart = false;
        if (!bInitHostJoin) {
            if (null != self && VideosManager.getInstance().getRoomDataByKey("user.rostrum").longValue() == self.getId() && (avFlag & VIDEO_CAMERA_REOPEN) == VIDEO_CAMERA_REOPEN) {
                avFlag = avFlag & ~VIDEO_CAMERA_REOPEN;

                GLiveSharePreferences.getIns().putInt("VIDEO_SELF_ACTIVED", 1);

                videoOpenCamera();
            }
        } else {
            sendMsg(roomHandler, 7001, lodItem);

            if (bSelfActivedVideoJoin && null != self) {
                getIns().getRtSdk().videoActive(self.getId(), true, null);
                bSelfActivedVideoJoin = false;
            }
        }
    }

    /**
     * Same as pause, except that a host also takes the rostrum back before posting 7002.
     */
    @Override
    public void onLodStop(LiveodItem lodItem) {
        GenseeLog.i(TAG, "onLodStop() called with: liveodItem = [" + lodItem + "]");
        lodId = "";
        super.onLodStop(lodItem);
        bLodStart = false;
        if (!bInitHostJoin) {
            if (null != self && VideosManager.getInstance().getRoomDataByKey("user.rostrum").longValue() == self.getId() && (avFlag & VIDEO_CAMERA_REOPEN) == VIDEO_CAMERA_REOPEN) {
                avFlag = avFlag & ~VIDEO_CAMERA_REOPEN;

                GLiveSharePreferences.getIns().putInt("VIDEO_SELF_ACTIVED", 1);

                videoOpenCamera();
            }
        } else {
            getRtSdk().roomSetData("user.rostrum", getIns().getSelf().getId(), null);

            sendMsg(roomHandler, 7002, lodItem);

            if (bSelfActivedVideoJoin && null != self) {
                getIns().getRtSdk().videoActive(self.getId(), true, null);
                bSelfActivedVideoJoin = false;
            }
        }
    }

    /**
     * 仅用于主持人停止视频轮播之用
     */
    public void stopLod() {
        // lodId is empty after a pause or stop, so the stop request goes out only for a carousel
        // this client saw start.
        if (!TextUtils.isEmpty(lodId)) {
            getRtSdk().lodStop(lodId, null);
        }
    }

    public boolean isSelfOnRostrum() {
        return VideosManager.getInstance().isSelfOnRostrum();
    }

    /**
     * Stores the mode, passes it to the SDK, and tells VideoGroupManager to refresh views that
     * depend on it.
     */
    public void setHardwareDecode(boolean bHardOn) {
        this.isHardwareDecode = bHardOn;
        getRtSdk().setHardwareDecode(bHardOn);

        VideoGroupManager.getInstance().notifyData();
    }

    /**
     * 问答参数设置
     *
     * @param isAutoPush    自动推送
     * @param isAutoPublish 自动发布
     * @param isQAEnable    问答开启
     */
    public void qaSetState(boolean isAutoPush, boolean isAutoPublish, boolean isQAEnable) {
        getRtSdk().qaSetState(isAutoPush, isAutoPublish, isQAEnable, null);
    }

    @Override
    public void onLiveInfo(LiveInfo liveInfo) {
        super.onLiveInfo(liveInfo);
        GenseeLog.i(TAG, "LiveInfo=" + liveInfo);
        // 1014 carries the LiveInfo object for the UI.
        sendMsg(roomHandler, 1014, liveInfo);
    }

    public void onNotifyQaList(int size) {
        rxNotify.onNotifyQAList(size);
    }

    public void onNotifyUser(UserInfo userInfo) {
        rxNotify.onNotifyUser();
        RxBus.getInstance().post(new RxEvent.OnUserUpdateEvent(userInfo));
    }

    /**
     * 自己是主持人且开启了参会人数推送时，通知统计在线人数
     */
    private void notifyUserAttenderPush() {
        // 1015 is posted only for a host with attendee push on. It is called on join and when the
        // push or training settings change.
        if (null != self && self.isHost() && bUserAttendePush) {
            sendMsg(roomHandler, 1015, true);
        }
    }

    /**
     * Needs a join, "medal.enable" set to 1, and site training. It shows the medal count only when
     * someone who is not a host or assistant is on the rostrum.
     */
    private void notifyMedalEnable() {
        if (!isJoin()) {
            return;
        }

        boolean medalEnable = RTSharedPref.getIns().getInt("medal.enable", 0) == 1;
        boolean siteTrainng = isSiteTraining();
        if (medalEnable && siteTrainng) {
            rxNotify.onNotifyMedalEnable();

            //台上不是老师或助教时显示小红花数量
            if (rostrumUserId.get() != 0) {
                if (!isTeacherOrAssistantOnRostrum()) {
                    rxNotify.onNotifyShowMedalCount();
                }
            }
        }
    }

    public long getRostrumId() {
        return rostrumUserId.get();
    }

    /**
     * False when nobody is on the rostrum, when the rostrum user is not in UserManager yet, or
     * when that user is neither host nor assistant.
     */
    public boolean isTeacherOrAssistantOnRostrum() {
        long rostrumUserId = this.rostrumUserId.get();
        if (rostrumUserId == 0) {
            return false;
        } else {
            UserInfo userInfo = UserManager.getIns().getUserByUserId(rostrumUserId);
            if (null == userInfo) {
                return false;
            } else {
                if (!userInfo.isHost() && !userInfo.isAssistant()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Needs a join, "praise.enable" set to 1, and site training. It tells RxNotify whether a
     * teacher holds the rostrum and posts 1017.
     */
    private void notifyPraiseEnable() {
        if (!isJoin()) {
            return;
        }

        boolean praiseEnable = RTSharedPref.getIns().getInt("praise.enable", 0) == 1;
        boolean siteTrainng = isSiteTraining();
        if (praiseEnable && siteTrainng) {
            rxNotify.onNotifyPraiseEnable(praiseEnable, isTeacherOrAssistantOnRostrum());
            sendMsg(roomHandler, 1017, null);
        }
    }

    /**
     * For each enabled feature it registers medalPraiseImpl with the SDK, passing that feature's
     * count and -2 in the other slot. It loads the medal list for medals. Nothing happens without
     * medalPraiseImpl or a join.
     */
    private void initMediaPraise() {
        if (!isJoin()) {
            return;
        }

        int medalEnable = RTSharedPref.getIns().getInt("medal.enable", 0);
        int praiseEnable = RTSharedPref.getIns().getInt("praise.enable", 0);
        if (medalEnable == 1 && null != medalPraiseImpl) {
            getRtSdk().initMedalPraise(medalPraiseImpl, MedalPraiseImpl.MEDAL_COUNT, -2);
            getPraiseRecvList("medal");
        }
        if (praiseEnable == 1 && null != medalPraiseImpl) {
            getRtSdk().initMedalPraise(medalPraiseImpl, -2, MedalPraiseImpl.PRAISE_COUNT);
        }
    }

    public void getPraiseRecvList(String type) {
        getRtSdk().getPraiseRecvList("medal", 50, null);
    }

    /**
     * The site is in training mode when "client.training.type" is 1. onVideoDataRender and the
     * medal and praise notices use this.
     */
    public boolean isSiteTraining() {
        return RTSharedPref.getIns().getInt("client.training.type", 0) == 1;
    }

    /**
     * Decided from the saved preview URL path, not from the training-type setting.
     */
    public boolean isTraining() {
        String liveInfo = RTSharedPref.getIns().getString("url.for.preview.of.webplayer", "");
        return liveInfo.contains("/training/site/s/") || liveInfo.contains("/training/site/r/");
    }

    /**
     * 根据用户id判断用户是否是普通用户
     *
     * @param userId 参数
     * @return true是普通用户，否则不是
     */
    public boolean isNormalUserId(long userId) {
        //当前身份是host，且不是自己也不是视频轮播
        return null != self && self.getId() != userId && userId != 9151314442816847872L && isHost();
    }

    //恢复之前点击记录的摄像头和麦克风打开状态
    public void restoreLodStopCameraMicStatus() {
        // Reopens camera and mic from saved click flags without the avFlag guards that
        // videoOpenCamera and audioOpenMic use, so a request goes out even if the bit says the
        // device is already open.
        boolean bCameraOpen = GLiveSharePreferences.getIns().getInt("KEY_CLICK_STATUS_IS_CAMERA_OPEN") != 0;
        if (bCameraOpen) {
            GenseeLog.i(TAG, "restoreLodStopCameraMicStatus() videoOpenCamera called");
            getRtSdk().videoOpenCamera(null);
        }
        boolean bMicOpen = GLiveSharePreferences.getIns().getInt("KEY_CLICK_STATUS_IS_MIC_OPEN") != 0;
        if (bMicOpen) {
            GenseeLog.i(TAG, "restoreLodStopCameraMicStatus() audioOpenMic called");
            getRtSdk().audioOpenMic(null);
        }
    }

    /**
     * 在提问者位置上的用户不取消显示
     *
     * @param userId 参数
     * @return true 已请求取消显示，反之
     */
    @Override
    protected boolean unDisplayVideo(long userId) {
        // Users on an asker slot keep their display, and false is returned to say no undisplay was
        // requested.
        if (VideosManager.getInstance().isUserOnAsker(userId)) {
            return false;
        }

        return super.unDisplayVideo(userId);
    }

    public String getNickName() {
        return RTSharedPref.getIns().getString("training.user.my.name", "");
    }

    public void updateWaterMarkType(WaterMarkType type) {
        RxBus.getInstance().post(new WaterMarkTypeEvent(type));
    }

    /**
     * Writes any room data key through the SDK. The change returns to every client, this one
     * included, through onRoomData.
     */
    public void updateRoomData(String key, long data) {
        getRtSdk().roomSetData(key, data, null);
    }

    /**
     * Republishes responder info on RxBus for the UI.
     */
    @Override
    public void onRoomResponsderInfo(GSResponderInfo gsResponderInfo) {
        super.onRoomResponsderInfo(gsResponderInfo);
        GenseeLog.i(TAG, "onRoomResponsderInfo gsResponderInfo=[" + gsResponderInfo + "]");
        RxBus.getInstance().post(new RxEvent.OnRoomResponsderInfoEvent(gsResponderInfo));
    }

    public static interface OnPublishTimeChangeListener {
        public void onPublishTimeChange(String param);
    }

    public static interface OnRoleChangeListener {
        public void roleHostToPanelist();

        public void rolePanelistToHost();

        public void rolePanelistToPresentor();

        public void rolePresentorToPanelist();

        public void rolePresentorToHost();

        public void roleHostToPresentor();
    }

    public static interface OnUserCountChangeListener {
        public void onUserCountChange(String param);
    }

    /**
     * onChatMode gets 0 or 1 with a localized text. onSitePrivateChatMode gets 100 or 101 from
     * onSettingSet.
     */
    public static interface OnSysMsgListener {
        public void onSysMsg(String msg);

        public void onBraodcastMsg(String msg);

        public void onChatMode(int nSiteChatMode, String msg);

        public void onSitePrivateChatMode(int nSiteChatMode);
    }

    public static interface OnLotteryListener {
        public void onLottery(byte type, String userList);
    }

    public static interface OnRollcallListener {
        public void onRollcall(int nTimeOut);
    }

    public interface OnReceiveLocalVideoListener {
        void onLocalVideoOpen();

        void onLocalVideoClose();
    }

    public static interface OnUpgradeListener {
        public void onUpgradeApp(String param);
    }

    public static interface OnUserJoinLeaveListener {
        void onUserLeave(UserInfo userInfo);

        void onUserJoin(UserInfo userInfo);
    }

    public static interface OnQaImplListener {
        void onRoomReconnection();
    }

    /**
     * The carousel and sharing callbacks fire only in attendee sessions. onAudioLevel fires only
     * for self.
     */
    public static interface OnVideoHolderListener {
        void onAsBegin();

        void onAsEnd();

        void onLodBegin();

        void onLodEnd();

        void onAudioLevel(int level);
    }

    public static interface OnBarrageEnableListener {
        void onBarrageEnabel(boolean isBarrageEnable);
    }

    public interface OnDashangEnableListener {
        public void onDashangEnable(boolean dashangEnable);

        public void onDashangAlipay(boolean dashangAliapyEnable);
    }

    /**
     * onUserVideoJoin and onUserVideoLeave come from the host-side normal-user checks.
     * onUserVideoLeave also fires for every user who leaves the room.
     */
    public interface OnUserVideoListener {
        public void onUserVideoJoin(UserInfo userInfo);

        public void onUserVideoLeave(long userId);

        public void onUserVideoDataRender(long userId, int width, int height, byte[] data);
    }

    public static interface OnNetworkReportListener {
        void onNetworkReport(byte level);
    }

    /**
     * onAvJoinAndPublishState comes from processShowBtnStart with loading true while audio or
     * video has not yet joined.
     */
    public static interface OnVideoListener {
        void onVideoLogoDataPng(String ret);

        void onVideoCameraOpen();

        /**
         * @param liveStatus 直播状态
         * @param visible    控制显示
         * @param loading    控制蒙版
         */
        void onAvJoinAndPublishState(int liveStatus, boolean visible, boolean loading);
    }

    /**
     * onReceiveVideoData gets frames from renderVideo. The two audio callbacks fire only in
     * non-host sessions.
     */
    public static interface OnReceiverVideoListener {
        void onReceiveVideoData(byte[] data, int width, int height);

        void onUserAudio(UserInfo userInfo);

        void onUserAudioLeave(UserInfo userInfo);
    }

    public interface OnDocLabelEnableListener {
        void onDocLabelEnable(boolean enable);
    }

    /**
     * Retries recording every minute while roomRecord's target is running and the server reports
     * otherwise. It stops rescheduling once they match. roomRecord and _resetStatus remove it, and
     * it uses roomHandler directly, so a handler set at schedule time is assumed.
     */
    private Runnable recordRunnable = new Runnable() {
        @Override
        public void run() {
            GenseeLog.w(TAG, "requireRecordState=" + requireRecordState
                    + ",currentRecordStatus=" + currentRecordStatus);
            if (requireRecordState == State.S_RUNNING.getValue()
                    && currentRecordStatus != State.S_RUNNING.getValue()) {//make sure auto record
                getRtSdk().roomRecord(State.S_RUNNING.getValue(), null);

                roomHandler.postDelayed(this, 1 * 60 * 1000);
            }
        }
    };
}
