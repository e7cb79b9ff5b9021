/*
 * Builds the pad's lower-right panel: chat and Q&A tabs that share one input bar, plus the medal,
 * praise and count widgets. initComp casts the value to a ChatImpl and creates a QaImpl, registers
 * both with RTLive as callbacks, and wires them as listeners to the shared input holder and
 * top-message tip holder. Medal and praise holders are then linked to one count holder, with
 * RTRelated.rtRelated as the sender. Tab clicks switch the visible list, recolor the labels and
 * pass the input bar the tab index (0 for chat, 2 for Q&A) and the current mode. onDestroy
 * releases both impls.
 */
package com.gensee.glivesdk.holder.pad;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.core.RTRelated;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.medalpraise.MedalPraiseCountHolder;
import com.gensee.glivesdk.holder.medalpraise.MedalPraiseImpl;
import com.gensee.glivesdk.holder.medalpraise.PadMedalPraiseCountHolder;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalHolder;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalImpl;
import com.gensee.glivesdk.holder.medalpraise.praise.PraiseImpl;
import com.gensee.glivesdk.holder.medalpraise.praise.PraiseSendHolder;
import com.gensee.glivesdk.holder.qa.impl.QaImpl;
import com.gensee.glivesdk.holder.topmessage.TopMsgTipHolder;

public class PadRightBottomHolder extends BaseHolder {
    private TextView tv_tab_chat, tv_tab_qa;
    private TopMsgTipHolder mTopMsgTipHolder;
    private PadChatHolder mChatHolder;
    private PadQaHolder mPadQaHolder;
    private PadQcInputBottomHolder mPadQcInputBottomHolder;

    private QaImpl qaImpl;
    private ChatImpl chatImpl;
    private MedalPraiseCountHolder countHolder;
    private MedalPraiseImpl medalPraiseImpl;
    private MedalImpl medalImpl;
    private PraiseImpl praiseImpl;
    private MedalHolder medalHolder;
    private PraiseSendHolder praiseSendHolder;

    public PadChatHolder getmChatHolder() {
        return mChatHolder;
    }

    public PadQaHolder getmPadQaHolder() {
        return mPadQaHolder;
    }

    public PadRightBottomHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initData(Object value) {

    }


    public MedalPraiseImpl getMedalPraiseImpl() {
        return medalPraiseImpl;
    }

    @Override
    protected void initComp(Object value) {
        tv_tab_chat = findViewById(R.id.tv_tab_chat);
        tv_tab_chat.setOnClickListener(this);
        tv_tab_qa = findViewById(R.id.tv_tab_qa);
        tv_tab_qa.setOnClickListener(this);
        // The value must be a non-null ChatImpl, because the next lines dereference it without a
        // check.
        chatImpl = (ChatImpl) value;

        // One input holder on relRightBottom is shared by chat and Q&A; the chat holder is built
        // on the same view.
        mPadQcInputBottomHolder = new PadQcInputBottomHolder(findViewById(R.id.relRightBottom), null);
        chatImpl.setOnMsgBottomListener(mPadQcInputBottomHolder);
        RTLive.getIns().setChatCallBack(chatImpl);

        mTopMsgTipHolder = new TopMsgTipHolder(findViewById(R.id.msg_top_tip_rel), null);
        chatImpl.setOnTopMsgTipListener(mTopMsgTipHolder);

        mChatHolder = new PadChatHolder(findViewById(R.id.relRightBottom), chatImpl);
        mChatHolder.setPadQcInputBottomHolder(mPadQcInputBottomHolder);

        qaImpl = new QaImpl();
        // The QaImpl is registered with RTLive twice, once as the Q&A callback and once as the Q&A
        // impl listener.
        RTLive.getIns().setQaCallBack(qaImpl);
        RTLive.getIns().setOnQaImplListener(qaImpl);
        mPadQaHolder = new PadQaHolder(findViewById(R.id.qa_ly), qaImpl);
        mPadQaHolder.setQcInputBottomHolder(mPadQcInputBottomHolder);
        qaImpl.setOnQaMsgBottomListener(mPadQcInputBottomHolder);
        qaImpl.setOnQaTopMsgTipListener(mTopMsgTipHolder);
        if (null != chatImpl) {
            // The chat impl forwards the self-enable state for Q&A to qaImpl.
            chatImpl.setOnQaSelfEnableListener(qaImpl);
        }

        medalPraiseImpl = new MedalPraiseImpl();
        medalImpl = new MedalImpl();
        praiseImpl = new PraiseImpl();
        medalPraiseImpl.setMedalImpl(medalImpl);
        medalPraiseImpl.setPraiseImpl(praiseImpl);

        // The medal and praise holders work on the whole root view, not on a sub-layout.
        medalHolder = new MedalHolder(rootView, medalImpl);
        medalHolder.setOnRtMedalSendListener(RTRelated.rtRelated);
        medalHolder.showRlMedalSort(true);

        praiseSendHolder = new PraiseSendHolder(rootView, praiseImpl);
        praiseImpl.setOnPraiseInfoListener(praiseSendHolder);
        praiseSendHolder.setOnRtPraiseSendListener(RTRelated.rtRelated);


        countHolder = new PadMedalPraiseCountHolder(findViewById(R.id.medal_praise_count_rl), null);
        countHolder.setOnRtMedalPraiseCountListener(RTRelated.rtRelated);

        // Both senders update the same count holder.
        praiseSendHolder.setCountHolder(countHolder);
        medalHolder.setCountHolder(countHolder);
    }


    public void showRlMedalSort(boolean bVisible) {
        medalHolder.showRlMedalSort(bVisible);
    }

    public void onDestroy() {
        if (qaImpl != null) {
            qaImpl.release();
        }
        if (null != chatImpl) {
            chatImpl.release();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The chat branch hides the Q&A holder. The Q&A branch shows the Q&A holder without hiding
        // the chat holder.
        if (id == R.id.tv_tab_chat) {
            mChatHolder.show(true);
            changeTabSelect(R.id.tv_tab_chat);
            mPadQcInputBottomHolder.setCurSelectIndex(0);
            if (null != chatImpl) {
                mPadQcInputBottomHolder.onChatMode(chatImpl.getChatMode());
            }
            mPadQaHolder.show(false);
            mPadQcInputBottomHolder.onHistoryPrivateMsg();
        } else if (id == R.id.tv_tab_qa) {
            changeTabSelect(R.id.tv_tab_qa);
            mPadQcInputBottomHolder.setCurSelectIndex(2);
            if (null != qaImpl) {
                mPadQcInputBottomHolder.onQaEnable(qaImpl.getQaEnable());
            }
            mPadQaHolder.show(true);
            mPadQcInputBottomHolder.onHistoryQaMsg();
        }
    }

    /**
     * Any id other than the chat tab selects the Q&A colors.
     */
    public void changeTabSelect(int resourceId) {
        if (resourceId == R.id.tv_tab_chat) {
            tv_tab_chat.setTextColor(getContext().getResources().getColor(R.color.gl_tab_text_selected));
            tv_tab_qa.setTextColor(getContext().getResources().getColor(R.color.gl_tab_text_not_selected));
        } else {
            tv_tab_chat.setTextColor(getContext().getResources().getColor(R.color.gl_tab_text_not_selected));
            tv_tab_qa.setTextColor(getContext().getResources().getColor(R.color.gl_tab_text_selected));
        }
    }


    /**
     * Only the relRightBottom child is toggled; rootView and the base implementation are left
     * untouched.
     */
    @Override
    public void show(boolean isShow) {
        View rightBottomView = findViewById(R.id.relRightBottom);
        rightBottomView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    /**
     * addRule with 0 removes a rule. Full screen pins the count view to the parent's bottom;
     * otherwise it aligns its bottom and left edges with relRight.
     */
    public void showFullScreen(boolean bFullScreen) {
        RelativeLayout rlCountView = (RelativeLayout) countHolder.getRootView();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlCountView.getLayoutParams();
        if (bFullScreen) {
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            lp.addRule(RelativeLayout.ALIGN_LEFT, 0);

            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,1);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.relRight);
            lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.relRight);
        }
        rlCountView.setLayoutParams(lp);
    }

    public void setChatRewardBtnVisibility() {
        mPadQcInputBottomHolder.setChatRewardBtnVisibility();
    }

    public MedalImpl getMedalImpl() {
        return medalImpl;
    }

    /**
     * The count view is hidden while the room reconnects.
     */
    public void onRoomReconnecting() {
        countHolder.show(false);
    }
}
