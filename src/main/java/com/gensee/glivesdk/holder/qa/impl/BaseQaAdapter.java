/*
 * Abstract base for the Q&A list adapter that holds one OnQaAdapterListener; subclasses call it
 * while binding rows to read voice-reply tags, list width and per-answer expand flags, and to
 * report a row's size change.
 */
package com.gensee.glivesdk.holder.qa.impl;

import com.gensee.adapter.AbstractAdapter;

public abstract class BaseQaAdapter extends AbstractAdapter {
    public interface OnQaAdapterListener {
        byte getVoiceReplyVlaue(String questId);

        int getLvWidth();

        boolean isAnswerExpand(String answerId);

        void setAnswerExpand(String answerId, boolean isExpand);

        // 对应view内容变化
        void notifyView(int position, int height);
    }

    protected OnQaAdapterListener onQaAdapterListener;

    public void setOnQaAdapterListener(OnQaAdapterListener onQaAdapterListener) {
        this.onQaAdapterListener = onQaAdapterListener;
    }
}
