/*
 * Draws its text in place when it fits the width, and otherwise scrolls it leftward from the right
 * edge. initScrollTextView resets the state and measures the text. The first wide draw then starts
 * a Timer whose ticks are posted to the UI thread, where countTx moves the text and restarts it at
 * the right edge every SCROLL_TIME. close stops the timer.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * TextView从右向左滚动
 */
public class QaScrollTextView extends TextView {
    public QaScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private float textLength = 0; // 文本长度
    private float tx = 0;// 当前滚动字幕X轴坐标
    private float ty = 0; // 当前Y轴字幕坐标
    private Paint paint = getPaint();// 画刷
    private String text = ""; // 显示滚动文本字幕
    private boolean bInit = false; // 是否需要初始化滚动数据
    private Timer timer; // 定时器
    private final static int SCROLL_TIME = 6000; // 默认6秒钟
    private final static int PER_SCROLL_TIME = 150; // 每次移动的间隔毫秒数
    private int perMoveLenght = 0; // 每次移动的距离
    private int haveScrollTime = 0; // 已滚动的时间

    /*** 开始显示 ***/
    public void initScrollTextView(WindowManager windowManager, String text, int color) {
        paint = getPaint();
        paint.setColor(color);
        this.text = text;
        bInit = true; // 设置初始化数据
        // Cancels a running timer so a re-init never leaves two timers moving the same text; the
        // next wide draw creates a new one.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        perMoveLenght = 0;
        haveScrollTime = 0;
        textLength = paint.measureText(text);
        // Baseline y: one text size below the top padding.
        ty = getTextSize() + getPaddingTop();

        invalidate(); // 刷新
    }

    /*** 核心方法，绘制每次刷新画面 ***/
    @Override
    protected void onDraw(Canvas canvas) {
        // Text that fits is drawn at x 0, and no timer is started.
        if (textLength <= getWidth()) {
            canvas.drawText(this.text, 0, ty, paint);
        } else {
            if (bInit) { // 初始化数据，只需要一次
                tx = (float) getWidth();
                bInit = false;
                int moveLength = (int) (textLength + getWidth());
                // The total travel runs from the right edge until the text has fully left, split
                // over SCROLL_TIME / PER_SCROLL_TIME = 40 ticks. Text 500 px wide in a 300 px view
                // gives 800 / 40 = 20 px per tick, truncated to an int.
                perMoveLenght = moveLength / (SCROLL_TIME / PER_SCROLL_TIME);
                if (null != timer) {
                    timer.cancel();
                    timer = null;
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The TimerTask runs on the timer thread; posting keeps the tx changes and
                        // invalidate on the UI thread, alongside onDraw.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                countTx();
                            }
                        });
                    }
                }, PER_SCROLL_TIME, PER_SCROLL_TIME);// 每PER_SCROLL_TIME毫秒移动一次
            }
            canvas.drawText(this.text, tx, ty, paint);
        }
        super.onDraw(canvas);
    }

    /*** 计算tx值，滚动满SCROLL_TIME后回到起点 ***/
    private void countTx() {
        haveScrollTime += PER_SCROLL_TIME;
        tx -= perMoveLenght;
        invalidate();

        // After 40 ticks, the text is reset to the right edge and the cycle repeats.
        if (haveScrollTime >= SCROLL_TIME) {
            haveScrollTime = 0;
            tx = getWidth();
        }
    }

    public void close() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }
}
