/*
 * Base for video holders: it declares the full-screen and normal-screen switches and the calls
 * that show, keep or hide the float buttons, which subclasses implement. Callers can resize the
 * holder by handing it new RelativeLayout parameters for its root view. Activity results and
 * float-button status are accepted with empty defaults.
 */
package com.gensee.glivesdk.holder.video;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.glive.OnActivityResult;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.IVDClickListener;

public abstract class AbstractVideoHolder
		extends BaseHolder
		implements OnActivityResult {

	/**
	 * Instantiates a new video holder.
	 *
	 * @param rootView the root view
	 * @param param    the param
	 */
	public AbstractVideoHolder(View rootView, Object param) {
		super(rootView, param);
	}

	/**
	 * 设置点击监听
	 *
	 * @param listener
	 */
	public abstract void setVDListener(IVDClickListener listener);

	/**
	 * 全屏
	 */
	public abstract void showFullScreen();

	/**
	 * 小屏
	 */
	public abstract void showNormalScreen();


	/**
	 * 延迟隐藏布局按钮
	 */
	public abstract void delayDismissFloatBtns();

	/**
	 * 保持按钮显示info
	 */
	public abstract void continueShowBtn();

	/**
	 * 隐藏自身按钮
	 */
	public abstract void dismissOwnBtn();

	/**
	 * 隐藏浮标的按钮
	 */
	public abstract void dismisssFloatBtns();

	public void layout(RelativeLayout.LayoutParams params){
		// Replaces the root view's layout parameters wholesale, so margins and rules must already
		// be set on params.
		rootView.setLayoutParams(params);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void showVideoFloatBtn(int status) {
	}

}
