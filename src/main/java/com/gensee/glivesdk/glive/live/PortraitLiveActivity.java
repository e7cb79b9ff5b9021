/*
 * Hosts a live session in portrait orientation. initView builds the upgrade, Q&A and portrait
 * layout holders and registers the upgrade and Q&A listeners with the RTLive singleton; onCreate
 * also registers a red-packet callback. joinInitUI passes mHandler to RTLive.initResource, and
 * MyHandler then routes numeric room, camera, audio, on-demand and screen-share messages mostly to
 * PortraitLiveHolder. Lifecycle callbacks are forwarded to that holder. Exit runs through the
 * back-press dialog, upgrade failure or onDestroy, and nExitStatus decides whether onDestroy also
 * calls exceptionExit.
 */
package com.gensee.glivesdk.glive.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.PortraitLiveHolder;
import com.gensee.glivesdk.holder.UpgradeAppHoler;
import com.gensee.glivesdk.holder.as.PublishRecevierAsHolder;
import com.gensee.glivesdk.holder.chat.PortraitChatHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.hongbao.impl.HongbaoImpl;
import com.gensee.glivesdk.holder.qa.impl.QaSimpleImpl;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.hongbao.GrabInfo;
import com.gensee.routine.LiveodItem;
import com.gensee.utils.GenseeLog;

public class PortraitLiveActivity extends BaseLiveActivity implements View.OnClickListener,
		UpgradeAppHoler.OngradeAppDownloadListener, HongbaoImpl.OnHongbaoGrabbedNotifyListener,PublishRecevierAsHolder.OnPublishReceiverAsListener {

	private PortraitLiveHolder portraitLiveHolder;
	private PortraitChatHolder portraitChatHolder;
	private UpgradeAppHoler mUpgradeAppHoler;
	private PublishRecevierAsHolder mPublishRecevierAsHolder;

	public PortraitChatHolder getPortraitChatHolder() {
		return portraitChatHolder;
	}

	public void setPortraitChatHolder(PortraitChatHolder portraitChatHolder) {
		this.portraitChatHolder = portraitChatHolder;
	}

	public ChatImpl getChatImpl() {
		return chatImpl;
	}

	private ChatImpl chatImpl;
	private QaSimpleImpl qaSimpleImpl;
	private View rootView;
	private Handler mHandler;

	@Override
	protected int getLayoutResID() {
		return R.layout.gl_activity_portrait_live;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕长亮
		// Assigned before super.onCreate so the handler already exists if the base class's
		// onCreate reaches joinInitUI, which passes mHandler to initResource.
		mHandler = new MyHandler();
		super.onCreate(savedInstanceState);

		GenseeLog.i(TAG, "onCreate");

		// Grab notifications come back to onHongbaoGrabbedNotify, which turns them into chat text.
		HongbaoImpl hongbaoImpl = new HongbaoImpl();
		RTLive.getIns().setHongbaoCallback(hongbaoImpl);
		hongbaoImpl.setOnHongbaoGrabbedNotifyListener(this);
	}

	@Override
	protected void initStatusBar() {
	}

	@Override
	protected void reCreateDatabase() {
		// Re-initialises the message database of the MsgQueue singleton with the application
		// context.
		MsgQueue.getIns().initMsgDb(getApplicationContext());
	}

	public void setChatImpl(ChatImpl chatImpl) {
		this.chatImpl = chatImpl;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		rootView = findViewById(R.id.relRoot);
		// 版本升级
		mUpgradeAppHoler = new UpgradeAppHoler(rootView, null);
		RTLive.getIns().setOnUpgradeListener(mUpgradeAppHoler);
		mUpgradeAppHoler.setOngradeAppDownloadListener(this);

		// 问答callback回调
		qaSimpleImpl = new QaSimpleImpl();
		RTLive.getIns().setQaCallBack(qaSimpleImpl);

		// 竖屏根布局
		portraitLiveHolder = new PortraitLiveHolder(findViewById(R.id.portait_layout_root), null);

	}

	@Override
	protected void onDismissClick(String dismissMsg) {

	}

	@Override
	protected void joinInitUI(RTLive simpleImpl) {
		super.joinInitUI(simpleImpl);

		simpleImpl.initResource(getApplicationContext(), mHandler);
		// No document callback is kept for this portrait screen.
		simpleImpl.getRtSdk().setDocCallback(null);

	}

	/**
	 * Created in onCreate with no looper argument, so it handles messages on the thread that
	 * created it. Cases 1000, 1008 and 3002 cast obj to Integer and 7000 casts it to LiveodItem,
	 * so those messages must carry that type.
	 */
	private class MyHandler extends Handler {

		public MyHandler() {

		}

		@Override
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			switch (msg.what) {
			case 1000: // UIMsg.ROOM_ON_ROOM_JOIN
				GenseeLog.d(TAG, "UIMsg.publish UIMsg.ROOM_ON_ROOM_JOIN");
				onRoomJoin((Integer) obj);
				GenseeUtils.autoSendCrashLog(PortraitLiveActivity.this);
				break;
			case 1008: // UIMsg.ROOM_ON_ROOM_LEAVE
				GenseeLog.d(TAG, "UIMsg.ROOM_ON_ROOM_LEAVE");
				onRoomLeave((Integer) obj);
				break;
			case 1009: // UIMsg.ROOM_ON_ROOM_RECONNENT
				GenseeLog.d(TAG, "UIMsg.ROOM_ON_ROOM_RECONNENT");
				portraitLiveHolder.onRoomReconnect();
				break;
			case 1007: // 发布状态
				portraitLiveHolder.onRoomPublish(obj);
				break;
			case 1006: // 房间标题
				if (null != obj) {
					portraitLiveHolder.updateTitle((String) obj);
				}
				break;
			case 6005: // 主持人被降级
				onRoleHostDowngrade();
				break;
			case 2002: // UIMsg.VIDEO_ON_CAMERA_CLOSE
				GenseeLog.i(TAG, "UIMsg.VIDEO_ON_CAMERA_CLOSE");
				portraitLiveHolder.onCameraClose();
				break;
			case 2003: // UIMsg.VIDEO_ON_CAMERA_OPEN
				GenseeLog.i(TAG, "UIMsg.VIDEO_ON_CAMERA_OPEN");
				portraitLiveHolder.onCameraOpen();
				break;
			case 3000: // UIMsg.AUDIO_ON_AUDIO_MIC_OPEN
				GenseeLog.i(TAG, "UIMsg.AUDIO_ON_AUDIO_MIC_OPEN");
				portraitLiveHolder.onAudioOpen();
				break;
			case 3001: // UIMsg.AUDIO_ON_AUDIO_MIC_CLOSE
				GenseeLog.i(TAG, "UIMsg.AUDIO_ON_AUDIO_MIC_CLOSE");
				portraitLiveHolder.onAudioClose();
				break;
			case 3002: // 音量
				portraitLiveHolder.showAudioLevel((Integer) obj);
				break;
			case 7000: // 点播邀请

				// An on-demand invitation is answered by stopping that item through lodStop with
				// its id.
				RTLive.getIns().getRtSdk().lodStop(((LiveodItem) obj).getId(), null);

				break;

			case 8000: // 桌面共享开始
				portraitLiveHolder.onAsStart();
				break;
			case 8001: // 桌面共享结束
				portraitLiveHolder.onAsEnd();
				//隐藏其他弹窗
				cancelCustomDialog();
				if (null != mPublishRecevierAsHolder) {
					mPublishRecevierAsHolder.show(false);
				}
				finishEndReceiverAs();
				break;
			default:
				break;
			}
		}
	}

	// 主持人被降级
	@Override
	public void onRoleHostDowngrade() {
		// The exit view is shown before the base class handles the downgrade.
		relExit.setVisibility(View.VISIBLE);
		super.onRoleHostDowngrade();
	}

	@Override
	protected void onRoomJoinSuccess() {
		if (null != portraitLiveHolder) {
			portraitLiveHolder.onRoomJoinSuccess();
		}
	}

	@Override
	public void onBackPressed() {
		// Choosing to continue only dismisses the dialog. Choosing to end releases the session,
		// then shows the exit view and raises it above the other views.
		showErrMsg("", getString(R.string.gl_end_webcast), getString(R.string.gl_continues),
				getResources().getColor(R.color.gl_dialog_btn_text2), (dialog, which) -> {
					dialog.dismiss();
				}, getString(R.string.gl_end), getResources().getColor(R.color.gl_dialog_btn_text1), (dialog, which) -> {
					dialog.dismiss();
					release();
					relExit.setVisibility(View.VISIBLE);
					relExit.bringToFront();
				}, null);
	}

	@Override
	public void exit() {
		// Reset to 0 so a later onDestroy does not also call exceptionExit.
		nExitStatus = 0;

		removeCache();
		super.exit();
	}

	/**
	 * Called from both exit and onDestroy, so it can run twice for one screen. It dereferences
	 * portraitLiveHolder without a check, so initView must have run first.
	 */
	private void removeCache() {
		if (null != chatImpl) {
			chatImpl.release();
		}

		portraitLiveHolder.showTime(false);

		GLiveApplication.clearCameraAndMicStatus();
	}

	@Override
	public void ongradeAppFailure() {
		// Releases the SDK and marks RTLive idle before exiting, so the session is not left active
		// after a failed upgrade.
		if (null != simpleImpl) {
			simpleImpl.getRtSdk().release(null);
		}

		RTLive.getIns().setIdleStatus();

		exit();
	}

	@Override
	public void onInstallApk() {
		// Kills the process, presumably to let the installer replace the running app.
		killProcess();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		portraitLiveHolder.onDestroy();

		removeCache();

		// exceptionExit runs only if nExitStatus is still 1 here; exit() sets it to 0 first.
		if (nExitStatus == 1) {
			exceptionExit();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		portraitLiveHolder.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();

		portraitLiveHolder.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();

		portraitLiveHolder.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		portraitLiveHolder.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void continueReceiverAs() {

	}

	@Override
	public void beginEndReceiverAs() {

	}

	@Override
	public void finishEndReceiverAs() {
		// Passes true here, while showReceiverAs passes false when the receiver prompt opens.
		if (portraitLiveHolder!=null) {
			portraitLiveHolder.receiverAsStatus(true);
		}
	}

	@Override
	public void onHongbaoGrabbedNotify(String hongbaoId, GrabInfo grabInfo, int hongbaoType) {
		// The chat text is the user name, a space, the targeted or normal grab word, a space, then
		// the amount.
		String msg = grabInfo.getUserName() + " ";
		// 3: 定向红包
		if (hongbaoType == 3) {
			msg = msg + getString(R.string.gl_hb_direct_word) + " ";
		} else {
			msg = msg + getString(R.string.gl_hb_grab_word) + " ";
		}
		msg = msg + grabInfo.getMoney();

		if (null != chatImpl) {
			chatImpl.addHongbaoMsg(msg);
		}

	}

	/**
	 * The receiver holder is created on the first call and reused afterwards; each call disables
	 * its clicks through unEnabelClick and then shows the screen-share started message.
	 */
	public void showReceiverAs()
	{
		if(null==mPublishRecevierAsHolder)
		{
			mPublishRecevierAsHolder = new PublishRecevierAsHolder(findViewById(R.id.publish_as_receiver_layout),null);
			mPublishRecevierAsHolder.setOnPublishReceiverAsListener(this);
		}
		mPublishRecevierAsHolder.unEnabelClick();
		if (null != portraitLiveHolder) {
			portraitLiveHolder.receiverAsStatus(false);
		}
		mPublishRecevierAsHolder.showDialogByAS(getString(R.string.gl_as_other_begin));
	}

	@Override
	public void onClick(View v) {

	}
}
