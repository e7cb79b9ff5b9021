// Stand-in for the vendor SDK's desktop-share (AS) module. There is no screen capture here: it keeps
// whether a share runs and whether it is this client's own, puts the share's floating control into the
// window manager as the real service does, and asks the listener to confirm before ending.
package com.gensee.as;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;

public class AsEventImpl {
    private OnAsServiceListener listener;
    private Context context;
    private View floatView;
    private boolean selfPlaying;
    private boolean playing;

    public void setOnAsServiceListener(OnAsServiceListener listener) {
        this.listener = listener;
    }

    public boolean isSelfAsPlaying() {
        return selfPlaying;
    }

    /** Whether any share runs in the room (own or another's), as the session's callbacks report. */
    public boolean isAsPlaying() {
        return playing;
    }

    public void setAsPlaying(boolean playing) {
        this.playing = playing;
        if (!playing) {
            end();
        }
    }

    /** The logo the share stream carries over the picture. */
    public void setVideoDataPng(Bitmap bitmap, int marginTop, int marginRight) {
    }

    /** Ending asks the listener to confirm first (its dialog then calls RtSdk.asEnd). */
    public void asEndConfirm() {
        if (null != listener) {
            listener.showAsStopConfirmDialog(context);
        }
    }

    public void asDestroy() {
        end();
        listener = null;
    }

    public void begin(Context context) {
        this.context = context;
        selfPlaying = true;
    }

    private void end() {
        selfPlaying = false;
        if (null != floatView) {
            ((WindowManager) floatView.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(floatView);
            floatView = null;
        }
    }

    public void addFloatView(View view, WindowManager.LayoutParams params) {
        floatView = view;
        ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
    }
}
