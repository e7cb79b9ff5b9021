/*
 * Animates a sprite sliding left to right across the view in steps of ITEM_LENGHT pixels every 50
 * ms, and wraps it back to the left once it passes the right edge.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.gensee.glivesdk.glivesdk.R;

public class LotteryImageView extends View {
	private Bitmap mBitmap;
	private final static int ITEM_LENGHT = 36;
	
	public LotteryImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public LotteryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LotteryImageView(Context context) {
		super(context);
		init();
	}
	
	int nLeft = 0;
	
	private void init(){
		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lottery_progress_item);
		// Starts one step further left than fully off-screen, so the first draw's increment leaves
		// it just outside the left edge. A width of 100 gives -136, which is drawn at -100.
		nLeft = -mBitmap.getWidth() - ITEM_LENGHT;
	}
	
	protected void onDraw(Canvas canvas) {
		if(nLeft >= getWidth()){
			nLeft = -mBitmap.getWidth() - ITEM_LENGHT;
		}
		nLeft += ITEM_LENGHT;
		
		int nTop = (getHeight() - mBitmap.getHeight()) / 2;
		int nBottom = nTop + mBitmap.getHeight();
		int nRight = nLeft + mBitmap.getWidth();
		
		Rect rect = new Rect(nLeft, nTop, nRight, nBottom);
		canvas.drawBitmap(mBitmap, null, rect,  null);
		
		// Every draw schedules the next invalidate, which keeps the loop running for as long as
		// the view is drawn.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				invalidate();
			}
		}, 50);
	}
}
