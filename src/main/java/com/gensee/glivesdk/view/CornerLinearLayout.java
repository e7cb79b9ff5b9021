/*
 * A LinearLayout whose background is one GradientDrawable, created lazily and reused, giving a
 * solid color with rounded corners. The gl_radius and gl_bgColor attributes set it up at
 * construction, and setBackgroundColor and setRadius change the same drawable and apply it again
 * as the background.
 */
package com.gensee.glivesdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.gensee.glivesdk.glivesdk.R;

public class CornerLinearLayout extends LinearLayout {

    private float mRadius = 0;
    /**
     * The constructor overwrites this default with the attribute value, which is 0 when gl_bgColor
     * is not given.
     */
    private int bgColor = Color.RED;
    private GradientDrawable mDrawable;

    public CornerLinearLayout(Context context) {
        this(context, null);
    }

    public CornerLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.gl_CornerLinearLayout);
        mRadius = typedArray.getDimension(R.styleable.gl_CornerLinearLayout_gl_radius, 0f);
        bgColor = typedArray.getColor(R.styleable.gl_CornerLinearLayout_gl_bgColor, 0);
        typedArray.recycle();

        setCustomBackground();
    }

    private GradientDrawable getDrawable() {
        if (null == mDrawable) {
            mDrawable = new GradientDrawable();
            // mRadius is already in pixels from getDimension, so it is applied as is.
            mDrawable.setCornerRadius(mRadius);
            mDrawable.setColor(bgColor);
        }

        return mDrawable;
    }

    @Override
    public void setBackgroundColor(int colorId) {
        bgColor = colorId;
        getDrawable().setColor(colorId);

        setCustomBackground();
    }

    public void setRadius(float radius) {
        mRadius = radius;
        // Unlike the attribute path, this setter takes dp and converts it to pixels.
        getDrawable().setCornerRadius(dp2px(getContext(), mRadius));

        setCustomBackground();
    }

    @SuppressLint("NewApi")
    private void setCustomBackground() {
        Drawable drawable = getDrawable();
        // setBackground needs API 16. Older releases use setBackgroundDrawable, which does the
        // same thing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }

    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 8 dp at density
        // 1.5 gives 12.5, which truncates to 12.
        return (int) (dpValue * scale + 0.5f);
    }

}
