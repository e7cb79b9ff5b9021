/*
 * Draws three stacked sine waves across the view, each tapered at both ends. setVolume clamps the
 * volume, advances phase by 0.6 so the waves move on each update, and redraws with postInvalidate,
 * so it may be called from any thread.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Microphone level as three moving waves whose height follows the last volume (0..100).
 */
public class VoiceLineView extends View {

    private static final int LINES = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int volume;
    /**
     * Grows by 0.6 with every setVolume; it is used only inside sin, so the motion repeats.
     */
    private float phase;

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
        phase += 0.6f;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        float mid = getHeight() / 2f;
        // The amplitude is volume as a share of half the height; for example, volume 50 in a view
        // 100 px tall gives 25 px. It is at least 1 px, so silence still shows a small ripple.
        float amplitude = Math.max(1f, mid * volume / 100f);
        for (int line = 0; line < LINES; line++) {
            float a = amplitude * (LINES - line) / LINES;
            paint.setAlpha(255 - line * 70);
            path.reset();
            for (int x = 0; x <= w; x += 2) {
                // The wave tapers off at both ends.
                double envelope = Math.sin(Math.PI * x / Math.max(1, w));
                // Adding the line index to the phase offsets the three waves from one another.
                float y = (float) (mid + a * envelope * Math.sin(x * 0.08 + phase + line));
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        }
    }
}
