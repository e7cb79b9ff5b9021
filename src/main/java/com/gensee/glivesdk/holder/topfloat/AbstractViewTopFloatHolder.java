/*
 * Holds the state and helpers shared by the screens' title bar holders. uimode is a set of bits
 * changed with updateUIMode, saved by onSaveInstence and read back by layout, after which the
 * subclass's layoutRestore arranges the panes. Subclasses fill the protected view fields and use
 * the layout-param builders for the full-screen and top panes. The owner must register and
 * unregister the battery receiver with the same context; while registered, it writes the
 * percentage into the power views.
 */
package com.gensee.glivesdk.holder.topfloat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.holder.BaseHolder;

/**
 * Base of the screens' title bar holders. It keeps the layout mode (uimode bits: 1 full screen,
 * 2 video is the full-screen pane, 4 video on top in the normal layout, 8 small view folded in
 * full screen), the title bar views the subclass finds, the battery indicator shown in full screen
 * and the orientation full screen is shown in (mCurrentOrient, an ActivityInfo value).
 */
public abstract class AbstractViewTopFloatHolder extends BaseHolder {

    private static final String KEY_UI_MODE = "ui.mode.key";

    protected int uimode;
    protected int mCurrentOrient = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    protected View titleBar;
    protected ImageView imgBack;
    protected ImageView imgMore;
    protected View linPower;
    protected ImageView imgPower;
    protected TextView txtPower;
    protected TextView txtTitle;
    /**
     * Rebuilt on each getFullParam call; it holds the last size built.
     */
    protected RelativeLayout.LayoutParams fullParam;

    private final BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // E.g. level 45 of scale 50 gives 90; a zero scale gives 0 rather than a division by
            // zero.
            int percent = scale > 0 ? level * 100 / scale : 0;
            if (null != imgPower) {
                imgPower.setImageLevel(percent);
            }
            if (null != txtPower) {
                txtPower.setText(percent + "%");
            }
        }
    };
    private boolean powerRegistered;

    public AbstractViewTopFloatHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initData(Object value) {
    }

    public int getUIMode() {
        return uimode;
    }

    /** Sets (bSet) or clears the given uimode bit. */
    public void updateUIMode(int bit, boolean bSet) {
        // E.g. uimode 5 with bit 4 cleared becomes 1, and with bit 2 set becomes 7; other bits are
        // untouched.
        uimode = bSet ? uimode | bit : uimode & ~bit;
    }

    public ImageView getImgMore() {
        return imgMore;
    }

    /** The battery indicator replaces the hidden status bar in full screen. */
    public void showFullScreen(boolean bFull) {
        if (null != linPower) {
            linPower.setVisibility(bFull ? View.VISIBLE : View.GONE);
        }
    }

    /** The whole display, for the full-screen pane. */
    public RelativeLayout.LayoutParams getFullParam() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Measured on each call, so it follows the current orientation.
        fullParam = new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
        return fullParam;
    }

    /** The top pane of the normal (portrait) layout: full width, 16:9. */
    public RelativeLayout.LayoutParams getTopLayoutParam() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // The short side is used, so the height stays the portrait one even when called in
        // landscape: 1080x1920 gives 1080 * 9 / 16 = 607.
        int width = Math.min(dm.widthPixels, dm.heightPixels);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, width * 9 / 16);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        return params;
    }

    /** Takes back the layout mode saved by onSaveInstence. */
    @Override
    public void layout(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            // A bundle without the key keeps the current mode.
            uimode = savedInstanceState.getInt(KEY_UI_MODE, uimode);
        }
    }

    @Override
    public void onSaveInstence(Bundle outState) {
        outState.putInt(KEY_UI_MODE, uimode);
    }

    /** Lays the panes out again for the current uimode. */
    public abstract void layoutRestore();

    /** Marks that a red packet record is new. */
    public abstract void showHongbaoRecordRed();

    /** Full screen is shown in portrait from now on. */
    protected void processSmallOrientation() {
        mCurrentOrient = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /** Full screen is shown in landscape from now on. */
    protected void processBigOrientation() {
        mCurrentOrient = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public void registerPowerReceiver(Context context) {
        // The flag keeps a second register from adding the receiver twice and a second unregister
        // from throwing. The battery broadcast is sticky, so the views fill in right after
        // registering.
        if (!powerRegistered) {
            context.registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            powerRegistered = true;
        }
    }

    public void unregisterPowerReceiver(Context context) {
        if (powerRegistered) {
            context.unregisterReceiver(powerReceiver);
            powerRegistered = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            getActivity().onBackPressed();
        }
    }

    public void onDestroy() {
        // Clears every callback and message posted on this holder; the battery receiver is left to
        // unregisterPowerReceiver.
        removeCallbacksAndMessages(null);
    }
}
