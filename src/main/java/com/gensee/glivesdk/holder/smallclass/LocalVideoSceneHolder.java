/*
 * Drives the camera and microphone overlay of a local video tile. Tapping the overlay area toggles
 * a content panel, which hides itself again after a 2000 ms delay. The camera, mic and
 * camera-change icons pass their taps to an optional OnCameraMicListener. The icons' selected
 * states change only through setCameraStatus and setMicStatus, and a progress bar shows the mic
 * level while it is visible. initComp must run before the other methods, since they use the views
 * it looks up.
 */
package com.gensee.glivesdk.holder.smallclass;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;

public class LocalVideoSceneHolder extends BaseHolder {

    /**
     * Receives the overlay's taps; with no listener set, taps on the camera, mic and switch icons
     * do nothing.
     */
    public interface OnCameraMicListener {
        void onCamera(boolean isOpen);

        void onMic(boolean isOpen);

        void onCameraSwitch();
    }

    private OnCameraMicListener onCameraMicListener;

    public void setOnCameraMicListener(OnCameraMicListener onCameraMicListener) {
        this.onCameraMicListener = onCameraMicListener;
    }

    private ProgressBar progressBar;
    private RelativeLayout lyCameraMic;
    private LinearLayout lyCameraMicContent;
    private ImageView ivCamera;
    private ImageView ivMic;
    private ImageView ivDefault;
    private ImageView ivCameraChange;

    public LocalVideoSceneHolder(View rootView, Object object) {
        super(rootView, object);
    }

    @Override
    protected void initData(Object object) {

    }

    @Override
    protected void initComp(Object object) {
        progressBar = findViewById(R.id.progressBar);
        lyCameraMic = findViewById(R.id.micCameraLy);
        lyCameraMicContent = findViewById(R.id.micCameraContentLy);
        lyCameraMic.setOnClickListener(this);

        ivCamera = findViewById(R.id.imgCameraSwitch);
        ivCamera.setOnClickListener(this);

        ivMic = findViewById(R.id.imgMicSwitch);
        ivMic.setOnClickListener(this);

        ivCameraChange = findViewById(R.id.imgCameraChange);
        ivCameraChange.setOnClickListener(this);

        ivDefault = findViewById(R.id.localvideoiv);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.imgCameraSwitch) {
            if (null != onCameraMicListener) {
                // Passes the icon's selected state as it is at tap time, then closes the panel.
                // The icon itself only changes when setCameraStatus is called.
                onCameraMicListener.onCamera(ivCamera.isSelected());
                processCameraMicContent(false);
            }

        } else if (i == R.id.imgMicSwitch) {
            if (null != onCameraMicListener) {
                onCameraMicListener.onMic(ivMic.isSelected());
                processCameraMicContent(false);
            }

        } else if (i == R.id.micCameraLy) {
            // Toggles the panel: it is shown if it is currently GONE, and hidden otherwise.
            processCameraMicContent(lyCameraMicContent.getVisibility() == View.GONE);

        } else if (i == R.id.imgCameraChange) {
            if (null != onCameraMicListener) {
                onCameraMicListener.onCameraSwitch();
            }

        }
    }

    /**
     * Showing the panel queues the auto-dismiss runnable, and hiding it removes any pending one.
     */
    public void processCameraMicContent(boolean show) {
        lyCameraMicContent.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            delayDismissRunnable();
        } else {
            removeCallbacks(dismissRunnable);
        }
    }

    private Runnable dismissRunnable = () -> lyCameraMicContent.setVisibility(View.GONE);

    private void delayDismissRunnable() {
        postDelayed(dismissRunnable, 2000);
    }

    public void updateMicLevel(int level) {
        // Levels that arrive while the bar is hidden are dropped, for example a level that arrives
        // before showMicPb(true).
        if (null != progressBar && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setProgress(level);
        }
    }

    public void showMicPb(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        // Resetting the bar to 0 makes it start empty the next time it is shown.
        if (!show) {
            progressBar.setProgress(0);
        }
    }

    public void showCameraMicView(final boolean mic) {
        lyCameraMic.setVisibility(mic ? View.VISIBLE : View.GONE);
    }

    public void setMicStatus(boolean isOpen) {
        ivMic.setSelected(isOpen);
    }

    public void setCameraStatus(boolean isOpen) {
        ivCamera.setSelected(isOpen);
        // The placeholder image is visible exactly when the camera is marked closed.
        ivDefault.setVisibility(isOpen ? View.GONE : View.VISIBLE);
    }

}
