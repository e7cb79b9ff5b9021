/*
 * Connects the on-demand video area to its controls: it shows or hides a no-video placeholder as
 * the player reports initialization and video start, and relays events between a gesture holder
 * over the video and a play-bar holder. Seek gestures from the gesture holder go to the play bar,
 * and play-time and tracking events from the play bar go back to the gesture holder, so each
 * overlay follows the other's drag. Single taps show the floating buttons of a bar holder built on
 * R.id.rightRl, and double taps ask the IVDClickListener for full screen. setVodVideoPlayBarHolder
 * and initVodVideoTouchHolder create the holders the forwarding methods use, so both must run
 * before those methods.
 */
package com.gensee.glivesdk.holder.video.vod;

import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.core.VodPlayerImp;
import com.gensee.glivesdk.glive.vod.VodActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.holder.vdbar.vod.VodVideoVdBarHolder;
import com.gensee.glivesdk.holder.video.AbstractVideoHolder;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSVideoView;

import java.util.Calendar;

public class VodVideoHolder extends AbstractVideoHolder implements
        VodVideoVdBarHolder.OnVodVideoVdBarListener, VodPlayerImp.OnVodVideoListener,
        VodVideoViewTouchHolder.OnVodVideoViewTouchListener,
        VodVideoPlayBarHolder.OnVodVideoPlayTouchListener {
    protected static final String TAG = "VodVideoHolder";
    private GSVideoView mGsVideoView;
    private RelativeLayout rlNoVideoTip;
    private IVDClickListener listener;
    private VodVideoVdBarHolder mVodVideoVdBarHolder;
    private VodVideoViewTouchHolder mVideoViewTouchHolder;
    private VodVideoPlayBarHolder mVodVideoPlayBarHolder;

    public VodVideoHolder(View rootView, Object value) {
        super(rootView, value);
    }

    public void setVDListener(IVDClickListener listener) {
        this.listener = listener;
    }

    public void showFullScreen() {
        // Replaces the root's layout params outright, so any earlier size, margins or rules are
        // dropped; the params type assumes the parent is a RelativeLayout.
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public void showNormalScreen() {

    }

    public GSVideoView getVideoView() {
        return mGsVideoView;
    }

    /**
     * Besides registering for play-bar touches, this creates the vd bar holder, so
     * delayDismissFloatBtns, continueShowBtn, dismissOwnBtn, dismisssFloatBtns and both click
     * handlers depend on it having been called.
     */
    public void setVodVideoPlayBarHolder(VodVideoPlayBarHolder vodVideoPlayBarHolder) {
        mVodVideoPlayBarHolder = vodVideoPlayBarHolder;
        mVodVideoPlayBarHolder.setOnVodVideoPlayTouchListener(this);

        mVodVideoVdBarHolder = new VodVideoVdBarHolder(findViewById(R.id.rightRl), null);
        mVodVideoVdBarHolder.setOnVodVideoVdBarListener(this);
    }

    @Override
    protected void initData(Object value) {

    }

    @Override
    protected void initComp(Object value) {
        mGsVideoView = (GSVideoView) findViewById(R.id.videoView);
        rlNoVideoTip = (RelativeLayout) findViewById(R.id.relDef);
    }

    /**
     * Attaches the new gesture holder to the R.id.touch_rl child of the given view; the play-time
     * and tracking forwarders at the end need this to have run.
     */
    public void initVodVideoTouchHolder(View view) {
        mVideoViewTouchHolder = new VodVideoViewTouchHolder(view, null);
        mVideoViewTouchHolder.setOnVideoViewTouchListener(this);
        view.findViewById(R.id.touch_rl).setOnTouchListener(mVideoViewTouchHolder);
    }

    @Override
    public void onVideoStart() {
        // The placeholder change runs in a task handed to post rather than directly in the player
        // callback; onVodInitPlayer shows the placeholder again the same way.
        post(new Runnable() {
            @Override
            public void run() {
                GenseeLog.d(TAG, "onVideoStart");
                rlNoVideoTip.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onVodInitPlayer() {
        post(new Runnable() {
            @Override
            public void run() {
                GenseeLog.d(TAG, "onVodInitPlayer");
                rlNoVideoTip.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    public void delayDismissFloatBtns() {
        mVodVideoVdBarHolder.delayDismissFloatBtns();
    }

    public void continueShowBtn() {
        mVodVideoVdBarHolder.continueShowBtn();
    }

    public void dismissOwnBtn() {
        mVodVideoVdBarHolder.dismissOwnBtn();
    }

    @Override
    public void show(boolean bShow) {
        super.show(bShow);
        // GONE rather than INVISIBLE, so a hidden video surface takes no layout space.
        mGsVideoView.setVisibility(bShow ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onShowFloatTitle(int nShow) {
        if (null != listener) {
            listener.onFloatBtnShow(1, nShow);
        }
    }

    @Override
    public void dismisssFloatBtns() {
        mVodVideoVdBarHolder.dismisssFloatBtns();
    }

    @Override
    public boolean isTouch() {
        // Gestures are refused only when bit 1 of the UI mode is set and bit 2 is clear: mode 1
        // gives false, modes 0, 2 and 3 give true. The cast assumes the context is a VodActivity.
        int nMode = ((VodActivity) getContext()).getUIMode();

        if ((nMode & 1) == 1 && (nMode & 2) != 2) {
            return false;
        }
        return true;
    }

    @Override
    public void onVideoViewSingleClick() {
        mVodVideoVdBarHolder.showFloatBtns();
        ((VodActivity) getContext()).dismissDocFloatButtons();
    }

    @Override
    public void onVideoViewDoubleClick() {
        // The debounce time is read and written on the vd bar holder: with nLastTime 10,000, a
        // double tap at 10,300 is ignored, and one at 10,500 switches and stores 10,500.
        long nCurrentTime = Calendar.getInstance().getTimeInMillis();
        // 两次切换之间至少间隔500毫秒
        if ((nCurrentTime - mVodVideoVdBarHolder.nLastTime) >= 500L) {
            listener.onSwitchToFull(1);
            mVodVideoVdBarHolder.nLastTime = nCurrentTime;
        }
    }

    @Override
    public void onVodSeekTouchRate(double rate) {
        // Seek callbacks are dropped until a play bar holder has been supplied.
        if (null != mVodVideoPlayBarHolder) {
            mVodVideoPlayBarHolder.onVodSeekTouchRate(rate);
        }
    }

    @Override
    public void onVodSeekTouchBegin() {
        if (null != mVodVideoPlayBarHolder) {
            mVodVideoPlayBarHolder.onVodSeekTouchBegin();
        }
    }

    @Override
    public void onVodSeekTouchEnd() {
        if (null != mVodVideoPlayBarHolder) {
            mVodVideoPlayBarHolder.onVodSeekTouchEnd();
        }
    }

    @Override
    public void onVodVideoPlayTime(String playTime, String totalTime) {
        // Mirrors play-bar events into the gesture holder so its overlay follows a drag on the
        // bar.
        mVideoViewTouchHolder.onVodVideoPlayTime(playTime, totalTime);
    }

    @Override
    public void onStartTrackingTouch() {
        mVideoViewTouchHolder.onStartTrackingTouch();
    }

    @Override
    public void onStopTrackingTouch() {
        mVideoViewTouchHolder.onStopTrackingTouch();
    }

    @Override
    public void onStartTrackingDirection(boolean bRight) {
        mVideoViewTouchHolder.onStartTrackingDirection(bRight);
    }
}
