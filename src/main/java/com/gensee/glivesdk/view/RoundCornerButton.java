/*
 * Rounded button whose background is one GradientDrawable that it repaints as its selected,
 * enabled and touch state changes. The constructor reads XML attributes into fields first and then
 * builds the drawable from them, and a non-zero type overrides the colors with fixed presets.
 * setSelected swaps between the normal and pressed fill, text and stroke colors. An outside touch
 * handler is expected to pass motion actions to setColor, which gives press feedback and returns
 * whether the touch should be passed on. The setters update the fields and repaint the shared
 * drawable right away once it exists.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.gensee.glivesdk.glivesdk.R;

/**
 * @function: 圆角按钮控件
 */
public class RoundCornerButton extends AppCompatButton {

    //外层按钮的边角弧度
    private float currCorner;
    //外层按钮的描边宽度
    private float strokeWidth;
    //外层按钮的描边颜色
    private int strokeColor;
    /**
     * Stroke color used while the button is selected; strokeColor is used otherwise.
     */
    private int pressedStrokeColor;

    /**
     * Shared background that every setter repaints; it stays null until init runs in the
     * constructor.
     */
    GradientDrawable gradientDrawable;

    private int normalTextColor;
    private int pressedTextColor;

    private int pressedColor;
    private int normalColor;

    private int enableColor;
    private int disableColor;

    /**
     * Preset selector read from attributes; 0 keeps the attribute colors, and 1 to 6 pick fixed
     * color sets in init.
     */
    private int type;


    //设置点击监听后置为false，由setColor返回
    boolean isTouchPass = true;

    public RoundCornerButton(Context context) {
        this(context, null);
    }

    public RoundCornerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initAttrs must run before init because init builds the drawable from the fields it fills.
     * With null attrs every field stays 0, so the width, radius, fill and text colors are all 0.
     */
    public RoundCornerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);

        gradientDrawable = new GradientDrawable();
        // Types 1 to 4 replace only the fill colors and keep the text colors from attributes. Type
        // 5 also forces white text, and type 6 ties the stroke colors to its text colors. Any
        // other non-zero type changes nothing here.
        if (type != 0) {
            setTextColor(Color.WHITE);
            switch (type) {
                case 1:// 绿色
                    normalColor = Color.parseColor("#5CB85C");

                    pressedColor = Color.parseColor("#449D44");

                    break;
                case 2:
                    normalColor = Color.parseColor("#5BC0DE");

                    pressedColor = Color.parseColor("#31B0D5");
                    break;
                case 3:
                    normalColor = Color.parseColor("#F0AD4E");

                    pressedColor = Color.parseColor("#EC971F");

                    break;
                case 4:
                    normalColor = Color.parseColor("#D9534F");

                    pressedColor = Color.parseColor("#C9302C");
                    break;
                case 5://橙色实体
                    normalColor = Color.parseColor("#FF6819");

                    pressedColor = Color.parseColor("#CCCCCC");

                    normalTextColor = Color.WHITE;
                    pressedTextColor = Color.WHITE;
                    break;
                case 6://白色实体
                    normalColor = Color.WHITE;

                    pressedColor = Color.WHITE;

                    normalTextColor = Color.parseColor("#FF6819");
                    pressedTextColor = Color.parseColor("#CCCCCC");

                    strokeColor = normalTextColor;
                    pressedStrokeColor = pressedTextColor;
                    break;
            }
        }

        gradientDrawable.setColor(normalColor);
        gradientDrawable.setStroke((int) strokeWidth, strokeColor);
        gradientDrawable.setCornerRadius(currCorner);


        setBackgroundDrawable(gradientDrawable);
        // Applied after the preset block, so this normalTextColor wins over the white set at the
        // start of the type branch.
        setTextColor(normalTextColor);
        // The single-argument setTextSize uses sp units, so this is 11sp whatever the attributes
        // say.
        setTextSize(11);
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.gl_RoundCornerButton);
            int mainColor = Color.parseColor("#FF6819");
            Color.parseColor("#FFB38C");
            // getDimension returns pixels, so the 1.0f default is one pixel. The corner default,
            // 10dp, is converted to pixels through dp2px.
            strokeWidth = typedArray.getDimension(R.styleable.gl_RoundCornerButton_gl_stroke_width, 1.0f);
            strokeColor = typedArray.getColor(R.styleable.gl_RoundCornerButton_gl_stroke_color, 0);
            pressedStrokeColor = typedArray.getColor(R.styleable.gl_RoundCornerButton_gl_press_stroke_color, 0);

            normalColor = typedArray.getColor(R.styleable.gl_RoundCornerButton_gl_normal_color, mainColor);
            pressedColor = typedArray.getColor(R.styleable.gl_RoundCornerButton_gl_press_color, Color.WHITE);

            enableColor = typedArray.getColor(R.styleable.gl_RoundCornerButton_gl_enable_color, 0);
            disableColor = typedArray.getColor(R.styleable.gl_RoundCornerButton_gl_disable_color, 0);

            normalTextColor = typedArray.getColor(R.styleable.gl_RoundCornerButton_gl_normal_text_color, Color.BLACK);
            pressedTextColor = typedArray.getColor(R.styleable.gl_RoundCornerButton_gl_press_text_color, Color.WHITE);

            currCorner = typedArray.getDimension(R.styleable.gl_RoundCornerButton_gl_corner, dp2px(getContext(), 10));

            type = typedArray.getInt(R.styleable.gl_RoundCornerButton_gl_type, 0);
            typedArray.recycle();
        }
    }

    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        // The fill, text and stroke all switch together, and the stroke keeps the same integer
        // width.
        gradientDrawable.setColor(isSelected ? pressedColor : normalColor);
        setTextColor(isSelected ? pressedTextColor : normalTextColor);
        gradientDrawable.setStroke((int) strokeWidth, isSelected ? pressedStrokeColor : strokeColor);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // A color of 0 counts as unset, so the background changes only when both colors are
        // configured. Text color is never changed by this method.
        if (enableColor != 0 && disableColor != 0) {
            gradientDrawable.setColor(enabled ? enableColor : disableColor);
            return;
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        isTouchPass = false;//点击事件有效
    }

    /**
     * ACTION_DOWN shows the opposite of the current selection, so a selected button briefly shows
     * its normal colors. ACTION_CANCEL restores the colors that match the selection, and other
     * actions such as ACTION_UP change nothing. The return value is true until a click listener is
     * set.
     */
    public boolean setColor(int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                gradientDrawable.setColor(isSelected() ? normalColor : pressedColor);
                setTextColor(isSelected() ? normalTextColor : pressedTextColor);
                break;
            case MotionEvent.ACTION_CANCEL:
                gradientDrawable.setColor(isSelected() ? pressedColor : normalColor);
                setTextColor(isSelected() ? pressedTextColor : normalTextColor);
                break;
        }
        return isTouchPass;
    }

    public int getPressedColor() {
        return pressedColor;
    }

    /**
     * Paints the background with the pressed color at once, whether or not the button is selected.
     */
    public void setPressedColor(int pressedColor) {
        this.pressedColor = pressedColor;
        if (null != gradientDrawable) {
            gradientDrawable.setColor(this.pressedColor);
        }
    }

    //设置描边颜色
    public void setStrokeColorList(int normalColor, int pressedColor) {
        this.strokeColor = normalColor;
        this.pressedStrokeColor = pressedColor;
        if (null != gradientDrawable) {
            // The parameters shadow the fields, so the stroke uses the new pair of colors and
            // picks one by the current selection.
            gradientDrawable.setStroke((int) strokeWidth, isSelected() ? pressedColor : normalColor);
        }
    }

    /**
     * Only stores the colors; they show on the next setSelected or setColor call.
     */
    public void setTextColorList(int normalColor, int pressedColor) {
        this.normalTextColor = normalColor;
        this.pressedTextColor = pressedColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    /**
     * Paints the background with the new normal color at once, even when the button is selected.
     */
    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        if (null != gradientDrawable) {
            gradientDrawable.setColor(this.normalColor);
        }
    }

    public float getCurrCorner() {
        return currCorner;
    }

    public void setCurrCorner(float currCorner) {
        this.currCorner = currCorner;
        if (null != gradientDrawable) {
            gradientDrawable.setCornerRadius(currCorner);
        }
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * The stroke is redrawn with the normal stroke color even while the button is selected.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        if (null != gradientDrawable) {
            gradientDrawable.setStroke((int) strokeWidth, strokeColor);
        }
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * The argument is a color resource id, which is resolved through resources, not a packed color
     * value.
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = getResources().getColor(strokeColor);
        if (null != gradientDrawable) {
            gradientDrawable.setStroke((int) strokeWidth, this.strokeColor);
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, and the field
     * is then left unchanged.
     */
    public void setStrokeColor(String strokeColor) {
        this.strokeColor = Color.parseColor(strokeColor);
        if (null != gradientDrawable) {
            gradientDrawable.setStroke((int) strokeWidth, this.strokeColor);
        }
    }


    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel. For example, 10dp at
     * density 2.75 gives 27.5 + 0.5 = 28px.
     */
    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
