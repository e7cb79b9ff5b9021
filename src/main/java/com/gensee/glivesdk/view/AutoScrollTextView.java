/*
 * Scrolls one line of text leftward as a marquee, drawn by the view itself at a moving x offset.
 * initScrollTextView resets all state and starts a Timer. After a two-second delay, the timer's
 * ticks are posted to the UI thread to call countTx, while onDraw fixes the step size on the first
 * draw after each init. Once the text has fully left the left edge, it restarts from x 0 once
 * more; after the second pass the timer stops and the listener is told. Detaching pauses the
 * timer, and reattaching restarts it from the current offset.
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
 * 自定义自动跑马灯TextView
 */
public class AutoScrollTextView extends TextView {

    private float textLength = 0f;// 文本长度
    /**
     * Decreases by perMoveLenght each tick; 0 puts the start of the text at the left edge of the
     * view.
     */
    private float tx = 0.0f;// 滚动容器内text开始的x坐标
    private float ty = 0.0f;// 滚动容器内text开始的y坐标
    private Paint paint = null;// 画笔，包含了画什么（text）、怎么画（style）
    private String text = "";// 显示的文字
    private boolean bInit = false;// 当首次获取控件宽度（GetWidth）时，做一些初始化工作标记

    private OnAutoScrollTextViewListener onAutoScrollTextViewListener;
    private Timer timer;
    private boolean bPaused = false;// 脱离窗口时滚动被暂停的标记
    private static final int SCROLL_TIME = 6000;// 轮询总时间：ms
    private static final int PER_SCROLL_TIME = 25;// 每次轮询的时间间隔 单位：ms

    private float perMoveLenght = 0;// 每次移动的距离
    private int haveScrollTime = 0;// 已经滚动过的时间
    private int nScrollCount = 0;// 记录滚动次数
    private int nTimerCount = 0;

    private int nWidth = 0;

    /**
     * 设置OnAutoScrollTextViewListener监听器
     */
    public void setOnAutoScrollTextViewListener(OnAutoScrollTextViewListener onAutoScrollTextViewListener) {
        this.onAutoScrollTextViewListener = onAutoScrollTextViewListener;
    }

    /**
     * @param context
     * @param attrs
     */
    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * <pre>
     * 1.设置滚动文字颜色
     * 2.设置滚动文字内容
     * </pre>
     */
    public void initScrollTextView(WindowManager windowManager, String text, int color) {
        // 文字为空，不做后续处理
        if ("".equals(text)) {
            // Only the exact empty string is rejected here, and in that case the previous text and
            // any running timer are left as they were.
            return;
        }

        // 获取画笔对象
        paint = getPaint();
        // 设置要画的文字颜色
        paint.setColor(color);
        this.text = text;
        bInit = true;// 设置首次获取控件宽度标记，以做一些相关初始化

        // Cancelling the old timer first stops repeated calls from leaving two timers both
        // stepping the text.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }

        perMoveLenght = 0;// 每次移动的距离
        haveScrollTime = 0;// 已经滚动过的时间
        nScrollCount = 0;// 记录滚动次数

        // 测量字符串所占的宽度
        textLength = paint.measureText(text);

        ty = getTextSize() + getPaddingTop();
        // 注意PADDING，不然文字会贴着TextView的上边沿

        nTimerCount = 0;
        nWidth = 0;

        tx = 0;

        startTimer();
        // 重绘文字
        invalidate();
    }

    private void startTimer() {
        timer = new Timer();
        // The first tick comes 2000 ms after scheduling and then one every 25 ms, so each restart
        // repeats that pause.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer ticks run on a background thread, so each one is posted to the view's
                // queue to change tx and invalidate on the UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        countTx();
                    }
                });
            }
        }, 2000, PER_SCROLL_TIME);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (bPaused) {
            bPaused = false;
            _close();
            startTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only a running timer marks the view as paused, so a marquee that has already finished is
        // not restarted on reattach.
        bPaused = null != timer;
        _close();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bInit) {
            nWidth = this.getWidth();// 获得TextView的宽度，也是view的宽度
            bInit = false;

            int nSize = (int) textLength;
            // Speed follows the font: each second the text moves the width of six zero glyphs,
            // split into 25 ms steps. If "000000" measures 60 px, each tick moves 60 / 1000 * 25 =
            // 1.5 px.
            perMoveLenght = paint.measureText("000000") / 1000 * PER_SCROLL_TIME;
        }

        // 按当前坐标绘制文字内容
        canvas.drawText(text, tx, ty, paint);

        super.onDraw(canvas);
    }

    // 控制跑马灯的执行流程
    private void countTx() {
        // 计算每次递进中，位置需要变化的距离
        tx -= perMoveLenght;

        nTimerCount++;

        invalidate();

        // 如果文字所占的位置已经全部不在屏幕上，重置位置
        if (tx + textLength <= 0) {
            nScrollCount++;
            if (nScrollCount >= 2) {
                close();
            } else {
                haveScrollTime = 0;
                nTimerCount = 0;

                tx = 0;
                invalidate();

                _close();
                startTimer();
            }
        }
    }

    private void _close() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    private void close() {
        _close();
        if (null != onAutoScrollTextViewListener) {
            onAutoScrollTextViewListener.scrollClose();
        }
    }

    /**
     * 滚动文字事件监听
     *
     */
    public interface OnAutoScrollTextViewListener {
        public void scrollClose();
    }
}
