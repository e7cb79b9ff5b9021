/*
 * Strokes a square border inside its bounds, in a colour chosen by the FocusIndicator calls.
 * showStart sets white and animates the scale from 1.5 down to 1 over 200 ms, while showSuccess
 * and showFail only change the colour. clear stops the animation, resets the scale and sets
 * transparent, which onDraw treats as drawing nothing.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The square drawn where the user touched to focus the camera: white and shrinking while
 * focusing, green once focused, red when focusing failed.
 */
public class FocusIndicatorView extends View implements FocusIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 0, which equals Color.TRANSPARENT, so nothing is drawn before showStart.
     */
    private int color;

    public FocusIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    private void showColor(int c) {
        color = c;
        invalidate();
    }

    @Override
    public void showStart() {
        showColor(Color.WHITE);
        setScaleX(1.5f);
        setScaleY(1.5f);
        animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }

    @Override
    public void showSuccess() {
        showColor(Color.GREEN);
    }

    @Override
    public void showFail() {
        showColor(Color.RED);
    }

    @Override
    public void clear() {
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
        showColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (color == Color.TRANSPARENT) {
            return;
        }
        paint.setColor(color);
        // The stroke is centred on the rectangle's edge, so insetting by a full stroke width keeps
        // the border from being clipped at the view's bounds.
        float inset = paint.getStrokeWidth();
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
    }
}
