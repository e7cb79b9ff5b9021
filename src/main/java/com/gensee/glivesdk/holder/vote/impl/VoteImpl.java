/*
 * Takes vote and card callbacks from the live session and queues published vote groups, so the
 * listener gets only one group at a time; the next one leaves the queue only after
 * popNextVoteGroup is called. Vote ids whose results were published or whose deadline passed are
 * kept, and isVoteFinish looks them up. Card events close the popup window and are passed on to a
 * separate card listener. A posted vote URL opens in a web activity. The lock object guards both
 * the queue and bNeedPop.
 */
package com.gensee.glivesdk.holder.vote.impl;

import android.content.Context;

import com.gensee.callback.IVoteCallBack;
import com.gensee.card.Card;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.utils.GenseeLog;
import com.gensee.vote.VoteGroup;

import java.util.ArrayList;
import java.util.List;

public class VoteImpl implements IVoteCallBack {

    private final Context mContext;
    /**
     * Published vote groups waiting to be shown, oldest first, touched only while holding object.
     */
    private List<VoteGroup> voteGroupList;
    /**
     * Ids of finished votes, each id stored once however many result or deadline events arrive for
     * it.
     */
    private List<String> haveFinishList;

    private Object object;
    /**
     * True when the listener may take the next group; it is cleared after each hand-off and set
     * again only by popNextVoteGroup.
     */
    private boolean bNeedPop = true;

    public interface OnVoteReceiverHolderListener {
        void onPopVoteGroup(VoteGroup group);
    }

    private OnVoteReceiverHolderListener onVoteReceiverHolderListener;

    public void setOnVoteReceiverHolderListener(OnVoteReceiverHolderListener onVoteReceiverHolderListener) {
        this.onVoteReceiverHolderListener = onVoteReceiverHolderListener;
    }

    public VoteImpl(Context context) {
        mContext = context;
        voteGroupList = new ArrayList<>();

        haveFinishList = new ArrayList<>();

        object = new Object();
        bNeedPop = true;
    }

    /**
     * Returns true once onVotePublishResult or onVoteDeadline has recorded this id.
     */
    public boolean isVoteFinish(String votId) {
        return haveFinishList.contains(votId);
    }

    /**
     * Appends the group and tries to hand it off at once, both under the same lock, so the queue
     * and flag change together.
     */
    private void addVoteGroup(VoteGroup group) {
        synchronized (object) {
            voteGroupList.add(group);
            _popVoteGroup();
        }
    }

    /**
     * Caller must hold object. The head of the queue is removed only when the queue is not empty,
     * a listener is set and bNeedPop is true. Example: if two groups are published back to back,
     * the first goes to the listener and the second waits for popNextVoteGroup. With no listener
     * set, groups pile up in the queue.
     */
    private void _popVoteGroup() {
        int nSize = voteGroupList.size();
        if (nSize > 0 && null != onVoteReceiverHolderListener && bNeedPop) {
            // Closes any open popup before the vote is shown over it.
            dismissPopMoreWindow();
            VoteGroup mVoteGroup = voteGroupList.remove(0);
            onVoteReceiverHolderListener.onPopVoteGroup(mVoteGroup);
            bNeedPop = false;
        }
    }

    /**
     * Allows the next queued group out. If the queue is empty the flag stays true, so the next
     * published group pops at once.
     */
    public void popNextVoteGroup(boolean bTrue) {
        synchronized (object) {
            bNeedPop = true;
            _popVoteGroup();
        }
    }

    @Override
    public void onVoteJoinConfirm(boolean bRet) {

    }

    @Override
    public void onVoteAdd(VoteGroup voteGroup) {

    }

    @Override
    public void onVoteDel(VoteGroup voteGroup) {

    }

    @Override
    public void onVotePublish(VoteGroup voteGroup) {
        addVoteGroup(voteGroup);
    }

    @Override
    public void onVotePublishResult(VoteGroup voteGroup) {
        // The result group is also queued for display after its id is marked finished.
        if (!haveFinishList.contains(voteGroup.getM_strId())) {
            haveFinishList.add(voteGroup.getM_strId());
        }
        addVoteGroup(voteGroup);
    }

    @Override
    public void onVoteSubmit(VoteGroup voteGroup) {

    }

    @Override
    public void onVoteDeadline(VoteGroup voteGroup) {
        // A deadline only marks the vote finished and queues nothing.
        if (!haveFinishList.contains(voteGroup.getM_strId())) {
            haveFinishList.add(voteGroup.getM_strId());
        }
    }

    @Override
    public void onVotePostUrl(String strURL, long optUser) {
        GenseeLog.i("strURL", "onVotePostUrl strURL=[" + strURL + "]");
        // Uses the context given to the constructor to start the web activity.
        GenseeUtils.startWebActivity(mContext, strURL);
    }

    @Override
    public void onVoteClose() {

    }

    ///////卡片
    public interface OnCardImplListener {
        void onCardPublish(Card card);

        void onCardSubmit(long attendeeId, int[] result);

        void onCardResultPublish(int type, int totalSubmitted, int[] itemSubmitted, int[] itemOptions);

        void onCardEnd();
    }

    private OnCardImplListener onCardImplListener;

    public void setOnCardImplListener(OnCardImplListener onCardImplListener) {
        this.onCardImplListener = onCardImplListener;
    }

    @Override
    public void onCardPublish(Card card) {
        // Unlike onCardSubmit, publish, end and result events first close the popup window.
        dismissPopMoreWindow();
        if (null != onCardImplListener) {
            onCardImplListener.onCardPublish(card);
        }
    }

    @Override
    public void onCardSubmit(long attendeeId, int[] result) {
        if (null != onCardImplListener) {
            onCardImplListener.onCardSubmit(attendeeId, result);
        }
    }

    @Override
    public void onCardEnd() {
        dismissPopMoreWindow();
        if (null != onCardImplListener) {
            onCardImplListener.onCardEnd();
        }
    }

    @Override
    public void onCardResultPublish(int type, int totalSubmitted, int[] itemSubmitted, int[] itemOptions) {
        dismissPopMoreWindow();
        if (null != onCardImplListener) {
            onCardImplListener.onCardResultPublish(type, totalSubmitted, itemSubmitted, itemOptions);
        }
    }

    private void dismissPopMoreWindow() {
        RTLive.getIns().dismissPopWindow();
    }


///////////抢答
    @Override
    public void onVieToAnswerFirstStart(int durationSec, int delaySec) {

    }

    @Override
    public void onVieToAnswerFirstEnd() {

    }

    @Override
    public void onVieToAnswerFirstSubmit(long userID, String userName) {

    }
}
