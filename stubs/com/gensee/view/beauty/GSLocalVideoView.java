// Stand-in for the vendor SDK's publisher camera preview with beauty filter, flash and encoder
// settings: a plain LocalVideoViewEx (see there) that keeps the encoder setting it is given and draws
// the logo it is given over the preview (no filter, no flash).
package com.gensee.view.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.gensee.view.LocalVideoViewEx;

public class GSLocalVideoView extends LocalVideoViewEx {
    private boolean hardEncode;
    private Bitmap logo;
    private int logoTop;
    private int logoRight;

    public GSLocalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void switchBeauty(boolean beauty) {
    }

    /** A flash exists for the back camera only. */
    public boolean isSupportFlashOnOrOff() {
        return !isFrontCamera();
    }

    public void switchFlashOnOrOff(boolean on) {
    }

    public void setHardEncode(boolean hardEncode) {
        this.hardEncode = hardEncode;
    }

    public boolean isHardEncode() {
        return hardEncode;
    }

    /** The logo the published video carries, drawn at the top right of the preview. */
    public void setVideoDataPng(Bitmap bitmap, int marginTop, int marginRight, int width, int height) {
        logo = null == bitmap ? null : Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
        logoTop = marginTop;
        logoRight = marginRight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isCameraOn() && null != logo) {
            canvas.drawBitmap(logo, getWidth() - logoRight - logo.getWidth(), logoTop, null);
        }
    }

    public void release() {
        logo = null;
    }
}
