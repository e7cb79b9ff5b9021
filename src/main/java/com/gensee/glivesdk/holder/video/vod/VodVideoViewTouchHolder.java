/*
 * Adds a seek overlay to the video touch handling for on-demand playback. A horizontal swipe shows
 * the overlay and drives the listener through begin, rate and end; lifting or cancelling ends the
 * seek and hides the overlay. The listener must be an OnVodVideoViewTouchListener, since it is
 * cast to that type. The public tracking, direction and time methods match
 * OnVodVideoPlayTouchListener's callbacks, so SeekBar drags from the play bar can use the same
 * overlay.
 */
package com.gensee.glivesdk.holder.video.vod;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.video.VideoViewTouchHolder;

public class VodVideoViewTouchHolder extends VideoViewTouchHolder {

    private ImageView seekDirectionIv;
    private TextView haveTimeTv;
    private TextView allTimeTv;
    private LinearLayout seekTouchLy;

    public VodVideoViewTouchHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initComp(Object value) {
        super.initComp(value);

        seekTouchLy = findViewById(R.id.seek_pop_ly);
        seekDirectionIv = findViewById(R.id.seek_pop_iv);
        haveTimeTv = findViewById(R.id.seek_have_time_pop_tv);
        allTimeTv = findViewById(R.id.seek_all_time_pop_tv);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 2: horizontal scroll state
                if (nScrollState == 2) {

                    seekTouchLy.setVisibility(View.GONE);

                    // This runs before super.onTouch, using the scroll state that earlier move
                    // events left, so the seek end is reported for a horizontal swipe.
                    if (null != mOnVideoViewTouchListener) {
                        ((OnVodVideoViewTouchListener) mOnVideoViewTouchListener).onVodSeekTouchEnd();
                    }
                }
                break;
            default:
                break;
        }

        super.onTouch(v, event);

        // The event is consumed only while the listener says a touch is active.
        return null != mOnVideoViewTouchListener && mOnVideoViewTouchListener.isTouch();
    }

    @Override
    protected void horizonralScroll(MotionEvent event) {
        if (null == mOnVideoViewTouchListener || !mOnVideoViewTouchListener.isTouch()) {
            return;
        }

        // The first horizontal move shows the overlay and sends begin exactly once; later moves
        // find the overlay visible and skip this.
        if (seekTouchLy.getVisibility() != View.VISIBLE) {
            seekTouchLy.setVisibility(View.VISIBLE);

            if (null != mOnVideoViewTouchListener) {
                ((OnVodVideoViewTouchListener) mOnVideoViewTouchListener).onVodSeekTouchBegin();
            }

        }

        if (null != mOnVideoViewTouchListener) {
            // The rate is the distance from the down event over the view width; for example, 270
            // px on a 1080 px wide view gives 0.25. The direction icon is selected while the
            // finger is right of its starting point.
            seekDirectionIv.setSelected(event.getRawX() > downEvent.getRawX());
            ((OnVodVideoViewTouchListener) mOnVideoViewTouchListener).onVodSeekTouchRate((double) (event.getRawX() - downEvent.getRawX()) / rootView.getWidth());
        }


    }

    public void onVodVideoPlayTime(String haveTime, String allTime) {
        haveTimeTv.setText(haveTime);
        allTimeTv.setText(allTime);
    }


    public void onStartTrackingTouch() {
        if (seekTouchLy.getVisibility() != View.VISIBLE) {
            seekTouchLy.setVisibility(View.VISIBLE);
        }
    }

    public void onStopTrackingTouch() {
        seekTouchLy.setVisibility(View.GONE);
    }

    public void onStartTrackingDirection(boolean bRight) {
        seekDirectionIv.setSelected(bRight);
    }

    public interface OnVodVideoViewTouchListener extends OnVideoViewTouchListener {
        public void onVodSeekTouchBegin();

        public void onVodSeekTouchRate(double rate);

        public void onVodSeekTouchEnd();
    }

}
