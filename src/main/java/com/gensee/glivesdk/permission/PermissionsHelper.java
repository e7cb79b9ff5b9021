/*
 * Starts runtime permission requests for camera, microphone and storage, and turns the answers
 * into callbacks. Each public request method first stores its callback on the BaseActivity and
 * then calls request. request marks every permission as asked in PermissionUtils and opens the
 * system dialog with a request code of its own. When the answer arrives, requestPermissionResult
 * is handed the stored callback and one permission, and it reads that permission's current state
 * to choose onSuccess or onFail. For the camera and the microphone, the success callback opens the
 * device through the RTLive SDK.
 */
package com.gensee.glivesdk.permission;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.view.ILocalVideoView;

/**
 * Asks for runtime permissions. The answer comes back through the activity's
 * onRequestPermissionsResult to requestPermissionResult, which runs the callback the request left
 * on the activity (camera, record or the general one).
 */
public class PermissionsHelper {

    /**
     * Distinct request codes, so an answer can be matched to the request that asked for it; the
     * platform passes the code back unchanged with the result.
     */
    private static final int REQUEST_CAMERA = 10101;
    private static final int REQUEST_CAMERA_AUDIO = 10102;
    private static final int REQUEST_RECORD_AUDIO = 10103;
    private static final int REQUEST_READ_STORAGE = 10104;

    private static void request(Activity activity, int requestCode, String... permissions) {
        for (String p : permissions) {
            // The flag is set before the dialog shows, so it is true even when the user leaves
            // without answering.
            PermissionUtils.setRequested(p);
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    private static BaseActivity.CameraPermissionCallback openCameraWhenGranted() {
        return new BaseActivity.CameraPermissionCallback() {
            @Override
            public void onSuccess() {
                // Opens the camera through the SDK once permission exists; a refusal (onFail) does
                // nothing.
                RTLive.getIns().getRtSdk().videoOpenCamera(null);
            }

            @Override
            public void onFail() {
            }
        };
    }

    private static BaseActivity.RecordPermissionCallback openMicWhenGranted() {
        return new BaseActivity.RecordPermissionCallback() {
            @Override
            public void onSuccess() {
                RTLive.getIns().getRtSdk().audioOpenMic(null);
            }

            @Override
            public void onFail() {
            }
        };
    }

    /** Asks for the camera; once granted the camera the preview waits for is opened again. */
    public static void requestCameraPermissionAndOpen(BaseActivity activity, ILocalVideoView localVideoView) {
        activity.setCameraPermissionCallback(openCameraWhenGranted());
        request(activity, REQUEST_CAMERA, Manifest.permission.CAMERA);
    }

    /** Asks for the camera and the microphone; each one granted is opened again. */
    public static void requestCameraAndAudioPermission(BaseActivity activity, ILocalVideoView localVideoView) {
        // Both callbacks are stored before the single dialog that asks for the two permissions
        // together.
        activity.setCameraPermissionCallback(openCameraWhenGranted());
        activity.setRecordPermissionCallback(openMicWhenGranted());
        request(activity, REQUEST_CAMERA_AUDIO, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Asks for the microphone; once granted the microphone is opened again. */
    public static void requestRecordAudioPermissionAndOpen(BaseActivity activity) {
        activity.setRecordPermissionCallback(openMicWhenGranted());
        request(activity, REQUEST_RECORD_AUDIO, Manifest.permission.RECORD_AUDIO);
    }

    /** Asks to read the storage; the callback hears whether it was granted. */
    public static void requestReadStoragePermissionAndNext(BaseActivity activity, BaseActivity.PermissionResultCallback callback) {
        activity.setPermissionResultCallback(callback);
        request(activity, REQUEST_READ_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** One permission of an answered request: tells the callback whether it is now granted. */
    public static void requestPermissionResult(Activity activity, int requestCode,
                                               BaseActivity.PermissionResultCallback callback, String permission) {
        if (callback == null) {
            return;
        }
        // Reads the live permission state instead of a result array, so a permission granted
        // earlier also counts as success.
        if (ActivityCompat.checkSelfPermission(activity, permission) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            callback.onSuccess();
        } else {
            callback.onFail();
        }
    }
}
