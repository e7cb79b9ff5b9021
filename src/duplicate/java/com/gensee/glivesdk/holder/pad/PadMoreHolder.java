/*
 * Drives the pad "more" panel: a grid of icon buttons for the hongbao record, network line choice,
 * diagnostics, settings, sharing, link copying and orientation switching, all routed through
 * onClick by view id. initComp makes this holder the click listener of each button and builds the
 * settings and received-hongbao child holders over sub-layouts. show(true) puts the panel back to
 * the icon grid with the child panels hidden, and most actions end by calling show(false). The
 * hongbao record icon follows a flag set from outside through setHaveNewHongbao, and tapping the
 * hongbao button clears that flag.
 */
package com.gensee.glivesdk.holder.pad;

import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.hongbao.impl.HongbaoImpl;
import com.gensee.glivesdk.holder.more.MoreSettingHoler;
import com.gensee.glivesdk.holder.more.OnSettingHardDecoderListener;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;

public class PadMoreHolder extends BaseHolder {
    /**
     * Set from outside; the hongbao branch of onClick uses it with no null check, so setImgMore
     * must be called before that button can be tapped.
     */
    private ImageView imgMore;
    private View lyPadShare1;
    private View pad_share_sina_ly;
    private View pad_hb_btn_ly;
    private View pad_more_icon_ly;
    private ImageView iv_pad_hb_record;
    /**
     * Built on the first tap of the network button only, which is why resetMoreLayout checks it
     * for null.
     */
    private PadIdcHolder padIdcHolder;
    private MoreSettingHoler moreSettingHoler;
    private View pad_more_left;
    private PadReceivedHBHolder padReceivedHBHolder;
    /**
     * Chooses the red or plain record icon each time the panel is shown; onClick clears it once
     * the user opens the hongbao records.
     */
    private boolean isHaveNewHongbao;
    private OnFixOrientationListener onFixOrientationListener;

    public void setOnFixOrientationListener(OnFixOrientationListener onFixOrientationListener) {
        this.onFixOrientationListener = onFixOrientationListener;
    }

    /**
     * Forwards to the settings holder that initComp creates, so it must be called after initComp
     * has run.
     */
    public void setOnSettingHardDecoderListener(
            OnSettingHardDecoderListener onSettingHardDecoderListener) {
        moreSettingHoler.setOnSettingHardDecoderListener(onSettingHardDecoderListener);
    }

    /**
     * Ignored when the received-hongbao holder does not exist yet, because that holder is only
     * created in initComp.
     */
    public void setHongbaoImpl(HongbaoImpl hongbaoImpl) {
        if(null != padReceivedHBHolder) {
            padReceivedHBHolder.setHongbaoImpl(hongbaoImpl);
        }
    }

    public PadMoreHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    public void setImgMore(ImageView imgMore) {
        this.imgMore = imgMore;
    }

    public void setHaveNewHongbao(boolean haveNewHongbao) {
        isHaveNewHongbao = haveNewHongbao;
    }

    @Override
    protected void initData(Object as) {

    }

    @Override
    protected void initComp(Object as) {
        // Every button is wired to this holder; onClick tells them apart by view id.
        iv_pad_hb_record = (ImageView) findViewById(R.id.iv_pad_hb_record);
        pad_hb_btn_ly = findViewById(R.id.pad_hb_btn_ly);
        pad_hb_btn_ly.setOnClickListener(this);
        findViewById(R.id.pad_net_btn_ly).setOnClickListener(this);
        findViewById(R.id.pad_diagnose_btn_ly).setOnClickListener(this);

        findViewById(R.id.pad_share_wx_ly).setOnClickListener(this);
        findViewById(R.id.pad_share_quan_ly).setOnClickListener(this);
        findViewById(R.id.pad_share_qq_ly).setOnClickListener(this);
        findViewById(R.id.pad_copy_link_ly).setOnClickListener(this);
        findViewById(R.id.pad_setting_btn_rl).setOnClickListener(this);
        pad_share_sina_ly = findViewById(R.id.pad_share_sina_ly);
        pad_share_sina_ly.setOnClickListener(this);

        lyPadShare1 = findViewById(R.id.lyPadShare1);
        pad_more_left = findViewById(R.id.pad_more_left);
        pad_more_left.setOnClickListener(this);
        pad_more_icon_ly = findViewById(R.id.pad_more_icon_ly);
        // Both child holders get null as their extra argument and stay hidden until
        // resetMoreLayout or onClick shows them.
        moreSettingHoler = new MoreSettingHoler(findViewById(R.id.pad_more_setting_ly), null);
        padReceivedHBHolder = new PadReceivedHBHolder(findViewById(R.id.hongbao_received_ly), null);
        //pad横屏切换
        findViewById(R.id.pad_oriention_switch_rl).setOnClickListener(this);
        // The tmp view and the normal orientation switch share one handler;
        // setHongbaoBtnVisibility decides which of the two is visible.
        findViewById(R.id.pad_oriention_switch_rl_tmp).setOnClickListener(this);
    }

    public void showHongbaoRecordRed(boolean isRed) {
        if(isRed) {
            iv_pad_hb_record.setImageResource(R.drawable.ic_pad_new_hb_record);
        } else {
            iv_pad_hb_record.setImageResource(R.drawable.ic_pad_hb_record);
        }
    }

    private void showMoreIconsLayout(boolean flag) {
        pad_more_icon_ly.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * Puts the panel back into its first state: icon grid visible, settings, network and
     * received-hongbao panels hidden.
     */
    private void resetMoreLayout() {
        showMoreIconsLayout(true);
        moreSettingHoler.show(false);
        if(null != padIdcHolder) {
            padIdcHolder.show(false);
        }
        padReceivedHBHolder.show(false);

        // The share row and the separate Sina button follow the static GSRoomManager.isShowShare
        // flag, read again each time the panel opens.
        lyPadShare1.setVisibility(GSRoomManager.isShowShare ? View.VISIBLE : View.GONE);
        pad_share_sina_ly.setVisibility(GSRoomManager.isShowShare ? View.VISIBLE : View.GONE);
    }
    /**
     * setHongbaoBtnVisibility runs on both show and hide, but the reset and the record-icon
     * refresh happen only when the panel is being shown.
     */
    @Override
    public void show(boolean bShow) {
        super.show(bShow);
        setHongbaoBtnVisibility();
        if(bShow) {
            resetMoreLayout();
            showHongbaoRecordRed(isHaveNewHongbao);
        }
    }

    /**
     * Acts only when hongbao is turned off: it hides the hongbao button and swaps the orientation
     * switch for its tmp twin; when hongbao is on, nothing is changed and earlier visibility
     * stays.
     */
    private void setHongbaoBtnVisibility() {
        if(!(RTLive.getIns().isHongbaoEnable())) {
            pad_hb_btn_ly.setVisibility(View.GONE);
            //横竖屏切换
            findViewById(R.id.pad_oriention_switch_rl).setVisibility(View.GONE);
            findViewById(R.id.pad_oriention_switch_rl_tmp).setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pad_more_left) {
            show(false);
        } else if (id == R.id.pad_hb_btn_ly) {
            showMoreIconsLayout(false);
            imgMore.setImageResource(R.drawable.icon_more);
            isHaveNewHongbao = false;
            padReceivedHBHolder.startQuerySelfGrabList();
        } else if (id == R.id.pad_net_btn_ly) {
            if(null == padIdcHolder) {
                padIdcHolder = new PadIdcHolder(findViewById(R.id.pad_idc_ly), rootView);
            }
            showMoreIconsLayout(false);
            padIdcHolder.selectIdc();
        } else if (id == R.id.pad_diagnose_btn_ly) {
            GenseeUtils.selfSendLog(getContext());
            show(false);
        } else if (id == R.id.pad_setting_btn_rl) {
            showMoreIconsLayout(false);
            moreSettingHoler.show(true);
        } else if (id == R.id.pad_share_wx_ly) {
            if (null != GLiveApplication.getShareCallback()) {
                GLiveApplication.getShareCallback().onShareWX(getContext());
            }
            show(false);
        } else if (id == R.id.pad_share_quan_ly) {
            if (null != GLiveApplication.getShareCallback()) {
                GLiveApplication.getShareCallback().onShareWXFriend(getContext());
            }
            show(false);
        } else if (id == R.id.pad_share_qq_ly) {
            if (null != GLiveApplication.getShareCallback()) {
                GLiveApplication.getShareCallback().onShareQQ(getContext());
            }
            show(false);
        } else if (id == R.id.pad_share_sina_ly) {
            if (null != GLiveApplication.getShareCallback()) {
                GLiveApplication.getShareCallback().onShareSinaWeiboByActivity(getContext(), this);
            }
            show(false);
        } else if (id == R.id.pad_copy_link_ly) {
            GenseeUtils.shareCopy(getContext());
            GenseeToast.showToast(getContext(), getString(R.string.gl_share_copied));
            show(false);
        } else if((id == R.id.pad_oriention_switch_rl_tmp) || (id == R.id.pad_oriention_switch_rl)){
            if(null != onFixOrientationListener) {
                onFixOrientationListener.switchFixOrientation();
            }
            show(false);
        }
    }

}
