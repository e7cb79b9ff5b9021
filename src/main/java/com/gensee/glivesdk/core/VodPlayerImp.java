/*
 * Wraps one VODPlayer for one recording. The activity calls play, pause, seekTo and setSpeedRate,
 * and the player answers through the OnVodPlayListener methods. This class forwards those answers
 * to the video listener, the play bar listener and the chat replay. bStopped and nPrePosition
 * carry state between calls: a stop marks the recording finished and clears the resume position.
 */
package com.gensee.glivesdk.core;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.glivesdk.holder.chat.impl.vod.VodChatImpl;
import com.gensee.media.PlaySpeed;
import com.gensee.media.VODPlayer;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

import java.util.List;

/**
 * Plays one recording through the vendor VOD player and hands its callbacks on to the video pane,
 * the play bar and the chat replay.
 */
public class VodPlayerImp implements VODPlayer.OnVodPlayListener {

    public interface OnVodVideoListener {
        void onVideoStart();

        void onVodInitPlayer();
    }

    public interface OnVodPlayerBarListener {
        void onVodPlayInit(int duration);

        void onVodPlayStop();

        void onVodPlayPause();

        void onVodPlayResume();

        void onVodPlayPosition(int position);

        void onVodPlayerSpeedRate(PlaySpeed speed);

        void onVodPlayerSeek(int position);

        void onVodPlayerError(int errCode);
    }

    private final VODPlayer player = new VODPlayer();
    private final InitParam initParam;
    private final OnVodVideoListener videoListener;
    private final VodChatImpl chatImpl;
    private OnVodPlayerBarListener barListener;
    /**
     * Starts true, so the first pause() call plays the recording instead of pausing it.
     */
    private boolean bStopped = true;
    /** Last position shown on the bar; a new init of the same recording starts from it. */
    private int nPrePosition;

    /**
     * videoListener and chatImpl are called without a null check, so both must be given; the bar
     * listener may be absent.
     */
    public VodPlayerImp(InitParam initParam, GSVideoView videoView, OnVodVideoListener videoListener, VodChatImpl chatImpl) {
        this.initParam = initParam;
        this.videoListener = videoListener;
        this.chatImpl = chatImpl;
        player.setGSVideoView(videoView);
    }

    /** The recording's document shows in this view. */
    public void setGSDocViewGx(GSDocViewGx docView) {
        player.setGSDocViewGx(docView);
    }

    public void setOnVodPlayerBarListener(OnVodPlayerBarListener listener) {
        this.barListener = listener;
    }

    /**
     * Hands this object to the player as the listener for the recording described by initParam.
     */
    public void play() {
        player.play(initParam, this);
    }

    /**
     * Toggles between playing and paused; after the end of the recording it plays it again.
     */
    public void pause() {
        // If the recording has finished or never started, this plays it again from the beginning,
        // since onPlayStop reset nPrePosition to 0.
        if (bStopped) {
            play();
        } else if (player.isPlaying()) {
            player.pause();
        } else {
            player.resume();
        }
    }

    public void setSpeedRate(PlaySpeed speed) {
        player.setSpeed(speed);
    }

    public void seekTo(int position) {
        player.seekTo(position);
    }

    public void setPrePosition(int position) {
        nPrePosition = position;
    }

    public void release() {
        player.release();
    }

    @Override
    public void onInit(int result, boolean haveVideo, int duration) {
        // Any nonzero result reports VODPlayer.ERR_INIT to the bar and leaves bStopped as it was.
        if (result != 0) {
            onError(VODPlayer.ERR_INIT);
            return;
        }
        bStopped = false;
        videoListener.onVodInitPlayer();
        if (null != barListener) {
            barListener.onVodPlayInit(duration);
        }
        // The saved position is used only when it falls inside the recording. With a duration of
        // 60000, a position of 30000 seeks there, while 0 or 70000 starts from the beginning.
        if (nPrePosition > 0 && nPrePosition < duration) {
            player.seekTo(nPrePosition);
        }
    }

    @Override
    public void onVideoStart() {
        videoListener.onVideoStart();
    }

    @Override
    public void onPlayPause() {
        if (null != barListener) {
            barListener.onVodPlayPause();
        }
    }

    @Override
    public void onPlayResume() {
        if (null != barListener) {
            barListener.onVodPlayResume();
        }
    }

    @Override
    public void onPlayStop() {
        // Cleared so the next play() starts from the beginning rather than from the last bar
        // position.
        bStopped = true;
        nPrePosition = 0;
        if (null != barListener) {
            barListener.onVodPlayStop();
        }
    }

    @Override
    public void onPosition(int position) {
        if (null != barListener) {
            barListener.onVodPlayPosition(position);
        }
    }

    @Override
    public void onSeek(int position) {
        if (null != barListener) {
            barListener.onVodPlayerSeek(position);
        }
    }

    @Override
    public void onSpeed(PlaySpeed speed) {
        if (null != barListener) {
            barListener.onVodPlayerSpeedRate(speed);
        }
    }

    /**
     * Also reached from onInit when init fails; with no bar listener the error is dropped.
     */
    @Override
    public void onError(int errCode) {
        if (null != barListener) {
            barListener.onVodPlayerError(errCode);
        }
    }

    /**
     * Chat messages recorded with the playback, in the order the engine reaches them.
     */
    @Override
    public void onChat(List<ChatMsg> chatMsgs) {
        // The list goes straight to the chat replay in one call.
        chatImpl.onVodChatMsg(chatMsgs);
    }
}
