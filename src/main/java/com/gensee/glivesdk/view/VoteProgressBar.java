/*
 * VoteProgressBar is a progress bar that animates toward each new value instead of jumping to it.
 * setProgress converts the value to a percentage of the current max, fixes the max at 100 and
 * starts a chain of Runnables posted every 20ms. Each Runnable sets a growing intermediate value
 * through the superclass and reposts itself until the target is reached. The nProgress, fPercent
 * and nCount fields hold the animation state that these Runnables share.
 */
package com.gensee.glivesdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

@SuppressLint("DrawAllocation")
public class VoteProgressBar extends ProgressBar {
    private Paint paint;
    private String text;
    private static final int TOTAL_TIME = 1000;

    public VoteProgressBar(Context context) {
        super(context);
        initText();
    }

    public VoteProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText();
    }

    public VoteProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initText();
    }

    private int nCount = 1;
    private float fPercent = 0;
    private int nProgress = 0;

    private static final int PER_TIME = 50;

    @Override
    public synchronized void setProgress(int progress) {
        // The percentage text is computed against the max before it is reset; for example max 40
        // and progress 10 give "25%".
        setText(progress);
        // A max of 0 is treated as 100 so the division below cannot divide by zero.
        if (0 == getMax()) {
            setMax(100);
        }
        // Integer percentage of the old max, e.g. 10 of 40 gives 25; afterwards the max is forced
        // to 100, so later calls are read on a 0-100 scale.
        nProgress = progress * 100 / getMax();
        setMax(100);
        fPercent = nProgress;
        // The per-step factor is nProgress / 100 / 20, since TOTAL_TIME / PER_TIME is the integer
        // 20; for nProgress 25 this gives 0.0125.
        fPercent = fPercent / getMax() / (TOTAL_TIME / PER_TIME);
        nCount = 1;
        showProgress();
    }

    private void showProgress() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // With nProgress 25 and fPercent 0.0125, each tick adds about 0.31. The animation
                // stops once nValue reaches nProgress. nCount is reset on each setProgress call, so
                // every call starts at the first step.
                int nValue = (int) (fPercent * nCount * nProgress);
                // The call goes to ProgressBar's setProgress so it does not restart the animation
                // through the override.
                VoteProgressBar.super.setProgress(nValue);
                nCount++;
                // A target of 0 produces nValue 0 on the first tick, which already ends the chain.
                if (nValue < nProgress) {
                    showProgress();
                }
            }
        }, 20L);

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) { // 一定要设置为Syn
        super.onDraw(canvas);
    }

    private void initText() {
        this.paint = new Paint();
        this.paint.setColor(Color.WHITE);
    }

    private void setText(int progress) {
        int i = 0;
        if (this.getMax() > 0) {
            i = (int) (progress * 1.0f / this.getMax() * 100);
        }
        this.text = String.valueOf(i) + "%";
    }
}
