/*
 * Turns touches on a video surface into player gestures: each touch sequence is classified after
 * 10 pixels of travel as vertical or horizontal and handled only that way until release. Vertical
 * drags are accumulated and change the window brightness on the left third of the view or the
 * music volume on the right third, with a percentage overlay hidden again on release. Horizontal
 * drags call the overridable horizonralScroll once per 60 pixels. Every event also reaches a
 * GestureDetector whose listener reports single and double taps to the OnVideoViewTouchListener,
 * which can veto brightness and volume changes through isTouch.
 */
package com.gensee.glivesdk.holder.video;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.utils.GenseeLog;

public class VideoViewTouchHolder extends BaseHolder implements View.OnTouchListener {

    //亮度和音量滚动的百分比
    private final int VOLUME_SCROLL_PER = 50;
    /**
     * A drag of this many pixels spans the whole 0 to 1 brightness range; VOLUME_SCROLL_PER is
     * both the accumulation threshold in vertricalScroll and the pixels per volume step.
     */
    private final int BRIGHT_SCROLL_PER = 600;
    /**
     * Straight-line travel from the down point needed before a direction is chosen.
     */
    private final int MIN_SCROLL_LENGTH = 10;
    protected int nScrollState = 0; //0-未知滚动，1-垂直滚动，2-水平滚动

    protected OnVideoViewTouchListener mOnVideoViewTouchListener;

    public void setOnVideoViewTouchListener(
            OnVideoViewTouchListener onVideoViewTouchListener) {
        mOnVideoViewTouchListener = onVideoViewTouchListener;
    }

    public static final int UNKNOWN_SCROLL = 0;//未知状态
    public static final int VERTRICAL_SCROLL = 1;//垂直方向滚动
    public static final int HORIZONTAL_SCROLL = 2;//水平方向滚动

    /**
     * Created in initComp and fed every event by onTouch, so onTouch cannot run before initComp.
     */
    private GestureDetector detector;

    public VideoViewTouchHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initData(Object value) {

    }

    private LinearLayout lyBrightVolume;
    private LinearLayout lyVolume;
    private ImageView ivVolume;
    private TextView tvVolume;
    private LinearLayout lyBright;
    private TextView tvBright;

    @Override
    protected void initComp(Object value) {
        //音量和亮度
        lyBrightVolume = findViewById(R.id.volume_bright_ly);
        lyVolume = findViewById(R.id.volume_ly);
        ivVolume = findViewById(R.id.volume_iv);
        tvVolume = findViewById(R.id.volume_tv);
        lyBright = findViewById(R.id.bright_ly);
        tvBright = findViewById(R.id.bright_tv);

        if (detector == null) {
            gsListener = new GSListener();
            detector = new GestureDetector(getContext(), gsListener);
        }
    }

    @Override
    public void onClick(View arg0) {
    }

    private float lastMotionX = 0; //前一次x坐标
    private float lastMotinoY = 0; //前一次y坐标
    /**
     * A copy made with MotionEvent.obtain, kept for the whole gesture as the reference for the
     * horizontal step count and the side-of-view test in compute.
     */
    protected MotionEvent downEvent;
    private float scrolY = 0;
    private int nLastHorizontalDis = 0;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downEvent = MotionEvent.obtain(event);
                lastMotionX = event.getX();
                lastMotinoY = event.getY();

                nScrollState = UNKNOWN_SCROLL;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastMotionX and lastMotinoY stay at the down point here. xDistance holds the
                // vertical offset and yDistance the horizontal one: 6 across and 9 down is about
                // 10.8 pixels, so 9 > 6 makes it vertical; 3 and 8 is about 8.5 and stays unknown;
                // equal offsets go horizontal.
                if (nScrollState == UNKNOWN_SCROLL) {
                    float x = event.getX();
                    float y = event.getY();
                    float xDistance = y - lastMotinoY;
                    float yDistance = x - lastMotionX;

                    xDistance = Math.abs(xDistance);
                    yDistance = Math.abs(yDistance);
                    Double mDistance = Math.sqrt(Math.pow(xDistance, 2) + Math.pow(yDistance, 2));
                    if (mDistance >= MIN_SCROLL_LENGTH) {
                        if (xDistance > yDistance) {
                            nScrollState = VERTRICAL_SCROLL;
                        } else {
                            nScrollState = HORIZONTAL_SCROLL;
                        }
                    }
                } else if (nScrollState == VERTRICAL_SCROLL) {
                    vertricalScroll(event);
                } else {
                    // With down at raw X 100, reaching 165 gives 65, at least 60 from the stored
                    // 0, so it triggers; the next trigger needs 225.
                    if (null != downEvent) {
                        // 水平方向每移动60像素触发一次
                        int nCurHorizontalDis = (int) (event.getRawX() - downEvent.getRawX());
                        if (Math.abs(nCurHorizontalDis - nLastHorizontalDis) >= 60) {
                            horizonralScroll(event);
                            nLastHorizontalDis = nCurHorizontalDis;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resets direction and horizontal step so the next down starts a fresh
                // classification.
                lastMotionX = 0f;
                if (null != lyBrightVolume) {
                    lyBrightVolume.setVisibility(View.GONE);
                }
                if (null != lyBright) {
                    lyBright.setVisibility(View.GONE);
                }
                if (null != lyVolume) {
                    lyVolume.setVisibility(View.GONE);
                }
                nScrollState = 0;
                nLastHorizontalDis = 0;
                break;
            default:
                break;
        }
        // Returning true consumes the sequence, so later moves and the up keep arriving here.
        detector.onTouchEvent(event);
        return true;
    }

    protected void horizonralScroll(MotionEvent event) {// 水平滚动
    }

    /**
     * Positive distanceY means the finger moved up. Upward steps of 20, 20 and 15 sum to 55,
     * reaching 50, so compute gets 55 and the sum restarts. The first step after classification
     * counts from the down point.
     */
    private void vertricalScroll(MotionEvent event) {// 垂直方向滚动
        float x = event.getX();
        float y = event.getY();
        float distanceY = lastMotinoY - y;

        scrolY += distanceY;

        if (null != gsListener && Math.abs(scrolY) >= VOLUME_SCROLL_PER) {
            if (null != downEvent) {
                gsListener.compute(downEvent, event, x - lastMotionX, scrolY);
            }
            scrolY = 0;
        }

        lastMotionX = x;
        lastMotinoY = y;
    }

    private GSListener gsListener;

    private class GSListener extends GestureDetector.SimpleOnGestureListener {
        private AudioManager mAudioManager = null;
        private int maxVolume = -1;
        private ContentResolver resolver = null;

        /**
         * setVolume relies on getCurVolume calling this first, so maxVolume is set before it
         * divides.
         */
        private AudioManager getAuidoManager() {
            if (mAudioManager == null) {
                mAudioManager = ((AudioManager) getContext().getSystemService(
                        Context.AUDIO_SERVICE));
                maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }
            return mAudioManager;
        }

        private int getCurVolume() {
            return getAuidoManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        private void showBrightView() {
            lyBrightVolume.setVisibility(View.VISIBLE);
            lyVolume.setVisibility(View.GONE);
            lyBright.setVisibility(View.VISIBLE);
        }

        private void showVolumeView() {
            lyBrightVolume.setVisibility(View.VISIBLE);
            lyVolume.setVisibility(View.VISIBLE);
            lyBright.setVisibility(View.GONE);
        }

        private void muteVolume() {
            tvVolume.setText(R.string.gl_mute_volume);
            ivVolume.setSelected(true);
        }

        private void onVolume(int persent) {
            tvVolume.setText(persent + "%");
            ivVolume.setSelected(false);
        }

        private void onBright(int persent) {
            tvBright.setText(persent + "%");
        }

        /**
         * Shows the current level, then the clamped new level read back. With maximum 15 and
         * current 7 it shows 46%, then a change of 1 sets 8 and shows 53%. Already at a limit, it
         * returns without touching the stream.
         */
        private void setVolume(int change) {
            int cur = getCurVolume();
            int persent = cur * 100 / maxVolume;
            if (persent <= 0) muteVolume();
            else onVolume(persent);

            int tempVolume = cur + change;
            if (tempVolume < 0) {
                tempVolume = 0;
                if (cur == 0) return;
            } else if (tempVolume > maxVolume) {
                tempVolume = maxVolume;
                if (cur == maxVolume) return;
            }

            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, tempVolume, 0);
            cur = getCurVolume();
            persent = cur * 100 / maxVolume;
            if (persent <= 0) muteVolume();
            else onVolume(persent);
        }

        /**
         * Both the down point and the current point must lie in the same outer third: with width
         * 900, both below 300 change brightness by distanceY / 600 (55 gives about 0.09); both
         * above 600 change volume by whole 50-pixel steps (55 gives 1, 49 gives 0); otherwise
         * nothing happens.
         */
        public void compute(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
            GenseeLog.i("compute distanceY = " + distanceY);
            if (null == mOnVideoViewTouchListener || !mOnVideoViewTouchListener.isTouch()) {
                return;
            }
            float x1 = e1.getRawX();
            float x2 = e2.getRawX();

            int viewW = rootView.getWidth();

            // 左侧三分之一调亮度，右侧三分之一调音量
            float per = viewW / 3f;
            if (x1 < per && x2 < per) {
                showBrightView();
                setBrightness(distanceY / BRIGHT_SCROLL_PER);
            } else if (x1 > (viewW - per) && x2 > (viewW - per)) {
                showVolumeView();
                setVolume((int) (distanceY) / VOLUME_SCROLL_PER);
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (null != mOnVideoViewTouchListener) {
                mOnVideoViewTouchListener.onVideoViewSingleClick();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (null != mOnVideoViewTouchListener) {
                mOnVideoViewTouchListener.onVideoViewDoubleClick();
            }
            return true;
        }

        /**
         * -1 means no window override, so the system setting on its 0 to 255 scale is used: 128
         * becomes about 0.50 and shows 50%. The percentage shown is the level before the change.
         */
        private void setBrightness(float change) {
            float curBrightness = getAppScreenBrightness();
            if (curBrightness == -1)
                curBrightness = getScreenBrightness() / 255f;
            int persent = (int) (curBrightness * 100);
            onBright(persent);

            float tmpBrightness = curBrightness + change;
            if (tmpBrightness < 0) {
                tmpBrightness = 0;
                if (curBrightness == 0) return;
            } else if (tmpBrightness > 1) {
                tmpBrightness = 1;
                if (curBrightness == 1) return;
            }

            setScreenBrightness(tmpBrightness);
        }

        /**
         * A failed Activity cast or attribute read yields -1, handled like no override.
         */
        private float getAppScreenBrightness() {
            int screenBrightness = -1;
            try {
                return ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return screenBrightness;
        }

        private int getScreenBrightness() {
            ContentResolver contentResolver = getContext().getContentResolver();
            int defVal = -1;
            int screenBrightness = Settings.System.getInt(contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS, defVal);
            return screenBrightness;
        }

        private void saveScreenBrightness(float screenBrightness) {
            try {
                ((Activity) getContext()).getWindow().getAttributes().screenBrightness = screenBrightness;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * setAttributes makes the window apply the new value, which affects only this activity's
         * window.
         */
        private void setScreenBrightness(float fb) {
            Window localWindow = ((Activity) getContext()).getWindow();
            WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
            localLayoutParams.screenBrightness = fb;
            localWindow.setAttributes(localLayoutParams);
        }

    }

    /**
     * isTouch is asked before every brightness or volume change; the click callbacks come from
     * confirmed single taps and double taps.
     */
    public interface OnVideoViewTouchListener {

        void onVideoViewSingleClick();

        void onVideoViewDoubleClick();

        public boolean isTouch();
    }

}
