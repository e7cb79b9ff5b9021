/*
 * Shows a volume meter as one of fourteen images, chosen from a level value and stretched over the
 * view's bounds. onLevel maps the level to an image in bands of 8 and redraws. At most one change
 * goes through per 500 ms, and calls in between are dropped. Without an exact width, the view
 * measures itself to the current image's intrinsic size.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.gensee.glivesdk.glivesdk.R;

import java.util.Calendar;

public class MicVolumeView extends View {

    private Paint p = null;
    /**
     * Current level image. The two-argument constructor sets it to voice_zero, and onLevel
     * replaces it.
     */
    private BitmapDrawable drawable;
    /**
     * Destination rect covering the whole view. It is rebuilt on every size change, so the image
     * is scaled to fill the view.
     */
    private Rect rect;

    public MicVolumeView(Context context) {
        super(context);
    }

    public MicVolumeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);

        p = new Paint();
        if (drawable == null) {
            drawable = (BitmapDrawable) (getContext().getResources()
                    .getDrawable(R.drawable.voice_zero));
        }
    }

    public MicVolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray t = getContext().obtainStyledAttributes(attrs,
                R.styleable.gl_MicVolumeView);

        t.recycle();
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect = new Rect(0, 0, w, h);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0, h = 0;
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        // An exact width takes both sizes from the specs, with the height read from its own spec.
        // Any other width mode uses the current image's intrinsic width and height.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        } else {
            w = drawable.getIntrinsicWidth();
            h = drawable.getIntrinsicHeight();
        }
        setMeasuredDimension(w, h);
    }

    protected void onDraw(Canvas canvas) {
        // A null source rect draws the whole bitmap, scaled into rect.
        canvas.drawBitmap(drawable.getBitmap(), null, rect, null);
    }

    /**
     * Set at construction, so levels arriving in the first 500 ms are ignored. Afterwards it holds
     * the time of the last accepted update.
     */
    private long nInitTime = Calendar.getInstance().getTimeInMillis();

    public void onLevel(int level) {
        long nTime = Calendar.getInstance().getTimeInMillis();
        // A level takes effect only more than 500 ms after the last accepted update. Earlier calls
        // change nothing and are not replayed later.
        if ((nTime - nInitTime) > 500) {

            // Zero has its own image, and 1 to 8 gives voice_one. Each further band of 8 steps up
            // one image, and anything above 96 gives voice_thirteen. For example, level 20 falls
            // in 17 to 24 and shows voice_three.
            if (level == 0) {
                drawable = (BitmapDrawable) (getContext().getResources()
                        .getDrawable(R.drawable.voice_zero));
            } else if (level <= 8) {
                drawable = (BitmapDrawable) (getContext().getResources()
                        .getDrawable(R.drawable.voice_one));
            } else if (level <= 16) {
                drawable = (BitmapDrawable) (getContext().getResources()
                        .getDrawable(R.drawable.voice_two));
            } else if (level <= 24) {
                drawable = (BitmapDrawable) (getContext().getResources()
                        .getDrawable(R.drawable.voice_three));
            } else if (level <= 32) {
                drawable = (BitmapDrawable) (getContext().getResources()
                        .getDrawable(R.drawable.voice_four));
            } else if (level <= 40) {
                drawable = (BitmapDrawable) (getContext().getResources()
                        .getDrawable(R.drawable.voice_five));
            } else if (level <= 48) {
                drawable = (BitmapDrawable) (getContext().getResources()
                        .getDrawable(R.drawable.voice_six));
            } else if (level <= 56) {
                drawable = (BitmapDrawable) (getContext().getResources()
                        .getDrawable(R.drawable.voice_seven));
            } else if (level <= 64) {
                drawable = (BitmapDrawable) (getContext().getResources()
                        .getDrawable(R.drawable.voice_eight));
            } else if (level <= 72) {
                drawable = (BitmapDrawable) (getContext().getResources()
                        .getDrawable(R.drawable.voice_nie));
            } else if (level <= 80) {
                drawable = (BitmapDrawable) (getContext().getResources()
                        .getDrawable(R.drawable.voice_ten));
            } else if (level <= 88) {
                drawable = (BitmapDrawable) (getContext().getResources()
                        .getDrawable(R.drawable.voice_eleven));
            } else if (level <= 96) {
                drawable = (BitmapDrawable) (getContext().getResources()
                        .getDrawable(R.drawable.voice_twelve));
            } else {
                drawable = (BitmapDrawable) (getContext().getResources()
                        .getDrawable(R.drawable.voice_thirteen));
            }
            // postInvalidate lets onLevel be called from a non-UI thread.
            postInvalidate();

            // The 500 ms window restarts from this accepted update, not from any dropped call.
            nInitTime = nTime;
        }
    }
}
