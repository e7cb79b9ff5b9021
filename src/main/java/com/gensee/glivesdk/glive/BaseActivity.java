/*
 * Base activity for the SDK's screens. It registers each instance with ActivityManager on create
 * and removes it in finish, forwards resume, pause and destroy to GSGuardUtils, and provides
 * progress and message dialogs. Every showErrMsg overload funnels into the nine-argument one,
 * which keeps a single CustomDialog at a time. showQueueDialog parks messages in a queue, and
 * pollDialog shows the next one each time a dialog's button is pressed or the dialog is cancelled
 * through a listener. The class also stores permission callbacks for subclasses, tints the status
 * bar by API level, starts and stops LogCatService, and can tear the app down.
 */
package com.gensee.glivesdk.glive;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.gensee.glivesdk.app.ActivityManager;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GSGuardUtils;
import com.gensee.glivesdk.view.CustomDialog;
import com.gensee.glivesdk.view.CustomProgressDialog;
import com.gensee.utils.GenseeLog;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 基类Activity
 */

public class BaseActivity extends AppCompatActivity {
    /**
     * Taken from the runtime class, so each subclass logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * Created by the first showProgressDialog call and reused for every later one.
     */
    private CustomProgressDialog progressDialog;

    /**
     * The one message dialog this activity currently owns; showErrMsg dismisses it before
     * replacing it.
     */
    private CustomDialog customDialog;

    public CustomDialog.Builder getCustomDialogBuilder() {
        return builder;
    }

    public boolean isDialogShowing() {
        return null != customDialog && customDialog.isShowing();
    }

    /**
     * Builder of the most recent dialog, kept for getCustomDialogBuilder. It is null until the
     * first showErrMsg call.
     */
    private CustomDialog.Builder builder;
    private Intent serviceIntent;
    /**
     * Messages waiting for the current dialog to close, in first-in, first-out order. The queue is
     * created on first use by showQueueDialog.
     */
    private Queue<String> dialogWaitQueue;

    protected boolean useThemestatusBarColor = false;
    protected boolean useStatusBarColor = true;//是否使用状态栏文字和图标为暗色，如果状态栏采用白色，则请设置为true

    /**
     * This class only stores these callbacks; subclasses read them and invoke them.
     */
    public interface PermissionResultCallback {
        void onSuccess();

        void onFail();
    }

    public interface CameraPermissionCallback extends PermissionResultCallback {
    }

    private CameraPermissionCallback cameraPermissionCallback;

    public interface RecordPermissionCallback extends PermissionResultCallback {
    }

    private RecordPermissionCallback recordPermissionCallback;
    private PermissionResultCallback permissionResultCallback;

    public PermissionResultCallback getPermissionResultCallback() {
        return permissionResultCallback;
    }

    public void setPermissionResultCallback(PermissionResultCallback permissionResultCallback) {
        this.permissionResultCallback = permissionResultCallback;
    }

    public CameraPermissionCallback getCameraPermissionCallback() {
        return cameraPermissionCallback;
    }

    public void setCameraPermissionCallback(CameraPermissionCallback cameraPermissionCallback) {
        this.cameraPermissionCallback = cameraPermissionCallback;
    }


    public RecordPermissionCallback getRecordPermissionCallback() {
        return recordPermissionCallback;
    }

    public void setRecordPermissionCallback(RecordPermissionCallback recordPermissionCallback) {
        this.recordPermissionCallback = recordPermissionCallback;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the pop in finish rather than with onDestroy.
        ActivityManager.getIns().push(this);
        GenseeLog.i(TAG, "onCreate: ");
    }

    /**
     * statusBarColorId is passed directly to setStatusBarColor and setBackgroundColor, so it must
     * be a color value, not a resource id. From Lollipop on, the window colors the bar itself. On
     * KitKat, the bar is made translucent and a view of status-bar height in that color is
     * inserted as the first child of the content view.
     */
    protected void setStatusBar(int statusBarColorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // This replaces any flags previously set on the decor view with LAYOUT_STABLE alone.
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(statusBarColorId);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
            ViewGroup systemContent = findViewById(android.R.id.content);
            View statusBarView = new View(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, getStatusBarHeight());
            statusBarView.setBackgroundColor(statusBarColorId);


            // Lets the existing layout leave room for the translucent bar instead of drawing under
            // it.
            if (null != systemContent.getChildAt(0)) {
                systemContent.getChildAt(0).setFitsSystemWindows(true);
            }

            //这个地方好像出现重复添加的问题
            systemContent.addView(statusBarView, 0, lp);
        }

        // setSystemUiVisibility replaces the flags rather than adding to them, so LAYOUT_STABLE
        // set above does not survive this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && useStatusBarColor) {
            //设置状态栏里面字体和图标颜色为黑色，状态栏为白色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Looks up the platform's internal status_bar_height dimension id through reflection and
     * converts it to pixels. Any failure is printed and returns 0, which gives the KitKat bar view
     * zero height.
     */
    private int getStatusBarHeight() {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        GSGuardUtils.getinstance().onDestroy();
        super.onDestroy();
        // Closes a still-visible progress dialog so it does not outlive this activity.
        dismissProgressDialog();
        GenseeLog.i(TAG, "onDestroy: ");
    }

    @Override
    public void finish() {
        // Unregisters before super.finish, while the activity is still alive.
        ActivityManager.getIns().pop(this);
        super.finish();
    }

    @Override
    protected void onResume() {
        GSGuardUtils.getinstance().onResume();
        super.onResume();
        GenseeLog.i(TAG, "onResume: ");
    }

    @Override
    protected void onPause() {
        GSGuardUtils.getinstance().onPause(this);
        super.onPause();
        GenseeLog.i(TAG, "onPause: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        GenseeLog.i(TAG, "onStop: ");
    }

    public void startIntent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    public void startIntent(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        this.startActivity(intent);
    }

    public void startLoading() {
        // Shows the progress dialog with an empty message.
        showProgressDialog("");
    }

    public void stopLoading() {
        dismissProgressDialog();
    }

    /**
     * Ids of 0 or below are ignored, so nothing is shown for them.
     */
    public void showProgressDialog(int resourceId) {
        if (resourceId > 0) {
            showProgressDialog(getString(resourceId));
        }
    }

    /**
     * An existing dialog is dismissed and reused, so repeated calls never stack more than one
     * progress dialog.
     */
    public void showProgressDialog(String message) {
        if (null != progressDialog) {
            progressDialog.dismiss();
        } else {
            progressDialog = new CustomProgressDialog(this, R.style.gl_Custom_Progress);
        }
        progressDialog.show(message, false, null);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * If a message dialog is showing, msg is queued for pollDialog; otherwise it is shown at once
     * with a single gl_i_known button that only dismisses. For example, three calls made while a
     * dialog is up appear one after another, in call order, as each one is closed.
     */
    public synchronized void showQueueDialog(String msg) {
        if (isDialogShowing()) {
            if (null == dialogWaitQueue) {
                dialogWaitQueue = new LinkedList<>();
            }
            dialogWaitQueue.offer(msg);
        } else {
            showErrMsg("", msg, getString(R.string.gl_i_known), (dialog, which) -> {
                dialog.dismiss();
            });
        }
    }

    /**
     * Shows the next queued message, if there is one and the activity is not finishing. Each
     * queued dialog's button calls this again, so the queue drains one message per press.
     */
    private synchronized void pollDialog() {
        if (null != dialogWaitQueue && dialogWaitQueue.size() > 0 && !isFinishing()) {
            String msg = dialogWaitQueue.poll();
            showErrMsg("", msg, getString(R.string.gl_i_known), (dialog, which) -> {
                dialog.dismiss();
            });
        }
    }

    /**
     * Pressing the button or cancelling the dialog both close it and finish this activity.
     */
    public void showErrMsg(String title, String msg) {
        showErrMsg(title, msg, getString(R.string.gl_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Single button, with no negative button and no cancel listener.
     */
    public void showErrMsg(String title, String msg, String btnText, DialogInterface.OnClickListener l
    ) {
        showErrMsg(title, msg, btnText, l, null);
    }

    public void showErrMsg(String title, String msg, String btnText, DialogInterface.OnClickListener l
            , DialogInterface.OnCancelListener cancelListener) {
        showErrMsg(title, msg, btnText, l, null, null, cancelListener);
    }

    public void cancelCustomDialog() {
        if (null != customDialog && customDialog.isShowing()) {
            customDialog.dismiss();
        }
    }

    /**
     * 显示dialog
     *
     * @param title          标题
     * @param msg            提示内容
     * @param btnText        底部按钮文字
     * @param l              按钮监听
     * @param cancelText     取消文字
     * @param cancelListener 取消按钮监听
     * @param dismissListener 对话框取消监听
     */
    public void showErrMsg(String title, String msg, String btnText, DialogInterface.OnClickListener l
            , String cancelText, DialogInterface.OnClickListener cancelListener, DialogInterface.OnCancelListener dismissListener) {
        showErrMsg(title, msg, btnText, 0, l, cancelText, 0, cancelListener, dismissListener);
    }

    /**
     * 显示dialog
     *
     * @param title              标题
     * @param msg                提示内容
     * @param btnText            底部按钮文字
     * @param l                  按钮监听
     * @param cancelText         取消文字
     * @param cancelListener     取消按钮监听
     * @param dismissListener     对话框取消监听
     */
    public void showErrMsg(String title, String msg, String btnText, int btnTextColor, DialogInterface.OnClickListener l
            , String cancelText, int btnCancelTextColor, DialogInterface.OnClickListener cancelListener, DialogInterface.OnCancelListener dismissListener) {
        // Nothing is shown once the activity is finishing; messages still queued stay in the
        // queue.
        if (isFinishing()) {
            return;
        }

        // A visible dialog is dismissed first. A plain dismiss does not run its button or cancel
        // handlers, so its pollDialog hook is not triggered.
        cancelCustomDialog();

        builder = new CustomDialog.Builder(this);
        // The title is set only when non-empty; msg is always set.
        if (!"".equals(title) && title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        //默认按钮
        builder.setPositiveButtonText("");
        builder.setPositiveButtonTextColor(btnTextColor);
        // l must be non-null. It runs before pollDialog, so the next queued message appears only
        // after the caller's own handling.
        builder.setPositiveButton(btnText, (dialog, which) -> {
                    l.onClick(dialog, which);
                    pollDialog();
                }
        );
        // The negative button appears only when cancelText is non-empty, and in that case
        // cancelListener must be non-null.
        if (cancelText != null && !"".equals(cancelText)) {
            builder.setNegativeButtonTextColor(btnCancelTextColor);
            builder.setNegativeButton(cancelText, (dialog, which) -> {
                cancelListener.onClick(dialog, which);
                pollDialog();
            });
        }

        customDialog = builder.create();
        // The back key and outside touches do not close the dialog, so it ends only through its
        // buttons or a programmatic cancel.
        customDialog.setCancelable(false);

        // Without a dismissListener, a programmatic cancel does not advance the queue.
        if (dismissListener != null) {
            customDialog.setOnCancelListener(dialog -> {
                dismissListener.onCancel(dialog);
                pollDialog();
            });
        }
        customDialog.show();

        //设置窗口宽度
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = customDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();    //宽度为屏幕宽度
        customDialog.getWindow().setAttributes(p);     //设置生效
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets a showing dialog adjust to the new configuration; this runs only for changes the
        // activity handles itself.
        if (null != customDialog && customDialog.isShowing()) {
            customDialog.onConfigChanged(this);
        }
    }

    /**
     * Shows an error dialog without a title that finishes the activity when closed.
     */
    public void showErrMsg(String msg) {
        showErrMsg("", msg);
    }

    /**
     * cancelText becomes the label of the only button, which dismisses the dialog without
     * finishing the activity.
     */
    public void showCancelErrMsg(String msg, String cancelText) {

        showErrMsg("", msg, cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void exitApp() {
        killProcess();
    }

    /**
     * After ActivityManager's killProcess and release, TmpActivity is started with CLEAR_TASK and
     * NEW_TASK, which clears the task it starts in.
     */
    protected void killProcess() {
        ActivityManager.getIns().killProcess();
        ActivityManager.release();
        Intent startMain = new Intent(this, TmpActivity.class);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    /**
     * Unlike killProcess, this ends the current process directly after releasing ActivityManager.
     */
    protected void exceptionExit() {
        ActivityManager.getIns().killProcess();
        ActivityManager.release();
        android.os.Process.killProcess(
                android.os.Process.myPid());
        System.exit(0);

    }


    protected void startLogService() {
        // The intent is kept so stopLogService can stop the same service; calling stop before any
        // start does nothing.
        serviceIntent = new Intent(this, LogCatService.class);
        startService(serviceIntent);
    }

    protected void stopLogService() {
        if (null != serviceIntent) {
            stopService(serviceIntent);
        }
    }

}
