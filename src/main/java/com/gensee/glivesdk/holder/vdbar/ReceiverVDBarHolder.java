/*
 * Receiver-side floating bar. initComp finds the hand, full-screen, content-switch, reward, chat
 * and danmaku buttons inside rightBar, and onClick routes each click to OnVdBarListener. After the
 * click it either hides the bar, restarts its hide timer or leaves it alone. showNorBtn and
 * showFullBtn choose the buttons for each layout and record isFullScreen, which onBarrageEnabel
 * reads. The holder registers with the hosting BaseLiveActivity as a danmaku listener in initComp
 * and unregisters in resetStatus, so its context must be a BaseLiveActivity.
 */
package com.gensee.glivesdk.holder.vdbar;

import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.HandHolder;
import com.gensee.glivesdk.view.Danmaku;
import com.gensee.utils.GenseeLog;

public abstract class ReceiverVDBarHolder extends VDBarHolder implements
        Danmaku.OnShowDanmakuListener, HandHolder.OnHandHolderListener {


    private ImageView imgFullScreen;
    private ImageView imgContentSwitch;
    private ImageView imgReward;
    private ImageView imgStartChat;
    protected ImageView imgSwitchDanmaku;
    private View defView;

    /**
     * Receives click and float-title events; every use is null-checked, so the bar still works
     * with no listener set.
     */
    protected OnVdBarListener onVdBarListener;

    private HandHolder mHandHolder;
    /**
     * Set to false by showNorBtn and to true by showFullBtn; onBarrageEnabel reads it.
     */
    private boolean isFullScreen;

    public void setOnVdBarListener(OnVdBarListener onVdBarListener) {
        this.onVdBarListener = onVdBarListener;
    }


    public ReceiverVDBarHolder(View rootView, Object value) {
        super(rootView, value);
    }

    public void setImageHandVisible(boolean bVisible) {
        if (null != mHandHolder) {
            mHandHolder.setImageHandVisible(bVisible);
        }
    }

    /**
     * Picking the hand image restarts the 3-second hide timer, so the bar stays up while the user
     * interacts.
     */
    @Override
    public void onImageHandSelect() {
        this.delayDismissFloatBtns();
    }

    @Override
    protected void onShowFloatTitle(int visibility) {

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The content switch hides the bar at once, with no animation, and cancels the pending
        // hide before it notifies the listener. It calls onVdBarListener, not this class's
        // abstract onContentSwitchClick.
        if (i == R.id.imgSwitchContent) {
            dismissOwnBtn();
            if (null != onVdBarListener) {
                onVdBarListener.onContentSwitchClick();
            }

        } else if (i == R.id.imgReward) {
            ((BaseLiveActivity) getContext()).onRewardBtnOnclick();
            dismisssFloatBtns();

        } else if (i == R.id.imgSwitchScreen) {
            if (null != onVdBarListener) {
                onVdBarListener.onSwitchToFullScreen();
            }
            delayDismissFloatBtns();

        } else if (i == R.id.imgStartChat) {
            if (null != onVdBarListener) {
                onVdBarListener.onShowInputDialog();
            }
            dismisssFloatBtns();
        } else if (i == R.id.imgSwitchDanmaku) {
            boolean isSelect = imgSwitchDanmaku.isSelected();
            imgSwitchDanmaku.setSelected(!isSelect);
            if (null != onVdBarListener) {
                onVdBarListener.onShowDanmu(!isSelect);
            }
        }
    }

    @Override
    protected void initData(Object value) {

    }

    @Override
    protected void initComp(Object value) {
        // Must run first, because the base sets rightBar and every lookup below uses it.
        super.initComp(value);
        mHandHolder = new HandHolder(rightBar, this);

        imgFullScreen = rightBar.findViewById(R.id.imgSwitchScreen);
        imgFullScreen.setOnClickListener(this);

        // The content-switch and reward buttons may be missing from the layout, so they are
        // null-checked here and at every later use. The full-screen, chat and danmaku buttons are
        // assumed present.
        imgContentSwitch = rightBar.findViewById(R.id.imgSwitchContent);
        if (null != imgContentSwitch) {
            imgContentSwitch.setOnClickListener(this);
        }

        imgReward = rightBar.findViewById(R.id.imgReward);
        if (null != imgReward) {
            imgReward.setOnClickListener(this);
        }

        imgStartChat = rightBar.findViewById(R.id.imgStartChat);
        imgStartChat.setOnClickListener(this);

        imgSwitchDanmaku = rightBar.findViewById(R.id.imgSwitchDanmaku);
        imgSwitchDanmaku.setOnClickListener(this);
        // The starting visibility follows only the global barrage switch; showNorBtn and
        // showFullBtn later narrow it by layout.
        imgSwitchDanmaku.setVisibility(RTLive.getIns().isbBarrageEnable() ? View.VISIBLE : View.GONE);

        defView = findViewById(R.id.relDef);

        ((BaseLiveActivity) getContext()).addDanmakuShowListener(this);
    }

    //=======================================显示控制按钮start ==============================================//

    /**
     * Shows the buttons for the non-fullscreen layout.
     */
    protected void showNorBtn(boolean isLocTop, boolean isVideo) {
        // Normal layout: the hand button shows only if the live has started and isLocTop is true.
        // Content switch, reward, chat and danmaku are hidden, and the full-screen button shows
        // unselected.
        setImageHandVisible(RTLive.getIns().isLiveStart() && isLocTop);
        if (null != imgContentSwitch) {
            imgContentSwitch.setVisibility(View.GONE);
        }
        showImgRewardBtn(false);
        imgFullScreen.setVisibility(View.VISIBLE);
        imgFullScreen.setSelected(false);
        imgStartChat.setVisibility(View.GONE);
        setDanmakuBtnVisibility(false);

        isFullScreen = false;
    }


    protected void showFullBtn() {
        // Full-screen layout: the hand button depends only on whether the live has started. Reward
        // and danmaku still need their global switches, through showImgRewardBtn and
        // setDanmakuBtnVisibility.
        setImageHandVisible(RTLive.getIns().isLiveStart());
        if (null != imgContentSwitch) {
            imgContentSwitch.setVisibility(View.VISIBLE);
        }
        showImgRewardBtn(true);
        imgFullScreen.setVisibility(View.VISIBLE);
        imgFullScreen.setSelected(true);
        imgStartChat.setVisibility(View.VISIBLE);
        setDanmakuBtnVisibility(true);

        isFullScreen = true;
    }

    public void setDanmakuBtnVisibility(boolean isVisible) {
        // Both the request and the global barrage switch must be true; showFullBtn with barrage
        // disabled still hides the button.
        if (isVisible && RTLive.getIns().isbBarrageEnable()) {
            imgSwitchDanmaku.setVisibility(View.VISIBLE);
        } else {
            imgSwitchDanmaku.setVisibility(View.GONE);
        }
    }

    public void showImageFullScreen(boolean isShow) {
        imgFullScreen.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void selectImgFullScreen(boolean isSelected) {
        imgFullScreen.setSelected(isSelected);
    }

    public void updateHand(String counts, boolean isHandUp) {
        if (null != mHandHolder) {
            mHandHolder.updateHand(counts, isHandUp);
        }
    }


    public void showDefView(boolean isShow) {
        GenseeLog.d("ReceiverVDBarHolder showDefView isShow = " + isShow);
        // Does nothing when the layout has no relDef view. The current visibility is checked
        // first, so an unchanged state makes no setVisibility call.
        if (defView != null) {
            if (isShow) {
                if (defView.getVisibility() != View.VISIBLE) {
                    defView.setVisibility(View.VISIBLE);
                }
            } else {
                if (defView.getVisibility() != View.GONE) {
                    defView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void showImgRewardBtn(boolean bShow) {
        if (null != imgReward) {
            // && binds tighter than ?:, so the button shows only when bShow and the reward switch
            // are both true.
            imgReward.setVisibility(bShow && RTLive.getIns().isDashangEnable() ? View.VISIBLE
                    : View.GONE);
        }
    }

    //=======================================显示控制按钮end ==============================================//


    //=========================================事件监听回调 start ====================================================//

    public void showImgContentSwitchBtn(boolean bShow) {
        if (null != imgContentSwitch) {
            imgContentSwitch.setVisibility(bShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Declared for subclasses; onClick notifies onVdBarListener instead of calling this.
     */
    protected abstract void onContentSwitchClick();

    protected abstract void onSwitchToFullScreen();

//=========================================事件监听回调 end ====================================================//

//=========================================监听观察者 start ====================================================//

    public void onBarrageEnabel(final boolean enable) {
        // Applied only in the full-screen layout. In the normal layout the button stays hidden,
        // and the next showFullBtn reads the flag again through setDanmakuBtnVisibility.
        if (isFullScreen) {
            imgSwitchDanmaku.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }


    public void onDashangEnable(final boolean enable) {
        // The change is posted instead of applied in place. Unlike showImgRewardBtn it ignores the
        // layout, so enable = true shows the button in the normal layout too.
        post(new Runnable() {
            @Override
            public void run() {
                if (null != imgReward) {
                    imgReward.setVisibility(enable ? View.VISIBLE : View.GONE);
                }
            }
        });
    }


    @Override
    public void showDanmaku(boolean isShow) {
        // Only mirrors the activity's danmaku state on the button; it does not call onShowDanmu
        // back.
        imgSwitchDanmaku.setSelected(isShow);
    }

    public void resetStatus() {
        ((BaseLiveActivity) getContext()).removeDanmakuShowListener(this);

        // Each view is null-checked, so this also runs on a holder whose optional buttons were not
        // found.
        if (null != imgFullScreen) {
            imgFullScreen.setOnClickListener(null);
        }

        if (null != imgContentSwitch) {
            imgContentSwitch.setOnClickListener(null);
        }

        if (null != imgReward) {
            imgReward.setOnClickListener(null);
        }

        if (null != imgStartChat) {
            imgStartChat.setOnClickListener(null);
        }

        if (null != imgSwitchDanmaku) {
            imgSwitchDanmaku.setOnClickListener(null);
        }
    }


//=========================================监听观察者 end ====================================================//


    //=========================================消息内部回调接口 start ====================================================//


    public interface OnVdBarListener {
        void onContentSwitchClick();

        void onSwitchToFullScreen();

        void onShowFloatTitle(int visibility);


        /**
         * Receives the danmaku toggle's new selected state.
         */
        void onShowDanmu(boolean isShow);

        void onShowInputDialog();
    }
}
