/*
 * Draws a title bar from a fixed layout and configures it from XML attributes: title, back-arrow
 * and shadow visibility, shadow background, and the right image, text and text color. The back
 * arrow, right image and right text all route clicks through one onClick. With no left listener
 * set, the back arrow hides the soft keyboard and finishes the host Activity; otherwise it calls
 * that listener. The right image and right text share one right listener, and nothing happens if
 * it is unset.
 */
package com.gensee.glivesdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;

public class GsTitleBar extends ConstraintLayout implements View.OnClickListener {

    private LeftBtnClickListener leftBtnClickListener;
    private RightBtnClickListener rightBtnClickListener;

    public void setLeftBtnClickListener(LeftBtnClickListener leftBtnClickListener) {
        this.leftBtnClickListener = leftBtnClickListener;
    }

    public void setRightBtnClickListener(RightBtnClickListener rightBtnClickListener) {
        this.rightBtnClickListener = rightBtnClickListener;
    }

    private View rootView;

    public GsTitleBar(Context context) {
        this(context, null);
    }

    public GsTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * These views are public so that callers can change the title and right-side views directly
     * after construction.
     */
    public TextView tvTitle;
    public TextView rightTv;
    public ImageView rightIv;

    public GsTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the parent attaches the inflated layout to the bar, so the same root is
        // used for every lookup below.
        rootView = LayoutInflater.from(context).inflate(R.layout.gl_layout_gs_title_bar, this);
        rootView.findViewById(R.id.ivTitleBack).setOnClickListener(this);
        tvTitle = rootView.findViewById(R.id.tvTitle);
        rightTv = rootView.findViewById(R.id.tvTitleRight);
        rightIv = rootView.findViewById(R.id.ivTitleRight);
        rightIv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        // attrs is null when the bar is built in code, and then every attribute below takes its
        // default.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.gl_GsTitleBar);
        //获取自定义属性和默认值
        int titleResId = typeArray.getResourceId(R.styleable.gl_GsTitleBar_gl_title, 0);
        if (0 != titleResId) {
            ((TextView) rootView.findViewById(R.id.tvTitle)).setText(titleResId);
        }
        // Both the back arrow and the shadow are shown unless XML turns them off.
        boolean isShowBack = typeArray.getBoolean(R.styleable.gl_GsTitleBar_gl_isShowBack, true);
        rootView.findViewById(R.id.ivTitleBack).setVisibility(isShowBack ? VISIBLE : GONE);
        boolean isShowShadow = typeArray.getBoolean(R.styleable.gl_GsTitleBar_gl_isShowShadow, true);
        rootView.findViewById(R.id.tvShadow).setVisibility(isShowShadow ? VISIBLE : GONE);
        int rightIvResId = typeArray.getResourceId(R.styleable.gl_GsTitleBar_gl_rightImage, 0);

        if (0 != rightIvResId) {
            rightIv.setImageResource(rightIvResId);
        }

        int shadowResId = typeArray.getResourceId(R.styleable.gl_GsTitleBar_gl_shadowBg, 0);
        if (0 != shadowResId) {
            rootView.findViewById(R.id.tvShadow).setBackgroundResource(shadowResId);
        }
        int rightTvText = typeArray.getResourceId(R.styleable.gl_GsTitleBar_gl_rightText, 0);
        if (0 != rightTvText) {
            rightTv.setText(rightTvText);
        }
        int rightTvResId = typeArray.getResourceId(R.styleable.gl_GsTitleBar_gl_rightTextColor, 0);
        if (0 != rightTvResId) {
            // A color state list is loaded so that the right text color can differ by state, such
            // as pressed.
            rightTv.setTextColor(getResources().getColorStateList(rightTvResId));
        }
        // The TypedArray is recycled only after every attribute has been read.
        typeArray.recycle();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivTitleBack) {
            // The default back behavior hides the keyboard first and then finishes the Activity,
            // but only when an Activity can be found from the view.
            if (null == leftBtnClickListener) {
                Activity activity = GenseeUtils.getActivityFromView(v);
                if (null != activity) {
                    GenseeUtils.hideSoftInputmethod(activity);
                    activity.finish();
                }
            } else {
                leftBtnClickListener.onLeftBtnClick();
            }
        } else if (id == R.id.ivTitleRight || id == R.id.tvTitleRight) {
            if (null != rightBtnClickListener) {
                rightBtnClickListener.onRightBtnClick();
            }
        }
    }

    /**
     * Sets the title text at runtime, overriding any XML title.
     */
    public void setTitle(String value) {
        ((TextView) rootView.findViewById(R.id.tvTitle)).setText(value);
    }

    public interface RightBtnClickListener {

        void onRightBtnClick();
    }

    public interface LeftBtnClickListener {
        void onLeftBtnClick();
    }
}
