/*
 * Control bar holder for the doc side: after the parent sets up its components, it finds the
 * switch-screen image inside the inherited right bar and handles its own clicks. A click on that
 * image asks the optional listener to go full screen and then restarts the delayed hiding of the
 * float buttons. Float-title events are forwarded to the listener with their height.
 */
package com.gensee.glivesdk.holder.vdbar.vod;

import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.vdbar.VDBarHolder;

public class VodDocVdBarHolder
		extends VDBarHolder {
	public VodDocVdBarHolder(View rootView, Object param) {
		super(rootView, param);
	}

	private OnVodVdBarListener mOnVodVdBarListener;
	private ImageView imgFullScreen;

	public void setOnVodVdBarListener(
			OnVodVdBarListener mOnVodVdBarListener) {
		this.mOnVodVdBarListener = mOnVodVdBarListener;
	}

	@Override
	protected void initData(Object param) {

	}

	@Override
	protected void initComp(Object param) {
		super.initComp(param);
		// rightBar is inherited and read only after super.initComp(param) has run; the two setters
		// below dereference imgFullScreen, so they need initComp to have run first.
		imgFullScreen = rightBar.findViewById(R.id.imgSwitchScreen);
		imgFullScreen.setOnClickListener(this);
	}

	@Override
	protected void onShowFloatTitle(int height) {
		if (null != mOnVodVdBarListener) {
			mOnVodVdBarListener.onShowFloatTitle(height);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the switch-screen image is handled; the listener is optional, but the float buttons
		// are rescheduled to hide either way.
		if (v.getId() == R.id.imgSwitchScreen) {
			if (null != mOnVodVdBarListener) {
				mOnVodVdBarListener.onSwitchToFullScreen();
			}
			delayDismissFloatBtns();
		}
	}

	public void setImageFullScreenSelect(boolean bSelected) {
		imgFullScreen.setSelected(bSelected);
	}

	public void setImageFullScreenVisibility(boolean bShow) {
		// INVISIBLE rather than GONE keeps the image's space in the bar.
		imgFullScreen.setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);
	}

	public interface OnVodVdBarListener {

		/**
		 * 全屏
		 */
		void onSwitchToFullScreen();

		/**
		 * 显示顶部标题
		 * @param yPos
		 */
		void onShowFloatTitle(int yPos);
	}
}
