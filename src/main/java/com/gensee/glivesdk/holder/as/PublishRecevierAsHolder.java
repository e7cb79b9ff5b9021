/*
 * Drives the receiver-side sharing panel. Its stop button hides the panel and asks through a
 * dialog whether to end. Cancel restores the panel and calls continueReceiverAs. End shows the
 * stopping panel, calls beginEndReceiverAs and runs a 3-2-1 countdown with an animation and sounds
 * through a Handler. When the countdown finishes, it hides everything, calls finishEndReceiverAs,
 * releases the sound pool and ends sharing through the SDK. onRoomReconnect cancels any pending
 * countdown and hides the panel.
 */
package com.gensee.glivesdk.holder.as;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;

import java.util.HashMap;

public class PublishRecevierAsHolder extends BaseHolder {
    private TextView tvAsStop;
    private LinearLayout lyAsPlaying;
    private LinearLayout lyAsStopping;
    private TextView tvAsStoppingDown;

    private OnPublishReceiverAsListener onPublishReceiverAsListener;

    public void setOnPublishReceiverAsListener(OnPublishReceiverAsListener onPublishReceiverAsListener) {
        this.onPublishReceiverAsListener = onPublishReceiverAsListener;
    }

    /**
     * soundID is set here rather than at its declaration. Its declared initializer of null runs
     * right after super returns, so the constructor body is the first place where the map can be
     * set and kept. Sound-setup exceptions are printed and swallowed, so construction still
     * completes.
     */
    public PublishRecevierAsHolder(View rootView, Object value) {
        super(rootView, value);

        try {
            soundID = new HashMap<>();
            initSoundPlay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData(Object value) {

    }

    @Override
    protected void initComp(Object value) {
        lyAsPlaying = findViewById(R.id.publish_as_playing_ly);
        tvAsStop = findViewById(R.id.publish_as_playing_stop_tv);
        tvAsStop.setOnClickListener(this);

        lyAsStopping = findViewById(R.id.publish_as_stopping_ly);
        tvAsStoppingDown = findViewById(R.id.publish_as_stopping_down_tv);
    }

    /**
     * Turns off clicks on both containers, so taps on them no longer register as clicks.
     */
    public void unEnabelClick() {
        lyAsPlaying.setClickable(false);
        lyAsStopping.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        // The whole panel is hidden while the dialog is open; each dialog button then decides
        // which container to show again.
        if (v.getId() == R.id.publish_as_playing_stop_tv) {
            rootView.setVisibility(View.GONE);
            lyAsPlaying.setVisibility(View.GONE);
            lyAsStopping.setVisibility(View.GONE);

            showDialogByAS(getString(R.string.gl_as_other_stop));
        }
    }

    public void showDialogByAS(String sValue) {
        ((BaseLiveActivity) getContext()).showErrMsg("", sValue,
                getString(R.string.gl_cancel),
                getContext().getResources().getColor(R.color.gl_dialog_btn_text2),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        rootView.setVisibility(View.VISIBLE);
                        lyAsPlaying.setVisibility(View.VISIBLE);
                        lyAsStopping.setVisibility(View.GONE);
                        dialog.dismiss();

                        if (null != onPublishReceiverAsListener) {
                            onPublishReceiverAsListener.continueReceiverAs();
                        }
                    }
                }, getString(R.string.gl_end), getContext().getResources().getColor(R.color.gl_dialog_btn_text1),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        rootView.setVisibility(View.VISIBLE);
                        lyAsPlaying.setVisibility(View.GONE);
                        lyAsStopping.setVisibility(View.VISIBLE);
                        // Loaded once and reused; small resets it on every tick.
                        if (null == anim_2) {
                            anim_2 = AnimationUtils.loadAnimation(getContext(),
                                    R.anim.gl_gs_anim_counter_down);
                        }
                        startCountDownAnim();

                        if (null != onPublishReceiverAsListener) {
                            onPublishReceiverAsListener.beginEndReceiverAs();
                        }
                    }
                }, null);
    }

    /**
     * The number shown on the next tick. It counts 3, 2, 1, then goes back to 3 when the countdown
     * finishes or the room reconnects.
     */
    private int count = 3;

    /**
     * Sound 1 plays at once, and the first tick, which shows "3", follows 300 ms later.
     */
    private void startCountDownAnim() {
        soundPlay(1);
        handler.sendEmptyMessageDelayed(0, 300);
    }

    private SoundPool mSoundPool = null;
    private HashMap<Integer, Integer> soundID = null;

    /**
     * Keys 1 to 3 map to the sample IDs loaded in initSoundPlay. It plays at full volume on both
     * channels, priority 0, with no loop and normal rate.
     */
    private void soundPlay(int stream) {
        mSoundPool.play(soundID.get(stream), 1, 1, 0, 0, 1);
    }

    /**
     * On Lollipop and later, a builder with at most 3 streams and music-stream attributes is used;
     * older versions use the constructor with STREAM_SYSTEM. SoundPool loads samples
     * asynchronously, and the returned IDs are stored at once.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initSoundPlay() throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(3);
            //AudioAttributes是一个封装音频各种属性的方法
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //设置音频流的合適的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            //加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPool = builder.build();
        } else {
            mSoundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 5);
        }

        soundID.put(1, mSoundPool.load(getContext(), R.raw.as_one, 1));
        soundID.put(2, mSoundPool.load(getContext(), R.raw.as_two, 1));
        soundID.put(3, mSoundPool.load(getContext(), R.raw.as_three, 1));
    }

    /**
     * A Handler built without a Looper uses the looper of the thread that creates this holder.
     * Ticks come at 300, 1300 and 2300 ms, showing 3, 2 and 1, with sound 2 on "2" and sound 3 on
     * "1". At 3300 ms count is 0, so the else branch finishes the stop.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (count >= 1) {
                tvAsStoppingDown.setVisibility(View.VISIBLE);
                tvAsStoppingDown.setText("" + count);
                sendEmptyMessageDelayed(0, 1000);
                small();

                if (count == 2) {
                    soundPlay(2);
                } else if (count == 1) {
                    soundPlay(3);
                }
                count--;

            } else {
                count = 3;
                tvAsStoppingDown.setVisibility(View.GONE);
                lyAsPlaying.setVisibility(View.GONE);
                lyAsStopping.setVisibility(View.GONE);
                rootView.setVisibility(View.GONE);

                if (null != onPublishReceiverAsListener) {
                    onPublishReceiverAsListener.finishEndReceiverAs();
                }

                // Released after the last tick, so sounds are only available until the countdown
                // completes.
                mSoundPool.release();
                RTLive.getIns().getRtSdk().asEnd();
            }
        }
    };

    private Animation anim_2;

    /**
     * Resetting lets the same Animation restart for each number. Fill-after keeps the last frame
     * until the next tick.
     */
    private void small() {
        anim_2.reset();
        anim_2.setFillAfter(true);
        tvAsStoppingDown.startAnimation(anim_2);
    }

    /**
     * Removing pending ticks stops the countdown before its final branch, so neither
     * finishEndReceiverAs nor asEnd is called. Resetting count makes a later countdown start again
     * at 3.
     */
    public void onRoomReconnect() {// 房间断开重进时
        handler.removeMessages(0);
        count = 3;
        tvAsStoppingDown.setVisibility(View.GONE);
        lyAsPlaying.setVisibility(View.GONE);
        lyAsStopping.setVisibility(View.GONE);
        rootView.setVisibility(View.GONE);
    }

    /**
     * Called in one of two sequences: continueReceiverAs when the dialog is cancelled, or
     * beginEndReceiverAs and then finishEndReceiverAs when the countdown completes.
     */
    public interface OnPublishReceiverAsListener {
        void continueReceiverAs();

        void beginEndReceiverAs();

        void finishEndReceiverAs();
    }
}
