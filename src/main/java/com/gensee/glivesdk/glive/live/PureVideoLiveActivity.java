/*
 * Runs the landscape page for a live broadcast that has only video. It shows the local camera
 * preview and lays chat, top and bottom control bars, an idle panel, roll call and a screen-share
 * receiver dialog over it. initView builds the holders and registers the Q&A, chat and upgrade
 * callbacks on the RTLive singleton; onCreate registers the hongbao callback. Room and media
 * events come back through the holders' onMessage overrides into this activity's onMessage switch,
 * which updates the start button, the loading view and the top bar. The flags isCameraCanOpen and
 * isNeedShowAsDialog let either the camera-open callback or message 8000, whichever comes second,
 * show the screen-share dialog. Exit paths run removeCache before the base class exits or kills
 * the process.
 */
package com.gensee.glivesdk.glive.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gensee.common.RTSharedPref;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.PureIdcHolder;
import com.gensee.glivesdk.holder.PureVideoTopHolder;
import com.gensee.glivesdk.holder.UpgradeAppHoler;
import com.gensee.glivesdk.holder.as.PublishRecevierAsHolder;
import com.gensee.glivesdk.holder.bottom.PureVideoBottomHolder;
import com.gensee.glivesdk.holder.chat.PureVideoChatHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.hongbao.impl.HongbaoImpl;
import com.gensee.glivesdk.holder.qa.impl.QaSimpleImpl;
import com.gensee.glivesdk.holder.rollcall.PublishRollCallHolder;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ManulFocusManager;
import com.gensee.glivesdk.view.VoiceLineView;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.hongbao.GrabInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.view.ILocalVideoView;
import com.gensee.view.beauty.GSLocalVideoView;

/**
 * [伪直播页面]
 *
 */
public class PureVideoLiveActivity extends BaseLiveActivity implements View.OnClickListener, UpgradeAppHoler.OngradeAppDownloadListener, HongbaoImpl.OnHongbaoGrabbedNotifyListener, ILocalVideoView.OnCameraPermissionListener, PublishRecevierAsHolder.OnPublishReceiverAsListener, RTLive.OnVideoListener {
    /**
     * Shared by the chat holder and the top holder, also receives hongbao grab lines, and is
     * released in removeCache.
     */
    private ChatImpl chatImpl;
    private PureVideoChatHolder mChatHolder;
    /**
     * Detached from mLocalVideoView_ly in onStop, re-added in onResume and released in onDestroy.
     */
    private GSLocalVideoView mLocalVideoView;
    private Button btn_start_live;
    private UpgradeAppHoler mUpgradeAppHoler;
    private PureVideoTopHolder mPureVideoTopHolder;
    private PureVideoBottomHolder mPureVideoBottomHolder;
    private PureIdcHolder mIdcHolder;
    private VoiceLineView voiceLineView;
    private View mic_view_ly;

    /**
     * Written only by setToMaxSize.
     */
    private int screenWidth;
    private int screenHeight;
    private View relRoot;
    private View defView;

    /**
     * Holds the preview and is also the touch target for manual focus.
     */
    private LinearLayout mLocalVideoView_ly;
    private ManulFocusManager mFocusManager;
    /**
     * Looked up again on each touch inside the container's touch listener.
     */
    private View mFocusIndicatorLayout;

    @Override
    protected int getLayoutResID() {
        return R.layout.gl_activity_pure_video_live;
    }

    /**
     * The keep-screen-on flag goes on the window before super.onCreate runs. The hongbao handler
     * is created here, installed on RTLive, and reports grabs back to onHongbaoGrabbedNotify.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        GenseeLog.i(TAG, "onCreate");
        HongbaoImpl hongbaoImpl = new HongbaoImpl();
        RTLive.getIns().setHongbaoCallback(hongbaoImpl);
        hongbaoImpl.setOnHongbaoGrabbedNotifyListener(this);
    }

    @Override
    protected void initStatusBar() {

    }

    @Override
    protected void onPause() {
        GenseeLog.i(TAG, "onPause");
        // Cancels any pending auto focus so the focus indicator does not stay up while paused.
        mFocusManager.cancelAutoFocus();
        super.onPause();
    }

    @Override
    protected void onStop() {
        GenseeLog.i(TAG, "onStop");
        // Takes the preview out of its container; onResume puts it back.
        mLocalVideoView_ly.removeAllViews();

        mChatHolder.onStop();

        mFocusManager.cancelAutoFocus();
        super.onStop();
    }

    @Override
    protected void onResume() {
        GenseeLog.i(TAG, "onResume");
        // Landscape is forced again on every resume.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Adds the preview only when the container is empty, so after onStop's removeAllViews the
        // container holds at most one child and the view never gets a second parent.
        if (mLocalVideoView_ly.getChildCount() <= 0) {
            mLocalVideoView_ly.addView(mLocalVideoView);
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        GenseeLog.i(TAG, "onDestroy");
        // The preview and top holder are released after super.onDestroy. exceptionExit runs only
        // when nExitStatus is still 1; exit() sets it to 0 so that a normal exit skips this.
        super.onDestroy();
        mLocalVideoView.release();
        mPureVideoTopHolder.onDestroy();
        if (nExitStatus == 1) {
            exceptionExit();
        }
    }


    public ChatImpl getChatImpl() {
        return chatImpl;
    }

    public PureVideoChatHolder getPureVideoChatHolder() {
        return mChatHolder;
    }

    private int getNavigationBarHeight() {
        Resources resources = getResources();
        // Looks up the platform's navigation_bar_height dimension by name; setToMaxSize adds the
        // result to the screen width.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen",
                "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private void resizeStatusBar(View rootView) {
        // The translucent status flag is set only on KITKAT and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void reCreateDatabase() {
        // Reopens the message queue database with the application context rather than the
        // activity.
        MsgQueue.getIns().initMsgDb(getApplicationContext());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mLocalVideoView_ly = findViewById(R.id.ly_localVideoView);
        mLocalVideoView_ly.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false while the camera is closed, so the touch is not consumed.
                // Otherwise the focus manager is initialized again on every touch with the
                // indicator and the container before it handles the event.
                if (!RTLive.getIns().isVideoCameraOpen()) {
                    return false;
                }
                mFocusIndicatorLayout = findViewById(R.id.focus_indicator_layout);
                mFocusManager.initialize(mFocusIndicatorLayout, mLocalVideoView_ly, PureVideoLiveActivity.this);
                return mFocusManager.onTouch(event);
            }
        });

        defView = findViewById(R.id.relDef);
        txtVideoDef = findViewById(R.id.txtVideoDef);

        relRoot = findViewById(R.id.relRoot);

        // Lets RTLive deliver its video callbacks to this activity.
        RTLive.getIns().setOnVideoListener(this);



        mLocalVideoView = findViewById(R.id.mLocalVideoView);
        // Hardware encoding follows the saved preference and defaults to true when the key is
        // unset.
        mLocalVideoView.setHardEncode(GLiveSharePreferences.getIns().getBoolean("glive.pub.video.encode.type", true));
        mLocalVideoView.setOnCameraPermissionListener(this);
        mFocusManager = new ManulFocusManager();
        // The focus manager needs the preview before the first touch reaches it.
        mFocusManager.setLocalVideoView(mLocalVideoView);
        mLocalVideoView.setOnCameraInfoListener(new MyCameraInfoListener());
        setFourToThreeSize(mLocalVideoView);
        voiceLineView = findViewById(R.id.voiceLineView);
        mic_view_ly = findViewById(R.id.mic_view_ly);

        // init 问答
        qaSimpleImpl = new QaSimpleImpl();
        // The Q&A callback is created and registered here.
        RTLive.getIns().setQaCallBack(qaSimpleImpl);
        // init 聊天
        chatImpl = new ChatImpl();
        RTLive.getIns().setChatCallBack(chatImpl);
        // The chat holder passes every message to the activity's onMessage and then always to its
        // own super, whatever the activity returns.
        mChatHolder = new PureVideoChatHolder(relRoot, chatImpl) {

            @Override
            public void onMessage(int what, Object obj, Bundle bundle) {
                PureVideoLiveActivity.this.onMessage(what, obj, bundle);
                super.onMessage(what, obj, bundle);
            }
        };


        btn_start_live = findViewById(R.id.btn_start_live);
        btn_start_live.setOnClickListener(this);
        // 更新界面
        mUpgradeAppHoler = new UpgradeAppHoler(relRoot, null);
        RTLive.getIns().setOnUpgradeListener(mUpgradeAppHoler);
        mUpgradeAppHoler.setOngradeAppDownloadListener(this);

        // 上面一排控制界面
        mPureVideoTopHolder = new PureVideoTopHolder(relRoot, chatImpl) {

            @Override
            public void onMessage(int what, Object obj, Bundle bundle) {
                // Unlike the chat holder, the top holder runs its own handling only when onMessage
                // returns false. That happens for every code except 1008 (room leave), which the
                // activity alone handles.
                if (!PureVideoLiveActivity.this.onMessage(what, obj, bundle))
                    super.onMessage(what, obj, bundle);
            }

        };

        // The top holder gets the preview, the mic level views, the chat holder, the bottom holder
        // and the idle holder, so it can drive them all.
        mPureVideoTopHolder.setLocalVideoView(mLocalVideoView);

        mPureVideoTopHolder.setMicView(voiceLineView);
        mPureVideoTopHolder.setMicViewLy(mic_view_ly);

        mPureVideoTopHolder.setmChatHolder(mChatHolder);
        // 下面一排控制界面
        mPureVideoBottomHolder = new PureVideoBottomHolder(relRoot, null);
        mPureVideoTopHolder.setmPureVideoBottomHolder(mPureVideoBottomHolder);
        // 闲置界面
        mIdcHolder = new PureIdcHolder(findViewById(R.id.idc_ly), null);
        mPureVideoTopHolder.setIdcHolder(mIdcHolder);

        // The roll call holder is built from a stub view and the text view that shows it.
        publishRollCallHolder = new PublishRollCallHolder(findViewById(R.id.viewStubRollCall), findViewById(R.id.tvShowRollCall));
    }

    public void clearFocusUI() {
        mFocusManager.cancelAutoFocus();
    }

    public void setToMaxSize(View v) {
        // Example: on a display of 1920×1080 with a navigation bar 126 px high, the view becomes
        // 2046 px wide and 1080 px high.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;  // 屏幕宽度（像素）
        screenWidth += getNavigationBarHeight();
        screenHeight = metric.heightPixels;  // 屏幕高度（像素）
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = screenWidth;
        lp.height = screenHeight;
        v.setLayoutParams(lp);
    }


    @Override
    public void onHongbaoGrabbedNotify(String hongbaoId, GrabInfo grabInfo, int hongbaoType) {
        // Builds "<user> <word> <money>". Type 3 picks the direct word and any other type picks
        // the grab word, so user A with type 3 and money 5 gives "A <direct word> 5". The line
        // goes to the chat list.
        String msg = grabInfo.getUserName() + " ";
        if (hongbaoType == 3) {
            msg += getString(R.string.gl_hb_direct_word) + " ";
        } else {
            msg += getString(R.string.gl_hb_grab_word) + " ";
        }
        msg += grabInfo.getMoney();
        chatImpl.addHongbaoMsg(msg);

    }

    @Override
    public void onCameraPermission() {
        // If camera permission was already asked for once, an error dialog is shown on the UI
        // thread. Otherwise the helper asks for permission and opens the preview.
        if (PermissionUtils.isCameraPermissionRequested()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCancelErrMsg(getString(R.string.gl_package_no_camera_perssmion), getString(R.string.gl_i_known));
                }
            });
        } else {
            PermissionsHelper.requestCameraPermissionAndOpen(PureVideoLiveActivity.this, mLocalVideoView);
        }

    }

    @Override
    public int onCameraPermissionCheck(Context context, String cameraPermission) {
        // Always reports 0, whatever the context or permission string.
        return 0;
    }


    /**
     * Only onCameraOpen and onManualFocus act; the other camera callbacks are empty.
     */
    private class MyCameraInfoListener implements ILocalVideoView.OnCameraInfoListener {

        @Override
        public void onCameraInfo(Camera camera, Camera.CameraInfo cameraInfo,
                                 int cameraId) {
        }

        @Override
        public void onCameraOpen(final boolean bOpenSuccess) {
            // Posting through the top holder's view runs the flag update and the dialog on the UI
            // thread.
            mPureVideoTopHolder.post(new Runnable() {
                @Override
                public void run() {

                    // Records whether the camera opened, for message 8000 to check later.
                    isCameraCanOpen = bOpenSuccess;
                    if (isCameraCanOpen) {
                        // 成功拉起，才显示硬编码的推荐框
                        showHardCodeFirstGuide();
                        // If message 8000 came before the camera opened, the pending screen-share
                        // dialog is shown now, delayed by dialogUntilFinished plus 1000 ms.
                        if (isNeedShowAsDialog) {
                            isNeedShowAsDialog = false;
                            mPureVideoTopHolder.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showReceiverAs();
                                }
                            }, dialogUntilFinished + 1000L);
                        }
                    }
                }
            });

        }

        @Override
        public void onPreviewSize(int width, int height) {

        }

        @Override
        public void onManualFocus(boolean bFocused) {
            // Guards against a focus callback that arrives before initView has created the
            // manager.
            if (null != mFocusManager) {
                mFocusManager.onManualFocus(bFocused);
            }
        }
    }

    public void setFourToThreeSize(View v) {
    }

    /**
     * Returns true only for 1008, so the top holder skips its own handling of a room leave; every
     * other code, handled or not, returns false.
     */
    private boolean onMessage(int what, Object obj, Bundle bundle){
        switch (what) {
            case 1000:// 登录成功
                GenseeLog.i(TAG, "[pure video] UIMsg.ROOM_ON_ROOM_JOIN");
                // obj must be an Integer here; the base handles the join and crash logs are sent
                // after it.
                onRoomJoin((Integer) obj);
                GenseeUtils.autoSendCrashLog(PureVideoLiveActivity.this);
                break;
            case 1008:// 离开
                GenseeLog.i(TAG, "[pure video] UIMsg.ROOM_ON_ROOM_LEAVE");
                onRoomLeave((Integer) obj);
                return true;
            case 1009:// 断线重连
                GenseeLog.i(TAG, "[pure video] UIMsg.ROOM_ON_ROOM_RECONNENT");
                // Shows the default background and the loading view, and hides the start button
                // while reconnecting.
                processLoadingView(true);
                btn_start_live.setVisibility(View.GONE);
                break;
            case 1007:
                GenseeLog.i(TAG, "[pure video] UIMsg.ROOM_ON_ROOM_PUBLISH");
                // obj is cast to Byte. A value of 1 hides the start button and clears the cast
                // image. A value of 3 selects the cast image, but only for the host; other values
                // change nothing.
                if ((Byte) obj == 1) {
                    btn_start_live.setVisibility(View.GONE);
                    mPureVideoTopHolder.setCastImageSelect(false);
                } else if ((Byte) obj == 3 && RTLive.getIns().isHost()) {
                    mPureVideoTopHolder.setCastImageSelect(true);
                }
                break;

            case 2003: {// 打开摄像头
                GenseeLog.i(TAG, "[pure video] UIMsg.VIDEO_ON_CAMERA_OPEN");
                mPureVideoTopHolder.onCameraOpen();
            }
            break;
            case 2002: {// 关闭摄像头
                GenseeLog.i(TAG, "[pure video] UIMsg.VIDEO_ON_CAMERA_CLOSE");
                mPureVideoTopHolder.onCameraClose();
            }
            break;
            case 3000:// 麦克风打开
            {
                GenseeLog.i(TAG, "[pure video] UIMsg.AUDIO_ON_AUDIO_MIC_OPEN");
                // The first mic-open message shows no toast and only clears isFirstOpen. Later
                // ones show a toast when obj is null or true.
                if (!isFirstOpen) {
                    if (null == obj || (Boolean) obj) {
                        GenseeToast.showToast(this, getString(R.string.gl_audio_opened), true, R.drawable.warming_bg, 0);
                    }
                } else {
                    isFirstOpen = false;
                }
                mPureVideoTopHolder.onAudioOpen();
            }
            break;
            case 3001:// 麦克风关闭
                GenseeLog.i(TAG, "[pure video] UIMsg.AUDIO_ON_AUDIO_MIC_CLOSE");
                // The close toast follows the same rule (null or true), but it has no first-time
                // exception.
                if (null == obj || (Boolean) obj) {
                    GenseeToast.showToast(this, getString(R.string.gl_audio_closed), true, R.drawable.warming_bg, 0);
                }
                mPureVideoTopHolder.onAudioClose();
                break;
            case 6005:
                onRoleHostDowngrade();
                break;

            case 8000:
                // Marks the screen-share dialog as pending. If the camera has already opened, the
                // dialog shows at once and the mark is cleared; otherwise onCameraOpen shows it
                // later.
                isNeedShowAsDialog = true;
                if (isCameraCanOpen) {
                    isNeedShowAsDialog = false;
                    showReceiverAs();
                }
                break;

            case 8001:
                // Clears any pending dialog, hides the dialog and the receiver holder, restores
                // receiver status through finishEndReceiverAs, then tells the top bar screen
                // sharing ended.
                isNeedShowAsDialog = false;
                cancelCustomDialog();
                if (null != mPublishRecevierAsHolder) {
                    mPublishRecevierAsHolder.show(false);
                }
                finishEndReceiverAs();
                mPureVideoTopHolder.onAsEnd();
                break;
            case 8002:
                mPureVideoTopHolder.onAsStart();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 生成屏幕共享提示消息，两侧以空格填充
     */
    private String getSpecialMsg() {
        // Pads the text with 12 spaces on each side, so the result is 24 characters longer than
        // the string resource.
        StringBuilder buidler = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            buidler.append(" ");
        }
        buidler.append(getString(R.string.gl_as_is_on));
        for (int i = 0; i < 12; i++) {
            buidler.append(" ");
        }
        return buidler.toString();
    }

    @Override
    protected void onRoomJoinSuccess() {
        // The definition text is hidden when the live session has not started yet.
        if (!RTLive.getIns().isLiveStart()) {
            showTxtVideoDef(false);
        }

        if (RTLive.getIns().getSelf().IsHost()) {
            // 主持人按保存的状态打开摄像头和麦克风
            boolean bCameraOpen = GLiveSharePreferences.getIns().getInt("CAMERA_STATUS") != 0;
            boolean bMicOpen = GLiveSharePreferences.getIns().getInt("MIC_STATUS") != 0;

            // The permission branch runs only when both saved states are open and both permissions
            // are denied. Whatever happens in it, the open calls below still run.
            if (bCameraOpen && bMicOpen && PermissionUtils.isCameraPermissionDenied(PureVideoLiveActivity.this) && PermissionUtils.isRecordAudioPermissionDenied(PureVideoLiveActivity.this)
                    ) {
                if (PermissionUtils.isCameraPermissionRequested()) {
                    showCancelErrMsg(getString(R.string.gl_package_no_camera_perssmion), getString(R.string.gl_i_known));
                } else {
                    PermissionsHelper.requestCameraAndAudioPermission(PureVideoLiveActivity.this, mLocalVideoView);
                }
            }
            if (bCameraOpen) {
                RTLive.getIns().videoOpenCamera();
            } else {
                // With the camera closed there is no preview to wait for, so the default
                // background is hidden and the loading view refreshed.
                processLoadingView(false);
            }

            if (bMicOpen) {
                RTLive.getIns().audioOpenMic();
            }
            // The camera image's selected state is the inverse of whether the camera opened.
            mPureVideoTopHolder.setCameraImageSelect(!bCameraOpen);
            if (!bMicOpen) {// 因为默认为select=true
                mPureVideoTopHolder.setMicImageSelect(true);
            }
        }

        // The logo path defaults to empty; onVideoLogoDataPng then finds no decodable file and
        // draws nothing.
        String logoPath = RTSharedPref.getIns().getString("video.logo.data.png", "");
        onVideoLogoDataPng(logoPath);
    }


    /**
     * Shared by exit and killProcess: releases chat, hides the timer and clears the saved camera
     * and mic status.
     */
    private void removeCache() {
        if (null != chatImpl) {
            chatImpl.release();
        }
        mPureVideoBottomHolder.showTime(false);
        GLiveApplication.clearCameraAndMicStatus();
    }

    @Override
    protected void showLinLoadPbView(int netStatus) {
        // Brings this view forward before the base shows the loading view.
        bringToFront();
        super.showLinLoadPbView(netStatus);
    }

    public void showDefView(boolean isShow) {
        if (defView != null) {
            defView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private View txtVideoDef;

    public void showTxtVideoDef(boolean isShow) {
        if (txtVideoDef != null) {
            txtVideoDef.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void joinInitUI(final RTLive simpleImpl) {
        super.joinInitUI(simpleImpl);
        // Set after the base join setup. The preview becomes RTLive's local texture view,
        // resources are initialized with the top holder, and the document callback is cleared.
        mLocalVideoView.setOrientation(12);
        simpleImpl.setLocalTextureVideoView(mLocalVideoView);

        simpleImpl.initResource(getApplicationContext(), mPureVideoTopHolder);
        simpleImpl.getRtSdk().setDocCallback(null);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start_live) {
            // The start-versus-resume choice rests on the button text, which
            // onAvJoinAndPublishState sets from the live status.
            if (btn_start_live.getText().toString().equals(getString(R.string.gl_start_live))) {
                mPureVideoTopHolder.startLive();
            } else {
                mPureVideoTopHolder.resumeLive();
            }
        }
    }

    @Override
    public void exit() {
        // A status of 0 stops onDestroy from calling exceptionExit.
        nExitStatus = 0;
        removeCache();
        super.exit();
    }

    @Override
    protected void killProcess() {
        removeCache();
        super.killProcess();
    }

    @Override
    public void onBackPressed() {
        // "Continue" only closes the dialog. "End" releases the session and shows the exit overlay
        // on top.
        showErrMsg("", getString(R.string.gl_end_webcast), getString(R.string.gl_continues), getResources().getColor(R.color.gl_dialog_btn_text2), (dialog, which) -> dialog.dismiss(), getString(R.string.gl_end), getResources().getColor(R.color.gl_dialog_btn_text1), (dialog, which) -> {
            dialog.dismiss();
            release();
            relExit.setVisibility(View.VISIBLE);
            relExit.bringToFront();
        }, null);
    }


    @Override
    public void ongradeAppFailure() {
        // When the upgrade fails, the SDK is released if a session exists, RTLive goes idle, and
        // the page exits.
        if (null != simpleImpl) {
            simpleImpl.getRtSdk().release(null);
        }
        RTLive.getIns().setIdleStatus();
        exit();
    }

    @Override
    public void onInstallApk() {
        // Installing the APK kills the process, which also runs removeCache.
        killProcess();
    }


    public void showGSVideoView() {
        // Shrinks the preview to 1×1 and hides both it and its container. Posting makes this run
        // on the UI thread.
        mPureVideoTopHolder.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLocalVideoView.getLayoutParams();
                lp.width = 1;
                lp.height = 1;
                mLocalVideoView.setLayoutParams(lp);
                mLocalVideoView.setVisibility(View.GONE);
                mLocalVideoView_ly.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 角色降级
     */
    @Override
    public void onRoleHostDowngrade() {
        // The exit overlay is raised before the base handles the host downgrade.
        relExit.bringToFront();
        relExit.setVisibility(View.VISIBLE);
        super.onRoleHostDowngrade();
    }

    @Override
    protected void onDismissClick(String dismissMsg) {
        mPureVideoTopHolder.showAutoCloseTip(dismissMsg, false);
    }

    @Override
    public void onSwitchMobile(int netClass) {
        // Reacts only when the class differs from netStatus, checked before super runs. Class 5
        // shows the floating network tip and any other class hides it.
        if (netClass != netStatus) {
            if (netClass == 5) {
                mPureVideoTopHolder.asFloatNetTip(true);
            } else {
                mPureVideoTopHolder.asFloatNetTip(false);
            }
        }
        super.onSwitchMobile(netClass);
    }

    private QaSimpleImpl qaSimpleImpl;
    private PublishRecevierAsHolder mPublishRecevierAsHolder;
    /**
     * Set by onCameraOpen and read by message 8000.
     */
    private boolean isCameraCanOpen = false;
    /**
     * True while a screen-share dialog waits for the camera to open.
     */
    private boolean isNeedShowAsDialog = false;

    private void showReceiverAs() {

        // The receiver holder is created once, on first use, and reused.
        if (null == mPublishRecevierAsHolder) {
            mPublishRecevierAsHolder = new PublishRecevierAsHolder(findViewById(R.id.publish_as_receiver_layout), null);
            mPublishRecevierAsHolder.setOnPublishReceiverAsListener(this);
        }
        // Clicks are disabled and the top bar's receiver status is set to false while the dialog
        // shows; finishEndReceiverAs sets it back to true.
        mPublishRecevierAsHolder.unEnabelClick();
        if (null != mPureVideoTopHolder) {
            mPureVideoTopHolder.receiverAsStatus(false);
        }
        mPublishRecevierAsHolder.showDialogByAS(getString(R.string.gl_as_other_begin));

    }

    private PublishRollCallHolder publishRollCallHolder;


    @Override
    public void continueReceiverAs() {
    }

    @Override
    public void beginEndReceiverAs() {
    }

    @Override
    public void finishEndReceiverAs() {
        if (null != mPureVideoTopHolder) {
            mPureVideoTopHolder.receiverAsStatus(true);
        }
    }

    @Override
    public void onVideoLogoDataPng(final String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread and only when RTLive reports a logo. If decodeFile returns
                // null for a missing or undecodable path, nothing is drawn. The same bitmap goes
                // to the preview, with top and right offsets, and to the top bar, as a square of
                // des pixels.
                if (RTLive.getIns().isHaveVideoLogo()) {
                    int top = getResources().getDimensionPixelSize(R.dimen.gl_pure_video_logo_top);
                    int right = getResources().getDimensionPixelSize(R.dimen.gl_publish_count_right);
                    int des = getResources().getDimensionPixelSize(R.dimen.gl_des_video_logo);
                    Bitmap mVideoDataPng = BitmapFactory.decodeFile(path);
                    if (null != mVideoDataPng) {
                        mLocalVideoView.setVideoDataPng(mVideoDataPng, top, right, des, des);
                        if (null != mPureVideoTopHolder) {
                            mPureVideoTopHolder.setVideoDataPng(mVideoDataPng, des, des);
                        }

                    }
                }
            }
        });

    }

    @Override
    public void onVideoCameraOpen() {

    }

    private boolean isFirstOpen = true;

    /**
     * 显示或隐藏默认背景，并刷新加载视图
     */
    private void processLoadingView(boolean bTrue) {
        // Used by the reconnect, camera-closed and publish-state paths to set the default
        // background and refresh the loading view together.
        showDefView(bTrue);
        showLinLoadPbView(netStatus);
    }

    @Override
    public void onAvJoinAndPublishState(final int nLiveStatus, final boolean visible, final boolean bLoading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Status 0 sets the start text and status 3 sets the resume text; any other status
                // keeps the current text, which onClick then compares.
                processLoadingView(bLoading);
                btn_start_live.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (nLiveStatus == 0) {
                    btn_start_live.setText(R.string.gl_start_live);
                } else if (nLiveStatus == 3) {
                    btn_start_live.setText(R.string.gl_resume_live);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != mLocalVideoView) {
            // Keeps the preview's orientation in step with the device configuration.
            mLocalVideoView.setOrientation(newConfig.orientation);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPureVideoTopHolder != null) {
            // Activity results are forwarded to the top holder when it exists.
            mPureVideoTopHolder.onActivityResult(requestCode, resultCode, data);
        }
    }

}
