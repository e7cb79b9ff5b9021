/*
 * Answers two questions for the permission screens: whether a runtime permission is missing right
 * now, checked live through ContextCompat, and whether this app has ever asked for it. The second
 * answer is a boolean flag per permission kept in GLiveSharePreferences. Only setRequested writes
 * the flags, and PermissionsHelper calls it for each permission just before it shows the system
 * dialog. Nothing here clears them, so once set they stay true across runs.
 */
package com.gensee.glivesdk.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.gensee.glivesdk.app.GLiveSharePreferences;

/**
 * Runtime permission state, and whether this app has already asked for a permission once (kept in
 * the preferences: after one refusal the screens explain instead of asking again).
 */
public class PermissionUtils {

    /**
     * Preference keys of the asked-once flags; each reads false until its permission is first
     * requested.
     */
    private static final String KEY_CAMERA_REQUESTED = "permission.camera.requested";
    private static final String KEY_RECORD_REQUESTED = "permission.record.requested";
    private static final String KEY_READ_REQUESTED = "permission.read.requested";

    public static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Anything other than PERMISSION_GRANTED counts as denied, so a permission that was never
     * asked for also reads as denied.
     */
    private static boolean isDenied(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isCameraPermissionDenied(Context context) {
        return isDenied(context, Manifest.permission.CAMERA);
    }

    public static boolean isRecordAudioPermissionDenied(Context context) {
        return isDenied(context, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean isReadExternalStoragePermissionDenied(Context context) {
        return isDenied(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean isCameraPermissionRequested() {
        return GLiveSharePreferences.getIns().getBoolean(KEY_CAMERA_REQUESTED, false);
    }

    public static boolean isRecordPermissionRequested() {
        return GLiveSharePreferences.getIns().getBoolean(KEY_RECORD_REQUESTED, false);
    }

    public static boolean isReadPermissionRequested() {
        return GLiveSharePreferences.getIns().getBoolean(KEY_READ_REQUESTED, false);
    }

    static void setRequested(String permission) {
        // Camera and record audio get their own keys; any other permission string falls through to
        // the read-storage key.
        String key = Manifest.permission.CAMERA.equals(permission) ? KEY_CAMERA_REQUESTED
                : Manifest.permission.RECORD_AUDIO.equals(permission) ? KEY_RECORD_REQUESTED : KEY_READ_REQUESTED;
        GLiveSharePreferences.getIns().putBoolean(key, true);
    }
}
