// Stand-in for the vendor SDK's local camera preview interface, with the listeners a screen sets for
// the camera's permission and state.
package com.gensee.view;

import android.content.Context;
import android.hardware.Camera;

public interface ILocalVideoView {
    interface OnCameraPermissionListener {
        void onCameraPermission();

        int onCameraPermissionCheck(Context context, String cameraPermission);
    }

    interface OnCameraInfoListener {
        void onCameraInfo(Camera camera, Camera.CameraInfo cameraInfo, int previewFormat);

        void onPreviewSize(int width, int height);

        void onCameraOpen(boolean bOpenSuccess);

        void onManualFocus(boolean bFocused);
    }

    boolean isSupportFocusAuto();

    void focusOnTouch(int x, int y, int focusWidth, int focusHeight, int previewWidth, int previewHeight);

    void doCameraSwitch();
}
