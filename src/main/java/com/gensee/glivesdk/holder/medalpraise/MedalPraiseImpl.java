/*
 * Receives praise callbacks and routes each one by praiseType: the type "medal" goes to medalImpl,
 * and every other type goes to praiseImpl. Each handler logs its arguments first, then forwards
 * them only if the matching target has been set through its setter. An event for an unset target
 * is dropped. onSendPraiseInBatch does nothing.
 */
package com.gensee.glivesdk.holder.medalpraise;

import com.gensee.callback.IMedalPraiseCallback;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalImpl;
import com.gensee.glivesdk.holder.medalpraise.praise.PraiseImpl;
import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;
import com.gensee.utils.GenseeLog;

public class MedalPraiseImpl implements IMedalPraiseCallback {

    private static final String TAG = "MedalPraiseImpl";
    public static int PRAISE_COUNT = 10;
    public static int MEDAL_COUNT = 10000;
    private MedalImpl medalImpl;
    private PraiseImpl praiseImpl;

    public void setMedalImpl(MedalImpl medalImpl) {
        this.medalImpl = medalImpl;
    }

    public void setPraiseImpl(PraiseImpl praiseImpl) {
        this.praiseImpl = praiseImpl;
    }

    @Override
    public void onSendPraiseInBatch(int result, String praiseType, PraiseUserInfo praiseUserInfo) {
    }

    @Override
    public void onPraiseInfo(int result, String praiseType, PraiseUserInfo userinfo) {
        GenseeLog.d(TAG, "onPraiseInfo result = " + result + " praiseType = " + praiseType + " userInfo = " + userinfo);

        // praiseType must not be null, because equals is called on it. The match is exact and
        // case-sensitive, so "Medal" is routed to praiseImpl.
        if (praiseType.equals("medal")) {
            if (null != medalImpl) {
                medalImpl.onPraiseInfo(result, userinfo);
            }
        } else {
            if (null != praiseImpl) {
                praiseImpl.onPraiseInfo(result, userinfo);
            }
        }
    }

    @Override
    public void onPraiseTotal(int result, String praiseType, int total) {
        GenseeLog.d(TAG, "onPraiseTotal result = " + result + " praiseType = " + praiseType + " total = " + total);

        if (praiseType.equals("medal")) {
            if (null != medalImpl) {
                medalImpl.onPraiseTotal(result, total);
            }
        } else {
            if (null != praiseImpl) {
                praiseImpl.onPraiseTotal(result, total);
            }
        }
    }

    @Override
    public void onPraiseNotify(String praiseType, boolean inbatch, int time, PraiseUserInfo senderInfo, PraiseUserInfo receiverInfo, String comment) {
        GenseeLog.d(TAG, "onPraiseNotify praiseType = " + praiseType + " time = " + time + " senderInfo = " + senderInfo + " receiverInfo = " + receiverInfo);

        if (praiseType.equals("medal")) {
            if (null != medalImpl) {
                medalImpl.onPraiseNotify(time, senderInfo, receiverInfo);
            }
        } else {
            if (null != praiseImpl) {
                praiseImpl.onPraiseNotify(time, senderInfo, receiverInfo);
            }
        }
    }

    @Override
    public void onPraiseRecvList(int result, String praiseType, PraiseInfo[] praises) {
        // Adding the array to the string logs its default identity text, not the PraiseInfo
        // entries.
        GenseeLog.d(TAG, "onPraiseRecvList result = " + result + " praiseType = " + praiseType + " praises = " + praises);

        if (praiseType.equals("medal")) {
            if (null != medalImpl) {
                medalImpl.onPraiseRecvList(result, praises);
            }
        } else {
            if (null != praiseImpl) {
                praiseImpl.onPraiseRecvList(result, praises);
            }
        }
    }

}
