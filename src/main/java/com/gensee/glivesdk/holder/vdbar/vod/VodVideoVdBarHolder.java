/*
 * Minimal control bar holder for the video side: it points rightBar at its own root view instead
 * of running the parent's component setup, ignores clicks, and only relays float-title heights to
 * an optional listener.
 */
package com.gensee.glivesdk.holder.vdbar.vod;

import android.view.View;

import com.gensee.glivesdk.holder.vdbar.VDBarHolder;

public class VodVideoVdBarHolder
		extends VDBarHolder {

	public VodVideoVdBarHolder(View rootView, Object param) {
		super(rootView, param);
	}

	private OnVodVideoVdBarListener mOnVodVideoVdBarListener;

	public void setOnVodVideoVdBarListener(
			OnVodVideoVdBarListener mOnVodVideoVdBarListener) {
		this.mOnVodVideoVdBarListener = mOnVodVideoVdBarListener;
	}

	@Override
	protected void initData(Object param) {
	}

	@Override
	protected void initComp(Object param) {
		// super.initComp is not called, so none of the parent's setup in that method runs for this
		// holder.
		rightBar = rootView;
	}

	@Override
	protected void onShowFloatTitle(int height) {
		if (null != mOnVodVideoVdBarListener) {
			mOnVodVideoVdBarListener.onShowFloatTitle(height);
		}
	}

	@Override
	public void onClick(View v) {

	}

	public interface OnVodVideoVdBarListener {
		void onShowFloatTitle(int yPos);
	}

}
