/*
 * Holds no state apart from one optional listener and ignores failed results. The praise list
 * callback is ignored. onPraiseNotify posts the chat event before telling the listener, so the
 * chat row appears before any count refresh is started.
 */
package com.gensee.glivesdk.holder.medalpraise.praise;

import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;

/**
 * The praise ("favour") callbacks (result 0 = success): one user's praise count goes to the praise
 * button's listener, the room total is posted as RxEvent.OnPraiseTotalEvent, and each praise given
 * as RxEvent.OnPraiseNotify (a chat row).
 */
public class PraiseImpl {
    private OnPraiseInfoListener onPraiseInfoListener;

    public void setOnPraiseInfoListener(OnPraiseInfoListener onPraiseInfoListener) {
        this.onPraiseInfoListener = onPraiseInfoListener;
    }

    public void onPraiseInfo(int result, PraiseUserInfo userInfo) {
        // Needs a success result, a user and a listener; without a listener the count is dropped.
        if (result == 0 && null != userInfo && null != onPraiseInfoListener) {
            onPraiseInfoListener.onPraiseInfo(userInfo.getUserId(), userInfo.getUserName(), userInfo.getCount());
        }
    }

    public void onPraiseTotal(int result, int total) {
        // A failed total posts nothing, so subscribers keep the previous total.
        if (result != 0) {
            return;
        }
        RxBus.getInstance().post(new RxEvent.OnPraiseTotalEvent(total));
    }

    public void onPraiseRecvList(int result, PraiseInfo[] praises) {
    }

    public void onPraiseNotify(int time, PraiseUserInfo senderInfo, PraiseUserInfo receiverInfo) {
        // Both sides are required because the chat text and the event carry the names and ids of
        // both.
        if (null == senderInfo || null == receiverInfo) {
            return;
        }
        // Chat text built from the sender's and receiver's names.
        String msg = senderInfo.getUserName() + " 给 " + receiverInfo.getUserName() + " 点了赞";
        RxBus.getInstance().post(new RxEvent.OnPraiseNotify(receiverInfo.getUserId(), receiverInfo.getUserName(),
                senderInfo.getUserId(), senderInfo.getUserName(), msg));
        // Only the receiver's id is passed on; the listener decides whether it cares.
        if (null != onPraiseInfoListener) {
            onPraiseInfoListener.onPraiseNotify(receiverInfo.getUserId());
        }
    }

    public interface OnPraiseInfoListener {
        void onPraiseInfo(long userId, String name, int count);

        void onPraiseNotify(long receiverId);
    }
}
