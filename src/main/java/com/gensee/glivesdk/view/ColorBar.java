/*
 * Draws a horizontal or vertical strip of eight pen colors, loaded from resources, as one rounded
 * bar cut into equal segments, with a rounded thumb that the user drags along it. Touches move
 * currentThumbOffset, clamp it to the bar and invalidate. onDraw then picks the color of the
 * segment under the thumb and reports it to the ColorChangeListener: live while dragging, and as
 * not real time after release. On release a Timer eases the thumb onto the middle of its segment
 * in ten steps, posting redraws from the timer thread. The bar length along the axis is set only
 * in onMeasure and onSizeChanged, while its thickness and offset come from initValue.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.utils.GenseeLog;

import java.util.Timer;
import java.util.TimerTask;

public class ColorBar extends View {
    private static final String TAG = "ColorBar";
    /**
     * Corner radius in pixels for both the bar and the thumb; the constructor replaces this
     * default with a dimension resource.
     */
    private int CORNER_RADIUS = 16;
    /**
     * Segment colors in order along the bar; the segment width is the bar length divided by this
     * array's length.
     */
    private int[] COLORS = new int[8];

    private int barHeight = 30;//渐变颜色条的高度
    private int barWidth;//渐变颜色条的宽度
    private int thumbWidthRadius = 0;//滑块的宽度的一半
    private int thumbHeigthRadius = 0;//滑块的高度的一半
    private int currentThumbOffset = thumbWidthRadius;//滑动距离
    /**
     * Margin kept at each end of the bar so the thumb can sit on the first and last segment
     * without being cut off; it is also the lowest thumb offset allowed.
     */
    private int thumbPopRadius = 0;//外部光圈的半径


    private int barStartX;//渐变颜色条的左上角的x 坐标
    private int barStartY;//渐变颜色条的左上角的y坐标

    /**
     * Drawing state that selects what onDraw does. Being static, it is shared by every ColorBar
     * instance.
     */
    private static int STATUS;
    private static final int STATUS_INIT = 0;
    private static final int STATUS_SEEK = 1;
    private static final int STATUS_UP = 2;

    Paint thumbPaint = new Paint();
    private int currentColor;

    public interface ColorChangeListener {
        void colorChange(int color, int offset, boolean isRealTime);
    }

    private Timer timer = null;

    public ColorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        CORNER_RADIUS = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_radius);
        COLORS[0] = getContext().getResources().getColor(R.color.gl_pen_black);
        COLORS[1] = getContext().getResources().getColor(R.color.gl_pen_red);
        COLORS[2] = getContext().getResources().getColor(R.color.gl_pen_green);
        COLORS[3] = getContext().getResources().getColor(R.color.gl_pen_rose_red);
        COLORS[4] = getContext().getResources().getColor(R.color.gl_pen_blue);
        COLORS[5] = getContext().getResources().getColor(R.color.gl_pen_yellow);
        COLORS[6] = getContext().getResources().getColor(R.color.gl_pen_orange);
        COLORS[7] = getContext().getResources().getColor(R.color.gl_pen_coffee);
        // resetValue must run after COLORS is filled, because it reads COLORS[0].
        resetValue();
        invalidate();
    }

    /**
     * 重置属性值
     */
    public void resetValue() {
        currentColor = COLORS[0];
        STATUS = STATUS_INIT;
        // Loaded before initValue because the bar's start coordinate along the axis is set from
        // this radius.
        thumbPopRadius = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_pop_radius);
        initValue();
        if (mOrientation == 1) {
            currentThumbOffset = thumbWidthRadius;
        } else {
            currentThumbOffset = thumbHeigthRadius;
        }
    }

    /**
     * 初始化属性值
     */
    private void initValue() {
        if (mOrientation == 1) {
            thumbWidthRadius = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_thumb_width_radius);
            thumbHeigthRadius = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_thumb_height_radius);
            barHeight = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_height);

            // With orientation 1 the bar is centered on the thumb's middle line. For example, a
            // thumb half height of 20 and a bar height of 10 give barStartY = 20 - 5 = 15, so the
            // bar spans 15 to 25 around y = 20.
            barStartX = thumbPopRadius;
            barStartY = thumbHeigthRadius - barHeight / 2;
        } else {
            // For the vertical bar the thumb's width and height dimensions are swapped, and the
            // bar thickness is read into barWidth, so the same drawing code works on the other
            // axis.
            thumbWidthRadius = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_thumb_height_radius);
            thumbHeigthRadius = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_thumb_width_radius);
            barWidth = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_color_bar_height);
            barStartX = thumbWidthRadius - barWidth / 2;
            barStartY = thumbPopRadius;
        }
    }

    /**
     * Tick counter for the snap animation, from 0 to 11. The timer thread writes it and
     * cancelTimer resets it.
     */
    private int index = 0;

    /**
     * 计算当前坐标是处于哪块颜色位置上，中心点坐标
     */
    private void initTimer() {
        int barLength = 0;
        int thumbRadius = 0;
        if (mOrientation == 1) {
            barLength = barWidth;
            thumbRadius = thumbPopRadius;
        } else {
            barLength = barHeight;
            thumbRadius = thumbPopRadius;
        }
        float unit = barLength / (COLORS.length + 0.0f);
        int position = (int) ((currentThumbOffset - thumbRadius) / unit);
        // An offset at the far end gives position equal to COLORS.length, so it is clamped to the
        // last segment.
        if (position > COLORS.length - 1) {
            position = COLORS.length - 1;
        }
        // Center of the chosen segment. For example, barWidth 320 gives unit 40; with
        // thumbPopRadius 15 and an offset of 135, position is (135 - 15) / 40 = 3 and center is 15
        // + 120 + 20 = 155.
        final int center = (int) (thumbRadius + position * unit + unit / 2);
        final int centerAbs = Math.abs(center - currentThumbOffset);

        final int sep = 10;

        // The release point is captured so each step is interpolated from a fixed start rather
        // than from the field the timer keeps changing. From 135 to 155, centerAbs is 20, so the
        // thumb moves 2 px per tick and reaches 155 on tick 10.
        final int currentPosition = currentThumbOffset;

        // A timer still running from an earlier release is stopped, so only one animation moves
        // the thumb at a time.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // When the thumb is already on the center, there is nothing to animate and the
                // timer is cancelled.
                if (currentPosition > center) {
                    index++;
                    if (index > 10) {
                        cancelTimer();
                        return;
                    }
                    currentThumbOffset = currentPosition - centerAbs * index / 10;
                    // postInvalidate is used because TimerTask.run executes on the timer's
                    // background thread, not on the UI thread.
                    postInvalidate();
                } else if (currentPosition < center) {
                    index++;
                    if (index > 10) {
                        cancelTimer();
                        return;
                    }
                    currentThumbOffset = currentPosition + centerAbs * index / 10;
                    postInvalidate();
                } else {
                    cancelTimer();
                }
            }
        }, 10, 10);

    }

    /**
     * Ends the animation and resets the tick counter for the next one. It does nothing when no
     * timer exists.
     */
    private void cancelTimer() {
        if (null != timer) {
            index = 0;
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        GenseeLog.d(TAG, "onSizeChanged w = " + w + " h = " + h + " mOrientation = " + mOrientation);
        if (mOrientation == 1) {
            // The bar length along the axis is the view size minus the thumb margin at both ends.
            barWidth = w - thumbPopRadius * 2;
        } else {
            barHeight = h - thumbPopRadius * 2;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are taken as they are, whatever the measure mode, so the view fills the
        // size its parent offers.
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        if (mOrientation == 1) {
            barWidth = width - thumbPopRadius * 2;
        } else {
            barHeight = height - thumbPopRadius * 2;
        }
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        return MeasureSpec.getSize(measureSpec);
    }

    private int measureHeight(int measureSpec) {
        return MeasureSpec.getSize(measureSpec);
    }

    //1：横向颜色条；其他：纵向颜色条
    private int mOrientation = 1;

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        GenseeLog.d(TAG, "setOrientation mOrientation = " + mOrientation);
        // Recomputes the thumb size and the bar position for the new axis. The bar length along
        // that axis is filled in by the next measure or size change.
        initValue();
        invalidate();
    }

    public void setOnColorChangerListener(ColorChangeListener colorChangerListener) {
        this.colorChangeListener = colorChangerListener;
    }

    /**
     * 画渐变颜色条
     *
     * @param canvas
     */
    private void drawBar(Canvas canvas) {
        // A new Paint is created on every draw. Its default color paints the whole rounded bar
        // first, under the colored segments.
        Paint barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setFilterBitmap(false);
        barPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(barStartX, barStartY, barStartX + barWidth, barStartY + barHeight),
                CORNER_RADIUS, CORNER_RADIUS, barPaint);

        int nColorCount = COLORS.length;
        if (mOrientation == 1) {
            float nLengthPer = barWidth / (nColorCount + 0.0f);
            for (int i = 0; i < nColorCount; i++) {
                // Each segment clips the canvas to its own slice and redraws the whole rounded bar
                // in its color. As a result only the first and last segments show the rounded
                // ends. save/restore drops the clip before the next slice.
                canvas.save();
                float nClipLeft = barStartX + i * nLengthPer;
                float nClipTop = barStartY;
                float nClipRight = barStartX + (i + 1) * nLengthPer;
                float nClipBottom = barStartY + barHeight;
                RectF clipRectF = new RectF(nClipLeft, nClipTop, nClipRight, nClipBottom);
                canvas.clipRect(clipRectF);
                barPaint.setColor(COLORS[i]);
                canvas.drawRoundRect(new RectF(barStartX, barStartY, barStartX + barWidth, barStartY + barHeight),
                        CORNER_RADIUS, CORNER_RADIUS, barPaint);
                canvas.restore();
            }
        } else {
            float nLengthPer = barHeight / (nColorCount + 0.0f);
            for (int i = 0; i < nColorCount; i++) {
                canvas.save();
                float nClipLeft = barStartX;
                float nClipTop = barStartY + i * nLengthPer;
                float nClipRight = barStartX + barWidth;
                float nClipBottom = barStartY + (i + 1) * nLengthPer;
                RectF clipRectF = new RectF(nClipLeft, nClipTop, nClipRight, nClipBottom);
                canvas.clipRect(clipRectF);
                barPaint.setColor(COLORS[i]);
                canvas.drawRoundRect(new RectF(barStartX, barStartY, barStartX + barWidth, barStartY + barHeight),
                        CORNER_RADIUS, CORNER_RADIUS, barPaint);
                canvas.restore();
            }
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A new touch stops any running snap animation, so the finger takes over the thumb
                // at once.
                cancelTimer();
                if (mOrientation == 1) {
                    currentThumbOffset = (int) event.getX();
                    // The offset is clamped to [thumbPopRadius, barLength + thumbPopRadius], which
                    // is exactly the bar's extent along the axis.
                    if (currentThumbOffset <= thumbPopRadius) {
                        currentThumbOffset = thumbPopRadius;
                    }
                    if (currentThumbOffset >= barWidth + thumbPopRadius) {
                        currentThumbOffset = barWidth + thumbPopRadius;
                    }
                } else {
                    currentThumbOffset = (int) event.getY();
                    if (currentThumbOffset <= thumbPopRadius) {
                        currentThumbOffset = thumbPopRadius;
                    }
                    if (currentThumbOffset >= barHeight + thumbPopRadius) {
                        currentThumbOffset = barHeight + thumbPopRadius;
                    }
                }
                STATUS = STATUS_SEEK;
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                STATUS = STATUS_UP;
                // Release switches to the final-report state and starts easing the thumb to the
                // middle of its segment. Each animated frame is also drawn in this state.
                initTimer();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mOrientation == 1) {
                    currentThumbOffset = (int) event.getX();
                    if (currentThumbOffset <= thumbPopRadius) {
                        currentThumbOffset = thumbPopRadius;
                    }
                    if (currentThumbOffset >= barWidth + thumbPopRadius) {
                        currentThumbOffset = barWidth + thumbPopRadius;
                    }
                } else {
                    currentThumbOffset = (int) event.getY();
                    if (currentThumbOffset <= thumbPopRadius) {
                        currentThumbOffset = thumbPopRadius;
                    }
                    if (currentThumbOffset >= barHeight + thumbPopRadius) {
                        currentThumbOffset = barHeight + thumbPopRadius;
                    }
                }
                break;
            }
        }
        GenseeLog.i("onTouchEvent", "event.getAction() = " + event.getAction() + " currentThumbOffset = " + currentThumbOffset);
        invalidate();
        // Every event is consumed so that MOVE and UP keep arriving after DOWN.
        return true;
    }

    ColorChangeListener colorChangeListener;

    @Override
    protected void onDraw(Canvas canvas) {
        switch (STATUS) {
            case STATUS_INIT: {
                // Before any touch, the thumb is placed at the center of the first segment. For
                // example, thumbPopRadius 10 and barWidth 320 give 10 + 40 / 2 = 30.
                currentThumbOffset = thumbPopRadius + barWidth / COLORS.length / 2;
                drawBar(canvas);
                drawThumb(canvas);
                break;
            }
            case STATUS_SEEK: {
                drawBar(canvas);
                // The color is recomputed on each frame while dragging, and the listener is told
                // on every redraw with isRealTime true.
                currentColor = getCurrentColor();
                drawThumb(canvas);
                if (colorChangeListener != null) {
                    colorChangeListener.colorChange(currentColor, currentThumbOffset, true);
                }
                break;
            }
            case STATUS_UP: {
                currentColor = getCurrentColor();
                drawBar(canvas);
                drawThumb(canvas);
                // After release the listener hears isRealTime false on the release frame and again
                // on each animation frame.
                if (colorChangeListener != null) {
                    colorChangeListener.colorChange(currentColor, currentThumbOffset, false);
                }
                break;
            }
        }
        GenseeLog.i("onDraw", "event.getAction() = " + STATUS + " currentThumbOffset = " + currentThumbOffset);
        super.onDraw(canvas);
    }

    private int ave(int s, int t, int unit, int step) {
        return s + (t - s) * step / unit;
    }

    /**
     * 获取滑块当前位置的颜色值
     *
     * @return
     */
    private int getCurrentColor() {
        int barLength = 0;
        int thumbRadius = 0;
        if (mOrientation == 1) {
            barLength = barWidth;
            thumbRadius = thumbPopRadius;
        } else {
            barLength = barHeight;
            thumbRadius = thumbPopRadius;
        }
        float unit = barLength / (COLORS.length + 0.0f);
        int position = (int) ((currentThumbOffset - thumbRadius) / unit);
        if (position > COLORS.length - 1) {
            position = COLORS.length - 1;
        }
        return COLORS[position];
    }

    /**
     * 绘制滑块
     *
     * @param canvas
     */
    private void drawThumb(Canvas canvas) {
        // The thumb is filled with the current color, then outlined in white with a 2 px stroke on
        // the same rectangle so it stays visible over a segment of the same color.
        thumbPaint.setColor(currentColor);
        thumbPaint.setStrokeWidth(2f);
        thumbPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(getThumbRect(), CORNER_RADIUS, CORNER_RADIUS, thumbPaint);
        Paint emptyPaint = new Paint();
        emptyPaint.setStyle(Paint.Style.STROKE);
        emptyPaint.setStrokeWidth(2f);
        emptyPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(getThumbRect(), CORNER_RADIUS, CORNER_RADIUS, emptyPaint);
    }

    /**
     * 计算滑块的左上角右下角坐标
     *
     * @return
     */
    private RectF getThumbRect() {
        if (mOrientation == 1) {
            return new RectF(currentThumbOffset - thumbWidthRadius, barStartY + barHeight / 2 - thumbHeigthRadius,
                    currentThumbOffset + thumbWidthRadius, (barStartY + barHeight / 2 + thumbHeigthRadius));
        } else {
            return new RectF(barStartX + barWidth / 2 - thumbWidthRadius, currentThumbOffset - thumbHeigthRadius,
                    barStartX + barWidth / 2 + thumbWidthRadius, currentThumbOffset + thumbHeigthRadius);
        }
    }
}
