/*
 * Holds the video view for recorded playback and connects it to three helper holders. Player
 * callbacks toggle the "no video" tip: onVodInitPlayer shows it and onVideoStart hides it, both
 * via post so the change runs on the UI thread. Touch gestures from VodVideoViewTouchHolder are
 * forwarded to the play bar holder and the vd bar holder. Play-bar callbacks are sent back to the
 * touch holder. setVodVideoPlayBarHolder must run before any float-button delegation, because it
 * creates the vd bar holder. initVodVideoTouchHolder must run before any play-time or tracking
 * callback.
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
        VodVideoVdBarHolder.OnVodVideoVdBarListener,
        VodPlayerImp.OnVodVideoListener,
        VodVideoViewTouchHolder.OnVodVideoViewTouchListener,
        VodVideoPlayBarHolder.OnVodVideoPlayTouchListener {
    private IVDClickListener listener;
    private GSVideoView mGsVideoView;
    private RelativeLayout rlNoVideoTip;
    protected static final String TAG = "VodVideoHolder";
    private VodVideoVdBarHolder mVodVideoVdBarHolder;
    private VodVideoViewTouchHolder mVideoViewTouchHolder;
    private VodVideoPlayBarHolder mVodVideoPlayBarHolder;

    public VodVideoHolder(View itemView, Object listener) {
        super(itemView, listener);

    }

    @Override
    public void setVDListener(IVDClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void showFullScreen() {
        // Full screen only swaps the root view's layout params for MATCH_PARENT in both
        // directions.
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void showNormalScreen() {

    }

    public GSVideoView getVideoView() {
        return mGsVideoView;
    }

    /**
     * Registers this holder as the play bar's touch listener and creates the vd bar holder on the
     * rightRl view. Each call replaces both.
     */
    public void setVodVideoPlayBarHolder(VodVideoPlayBarHolder mVodVideoPlayBarHolder) {
        this.mVodVideoPlayBarHolder = mVodVideoPlayBarHolder;
        this.mVodVideoPlayBarHolder.setOnVodVideoPlayTouchListener(this);

        mVodVideoVdBarHolder = new VodVideoVdBarHolder(findViewById(R.id.rightRl), null);
        mVodVideoVdBarHolder.setOnVodVideoVdBarListener(this);
    }

    @Override
    protected void initData(Object listener) {

    }

    @Override
    protected void initComp(Object listener) {
        mGsVideoView = findViewById(R.id.videoView);
        rlNoVideoTip = findViewById(R.id.relDef);

    }

    public void initVodVideoTouchHolder(View v) {
        // The touch holder is attached to the touch_rl child of the given view as its
        // OnTouchListener and reports gestures back here.
        mVideoViewTouchHolder = new VodVideoViewTouchHolder(v, null);
        mVideoViewTouchHolder.setOnVideoViewTouchListener(this);
        v.findViewById(R.id.touch_rl).setOnTouchListener(mVideoViewTouchHolder);
    }


    @Override
    public void onVideoStart() {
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
    public void onClick(View view) {

    }

    @Override
    public void delayDismissFloatBtns() {
        mVodVideoVdBarHolder.delayDismissFloatBtns();
    }

    @Override
    public void continueShowBtn() {
        mVodVideoVdBarHolder.continueShowBtn();
    }

    @Override
    public void dismissOwnBtn() {
        mVodVideoVdBarHolder.dismissOwnBtn();
    }

    @Override
    public void show(boolean isShow) {
        super.show(isShow);
        mGsVideoView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onShowFloatTitle(int visibility) {
        if (null != listener)
            listener.onFloatBtnShow(1, visibility);
    }

    @Override
    public void dismisssFloatBtns() {
        mVodVideoVdBarHolder.dismisssFloatBtns();
    }

    @Override
    public boolean isTouch() {
        // The host context must be a VodActivity, or the cast throws.
        int mode = ((VodActivity) getContext()).getUIMode();
        // no touch handling when bit 1 is set without bit 2
        if ((mode & 1) == 1 && (mode & 2) != 2) {
            // For example, mode 1 returns false, while modes 0, 2 and 3 return true.
            return false;
        }
        return true;
    }

    @Override
    public void onVideoViewSingleClick() {
        // A single tap shows this holder's float buttons and asks the activity to hide the
        // document's float buttons.
        mVodVideoVdBarHolder.showFloatBtns();
        ((VodActivity) getContext()).dismissDocFloatButtons();
    }

    @Override
    public void onVideoViewDoubleClick() {
        long time = Calendar.getInstance().getTimeInMillis();
        // Double taps within 500 ms of the last accepted one are ignored. The timestamp is stored
        // on the vd bar holder, so the two holders share one debounce clock.
        if (time - mVodVideoVdBarHolder.nLastTime >= 500) {
            listener.onSwitchToFull(1);
            mVodVideoVdBarHolder.nLastTime = time;
        }
    }

    @Override
    public void onVodSeekTouchRate(double rate) {
        // The seek callbacks are dropped until setVodVideoPlayBarHolder has supplied a play bar
        // holder.
        if (null != mVodVideoPlayBarHolder)
            mVodVideoPlayBarHolder.onVodSeekTouchRate(rate);
    }

    @Override
    public void onVodSeekTouchBegin() {
        if (null != mVodVideoPlayBarHolder)
            mVodVideoPlayBarHolder.onVodSeekTouchBegin();
    }

    @Override
    public void onVodSeekTouchEnd() {
        if (null != mVodVideoPlayBarHolder)
            mVodVideoPlayBarHolder.onVodSeekTouchEnd();
    }

    @Override
    public void onVodVideoPlayTime(String playTime, String totalTime) {
        // Play time and tracking events are passed straight to the touch holder, which exists only
        // after initVodVideoTouchHolder.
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
    public void onStartTrackingDirection(boolean direction) {
        mVideoViewTouchHolder.onStartTrackingDirection(direction);
    }
}
