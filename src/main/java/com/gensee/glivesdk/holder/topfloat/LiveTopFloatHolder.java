/*
 * Drives the top floating layer of the live room: title bar, live and record status labels,
 * hand-up countdown, danmaku button, tip amount and short-lived tips. It also decides how a video
 * holder and a doc holder share the screen. Room events arrive in onMessage as integer codes and
 * are routed to those two holders, which are injected through setters and call back into this
 * class as IVDClickListener. The shared bit field uimode holds the layout: 0x01 full screen, 0x02
 * video as the full-screen content, 0x04 video on top in normal layout, 0x08 set when the
 * full-screen small view is closed; isTop, layoutRestore, onItemSwitch and the full-screen
 * handlers all read or flip these bits. initComp must have run, and the video and doc holders must
 * be set, before events arrive, since most handlers use them without null checks.
 */
package com.gensee.glivesdk.holder.topfloat;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.as.AsEventImpl;
import com.gensee.entity.LiveInfo;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.holder.doc.AbstractLiveDocHolder;
import com.gensee.glivesdk.holder.doc.ReceiverLiveDocHolder;
import com.gensee.glivesdk.holder.doc.VideoDocLabelHolder;
import com.gensee.glivesdk.holder.hongbao.ReceivedHBHolder;
import com.gensee.glivesdk.holder.introduction.IntrodutionHolder;
import com.gensee.glivesdk.holder.medalpraise.MedalPraiseCountHolder;
import com.gensee.glivesdk.holder.midtab.MidTabsHolder;
import com.gensee.glivesdk.holder.more.MoreIdcHolder;
import com.gensee.glivesdk.holder.more.MorePageHolder;
import com.gensee.glivesdk.holder.more.OnSettingHardDecoderListener;
import com.gensee.glivesdk.holder.more.PhoneMoreSettingHolder;
import com.gensee.glivesdk.holder.pad.PadMicHolder;
import com.gensee.glivesdk.holder.reward.TipBoardHolder;
import com.gensee.glivesdk.holder.smallclass.videodoc.MultiVideosHolder;
import com.gensee.glivesdk.holder.video.AbstractLiveVideoHolder;
import com.gensee.glivesdk.holder.video.PublishLiveVideoHolder;
import com.gensee.glivesdk.holder.video.ReceiverLiveVideoHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.AnimationUtils;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.Danmaku;
import com.gensee.glivesdk.view.popwindow.PopMore;
import com.gensee.glivesdk.view.popwindow.PopShare;
import com.gensee.room.RTRoom;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.StringUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the more-menu, settings, danmaku, barrage, doc-label and video/doc click callbacks so
 * they all meet in the one object that owns uimode; titleBar, imgBack, imgMore, the power views,
 * uimode and the layout-parameter helpers used here come from the superclass.
 */
public class LiveTopFloatHolder extends AbstractViewTopFloatHolder implements PopMore.OnMoreItemClick, MorePageHolder.MorePageItemClick,
        OnSettingHardDecoderListener, Danmaku.OnShowDanmakuListener, RTLive.OnBarrageEnableListener, IVDClickListener, RTLive.OnDocLabelEnableListener {

    protected static final String TAG = "LiveTopFloatHolder";

    /**
     * Only dismissed and dropped here when the user is kicked out or the host role is downgraded;
     * while it is showing, a room join does not schedule the float buttons to hide.
     */
    private PopMore popMore;

    /**
     * 视频互动标识
     */
    private RelativeLayout rlVideoHave;
    private ImageView ivVideoHaveClose;
    private TextView tvVideoHave;


    private RTLive live;
    private TextView txtStatus, txtRecordStatus;
    private PopShare popShare;
    /**
     * Seconds left on the hand-up countdown, 0 when no hand is raised; saved to the HAND_STATUS
     * preference on reconnect so the next hand-up callback can resume from it.
     */
    private int handCount = 0;
    /**
     * handUpdateRunnable is built once on first use and reused, so removeCallbacks on it reliably
     * stops a running countdown.
     */
    private Runnable handUpdateRunnable, micTimeRunnable;
    private AbstractLiveVideoHolder mVideoHolder;
    private AbstractLiveDocHolder mdDocHolder;
    /**
     * Taken from the constructor value in initComp and told the new state whenever onItemSwitch
     * changes which view is on top.
     */
    private IVideoDocSwitcher switcher;
    private MoreIdcHolder mIdcHolder;
    private ReceivedHBHolder receivedHBHolder;
    /**
     * Set by showHongbaoRecordRed and cleared by onItemHongbao; while set, onItemLiveCard keeps
     * the more icon red.
     */
    private boolean isHaveNewHongbao;

    private ImageView imgDanmaku;
    /**
     * True while onFloatBtnShow has slid the title bar away; showMoreWindow does nothing then, so
     * the menu cannot open from a hidden bar.
     */
    private boolean bTitleBarExit = false;
    private IntrodutionHolder introdutionHolder;
    private MidTabsHolder midTabsHolder;
    private TextView txtTipAmount;

    private MedalPraiseCountHolder medalPraiseCountHolder;

    private View lyTipBoard;
    private TipBoardHolder tipBoardHolder;
    private VideoDocLabelHolder mVideoDocLabelHolder;
    /**
     * Created empty in initComp and filled by whoever calls getSkinSwitchList; doSkinSwitch walks
     * it.
     */
    private List<BaseHolder> skinSwitchList;
    private MorePageHolder morePageHolder;
    private PadMicHolder mPadMicHolder;
    private PhoneMoreSettingHolder phoneMoreSettingHolder;

    public void setMorePageHolder(MorePageHolder morePageHolder) {
        this.morePageHolder = morePageHolder;
    }

    public void setPhoneMoreSettingHolder(PhoneMoreSettingHolder phoneMoreSettingHolder) {
        this.phoneMoreSettingHolder = phoneMoreSettingHolder;
        // Registers this holder so a hardware-decoder toggle in settings reaches
        // onSettingHardDecoder.
        this.phoneMoreSettingHolder.setOnSettingHardDecoderListener(this);
    }

    public void setMedalPraiseCountHolder(MedalPraiseCountHolder medalPraiseCountHolder) {
        this.medalPraiseCountHolder = medalPraiseCountHolder;
    }

    public LiveTopFloatHolder(View rootView, Object value) {
        super(rootView, value);
    }

    public List<BaseHolder> getSkinSwitchList() {
        return skinSwitchList;
    }

    public void setTipBoardHolder(TipBoardHolder tipBoardHolder) {
        this.tipBoardHolder = tipBoardHolder;
    }

    public void setVideoDocLabelHolder(VideoDocLabelHolder mVideoDocLabelHolder) {
        this.mVideoDocLabelHolder = mVideoDocLabelHolder;
    }

    public void setIntrodutionHolder(IntrodutionHolder introdutionHolder) {
        this.introdutionHolder = introdutionHolder;
    }

    public void setMidTabsHolder(MidTabsHolder midTabsHolder) {
        this.midTabsHolder = midTabsHolder;
    }

    public void setReceivedHBHolder(ReceivedHBHolder receivedHBHolder) {
        this.receivedHBHolder = receivedHBHolder;
    }

    public void setVideoHolder(AbstractLiveVideoHolder holder) {
        this.mVideoHolder = holder;
        // Registers this as the float-button listener; the holder must be non-null here and must
        // be set before room messages arrive, because onMessage calls it without checks.
        this.mVideoHolder.setVDListener(this);
    }

    public void setDocHolder(AbstractLiveDocHolder holder) {
        this.mdDocHolder = holder;
        // Same contract as setVideoHolder: the doc holder reports float-button and full-screen
        // clicks back here and must exist before onMessage runs.
        this.mdDocHolder.setVDLisener(this);
    }

    public void setIdcHolder(MoreIdcHolder idcHolder) {
        mIdcHolder = idcHolder;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dispatches on view id after the superclass has seen the click; ids not listed here fall
        // through untouched.
        int i = v.getId();
        if (i == R.id.video_have_close_iv) {
            rlVideoHave.setVisibility(View.GONE);
            // The tip is already gone, so the pending 5 second hide is cancelled.
            removeCallbacks(videoHaveRunnable);
        } else if (i == R.id.imgDanmaku) {
            // Flips the button state and passes the new state to the activity; showDanmaku sets
            // the same state when a change is reported through the listener registered in
            // initComp.
            imgDanmaku.setSelected(!imgDanmaku.isSelected());

            ((LiveAcitivity) getContext()).showDanmaku(imgDanmaku.isSelected());
        } else if (i == R.id.imgMore) {
            showMoreWindow(v);
        } else if (i == R.id.ll_tip_board) {
            if (null != tipBoardHolder) {
                tipBoardHolder.show(true);
            }
        }
    }

    public void showMoreWindow(View v) {
        // Ignored while the title bar is hidden; morePageHolder must have been set or this throws.
        if (bTitleBarExit)
            return;

        morePageHolder.show(true);
    }

    @Override
    protected void initData(Object value) {

    }

    @Override
    protected void initComp(Object value) {
        // The constructor value must implement IVideoDocSwitcher, otherwise this cast throws.
        switcher = (IVideoDocSwitcher) value;
        titleBar = findViewById(R.id.titleLayout);
        imgBack = titleBar.findViewById(R.id.imgBack);
        imgMore = titleBar.findViewById(R.id.imgMore);

        linPower = titleBar.findViewById(R.id.linPower);
        imgPower = linPower.findViewById(R.id.imgPower);
        txtPower = linPower.findViewById(R.id.txtPowerPercent);

        txtTitle = titleBar.findViewById(R.id.txtTitle);
        txtStatus = titleBar.findViewById(R.id.txtStatus);
        txtRecordStatus = titleBar.findViewById(R.id.txtRecordStatus);
        txtTipAmount = titleBar.findViewById(R.id.txtTipAmount);
        lyTipBoard = titleBar.findViewById(R.id.ll_tip_board);
        lyTipBoard.setOnClickListener(this);

        mPadMicHolder = new PadMicHolder(findViewById(R.id.pad_mic_rel), null);
        imgBack.setOnClickListener(this);
        imgMore.setOnClickListener(this);
        // The red more icon is used only before the live card has been clicked and only when an
        // inner callback is registered; onItemHongbao and onItemLiveCard restore the plain icon.
        if (!GLiveSharePreferences.getIns().isClickedLiveCard() && null != GLiveApplication.getInnerCallback()) {
            imgMore.setImageResource(R.drawable.icon_more_red);
        }
        // Starts in status 0, showing the not-started label until a 1007 status message arrives.
        updateStatus(0);

        rlVideoHave = findViewById(R.id.video_have_rl);
        tvVideoHave = findViewById(R.id.video_have_tv);
        ivVideoHaveClose = findViewById(R.id.video_have_close_iv);
        ivVideoHaveClose.setOnClickListener(this);

        imgDanmaku = findViewById(R.id.imgDanmaku);
        imgDanmaku.setSelected(false);
        imgDanmaku.setOnClickListener(this);
        // The danmaku button follows the barrage switch; onBarrageEnabel updates it later.
        imgDanmaku.setVisibility(RTLive.getIns().isbBarrageEnable() ? View.VISIBLE : View.GONE);
        ((LiveAcitivity) getContext()).addDanmakuShowListener(this);
        RTLive.getIns().setOnBarrageEnableListener(this);
        RTLive.getIns().setOnDocLabelEnableListener(this);

        skinSwitchList = new ArrayList<>();

        // Shows the current record state at once, then follows OnRoomRecordEvent from the RxBus,
        // observed on the main thread because it touches views; the subscription is handed to
        // RxDisposableManager for disposal.
        updateRecordState(RTLive.getIns().getCurrentRecordStatus());
        Disposable disposable = RxBus.getInstance().toObserverable(RxEvent.OnRoomRecordEvent.class).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    RxEvent.OnRoomRecordEvent evnet = (RxEvent.OnRoomRecordEvent) o;
                    updateRecordState(evnet.state);
                });
        RxDisposableManager.getIns().addDisposable(disposable);
    }

    public void onTotalAmountChange(int totalAmount) {
        // Formats on the caller's thread and posts only the setText, so this may be called off the
        // UI thread.
        final String totalText = GenseeUtils.getRMBText(totalAmount);
        post(new Runnable() {
            @Override
            public void run() {
                txtTipAmount.setText(totalText);
            }
        });
    }

    public void updateTitle(String title, int viewCount) {
        txtTitle.setText(title);
    }

    //未开始 S_UNKNOWN      直播进行中 S_RUNNING      直播暂停 S_PAUSED      结束 S_STOPED
    private void updateRecordState(byte state) {
        String txt = getString(R.string.gl_not_recording);
        boolean isRecording = false;

        if (state == State.S_PAUSED.getValue()) {
            txt = getString(R.string.gl_pause_recording);
        } else if (state == State.S_RUNNING.getValue()) {
            txt = getString(R.string.gl_recording);
            isRecording = true;
        }
        txtRecordStatus.setSelected(isRecording);
        txtRecordStatus.setText(txt);
    }

    /**
     * Applies a live status code: 0 not started, 1 running, 3 paused; other codes set no label
     * text but still reach a receiver video holder. Non-hosts see txtStatus, while hosts see the
     * record label and the video holder learns the publish state.
     */
    public void updateStatus(int status) {
        if (!RTLive.getIns().isInitHostJoin()) {
            txtStatus.setVisibility(View.VISIBLE);
        } else {
            txtRecordStatus.setVisibility(View.VISIBLE);
            if (null != mVideoHolder) {
                mVideoHolder.onRoomPublish(status);
            }
        }
        if (status == 0) {
            txtStatus.setText(R.string.gl_cast_status_unstart);

        } else if (status == 1) {
            txtStatus.setText(R.string.gl_cast_status_ing);
            showHand();
            // When running and RTLive reports status 3, a non-host receiver also refreshes its
            // video state.
            if (RTLive.getIns().getStatus() == 3) {
                if (!RTLive.getIns().isInitHostJoin()) {
                    if (mVideoHolder instanceof ReceiverLiveVideoHolder) {
                        ((ReceiverLiveVideoHolder) mVideoHolder).switchVideoSomeStatus();
                    }
                }
            }
        } else if (status == 3) {
            txtStatus.setText(R.string.gl_cast_status_pause);
            showHand();
        }
        if (null != mVideoHolder) {
            if (mVideoHolder instanceof ReceiverLiveVideoHolder) {
                ((ReceiverLiveVideoHolder) mVideoHolder).updateStatus(status);
            }
        }

    }

    /**
     * Shows the hand-up button on whichever view can hold it in the current mode; hosts and
     * presenters never get it.
     */
    private void showHand() {
        UserInfo user = RTLive.getIns().getSelf();

        // host and presenter get no hand-up
        if (null != user && (user.IsHost() || user.IsPresentor()))
            return;

        // Full screen (0x01) shows it on both views, else video on top (0x04) on the video only,
        // else on the doc only; for example mode 0x04 touches only mVideoHolder.
        int templateMode = getUIMode();
        if ((templateMode & 0x01) == 0x01) {
            if (null != mVideoHolder)
                mVideoHolder.setImageHandVisible(true);
            if (null != mdDocHolder)
                mdDocHolder.setImageHandVisible(true);
        } else if ((templateMode & 0x04) == 0x04) {
            if (null != mVideoHolder)
                mVideoHolder.setImageHandVisible(true);
        } else {
            if (null != mdDocHolder)
                mdDocHolder.setImageHandVisible(true);
        }
    }

    @Override
    public void showFullScreen(boolean bFull) {
        if (bFull) {
            imgDanmaku.setVisibility(View.GONE);
            rootView.setLayoutParams(getFullParam());
        } else {
            // Leaving full screen also clears 0x08, so the next full screen starts without the
            // small-view-closed flag.
            uimode &= ~0x08;
            imgDanmaku.setVisibility(RTLive.getIns().isbBarrageEnable() ? View.VISIBLE : View.GONE);
            rootView.setLayoutParams(getTopLayoutParam());
        }
        super.showFullScreen(bFull);
    }

    @Override
    public RelativeLayout.LayoutParams getFullParam() {
        // Builds params covering the whole display; in portrait inside LiveAcitivity the strip
        // height given by MultiVideosHolder is taken off, e.g. 1920 px tall with a 360 px strip
        // gives 1560 px. The result is also stored in fullParam.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        fullParam = new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels);

        int heightPadding = 0;
        if (!GenseeUtils.isLandscape(getContext())
                && getContext() instanceof LiveAcitivity) {
            heightPadding = MultiVideosHolder
                    .initVideoParam(getContext()).second;
        }
        fullParam.height = dm.heightPixels - heightPadding;
        return fullParam;
    }

    @Override
    public void onMessage(int type, Object value, Bundle args) {
        // Routes room events by integer code; value is cast per code (Integer join result, Byte
        // status, Boolean tab and mic flags, LiveInfo for 1014), and a wrong type throws
        // ClassCastException.
        switch (type) {
            case 1000:// 加入讲座页面
                // The label, video and doc holders are used without null checks here, so all must
                // be set before the join arrives.
                mVideoDocLabelHolder.onRoomJoinSuccess();
                if (popMore == null || !popMore.isShowing()) {
                    // Unless the more popup is showing, both views schedule their float buttons to
                    // hide.
                    mVideoHolder.delayDismissFloatBtns();
                    mdDocHolder.delayDismissFloatBtns();
                }

                // Only a result of 0 wires up the holders and the host or non-host labels;
                // autoSendCrashLog runs whatever the result.
                int joinRes = (Integer) value;
                if (joinRes == 0) {
                    mVideoHolder.onRoomJoinSuccess();
                    mdDocHolder.onRoomJoinSuccess();
                    if (RTLive.getIns().isInitHostJoin()) {
                        txtStatus.setVisibility(View.GONE);
                        txtRecordStatus.setVisibility(View.VISIBLE);

                        // The tip board appears only for hosts and only when isDashangEnable is
                        // true; non-hosts always have it hidden.
                        if (RTLive.getIns().isDashangEnable()) {
                            lyTipBoard.setVisibility(View.VISIBLE);
                        }
                    } else {
                        txtRecordStatus.setVisibility(View.GONE);
                        lyTipBoard.setVisibility(View.GONE);
                    }
                    // If uimode still has the full-screen bit, the activity re-enters full screen
                    // with the saved mode.
                    if ((uimode & 0x01) == 0x01) {
                        ((LiveAcitivity) getContext()).showFullScreen(uimode);
                    }
                }
                GenseeUtils.autoSendCrashLog(getContext());
                break;
            case 1004:// 接收hand回调
                // A positive HAND_STATUS is a countdown saved by the reconnect case: it is resumed
                // and the stored value set to -1 so it is used only once; otherwise a fresh 60
                // second count starts. E.g. a reconnect with 42 left stores 42, and the next
                // hand-up resumes at 42.
                handCount = GLiveSharePreferences.getIns().getInt(
                        "HAND_STATUS");
                if (handCount <= 0)
                    handCount = 60;
                else
                    GLiveSharePreferences.getIns().putInt(
                            "HAND_STATUS", -1);
                // Cancels any running countdown before starting, so two chains never tick
                // together; a delay of 0 shows the first number at once.
                removeCallbacks(handUpdateRunnable);
                updateHandTime(0);
                break;
            case 1005:// 接收hand down回调
                // Stops the countdown and hides the counter on both views.
                removeCallbacks(handUpdateRunnable);
                handCount = 0;
                mVideoHolder.updateHand("", false);
                mdDocHolder.updateHand("", false);
                break;
            case 1006:// room subject update
                updateTitle((String) value, 0);
                break;
            case 1007:// room status update
                updateStatus((Byte) value);
                break;
            case 1009:// room reconnect
                // Only a running countdown is saved; layoutRestore then rebuilds the layout from
                // uimode and each holder resets for the new connection.
                if (handCount > 0) {
                    GLiveSharePreferences.getIns().putInt(
                            "HAND_STATUS", handCount);
                }

                layoutRestore();
                mVideoHolder.onRoomReconnect();
                mdDocHolder.onRoomReconnect();
                mVideoDocLabelHolder.onRoomReconnect();
                break;
            case 1014:// live info received
                if (null != introdutionHolder) {
                    LiveInfo liveInfo = (LiveInfo) value;
                    if (null != liveInfo) {
                        // When description, schedule and speaker info are all empty the
                        // introduction tab is hidden; midTabsHolder must be set whenever
                        // introdutionHolder is. A null LiveInfo changes nothing.
                        if (StringUtil.isEmpty(liveInfo.getDescription())
                                && StringUtil.isEmpty(liveInfo.getScheduleInfo())
                                && StringUtil.isEmpty(liveInfo.getSpeakerInfo())) {
                            midTabsHolder.showTab4(false);
                            introdutionHolder.show(false);
                        } else {
                            midTabsHolder.showTab4(true);
                            introdutionHolder.setInfo(liveInfo);
                        }
                    }
                }
                break;
            case 2000:// video start
                if (mVideoHolder instanceof ReceiverLiveVideoHolder) {
                    ((ReceiverLiveVideoHolder) mVideoHolder).onVideoStart();
                }
                break;
            case 2001:// video end
                if (mVideoHolder instanceof ReceiverLiveVideoHolder) {
                    ((ReceiverLiveVideoHolder) mVideoHolder).switchVideoSomeStatus();
                    ((ReceiverLiveVideoHolder) mVideoHolder).onVideoEnd();
                }
                break;
            case 2004:// video undisplay
                if (mVideoHolder instanceof ReceiverLiveVideoHolder) {
                    ((ReceiverLiveVideoHolder) mVideoHolder).videoUnDisplay();
                }
                break;
            case 2005: {// tab changed
                // A true value in full screen only leaves full screen and exits the case early.
                // Otherwise a true value moves the video to the top when it is not there and
                // neither a lod nor an AS share is playing.
                if ((uimode & 0x01) == 0x01 && ((boolean) value)) {
                    onBackNorScreen();

                    break;
                } else if ((uimode & 0x04) != 0x04 && ((boolean) value)
                        && !RTLive.getIns().isLodPlaying()
                        && !RTLive.getIns().isAsPlaying()) {//全屏状态下无需切换视频文档。
                    onItemSwitch();
                }
                // The receiver video learns whether its tab is active; when it goes inactive while
                // the own camera is open, its local preview position is reset.
                if (null != mVideoHolder) {
                    if (mVideoHolder instanceof ReceiverLiveVideoHolder) {
                        ((ReceiverLiveVideoHolder) mVideoHolder)
                                .activedSelf(((boolean) value));
                        if (!((boolean) value)
                                && RTLive.getIns().isVideoCameraOpen()) {//我的摄像头开启着
                            ((ReceiverLiveVideoHolder) mVideoHolder)
                                    .initReceiverLocalPosition();
                        }
                    }
                }
                // The doc holder gets the same flag, but only in full screen.
                if (null != mdDocHolder) {
                    if (mdDocHolder instanceof ReceiverLiveDocHolder
                            && ((uimode & 0x01) == 0x01)) {
                        //只有全屏的时候才需要处理
                        ((ReceiverLiveDocHolder) mdDocHolder)
                                .activedSelf(((boolean) value));
                    }
                }
            }
            break;
            case 3000: {// mic open
                // Host: the first mic open shows no toast and later ones do, tracked by
                // isFirstOpen. Others: a true value toasts unless VideosManager reports the user
                // on the rostrum; null or false stays silent.
                boolean isToastOpen = false;

                if (RTLive.getIns().isInitHostJoin()) {
                    //host上麦时不应该吐司，第一次时也不能吐司了
                    //但是非第一次打开应该吐司
                    if (isFirstOpen) {
                        isFirstOpen = false;
                    } else {
                        isToastOpen = true;
                    }
                } else {
                    if (null != value) {
                        if (((Boolean) value)) {//只有打开的时候才需要进行如下的判断
                            isToastOpen = !VideosManager.getInstance().isSelfOnRostrum();
                        }
                    }
                }
                if (isToastOpen) {
                    GenseeToast.showToast(getContext(),
                            getString(R.string.gl_audio_opened), true,
                            R.drawable.warming_bg, 0);
                }

                // Hosts get the level bar hidden; others get it shown unless they are an asker.
                mVideoHolder.onMicOpen();
                if (RTLive.getIns().isHost()) {
                    closeMicLevel();
                } else {
                    showMicLevel();
                }
            }
            break;
            case 3001: {// mic close
                // The closed toast shows when value is null or true; only an explicit false
                // silences it.
                closeMicLevel();
                if (null == value || ((Boolean) value)) {
                    GenseeToast.showToast(getContext(),
                            getString(R.string.gl_audio_closed), true,
                            R.drawable.warming_bg, 0);
                }
                if (RTLive.getIns().getStatus() == 4) {
                    totalOpenMicTime += openMicTime;
                } else {
                    totalOpenMicTime = 0;
                }
                openMicTime = 0;
            }
            break;
            case 3002: {// mic level
                // value must be a non-null Integer level, otherwise unboxing throws.
                mPadMicHolder.onLevel(((Integer) value).intValue());
            }
            break;
            case 5000: {// kicked out of room
                // Codes 5000 and 6005 close the popup menu and drop the reference; 6005 then lets
                // the activity handle the role change.
                if (null != popMore && popMore.isShowing()) {
                    popMore.dismiss();
                    popMore = null;
                }
                break;
            }
            case 6005: {// host role downgraded
                if (null != popMore && popMore.isShowing()) {
                    popMore.dismiss();
                    popMore = null;
                }
                ((LiveAcitivity) getContext()).onRoleHostDowngrade();
                break;
            }
            case 7000: {// lod start
                // Only a publishing video holder reacts to lod events; lod stop and lod error
                // share one handler.
                if (null != mVideoHolder) {
                    if (mVideoHolder instanceof PublishLiveVideoHolder) {
                        ((PublishLiveVideoHolder) mVideoHolder)
                                .publishLodStart();
                    }
                }
                break;
            }
            case 7001:// lod stop
            case 7002: {// lod error
                if (null != mVideoHolder) {
                    if (mVideoHolder instanceof PublishLiveVideoHolder) {
                        ((PublishLiveVideoHolder) mVideoHolder).publishLodEnd();
                    }
                }
                break;
            }
            case 8001:// as stopped
                // Refreshes the AS item text in the popup if the popup exists.
                processAsEndStatus();
                break;
        }
    }

    /**
     * Hides the tip; posted with a 5 second delay and removed whenever the tip is closed or
     * replaced.
     */
    private Runnable videoHaveRunnable = new Runnable() {
        @Override
        public void run() {
            rlVideoHave.setVisibility(View.GONE);
        }
    };

    /**
     * 显示dialog交互的提示文字
     */
    public void showAutoCloseTip(final String tipText, final boolean autoClose) {
        // Posted, so callers on any thread can use it; the pending hide is removed first so an
        // older timer cannot cut a new tip short. Only auto-closing tips show the close button;
        // others keep it invisible and stay up until a later auto-closing call times them out.
        post(new Runnable() {
            @Override
            public void run() {
                removeCallbacks(videoHaveRunnable);
                tvVideoHave.setText(tipText);
                rlVideoHave.setVisibility(View.VISIBLE);
                if (autoClose)
                    postDelayed(videoHaveRunnable, 5 * 1000);
                ivVideoHaveClose.setVisibility(autoClose ? View.VISIBLE : View.INVISIBLE);// 只有可以自动关闭的才提供直接关闭功能
            }
        });
    }

    private long openMicTime = 0;
    private long totalOpenMicTime = 0;
    /**
     * Starts true so the host's first mic open after this holder is created does not toast.
     */
    private boolean isFirstOpen = true;


    private void closeMicLevel() {
        mPadMicHolder.setMicVisible(false);
    }

    private void showMicLevel() {
        // Askers never get the level bar shown from here.
        if (!VideosManager.getInstance().isSelfOnAsker()) {
            mPadMicHolder.setMicVisible(true);
        }

    }

    /**
     * 点击会自动通知
     */
    @Override
    public void showDanmaku(boolean isShow) {
        // Only syncs the button and does not call the activity, so there is no loop with onClick.
        imgDanmaku.setSelected(isShow);
    }

    /**
     * Each tick writes handCount on the view that isTop(1) picks, then counts down and reposts
     * itself after 1000 ms; on reaching 0 it lowers the hand through the SDK. Starting at 60 the
     * labels run 60 down to 0 over about 60 seconds, and the hand-down comes on the tick that
     * shows 0.
     */
    private void updateHandTime(long startTime) {
        if (handUpdateRunnable == null) {
            handUpdateRunnable = new Runnable() {
                @Override
                public void run() {
                    GenseeLog.d(TAG, "updateHandTime " + handCount);
                    if (isTop(1)) {//看视频在上
                        mVideoHolder.updateHand(String.valueOf(handCount), true);
                    } else {//文档在上，点举手button，计时显示在视频上
                        mdDocHolder.updateHand(String.valueOf(handCount), true);
                    }
                    // The count runs down once per second; at 0 the hand is lowered on the server.
                    if (handCount > 0) {
                        handCount--;
                        postDelayed(this, 1000);
                    } else {
                        RTLive.getIns().getRtSdk().roomHanddown(false, null);
                    }
                }
            };
        }
        // startTime is a delay in milliseconds; the only caller here passes 0.
        postDelayed(handUpdateRunnable, startTime);
    }

    abstract class MyRunnable implements Runnable {
        protected int intTmp;
    }


    @Override
    public void onItemSwitch() {
        // Swaps video and doc between the top slot and the doc holder's current slot, reading the
        // doc's params before anything moves; float-button mode 1 goes to the top view and 2 to
        // the bottom, and bit 0x04 is flipped to match.
        RelativeLayout.LayoutParams bottomParam = mdDocHolder.getLayoutParam();
        boolean isVidoeTop = (uimode & 0x04) == 0x04;
        if (isVidoeTop) {
            mVideoHolder.layout(bottomParam);
            mVideoHolder.showVideoFloatBtn(2);
            mdDocHolder.show(true);
            mdDocHolder.layout(getTopLayoutParam());
            mdDocHolder.showDocFloatBtn(1);
            mdDocHolder.continueShowBtn();

            uimode &= ~0x04;

        } else {
            mVideoHolder.show(true);
            mVideoHolder.showVideoFloatBtn(1);
            mVideoHolder.continueShowBtn();
            mVideoHolder.layout(getTopLayoutParam());
            mdDocHolder.layout(bottomParam);
            mdDocHolder.showDocFloatBtn(2);

            uimode |= 0x04;
        }
        if (mVideoHolder instanceof ReceiverLiveVideoHolder) {
            ((ReceiverLiveVideoHolder) mVideoHolder).switchVideoSomeStatus();
        }
        // switcher gets the new state: a swap away from video-on-top reports false.
        if (null != switcher) {
            switcher.onVideoTop(!isVidoeTop);
        }
    }

    @Override
    public void layoutRestore() {
        // Rebuilds the arrangement from uimode alone, as after a reconnect: in full screen 0x02
        // picks video or doc as the full view with button mode 3, otherwise 0x04 picks which goes
        // on top. Returns early without a doc holder but assumes a video holder whenever one
        // exists.
        if (null == mdDocHolder) {
            return;
        }
        RelativeLayout.LayoutParams bottomParam = mdDocHolder.getLayoutParam();
        if ((uimode & 0x01) == 0x01) {
            mVideoHolder.showFullScreen();
            mVideoHolder.showVideoFloatBtn(3);
            mdDocHolder.showDocFloatBtn(3);
            mdDocHolder.showFullScreen();

            if ((uimode & 0x02) == 0x02) {
                mVideoHolder.show(true);
                mdDocHolder.show(false);
                processFullScreenVDSmallViewByUIMode(2);

                if (mVideoHolder instanceof ReceiverLiveVideoHolder) {
                    ((ReceiverLiveVideoHolder) mVideoHolder)
                            .showMultiVideoAtFullscreen(true);
                }
            } else {
                mVideoHolder.show(false);
                mdDocHolder.show(true);
                processFullScreenVDSmallViewByUIMode(1);

                if (mdDocHolder instanceof ReceiverLiveDocHolder) {
                    ((ReceiverLiveDocHolder) mdDocHolder)
                            .showMultiVideoAtFullscreen(true);
                }
            }

        } else {
            mVideoHolder.showNormalScreen();
            mdDocHolder.showNormalScreen();

            if ((uimode & 0x04) == 0x04) {
                mVideoHolder.layout(getTopLayoutParam());
                mVideoHolder.showVideoFloatBtn(1);

                mdDocHolder.layout(bottomParam);
                mdDocHolder.showDocFloatBtn(2);
            } else {
                mVideoHolder.layout(bottomParam);
                mVideoHolder.showVideoFloatBtn(2);

                mdDocHolder.show(true);
                mdDocHolder.showDocFloatBtn(1);
                mdDocHolder.layout(getTopLayoutParam());
            }
            if (mVideoHolder instanceof ReceiverLiveVideoHolder) {
                ((ReceiverLiveVideoHolder) mVideoHolder).switchVideoSomeStatus();
            }
        }
    }

    @Override
    public void onItemShare() {
        if (popShare == null) {
            popShare = new PopShare(getContext());
        }
        popShare.showAtLocation(rootView, this);
    }

    @Override
    public void onItemSetting() {
        if (null != phoneMoreSettingHolder) {
            phoneMoreSettingHolder.show(true);
        }
    }

    @Override
    public void onItemSendErrorMsg() {
        GenseeUtils.selfSendLog(getContext());
    }

    /**
     * 判断相应的视图是否位于大屏
     */
    @Override
    public boolean isTop(int vdType) {
        // vdType 1 is the video and 2 the doc; any other type is never on top. In full screen bit
        // 0x02 decides, otherwise 0x04; e.g. mode 0x05 is full screen without 0x02, so isTop(1) is
        // false and isTop(2) true although 0x04 is set.
        int uiModel = getUIMode();
        if (vdType == 2) {
            if (((uiModel & 0x01) == 0x01)) {//全屏的时候，只有全屏状态的时候才会判断
                return ((uiModel & 0x02) != 0x02);
            } else {
                return ((uiModel & 0x04) != 0x04);
            }
        } else if (vdType == 1) {
            if (((uiModel & 0x01) == 0x01)) {//全屏的时候，只有全屏状态的时候才会判断
                return ((uiModel & 0x02) == 0x02);
            } else {
                return ((uiModel & 0x04) == 0x04);
            }
        } else {
            return false;
        }
    }

    public boolean onBackNorScreen() {
        // Returns true only when it actually leaves full screen, so callers can treat it as having
        // handled a back press.
        Activity act = (Activity) getContext();
        if ((uimode & 0x01) == 0x01) {
            uimode &= ~0x01;

            // If portrait is already requested, requesting it again would not rotate anything, so
            // the activity and both holders switch to normal screen directly; otherwise the
            // portrait request drives the change.
            if (act.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                ((LiveAcitivity) getContext()).showNorScreen(uimode);
                mVideoHolder.setOrientation(Configuration.ORIENTATION_PORTRAIT);
                mdDocHolder.setOrientation(Configuration.ORIENTATION_PORTRAIT);
            } else {
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }
            // Buttons on both views reappear briefly before their delayed hide, and the power
            // indicator gives way to the more button.
            mVideoHolder.continueShowBtn();
            mVideoHolder.delayDismissFloatBtns();
            mdDocHolder.continueShowBtn();
            mdDocHolder.delayDismissFloatBtns();

            linPower.setVisibility(View.GONE);
            imgMore.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public void onSelectIdc() {
        if (null != mIdcHolder) {
            mIdcHolder.selectIdc();
        }
    }

    @Override
    public void onCustomService() {
        GenseeUtils.goCustomServiceWebView(getContext());
    }

    @Override
    public void onFloatBtnShow(int vdType, int visibility) {
        // In full screen the title bar stays hidden whatever the buttons do. Otherwise only the
        // top view's buttons drive it: visible buttons bring the bar back, hidden ones slide it
        // away and set bTitleBarExit.
        if ((uimode & 0x01) == 0x01) {
            if (titleBar.getVisibility() != View.GONE)
                titleBar.setVisibility(View.GONE);
        } else {
            if (isTop(vdType)) {//只有在最上方的才有此回调
                if (visibility == View.VISIBLE) {
                    bTitleBarExit = false;
                    onTitleBarShow();
                } else {
                    if (titleBar.getVisibility() != View.GONE) {
                        bTitleBarExit = true;
                        AnimationUtils.enterBottom2Up(titleBar);
                    }
                }
            }
        }
    }

    private void onTitleBarShow() {
        // Animates only when the bar was not already visible, so repeated calls do not replay the
        // animation.
        if (titleBar.getVisibility() != View.VISIBLE) {
            titleBar.setVisibility(View.VISIBLE);
            AnimationUtils.enterUp2Bottom(titleBar);
        }
    }

    @Override
    public void onFullScreenVDClick(int vdType, boolean isClose) {
        // Records a closed small view in bit 0x08. With receiver holders on both sides, closing
        // the doc small view (vdType 2) resets the doc's small position and toggles the video's
        // reopen button, and vdType 1 does the reverse.
        if (isClose) {
            uimode |= 0x08;
        } else {
            uimode &= ~0x08;
        }
        if (mdDocHolder instanceof ReceiverLiveDocHolder) {
            if (mVideoHolder instanceof ReceiverLiveVideoHolder) {
                if (vdType == 2) {
                    if (isClose) {
                        ((ReceiverLiveDocHolder) mdDocHolder).initSmallPosition();
                    }
                    ((ReceiverLiveVideoHolder) mVideoHolder).setImgOpenSmallVisible(!isClose);
                } else if (vdType == 1) {
                    ((ReceiverLiveDocHolder) mdDocHolder).setImgOpenSmallVisible(!isClose);
                    if (isClose) {
                        ((ReceiverLiveVideoHolder) mVideoHolder).initSmallPosition();
                    }
                }
            }
        }
        processFullScreenVDSmallView(vdType, isClose);
    }

    private void processFullScreenVDSmallView(int vdType, boolean bOpen) {
        // Acts only when both holders are receivers; vdType 2 goes to the doc holder and 1 to the
        // video holder.
        if (!((mdDocHolder instanceof ReceiverLiveDocHolder)
                && (mVideoHolder instanceof ReceiverLiveVideoHolder)))
            return;
        if (vdType == 2) {
            ((ReceiverLiveDocHolder) mdDocHolder).onFullScreenSmallView(bOpen);
        } else if (vdType == 1) {
            ((ReceiverLiveVideoHolder) mVideoHolder).onFullScreenSmallView(bOpen);
        }
    }

    @Override
    public void onFullContentSwitch(int vdType) {
        // Swaps which view fills the full screen. If video was the full content the doc takes
        // over, inherits the hand counter and the medal counter is hidden; otherwise the video
        // takes over and the medal counter is shown. Each branch first clears the outgoing view's
        // small-view state, then reapplies the small view and doc label for the new mode.
        int newType = getUIMode();
        if ((newType & 0x02) == 0x02) { //视频全屏的时候
            processFullScreenVDSmallView(2, false);

            mVideoHolder.show(false);
            mdDocHolder.updateHand(handCount + "", (handCount != 0));

            updateUIMode(0x02, false);
            mdDocHolder.showFullScreen();
            mdDocHolder.show(true);
            mdDocHolder.showLinDocLoadNetDisconnected();

            processSmallFullContentSwitch(1);

            mdDocHolder.continueShowBtn();
            mdDocHolder.delayDismissFloatBtns();
            mVideoHolder.dismissOwnBtn();
            medalPraiseCountHolder.show(false);
        } else {//文档全屏的时候
            processFullScreenVDSmallView(1, false);

            mdDocHolder.show(false);
            mVideoHolder.updateHand(handCount + "", (handCount != 0));

            updateUIMode(0x02, true);
            mVideoHolder.showFullScreen();
            mVideoHolder.show(true);
            mdDocHolder.showLinDocLoadNetDisconnected();

            processVideoFullScreenLabelTip();
            processSmallFullContentSwitch(2);
            mVideoHolder.continueShowBtn();
            mVideoHolder.delayDismissFloatBtns();
            mdDocHolder.dismissOwnBtn();
            medalPraiseCountHolder.show(true);
        }

        processShowDocLabel();
    }

    /**
     * In full screen with 0x08 set and receiver holders on both sides, the holder being set up
     * here takes the portrait left and top of the other holder, carrying the small window's
     * position across the swap.
     */
    private void processSmallFullContentSwitch(int openVDType) {
        if (openVDType == 1) {
            processFullScreenVDSmallViewByUIMode(1);
            if (((uimode & 0x01) == 0x01)
                    && ((uimode & 0x08) == 0x08)
                    && (mVideoHolder instanceof ReceiverLiveVideoHolder)
                    && (mdDocHolder instanceof ReceiverLiveDocHolder)) {
                ((ReceiverLiveVideoHolder) mVideoHolder).setPortraitLeftAndTop(((ReceiverLiveDocHolder) mdDocHolder).getPortraitLeft(),
                        ((ReceiverLiveDocHolder) mdDocHolder).getPortraitTop());
            }
        } else {
            processFullScreenVDSmallViewByUIMode(2);
            if (((uimode & 0x01) == 0x01)
                    && ((uimode & 0x08) == 0x08)
                    && (mdDocHolder instanceof ReceiverLiveDocHolder)
                    && (mVideoHolder instanceof ReceiverLiveVideoHolder)) {
                ((ReceiverLiveDocHolder) mdDocHolder).setPortraitLeftAndTop(
                        ((ReceiverLiveVideoHolder) mVideoHolder).getPortraitLeft(),
                        ((ReceiverLiveVideoHolder) mVideoHolder).getPortraitTop());
            }
        }
    }

    @Override
    public void onSwitchToFull(int vdType) {
        // Works as a toggle: if already full screen it returns to normal screen instead.
        if ((uimode & 0x01) == 0x01) {
            onBackNorScreen();
            return;
        }
        // Passes 0x02 with true for video (vdType 1) and false for doc; the hand counter moves to
        // the view that will fill the screen.
        updateUIMode(0x02, (vdType == 1));
        if (vdType == 1) {
            mVideoHolder.updateHand(handCount + "", (handCount != 0));
        } else {
            mdDocHolder.updateHand(handCount + "", (handCount != 0));
        }
        // In portrait the activity is asked for full then normal screen with the new mode and both
        // holders keep portrait; in landscape the landscape orientation request drives the change.
        if (mCurrentOrient == Configuration.ORIENTATION_PORTRAIT) {
            ((LiveAcitivity) getContext())
                    .showFullScreen(getUIMode());
            ((LiveAcitivity) getContext())
                    .showNorScreen(getUIMode());
            mVideoHolder.setOrientation(Configuration.ORIENTATION_PORTRAIT);
            mdDocHolder.setOrientation(Configuration.ORIENTATION_PORTRAIT);
        } else {
            ((Activity) getContext())
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        if (vdType == 1) {//只有全屏的视频才提示lable点击提示
            processVideoFullScreenLabelTip();
        }
        // Full screen shows the power indicator in place of the more button; onBackNorScreen
        // reverses this.
        linPower.setVisibility(View.VISIBLE);
        imgMore.setVisibility(View.GONE);
    }

    @Override
    public void onItemLiveSwitch() {
        // Refuses with a toast before the live has started; otherwise toggles publish and record
        // together between paused and running so the two stay in step.
        if (!RTLive.getIns().isLiveStart()) {
            GenseeToast.showToast(getContext(),
                    getString(R.string.gl_live_not_start), true,
                    R.drawable.warming_bg, 0);
            return;
        }
        if (!RTLive.getIns().isLivePause()) {
            RTLive.getIns().roomPublish(State.S_PAUSED.getValue());
            RTLive.getIns().roomRecord(State.S_PAUSED.getValue());
        } else {
            RTLive.getIns().roomPublish(State.S_RUNNING.getValue());
            RTLive.getIns().roomRecord(State.S_RUNNING.getValue());
        }
    }

    @Override
    public void onItemBeauty() {
        // The beauty flag defaults to on, so the first toggle turns it off; only a publishing
        // video holder applies it.
        boolean bBeauty = GLiveSharePreferences.getIns().getBoolean("is.beauty.open", true);
        bBeauty = !bBeauty;
        GLiveSharePreferences.getIns().putBoolean("is.beauty.open", bBeauty);
        if (null != mVideoHolder) {
            if (mVideoHolder instanceof PublishLiveVideoHolder) {
                ((PublishLiveVideoHolder) mVideoHolder).switchBeauty(bBeauty);
            }
        }
    }

    @Override
    public void onItemHongbao() {
        // The plain icon returns only once the live card has been clicked; the unseen-hongbao flag
        // is cleared before querying the grab list.
        if (GLiveSharePreferences.getIns().isClickedLiveCard()) {
            imgMore.setImageResource(R.drawable.icon_more);
        }
        isHaveNewHongbao = false;
        receivedHBHolder.startQuerySelfGrabList();
    }

    @Override
    public boolean isHaveNewHongbao() {
        return isHaveNewHongbao;
    }

    @Override
    public void onItemLiveCard() {
        if (GLiveSharePreferences.getIns().isClickedLiveCard()
                && !isHaveNewHongbao) {
            imgMore.setImageResource(R.drawable.icon_more);
        }
    }

    @Override
    public void onItemAsStart() {
        // AS sharing is refused while a lod exists. Otherwise a publishing holder starts sharing
        // when self is not sharing and stops it when self is.
        if (RTLive.getIns().isHaveLod()) {
            ((BaseActivity) getContext())
                    .showCancelErrMsg(
                            getString(R.string.gl_lod_playing_no_as),
                            getString(R.string.gl_i_known));
            return;
        }
        if (null != mVideoHolder) {
            if (mVideoHolder instanceof PublishLiveVideoHolder) {
                AsEventImpl impl = (AsEventImpl) RTRoom.getIns().getAsEvent();
                if (!impl.isSelfAsPlaying())
                    ((PublishLiveVideoHolder) mVideoHolder).asStart();
                else
                    ((PublishLiveVideoHolder) mVideoHolder).asStop();
            }
        }
    }

    public void processAsEndStatus() {
        if (null != popMore)
            popMore.setAsText();
    }

    @Override
    public void onItemSkinSwitch() {
        ((LiveAcitivity) getContext()).skinSwitch();
    }

    public void doSkinSwitch() {
        // Requires initComp to have created the list; null entries are skipped.
        for (BaseHolder baseHolder : skinSwitchList) {
            if (null == baseHolder)
                continue;
            baseHolder.onSwitchSkin();
        }
    }

    @Override
    public void showHongbaoRecordRed() {
        // Marks unseen hongbao records and redraws the more page only if it is already visible.
        isHaveNewHongbao = true;
        if (morePageHolder.isShow()) {
            morePageHolder.reInit();
        }
    }

    @Override
    public void onSettingHardDecoder(boolean isHardDecoder) {
        mVideoHolder.setHardwareDecode(isHardDecoder);
        // Applies the decoder choice to the video holder and broadcasts it on the RxBus for other
        // listeners.
        RxBus.getInstance().post(new RxEvent.OnSettingHardDecoder(isHardDecoder));
    }

    @Override
    public void onBarrageEnabel(final boolean bEnable) {
        // Posted so the view changes run on the UI thread; both holders get the flag too.
        post(new Runnable() {
            @Override
            public void run() {
                imgDanmaku.setVisibility(bEnable ? View.VISIBLE : View.GONE);
                mdDocHolder.onBarrageEnabel(bEnable);
                mVideoHolder.onBarrageEnabel(bEnable);
            }
        });

    }

    private void processVideoFullScreenLabelTip() {
        // FIRST_SHOW_LABEL_TIP defaults to true and is set false after one showing; the tip needs
        // doc labels enabled and the video as full-screen content.
        boolean isTiped = GLiveSharePreferences.getIns()
                .getBoolean("FIRST_SHOW_LABEL_TIP", true);
        //还没提示过 文档标注允许 视频全屏
        if (isTiped && RTLive.getIns().isDocLabelEnable()
                && ((uimode & 0x01) == 0x01) && ((uimode & 0x02) == 0x02)) {
            ((BaseLiveActivity) getContext())
                    .showCancelErrMsg(
                            getString(R.string.gl_doc_lable_tip),
                            getString(R.string.gl_i_known));
            GLiveSharePreferences.getIns()
                    .putBoolean("FIRST_SHOW_LABEL_TIP", false);
        }
    }

    @Override
    public void onDocLabelEnable(final boolean bEnable) {
        // Ignored for the initial host.
        if (RTLive.getIns().isInitHostJoin())
            return;

        post(new Runnable() {
            @Override
            public void run() {
                // Outside video full screen the label bar, mic bar and small video are laid out
                // again; in video full screen only enabling triggers the one-time tip.
                if ((!((uimode & 0x01) == 0x01)) || (!((uimode & 0x02) == 0x02))) {
                    mVideoDocLabelHolder.onDocLabelEnable(bEnable);
                    processMicBarBottom();
                    processSmallVideoPosition();
                } else {
                    if (bEnable)
                        processVideoFullScreenLabelTip();
                }
            }
        });
    }

    /**
     * Re-runs label, mic bar and small video layout for the current uimode, as after a
     * full-content swap.
     */
    public void processShowDocLabel() {
        mVideoDocLabelHolder.processShowDocLabel(uimode);
        processMicBarBottom();
        processSmallVideoPosition();
    }

    private void processMicBarBottom() {
        RelativeLayout linMicBar = findViewById(R.id.pad_mic_rel);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) linMicBar.getLayoutParams();
        // The margin is the base mic-bar margin, raised by the label bar height only when labels
        // are on, the orientation is portrait and the doc is the full-screen content; e.g. base 20
        // px plus label 40 px gives 60 px. Params are written only when the margin changes,
        // avoiding needless relayouts.
        int nBottomValue = getContext().getResources().getDimensionPixelSize(R.dimen.gl_mic_bar_margin_bottom);

        if (RTLive.getIns().isDocLabelEnable()
                && (mCurrentOrient == Configuration.ORIENTATION_PORTRAIT)
                && ((uimode & 0x01) == 0x01)
                && ((uimode & 0x02) != 0x02)) {//当前文档全屏+label开启
            nBottomValue = getContext().getResources().getDimensionPixelSize(
                    R.dimen.gl_doc_videodoc_label_size) +
                    getContext().getResources().getDimensionPixelSize(R.dimen.gl_mic_bar_margin_bottom);

            if (nBottomValue != lp.bottomMargin) {
                lp.bottomMargin = nBottomValue;
                linMicBar.setLayoutParams(lp);
            }
        } else {
            if (nBottomValue != lp.bottomMargin) {
                lp.bottomMargin = nBottomValue;
                linMicBar.setLayoutParams(lp);
            }
        }
    }

    private void processSmallVideoPosition() {
        // Only a receiver video's small window moves; video full screen pins it to zero margins,
        // and so does having labels off.
        if (mVideoHolder instanceof ReceiverLiveVideoHolder) {
            if (((uimode & 0x01) == 0x01) && ((uimode & 0x02) == 0x02)) {
                ((ReceiverLiveVideoHolder) mVideoHolder).setBottomAndLeftMargin(0, 0);
            } else {//不是视频全屏状态
                if (RTLive.getIns().isDocLabelEnable()) {//label 开启了
                    // With labels on, doc full screen with mCurrentOrient 0 moves it left by the
                    // label size; otherwise it is lifted by the label size, twice that when
                    // someone is on ask in a training site.
                    int nBottomValue = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_size);
                    //此时是文档全屏
                    if (((uimode & 0x01) == 0x01) && ((uimode & 0x02) != 0x02)
                            && (mCurrentOrient == 0)) {
                        ((ReceiverLiveVideoHolder) mVideoHolder).setBottomAndLeftMargin(0, nBottomValue);
                    } else {
                        if (VideosManager.getInstance().isSomeoneOnAsk() && RTLive.getIns().isSiteTraining()) {
                            nBottomValue += getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_size);
                        }
                        ((ReceiverLiveVideoHolder) mVideoHolder).setBottomAndLeftMargin(nBottomValue, 0);
                    }
                } else {
                    ((ReceiverLiveVideoHolder) mVideoHolder).setBottomAndLeftMargin(0, 0);
                }
            }
        }
    }

    private void processFullScreenVDSmallViewByUIMode(int type) {
        // Acts only in full screen with 0x08 set; type 2 targets the doc small view and 1 the
        // video, and any other type does nothing.
        if (((uimode & 0x01) == 0x01)
                && ((uimode & 0x08) == 0x08)) {
            if (type == 2) {
                processFullScreenVDSmallView(2, true);
            } else if (type == 1) {
                processFullScreenVDSmallView(1, true);
            }
        }
    }

    /**
     * 已经全屏了，视频全屏状态
     */
    public boolean isFullscreenVideo() {
        return ((uimode & 0x01) == 0x01) && ((uimode & 0x02) == 0x02);
    }

    /**
     * Full screen with the doc as content: 0x01 set and 0x02 clear.
     */
    public boolean isFullscreenDoc() {
        return ((uimode & 0x01) == 0x01) && ((uimode & 0x02) != 0x02);
    }

    /**
     * Implemented by the constructor's value; told true when the video moves to the top slot and
     * false when it leaves.
     */
    public interface IVideoDocSwitcher {
        void onVideoTop(boolean isTop);
    }
}
