/*
 * Receives "understand" and vote events, logs each one, and forwards it to the single listener
 * registered for that kind. If no listener is set, the event is only logged. Forwarding runs
 * synchronously on the caller's thread, so receivers that touch views must post to the UI
 * themselves.
 */
package com.gensee.glivesdk.holder.subjective;

import com.gensee.eventbu.EventListener;
import com.gensee.understands.UnderStandEvent;
import com.gensee.utils.GenseeLog;
import com.gensee.vote.Vote;

public class SubjectiveImpl implements EventListener {
    private String TAG = SubjectiveImpl.class.getSimpleName();

    private OnUnderstandListener onUnderstandListener;
    private OnSubjectiveListener onSubjectiveListener;

    /**
     * Forwards only when a listener is set; otherwise the event is logged and dropped.
     */
    public void onUnderstands(UnderStandEvent underStandEvent) {
        GenseeLog.i(TAG, "onUnderstands underStandEvent=[" + underStandEvent + "]");
        if (onUnderstandListener != null) {
            onUnderstandListener.onUnderstands(underStandEvent);
        }
    }

    public void onVotePublish(Vote vote) {
        GenseeLog.i(TAG, "onVotePublish vote=[" + vote + "]");
        if (onSubjectiveListener != null) {
            onSubjectiveListener.onVotePublish(vote);
        }
    }

    public void onVoteAnswer(Vote vote) {
        GenseeLog.i(TAG, "onVoteAnswer vote=[" + vote + "]");
        if (onSubjectiveListener != null) {
            onSubjectiveListener.onVoteAnswer(vote);
        }
    }

    public void onVoteDeadline(Vote vote) {
        GenseeLog.i(TAG, "onVoteDeadline vote=[" + vote + "]");
        if (onSubjectiveListener != null) {
            onSubjectiveListener.onVoteDeadline(vote);
        }
    }

    /**
     * 设置事件监听
     */
    public void setOnSubjectiveListener(OnSubjectiveListener onSubjectiveListener) {
        // Only one subjective listener is held; a later call replaces the earlier one, and passing
        // null stops forwarding.
        this.onSubjectiveListener = onSubjectiveListener;
    }

    /**
     * Same single-slot rule as the subjective listener: a new value replaces the old one.
     */
    public void setOnUnderstandListener(OnUnderstandListener onUnderstandListener) {
        this.onUnderstandListener = onUnderstandListener;
    }

    /**
     * 了解内容下发事件监听
     */
    public interface OnUnderstandListener {
        void onUnderstands(UnderStandEvent underStandEvent);
    }

    /**
     * 主观题相关事件监听
     */
    public interface OnSubjectiveListener {
        /**
         * 投票开始事件
         */
        void onVotePublish(Vote vote);

        /**
         * 投票回答用户统计事件
         */
        void onVoteAnswer(Vote vote);

        /**
         * 投票答题时间到,自动结束投票事件
         */
        void onVoteDeadline(Vote vote);
    }


}
