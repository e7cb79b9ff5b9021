/*
 * RoundCornerButton is a button that draws its own rounded, stroked background with a single
 * GradientDrawable and swaps fill, text and stroke colours between a normal and a pressed set.
 * Colours and sizes come from the gl_RoundCornerButton XML attributes in initAttrs, and init then
 * applies them, with a non-zero gl_type overriding some of them with a fixed preset. After that,
 * setSelected, setColor (fed touch actions by the caller) and the setters repaint the shared
 * drawable in place. setColor's return value becomes false once a click listener is set.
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

public class RoundCornerButton extends AppCompatButton {
    private int pressedColor;
    private int normalTextColor;
    private int pressedTextColor;
    private float currCorner;
    private int normalColor;
    private float strokeWidth;
    private int strokeColor;
    private int pressedStrokeColor;
    /**
     * The one background drawable shared by every method here; it is null until init runs at the
     * end of construction, which is why the setters check for null.
     */
    GradientDrawable gradientDrawable;
    private int type;
    boolean isTouchPass = true;
    private int enableColor;
    private int disableColor;

    public RoundCornerButton(Context context) {
        this(context, null);
    }

    public RoundCornerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initAttrs must run before init, because init reads type and the colours it sets; with no
        // AttributeSet (the one-argument constructor) every colour, width and radius stays 0.
        initAttrs(attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        gradientDrawable = new GradientDrawable();
        // A preset type replaces the attribute fill colours; types 5 and 6 also replace the text
        // colours, and type 6 ties the stroke colours to the text colours.
        if (type != 0) {
            setTextColor(Color.WHITE);
            switch (type) {
                case 1:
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
                case 5:
                    normalColor = Color.parseColor("#FF6819");
                    pressedColor = Color.parseColor("#CCCCCC");
                    normalTextColor = Color.WHITE;
                    pressedTextColor = Color.WHITE;
                    break;
                case 6:
                    normalColor = Color.WHITE;
                    pressedColor = Color.WHITE;
                    normalTextColor = Color.parseColor("#FF6819");
                    pressedTextColor = Color.parseColor("#CCCCCC");
                    strokeColor = normalTextColor;
                    pressedStrokeColor = pressedTextColor;
                    break;
                default:
                    break;
            }
        }
        gradientDrawable.setColor(normalColor);
        // The stroke width is truncated to whole pixels, so a 1.8px attribute draws as 1px.
        gradientDrawable.setStroke((int) strokeWidth, strokeColor);
        gradientDrawable.setCornerRadius(currCorner);
        setBackgroundDrawable(gradientDrawable);
        setTextColor(normalTextColor);
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.gl_RoundCornerButton);
            int defaultColor = Color.parseColor("#FF6819");
            int defaultPressColor = Color.parseColor("#FFB38C");
            // Without gl_stroke_width the stroke is 1px, while both stroke colours default to 0
            // unless set.
            strokeWidth = typedArray.getDimension(R.styleable.gl_RoundCornerButton_gl_stroke_width, 1);
            strokeColor = typedArray.getColor(R.styleable.gl_RoundCornerButton_gl_stroke_color, 0);
            pressedStrokeColor = typedArray.getColor(R.styleable.gl_RoundCornerButton_gl_press_stroke_color, 0);
            normalColor = typedArray.getColor(R.styleable.gl_RoundCornerButton_gl_normal_color, defaultColor);
            pressedColor = typedArray.getColor(R.styleable.gl_RoundCornerButton_gl_press_color, Color.WHITE);
            enableColor = typedArray.getColor(R.styleable.gl_RoundCornerButton_gl_enable_color, 0);
            disableColor = typedArray.getColor(R.styleable.gl_RoundCornerButton_gl_disable_color, 0);
            normalTextColor = typedArray.getColor(R.styleable.gl_RoundCornerButton_gl_normal_text_color, Color.BLACK);
            pressedTextColor = typedArray.getColor(R.styleable.gl_RoundCornerButton_gl_press_text_color, Color.WHITE);
            // The default radius is 10dp converted through dp2px; at density 3.0 that is (int)(30
            // + 0.5) = 30px.
            currCorner = typedArray.getDimension(R.styleable.gl_RoundCornerButton_gl_corner, dp2px(getContext(), 10));
            type = typedArray.getInt(R.styleable.gl_RoundCornerButton_gl_type, 0);
            typedArray.recycle();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Being selected shows the pressed set of fill, text and stroke colours; deselecting
        // restores the normal set.
        gradientDrawable.setColor(selected ? pressedColor : normalColor);
        setTextColor(selected ? pressedTextColor : normalTextColor);
        gradientDrawable.setStroke((int) strokeWidth, selected ? pressedStrokeColor : strokeColor);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A colour of 0 counts as unset, so enable/disable tinting only happens when both
        // attributes were given.
        if (enableColor == 0 || disableColor == 0) {
            return;
        }
        gradientDrawable.setColor(enabled ? enableColor : disableColor);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        // From now on setColor returns false to its caller.
        isTouchPass = false;
    }

    /**
     * Maps a touch action to colours relative to the selection state: ACTION_DOWN shows the
     * opposite set (a selected button shows normalColor while held) and ACTION_CANCEL puts back
     * the set matching isSelected(). Every other action, ACTION_UP included, leaves the colours as
     * they are.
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
            default:
                break;
        }
        return isTouchPass;
    }


    public int getPressedColor() {
        return pressedColor;
    }

    public void setPressedColor(int pressedColor) {
        this.pressedColor = pressedColor;
        if (null != gradientDrawable) {
            // The fill switches to the pressed colour at once, whatever the selection state.
            gradientDrawable.setColor(this.pressedColor);
        }
    }

    /**
     * 设置描边
     *
     * @param strokeColor      默认颜色
     * @param pressedStrokeColor 按下颜色
     */
    public void setStrokeColorList(int strokeColor, int pressedStrokeColor) {
        this.strokeColor = strokeColor;
        this.pressedStrokeColor = pressedStrokeColor;
        if (null != gradientDrawable) {
            // Unlike setStrokeColor, this repaints using whichever colour matches the current
            // selection state.
            gradientDrawable.setStroke((int) strokeWidth, isSelected() ? pressedStrokeColor : strokeColor);
        }
    }

    /**
     * 设置文字颜色
     *
     * @param normalTextColor 默认颜色
     * @param pressedTextColor 按下颜色
     */
    public void setTextColorList(int normalTextColor, int pressedTextColor) {
        // Only the fields change; the visible text colour updates on the next setSelected or
        // setColor call.
        this.normalTextColor = normalTextColor;
        this.pressedTextColor = pressedTextColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        if (null != gradientDrawable) {
            // The fill switches to the normal colour at once, even while the button is selected.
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

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        if (null != gradientDrawable) {
            // The stroke is redrawn with the normal stroke colour even if the button is selected.
            gradientDrawable.setStroke((int) this.strokeWidth, strokeColor);
        }
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        // The argument is treated as a colour resource id and resolved, not used as a colour
        // value.
        this.strokeColor = getResources().getColor(strokeColor);
        if (null != gradientDrawable) {
            gradientDrawable.setStroke((int) strokeWidth, this.strokeColor);
        }
    }

    public void setStrokeColor(String strokeColor) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, leaving
        // the field unchanged.
        this.strokeColor = Color.parseColor(strokeColor);
        if (null != gradientDrawable) {
            gradientDrawable.setStroke((int) strokeWidth, this.strokeColor);
        }
    }

    /**
     * dp转换px
     */
    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 10dp at density 1.5 gives (int)(15.5)
        // = 15.
        return (int) (dpValue * scale + 0.5f);
    }
}
