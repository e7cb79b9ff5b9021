/*
 * Base screen for a live room that sets up the window, reads launch parameters from the intent and
 * joins through the RTLive singleton. In onCreate the subclass layout is set, then the status bar
 * strip is set up and the data and views are read. Unless storage is low, the message stores are
 * opened and joining starts through the inherited network check. Network changes update the
 * inherited netStatus and the loading overlay, and RTLive's join and leave result codes are turned
 * into error dialogs or an exit path. Subclasses supply the layout, the join-success handler and
 * the LOD dismiss handler.
 */
package com.gensee.glivesdk.glive.live;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gensee.common.RTSharedPref;
import com.gensee.entity.LoginResEntity;
import com.gensee.glivesdk.GSLiveCallback;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.entity.JoinParams;
import com.gensee.glivesdk.glive.BackgroundCountService;
import com.gensee.glivesdk.glive.ConnectionReceiver;
import com.gensee.glivesdk.glive.ImageBaseActivity;
import com.gensee.glivesdk.glive.PhoneStateReceiver;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.LoadingViewHolder;
import com.gensee.glivesdk.holder.join.Join;
import com.gensee.glivesdk.holder.reward.RewardHolder;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.glivesdk.view.Danmaku;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.holder.qa.impl.QaMsgQueue;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.voiceengine.WebRtcAudioManager;

/**
 * Implements RecordPermissionListener, which onCreate registers and onDestroy clears, and
 * OnMaxStayTimeListener, whose callback leaves the room.
 */
public abstract class BaseLiveActivity extends ImageBaseActivity implements BackgroundCountService.OnMaxStayTimeListener, WebRtcAudioManager.RecordPermissionListener {

    /**
     * Bundle keys written only by onSaveInstanceState.
     */
    private static final String APP_START_TYPE = "APP_START_TYPE";
    private static final String APP_LANCHCODE = "APP_LANCHCODE";

    /**
     * Starts as EXIT_EXCEPTION; no method in this class changes it.
     */
    protected int nExitStatus = EXIT_EXCEPTION;
    protected static final int EXIT_NORMAL = 0;
    protected static final int EXIT_EXCEPTION = 1;
    private PhoneStateReceiver phoneStateReceiver;
    /**
     * app 的启动方式
     */
    private String appStartType = "";
    /**
     * 启动码
     */
    private String launchCode = "";
    /**
     * 登录后获取的信息实体类
     */
    private LoginResEntity loginResEntity = null;
    /**
     * Set to RTLive.getIns() in initData and again in join(), so it is non-null once onCreate has
     * run initData.
     */
    protected RTLive simpleImpl;

    private Join mJoin;

    /**
     * 提示框
     */
    private String countDownMsg;
    /**
     * Milliseconds left on the hard-encode guide countdown, from 5000 down to the last onTick
     * value.
     */
    public long dialogUntilFinished;


    /**
     * Filled from the LIVE_ENTER_FLAG extra in onRoleHostDowngrade; when it stays false, onDestroy
     * stops the log service.
     */
    protected boolean bEnterFlag = false;
    /**
     * 主播角色降级标志
     */
    private boolean bHostRoleDown = false;

    /**
     * 弹幕
     */
    protected Danmaku mDanmaku;


    /**
     * 强制退出关闭主页面
     */
    protected RelativeLayout relExit;

    /**
     * 全局的加载页面
     */
    protected LoadingViewHolder mLoadingViewHolder;

    /**
     * Strip the height of the system status bar, added on top of the decor view; null below
     * KitKat.
     */
    private View rectView;

    /**
     * Read from the APP_INIT_PARAMS extra; used by the SDK start type and by reJoinWeb.
     */
    private JoinParams mJoinParams;

    /**
     * On KitKat and above the status bar is made translucent and a black strip of the platform's
     * status_bar_height is laid over it, while the root content view pads itself below it. On M
     * and above, setting system UI visibility to 0 clears every visibility flag.
     */
    protected void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = getResources().getDimensionPixelSize(resId);
            rectView = new View(this);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            height);
            rectView.setLayoutParams(params);
            rectView.setBackgroundColor(ContextCompat.getColor(this, R.color.gl_black));

            ViewGroup parent = (ViewGroup) getWindow().getDecorView();
            parent.addView(rectView);

            // Needs the first child of the content frame to be a ViewGroup, so setContentView must
            // already have run.
            ViewGroup parentView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
            parentView.setFitsSystemWindows(true);
            parentView.setClipToPadding(true);
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(0);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: the layout must exist before initStatusBar and initView look up views,
        // and initData must fill the start type and launch data before any join path reads them.
        ResManager.getIns().init(this);
        setContentView(getLayoutResID());
        initStatusBar();
        initData();
        initView(savedInstanceState);
        // With free space below 300, only the error dialog is shown and the method returns, so no
        // database, join or record-permission listener is set up.
        if (GenseeUtils.getSDFreeSize() < 300) {
            showErrDialog(getString(R.string.gl_gs_storage_space_full), getString(R.string.gl_i_known));
            return;
        } else {
            reCreateDatabase();
            // After the activity is recreated, a login entity still on the intent sends it through
            // reLogin; every other case joins through the network check.
            if (null != savedInstanceState) {
                if (null != getIntent().getSerializableExtra("APP_LAUNCH_ENTITY")) {
                    GenseeLog.d("BaseLiveActivity client api reLogin");
                    reLogin();

                } else {
                    joinCheckNetwork();
                }

            } else {
                joinCheckNetwork();
            }

        }
        WebRtcAudioManager.setRecordPermissionListener(this);
    }

    /**
     * Opens the chat and Q&A message stores with the application context, ahead of any join.
     */
    protected void reCreateDatabase() {
        MsgQueue.getIns().initMsgDb(getApplicationContext());
        QaMsgQueue.getIns().initMsgDb(getApplicationContext());
    }


    /**
     * No-op here; the parent's binding runs only through super.bindService() in onRoomJoin, when
     * RTLive reports an initial host join.
     */
    @Override
    protected void bindService() {
    }

    /**
     * 重新登录
     */
    private void reLogin() {
        // Stores the fresh network type in the inherited netStatus so later onSwitchMobile calls
        // compare against it. Type 4 rejoins at once, 5 (the value isNoNet tests) shows an error,
        // and any other type asks first and rejoins on confirm.
        int newNetStatus = ConnectionReceiver.getNetType(this);
        netStatus = newNetStatus;
        if (netStatus == 4) {
            reJoinWeb();
        } else if (netStatus == 5) {
            showErrDialog(getString(R.string.gl_net_no_network), getString(R.string.gl_i_known));
        } else {
            showDialogByNet(getNetTip(newNetStatus), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    reJoinWeb();
                }
            });
        }
    }

    /**
     * Always rejoins through the SDK path with mJoinParams, whatever the start type.
     */
    private void reJoinWeb() {
        RTLive.getIns().gLiveSDKJoin(this, mJoinParams);
    }

    /**
     * @return 布局id
     */
    protected abstract int getLayoutResID();

    /**
     * Default UI mode of 0; subclasses can return another value.
     */
    public int getUIMode() {
        return 0;
    }

    /**
     * 读取启动参数
     */
    private void initData() {
        // The app version is saved to shared preferences before the intent is read, even when
        // there are no extras.
        String appVersion = GenseeUtils.getVersionName(this);
        RTSharedPref.getIns().putString("app.version", appVersion);
        if (null != getIntent()) {
            Bundle bundle = getIntent().getExtras();
            if (null != bundle) {
                // The serializable value is cast to String, so a value of another type throws
                // ClassCastException.
                launchCode = (String) bundle.getSerializable("APP_LAUNCH_CODE");
                appStartType = bundle.getString("APP_START_TYPE");
                loginResEntity = (LoginResEntity) getIntent().getSerializableExtra("APP_LAUNCH_ENTITY");
                mJoinParams = (JoinParams) getIntent().getSerializableExtra("APP_INIT_PARAMS");
                GenseeLog.i(TAG, "initData  appStartType = " + appStartType + ",launchCode = " + launchCode + ",loginResEntity=" + loginResEntity + ",mJoinParams=" + mJoinParams);
            }
        }
        simpleImpl = RTLive.getIns();
    }

    /**
     * 初始化View
     *
     * @param savedInstanceState
     */
    protected void initView(Bundle savedInstanceState) {
        relExit = findViewById(R.id.exit_rel);
        mLoadingViewHolder = getLoadingViewHolder();
    }

    /**
     * 获取缓冲动画
     *
     * @return
     */
    protected LoadingViewHolder getLoadingViewHolder() {
        // The layout must contain relRoot; the second argument is null.
        return new LoadingViewHolder(findViewById(R.id.relRoot), null);
    }

    /**
     * 用户加入界面，先检查网络，然后做加入的动作
     */
    @Override
    protected void joinCheckNetwork() {
        // Goes no further unless RTLive's status is 1; join() repeats the same guard.
        if (simpleImpl.getStatus() != 1) {
            return;
        }
        super.joinCheckNetwork();
    }

    protected abstract void onDismissClick(String tip);

    /**
     * 提示lod正在进行，可通过 lod id 结束本场lod
     *
     * @param liveodItem
     */
    public void showDialogByLOD(final LiveodItem liveodItem, final String tip) {
        showErrMsg(null, getString(R.string.gl_lod_is_on), getString(R.string.gl_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onDismissClick(tip);
                    }
                },
                getString(R.string.gl_end), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        RTLive.getIns().getRtSdk().lodStop(liveodItem.getId(), null);
                    }
                }, null);
    }

    /**
     * Shows the loading progress; subclasses can widen this to set up more UI before joining.
     */
    protected void joinInitUI(RTLive simpleImpl) {
        mLoadingViewHolder.showLinLoadPb();
    }


    @Override
    protected void join() {
        // The loading view is shown before the status check, so it stays visible even when the
        // join returns early.
        simpleImpl = RTLive.getIns();
        joinInitUI(simpleImpl);
        if (simpleImpl.getStatus() != 1) {
            return;
        }

        // Web start joins with the launch code. Desktop start uses the login entity if there is
        // one, else the launch code as a parameter. SDK start uses mJoinParams, and any other
        // start type, null included, joins nothing.
        if ("APP_WEB_START".equals(appStartType)) {
            simpleImpl.joinWithLaunchCode(launchCode);
        } else if ("APP_DESKTOP_START".equals(appStartType)) {
            if (loginResEntity != null) {
                simpleImpl.joinWithWebApi(loginResEntity);
            } else {
                simpleImpl.joinWithParam(launchCode);
            }
        } else if ("APP_GSLIVE_SDK_START".equals(appStartType)) {
            simpleImpl.gLiveSDKJoin(this, mJoinParams);
        }
    }


    /**
     * 保存app的启动方式以及启动码
     *
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the start type, the launch code and the login entity into the outgoing state.
        super.onSaveInstanceState(outState);
        outState.putString(APP_START_TYPE, appStartType);
        outState.putString(APP_LANCHCODE, launchCode);
        outState.putSerializable("APP_LAUNCH_ENTITY", loginResEntity);
    }

    /**
     * 切入后台
     */
    @Override
    protected void onStop() {
        // The background flag is set before processBackgroundPlay runs, so that call sees the app
        // as backgrounded.
        RTLive.getIns().setAppBackGround(true);
        RTLive.getIns().processBackgroundPlay();
        super.onStop();
    }

    /**
     * 切回前台
     */
    @Override
    protected void onResume() {
        // Clears the background flag, reopens the speaker and asks for a video refresh before the
        // parent's onResume.
        RTLive.getIns().setAppBackGround(false);
        RTLive.getIns().reOpenSpeaker();
        RTLive.getIns().setRefreshVideo(true);
        super.onResume();
    }

    @Override
    protected void unRegisterReceiver() {
        GenseeLog.d(TAG, "unRegisterReceiver");
        super.unRegisterReceiver();
        // Nulling the receiver after unregistering lets registerAppReceiver create a new one.
        if (null != phoneStateReceiver) {
            unregisterReceiver(phoneStateReceiver);
            phoneStateReceiver = null;
        }
    }

    @Override
    protected void registerAppReceiver() {
        GenseeLog.d(TAG, "registerAppReceiver");
        super.registerAppReceiver();
        // The null check keeps a second join from registering the phone receiver twice; RTLive
        // gets its phone-state callbacks.
        if (null == phoneStateReceiver) {
            phoneStateReceiver = new PhoneStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PHONE_STATE");
            registerReceiver(phoneStateReceiver, filter);
            phoneStateReceiver.setOnPhoneStateListener(RTLive.getIns());
        }
    }

    /**
     * 用于动态检测网络切换
     *
     * @param currentState
     */
    @Override
    public void onSwitchMobile(int currentState) {
        // Repeated reports of the same state are ignored. From 4 to 5, the loading view changes
        // and netStatus becomes 5 with no dialog. A switch to another type shows a tip dialog
        // whose button does nothing, and a switch to 4 cancels any open custom dialog.
        if (currentState != netStatus) {
            if (currentState != 4) {
                if (currentState == 5) {
                    showLinLoadPbView(currentState);
                    netStatus = currentState;
                    return;
                }
                // netStatus still holds the old type here, so unless RTLive is reconnecting,
                // showLinLoadPbView returns without changing the overlay.
                showLinLoadPbView(currentState);
                showDialogByNet(getNetTip(currentState), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            } else {
                showLinLoadPbView(currentState);
                if (currentState != 5
                        && netStatus != 4) {
                    cancelCustomDialog();
                }
            }

            netStatus = currentState;
        }
    }

    protected abstract void onRoomJoinSuccess();


    @Override
    public void exit() {
        // A host who was not downgraded and has a recorded start time goes to
        // LiveAchievedActivity, and the start time is then cleared. A user who came from the live
        // list just finishes. Anyone else is handed to the app's exit callback if one is set.
        // Every path ends in finish().
        boolean bIfHost = RTLive.getIns().isHost();
        getIntent().getExtras();

        boolean ifFromLiveList = GSRoomManager.isFromLiveList;
        String startedTime = RTLive.getIns().getLiveStartedTime();
        if (!bHostRoleDown && bIfHost && !TextUtils.isEmpty(startedTime)) {
            Intent intent = new Intent(this, LiveAchievedActivity.class);
            intent.putExtra("live_started_time", startedTime);
            startActivity(intent);
            finish();
            RTLive.getIns().clearLiveStartedTime();
        } else if (ifFromLiveList) {//判断是否来自直播列表
            finish();
        } else {
            GSLiveCallback liveCallback = GLiveApplication.getLiveCallback();
            if (null != liveCallback) {
                liveCallback.onExit(this);
            }
        }
        finish();
    }

    /**
     * A host on the rostrum stops the room recording and leaves with true; anyone else leaves with
     * false. Nothing happens while simpleImpl is null.
     */
    protected void release() {
        if (null != simpleImpl) {
            UserInfo self = RTLive.getIns().getSelf();
            if (null != self && self.IsHost() && RTLive.getIns().isSelfOnRostrum()) {
                RTLive.getIns().roomRecord(State.S_STOPPED.getValue());
                simpleImpl.leave(true);
            } else {
                simpleImpl.leave(false);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void onRoleHostDowngrade() {
        Bundle bundle = getIntent().getExtras();
        // Without the extra, bEnterFlag keeps its earlier value.
        if (null != bundle && null != bundle.getSerializable("LIVE_ENTER_FLAG")) {
            bEnterFlag = (Boolean) bundle.getSerializable("LIVE_ENTER_FLAG");
        }
        if (!bEnterFlag) {
            // The app-wide flag is set only when the activity was not entered with
            // LIVE_ENTER_FLAG, but the local flag is always set, so exit() skips the achievement
            // screen.
            GLiveApplication.bHostRoleDown = true;
        }
        bHostRoleDown = true;
        release();
    }

    /**
     * Acts only when mJoin is set. On the UI thread the entity goes into both the field and the
     * intent before join() runs, so a later recreation finds it under APP_LAUNCH_ENTITY.
     */
    public void join(final String lunachCode, final LoginResEntity entity) {
        if (null != mJoin) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginResEntity = entity;
                    getIntent().putExtra("APP_LAUNCH_ENTITY", entity);
                    join();
                }
            });

        }
    }

    /**
     * The first matching role wins: host 3, presenter 2, panelist 1, anyone else 0, so a host who
     * is also presenter gets 3.
     */
    public byte getDanmakuPriority(UserInfo userInfo) {
        byte b = 0;
        if (userInfo.IsHost()) {
            b = 3;
        } else if (userInfo.IsPresentor()) {
            b = 2;
        } else if (userInfo.IsPanelist()) {
            b = 1;
        }
        return b;
    }

    /**
     * Truncates the long countdown to int, at most 5000.
     */
    public int getDialogUntilFinished() {
        return (int) dialogUntilFinished;
    }

    /**
     * 首次进入时，弹出 "纯视频开启硬编" 提示对话框
     */
    public void showHardCodeFirstGuide() {
        // Shown only on the first time and while the encode-type preference is true, which it is
        // by default; the flag is cleared right after the timer starts, so the guide appears once.
        if (GLiveSharePreferences.getIns().isFirstHardCodeGuide()
                && GLiveSharePreferences.getIns().getBoolean("glive.pub.video.encode.type", true)) {
            countDownMsg = getString(R.string.gl_i_known);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showErrMsg("", BaseLiveActivity.this.getString(R.string.gl_pure_video_hard_encode_first), countDownMsg + " (5)", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // The confirm button starts disabled in gray, so the dialog cannot be
                    // confirmed before the countdown ends.
                    getCustomDialogBuilder().setPositiveButtonEnable(false, getResources().getColor(R.color.gl_dialog_btn_text_gray));
                }
            });
            dialogUntilFinished = 5000;
            // Ticks every 1000 ms for 5000 ms; the label shows whole seconds by integer division,
            // e.g. 3999 ms left shows "(3)".
            CountDownTimer timer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(final long millisUntilFinished) {
                    dialogUntilFinished = millisUntilFinished;
                    BaseLiveActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != getCustomDialogBuilder()) {
                                getCustomDialogBuilder().setPositiveButtonText(countDownMsg + " (" + millisUntilFinished / 1000 + ")");
                            }
                        }
                    });

                }

                @Override
                public void onFinish() {
                    // Restores the plain label and enables the button once the time runs out.
                    BaseLiveActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getCustomDialogBuilder().setPositiveButtonText(countDownMsg);
                            getCustomDialogBuilder().setPositiveButtonEnable(true, getResources().getColor(R.color.gl_dialog_btn_text2));
                        }
                    });
                }
            };
            timer.start();
            GLiveSharePreferences.getIns().setNotFirstHardCodeGuide();
        }
    }

    /**
     * 后台停留超过最长时间则退出直播间
     */
    @Override
    public void onMaxBackgroudStayTime() {
        // release() is posted to the UI thread rather than run on the caller's thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                release();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The log service is stopped only when the activity was not entered with LIVE_ENTER_FLAG;
        // the Rx disposables are cleared and the record listener is removed so it no longer points
        // at this activity.
        if (!bEnterFlag) {
            stopLogService();
        }
        RxDisposableManager.getIns().clearDisposable();
        WebRtcAudioManager.setRecordPermissionListener(null);
    }

    /**
     * Failure codes map to error strings; codes not listed, such as 1 or 6, show nothing.
     */
    protected void onRoomJoin(int result) {
        int msgId = 0;
        switch (result) {
            case -1:
                msgId = R.string.gl_join_webcast_err_param;
                break;
            case 2:
                msgId = R.string.gl_join_webcast_err_locked;
                break;
            case 3:
                msgId = R.string.gl_join_webcast_err_host;
                break;
            case 4:
                msgId = R.string.gl_join_webcast_err_license;
                break;
            case 5:
                msgId = R.string.gl_join_webcast_err_codec;
                break;
            case 7:
                msgId = R.string.gl_join_webcast_err_ip;
                break;
            case 8:
                msgId = R.string.gl_join_webcast_err_too_early;
                break;
            case 1011:
                msgId = R.string.gl_join_panelist;
                break;
            case 0:
                // Receivers are registered before the subclass's success handler runs, and the
                // background service is bound only for an initial host join.
                registerAppReceiver();
                onRoomJoinSuccess();
                if (RTLive.getIns().isInitHostJoin()) {
                    super.bindService();
                }
                break;

        }
        if (msgId != 0) {
            String msg = getString(msgId);
            showErrDialog(msg, getString(R.string.gl_i_known));
        }

    }

    protected void onRoomLeave(int result) {
        // Receivers are unregistered before any result is handled, even for codes that return
        // silently.
        unRegisterReceiver();
        int msgId = 0;
        String sTip = getString(R.string.gl_i_known);
        switch (result) {
            case 0:
                // A normal leave (0) hides the exit layout and goes straight to exit() with no
                // dialog.
                relExit.setVisibility(View.GONE);
                exit();
                return;
            case 1:
                msgId = R.string.gl_leave_err_eject_tip;
                break;
            case 2:
                msgId = R.string.gl_leave_webcast_err_timeup;
                break;
            case 3:
                msgId = R.string.gl_leave_err_close_tip;
                // A closed room (3) labels the dialog button with the exit text instead of the
                // acknowledge text.
                sTip = getString(R.string.gl_exit);
                break;

            case 4:
                msgId = R.string.gl_leave_err_ip_deny;
                break;
            default:
                return;
        }

        String msg = getString(msgId);
        showErrDialog(msg, sTip);
    }


    protected void showLinLoadPbView(int netStatus) {
        showLinLoadPbView(netStatus, false);
    }

    /**
     * Type 5 shows the progress while joined and bTrue is set, hides the overlay while joined
     * otherwise, and shows the disconnected view when not joined. For any other type, reconnecting
     * or bTrue shows the progress. Otherwise the overlay is hidden only when newNetStatus equals
     * the stored netStatus, e.g. 3 against a stored 4 changes nothing.
     */
    private void showLinLoadPbView(int newNetStatus, boolean bTrue) {
        GenseeLog.d(TAG, "showLinLoadPbView netStatus = " + newNetStatus + " this.netStatus = " + netStatus + " bTrue = " + bTrue + " bReconnect = " + RTLive.getIns().isReconnecting() + " isJoin = " + RTLive.getIns().isJoin());
        if (newNetStatus == 5) {
            if (RTLive.getIns().isJoin()) {
                if (bTrue) {
                    mLoadingViewHolder.showLinLoadPb();
                } else {
                    mLoadingViewHolder.show(false);
                }
            } else {
                mLoadingViewHolder.showLinLoadNetDisconnected();
            }
            return;
        }

        if (!RTLive.getIns().isReconnecting()
                && !bTrue) {
            if (netStatus != newNetStatus) {
                return;
            }
            mLoadingViewHolder.show(false);
        } else {
            mLoadingViewHolder.showLinLoadPb();
        }
    }

    protected void setLinLoadProLayoutParams(ViewGroup.LayoutParams lp) {
        mLoadingViewHolder.setLinLoadProLayoutParams(lp);
    }

    protected void bringToFront() {
        mLoadingViewHolder.bringToFront();
    }

    /**
     * Passes the stored netStatus, so with bTrue false and no reconnect the overlay is hidden
     * unless the stored type is 5.
     */
    public void showLinLoadPbView(boolean bTrue) {
        showLinLoadPbView(netStatus, bTrue);
    }

    public void addDanmakuShowListener(Danmaku.OnShowDanmakuListener showDanmakuListener) {
        mDanmaku.addOnShowDanmakuListener(showDanmakuListener);
    }

    public void removeDanmakuShowListener(Danmaku.OnShowDanmakuListener showDanmakuListener) {
        mDanmaku.removeDanmakuShowListener(showDanmakuListener);
    }

    /**
     * The strip turns transparent only while it is attached; below KitKat there is no strip.
     */
    protected void setFullScreenFlag() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (null != rectView && rectView.getParent() != null) {
            rectView.setBackgroundColor(ContextCompat.getColor(this, R.color.gl_transparent));
        }
    }

    /**
     * Turns the strip black again when leaving full screen, under the same attachment check.
     */
    protected void setNormaScreenFlag() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (null != rectView && rectView.getParent() != null) {
            rectView.setBackgroundColor(ContextCompat.getColor(this, R.color.gl_black));
        }
    }

    public void onRewardBtnOnclick() {
    }

    public RewardHolder getRewardHolder() {
        return null;
    }

    /**
     * True when the last recorded network type is 5.
     */
    public boolean isNoNet() {
        return netStatus == 5;
    }


    /**
     * Each permission is handled on its own: camera goes to the camera callback, record audio to
     * the record callback, and any other permission to the general result callback.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.CAMERA.equals(permissions[i])) {
                PermissionsHelper.requestPermissionResult(this, requestCode, getCameraPermissionCallback(),
                        permissions[i]);
            } else if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                PermissionsHelper.requestPermissionResult(this, requestCode, getRecordPermissionCallback(),
                        permissions[i]);
            } else {
                PermissionsHelper.requestPermissionResult(this, requestCode, getPermissionResultCallback(),
                        permissions[i]);
            }
        }
    }

    @Override
    public void onNoRecordPermission() {
        // If record permission was asked for before, only an explanation dialog is shown on the UI
        // thread; otherwise the permission is requested and audio opened.
        if (PermissionUtils.isRecordPermissionRequested()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCancelErrMsg(getString(R.string.gl_package_no_record_perssmion), getString(R.string.gl_i_known));
                }
            });
        } else {
            PermissionsHelper.requestRecordAudioPermissionAndOpen(this);
        }
    }
}
