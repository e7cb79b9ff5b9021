// Stand-in for the vendor SDK's recording (VOD) player, whose media engine is native. It plays a
// stand-in recording of DURATION ms: it keeps position, state and speed, advances the position on
// the main Looper while playing (faster at a higher speed), and reports every step to its listener,
// as the engine would. The recording carries a document of DOC_PAGES pages, one for each equal part
// of it: the document view shows the page of the position as it moves or is sought.
// A recording it cannot address (no site, no number or id) fails with error 7.
package com.gensee.media;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

import java.util.List;

public class VODPlayer {
    public static final int DURATION = 10 * 60 * 1000;
    public static final int ERR_INIT = 7;
    public static final int DOC_PAGES = 5;
    private static final int TICK = 1000;

    public interface OnVodPlayListener {
        void onInit(int result, boolean haveVideo, int duration);

        void onVideoStart();

        void onPlayPause();

        void onPlayResume();

        void onPlayStop();

        void onPosition(int position);

        void onSeek(int position);

        void onSpeed(PlaySpeed speed);

        void onError(int errCode);

        /** Chat recorded with the playback; it comes from the server, so a run or test delivers it. */
        void onChat(List<ChatMsg> chatMsgs);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnVodPlayListener listener;
    private GSVideoView videoView;
    private GSDocViewGx docView;
    private final PduDoc doc = new PduDoc();
    private int position;
    private boolean playing;
    private boolean stopped = true;
    private PlaySpeed speed = PlaySpeed.SPEED_NORMAL;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position = Math.min(DURATION, position + TICK * speed.getPercent() / 100);
            showDocPage();
            if (null != listener) {
                listener.onPosition(position);
            }
            if (position >= DURATION) {
                stop();
            } else {
                handler.postDelayed(this, TICK);
            }
        }
    };

    public VODPlayer() {
        doc.setDocId(1);
        doc.setDocName("录播文档");
        for (int i = 1; i <= DOC_PAGES; i++) {
            doc.getPages().add(new PduPage(1, i, 1));
        }
    }

    public void setGSVideoView(GSVideoView videoView) {
        this.videoView = videoView;
    }

    public void setGSDocViewGx(GSDocViewGx docView) {
        this.docView = docView;
    }

    private void showDocPage() {
        if (null != docView) {
            docView.showPage(doc, doc.getPages().get(Math.min(DOC_PAGES - 1, position / (DURATION / DOC_PAGES))));
        }
    }

    public void play(InitParam param, OnVodPlayListener listener) {
        this.listener = listener;
        handler.removeCallbacks(tick);
        boolean addressed = null != param && !TextUtils.isEmpty(param.getDomain())
                && (!TextUtils.isEmpty(param.getNumber()) || !TextUtils.isEmpty(param.getLiveId()));
        if (!addressed) {
            handler.post(() -> listener.onError(ERR_INIT));
            return;
        }
        position = 0;
        stopped = false;
        playing = true;
        handler.post(() -> {
            listener.onInit(0, true, DURATION);
            showDocPage();
            if (null != videoView) {
                videoView.renderUser(1);
            }
            listener.onVideoStart();
        });
        handler.postDelayed(tick, TICK);
    }

    public void pause() {
        if (playing) {
            playing = false;
            handler.removeCallbacks(tick);
            handler.post(listener::onPlayPause);
        }
    }

    public void resume() {
        if (!playing && !stopped) {
            playing = true;
            handler.postDelayed(tick, TICK);
            handler.post(listener::onPlayResume);
        }
    }

    public void seekTo(int pos) {
        if (stopped) {
            return;
        }
        position = Math.max(0, Math.min(DURATION, pos));
        showDocPage();
        final int p = position;
        handler.post(() -> listener.onSeek(p));
    }

    public void setSpeed(final PlaySpeed speed) {
        this.speed = speed;
        if (null != listener) {
            handler.post(() -> listener.onSpeed(speed));
        }
    }

    public void stop() {
        if (!stopped) {
            stopped = true;
            playing = false;
            handler.removeCallbacks(tick);
            if (null != videoView) {
                videoView.renderUser(0);
            }
            handler.post(listener::onPlayStop);
        }
    }

    public void release() {
        stop();
        listener = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getPosition() {
        return position;
    }
}
