/*
 * The icon's selected state stands for the hard-decode flag. initComp loads it from the saved
 * preference, and each tap flips it, saves it under the same key and reports it to the optional
 * listener.
 */
package com.gensee.glivesdk.holder.more;

import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;

/**
 * Settings page of the pad "more" panel: the hard-decode switch. A tap saves the choice in the
 * same preference SettingHolder uses and tells the listener at once, because the pad panel is
 * closed without a back step.
 */
public class MoreSettingHoler extends BaseHolder {

    private ImageView ivHardDecode;
    private OnSettingHardDecoderListener onSettingHardDecoderListener;

    public MoreSettingHoler(View rootView, Object value) {
        super(rootView, value);
    }

    public void setOnSettingHardDecoderListener(OnSettingHardDecoderListener onSettingHardDecoderListener) {
        this.onSettingHardDecoderListener = onSettingHardDecoderListener;
    }

    @Override
    protected void initComp(Object value) {
        ivHardDecode = findViewById(R.id.setting_harddecode_iv);
        ivHardDecode.setOnClickListener(this);
        // The key must match the one written in onClick, or the saved choice would not be read
        // back.
        ivHardDecode.setSelected(GLiveSharePreferences.getIns().getBoolean("glive.pub.video.decode.type"));
    }

    @Override
    protected void initData(Object value) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_harddecode_iv) {
            // Flipped first, so the value saved and reported is the new state.
            ivHardDecode.setSelected(!ivHardDecode.isSelected());
            GLiveSharePreferences.getIns().putBoolean("glive.pub.video.decode.type", ivHardDecode.isSelected());
            // The preference is saved even when no listener is set.
            if (null != onSettingHardDecoderListener) {
                onSettingHardDecoderListener.onSettingHardDecoder(ivHardDecode.isSelected());
            }
        }
    }
}
