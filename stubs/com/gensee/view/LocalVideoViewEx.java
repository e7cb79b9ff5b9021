// Stand-in for the vendor SDK's local camera preview (the camera is a device driven by native code
// there). A plain view: the engine's camera (RtSdk.videoOpenCamera/videoCloseCamera) turns the
// preview of every local view on screen on or off; the view keeps that state, the camera facing,
// orientation and video size it is given, tells its camera-info listener, and draws a plain
// placeholder ("camera" with the facing) while the camera is on.
package com.gensee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gensee.view.beauty.IGSLocalVideoView;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoViewEx extends View implements IGSLocalVideoView {
    private static final List<LocalVideoViewEx> ATTACHED = new ArrayList<>();
    private static boolean cameraOn;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCameraInfoListener onCameraInfoListener;
    private boolean frontCamera = true;
    private int orientation;
    private int videoWidth;
    private int videoHeight;

    public LocalVideoViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The engine's camera opened or closed: every local view on screen shows it. */
    public static void onCamera(boolean on) {
        cameraOn = on;
        for (LocalVideoViewEx v : new ArrayList<>(ATTACHED)) {
            v.cameraChanged();
        }
    }

    private void cameraChanged() {
        if (cameraOn && null != onCameraInfoListener) {
            onCameraInfoListener.onCameraOpen(true);
            onCameraInfoListener.onPreviewSize(videoWidth, videoHeight);
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ATTACHED.add(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ATTACHED.remove(this);
        super.onDetachedFromWindow();
    }

    public boolean isCameraOn() {
        return cameraOn;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setOnCameraPermissionListener(OnCameraPermissionListener listener) {
    }

    public void setOnCameraInfoListener(OnCameraInfoListener listener) {
        onCameraInfoListener = listener;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    @Override
    public void doCameraSwitch() {
        frontCamera = !frontCamera;
        // the other camera opens in its place
        cameraChanged();
    }

    @Override
    public boolean isSupportFocusAuto() {
        return cameraOn;
    }

    @Override
    public void focusOnTouch(int x, int y, int focusWidth, int focusHeight, int previewWidth, int previewHeight) {
        if (null != onCameraInfoListener) {
            final OnCameraInfoListener l = onCameraInfoListener;
            post(() -> l.onManualFocus(cameraOn));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cameraOn) {
            canvas.drawColor(Color.DKGRAY);
            paint.setColor(Color.WHITE);
            paint.setTextSize(28);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("camera " + (frontCamera ? "front" : "back") + " " + orientation, getWidth() / 2f, getHeight() / 2f, paint);
        }
    }
}
