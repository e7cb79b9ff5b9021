/*
 * Provides a base pull-to-refresh header for a list: a bottom-gravity LinearLayout wrapping an
 * inflated container whose height callers set as the user pulls. Subclasses supply initView and
 * setState, which takes one of the three state constants, and may override the layout id. The
 * single-argument constructor inflates the container, then reads the header dimensions that cap
 * the visible height.
 */
package com.gensee.glivesdk.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.gensee.glivesdk.glivesdk.R;

public abstract class BaseXListViewHeader extends LinearLayout {
	protected Context context;
	public LinearLayout mContainer;

	protected String sTime;

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;
	
	private int contentHeight;
	private int pullHeight;
	
	
	
	public BaseXListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public BaseXListViewHeader(Context context) {
		super(context);
		// setContainer calls getHeaderViewLayoutId and the subclass initView before this.context
		// is assigned, so overrides must use their parameter.
		setContainer(context);
		
		this.context= context;
		
		getContentHeight();
	}

	private void setContainer(Context context) {
		// The container starts collapsed; its height is driven by setVisiableHeight
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(getHeaderViewLayoutId(), null);
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);
		
		initView(context);
	}
	
	
	public abstract void initView(Context context);

	private void getContentHeight(){
		contentHeight = context.getResources().getDimensionPixelSize(R.dimen.gl_header_height);
		pullHeight = context.getResources().getDimensionPixelSize(R.dimen.gl_header_height_pull);
		
	}
	
	public abstract void setState(int state);
	
	/**
	 * Clamps to 0..contentHeight, e.g. 300 with contentHeight 200 gives 200, and -5 gives 0.
	 */
	public void setVisiableHeight(int height) {
		if (height < 0)
			height = 0;
		if (height > contentHeight)
			height = contentHeight;
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	/**
	 * 设置最新上次更新时间
	 */
	public void setTime(String sTime) {

	}

	/**
	 * Returns the measured height, which trails setVisiableHeight until the next layout pass.
	 */
	public int getVisiableHeight() {
		return mContainer.getHeight();
	}
	
	public  int getHeaderViewLayoutId(){
		return R.layout.gl_xlistview_header;
	}
	
}
