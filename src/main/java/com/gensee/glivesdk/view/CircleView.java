/*
 * Draws a filled circle in the current colour with a white outline, centred at a given coordinate
 * on the bar's axis and midway across it. The owner pushes colour, position and visibility
 * together through setCurrentColorAndPosition, and each setter invalidates so onDraw shows the
 * latest values.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The colour picked on the ColorBar, shown as a circle over the thumb while it is dragged. The
 * orientation is the ColorBar's: 1 runs along x, any other value along y.
 */
public class CircleView extends View {

    /**
     * One paint serves both passes of onDraw, so its style and colour are set again before each
     * pass.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.BLACK;
    private int position;
    private int orientation = 1;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentColorAndPosition(int color, int position, boolean bShow) {
        this.color = color;
        this.position = position;
        setVisibility(bShow ? VISIBLE : INVISIBLE);
        invalidate();
    }

    public void setVisibilityGone() {
        setVisibility(GONE);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean alongX = orientation == 1;
        // The radius is 80% of half the cross-axis size; for example, a horizontal view 50 px tall
        // gives a 20 px radius.
        float radius = (alongX ? getHeight() : getWidth()) / 2f * 0.8f;
        // position is used directly as view pixels along the axis, with no clamping, so a value
        // past the edge draws the circle partly outside.
        float cx = alongX ? position : getWidth() / 2f;
        float cy = alongX ? getHeight() / 2f : position;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(cx, cy, radius, paint);
        // The outline is drawn after the fill so it lies on top; its stroke is 2 dp.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
