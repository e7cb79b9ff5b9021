/*
 * Starts the camera or gallery activity for a picture, using request codes that the calling
 * activity must match in onActivityResult. For the camera, the target file is shared through the
 * app's FileProvider, and its path is left in the static filePath for the result handler.
 * saveBitmap writes a bitmap to a path through GenseeUtils.
 */
package com.gensee.glivesdk.imgse;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.utils.GenseeLog;

import java.io.File;

/**
 * Takes a photo with the camera app (request 2, written to filePath) or picks one from the
 * gallery (request 3); the activity's onActivityResult reads the result.
 */
public class AvatarUtil {

    private static final int REQUEST_TAKE_PHOTO = 2;
    private static final int REQUEST_ALBUMS = 3;

    /** Where the camera app writes the last photo. */
    public static String filePath;

    public static void takePhoto(Activity activity) {
        // Fixed name in the cache directory, so each photo replaces the last one.
        File file = new File(activity.getCacheDir(), "gl_camera_photo.jpg");
        filePath = file.getAbsolutePath();
        Uri uri;
        try {
            // The authority is the one the manifest gives the provider.
            String authority = activity.getPackageManager()
                    .getProviderInfo(new ComponentName(activity, FileProvider.class), 0).authority;
            uri = FileProvider.getUriForFile(activity, authority, file);
        } catch (PackageManager.NameNotFoundException e) {
            // Without a matching provider in the manifest, the camera is not started, though
            // filePath already points at the new file.
            GenseeLog.e("AvatarUtil", "no FileProvider in the manifest");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the photo into the shared URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public static void fromAlbums(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUMS);
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        GenseeUtils.saveToSDCard(bitmap, path);
    }
}
