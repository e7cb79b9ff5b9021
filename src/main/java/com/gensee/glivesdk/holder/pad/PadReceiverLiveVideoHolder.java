/*
 * Drives the pad viewer's main video box. It switches between a software-rendered view and a
 * hardware-decode view, and resizes the box for normal, full-screen and small floating layouts.
 * RTLive callbacks for video data, user audio, room join and reconnect update shared flags
 * (bHaveVideoData, bVideoSwitchClicke, bReceiverAVNotify, audioOpenList). Most of these paths end
 * in _processHaveAudioOpen, which chooses between the loading spinner, the audio default image and
 * a NoAvTimer wait. The viewer's own camera view, held by receiverLocalVideoHolder, either fills
 * rlActived, is parked there at 1x1, or floats small. setReceiverLocalVideoHolder and
 * setPadMicHolder must be called before onStop, onDestroy and the mic methods, because those
 * dereference both holders without a null check.
 */
package com.gensee.glivesdk.holder.pad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.IPadVDClickListener;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.holder.video.AbstractLiveVideoHolder;
import com.gensee.glivesdk.holder.video.VideoViewTouchHolder;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.smallclass.VideoGroupManager;
import com.gensee.glivesdk.util.NoAvTimer;
import com.gensee.media.IVideoIndication;
import com.gensee.media.IVideoIndication.RenderMode;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSAudoDecodeViewEx;
import com.gensee.view.GSVideoViewEx;
import com.gensee.view.LocalVideoViewEx;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * PadReceiverLiveVideoHolder
 * @description PAD观众的视频框布局的逻辑处理
 */
public class PadReceiverLiveVideoHolder  extends AbstractLiveVideoHolder implements 
											PadVideoReceiverVdBarHolder.OnPadReceiverVideoBarListener,
											VideoViewTouchHolder.OnVideoViewTouchListener,
											RTLive.OnReceiverVideoListener, PadVideoViewTouchHolder.OnPadFullScreenSmallListener,
											NoAvTimer.OnNoAvTimerListener{
	protected static final String TAG = "PadReceiverLiveVideoHolder";
	/**
	 * Container for the viewer's own camera view while the viewer is the active video; while AS or
	 * LOD is playing, the view is parked here at 1x1.
	 */
	private RelativeLayout rlActived;
	/**
	 * Set by onResume and cleared by onStop; activedSelf and onLocalVideoOpen do nothing while it
	 * is false, and it is read from posted runnables as well as from callbacks.
	 */
	private AtomicBoolean bResume = new AtomicBoolean(false);
	
	private RelativeLayout mRlAllVideoView;//全部要显示的布局
	private GSAudoDecodeViewEx mHardAutoDecodeView;
	private GSVideoViewEx mVideoView;
	private PadVideoReceiverVdBarHolder mVdBarHolder;
	private PadVideoViewTouchHolder mVideoViewTouchHolder;
	/**
	 * Ids of users whose audio is open or who use web audio; an id is added only when absent, so
	 * each user appears at most once, and a non-empty list makes isAudioOpen() true.
	 */
	private List<Long> audioOpenList;
	/**
	 * Set when the first usable frame arrives; onVideoEnd, turning video off, onResume and
	 * setHardwareDecode clear it, so the next frame hides the loading view again.
	 */
	private boolean bHaveVideoData = false;
	
	private View txtVideoDef;//显示视频默认背景

	private PadReceiverLocalVideoHolder receiverLocalVideoHolder;
	private ImageView ivFullScreenSmallClose;
	/**
	 * True while the small floating view has turned remote video on even though the video switch
	 * is selected (off); processSmallVideoViewSwitch turns video off again and clears it.
	 */
	private boolean bFullScreenDisplay = false;
	
	private NoAvTimer mNoAvTimer;
	
	/**被点击过视屏开关*/
	private boolean bVideoSwitchClicke = false;
	
	/** 接收过音视频通知 */
	private boolean bReceiverAVNotify = false;
	
	private PadMicHolder mPadMicHolder;
	
	public PadReceiverLiveVideoHolder(View root, Object value) {
		super(root, value);
	}

	@Override
	public void onClick(View v) {
		int nId = v.getId();
		if(nId == R.id.videoLayout) {
			mVdBarHolder.showFloatBtns();
		} else if (nId == R.id.iv_fullscreen_small) {
			fullScreenSmallClose();
		}
	}

	@Override
	protected void initData(Object value) {
		
	}

	@Override
	protected void initComp(Object value) {
		super.initComp(value);
		// Created before the RTLive listener is registered further down, so onUserAudio never sees
		// a null list.
		audioOpenList = new ArrayList<Long>();
		mRlAllVideoView = findViewById(R.id.rlVideoView);
		mHardAutoDecodeView = findViewById(R.id.gsHardDecodeView);
		mHardAutoDecodeView.setRenderMode(RenderMode.RM_FILL_CENTER_CROP);
		mHardAutoDecodeView.setDefaultImg(R.drawable.ic_pad_no_video_def);
		
		
		mVideoView = findViewById(R.id.videoView);
		mVideoView.setRenderMode(RenderMode.RM_FILL_CENTER_CROP);
		mVideoView.setDefColor(getContext().getResources().getColor(R.color.gl_pad_multi_video_color_default));
		
		// Gives the software view the no-video image before any frame arrives; renderDefault
		// redraws the same image.
		mVideoView.renderDrawble(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_pad_no_video_def), false);
		
		txtVideoDef = findViewById(R.id.txtVideoDef);
		
		mRlAllVideoView.setLongClickable(true);
		
		showVideoDefTxt(false);
		
		// One touch holder reports single and double clicks, moves and full-screen-small events
		// back to this class through the two listeners set below.
		mVideoViewTouchHolder = new PadVideoViewTouchHolder(rootView, value);
		mVideoViewTouchHolder.setOnVideoViewTouchListener(this);
		mVideoViewTouchHolder.setOnPadFullScreenSmallListener(this);
		mRlAllVideoView.setOnTouchListener(mVideoViewTouchHolder);
		
		mVdBarHolder = new PadVideoReceiverVdBarHolder(getRootView(), null);
		mVdBarHolder.setOnVdBarListener(this);
		rlActived = findViewById(R.id.actived_rl);
		
		// Registered only after the views and bar holder exist, because onReceiveVideoData and the
		// other callbacks use mVdBarHolder.
		RTLive.getIns().setOnReceiverVideoListener(this);
		
		ivFullScreenSmallClose = findViewById(R.id.iv_fullscreen_small);
		ivFullScreenSmallClose.setOnClickListener(this);
		
		mNoAvTimer = new NoAvTimer();
		mNoAvTimer.setOnNoAvTimerListener(this);

	}
	public void renderDefault() {
		// Both decoder views are cleared, but only the software view gets the placeholder bitmap
		// redrawn.
		mVideoView.renderDefault();
		mVideoView.renderDrawble(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_pad_no_video_def), false);
		mHardAutoDecodeView.renderDefault();
	}
	public void videoUnDisplay() {
		// The placeholder is drawn only when the user has switched remote video off; otherwise the
		// last state is left alone.
		if (bVideoSwitchClicke) {
			renderDefault();
		}
	}
	@Override
	public void layout(LayoutParams params) {
		super.layout(params);
		// Posted 50 ms after super.layout because showVideoView copies rootView's current width
		// and height into mRlAllVideoView.
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				showVideoView(true);
			}
		}, 50);
	}
	public IVideoIndication getVideoView() {
		// Returns the view that matches the decode mode; setHardwareDecode hands this same view to
		// RTLive.
		if(!isHardwareDecode()){
			return  mVideoView;
		}
		return mHardAutoDecodeView;
	}
	public void show(boolean show) {
		GenseeLog.d(TAG, "show isShow1 = " + show);
		int nMode = ((PadReceiverActivity)getContext()).getUIMode();
		// Visibility is forced on when the UI mode has both bit 1 and bit 8 set. For example,
		// nMode 9 gives (9&1)==1 and (9&8)==8, so the box stays visible even when false is passed;
		// with nMode 1, the caller's value is kept.
		show = show || (((nMode & 1) == 1) && (nMode & 8) == 8);
		GenseeLog.d(TAG, "show isShow2 = " + show);
		
		super.show(show);
		showVideoView(show);
		// Hiding the box also hides the loading spinner in both the bar holder and the activity.
		if (!show) {
			processLoadingView(false);
		}
	}
	private void showVideoDefTxt(boolean show) {
		txtVideoDef.setVisibility(View.GONE);
	}

	@Override
	public void onContentSwitchClick() {
		mVdBarHolder.getListener().onFullContentSwitch(1);
		// A content switch also turns off remote video that the small floating view displayed
		// temporarily.
		processSmallVideoViewSwitch();
	}

	@Override
	public void onShowFloatTitle(int time) {
		mVdBarHolder.getListener().onFloatBtnShow(1, time);
	}

	@Override
	public void onSwitchToFullScreen() {
		mVdBarHolder.getListener().onSwitchToFull(1);
	}

	@Override
	public void onShowDanmu(boolean isShow) {
		((PadReceiverActivity)getContext()).showDanmaku(isShow);
	}

	@Override
	public void onShowInputDialog() {
		((PadReceiverActivity)getContext()).showInputDialog();
	}

	/**
	 * 切换相机
	 */
	@Override
	public void onCameraSwitchClick(View v) {
		if(null != receiverLocalVideoHolder) {
			receiverLocalVideoHolder.doCameraSwitch();
		}
	}

	/**
	 * 上麦状态下的本地视频开关
	 */
	@Override
	public void onLocalVideoSwitchClick(View v) {
		// Selected means the camera was closed by this button. Clearing the selection reopens the
		// camera and switches to the local view, while selecting it closes the camera and hides
		// both camera buttons.
		if(v.isSelected()) {
			v.setSelected(false);
			switchVideoView(true);
			RTLive.getIns().videoOpenCamera();
			mVdBarHolder.showCameraSwitchBtn(true);
		} else {
			v.setSelected(true);
			RTLive.getIns().videoCloseCamera();
			mVdBarHolder.showCameraSwitchBtn(false);
			mVdBarHolder.showLocalVideoSwitchBtn(false);
			// After the camera closes, the remote video switch and the loading or audio state are
			// evaluated again.
			switchVideoSomeStatus();
		}
		
		// The bar holder is told last, after the selection has already been toggled above.
		mVdBarHolder.onLocalVideoSwitchClick(v);
	}

	/**
	 * 视屏开关播放
	 */
	@Override
	public void onVideoSwitchClick(View v) {
		// Clicks are ignored while reconnecting, so the selection and the display state stay in
		// step.
		if (RTLive.getIns().isReconnecting()) {
			return;
		}
		// Selected means remote video is off. Clearing the selection displays video again and
		// clears bVideoSwitchClicke, so the next frame can hide the loading view.
		if(v.isSelected()) {
			GenseeLog.i(TAG, "onVideoSwitchClick displayVideo");
			v.setSelected(false);
			RTLive.getIns().displayVideo();
			bVideoSwitchClicke = false;
			_processHaveAudioOpen();
		} else {
			GenseeLog.i(TAG, "onVideoSwitchClick unDisplayVideo");
			v.setSelected(true);
			RTLive.getIns().unDisplayVideo();
			renderDefault();
			// 这里不会收到onReceiveVideoData状态回掉，但是已经执行了unDisplayVideo方法，需求要显示音频默认小图
			mVdBarHolder.showAudioDefView(v.isSelected());
			bVideoSwitchClicke = true;
			// Cleared so that _processHaveAudioOpen treats the video as having no frames and, with
			// the switch selected, shows the audio default image instead of the loading view.
			bHaveVideoData = false;
			_processHaveAudioOpen();	
		}
	}

	/**
	 * 进入会议室
	 */
	@Override
	public void onRoomJoinSuccess() {
		showVideoDefTxt(true);
		mVdBarHolder.showAttendeeButtons();
		// The local texture view is registered before switchVideoView(false) shows the remote
		// decoder view.
		setReceiverLocalTextureVideoView();
		switchVideoView(false);
		switchVideoSomeStatus();
		
		// The start states for camera and mic are persisted ints; only the value 1 counts as on.
		boolean bCameraOpen = GLiveSharePreferences.getIns().getInt("CAMERA_STATUS") == 1;
		boolean bMicOpen = GLiveSharePreferences.getIns().getInt("MIC_STATUS") == 1;
		if (bCameraOpen && bMicOpen) {
			// The permission prompt is reached only when both were persisted on and both
			// permissions are denied. If the permission was requested before, a message is shown
			// instead of asking again.
			if(PermissionUtils.isCameraPermissionDenied(getContext()) && PermissionUtils.isRecordAudioPermissionDenied(getContext())) {
				if (PermissionUtils.isCameraPermissionRequested()) {
					((BaseActivity)getActivity()).showCancelErrMsg(getString(R.string.gl_package_no_camera_perssmion), getString(R.string.gl_i_known));
				} else {
					PermissionsHelper.requestCameraAndAudioPermission((BaseActivity)getActivity(), receiverLocalVideoHolder.getlocalTextureVideoView());
				}
			}
		}
		
		// The camera and mic are opened whatever the permission branch above did.
		if (bCameraOpen) {
			RTLive.getIns().videoOpenCamera();
		}
		if (bMicOpen) {
			RTLive.getIns().audioOpenMic();
		}
	}

	/**
	 * 进入会议室重连中
	 */
	@Override
	public void onRoomReconnect() {
		showVideoDefTxt(false);
		showVideoSwitchBtn(false);
		mVdBarHolder.showAudioDefView(false);
		processLoadingView(true);
		
		// After a reconnect, no audio or video notice counts as received and the timer is stopped,
		// so a later refresh with no audio and no video waits on the timer again.
		bReceiverAVNotify = false;
		mNoAvTimer.releaseNoAvTimer();
	}

	public void onVideoStart() {
		// Counts as an audio or video notice, so the no-AV branch of _processHaveAudioOpen stops
		// starting the timer.
		bReceiverAVNotify = true;
		switchVideoSomeStatus();
		renderDefault();
	}

	public void onVideoEnd() {
		bHaveVideoData = false;
	}

	@Override
	public void onMicOpen()  {
		setMicVisible();
	}

	@Override
	public void onBarrageEnabel(boolean enable) {
		if (null != mVdBarHolder) {
			mVdBarHolder.onBarrageEnabel(enable);
		}
	}

	@Override
	public void onDashangEnable(boolean enable) {
		
	}
	
	public void onMicClose() {
		setMicVisible();
	}

	private void switchVideoView(boolean isLocal) {
		// A value of true for local hides the remote decoder views.
		showVideoView(!isLocal);
	}
	private void showVideoView(boolean isShow) {
		final boolean cur = isShow;
		// Only the view that matches the decode mode can be visible; the other is always set to
		// GONE.
		if (!isHardwareDecode()) {
			mVideoView.setVisibility(cur ? View.VISIBLE : View.GONE);
			mHardAutoDecodeView.setVisibility(View.GONE);
		} else {
			mHardAutoDecodeView.setVisibility(cur ? View.VISIBLE : View.GONE);
			mVideoView.setVisibility(View.GONE);
		}
		mRlAllVideoView.setVisibility(cur ? View.VISIBLE : View.GONE);
		// When shown, the container takes rootView's layout width and height as they are,
		// including MATCH_PARENT values set by showFullScreen.
		if (mRlAllVideoView.getVisibility() == View.VISIBLE) {
			ViewGroup.LayoutParams params = mRlAllVideoView.getLayoutParams();
			params.width = rootView.getLayoutParams().width;
			params.height = rootView.getLayoutParams().height;
			mRlAllVideoView.setLayoutParams(params);
		}
		// The viewer's own view is resized only when the viewer is the active video; while AS or
		// LOD is playing, it is left as it is.
		if(RTLive.getIns().isSelfVideoActiveId()) {
			if(isShow) {
				// 视频
				if(RTLive.getIns().isAsPlaying() 
						|| RTLive.getIns().isLodPlaying()) {
					return;
				}
				View view = receiverLocalVideoHolder.getRootView();
				ViewGroup.LayoutParams lp = view.getLayoutParams(); 
				lp.width = LayoutParams.MATCH_PARENT;
				lp.height = LayoutParams.MATCH_PARENT;
				view.setLayoutParams(lp);
			} else {
				// When hiding, the own view is shrunk to 1x1 instead of being removed, and only if
				// rlActived holds a child.
				if(rlActived.getChildCount() > 0) {
					View view = receiverLocalVideoHolder.getRootView();
					ViewGroup.LayoutParams lp = view.getLayoutParams(); 
					lp.width = 1;
					lp.height = 1;
					view.setLayoutParams(lp);
				}
			}
		}
	}

	@Override
	public void setOrientation(int orientation) {
		if (null != receiverLocalVideoHolder) {
			receiverLocalVideoHolder.setOrientation(orientation);
		}
		if (null != mVideoViewTouchHolder) {
			mVideoViewTouchHolder.setOrientation(orientation);
		}
		
	}

	/**
	 * 处理有视频下，本地是否关闭摄像头
	 */
	public void switchVideoSomeStatus() {
		if(RTLive.getIns().haveVideo()) {
			// With UI mode bit 1 set, the remote video switch is hidden. Otherwise it shows when
			// the viewer is not the active video or when AS or LOD is playing.
			if((((PadReceiverActivity)getContext()).getUIMode() & 1) == 1) {
				mVdBarHolder.showVideoSwitchBtn(false);
			} else {
				mVdBarHolder.showVideoSwitchBtn(
						!RTLive.getIns().isSelfVideoActiveId()
						||RTLive.getIns().isAsPlaying() 
						|| RTLive.getIns().isLodPlaying()
						);
			}
			
			_processHaveAudioOpen();
		} else if (!RTLive.getIns().haveVideo()){
			showVideoSwitchBtn(false);
			_processHaveAudioOpen();
		}
	}

	public void onResume() {
		// Set first because activedSelf, called below, returns at once while bResume is false.
		bResume.set(true);
		
		// With the camera open, the own view is parked at 1x1 during AS or LOD, fills rlActived if
		// the viewer is the active video, and otherwise floats small. With the camera closed, the
		// own view is restored and shrunk to 1x1.
		if(RTLive.getIns().isVideoCameraOpen()) {
			if(RTLive.getIns().isSelfVideoActiveId()) {
				if(RTLive.getIns().isAsPlaying() 
						|| RTLive.getIns().isLodPlaying()) {
					// addView needs a view with no parent; onStop detaches the own view, which
					// keeps the onStop/onResume pairing valid.
					rlActived.addView(receiverLocalVideoHolder.getRootView(), 
							new LayoutParams(1, 1));
				}else {
					activedSelf(true);
				}
				
			} else {
				activedSelf(false);
			}
		} else {
			
			if (receiverLocalVideoHolder != null) {
				receiverLocalVideoHolder.restoreView();
				LayoutParams lp = (LayoutParams) receiverLocalVideoHolder.getRootView().getLayoutParams();
				lp.width = 1;
				lp.height = 1;
				receiverLocalVideoHolder.getRootView().setLayoutParams(lp);
			}
		}
		
		// Reset so that the loading view shows until the first frame after resuming.
		bHaveVideoData = false;
		_processHaveAudioOpen();
	}

	public void onStop() {
		bResume.set(false);
		// Detaches the own view from rlActived and from any other parent, so that onResume and
		// activedSelf can add it again.
		rlActived.removeAllViews();
		receiverLocalVideoHolder.removeView();
		if(null != receiverLocalVideoHolder.getRootView().getParent()) {
			((ViewGroup)receiverLocalVideoHolder.getRootView().getParent()).removeView(receiverLocalVideoHolder.getRootView());
		}
	}

	public void onDestroy() {
		if (null != receiverLocalVideoHolder.getlocalTextureVideoView()) {
		}
		// Stops any pending no-AV timeout; mPadMicHolder must have been set by now.
		mNoAvTimer.releaseNoAvTimer();
		
		mPadMicHolder.onDestroy();
	}

	public void setReceiverLocalVideoHolder(PadReceiverLocalVideoHolder receiverLocalVideoHolder) {
		this.receiverLocalVideoHolder = receiverLocalVideoHolder;
	}

	/**
	 * 通知设备来设置本地Video
	 */
	private void setReceiverLocalTextureVideoView() {
		// RTLive's local view is cleared before the holder registers its own.
		RTLive.getIns().setLocalTextureVideoView(null);
		if(null != receiverLocalVideoHolder) {
			receiverLocalVideoHolder.setLocalTextureVideoView();
		}
	}
	
	/**激活观众自己视图*/
	public void activedSelf(boolean isTop) {
		if(null == receiverLocalVideoHolder) {
			setMicVisible();
			return;
		}
		// Nothing happens while paused; onResume calls this again with the current state.
		if (!bResume.get()) {
			return;
		}
		
		// With isTop set, the own view fills rlActived. During AS or LOD, it is parked there at
		// 1x1 so the shared content is not covered.
		if(isTop) {
			if(RTLive.getIns().isAsPlaying() 
					|| RTLive.getIns().isLodPlaying()) {
				receiverLocalVideoHolder.removeView();
				rlActived.removeAllViews();
				rlActived.addView(receiverLocalVideoHolder.getRootView(), 
						new LayoutParams(1, 1));
				return;
			}
			// The bar switches to local controls: the camera and local-switch buttons are shown;
			// the remote switch, the audio image and the full-screen image are hidden.
			receiverLocalVideoHolder.show(true);
			mVdBarHolder.showVideoSwitchBtn(false);
			mVdBarHolder.showAudioDefView(false);
			mVdBarHolder.showCameraSwitchBtn(true);
			mVdBarHolder.showLocalVideoSwitchBtn(true);
			mVdBarHolder.setLocalVideoSwitchBtnSelected(false);
			mVdBarHolder.showImageFullScreen(false);
			
			_processHaveAudioOpen();
			
			receiverLocalVideoHolder.removeView();
			rlActived.removeAllViews();
			// addView throws if the view still has a parent, so the view is added only when both
			// removals above left it parentless and rlActived is empty.
			boolean status = receiverLocalVideoHolder.getRootView().getParent() == null;
			if(rlActived.getChildCount() <= 0 && status) {
			
					LocalVideoViewEx localTextureVideoView = receiverLocalVideoHolder.getlocalTextureVideoView();
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					localTextureVideoView.setLayoutParams(params);

					RelativeLayout rlTmpTop = receiverLocalVideoHolder.getTmpTop();
					rlTmpTop.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));

					LayoutParams rlparams = new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					rlActived.addView(receiverLocalVideoHolder.getRootView(), rlparams);
			}
		} else {
			if(RTLive.getIns().isVideoCameraOpen()) {
				receiverLocalVideoHolder.show(true);
			} 
			selfUnActivedStatus();
			rlActived.removeView(receiverLocalVideoHolder.getRootView());
			if(null == receiverLocalVideoHolder.getRootView().getParent()) {
				receiverLocalVideoHolder.restoreView();
				if(RTLive.getIns().isVideoCameraOpen()) {
					initReceiverLocalPosition();
				}
				
				if (RTLive.getIns().isSiteTraining()) {//站点录制，没有上麦功能的东西
					receiverLocalVideoHolder.show(false);
				}
			} 
			
		}
		setMicVisible();
	}
	
	private void selfUnActivedStatus() {
		Activity act = (Activity)getContext();
		// The video switch button is changed only in portrait. It shows when the live has not
		// started or when there is video.
		if(act.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			mVdBarHolder.showVideoSwitchBtn(!RTLive.getIns().isLiveStart() || RTLive.getIns().haveVideo());
		}
		
		_processHaveAudioOpen();
		
		mVdBarHolder.showCameraSwitchBtn(false);
		mVdBarHolder.showLocalVideoSwitchBtn(false);
		mVdBarHolder.showImageFullScreen(true);
	}
	
	public void onAsBegin() {
		otherBegin();
	}

	public void onAsEnd() {
		otherEnd();
	}
	private void otherBegin() {
		// AS and LOD begin and end events share these two helpers. Posting runs the holder and bar
		// updates on the view's message queue.
		post(new Runnable() {
			@Override
			public void run() {
				if (null != receiverLocalVideoHolder) {
					receiverLocalVideoHolder.show(false);
				}
				selfUnActivedStatus();
			}
		});
	}
	private void otherEnd() {
		post(new Runnable() {
			@Override
			public void run() {
				if (null != receiverLocalVideoHolder) {
					receiverLocalVideoHolder.show(true);
				}
				
				// When AS or LOD ends, the own full view comes back only if the viewer is still
				// the active video.
				if(RTLive.getIns().isSelfVideoActiveId()) {
					activedSelf(true);
				}
			}
		});
	}
	

	public void onLodBegin() {
		otherBegin();
	}

	public void onLodEnd() {
		otherEnd();
	}

	/**
	 * 观众自己打开摄像头
	 */
	public void onLocalVideoOpen() {
		// Ignored while paused.
		if (!bResume.get()) {
			return;
		}
		receiverLocalVideoHolder.onVideoOpen();
		post(new Runnable() {
			
			@Override
			public void run() {
				setMicVisible();
			}
		});
	}
	
	/**
	 * 观众自己关闭摄像头
	 */
	public void onLocalVideoClose() {
		// The default position is reset even while paused; hiding the view and updating the mic
		// happen only after resume.
		post(new Runnable() {
			
			@Override
			public void run() {
				receiverLocalVideoHolder.initDefaultPosition();
			}
		});
		
		if (!bResume.get()) {
			return;
		}
		post(new Runnable() {
			
			@Override
			public void run() {
				receiverLocalVideoHolder.show(false);
				setMicVisible();
			}
		});
	}

	/**
	 * 初始化小视屏位置
	 */
	public void initReceiverLocalPosition() {
		receiverLocalVideoHolder.initDefaultPosition();
	}

	/**
	 * 设置硬解
	 */
	public void setHardwareDecode(boolean isHardwareDecode) {
		// The flag is persisted under this key, and RTLive then gets the value read back through
		// isHardwareDecode() rather than the argument.
		GLiveSharePreferences.getIns().putBoolean("glive.pub.video.decode.type", isHardwareDecode);
		RTLive.getIns().setHardwareDecode(isHardwareDecode());
		RTLive.getIns().setVideoView(getVideoView());
		if (isHardwareDecode()) {
			mHardAutoDecodeView.setVisibility(View.VISIBLE);
			mVideoView.setVisibility(View.GONE);
		} else {
			mVideoView.setVisibility(View.VISIBLE);
			mHardAutoDecodeView.setVisibility(View.GONE);
		}
		// Cleared so that, after a switch to hardware decode, frames are skipped until a key frame
		// passes isIFrame.
		bHaveVideoData = false;
		_processHaveAudioOpen();
	}

	@Override
	public void onRoomPublish(int publish) {
	}
	
	@Override
	public void showVideoFloatBtn(int js) {
		mVdBarHolder.showVideoFloatBtn(js);
	}

	@Override
	public void dismisssFloatBtns() {
		mVdBarHolder.dismisssFloatBtns();
	}

	private void showVideoSwitchBtn(boolean bShow) {
		mVdBarHolder.showVideoSwitchBtn(bShow);
	}
	public void setVDListener(IVDClickListener listener) {
		mVdBarHolder.setVDListener(listener);
	}

	@Override
	public void delayDismissFloatBtns() {
		mVdBarHolder.delayDismissFloatBtns();		
	}
	@Override
	public void continueShowBtn() {
		mVdBarHolder.continueShowBtn();
	}
	@Override
	public void dismissOwnBtn() {
		mVdBarHolder.dismissOwnBtn();
	}

	@Override
	public void setImageHandVisible(boolean visible) {
		mVdBarHolder.setImageHandVisible(visible);
	}

	public void updateHand(String sVaule, boolean bValue) {
		mVdBarHolder.updateHand(sVaule, bValue);
	}
	@Override
	public boolean isTouch() {
		// Returns false when there is no listener. It returns true only when UI mode bits 1 and 2
		// are both set: mode 3 gives true, while modes 1 and 2 give false.
		if(mVdBarHolder.getListener() == null) {
			return false;
		}
		int uimode = mVdBarHolder.getListener().getUIMode();
		if((uimode & 1) != 1)
			return false;
		
		return (uimode & 2) == 2; 
	}

	@Override
	public void onVideoViewSingleClick() {
		// 单击显示按钮
		mVdBarHolder.showFloatBtns();
		((PadReceiverActivity) getContext()).dismissDocFloatButtons();
	}

	@Override
	public void onVideoViewDoubleClick() {
		// 双击全屏
		long nTime = Calendar.getInstance().getTimeInMillis();
		// A 500 ms debounce that uses nLastTime on the bar holder. For example, with the last time
		// at 10000 and now at 10300, the gap of 300 is under 500, so the full-screen switch is
		// skipped.
		if (nTime - mVdBarHolder.nLastTime >= 500) {
			onSwitchToFullScreen();
			mVdBarHolder.nLastTime = nTime;
		}
	}

	private void processLoadingView(boolean bDef) {
		// The loading state is shown or hidden in both the bar holder and the activity's progress
		// view.
		mVdBarHolder.showDefView(bDef);
		((PadReceiverActivity)getContext()).showLinLoadPbView(bDef);
	}
	/**
	 * Expects at least five bytes and tests the low five bits of byte index 4. For example, 0x67 &
	 * 31 is 7, which gives true; 0x41 & 31 is 1, which gives false.
	 */
	private boolean isIFrame(byte[] data) {
		if (((data[4] & 0xff) & 31) == 7 || ((data[4] & 0xff) & 31) == 8) {//判断是否为关键帧
			return true; // 关键帧
		} else {
			return false; // 非关键帧
		}
	}

	@Override
	public void onReceiveVideoData(final byte[] data, int adioTs,
			int videoTs) {
		// Posted so that the flags and views are touched on the view's queue. Only the first frame
		// after bHaveVideoData is cleared changes anything.
		post(new Runnable() {
			@Override
			public void run() {
				// Same as !bHaveVideoData && !bVideoSwitchClicke: frames are ignored once data has
				// been seen or while the user has turned video off.
				if ((bHaveVideoData ? false : true) && ((bVideoSwitchClicke) ? false : true)) {
					// 等待关键帧
					if (isHardwareDecode() && !isIFrame(data)) {
						return;
					}
					processLoadingView(false);
					bHaveVideoData = true;
					_processHaveAudioOpen();
				}
			}
		});
	}
	
	@Override
	public void onUserAudio(UserInfo mUserInfo) {
		// Audio state is tracked per id. An id is removed once it has neither web audio nor open
		// audio, and added when it has either. Adding also counts as an audio or video notice.
		if (audioOpenList.contains(mUserInfo.getId())) {
			if (!mUserInfo.IsWebAudio() && !mUserInfo.IsAudioOpen()) {
				audioOpenList.remove(mUserInfo.getId());
				processHaveAudioOpen();
			}
		} else {
			if (mUserInfo.IsWebAudio() || mUserInfo.IsAudioOpen()) {
				bReceiverAVNotify = true;
				audioOpenList.add(mUserInfo.getId());
				processHaveAudioOpen();
			}
			
		}
	}

	@Override
	public void onUserAudioLeave(UserInfo userInfo) {
		if (audioOpenList.contains(userInfo.getId())) {
			audioOpenList.remove(userInfo.getId());
			processHaveAudioOpen();
		}

	}

	/**
	 * Sets the display for the four combinations of isAudioOpen() and haveVideo(). Every branch
	 * except the no-audio, no-video one stops the no-AV timer.
	 */
	private void _processHaveAudioOpen() {
		if (!isAudioOpen() && RTLive.getIns().haveVideo()){
			// 正常直播情况下，视频 第三种
			if (!bHaveVideoData
					&& !RTLive.getIns().isSelfVideoActiveId()) {
				processLoadingView(mVdBarHolder.isVideoSwitchSelected() ? false : true);
				mVdBarHolder.showAudioDefView(mVdBarHolder.isVideoSwitchSelected() ? true : false);
			} else {
				processLoadingView(false);
				// Once frames exist, the audio image shows only when the switch is selected and
				// the floating view has not temporarily turned video on.
				mVdBarHolder.showAudioDefView(mVdBarHolder.isVideoSwitchSelected() && !bFullScreenDisplay);
			}
			mNoAvTimer.releaseNoAvTimer();
		} else if (isAudioOpen() && !RTLive.getIns().haveVideo()) {
			// 正常直播情况下，音频第二种
			processLoadingView(false);
			mVdBarHolder.showAudioDefView(true);
			mNoAvTimer.releaseNoAvTimer();
		} else if (isAudioOpen() && RTLive.getIns().haveVideo()) {
			// 正常直播情况下，音视频 第四种
			if (!bHaveVideoData && !RTLive.getIns().isSelfVideoActiveId()) {
				processLoadingView(mVdBarHolder.isVideoSwitchSelected() ? false : true);
				mVdBarHolder.showAudioDefView(mVdBarHolder.isVideoSwitchSelected() ? true : false);
			} else {
				processLoadingView(false);
				mVdBarHolder.showAudioDefView(mVdBarHolder.isVideoSwitchSelected() && !bFullScreenDisplay);
			}
			mNoAvTimer.releaseNoAvTimer();
		} else {
			// 无音频 无 视频， 第一
			if (!bReceiverAVNotify) {
				if (mNoAvTimer.isbNeedNoAvTimer() && mNoAvTimer.isbNoAvTimerStop()) {
					processLoadingView(false);
					mVdBarHolder.showAudioDefView(true);
				} else {
					processLoadingView(true);
					mVdBarHolder.showAudioDefView(false);
				}
				if (RTLive.getIns().isJoin()) {
					mNoAvTimer.startNoAvTimer();
				}
			} else {
				processLoadingView(false);
				mVdBarHolder.showAudioDefView(true);
			}
		}
	}
	
	private void processHaveAudioOpen() {
		// Deferred through post; onUserAudio and onUserAudioLeave use this form.
		post(new Runnable() {
			
			@Override
			public void run() {
				_processHaveAudioOpen();
			}
		});
	}
	
	private boolean isAudioOpen() {
		return audioOpenList.size() > 0;
	}

	@Override
	public void showNormalScreen() {
		// A total height of 0 or less means there is no small-class video group.
		final int nHeight = VideoGroupManager.getInstance().getTotalHeight();
		final int nWidth;
		final int nViewHeight;
		final int nViewWidth;
		if (nHeight <= 0) {// 非小班课情况
			DisplayMetrics mDisplayMetrics = new DisplayMetrics();
			((Activity)getContext()).getWindowManager().getDefaultDisplay()
					.getMetrics(mDisplayMetrics);
			// The width comes from the longer screen side. For example, 1920x1080 gives 1920, then
			// 1920*2/7 = 548 (truncated), and the height is 548*3/4 = 411.
			int max = mDisplayMetrics.widthPixels >= mDisplayMetrics.heightPixels ? mDisplayMetrics.widthPixels : mDisplayMetrics.heightPixels;
			nWidth = max;
			nViewWidth = (int)(nWidth * (2.0 / 7.0));
			nViewHeight = nViewWidth * 3 / 4;
		}  else {
			// For example, a total height of 1000 gives a view height of 200 and a width of
			// 200*16/9 = 355 (truncated).
			nViewHeight = (int)(nHeight / 5);
			nViewWidth = (int)(nViewHeight * (16.0 / 9.0));
		}
		LayoutParams mNormalLayoutParam = (LayoutParams) (rootView.getLayoutParams());
		mNormalLayoutParam.width = nViewWidth;
		mNormalLayoutParam.height = nViewHeight;
		mNormalLayoutParam.topMargin = 0;
		mNormalLayoutParam.rightMargin = 0;
		mNormalLayoutParam.leftMargin = 0;
		// The normal box is anchored to the parent's right edge with all margins at zero.
		mNormalLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		layout(mNormalLayoutParam);
		setImgOpenDocStatus();
		
		ivFullScreenSmallClose.setVisibility(View.GONE);
		// Leaving full screen also turns off remote video that was displayed temporarily.
		processSmallVideoViewSwitch();
		
		mHardAutoDecodeView.setRenderMode(RenderMode.RM_FILL_CENTER_CROP);
		mVideoView.setRenderMode(RenderMode.RM_FILL_CENTER_CROP);
		
		if (RTLive.getIns().isSelfOnRostrum()) {
			mVdBarHolder.showImageFullScreen(false);
		}
	}
	
	private void setImgOpenDocStatus() {
		int nMode = ((PadReceiverActivity)getContext()).getUIMode();
		boolean bVisible = (((nMode & 1) == 1) && (nMode & 8) != 8);
		
		mVdBarHolder.setImgOpenDocVisibility(bVisible);
	}
	@Override
	public void showFullScreen() {
		LayoutParams mNormalLayoutParam = (LayoutParams) (rootView.getLayoutParams());
		mNormalLayoutParam.width = LayoutParams.MATCH_PARENT;
		mNormalLayoutParam.height = LayoutParams.MATCH_PARENT;
		mNormalLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		mNormalLayoutParam.topMargin = 0;
		mNormalLayoutParam.leftMargin = 0;
		mNormalLayoutParam.rightMargin = 0;
		rootView.setLayoutParams(mNormalLayoutParam);
		
		showVideoView(true);
		
		mVdBarHolder.selectImgFullScreen(true);
		setImgOpenDocStatus();
		
		ivFullScreenSmallClose.setVisibility(View.GONE);
		processSmallVideoViewSwitch();
		
		// 要适应宽和高，并居中
		mHardAutoDecodeView.setRenderMode(RenderMode.RM_ADPT_XY);
		mVideoView.setRenderMode(RenderMode.RM_ADPT_XY);
		
		if (RTLive.getIns().isSelfOnRostrum()) {
			mVdBarHolder.showImageFullScreen(true);
		}
	}
	private void processSmallVideoViewSwitch() {
		// Undone only when the floating view had turned video on while the switch is selected
		// (off).
		if (bFullScreenDisplay) {
			if (mVdBarHolder.isVideoSwitchSelected()) {
				RTLive.getIns().unDisplayVideo();
				bFullScreenDisplay = false;
				mVdBarHolder.showAudioDefView(true);
			}
		}
	}

	@Override
	public void onOpenDocClick(View v) {
		IVDClickListener mListener = mVdBarHolder.getListener();
		// Only an IPadVDClickListener receives this call; other listeners ignore the click.
		if (mListener instanceof IPadVDClickListener)
			((IPadVDClickListener)mListener).onFullScreenVDClick(2, true);
	}
	
	public void initSmallPosition() {
		if (null != mVideoViewTouchHolder) {
			mVideoViewTouchHolder.initPosition();
		}
	}
	
	public void onFullScreenSmallView(boolean isShow) {
		if (isShow) {
			// The video box is reordered above relLeft before it is shown and resized.
			if (null != rootView.getParent()) {
				processSmallPosition();
			}
			show(true);
			
			// 处理适配
			DisplayMetrics mDisplayMetrics = new DisplayMetrics();
			((Activity)getContext()).getWindowManager().getDefaultDisplay()
					.getMetrics(mDisplayMetrics);
			// For example, a 1920x1200 screen gives 1920*0.2 = 384 wide and 384*3/4 = 288 high.
			int nWidth = (mDisplayMetrics.widthPixels >= mDisplayMetrics.heightPixels ? mDisplayMetrics.widthPixels : mDisplayMetrics.heightPixels);
			int nViewWidth = (int)(nWidth * (2.0 / 10.0));
			int nViewHeight = nViewWidth * 3 / 4;
			LayoutParams mNormalLayoutParam = (LayoutParams) (rootView.getLayoutParams());
			mNormalLayoutParam.width = nViewWidth;
			mNormalLayoutParam.height = nViewHeight;
			mNormalLayoutParam.topMargin = mVideoViewTouchHolder.getPortraitTop();
			mNormalLayoutParam.leftMargin = mVideoViewTouchHolder.getPortraitLeft();
			// Passing 0 removes the right-align rule, so the left and top margins from the touch
			// holder place the box.
			mNormalLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);		
			ivFullScreenSmallClose.setVisibility(View.VISIBLE);
			layout(mNormalLayoutParam);
			// With the switch selected (off), the floating view turns video on temporarily and
			// records this in bFullScreenDisplay for processSmallVideoViewSwitch.
			if (mVdBarHolder.isVideoSwitchSelected()) {
				bFullScreenDisplay = true;
				RTLive.getIns().displayVideo();
				mVdBarHolder.showAudioDefView(false);
			}
		} else {
			show(false);
			ivFullScreenSmallClose.setVisibility(View.GONE);
		}
	}
	@Override
	public boolean isMove() {
		int nModel = ((PadReceiverActivity)getContext()).getUIMode();
		// True when UI mode bit 1 is set and bit 2 is clear: mode 1 gives true, mode 3 gives
		// false.
		return (nModel & 1) == 1 && ((nModel & 2) != 2);
	}
	@Override
	public void onFullScreenSmallMoveTo(int left, int top) {
		int nModel = ((PadReceiverActivity)getContext()).getUIMode();
		// Moves take effect only when bit 2 is clear and bit 8 is set. The right-align rule is
		// removed so that the left and top margins take effect.
		if ((nModel & 2) != 2 && (nModel & 8) == 8) {
			LayoutParams mNormalLayoutParam;
			mNormalLayoutParam = (LayoutParams) (rootView.getLayoutParams());
			mNormalLayoutParam.leftMargin = left;
			mNormalLayoutParam.topMargin = top;
			mNormalLayoutParam.rightMargin = 0;
			mNormalLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			rootView.setLayoutParams(mNormalLayoutParam);
		}
	}
	private void fullScreenSmallClose() {
		IVDClickListener mListener = mVdBarHolder.getListener();
		if (mListener instanceof IPadVDClickListener) {
			((IPadVDClickListener)mListener).onFullScreenVDClick(1, false);
		}
	}
	public void setImgOpenDocVisible(boolean visible) {
		mVdBarHolder.setImgOpenDocVisible(visible);			
	}
	@Override
	public void onNoAvTimerTimeout() {
		post(new Runnable() {
			@Override
			public void run() {
				// A timeout counts as a notice, so later refreshes with no audio and no video show
				// the audio image instead of starting the timer again.
				bReceiverAVNotify = true;
				processLoadingView(false);
				mVdBarHolder.showAudioDefView(true);
				mNoAvTimer.releaseNoAvTimer();
			}
		});
	}

	public void setPadMicHolder(PadMicHolder padMicHolder) {
		mPadMicHolder = padMicHolder;
	}
	public void setMicVisible() {
		// The mic indicator shows in one place at most: on the own view when the camera is open
		// and the viewer is not the active video, otherwise on the pad mic holder; both are hidden
		// when the mic is closed.
		if (RTLive.getIns().isMicOpen()) {
			if (RTLive.getIns().isVideoCameraOpen()
					&& !RTLive.getIns().isSelfVideoActiveId()) {
				mPadMicHolder.setMicVisible(false);
				receiverLocalVideoHolder.setMicVisible(true);
			} else {
				mPadMicHolder.setMicVisible(true);
				receiverLocalVideoHolder.setMicVisible(false);
			}
		} else {
			mPadMicHolder.setMicVisible(false);
			receiverLocalVideoHolder.setMicVisible(false);
		}
	}

	public void setMicInVisible() {
		mPadMicHolder.setMicVisible(false);
		receiverLocalVideoHolder.setMicVisible(false);
	}

	public void onLevel(int level) {
		mPadMicHolder.onLevel(level);
		receiverLocalVideoHolder.onLevel(level);
	}

	/**
	 * 更新视屏默认图显示状态
	 * @param state 0 隐藏， other显示
	 */
	public void updateStatus(int state) {
		mVdBarHolder.setImgAudoiDefViewSelect(state == 0 ? false : true);
	}
	
	/**
	 * 修复小屏浮动在 听课区域遮住会议框
	 */
	private void processSmallPosition() {
		if (null != rootView.getParent()) {
			RelativeLayout rlTmp = (RelativeLayout)rootView.getParent();
			View relLift = rlTmp.findViewById(R.id.relLeft);
			int nIndexDoc = rlTmp.indexOfChild(relLift);
			int nIndexVideo = rlTmp.indexOfChild(rootView);
			// Moves the video box just after relLeft so it draws on top. For example, with doc at
			// index 2 and video at index 1, removing the video shifts doc to 1, and inserting at 2
			// puts the video right after it.
			if (nIndexVideo <= nIndexDoc) {
				rlTmp.removeView(rootView);
				rlTmp.addView(rootView, nIndexDoc);
			}
		}
			
	}
}
