/*
 * Runs the pad "More" menu: taps on its icon grid either open a sub-panel in the same area or run
 * an action and close the menu. The settings and received-red-packet sub-panels are built in
 * initComp, while the IDC sub-panel is built on the first network tap. Opening a sub-panel hides
 * the icon grid, and show(true) calls resetMoreLayout, which shows the grid again and hides the
 * sub-panels. The isHaveNewHongbao flag is set from outside, read when the menu opens and cleared
 * when red packets are opened.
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
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * "More" menu panel holding the network, settings, red-packet, share and orientation actions.
 * show(true) always resets it to the icon grid.
 */
public class PadMoreHolder extends BaseHolder {
    private ImageView imgMore;
    /**
     * Chooses between the red and plain record icons on the next show(true); only
     * setHaveNewHongbao and the red-packet tap change it.
     */
    private boolean isHaveNewHongbao;
    /**
     * Stays null until the network button is first tapped, which is why resetMoreLayout checks it
     * before hiding.
     */
    private PadIdcHolder padIdcHolder;
    private View pad_more_left;
    private View pad_more_icon_ly;
    private MoreSettingHoler moreSettingHoler;
    private PadReceivedHBHolder padReceivedHBHolder;
    private View pad_share_sina_ly;
    private View lyPadShare1;
    private View pad_hb_btn_ly;
    private ImageView iv_pad_hb_record;
    private View pad_custom_service_rl;
    /**
     * May stay unset; an orientation tap then only closes the menu.
     */
    private OnFixOrientationListener onFixOrientationListener;

    public void setOnFixOrientationListener(OnFixOrientationListener onFixOrientationListener) {
        this.onFixOrientationListener = onFixOrientationListener;
    }

    /**
     * Passes the listener to moreSettingHoler, which initComp creates, so calling this before
     * initComp has run would throw.
     */
    public void setOnSettingHardDecoderListener(OnSettingHardDecoderListener onSettingHardDecoderListener) {
        moreSettingHoler.setOnSettingHardDecoderListener(onSettingHardDecoderListener);
    }

    /**
     * The null check covers a call made before initComp; in that case the implementation is
     * dropped, not kept for later.
     */
    public void setHongbaoImpl(HongbaoImpl hongbaoImpl) {
        if (null != padReceivedHBHolder) {
            padReceivedHBHolder.setHongbaoImpl(hongbaoImpl);
        }
    }

    public PadMoreHolder(View rootView, Object value) {
        super(rootView, value);
    }

    /**
     * Must be set before the red-packet button is tapped, because that branch of onClick draws on
     * imgMore without a null check.
     */
    public void setImgMore(ImageView imgMore) {
        this.imgMore = imgMore;
    }

    public void setHaveNewHongbao(boolean haveNewHongbao) {
        isHaveNewHongbao = haveNewHongbao;
    }

    @Override
    protected void initData(Object value) {

    }

    @Override
    protected void initComp(Object value) {
        iv_pad_hb_record = findViewById(R.id.iv_pad_hb_record);

        pad_hb_btn_ly = findViewById(R.id.pad_hb_btn_ly);
        pad_hb_btn_ly.setOnClickListener(this);
        findViewById(R.id.pad_net_btn_ly).setOnClickListener(this);
        findViewById(R.id.pad_diagnose_btn_ly).setOnClickListener(this);
        findViewById(R.id.pad_share_wx_ly).setOnClickListener(this);
        findViewById(R.id.pad_share_quan_ly).setOnClickListener(this);
        findViewById(R.id.pad_share_qq_ly).setOnClickListener(this);
        findViewById(R.id.pad_copy_link_ly).setOnClickListener(this);
        findViewById(R.id.pad_setting_btn_rl).setOnClickListener(this);
        pad_custom_service_rl = findViewById(R.id.pad_custom_service_rl);
        pad_custom_service_rl.setOnClickListener(this);
        // Visibility is set once here and again by the CustomServiceEvent subscription below, so
        // it follows later changes to the enable flag.
        setCustomServiceVisible(pad_custom_service_rl);
        pad_share_sina_ly = findViewById(R.id.pad_share_sina_ly);
        pad_share_sina_ly.setOnClickListener(this);
        lyPadShare1 = findViewById(R.id.lyPadShare1);
        pad_more_left = findViewById(R.id.pad_more_left);
        pad_more_left.setOnClickListener(this);
        pad_more_icon_ly = findViewById(R.id.pad_more_icon_ly);
        // Both child holders get null as their value; their views are sub-areas of this menu that
        // resetMoreLayout hides again.
        moreSettingHoler = new MoreSettingHoler(findViewById(R.id.pad_more_setting_ly), null);
        padReceivedHBHolder = new PadReceivedHBHolder(findViewById(R.id.hongbao_received_ly), null);
        // Both orientation buttons run the same action; setHongbaoBtnVisibility decides which of
        // the two is visible.
        findViewById(R.id.pad_oriention_switch_rl).setOnClickListener(this);
        findViewById(R.id.pad_oriention_switch_rl_tmp).setOnClickListener(this);

        // Re-checks custom-service visibility on each event; the disposable goes to the shared
        // manager so it can be disposed later.
        Disposable disposable = RxBus.getInstance().toObserverable(RxEvent.CustomServiceEvent.class).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(customServiceEvent -> {
                    setCustomServiceVisible(pad_custom_service_rl);
                });
        RxDisposableManager.getIns().addDisposable(disposable);
    }

    private void setCustomServiceVisible(View view) {
        view.setVisibility(RTLive.getIns().isCustomServiceEnable() ? View.VISIBLE : View.GONE);
    }

    public void showHongbaoRecordRed(boolean isRed) {
        if (isRed) {
            iv_pad_hb_record.setImageResource(R.drawable.ic_pad_new_hb_record);
        } else {
            iv_pad_hb_record.setImageResource(R.drawable.ic_pad_hb_record);
        }
    }

    private void showMoreIconsLayout(boolean flag) {
        pad_more_icon_ly.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * Brings the menu back to the icon grid so a sub-panel left open the last time is not shown on
     * reopen.
     */
    private void resetMoreLayout() {
        showMoreIconsLayout(true);
        moreSettingHoler.show(false);
        if (null != padIdcHolder) {
            padIdcHolder.show(false);
        }
        padReceivedHBHolder.show(false);
        // Both share rows follow the global flag each time the panel opens.
        lyPadShare1.setVisibility(GSRoomManager.isShowShare ? View.VISIBLE : View.GONE);
        pad_share_sina_ly.setVisibility(GSRoomManager.isShowShare ? View.VISIBLE : View.GONE);
    }

    @Override
    public void show(boolean isShow) {
        super.show(isShow);
        // Runs on every show, including hide, so the red-packet button stays hidden whenever that
        // feature is off.
        setHongbaoBtnVisibility();
        if (isShow) {
            resetMoreLayout();
            // For example, if setHaveNewHongbao(true) was called and red packets were not opened
            // since, the red record icon is drawn here.
            showHongbaoRecordRed(isHaveNewHongbao);
        }
    }

    private void setHongbaoBtnVisibility() {
        // With red packets off, the other orientation button takes the freed place; nothing is
        // restored if the feature is turned back on.
        if (!RTLive.getIns().isHongbaoEnable()) {
            pad_hb_btn_ly.setVisibility(View.GONE);
            findViewById(R.id.pad_oriention_switch_rl).setVisibility(View.GONE);
            findViewById(R.id.pad_oriention_switch_rl_tmp).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Sub-panel branches (red packets, network, settings) hide the grid and keep the menu
        // open; every other branch ends with show(false).
        if (v.getId() == R.id.pad_more_left) {
            show(false);
        } else if (v.getId() == R.id.pad_hb_btn_ly) {
            showMoreIconsLayout(false);
            // Opening red packets clears the new-packet badge on the More icon and the flag, so
            // the next show draws the plain record icon.
            imgMore.setImageResource(R.drawable.icon_more);
            isHaveNewHongbao = false;
            // The query runs after the grid is hidden, so the red-packet sub-panel fills the menu
            // area.
            padReceivedHBHolder.startQuerySelfGrabList();
        } else if (v.getId() == R.id.pad_net_btn_ly) {
            // The IDC panel is created the first time it is used; rootView is passed so that
            // picking an IDC also hides this whole panel.
            if (null == padIdcHolder) {
                // The lookup finds the IDC area inside this menu's layout, and rootView is the
                // parentView that PadIdcHolder hides after a pick.
                padIdcHolder = new PadIdcHolder(findViewById(R.id.pad_idc_ly), rootView);
            }
            showMoreIconsLayout(false);
            // selectIdc refills the list and shows the IDC sub-panel, even when the room list is
            // empty.
            padIdcHolder.selectIdc();
        } else if (v.getId() == R.id.pad_diagnose_btn_ly) {
            // The log is sent before the menu closes; closing does not wait for the send to
            // finish.
            GenseeUtils.selfSendLog(getContext());
            show(false);
        } else if (v.getId() == R.id.pad_setting_btn_rl) {
            showMoreIconsLayout(false);
            moreSettingHoler.show(true);
        } else if (v.getId() == R.id.pad_custom_service_rl) {
            // The menu is hidden first so that it is already closed when the user comes back from
            // the web view.
            show(false);
            GenseeUtils.goCustomServiceWebView(getContext());
        } else if (v.getId() == R.id.pad_share_wx_ly) {

            // Each share branch reads the application's share callback; when it is unset, the tap
            // only closes the menu.
            if (null != GLiveApplication.getShareCallback()) {
                GLiveApplication.getShareCallback().onShareWX(getContext());
            }
            show(false);
        } else if (v.getId() == R.id.pad_share_quan_ly) {

            if (null != GLiveApplication.getShareCallback()) {
                GLiveApplication.getShareCallback().onShareWXFriend(getContext());
            }
            show(false);
        } else if (v.getId() == R.id.pad_share_qq_ly) {

            if (null != GLiveApplication.getShareCallback()) {
                GLiveApplication.getShareCallback().onShareQQ(getContext());
            }
            show(false);
        } else if (v.getId() == R.id.pad_share_sina_ly) {

            if (null != GLiveApplication.getShareCallback()) {
                // Unlike the other share calls, the Weibo share also gets this holder along with
                // the context.
                GLiveApplication.getShareCallback().onShareSinaWeiboByActivity(getContext(), this);
            }
            show(false);
        } else if (v.getId() == R.id.pad_copy_link_ly) {
            // The toast is shown after shareCopy returns, so it appears even if nothing was
            // copied.
            GenseeUtils.shareCopy(getContext());
            GenseeToast.showToast(getContext(), getString(R.string.gl_share_copied));
            show(false);
        } else if (v.getId() == R.id.pad_oriention_switch_rl_tmp
                || v.getId() == R.id.pad_oriention_switch_rl) {
            // The listener's switchFixOrientation is called before the menu closes.
            if (null != onFixOrientationListener) {
                onFixOrientationListener.switchFixOrientation();
            }
            show(false);
        }
    }
}
