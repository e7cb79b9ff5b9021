/*
 * Shows one of forty bitmap drawables, stretched to fill the view, to display an integer level.
 * onLevel maps the level to a drawable resource, replaces the held BitmapDrawable and asks for a
 * redraw with postInvalidate. onDraw then paints that bitmap into the rectangle saved by
 * onSizeChanged. setToZeroLevel goes back to the a1 drawable that every constructor starts with,
 * and the drawable field is the only state the setters share with drawing.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.gensee.glivesdk.glivesdk.R;

public class NewMicVolumeView extends View {

    /**
     * Bitmap that onDraw paints; onLevel and setToZeroLevel replace the whole object rather than
     * change it in place.
     */
    private BitmapDrawable volumeDrawable;
    /**
     * Destination bounds covering the full view, rebuilt on each size change, so the bitmap is
     * scaled to the view's current width and height.
     */
    private Rect rect;

    /**
     * Each constructor loads a1 up front so onDraw has a bitmap before any level is reported.
     */
    public NewMicVolumeView(Context context) {
        super(context);
        if (null == volumeDrawable) {
            volumeDrawable = createBitmapByResourceId(R.drawable.a1);
        }
    }

    public NewMicVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (null == volumeDrawable) {
            volumeDrawable = createBitmapByResourceId(R.drawable.a1);
        }
    }

    public NewMicVolumeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (null == volumeDrawable) {
            volumeDrawable = createBitmapByResourceId(R.drawable.a1);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect = new Rect(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An exception thrown while drawing is caught and printed here, so it does not leave
        // onDraw.
        try {
            canvas.drawBitmap(volumeDrawable.getBitmap(), null, rect, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Picks a drawable in steps of 2.5: 0 gives a1, 1 and 2 give a2, 3 to 5 give a3, and 96 to 100
     * give a40. Because the int level is compared with half-step thresholds, each step covers two
     * or three whole numbers. A level above 100 matches no branch and keeps the a1 default, and a
     * negative level passes the first "<= 2.5" test and gives a2. The redraw goes through
     * postInvalidate, which Android allows from a non-UI thread.
     */
    public synchronized void onLevel(int level) {
        int resId = R.drawable.a1;
        if (level == 0) {
            resId = R.drawable.a1;
        } else if (level <= 2.5) {
            resId = R.drawable.a2;
        } else if (level <= 5) {
            resId = R.drawable.a3;
        } else if (level <= 7.5) {
            resId = R.drawable.a4;
        } else if (level <= 10) {
            resId = R.drawable.a5;
        } else if (level <= 12.5) {
            resId = R.drawable.a6;
        } else if (level <= 15) {
            resId = R.drawable.a7;
        } else if (level <= 17.5) {
            resId = R.drawable.a8;
        } else if (level <= 20) {
            resId = R.drawable.a9;
        } else if (level <= 22.5) {
            resId = R.drawable.a10;
        } else if (level <= 25) {
            resId = R.drawable.a11;
        } else if (level <= 27.5) {
            resId = R.drawable.a12;
        } else if (level <= 30) {
            resId = R.drawable.a13;
        } else if (level <= 32.5) {
            resId = R.drawable.a14;
        } else if (level <= 35) {
            resId = R.drawable.a15;
        } else if (level <= 37.5) {
            resId = R.drawable.a16;
        } else if (level <= 40) {
            resId = R.drawable.a17;
        } else if (level <= 42.5) {
            resId = R.drawable.a18;
        } else if (level <= 45) {
            resId = R.drawable.a19;
        } else if (level <= 47.5) {
            resId = R.drawable.a20;
        } else if (level <= 50) {
            resId = R.drawable.a21;
        } else if (level <= 52.5) {
            resId = R.drawable.a22;
        } else if (level <= 55) {
            resId = R.drawable.a23;
        } else if (level <= 57.5) {
            resId = R.drawable.a24;
        } else if (level <= 60) {
            resId = R.drawable.a25;
        } else if (level <= 62.5) {
            resId = R.drawable.a26;
        } else if (level <= 65) {
            resId = R.drawable.a27;
        } else if (level <= 67.5) {
            resId = R.drawable.a28;
        } else if (level <= 70) {
            resId = R.drawable.a29;
        } else if (level <= 72.5) {
            resId = R.drawable.a30;
        } else if (level <= 75) {
            resId = R.drawable.a31;
        } else if (level <= 77.5) {
            resId = R.drawable.a32;
        } else if (level <= 80) {
            resId = R.drawable.a33;
        } else if (level <= 82.5) {
            resId = R.drawable.a34;
        } else if (level <= 85) {
            resId = R.drawable.a35;
        } else if (level <= 87.5) {
            resId = R.drawable.a36;
        } else if (level <= 90) {
            resId = R.drawable.a37;
        } else if (level <= 92.5) {
            resId = R.drawable.a38;
        } else if (level <= 95) {
            resId = R.drawable.a39;
        } else if (level <= 100) {
            resId = R.drawable.a40;
        }
        // Reloads from resources on every call, even when the level maps to the same resource as
        // the previous call.
        volumeDrawable = createBitmapByResourceId(resId);
        postInvalidate();
    }

    public void setToZeroLevel() {
        volumeDrawable = createBitmapByResourceId(R.drawable.a1);
        postInvalidate();
    }

    /**
     * Casts the result to BitmapDrawable, so every id passed here must resolve to a bitmap
     * drawable or a ClassCastException is thrown.
     */
    private BitmapDrawable createBitmapByResourceId(int resource_id) {
        return (BitmapDrawable) getContext().getResources().getDrawable(resource_id);
    }
}
