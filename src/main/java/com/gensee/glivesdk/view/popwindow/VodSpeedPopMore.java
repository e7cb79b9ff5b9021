/*
 * Shows a playback-speed picker with three rows. Each click sends one index constant to
 * OnMoreItemClick and closes the window. showWindow places the popup above its anchor, centred
 * horizontally on a second view, and marks the caller's current choice with the selected state.
 */
package com.gensee.glivesdk.view.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.gensee.glivesdk.glivesdk.R;

public class VodSpeedPopMore extends PopupWindow implements View.OnClickListener {


    private OnMoreItemClick itemClick;
    private float density = 0f;

    private LinearLayout speed10ly;
    private LinearLayout speed15ly;
    private LinearLayout speed20ly;
    //当前选中的倍速
    private ImageView speed10iv;
    private ImageView speed15iv;
    private ImageView speed20iv;


    /**
     * These are indices from 0 to 2, not rate multipliers. The same values go to onVodSpeedSelect
     * and come back in as showWindow's nCurSelectSpeedRate.
     */
    public static final int SPEED_RATE_10 = 0;
    public static final int SPEED_RATE_15 = 1;
    public static final int SPEED_RATE_20 = 2;

    public VodSpeedPopMore(Context context) {
        super(context);
    }

    public VodSpeedPopMore(Context context, final OnMoreItemClick itemClick) {
        this(context);
        this.itemClick = itemClick;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.gl_vod_speed_rate_pop_layout, null);

        speed10ly = view.findViewById(R.id.speed_rate10_ly);
        speed10iv = view.findViewById(R.id.speed_rate10_iv);
        speed15ly = view.findViewById(R.id.speed_rate15_ly);
        speed15iv = view.findViewById(R.id.speed_rate15_iv);
        speed20ly = view.findViewById(R.id.speed_rate20_ly);
        speed20iv = view.findViewById(R.id.speed_rate20_iv);

        speed10ly.setOnClickListener(this);
        speed15ly.setOnClickListener(this);
        speed20ly.setOnClickListener(this);



        setContentView(view);
        // A fixed pixel size from dimens, so getWidth() and getHeight() return real sizes for the
        // offset math in showWindow.
        setWidth(context.getResources().getDimensionPixelSize(R.dimen.gl_player_speed_pop_width));
        setHeight(context.getResources().getDimensionPixelSize(R.dimen.gl_player_speed_pop_height));

        setBackgroundDrawable(context.getResources().getDrawable(R.color.gl_transparent));
        setOutsideTouchable(false);
        setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        // With no callback, the click returns before dismiss(), so the picker stays open.
        if (null == itemClick) {
            return;
        }
        int id = v.getId();
        if (id == R.id.speed_rate10_ly) {
            itemClick.onVodSpeedSelect(SPEED_RATE_10);
        } else if (id == R.id.speed_rate15_ly) {
            itemClick.onVodSpeedSelect(SPEED_RATE_15);
        } else if (id == R.id.speed_rate20_ly) {
            itemClick.onVodSpeedSelect(SPEED_RATE_20);
        }

        dismiss();
    }


    public void showWindow(View parent, View toView, int nCurSelectSpeedRate) {
        //弹窗在parent上方显示，水平方向居中对齐toView
        int[] locations = new int[2];
        toView.getLocationOnScreen(locations);

        // For example, take toView at screen x 300 and 80 wide, with a popup 120 wide: x = 300 +
        // 40 - 60 = 280. With parent 50 tall and the popup 150 tall, y = -200, which lifts the
        // popup's bottom to the parent's top.
        showAsDropDown(parent, locations[0] + toView.getWidth() / 2 - getWidth() / 2, -parent.getHeight() - getHeight());

        //根据默认选中的设置显示选中
        if(nCurSelectSpeedRate == SPEED_RATE_10){
            speed10iv.setSelected(true);
        } else if(nCurSelectSpeedRate == SPEED_RATE_15){
            speed15iv.setSelected(true);
        } else {
            speed20iv.setSelected(true);
        }

    }

    public interface OnMoreItemClick {
        void onVodSpeedSelect(int speedRate);
    }

}
