/*
 * Runs the control bar for on-demand playback: a play/pause button, a seek bar, elapsed and total
 * time labels, a full-screen button and a speed selector. Player events arrive through the
 * OnVodPlayerBarListener callbacks and are posted as Runnables that update the widgets. User
 * actions go back to the VodPlayerImp given as the holder's value through pause, seekTo and
 * setSpeedRate. Seek drags come from the SeekBar itself or from video-view gestures
 * (onVodSeekTouchBegin, Rate, End); both set isTouch so player position updates don't move the
 * thumb mid-drag. Pause clicks, speed clicks and seek-bar seeks do nothing until onVodPlayInit has
 * set bInitPlayer.
 */
package com.gensee.glivesdk.holder.video.vod;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.glivesdk.core.VodPlayerImp;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.vod.VodActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.util.AnimationUtils;
import com.gensee.glivesdk.view.popwindow.VodSpeedPopMore;
import com.gensee.media.PlaySpeed;

public class VodVideoPlayBarHolder extends BaseHolder implements SeekBar.OnSeekBarChangeListener, VodPlayerImp.OnVodPlayerBarListener, VodSpeedPopMore.OnMoreItemClick {
    private ImageView ivPause;
    private SeekBar mSeekBarPlayViedo;
    private TextView tvPlayerAllTime;
    private TextView tvPlayerHaveTime;
    private ImageView ivFullScreen;
    private ImageView ivSpeedRateSelect;
    private ImageView ivSullScreenTmp;

    private VodPlayerImp mVodPlayerImp;

    /**
     * True while any drag is in progress, from the SeekBar or from a gesture; it blocks
     * onVodPlayPosition updates and lets onProgressChanged refresh the time label.
     */
    private boolean isTouch = false;
    /**
     * True only for drags on the SeekBar itself, so only those report a direction from
     * onProgressChanged; gesture drags set their direction icon in the touch holder.
     */
    private boolean isSeekBarTouch = false;

    private IVDClickListener listener;

    /**
     * Lets the owner keep the bar's buttons on screen while a popup or drag is active, then
     * schedule hiding them again.
     */
    public interface OnVodVideoPlayBarListener {
        public void onContinueShowBtns();

        public void onDelayDismissShowBtns();
    }

    private OnVodVideoPlayBarListener mOnVodVideoPlayBarListener;

    public void setOnVodVideoPlayBarListener(OnVodVideoPlayBarListener listener) {
        this.mOnVodVideoPlayBarListener = listener;
    }

    /**
     * Reports SeekBar drag start and stop, drag direction and the formatted elapsed and total
     * text, so another view can show the seek.
     */
    public interface OnVodVideoPlayTouchListener {
        public void onStartTrackingTouch();

        public void onStopTrackingTouch();

        public void onStartTrackingDirection(boolean bRight);

        public void onVodVideoPlayTime(String playTime, String dur);
    }

    private OnVodVideoPlayTouchListener mOnVodVideoPlayTouchListener;

    public void setOnVodVideoPlayTouchListener(OnVodVideoPlayTouchListener listener) {
        this.mOnVodVideoPlayTouchListener = listener;
    }

    /**
     * The value must be a VodPlayerImp or the cast throws; registering here routes the player's
     * bar events to this holder.
     */
    public VodVideoPlayBarHolder(View rootView, Object value) {
        super(rootView, value);
        mVodPlayerImp = (VodPlayerImp) value;
        mVodPlayerImp.setOnVodPlayerBarListener(this);
    }

    public void setVDListener(IVDClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initData(Object value) {

    }

    @Override
    protected void initComp(Object value) {
        ivPause = findViewById(R.id.pause_play_iv);
        ivPause.setOnClickListener(this);
        mSeekBarPlayViedo = findViewById(R.id.player_seekbar_sk);
        mSeekBarPlayViedo.setOnSeekBarChangeListener(this);
        tvPlayerAllTime = findViewById(R.id.player_all_time_tv);
        tvPlayerHaveTime = findViewById(R.id.player_have_time_tv);
        ivFullScreen = findViewById(R.id.full_screen_play_iv);
        ivFullScreen.setOnClickListener(this);
        ivSpeedRateSelect = findViewById(R.id.speed_rate_iv);
        ivSpeedRateSelect.setOnClickListener(this);
        // This image gets no click listener; setIvFullScreenVisibility only swaps its visibility
        // against ivFullScreen.
        ivSullScreenTmp = ((ImageView) findViewById(R.id.full_screen_tmp_iv));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pause_play_iv) {
            if (!bInitPlayer) {
                return;
            }

            // The icon is not changed here; it changes when the player calls back onVodPlayPause
            // or onVodPlayResume.
            mVodPlayerImp.pause();
        } else if (id == R.id.full_screen_play_iv) {
            if (null != listener) {
                listener.onSwitchToFull(1);
            }
        } else if (id == R.id.speed_rate_iv) {
            if (!bInitPlayer) {
                return;
            }

            // bPlayBarClick turns false as soon as the bar starts sliding out, so a tap during
            // that animation does not open the popup.
            if (!bPlayBarClick) {
                return;
            }

            speedRate();
        }
    }

    /**
     * Holds only the most recent speed popup, because speedRate replaces it on each call.
     */
    private VodSpeedPopMore mPopMore;

    public void dismissSpeedPopMore() {
        if (null != mPopMore && mPopMore.isShowing()) {
            mPopMore.dismiss();
        }
    }

    /**
     * Opens a new popup anchored at the speed icon with the current index preselected, and asks
     * the owner to keep the buttons showing; dismissing the popup asks for the delayed hide
     * instead.
     */
    private void speedRate() {
        mPopMore = new VodSpeedPopMore(getContext(), this);
        mPopMore.showWindow(rootView, ivSpeedRateSelect, nCurSelectSpeedRate);
        mPopMore.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != mOnVodVideoPlayBarListener) {
                    mOnVodVideoPlayBarListener.onDelayDismissShowBtns();
                }
            }
        });
        if (null != mOnVodVideoPlayBarListener) {
            mOnVodVideoPlayBarListener.onContinueShowBtns();
        }
    }

    /**
     * Speed index as used by onVodSpeedSelect and onVodPlayerSpeedRate: 0 normal, 1 SPEED_150, 2
     * SPEED_200.
     */
    private int nCurSelectSpeedRate = 0;

    @Override
    public void onVodSpeedSelect(int speedRateSelect) {
        // Picking the current index again does nothing; an index outside 0 to 2 changes neither
        // icon nor speed but is still stored below.
        if (speedRateSelect == nCurSelectSpeedRate) {
            return;
        }

        if (speedRateSelect == 0) {
            ivSpeedRateSelect.setBackgroundResource(R.drawable.play_bar_speed_rate_10);
            mVodPlayerImp.setSpeedRate(PlaySpeed.SPEED_NORMAL);
        } else if (speedRateSelect == 1) {
            ivSpeedRateSelect.setBackgroundResource(R.drawable.play_bar_speed_rate_15);
            mVodPlayerImp.setSpeedRate(PlaySpeed.SPEED_150);
        } else if (speedRateSelect == 2) {
            ivSpeedRateSelect.setBackgroundResource(R.drawable.play_bar_speed_rate_20);
            mVodPlayerImp.setSpeedRate(PlaySpeed.SPEED_200);
        }

        nCurSelectSpeedRate = speedRateSelect;

    }


    /**
     * Progress when the drag began; gesture offsets are added to it and drag direction is measured
     * against it.
     */
    private int nBeginSeekTouchProgress = 0;

    public void onVodSeekTouchBegin() {
        nBeginSeekTouchProgress = mSeekBarPlayViedo.getProgress();
        isTouch = true;
    }

    public void onVodSeekTouchEnd() {
        // isTouch is cleared before the seek so that player position updates are shown again
        // afterwards.
        isTouch = false;
        mVodPlayerImp.seekTo(mSeekBarPlayViedo.getProgress());
    }

    public void onVodSeekTouchRate(double rate) {
        // The rate is a signed fraction of the view width. For example, with max 600000 ms, a
        // start of 100000 and rate 0.25, the thumb moves to 250000. SeekBar clamps the result to
        // 0..max, and the change fires onProgressChanged to refresh the label.
        mSeekBarPlayViedo.setProgress(nBeginSeekTouchProgress + (int) (rate * mSeekBarPlayViedo.getMax()));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Outside a drag the label is refreshed by onVodPlayPosition, so user-side progress
        // changes only update the time here.
        if (isTouch) {
            onTime(progress);

            if (isSeekBarTouch && null != mOnVodVideoPlayTouchListener) {
                // Direction compares against the drag's start progress, not the previous step, so
                // it flips only when the thumb crosses the start point.
                mOnVodVideoPlayTouchListener.onStartTrackingDirection(progress > nBeginSeekTouchProgress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        nBeginSeekTouchProgress = seekBar.getProgress();
        isTouch = true;
        isSeekBarTouch = true;
        if (null != mOnVodVideoPlayBarListener) {
            mOnVodVideoPlayBarListener.onContinueShowBtns();
        }

        if (null != mOnVodVideoPlayTouchListener) {
            mOnVodVideoPlayTouchListener.onStartTrackingTouch();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTouch = false;
        isSeekBarTouch = false;
        // Before the player has reported its duration, the drag moves only the thumb and no seek
        // is sent.
        if (bInitPlayer) {
            mVodPlayerImp.seekTo(seekBar.getProgress());
        }
        if (null != mOnVodVideoPlayBarListener) {
            mOnVodVideoPlayBarListener.onDelayDismissShowBtns();
        }

        if (null != mOnVodVideoPlayTouchListener) {
            mOnVodVideoPlayTouchListener.onStopTrackingTouch();
        }
    }

    @Override
    public void onVodPlayInit(final int duration) {
        post(new Runnable() {
            @Override
            public void run() {
                // The time format is fixed once per video from its length. For example, 5400000 ms
                // (at least 3600000) shows 01:30:00, while 1800000 ms shows 30:00.
                bThreeSelection = (duration >= 60 * 60 * 1000);
                ivPause.setSelected(false);
                // The seek bar works in milliseconds, so progress values passed to seekTo and
                // setProgress are positions in ms.
                mSeekBarPlayViedo.setMax(duration);
                int allTime = duration / 1000;
                tvPlayerAllTime.setText(getTime(allTime));
                ivPause.setSelected(false);

                // Set last, so pause and speed clicks and seek-bar seeks work only after the bar
                // has its max and total time.
                bInitPlayer = true;
            }
        });
    }

    @Override
    public void onVodPlayStop() {
        post(new Runnable() {
            @Override
            public void run() {
                ivPause.setSelected(true);
                // When playback stops, the label and thumb jump to the end, whatever position was
                // last shown.
                onTime(mSeekBarPlayViedo.getMax());
                mSeekBarPlayViedo.setProgress(mSeekBarPlayViedo.getMax());
            }
        });
    }

    @Override
    public void onVodPlayPause() {
        post(new Runnable() {
            @Override
            public void run() {
                ivPause.setSelected(true);
            }
        });
    }

    @Override
    public void onVodPlayResume() {
        post(new Runnable() {
            @Override
            public void run() {
                ivPause.setSelected(false);
            }
        });
    }

    @Override
    public void onVodPlayPosition(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                // While the user is dragging, player positions are dropped so the thumb stays
                // where the finger put it.
                if (isTouch) {
                    return;
                }
                // The position is also handed back to the player through setPrePosition before the
                // bar shows it.
                mVodPlayerImp.setPrePosition(position);
                mSeekBarPlayViedo.setProgress(position);
                onTime(position);
                isTouch = false;
            }
        });
    }

    @Override
    public void onVodPlayerSpeedRate(final PlaySpeed mPlaySpeed) {
        post(new Runnable() {
            @Override
            public void run() {
                // Maps the player's current speed back to the popup index and icon. Any other
                // speed falls back to index 0 and the normal icon set just above.
                int speedRateSelect = 0;
                ivSpeedRateSelect.setBackgroundResource(R.drawable.play_bar_speed_rate_10);
                if (mPlaySpeed == PlaySpeed.SPEED_NORMAL) {
                    speedRateSelect = 0;
                    ivSpeedRateSelect.setBackgroundResource(R.drawable.play_bar_speed_rate_10);
                } else if (mPlaySpeed == PlaySpeed.SPEED_150) {
                    speedRateSelect = 1;
                    ivSpeedRateSelect.setBackgroundResource(R.drawable.play_bar_speed_rate_15);
                } else if (mPlaySpeed == PlaySpeed.SPEED_200) {
                    speedRateSelect = 2;
                    ivSpeedRateSelect.setBackgroundResource(R.drawable.play_bar_speed_rate_20);
                }

                nCurSelectSpeedRate = speedRateSelect;
            }
        });
    }

    @Override
    public void onVodPlayerSeek(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                // The seek result moves the thumb and label to the player's actual position and
                // ends any drag state.
                mSeekBarPlayViedo.setProgress(position);
                onTime(position);
                isTouch = false;
            }
        });
    }

    @Override
    public void onVodPlayerError(final int errCode) {
        post(new Runnable() {
            @Override
            public void run() {
                msgOnError(errCode);
            }
        });
    }

    private void onTime(int position) {
        // Milliseconds are truncated to whole seconds. For example, 83500 becomes 83 and shows
        // "01:23", and that text plus the total label go to the touch listener.
        int anyPosition = position / 1000;
        tvPlayerHaveTime.setText(getTime(anyPosition));

        if (null != mOnVodVideoPlayTouchListener) {
            mOnVodVideoPlayTouchListener.onVodVideoPlayTime(tvPlayerHaveTime.getText().toString(), tvPlayerAllTime.getText().toString());
        }

    }


    private boolean bThreeSelection = false;

    /**
     * 获取时间，时长达到1小时为 00:00:00，否则为 00:00
     */
    private String getTime(int time) {
        if (bThreeSelection) {// 不少于1小时
            // With hours, 3725 seconds gives 01:02:05. Without hours, whole hours are dropped,
            // which only happens when the video is shorter than an hour.
            return String.format("%02d", time / 3600) + ":" + String.format("%02d", (time % 3600) / 60) + ":" + String.format("%02d", (time % 3600) % 60);
        } else {
            return String.format("%02d", (time % 3600) / 60) + ":" + String.format("%02d", (time % 3600) % 60);
        }
    }

    private void msgOnError(int errorCode) {
        // Codes 1 to 4 show a short toast. Codes 7 and 12 show a dialog whose button closes it and
        // exits the activity, which requires the context to be a VodActivity. Other codes are
        // ignored.
        switch (errorCode) {
            case 1:
                Toast.makeText(getContext(), R.string.gl_vod_play_failure, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(getContext(), R.string.gl_vod_pause_failure, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(getContext(), R.string.gl_vod_resume_failure, Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(getContext(), R.string.gl_vod_stop_failure, Toast.LENGTH_SHORT).show();
                break;
            case 7:
                ((BaseActivity) getContext()).showErrMsg("", getString(R.string.gl_vod_play_init_failure), getString(R.string.gl_i_known), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((VodActivity) getContext()).exit();
                    }
                });
                break;
            case 12:
                ((BaseActivity) getContext()).showErrMsg("", getString(R.string.gl_vod_err_lisence), getString(R.string.gl_i_known), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((VodActivity) getContext()).exit();
                    }
                });
                break;
            default:
                break;
        }
    }


    /**
     * Set in onVodPlayInit and never cleared here, so a later video keeps it true.
     */
    private boolean bInitPlayer = false;

    public void onResume() {

    }

    /**
     * Exactly one of the two images is visible: the real full-screen button or the placeholder
     * image.
     */
    public void setIvFullScreenVisibility(boolean bVisible) {
        ivFullScreen.setVisibility(bVisible ? View.VISIBLE : View.GONE);
        ivSullScreenTmp.setVisibility(bVisible ? View.GONE : View.VISIBLE);
    }

    public void setIvFullScreenSelected(boolean isSelect) {
        ivFullScreen.setSelected(isSelect);
    }

    private boolean bPlayBarClick = true;

    public void onVodPlayBarShow(boolean bVisible) {
        // When showing, the root is made visible before the slide-up animation so the animation
        // can be seen. When hiding, only the animation runs here.
        if (bVisible) {
            bPlayBarClick = true;
            rootView.setVisibility(View.VISIBLE);
            AnimationUtils.fromBottomToUp(rootView);
        } else {
            bPlayBarClick = false;
            AnimationUtils.fromUpToBottom(rootView);
        }
    }
}
