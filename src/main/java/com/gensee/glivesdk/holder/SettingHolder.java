/*
 * Runs a settings panel with a hardware-decode switch and a day or night skin choice. The decode
 * switch is stored at once, but listeners only hear of the change when the panel closes. The skin
 * choice is only marked on screen and is applied on close. show records the decode state each time
 * it runs, and onBackPressed compares against that record before notifying. An open about panel is
 * closed first.
 */
package com.gensee.glivesdk.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.more.OnSettingHardDecoderListener;

public class SettingHolder extends BaseHolder{

    private ImageView ivHardDecode;
    /**
     * The decode switch state recorded by the last show call; onBackPressed compares against it.
     */
    private boolean bHardDecodeChanged = false;

    private ImageView ivBack ;
    private OnSettingHardDecoderListener onSettingHardDecoderListener;

    public void setOnSettingHardDecoderListener(OnSettingHardDecoderListener onSettingHardDecoderListener) {
        this.onSettingHardDecoderListener = onSettingHardDecoderListener;
    }

    private LinearLayout lyHardDecodeTop;
    private AboutHolder mAboutHolder;

    public SettingHolder(View v, Object obj) {
        super(v, obj);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The preference is written right away; the listener is notified only in onBackPressed, if
        // the state differs from the recorded one.
        if (id == R.id.setting_harddecode_iv) {
            ivHardDecode.setSelected(!ivHardDecode.isSelected());
            GLiveSharePreferences.getIns().putBoolean("glive.pub.video.decode.type",ivHardDecode.isSelected());
        } else if (id == R.id.back) {
            back();
        } else if (id == R.id.skin_mode_night_ly) {
            // Only marks the choice; nothing is stored here, and the switch happens in
            // onBackPressed.
            selectItem(lySkinModeNight, true);
            selectItem(lySkinModeDay, false);
        } else if (id == R.id.skin_mode_day_ly) {
            selectItem(lySkinModeNight, false);
            selectItem(lySkinModeDay, true);
        }
    }

    @Override
    protected void initData(Object obj) {

    }

    @Override
    protected void initComp(Object obj) {
        ivHardDecode = findViewById(R.id.setting_harddecode_iv);
        ivHardDecode.setOnClickListener(this);
        ivHardDecode.setSelected(GLiveSharePreferences.getIns().getBoolean("glive.pub.video.decode.type"));

        ivBack = findViewById(R.id.back);
        ivBack.setOnClickListener(this);

        lyHardDecodeTop = findViewById(R.id.setting_harddecode_top_ly);
        // obj is read as a Boolean: true hides the hardware-decode row, and null or false shows
        // it.
        lyHardDecodeTop.setVisibility(null != obj && ((Boolean) obj) ? View.GONE : View.VISIBLE);

        lySkinModeNight = findViewById(R.id.skin_mode_night_ly);
        lySkinModeNight.setOnClickListener(this);
        lySkinModeDay = findViewById(R.id.skin_mode_day_ly);
        lySkinModeDay.setOnClickListener(this);
        // A missing stored value counts as night skin.
        boolean isDaySkin = GLiveSharePreferences.getIns().getBoolean("key_skin_is_day", false);
        selectItem(lySkinModeNight, !isDaySkin);
        selectItem(lySkinModeDay, isDaySkin);
    }

    private LinearLayout lySkinModeNight;
    private LinearLayout lySkinModeDay;

    /**
     * Marks the row and shows or hides only its first ImageView child; later ImageViews are left
     * unchanged.
     */
    private void selectItem(LinearLayout ly, boolean select) {
        ly.setSelected(select);
        for (int i = 0; i < ly.getChildCount(); i++) {
            View childView = ly.getChildAt(i);
            if (childView instanceof ImageView) {
                ((ImageView) childView).setVisibility(select ? View.VISIBLE : View.GONE);
                break;
            }
        }
    }



    public void back() {
        onBackPressed();
    }

    @Override
    public void show(boolean isShow) {
        // Runs on every show, including the hide inside onBackPressed, so the record resets to the
        // current state after each close.
        bHardDecodeChanged = ivHardDecode.isSelected();
        super.show(isShow);
    }


    public void setRoleStatus(boolean bInitHost) {
        lyHardDecodeTop.setVisibility(bInitHost ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns false when it handled the press by closing the about panel or this panel, and true
     * when this panel was not showing.
     */
    public boolean  onBackPressed(){
        if(null != mAboutHolder && mAboutHolder.isShow()){
            mAboutHolder.close();
            return false;
        }
        boolean bTrue = isShow();
        if(bTrue) {
            if (null != onSettingHardDecoderListener && bHardDecodeChanged != ivHardDecode.isSelected()) {
                onSettingHardDecoderListener.onSettingHardDecoder(ivHardDecode.isSelected());
            }
            boolean isDaySkin = GLiveSharePreferences.getIns().getBoolean("key_skin_is_day", false);
            // The skin is switched only when the marked choice differs from the stored one.
            if (isDaySkin != lySkinModeDay.isSelected()) {
                ((LiveAcitivity) getContext()).skinSwitch();
            }
            show(false);
        }
        return !bTrue;
    }

    public void setAboutHoder(AboutHolder mAboutHolder) {
        this.mAboutHolder = mAboutHolder;
    }

}
