/*
 * Shows one remote user's video in a small draggable window inside the RelativeLayout passed as
 * the constructor param. RTLive join, leave and frame events drive it. A join either claims the
 * window or closes that user's video when someone else is already playing. Frames from the playing
 * user are drawn and reveal the window on the first one, and a leave hides it after 200 ms.
 * Touches drag the window within the parent's bounds, a quick tap toggles a border that hides
 * itself after 3 s, and a tap on the close icon closes the video. Size and position are recomputed
 * from orientation and UI mode.
 */
package com.gensee.glivesdk.holder.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.CustomRelativeLayout;
import com.gensee.routine.UserInfo;
import com.gensee.view.GSGPUVideoView;

import java.util.Calendar;

public class UserVideoHolder extends BaseHolder
		implements RTLive.OnUserVideoListener, OnTouchListener,
		CustomRelativeLayout.OnScreenSizeChangeListener {
	private RelativeLayout rlBorder;
	private GSGPUVideoView userVideoView;
	private ImageView ivClose;
	private GestureDetector detector;
	private GSListener gsListener;
	private TextView tvUserVideoName;
	/**
	 * Current left and top margins of the window in both orientations; -1 until
	 * initDefaultPosition or a drag sets them.
	 */
	private int portraitLeft = -1;
	private int portraitTop = -1;
	/**
	 * Insets used when clamping the window during drags and screen-size changes.
	 */
	private int nBottomMargin = 0;
	private int nLeftMargin = 0;
	private RelativeLayout parentRootView;
	private RelativeLayout.LayoutParams landScapeLayoutParams;
	private RelativeLayout.LayoutParams portraitLayoutParams;
	private OnUserVideoStatusListener onUserVideoStatusListener;

	public void setOnUserVideoStatusListener(
			OnUserVideoStatusListener onUserVideoStatusListener) {
		this.onUserVideoStatusListener = onUserVideoStatusListener;
	}

	/**
	 * 当前直播间播放视频的用户
	 */
	private long playingUserId;

	public UserVideoHolder(View rootView, Object param) {
		super(rootView, param);
		// Registration happens in the constructor; param must be the RelativeLayout that bounds
		// dragging, or the cast throws ClassCastException.
		RTLive.getIns().setOnUserVideoListener(this);
		parentRootView = (RelativeLayout) param;
	}

	@Override
	protected void initData(Object param) {

	}

	@Override
	protected void initComp(Object param) {
		userVideoView = findViewById(R.id.userVideoView);
		tvUserVideoName = findViewById(R.id.tvUserVideoName);
		ivClose = findViewById(R.id.userVideoCloseIv);
		// The detector and its listener are created only once, even if initComp runs again.
		if (null == detector) {
			gsListener = new GSListener();
			detector = new GestureDetector(getContext(), gsListener);
		}
		rlBorder = findViewById(R.id.userVideoBorderRL);
		rootView.setOnTouchListener(this);
	}

	@Override
	public void onUserVideoJoin(UserInfo userinfo) {
		// The listener is dereferenced without a null check, so it must be set before any join
		// arrives; a returned 0 is treated as no clicked user.
		long clickOpenVideoUserId = onUserVideoStatusListener.getClickOpenVideoUserId();
		// A join is refused when another user is already playing and this user was not the one
		// clicked open. Example: with user 5 playing, a join from user 7 with clicked id 0 closes
		// 7's video; with clicked id 7, user 7 takes over the window.
		if (0 != playingUserId && playingUserId != userinfo.getUserId() &&
				(0 == clickOpenVideoUserId || clickOpenVideoUserId !=
						userinfo.getId())) {
			RTLive.getIns().getRtSdk().roomCloseUserVideo(userinfo.getUserId(), null);
			return;
		}
		playingUserId = userinfo.getId();
		RTLive.getIns().getRtSdk().displayVideo(playingUserId, null);
		// Posted rather than run inline; playingUserId is read when the runnable runs, so a later
		// join or leave changes the id it reports.
		post(() -> {
			if (null != onUserVideoStatusListener) {
				onUserVideoStatusListener.onUserVideoJoin(playingUserId);
			}
			tvUserVideoName.setText(userinfo.getName());
		});
	}

	@Override
	public void onUserVideoLeave(long userId) {
		if (playingUserId != userId) {
			return;
		}
		playingUserId = 0;
		if (null != onUserVideoStatusListener) {
			onUserVideoStatusListener.onUserVideoLeave(userId);
		}
		// The hide runnable is created once and kept, so showWhenVideoDataComing can cancel it if
		// frames resume within the 200 ms delay.
		if (hideRunner == null) {
			hideRunner = () -> show(false);
		}
		postDelayed(hideRunner, 200);
	}

	@Override
	public void onUserVideoDataRender(long userId, int width, int height,
	                                  byte[] buffer) {
		// Frames are drawn only when a listener is set and they come from the playing user.
		if (null != onUserVideoStatusListener && userId == playingUserId) {
			userVideoView.onReceiveFrame(buffer, width, height);
			showWhenVideoDataComing();
		}
	}

	private Runnable hideRunner;

	private void showWhenVideoDataComing() {
		// Returns early once visible, so the layout work below runs only on the first frame after
		// the window was hidden.
		if (isShow()) {
			return;
		}
		post(() -> {
			// Cancels a pending delayed hide from an earlier leave, so the window does not vanish
			// right after being shown again.
			removeCallbacks(hideRunner);
			userVideoView.renderDefault();
			show(true);
			// The outer window is sized first, then the inner view gets its oversized centred
			// parameters, then the window is positioned and the border starts its timer.
			processVideoViewSize();
			Activity act = (Activity) getContext();
			if (act.getRequestedOrientation() ==
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setPotraitLayoutParams();
			} else {
				setLandScapeParams();
			}
			initDefaultPosition();
			showBorder(true);
		});

	}

	private void setPotraitLayoutParams() {
		portraitLayoutParams =
				new RelativeLayout.LayoutParams(userVideoView.getLayoutParams());
		portraitLayoutParams.width = getVideoReactWidth();
		// In portrait the inner view is 4:3 taller than wide and centred with equal negative
		// margins, so it overflows the 16:9 window. Example: width 300 gives height 400 and a
		// window height of 168, so each margin is -(400-168)/2 = -116.
		int needHeight = portraitLayoutParams.width * 4 / 3;
		int nHeigth = portraitLayoutParams.width * 9 / 16;
		int margin = (needHeight - nHeigth) / 2;
		portraitLayoutParams.height = needHeight;
		portraitLayoutParams.topMargin = -margin;
		portraitLayoutParams.bottomMargin = -margin;
		portraitLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		userVideoView.setLayoutParams(portraitLayoutParams);
	}

	private void setLandScapeParams() {
		landScapeLayoutParams =
				new RelativeLayout.LayoutParams(userVideoView.getLayoutParams());
		landScapeLayoutParams.width = getVideoReactWidth();
		// In landscape the inner view is 3:4 instead. Example: width 300 gives height 225 and a
		// window height of 168, so each margin is -(225-168)/2 = -28 after integer division.
		int needHeight = landScapeLayoutParams.width * 3 / 4;
		int nHeigth = landScapeLayoutParams.width * 9 / 16;
		int margin = (needHeight - nHeigth) / 2;
		landScapeLayoutParams.height = needHeight;
		landScapeLayoutParams.topMargin = -margin;
		landScapeLayoutParams.bottomMargin = -margin;
		landScapeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		userVideoView.setLayoutParams(landScapeLayoutParams);
	}

	private int lastLeft = 0;
	private int lastTop = 0;
	/**
	 * Tap thresholds: at most 300 ms and 10 px on each axis between down and up.
	 */
	private static int SINGLE_CLICK_TIME_INTERVER = 300;
	private static int SINGLE_CLICK_DISTANCE = 10;
	private int nDownx;
	private int nDowny;
	private long nDownTimeStamp;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Raw screen coordinates are used so the deltas stay stable while the view itself moves.
		int nAction = event.getAction() & MotionEvent.ACTION_MASK;
		switch (nAction) {
			case MotionEvent.ACTION_DOWN:
				lastLeft = (int) event.getRawX();
				lastTop = (int) event.getRawY();
				nDownx = lastLeft;
				nDowny = lastTop;
				nDownTimeStamp = Calendar.getInstance().getTimeInMillis();
				break;
			case MotionEvent.ACTION_MOVE:
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				// Each move shifts the margins by the delta since the last event, then clamps
				// them. Left stays between nLeftMargin and the parent's right minus the width,
				// with the right bound winning when both apply. Top stays between 0 and the
				// parent's bottom minus the height and nBottomMargin. Example: parent right 1080
				// and width 324 turn left 700 plus a move of 100 into 756.
				int moveX = x - lastLeft;
				int moveY = y - lastTop;
				portraitLeft += moveX;
				if (portraitLeft < this.nLeftMargin) {
					portraitLeft = nLeftMargin;
				}
				if (portraitLeft + rootView.getWidth() > parentRootView.getRight()) {
					portraitLeft = parentRootView.getRight() - rootView.getWidth();
				}
				portraitTop += moveY;
				if (portraitTop < 0) {
					portraitTop = 0;
				}
				if (portraitTop + rootView.getHeight() > parentRootView.getBottom() -
						nBottomMargin) {
					portraitTop = parentRootView.getBottom() - rootView.getHeight() -
							nBottomMargin;
				}
				lastLeft = x;
				lastTop = y;
				setPosition();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// The close icon reacts only while the border is visible and the touch stayed
				// within the tap thresholds; the down point is tested against the icon's on-screen
				// rectangle, edges included.
				if (rlBorder.getVisibility() == View.VISIBLE) {
					int nUpx = (int) event.getRawX();
					int nUpy = (int) event.getRawY();
					long nUpTimeStamp = Calendar.getInstance().getTimeInMillis();
					if (Math.abs(nUpx - nDownx) <= SINGLE_CLICK_DISTANCE &&
							Math.abs(nUpy - nDowny) <= SINGLE_CLICK_DISTANCE &&
							nUpTimeStamp - nDownTimeStamp <= SINGLE_CLICK_TIME_INTERVER) {
						boolean bTrue = false;
						int[] closeScreenPosition = new int[2];
						ivClose.getLocationOnScreen(closeScreenPosition);
						if (nDownx >= closeScreenPosition[0] &&
								nDownx <= closeScreenPosition[0] + ivClose.getWidth() &&
								nDowny >= closeScreenPosition[1] &&
								nDowny <= closeScreenPosition[1] + ivClose.getHeight()) {
							onClick(ivClose);
							bTrue = true;
						}
					}
				}
				break;
		}
		// Every event also feeds the gesture detector, whose single tap toggles the border;
		// returning true keeps the rest of the gesture coming to this view.
		detector.onTouchEvent(event);
		return true;
	}

	private void processVideoViewSize() {
		int nWidth = getVideoReactWidth();
		// The outer window is always 16:9 at the width from getVideoReactWidth.
		int nHeigth = nWidth * 9 / 16;
		RelativeLayout.LayoutParams lp =
				(RelativeLayout.LayoutParams) rootView.getLayoutParams();
		lp.width = nWidth;
		lp.height = nHeigth;
		rootView.setLayoutParams(lp);
	}

	public void initDefaultPosition() {
		Activity act = (Activity) getContext();
		// The context must be a LiveAcitivity, or this cast throws.
		int uimode = ((LiveAcitivity) getContext()).getUIMode();
		// In portrait with bit 1 of the UI mode clear, the window goes to left 0 and the top the
		// activity reports. Otherwise it sits at top = screen height minus twice the window height
		// minus the bottom and mid dimensions. Example: height 1920, window 168 and dimensions 40
		// and 20 give 1920-336-60 = 1524.
		if (act.getRequestedOrientation() ==
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && ((uimode &
				1) != 1)) {
			this.portraitLeft = 0;
			portraitTop = ((LiveAcitivity) getContext()).getReceiveLocalVideoTop();
		} else {
			int nInitLeftMargin = getContext().getResources().getDimensionPixelSize
					(R.dimen.gl_fullscreen_small_show_left);
			portraitLeft = Math.max(nLeftMargin, nInitLeftMargin);
			int nWidth = getVideoReactWidth();
			int nHeight = nWidth * 9 / 16;
			portraitTop =
					getContext().getResources().getDisplayMetrics().heightPixels - nHeight * 2
							-
							getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_show_bottom) -
							getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_show_mid);
		}

		setPosition();
	}

	/**
	 * Only the margins change; the width and height set earlier are kept because the same params
	 * object is reused.
	 */
	private void setPosition() {
		RelativeLayout.LayoutParams lp =
				(RelativeLayout.LayoutParams) rootView.getLayoutParams();
		lp.leftMargin = portraitLeft;
		lp.topMargin = portraitTop;
		rootView.setLayoutParams(lp);
	}

	public interface OnUserVideoStatusListener {
		/**
		 * 用户视频加入
		 * @param userId 设置当前视频的userid
		 */
		void onUserVideoJoin(long userId);

		/**
		 * 用户视频离开
		 * @param userId 当前关闭的userId
		 */
		void onUserVideoLeave(long userId);

		/**
		 * 用户关闭直播间视频
		 */
		void onUserVideoCloseClick();


		/**
		 * onUserVideoJoin uses this id to let the clicked user replace the one playing.
		 */
		long getClickOpenVideoUserId();
	}

	private class GSListener
			extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Showing the border also starts its 3 s auto-hide; hiding it cancels that.
			showBorder(rlBorder.getVisibility() != View.VISIBLE);
			return super.onSingleTapUp(e);
		}
	}

	private void showBorder(boolean bVisible) {
		rlBorder.setVisibility(bVisible ? View.VISIBLE : View.GONE);
		if (bVisible) {
			delayDismissRunnable();
		} else {
			removeCallbacks(dismissRunnable);
		}
	}

	/**
	 * Kept as a single instance so removeCallbacks in showBorder can cancel it.
	 */
	private Runnable dismissRunnable = () -> showBorder(false);

	private void delayDismissRunnable() {
		postDelayed(dismissRunnable, 3 * 1000);
	}

	private int getVideoReactWidth() {
		return GenseeUtils.getWidth3to10Rate(getContext());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.userVideoCloseIv) {
			if (null != onUserVideoStatusListener) {
				onUserVideoStatusListener.onUserVideoCloseClick();
			}
			// Clearing the id drops the closed user's later frames and makes their leave event
			// return early.
			playingUserId = 0;
			show(false);
		}
	}

	@Override
	public void onScreenSizeChange() {
		Activity act = (Activity) getContext();
		int uimode = ((LiveAcitivity) getContext()).getUIMode();
		// Acts only outside plain portrait, that is in landscape or with bit 1 of the UI mode set.
		// It pulls the stored position back inside the parent for the new 16:9 size, then
		// reapplies the inner and outer sizes and the position. Unlike a drag, it applies no lower
		// bound on left or top.
		if (act.getRequestedOrientation() !=
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || ((uimode &
				1) == 1)) {
			int nViewWidth = getVideoReactWidth();
			int nViewHeight = nViewWidth * 9 / 16;
			if (portraitLeft + nViewWidth > parentRootView.getRight()) {
				portraitLeft = parentRootView.getRight() - nViewWidth;
			}
			if (portraitTop + nViewHeight > parentRootView.getBottom() - nBottomMargin) {
				portraitTop = parentRootView.getBottom() - nViewHeight - nBottomMargin;
			}
			if (act.getRequestedOrientation() ==
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setPotraitLayoutParams();
			} else {
				setLandScapeParams();
			}
			processVideoViewSize();
			setPosition();
		}
	}

	public void setOrientation(int orientation) {
		// Does nothing while hidden, since the next first frame recomputes the layout. When shown,
		// the position resets to its default and any drag is discarded.
		if (isShow()) {
			if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setPotraitLayoutParams();
			} else {
				setLandScapeParams();
			}
			initDefaultPosition();
		}
	}
}
