/*
 * Coordinates the pad receiver's title bar with a video holder and a document holder, routing
 * numbered room messages from onMessage to both and keeping the inherited uimode bit flags in step
 * with what is shown. Bit 1 is set by onSwitchToFull and cleared by onBackNorScreen; while it is
 * set, bit 2 makes the video the top view, and otherwise bit 4 does, and bit 8 is toggled by
 * onFullScreenVDClick. A runnable reposted every second drives the hand countdown. A single-thread
 * executor, created on message 3000 and shut down on 3001, passes level values to the video
 * holder. setVideoHolder and setDocHolder must be called before messages arrive, because most
 * message paths call both holders directly.
 */
package com.gensee.glivesdk.holder.pad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.HandHolder;
import com.gensee.glivesdk.holder.IPadVDClickListener;
import com.gensee.glivesdk.holder.hongbao.impl.HongbaoImpl;
import com.gensee.glivesdk.holder.more.OnSettingHardDecoderListener;
import com.gensee.glivesdk.holder.topfloat.AbstractViewTopFloatHolder;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.AnimationUtils;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the listener for both holders, the hand holder, the more panel and the RTLive barrage
 * and doc label callbacks; initComp registers it with RTLive.
 */
public class PadTopFloatHolder extends AbstractViewTopFloatHolder implements HandHolder.OnHandHolderListener, IPadVDClickListener, RTLive.OnBarrageEnableListener, OnSettingHardDecoderListener, RTLive.OnDocLabelEnableListener, OnFixOrientationListener {
    private PadReceiverLiveVideoHolder mVideoHolder;
    private PadReceiverLiveDocHolder mdDocHolder;
    private TextView txtStatus;
    private HandHolder mHandHolder;
    /**
     * Seconds left on the hand countdown; message 1009 saves it under HAND_STATUS when positive,
     * and message 1004 restores it.
     */
    private int handCount = 0;
    /**
     * Created on the first updateHandTime call and reused afterwards, so removeCallbacks can find
     * the pending post.
     */
    private Runnable handUpdateRunnable;
    private View relTmpTitleBar, relTmpTitleBottomBar;
    private PadMoreHolder mPadMoreHolder;
    /**
     * Non-null only between showMicLevel and closeMicLevel; message 3002 checks it before
     * submitting.
     */
    private ExecutorService threadPool;
    private boolean isHaveNewHongbao;

    /**
     * One instance is reused for every level message; a queued run reads intTmp when it executes,
     * so it reports the latest value stored.
     */
    private MyRunnable micVlolumeRun;

    /**
     * Read from the FIXORIENTATION preference, defaulting to true, and flipped by
     * switchFixOrientation.
     */
    private boolean fixOrientation;

    public PadTopFloatHolder(View rootView, Object data) {
        super(rootView, data);
        mCurrentOrient = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        fixOrientation = GLiveSharePreferences.getIns().getBoolean("FIXORIENTATION", true);
    }


    @Override
    public void switchFixOrientation() {
        // Persists the new value so the next holder built reads the same setting.
        fixOrientation = !fixOrientation;
        GLiveSharePreferences.getIns().putBoolean("FIXORIENTATION", fixOrientation);
    }

    public void setHongbaoImpl(HongbaoImpl hongbaoImpl) {
        // mPadMoreHolder is created in initComp, so a call made before that is ignored.
        if(null == mPadMoreHolder)
            return;
        mPadMoreHolder.setHongbaoImpl(hongbaoImpl);
    }

    private void closeMicLevel() {
        if (threadPool != null && !threadPool.isShutdown()) {
            // shutdownNow drops queued level updates; nulling the field lets showMicLevel create a
            // new executor later.
            threadPool.shutdownNow();
            threadPool = null;
        }

    }

    private void showMicLevel() {
        // A shut-down executor cannot accept tasks, so a fresh one replaces it.
        if (threadPool == null || threadPool.isShutdown()) {
            threadPool =  Executors.newSingleThreadExecutor();
        }
    }

    @Override
    public void onMessage(int type, Object value, Bundle data) {
        switch (type) {
            case 1000:
                mVideoHolder.delayDismissFloatBtns();
                mdDocHolder.delayDismissFloatBtns();
                // The value is an Integer here, and only zero runs the join steps below.
                int joinedRet = (Integer) value;
                if (joinedRet == 0) {
                    mVideoHolder.onRoomJoinSuccess();
                    mdDocHolder.onRoomJoinSuccess();
                    if (RTLive.getIns().isInitHostJoin()) {
                        txtStatus.setVisibility(View.GONE);
                    }
                    // With bit 1 set, the activity is asked to show full screen again with the
                    // current mode.
                    if ((uimode & 1) == 1) {
                        ((PadReceiverActivity) getContext()).showFullScreen(uimode);
                    }

                }
                GenseeUtils.autoSendCrashLog(getContext());
                break;
            case 1004:
                // Resumes a countdown saved by message 1009; the stored value is then set to -1 so
                // a later 1004 starts fresh at 60. Example: stored 42 resumes at 42.
                handCount = GLiveSharePreferences.getIns().getInt("HAND_STATUS");
                if(handCount > 0) {
                    GLiveSharePreferences.getIns().putInt("HAND_STATUS", -1);
                } else {
                    handCount = 60;
                }
                // Removing the pending post first keeps a single chain running; two chains would
                // take two seconds off per second.
                removeCallbacks(handUpdateRunnable);
                updateHandTime(0);
                break;
            case 1005:
                // Stops the countdown and clears the hand on all three views.
                removeCallbacks(handUpdateRunnable);
                handCount = 0;
                mVideoHolder.updateHand("", false);
                mdDocHolder.updateHand("", false);
                mHandHolder.updateHand("", false);
                break;
            case 1006:
                updateTitle((String) value, 0);
                break;
            case 1007:
                // The value is a Byte here.
                updateStatus(((Byte) value).byteValue());
                break;
            case 1009:
                // Saving the remaining seconds lets the 1004 that follows a rejoin continue from
                // the same point.
                if (handCount > 0) {
                    GLiveSharePreferences.getIns().putInt("HAND_STATUS", handCount);
                }
                titleBar.setVisibility(View.VISIBLE);
                layoutRestore();
                mVideoHolder.onRoomReconnect();
                mdDocHolder.onRoomReconnect();
                break;
            case 2000:
                mVideoHolder.onVideoStart();
                break;
            case 2001:
                mVideoHolder.switchVideoSomeStatus();
                mVideoHolder.onVideoEnd();
                break;
            case 2004:
                mVideoHolder.videoUnDisplay();
                break;
            case 2005:
                if(null != mVideoHolder){
                    mVideoHolder.activedSelf((Boolean) value);
                    // When the value is true, bit 1 is set and bit 2 is clear, this calls
                    // onFullScreenVDClick(1, true), which sets bit 8.
                    if((Boolean)value && (uimode & 1) == 1
                            && (uimode & 2)!= 2){
                        onFullScreenVDClick(1, true);
                    }
                }
                break;
            case 3000:
                // A null value counts as true; the toast is skipped while the user is on the
                // rostrum.
                if (null == value || (Boolean) value) {
                    if (!VideosManager.getInstance().isSelfOnRostrum())
                        GenseeToast.showToast(getContext(),getString(R.string.gl_audio_opened), true, R.drawable.warming_bg, Toast.LENGTH_SHORT);
                }
                mVideoHolder.onMicOpen();

                // The executor starts here so that later 3002 values can be delivered.
                showMicLevel();
                break;
            case 3001:
                closeMicLevel();
                if (null == value || (Boolean) value)
                    GenseeToast.showToast(getContext(),getString(R.string.gl_audio_closed), true, R.drawable.warming_bg, Toast.LENGTH_SHORT);
                mVideoHolder.onMicClose();
                break;
            case 3002:
                if(null == micVlolumeRun){
                    micVlolumeRun = new MyRunnable() {
                        @Override
                        public void run() {
                            mVideoHolder.onLevel(intTmp);
                        }
                    };
                }
                micVlolumeRun.intTmp = (Integer) value;
                // Level values that arrive while no executor exists, before 3000 or after 3001,
                // are dropped.
                if (threadPool != null && !threadPool.isShutdown()) {
                    threadPool.submit(micVlolumeRun);
                }
                break;
            default:
                break;
        }

    }


    /**
     * Carries one int into run, so the single instance can be refilled before each submit.
     */
    abstract class MyRunnable implements Runnable{
        protected int intTmp;
    }

    /**
     * Each call posts a refresh of the hand count display. The runnable lowers the count and
     * reposts itself each second; at 0 the hand is lowered on the server.
     */
    private void updateHandTime(long delay) {
        if (handUpdateRunnable == null) {
            handUpdateRunnable = new Runnable() {

                @Override
                public void run() {
                    // The count goes to whichever of video or doc is on top, as isTop(1) reports,
                    // and always to the title bar hand holder.
                    if (isTop(1)) {
                        mVideoHolder.updateHand(String.valueOf(handCount), true);
                    } else {
                        mdDocHolder.updateHand(String.valueOf(handCount), true);
                    }
                    mHandHolder.updateHand(String.valueOf(handCount), true);
                    // The count is shown before it is decremented. Starting at 60, the values 60
                    // down to 0 are shown, one per second, and showing 0 calls roomHanddown
                    // instead of reposting.
                    if (handCount > 0) {
                        handCount--;
                        postDelayed(this, 1000);
                    } else {
                        RTLive.getIns().getRtSdk().roomHanddown(false, null);
                    }
                }
            };
        }
        // A delay of 0 posts the first refresh right away.
        postDelayed(handUpdateRunnable, delay);
    }

    public void setVideoHolder(PadReceiverLiveVideoHolder videoHolder) {
        mVideoHolder = videoHolder;
        // Registers this holder so the video holder reports float button and full screen clicks
        // here.
        mVideoHolder.setVDListener(this);
    }

    public void setDocHolder(PadReceiverLiveDocHolder docHolder) {
        mdDocHolder = docHolder;
        mdDocHolder.setVDLisener(this);
    }

    @Override
    public boolean isTop(int flagVd) {
        int uimode = getUIMode();
        if (2 == flagVd) {
            if ((uimode & 1) == 1) {
                return (uimode & 2) != 2;
            } else {
                return (uimode & 4) != 4;
            }
        } else if (1 == flagVd) {
            if ((uimode & 1) == 1) {
                return (uimode & 2) == 2;
            } else {
                return (uimode & 4) == 4;
            }
        }
        return false;
    }

    @Override
    public void onFloatBtnShow(int flagVd, int visible) {
        // Does nothing unless bit 1 is set, and only reacts to the view that is on top.
        if ((uimode & 1) != 1)
            return;
        if (isTop(flagVd)) {
            if (visible == View.VISIBLE) {
                onTitleBarShow();
                processDocLabelSep();
            } else {
                if (titleBar.getVisibility() != View.GONE) {
                    // When bit 2 is clear, the label bar is passed to the animation along with the
                    // title bar.
                    if((uimode & 1) == 1 && (uimode & 2) != 2){
                        AnimationUtils.enterBottom2Up(titleBar, relTmpTitleBar);
                    }else{
                        AnimationUtils.enterBottom2Up(titleBar);
                    }
                }
            }
        }
    }

    private void onTitleBarShow() {
        // Animates only when the bar is not already visible, so repeated shows do not restart the
        // animation.
        if (titleBar.getVisibility() != View.VISIBLE) {
            titleBar.setVisibility(View.VISIBLE);
            AnimationUtils.enterUp2Bottom(titleBar);
        }
    }

    @Override
    public void onFullContentSwitch(int flagVd) {
        // This local copy holds the mode from before the switch, so the bit 8 checks below see the
        // old value after updateUIMode runs.
        int uimode = getUIMode();
        if ((uimode & 2) == 2) {
            // 当前是全屏视频的模式，需要切换到文档的全屏
            processFullScreenVDSmallView(2, false);
            mVideoHolder.show(false);
            // The hand count moves to the view that becomes full, and it is visible only when the
            // count is non-zero.
            mdDocHolder.updateHand("" + handCount, handCount != 0);
            mdDocHolder.showFullScreen();
            mdDocHolder.show(true);
            updateUIMode(2, false);
            mdDocHolder.continueShowBtn();
            mdDocHolder.delayDismissFloatBtns();
            if((uimode & 1) == 1 && (uimode & 8) == 8)
                mVideoHolder.initSmallPosition();
            processFullScreenVDSmallViewByUIMode(1);

        } else {
            // 当前播放文档的全屏模式，需要切换到视频的全屏
            processFullScreenVDSmallView(1, false);
            mdDocHolder.show(false);
            mVideoHolder.updateHand("" + handCount, handCount != 0);
            mVideoHolder.showFullScreen();
            mVideoHolder.show(true);
            updateUIMode(2, true);
            mVideoHolder.continueShowBtn();
            mVideoHolder.delayDismissFloatBtns();
            processVideoFullScreenLabelTip();
            if((uimode & 1) == 1 && (uimode & 8) == 8)
                mdDocHolder.initSmallPosition();
            processFullScreenVDSmallViewByUIMode(2);
            // The label bar is hidden whenever the video fills the screen.
            relTmpTitleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSwitchToFull(int flagVd) {
        // With bit 1 already set, the call returns to normal screen instead, so repeated calls
        // toggle the mode.
        if ((uimode & 1) == 1) {
            onBackNorScreen();
            return;
        }
        updateUIMode(1, true);
        // Flag 1 passes true for bit 2, so the video becomes the top view; any other flag passes
        // false.
        updateUIMode(2, flagVd == 1 ? true : false);
        if (flagVd == 1) {
            mVideoHolder.updateHand("" + handCount, handCount != 0);
        } else {
            mdDocHolder.updateHand("" + handCount, handCount != 0);
        }

        // In landscape the activity switches to full screen directly; otherwise portrait is
        // requested.
        if(mCurrentOrient == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ((PadReceiverActivity) getContext()).showFullScreen(getUIMode());
        }else {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (flagVd == 1) {
            processVideoFullScreenLabelTip();
        }
        // Hidden in full screen; onBackNorScreen makes it visible again.
        imgMore.setVisibility(View.GONE);
    }

    private void setLinHandVisible(boolean bFullScreen) {
        // Exactly one place shows the hand icon: both holders when bFullScreen is true, and the
        // title bar hand holder otherwise.
        mVideoHolder.setImageHandVisible(bFullScreen);
        mdDocHolder.setImageHandVisible(bFullScreen);
        mHandHolder.setImageHandVisible(!bFullScreen);
    }

    @Override
    public void layout(Bundle savedInstanceState) {
        // A fresh start sets bit 4, while a restore reads the saved mode from ui.mode.key,
        // defaulting to 0.
        if (savedInstanceState == null) {
            uimode = uimode | 4;
        } else {
            uimode = savedInstanceState.getInt("ui.mode.key", 0);
        }
        GenseeLog.i("TopFloatHolder layout uimode = " + uimode);
    }

    @Override
    public void layoutRestore() {
        // Skips the restore until the doc holder is set; the video holder is expected to be set
        // with it.
        if(null != mdDocHolder){
            if ((uimode & 1) == 1) {
                mVideoHolder.showFullScreen();
                mVideoHolder.showVideoFloatBtn(3);
                mdDocHolder.showDocFloatBtn(3);
                mdDocHolder.showFullScreen();

                if ((uimode & 2) == 2) {
                    // 视频全屏
                    mVideoHolder.show(true);
                    mdDocHolder.show(false);
                    processFullScreenVDSmallViewByUIMode(2);
                } else {
                    // 文档全屏
                    mVideoHolder.show(false);
                    mdDocHolder.show(true);
                    processFullScreenVDSmallViewByUIMode(1);
                }
                setLinHandVisible(true);
            } else {
                // Bit 4 swaps the float button arguments given to the video and doc holders.
                if ((uimode & 4) == 4) {
                    mVideoHolder.showNormalScreen();
                    mVideoHolder.showVideoFloatBtn(1);
                    mdDocHolder.showNormalScreen();
                    mdDocHolder.showDocFloatBtn(2);
                } else {
                    mVideoHolder.showNormalScreen();
                    mVideoHolder.showVideoFloatBtn(2);

                    mdDocHolder.show(true);
                    mdDocHolder.showDocFloatBtn(1);
                    mdDocHolder.showNormalScreen();

                }
                mVideoHolder.switchVideoSomeStatus();
                setLinHandVisible(false);
            }
        }

    }

    @Override
    protected void initComp(Object data) {
        // These lookups must come before updateStatus(0), which writes to txtStatus; the video
        // holder may still be null then, and updateStatus checks for that.
        relTmpTitleBar = findViewById(R.id.relTmpTitle);
        relTmpTitleBottomBar = findViewById(R.id.relTempBottomTitle);
        titleBar = findViewById(R.id.titleLayout);
        imgBack = titleBar.findViewById(R.id.imgBack);
        imgMore = titleBar.findViewById(R.id.imgMore);
        linPower = titleBar.findViewById(R.id.linPower);
        imgPower = linPower.findViewById(R.id.imgPower);
        txtPower = linPower.findViewById(R.id.txtPowerPercent);
        txtTitle = titleBar.findViewById(R.id.txtTitle);
        txtStatus = titleBar.findViewById(R.id.txtStatus);

        imgBack.setOnClickListener(this);
        imgMore.setOnClickListener(this);

        updateStatus((byte) 0);


        mHandHolder = new HandHolder(titleBar, this);
        mHandHolder.setIsBg(false);

        // Created here, which is why setHongbaoImpl and showHongbaoRecordRed check for null.
        mPadMoreHolder = new PadMoreHolder(findViewById(R.id.pad_more_ly), null);
        mPadMoreHolder.setImgMore(imgMore);

        mPadMoreHolder.setOnSettingHardDecoderListener(this);
        mPadMoreHolder.setOnFixOrientationListener(this);
        // These RTLive callbacks are handled through post, so the views change on this view's
        // thread.
        RTLive.getIns().setOnBarrageEnableListener(this);
        RTLive.getIns().setOnDocLabelEnableListener(this);

    }

    @Override
    public void showHongbaoRecordRed() {
        if(null != mPadMoreHolder) {
            mPadMoreHolder.setHaveNewHongbao(true);
            // Passes the same true just given to setHaveNewHongbao.
            mPadMoreHolder.showHongbaoRecordRed(true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.imgMore) {
            mPadMoreHolder.show(true);
        }
    }

    public void updateTitle(String title, int format) {
        // Null or empty titles are set unchanged; other titles pass through GenseeUtils.formatText
        // with 8.
        if (!TextUtils.isEmpty(title))
            title = GenseeUtils.formatText(title, 8);
        txtTitle.setText(title);
    }

    public void updateStatus(int status) {
        // Only statuses 0, 1 and 3 change the label; any status is still passed to the video
        // holder at the end.
        if (status == 0) {
            txtStatus.setBackgroundResource(R.drawable.icon_uncast);
            txtStatus.setTextColor(getContext().getResources().getColor(R.color.gl_white));
            txtStatus.setText(R.string.gl_cast_status_unstart);
        } else if (status == 1) {
            txtStatus.setBackgroundResource(R.drawable.icon_casting);
            txtStatus.setTextColor(getContext().getResources().getColor(R.color.gl_status_ing));
            txtStatus.setText(R.string.gl_cast_status_ing);
            showHand();
            // When RTLive status is 3 and isInitHostJoin is false, the video holder also runs
            // switchVideoSomeStatus.
            if (RTLive.getIns().getStatus() == 3 && !RTLive.getIns().isInitHostJoin()) {
                mVideoHolder.switchVideoSomeStatus();
            }
        } else if (status == 3) {
            txtStatus.setBackgroundResource(R.drawable.icon_uncast);
            txtStatus.setTextColor(getContext().getResources().getColor(R.color.gl_white));
            txtStatus.setText(R.string.gl_cast_status_pause);
            showHand();
        }
        if (null != mVideoHolder)
            mVideoHolder.updateStatus(status);
    }

    private void showHand() {
        UserInfo self = RTLive.getIns().getSelf();
        // Hosts and presenters keep the hand icons unchanged; for anyone else, the icons are
        // placed according to bit 1.
        if (null != self && (self.IsHost() || self.IsPresentor()))
            return;
        int uiMode = getUIMode();
        if ((uiMode & 1) == 1) {
            setLinHandVisible(true);
        } else {
            setLinHandVisible(false);
        }
    }

    @Override
    public void onSettingHardDecoder(boolean isHardDecoder) {
        mVideoHolder.setHardwareDecode(isHardDecoder);
    }

    public boolean onBackNorScreen() {
        Activity act = (Activity) getContext();
        // Returns true only when bit 1 was set and has now been cleared, so a caller can treat the
        // back press as handled.
        if ((uimode & 1) == 1) {
            // The bit is cleared first so showNorScreen receives the updated mode.
            uimode = uimode & ~1;
            // In portrait, landscape is requested instead of calling showNorScreen.
            if (act.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                ((PadReceiverActivity) getContext()).showNorScreen(uimode);
            }
            mVideoHolder.continueShowBtn();
            mVideoHolder.delayDismissFloatBtns();
            mdDocHolder.continueShowBtn();
            mdDocHolder.delayDismissFloatBtns();
            imgMore.setVisibility(View.VISIBLE);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void showFullScreen(boolean bFullScreen) {
        if (bFullScreen) {
            relTmpTitleBar.setVisibility(View.GONE);
            setLinHandVisible(true);
            titleBar.setBackgroundColor(getContext().getResources().getColor(R.color.gl_pad_title_bar_bg_full));
        } else {
            // Leaving full screen clears bit 8. The bars are made visible now and again after 300
            // ms, and super runs last.
            uimode &= ~8;
            relTmpTitleBar.setVisibility(View.VISIBLE);
            relTmpTitleBottomBar.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    relTmpTitleBar.setVisibility(View.VISIBLE);
                    relTmpTitleBottomBar.setVisibility(View.VISIBLE);
                    titleBar.setVisibility(View.VISIBLE);
                }
            }, 300);
            setLinHandVisible(false);
            titleBar.setBackgroundColor(getContext().getResources().getColor(R.color.gl_pad_title_bar_bg));
        }
        super.showFullScreen(bFullScreen);

    }

    @Override
    public void onImageHandSelect() {
    }

    @Override
    public void onFullScreenVDClick(int flag, boolean bFullScreen) {
        // Bit 8 follows bFullScreen. Flag 2 affects the doc holder's small position and the
        // video's open doc button, and flag 1 does the reverse.
        uimode = bFullScreen ? uimode | 8 : uimode & ~8;
        if(flag == 2){
            if(bFullScreen){
                mdDocHolder.initSmallPosition();
            }
            mVideoHolder.setImgOpenDocVisible(!bFullScreen);
        } else if (flag == 1){
            mdDocHolder.setImgOpenVideoVisible(!bFullScreen);
            if(bFullScreen){
                mVideoHolder.initSmallPosition();
            }
        }
        processFullScreenVDSmallView(flag, bFullScreen);
    }

    private void processFullScreenVDSmallViewByUIMode(int flagView){
        // Acts only when bits 1 and 8 are both set; flag 1 or 2 is forwarded with true.
        if((uimode & 1) == 1 && (uimode & 8) == 8){
            if(flagView == 2){
                processFullScreenVDSmallView(2, true);
            }else if(flagView == 1){
                processFullScreenVDSmallView(1, true);
            }
        }
    }

    private void processFullScreenVDSmallView(int flagVD, boolean bFold){
        // Flag 2 goes to the doc holder and flag 1 to the video holder; other flags are ignored.
        if(flagVD == 2){
            mdDocHolder.onFullScreenSmallView(bFold);
        } else if(flagVD == 1){
            mVideoHolder.onFullScreenSmallView(bFold);
        }
    }

    @Override
    protected void processSmallOrientation() {
        // The parent handler is chosen by isPad82 and fixOrientation together. Example: a device
        // where isPad82 is true with fixOrientation true runs the big handler, while one where
        // isPad82 is false runs the small one.
        if(GenseeUtils.isPad82(GenseeUtils.getActivityFromView(this.rootView))){
            if(fixOrientation) {
                super.processBigOrientation();
            } else {
                super.processSmallOrientation();
            }
        }else {
            if(fixOrientation) {
                super.processSmallOrientation();
            } else {
                super.processBigOrientation();
            }
        }
    }

    @Override
    protected void processBigOrientation() {
        // This mirrors processSmallOrientation, so with the same two inputs the two overrides
        // always call opposite parent handlers.
        if(GenseeUtils.isPad82(GenseeUtils.getActivityFromView(this.rootView))){
            if(fixOrientation) {
                super.processSmallOrientation();
            } else {
                super.processBigOrientation();
            }
        }else {
            if(fixOrientation) {
                super.processBigOrientation();
            } else {
                super.processSmallOrientation();
            }
        }
    }

    @Override
    public void onBarrageEnabel(final boolean bEnable) {
        // Posted so both holders update on this view's thread, whatever thread RTLive calls from.
        post(new Runnable() {
            @Override
            public void run() {
                mdDocHolder.onBarrageEnabel(bEnable);
                mVideoHolder.onBarrageEnabel(bEnable);
            }
        });
    }

    private void processDocLabelSep(){
        boolean bEnabelLabel = RTLive.getIns().isDocLabelEnable();
        // Acts only when bit 1 is set and bit 2 is clear. The label bar shows only if labels are
        // enabled and the title bar is visible, and the bottom bar is hidden.
        if ((uimode & 1) == 1 && (uimode & 2) != 2) {
            relTmpTitleBar.setVisibility(bEnabelLabel && titleBar.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
            relTmpTitleBottomBar.setVisibility(View.GONE);
        }

    }

    private void processVideoFullScreenLabelTip() {
        // The tip is shown once: the FIRST_SHOW_LABEL_TIP flag is cleared after the first display.
        // It also needs labels enabled and bits 1 and 2 set.
        boolean isTip = GLiveSharePreferences.getIns().getBoolean("FIRST_SHOW_LABEL_TIP", true);
        if (isTip && RTLive.getIns().isDocLabelEnable() && (uimode & 1) == 1 && (uimode & 2) == 2) {
            ((BaseLiveActivity) getContext()).showCancelErrMsg(getString(R.string.gl_doc_lable_tip), getString(R.string.gl_i_known));
            GLiveSharePreferences.getIns().putBoolean("FIRST_SHOW_LABEL_TIP", false);
        }
    }

    @Override
    public void onDocLabelEnable(final boolean bEnable) {
        this.post(new Runnable() {
            @Override
            public void run() {
                processDocLabelSep();
                // The tip is checked only when labels are turned on; processDocLabelSep runs in
                // both cases.
                if(bEnable) {
                    processVideoFullScreenLabelTip();
                }
                mdDocHolder.onDocLabelEnable(bEnable);
            }
        });
    }
}
