/*
 * Shows a microphone level. setPercent stores a percent value and asks for a redraw. onDraw paints
 * the full-mic bitmap clipped to its lower part in proportion to that value, then paints the
 * empty-mic bitmap over it. Both bitmaps are decoded on the first draw and freed by release.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.gensee.glivesdk.glivesdk.R;

/**
 * 麦克风振动
 */

public class MicShockView extends AppCompatImageView {
    private int strokeWidth;
    private int nRadius;

    private Paint mPaint;
    private int nPercent = 0;
    private Bitmap mEmptyBitmap;
    private Bitmap mFullBitmap;

    public void setPercent(int nPercent) {
        this.nPercent = nPercent;

        // postInvalidate lets level updates arrive from a non-UI thread.
        postInvalidate();
    }

    public MicShockView(Context context) {
        this(context, null);
    }

    public MicShockView(Context context,
                        @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicShockView(Context context,
                        @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        strokeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.gl_mic_shock_stroke_width);
        nRadius = getContext().getResources().getDimensionPixelSize(R.dimen.gl_mic_shock_radius);

        mPaint = new Paint();

        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(false);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getContext().getResources().getColor(R.color.gl_mic_shock_color));
        mPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);

        // Decoded lazily, so after release() the next draw decodes them again.
        if (null == mEmptyBitmap) {
            mEmptyBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.mic_empty_iv);
        }
        if (null == mFullBitmap) {
            mFullBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.mic_full_iv);
        }

        Paint paint = new Paint();

        canvas.save();
        // The clip top is the full bitmap's height times (100 - nPercent) / 100. A height of 80 at
        // 25 percent gives 60, so only the bottom 20 rows show, and the fill rises as the level
        // rises.
        canvas.clipRect(0, mFullBitmap.getHeight() * (100 - nPercent) / 100,
                mFullBitmap.getWidth(), getHeight());
        canvas.drawBitmap(mFullBitmap, 0, 0, paint);
        canvas.restore();


        // Drawn after the restore, so it is unclipped and sits over the whole bitmap area, on top
        // of the filled part.
        canvas.drawBitmap(mEmptyBitmap, 0, 0, paint);

    }

    /**
     * Recycles both bitmaps and clears the fields, so onDraw reloads them instead of using
     * recycled bitmaps.
     */
    public void release() {
        if (null != mEmptyBitmap) {
            mEmptyBitmap.recycle();
            mEmptyBitmap = null;
        }

        if (null != mFullBitmap) {
            mFullBitmap.recycle();
            mFullBitmap = null;
        }
    }
}
