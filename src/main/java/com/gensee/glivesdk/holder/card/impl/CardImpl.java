/*
 * Relays card events that arrive through the VoteImpl.OnCardImplListener callbacks to one optional
 * OnCardHolderListener. Publish, result and end events pass through unchanged with the same
 * arguments. Submit events stop here and are not passed on.
 */
package com.gensee.glivesdk.holder.card.impl;

import com.gensee.card.Card;
import com.gensee.glivesdk.holder.vote.impl.VoteImpl;

public class CardImpl implements VoteImpl.OnCardImplListener {
    private OnCardHolderListener onCardHolderListener;

    public CardImpl() {
    }

    public void onCardPublish(Card card) {
        // Events that arrive while no listener is set are discarded, not queued for later.
        if (null != onCardHolderListener) {
            onCardHolderListener.onCardPublish(card);
        }
    }

    public void onCardSubmit(long userId, int[] itemids) {

    }

    public void onCardResultPublish(int type, int totalSubmitted, int[] itemSubmitted, int[] itemOptions) {
        if (null != onCardHolderListener) {
            onCardHolderListener.onCardResultPublish(type, totalSubmitted, itemSubmitted, itemOptions);
        }
    }

    public void onCardEnd() {
        if (null != onCardHolderListener) {
            onCardHolderListener.onCardEnd();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all forwarding.
     */
    public void setOnCardHolderListener(OnCardHolderListener onCardHolderListener) {
        this.onCardHolderListener = onCardHolderListener;
    }

    public interface OnCardHolderListener {
        void onCardPublish(Card card);

        void onCardResultPublish(int type, int totalSubmitted, int[] itemSubmitted,
                                 int[] itemOptions);

        void onCardEnd();
    }
}
