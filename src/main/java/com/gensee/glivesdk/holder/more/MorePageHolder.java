/*
 * Builds and shows the "more" side page as three grids: live controls, room settings and sharing.
 * Each grid has its own adapter fed from a list of icon, label and click-listener beans. reInit
 * rebuilds all three lists from current room, host and preference state every time the page is
 * shown, so icons and labels always describe the action a tap will perform. Tapping any item first
 * hides the page and then runs that item's listener. Most actions are handed to the
 * MorePageItemClick callback supplied at construction, and some go straight to RTLive, the SDK or
 * RxBus.
 */
package com.gensee.glivesdk.holder.more;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.qa.impl.QaImpl;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.util.AnimationUtils;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.LiveCardDialog;
import com.gensee.room.RTRoom;
import com.gensee.routine.State;

import java.util.ArrayList;
import java.util.List;

public class MorePageHolder extends BaseHolder {
    private boolean isFirst = true;
    /**
     * 空白区域
     */
    private View morePageBlankArea;

    /**
     * 直播控制模块
     */
    private View rlLiveControl;
    private GridView liveControlGv;
    private MorePageAdapter liveControlAdapter;
    private List<MoreItemBean> liveControlList;

    /**
     * 房间设置模块
     */
    private GridView roomSetGv;
    private MorePageAdapter roomSetAdapter;
    private List<MoreItemBean> roomSetList;

    /**
     * 分享模块
     */
    private View tvMoreShare;
    private GridView shareGv;
    private MorePageAdapter shareAdapter;
    private List<MoreItemBean> shareList;

    /**
     * 其他
     */
    private MorePageItemClick morePageItemClick;
    private ChatImpl chatImpl;
    private QaImpl qaImpl;

    /**
     * The holder relies on the creator's argument order: value must be a MorePageItemClick,
     * objects[0] a QaImpl and objects[1] a ChatImpl. The initData and initDatas casts throw
     * otherwise.
     */
    public MorePageHolder(View view, Object value, Object... objects) {
        super(view, value, objects);
    }

    @Override
    protected void initData(Object value) {
        morePageItemClick = (MorePageItemClick) value;
    }

    @Override
    protected void initDatas(Object... objects) {
        qaImpl = (QaImpl) objects[0];
        chatImpl = (ChatImpl) objects[1];
    }

    @Override
    protected void initComp(Object value) {
        // Each grid gets its adapter before reInit runs, because reInit pushes the item lists into
        // those adapters through notifyData.
        morePageBlankArea = findViewById(R.id.morePageBlankArea);
        morePageBlankArea.setOnClickListener(this);
        liveControlGv = findViewById(R.id.moreLiveControlGv);
        liveControlAdapter = new MorePageAdapter();
        liveControlGv.setAdapter(liveControlAdapter);
        rlLiveControl = findViewById(R.id.rlLiveControl);
        roomSetGv = findViewById(R.id.moreRoomSetGv);
        roomSetAdapter = new MorePageAdapter();
        roomSetGv.setAdapter(roomSetAdapter);
        tvMoreShare = findViewById(R.id.tvMoreShare);
        shareGv = findViewById(R.id.moreShareGv);
        shareAdapter = new MorePageAdapter();
        shareGv.setAdapter(shareAdapter);
        reInit();

        TextView tvLivePrivacyPolicy = findViewById(R.id.privacy_policy_live_tv);
        tvLivePrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is hidden before the host app's privacy-policy callback opens its own
                // screen; the link does nothing else when no inner callback is registered.
                show(false);
                if (null != GLiveApplication.getInnerCallback()) {
                    GLiveApplication.getInnerCallback().onPrivacyPolicyClick(getContext());
                }
            }
        });
        tvLivePrivacyPolicy.setText("《" + getString(R.string.gl_privacy_policy) + "》");

        TextView tvServiceAgreement = findViewById(R.id.service_agreement_live_tv);
        tvServiceAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(false);
                if (null != GLiveApplication.getInnerCallback()) {
                    GLiveApplication.getInnerCallback().onServiceAgreementClick(getContext());
                }
            }
        });
        tvServiceAgreement.setText("《" + getString(R.string.gl_service_agreement) + "》");
    }

    @Override
    public void show(boolean isShow) {
        // The lists are rebuilt before the base show makes the view visible, so toggle labels such
        // as pause/resume match the state at the moment of showing.
        if (isShow) {
            reInit();
        }
        super.show(isShow);
        if (isShow) {
            AnimationUtils.enterRight2LeftWithAll(rootView);
        } else {
            AnimationUtils.enterLeft2Right(rootView);
        }
    }

    public void reInit() {
        // Hosts get the live-control block and never the privacy links; non-hosts see the privacy
        // links only inside the GLive app itself.
        boolean isShowPrivacy = true;
        if (RTLive.getIns().isHost()) {
            isShowPrivacy = false;
            rlLiveControl.setVisibility(View.VISIBLE);
            initLiveControlArea();
        } else {
            rlLiveControl.setVisibility(View.GONE);
        }

        if (isShowPrivacy && GLiveApplication.isGLiveAPP()) {
            findViewById(R.id.privacy_ly).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.privacy_ly).setVisibility(View.GONE);
        }

        // Room settings are rebuilt for every role; the share block is hidden when
        // GSRoomManager.isShowShare is false.
        initRoomSetArea();
        if (GSRoomManager.isShowShare) {
            initShareArea();
        } else {
            tvMoreShare.setVisibility(View.GONE);
        }
    }

    /**
     * The same list instance is cleared and refilled on each call, so repeated showings do not
     * pile up duplicate items.
     */
    private void initLiveControlArea() {
        if (RTLive.getIns().isHost()) {
            if (null == liveControlList) {
                liveControlList = new ArrayList<>();
            } else {
                liveControlList.clear();
            }

            boolean isLivePause = RTLive.getIns().isLivePause();
            // The label names the action a tap performs: when paused it reads "resume". The tap
            // warns and does nothing if the live has not started, and otherwise toggles publish
            // and record together to the same state, re-reading the pause flag at click time.
            liveControlList.add(new MoreItemBean(isLivePause ? R.drawable.ic_more_start_or_resume_live : R.drawable.ic_more_pause_live, isLivePause ? R.string.gl_resume_live : R.string.gl_pause_live, t -> {
                if (!RTLive.getIns().isLiveStart()) {
                    GenseeToast.showToast(getContext(), getString(R.string.gl_live_not_start), true, R.drawable.warming_bg, 0);
                    return;
                }

                if (!RTLive.getIns().isLivePause()) {
                    RTLive.getIns().roomPublish(State.S_PAUSED.getValue());
                    RTLive.getIns().roomRecord(State.S_PAUSED.getValue());
                } else {
                    RTLive.getIns().roomPublish(State.S_RUNNING.getValue());
                    RTLive.getIns().roomRecord(State.S_RUNNING.getValue());
                }
            }));

            // Beauty defaults to on when the preference is missing; the label offers the opposite
            // action, for example "close" while beauty is on.
            boolean bBeauty = GLiveSharePreferences.getIns().getBoolean("is.beauty.open", true);
            liveControlList.add(new MoreItemBean(bBeauty ? R.drawable.ic_more_beauty_open : R.drawable.ic_more_beauty_close, bBeauty ? R.string.gl_beauty_close : R.string.gl_beauty_open, t -> {
                morePageItemClick.onItemBeauty();
            }));

            // Chat mode 1 counts as allowed. A tap switches 1 to 0 and 0 to 1, and leaves any
            // other mode value unchanged.
            boolean isAllowedChat = RTLive.getIns().getRtSdk().getChatMode() == 1;
            liveControlList.add(new MoreItemBean(isAllowedChat ? R.drawable.ic_more_allow_chat_all : R.drawable.ic_more_forbid_chat_all, isAllowedChat ? R.string.gl_more_chat_forbid : R.string.gl_more_chat_allow, t -> {
                if (RTLive.getIns().getRtSdk().getChatMode() == 1) {
                    RTLive.getIns().getRtSdk().setChatMode(0);
                } else if (RTLive.getIns().getRtSdk().getChatMode() == 0) {
                    RTLive.getIns().getRtSdk().setChatMode(1);
                }
            }));

            boolean isAllowedQa = qaImpl.getQaEnable();
            liveControlList.add(new MoreItemBean(isAllowedQa ? R.drawable.ic_more_allow_qa_all : R.drawable.ic_more_forbid_qa_all, isAllowedQa ? R.string.gl_more_qa_forbid : R.string.gl_more_qa_allow, t -> {
                // Only the enable flag is flipped; the current auto-dispatch and auto-publish
                // settings are passed back as they are.
                RTLive.getIns().qaSetState(qaImpl.isAutoDispatchQuestion(), qaImpl.isAutoPublishQuestion(), !qaImpl.getQaEnable());
            }));

            // The desk-share item exists only while this preference is true, and it defaults to
            // true. A tap during LOD playback shows an error dialog instead of starting sharing.
            if (GLiveSharePreferences.getIns().getBoolean("glive.pub.video.encode.type", true)) {
                boolean isAsPlaying = RTRoom.getIns().getAsEvent().isSelfAsPlaying();
                liveControlList.add(new MoreItemBean(isAsPlaying ? R.drawable.ic_more_desk_share_open : R.drawable.ic_more_desk_share_close, isAsPlaying ? R.string.gl_as_end : R.string.gl_as_start, t -> {
                    if (RTLive.getIns().isLodPlaying()) {
                        ((BaseActivity) getContext()).showCancelErrMsg(getString(R.string.gl_lod_playing_no_desk_share), getString(R.string.gl_i_known));
                    } else {
                        morePageItemClick.onItemAsStart();
                    }
                }));
            }

            // Roll call goes out as an RxBus event rather than through MorePageItemClick.
            liveControlList.add(new MoreItemBean(R.drawable.ic_more_roll_call, R.string.gl_rollcall_text, t -> RxBus.getInstance().post(new RxEvent.RollCallClickEvent())));
            liveControlAdapter.notifyData(liveControlList);
        }
    }

    /**
     * The first three entries are placed at fixed indices 0–2. The red-packet record is added at
     * index 3 only for a non-host with red packets enabled, and settings is appended last for
     * non-hosts. So a host gets 3 items, and a non-host gets 5 with red packets enabled or 4
     * without.
     */
    private void initRoomSetArea() {
        if (null == roomSetList) {
            roomSetList = new ArrayList<>();
        } else {
            roomSetList.clear();
        }

        roomSetList.add(0, new MoreItemBean(R.drawable.ic_more_choose_idc, R.string.gl_switch_net, t -> morePageItemClick.onSelectIdc()));//线路设置
        roomSetList.add(1, new MoreItemBean(R.drawable.ic_more_report_diagnose, R.string.gl_diagnosis, t -> morePageItemClick.onItemSendErrorMsg()));
        // The skin flag defaults to night (false), and the icon and label show the mode a tap
        // switches to.
        boolean isDaySkin = GLiveSharePreferences.getIns().getBoolean("key_skin_is_day", false);
        roomSetList.add(2, new MoreItemBean(isDaySkin ? R.drawable.ic_more_night_mode : R.drawable.ic_more_day_mode, isDaySkin ? R.string.gl_pop_more_skin_night : R.string.gl_pop_more_skin_day, t -> morePageItemClick.onItemSkinSwitch()));
        if (!RTLive.getIns().isHost()) {
            if (RTLive.getIns().isHongbaoEnable()) {
                // The new-record flag only picks the icon; it is read from the callback each time
                // the page is rebuilt.
                boolean isHaveNewHongbao = morePageItemClick.isHaveNewHongbao();
                roomSetList.add(3, new MoreItemBean(isHaveNewHongbao ? R.drawable.ic_more_hb_record_new : R.drawable.ic_more_hb_record, R.string.gl_hognbao_rec, t -> morePageItemClick.onItemHongbao()));
            }
            roomSetList.add(new MoreItemBean(R.drawable.ic_phoe_more_setting, R.string.gl_setting, t -> morePageItemClick.onItemSetting()));
        }
        roomSetAdapter.notifyData(roomSetList);
    }

    private void initShareArea() {
        if (null == shareList) {
            shareList = new ArrayList<>();
        } else {
            shareList.clear();
        }

        // The live-card icon stays in its red variant until the card has been tapped once. A tap
        // records the click, hides the page and notifies the callback, then opens the dialog after
        // 300 ms.
        shareList.add(new MoreItemBean(GLiveSharePreferences.getIns().isClickedLiveCard() ? R.drawable.ic_more_share_live_card : R.drawable.ic_more_share_live_card_red, R.string.gl_share_live_card, t -> {
            GLiveSharePreferences.getIns().setLiveCardClicked();
            show(false);
            morePageItemClick.onItemLiveCard();
            postDelayed(() -> {
                new LiveCardDialog(getContext()).show();
            }, 300);
        }));
        shareList.add(new MoreItemBean(R.drawable.ic_more_share_wx, R.string.gl_share_wx, t -> {
            // Each third-party share is skipped when no share callback is registered with
            // GLiveApplication.
            if (null != GLiveApplication.getShareCallback()) {
                GLiveApplication.getShareCallback().onShareWX(getContext());
            }
        }));
        shareList.add(new MoreItemBean(R.drawable.ic_more_share_quan, R.string.gl_share_friend, t -> {
            if (null != GLiveApplication.getShareCallback()) {
                GLiveApplication.getShareCallback().onShareWXFriend(getContext());
            }
        }));
        shareList.add(new MoreItemBean(R.drawable.ic_more_share_qq, R.string.gl_share_qq, t -> {
            if (null != GLiveApplication.getShareCallback()) {
                GLiveApplication.getShareCallback().onShareQQ(getContext());
            }
        }));
        shareList.add(new MoreItemBean(R.drawable.ic_more_share_weibo, R.string.gl_share_wb, t -> {
            if (null != GLiveApplication.getShareCallback()) {
                // The Weibo share also receives this holder as its second argument, unlike the
                // other share targets.
                GLiveApplication.getShareCallback().onShareSinaWeiboByActivity(getContext(), this);
            }
        }));
        shareList.add(new MoreItemBean(R.drawable.ic_more_share_link, R.string.gl_share_copy, t -> {
            // The shareCopy helper does the copying; the toast confirming the copy is shown
            // afterwards.
            GenseeUtils.shareCopy(getContext());
            GenseeToast.showToast(getContext(), getString(R.string.gl_share_copied));
        }));
        shareAdapter.notifyData(shareList);
    }

    @Override
    public void onClick(View v) {
        // A tap on the blank area beside the panel closes the page.
        if (v.getId() == R.id.morePageBlankArea) {
            show(false);
        }
    }

    /**
     * All three grids use this adapter. Each cell inflates the same item layout and is bound from
     * a MoreItemBean through the view holder below.
     */
    private class MorePageAdapter extends AbstractAdapter {

        @Override
        protected View createView(Context context) {
            return LayoutInflater.from(context).inflate(R.layout.gl_more_page_item, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View view) {
            return new MoreItemViewHolder(view);
        }

        private class MoreItemViewHolder extends AbstractViewHolder {
            private ImageView moreItemIv;
            private TextView moreItemTv;

            public MoreItemViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void initView(View view) {
                moreItemIv = view.findViewById(R.id.moreItemIv);
                moreItemTv = view.findViewById(R.id.moreItemTv);
            }

            @Override
            public void initValue(int position) {
                // The click listener is set on the text view's parent LinearLayout, so the whole
                // cell is tappable. It hides the page before calling the bean's listener with the
                // image view, and listeners read live state at click time, not at bind time.
                MoreItemBean bean = (MoreItemBean) getItem(position);
                moreItemIv.setImageDrawable(getDrawableByResId(bean.moreItemImgResId));
                moreItemTv.setText(bean.moreItemTextResId);
                ((LinearLayout) moreItemTv.getParent()).setOnClickListener(t -> {
                    show(false);
                    bean.listener.onClick(moreItemIv);
                });
            }
        }

    }

    /**
     * Holds drawable and string resource ids plus the action for one grid cell; beans are
     * recreated on every reInit.
     */
    private class MoreItemBean {
        int moreItemImgResId;
        int moreItemTextResId;
        View.OnClickListener listener;

        public MoreItemBean(int moreItemImgResId, int moreItemTextResId, View.OnClickListener listener) {
            this.moreItemImgResId = moreItemImgResId;
            this.moreItemTextResId = moreItemTextResId;
            this.listener = listener;
        }
    }

    private Drawable getDrawableByResId(int resId) {
        return getContext().getResources().getDrawable(resId);
    }

    /**
     * Receives the item actions this page does not perform itself. isHaveNewHongbao is queried
     * while the room-set list is built, not on click.
     */
    public interface MorePageItemClick {
        void onItemSetting();

        void onItemSendErrorMsg();

        void onSelectIdc();

        void onItemHongbao();

        void onItemBeauty();

        void onItemAsStart();

        void onItemSkinSwitch();

        boolean isHaveNewHongbao();

        void onItemLiveCard();

        void onCustomService();
    }
}
