/*
 * When the room reports an upgrade, a prompt is shown that cannot be cancelled. It then either
 * downloads the package on a worker thread or reports failure. The path runs onUpgradeApp, which
 * posts showUpgradeDialog; the "now" button leads to download, which runs save off the UI thread
 * and then posts install or onFailure back; the "exit" button leads straight to onFailure. The
 * upgradeDialog field is the only state the steps share, and it keeps repeat notices from stacking
 * prompts. Every cast of getContext() requires the holder to live in a BaseActivity.
 */
package com.gensee.glivesdk.holder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.view.CustomDialog;
import com.gensee.glivesdk.view.UpgradeDialog;
import com.gensee.utils.GenseeLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Forced upgrade: when the room reports that this client is too old (with the package address),
 * the user can only upgrade or leave. Upgrading downloads the package and opens the installer;
 * leaving, or a failed download, tells the listener so the screen releases the room and exits.
 */
public class UpgradeAppHoler extends BaseHolder implements RTLive.OnUpgradeListener {

    /**
     * Used both as the log tag and as the name of the download thread.
     */
    private static final String TAG = "UpgradeAppHoler";
    private OngradeAppDownloadListener ongradeAppDownloadListener;
    /**
     * The last prompt built. While it shows, a later notice is dropped; once it is dismissed, the
     * next notice builds a fresh one.
     */
    private CustomDialog upgradeDialog;

    public UpgradeAppHoler(View rootView, Object value) {
        super(rootView, value);
    }

    public void setOngradeAppDownloadListener(OngradeAppDownloadListener ongradeAppDownloadListener) {
        this.ongradeAppDownloadListener = ongradeAppDownloadListener;
    }

    @Override
    protected void initComp(Object value) {
    }

    @Override
    protected void initData(Object value) {
    }

    /**
     * Called by the room, possibly off the UI thread; a second notice while the prompt is open is
     * ignored.
     */
    @Override
    public void onUpgradeApp(final String url) {
        post(new Runnable() {
            @Override
            public void run() {
                // On the first notice this is null. After either button dismisses the prompt,
                // isShowing() is false, so a new notice opens a new prompt.
                if (null == upgradeDialog || !upgradeDialog.isShowing()) {
                    showUpgradeDialog(url);
                }
            }
        });
    }

    private void showUpgradeDialog(final String url) {
        UpgradeDialog.UpgradeBuilder builder = new UpgradeDialog.UpgradeBuilder(getContext());
        builder.setMessage(getString(R.string.gl_upgrade_app_msg));
        builder.setMessage0(getString(R.string.gl_upgrade_app_msg0));
        builder.setPositiveButton(getString(R.string.gl_upgrade_app_now), (dialog, which) -> {
            // The prompt is dismissed first so that the progress dialog opened by download
            // replaces it on screen.
            dialog.dismiss();
            download(url);
        });
        builder.setNegativeButton(getString(R.string.gl_upgrade_app_exit), (dialog, which) -> {
            dialog.dismiss();
            onFailure();
        });
        upgradeDialog = builder.create();
        // Without this, the back key could dismiss the prompt with neither button's action
        // running, and the listener would never hear an outcome.
        upgradeDialog.setCancelable(false);
        upgradeDialog.show();
        // As BaseActivity.showErrMsg does: the window takes the display's width once shown
        WindowManager.LayoutParams p = upgradeDialog.getWindow().getAttributes();
        p.width = ((BaseActivity) getContext()).getWindowManager().getDefaultDisplay().getWidth();
        upgradeDialog.getWindow().setAttributes(p);
    }

    private void download(final String url) {
        ((BaseActivity) getContext()).showProgressDialog(R.string.gl_upgrade_app_downloading);
        // Uses the external cache when it exists and falls back to the internal cache when
        // getExternalCacheDir returns null. The fixed file name means each download overwrites the
        // last one.
        final File apk = new File(getContext().getExternalCacheDir() != null
                ? getContext().getExternalCacheDir() : getContext().getCacheDir(), "glive_upgrade.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // save blocks on network I/O, so it runs on this thread and never on the UI
                // thread.
                final boolean ok = save(url, apk);
                // The outcome is posted back because the progress dialog, the toast and
                // startActivity are UI work.
                post(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseActivity) getContext()).dismissProgressDialog();
                        if (ok) {
                            install(apk);
                        } else {
                            GenseeToast.showToast(getContext(), getString(R.string.gl_upgrade_app_failure));
                            onFailure();
                        }
                    }
                });
            }
        }, TAG).start();
    }

    private boolean save(String url, File apk) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Waits 15 s to connect and 30 s for each read; the read limit applies per read, not
            // to the whole download.
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(30 * 1000);
            // Any status other than 200 counts as failure and no file is written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                GenseeLog.w(TAG, "download upgrade package failed, code = " + conn.getResponseCode());
                return false;
            }
            // try-with-resources closes both streams even if the copy throws. FileOutputStream
            // truncates an older file of the same name.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buf = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read stops returning a positive count, which is -1
                // at end of stream.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            GenseeLog.e(TAG, "download upgrade package failed " + e);
            return false;
        } finally {
            // conn is still null only when new URL or openConnection threw.
            if (null != conn) {
                conn.disconnect();
            }
        }
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type routes the file URI to the system's installer.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        // The listener hears about it only after startActivity returned, so the screen reacts once
        // the installer has been launched.
        if (null != ongradeAppDownloadListener) {
            ongradeAppDownloadListener.onInstallApk();
        }
    }

    /**
     * This is the single exit path shared by the "exit" button and a failed download.
     */
    private void onFailure() {
        if (null != ongradeAppDownloadListener) {
            ongradeAppDownloadListener.ongradeAppFailure();
        }
    }

    /**
     * For each accepted prompt, exactly one method is called: ongradeAppFailure after "exit" or a
     * failed download, and onInstallApk after the installer starts.
     */
    public interface OngradeAppDownloadListener {
        void ongradeAppFailure();

        void onInstallApk();
    }
}
