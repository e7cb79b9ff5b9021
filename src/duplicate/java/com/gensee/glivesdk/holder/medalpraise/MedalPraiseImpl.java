/*
 * Routes praise callbacks from the SDK to one of two handlers by praise type: the type "medal"
 * goes to the medal handler, and every other type goes to the praise handler. Each of the four
 * callbacks logs its arguments, strips the praise type and forwards the rest. Callbacks that
 * arrive before the matching setter has been called are logged and then dropped.
 */
package com.gensee.glivesdk.holder.medalpraise;

import com.gensee.callback.IMedalPraiseCallback;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalImpl;
import com.gensee.glivesdk.holder.medalpraise.praise.PraiseImpl;
import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;
import com.gensee.utils.GenseeLog;

/**
 * @desc 用于识别是"奖牌"，还是"赞"
 */
public class MedalPraiseImpl implements IMedalPraiseCallback {
    private static final String TAG = "MedalPraiseImpl";
    public static int PRAISE_COUNT = 10;
    public static int MEDAL_COUNT = 10000;

    /**
     * Stays null until setMedalImpl is called; while null, medal callbacks are only logged.
     */
    private MedalImpl medalImpl;
    /**
     * Stays null until setPraiseImpl is called; while null, non-medal callbacks are only logged.
     */
    private PraiseImpl praiseImpl;

    public void setMedalImpl(MedalImpl medalImpl) {
        this.medalImpl = medalImpl;
    }

    public void setPraiseImpl(PraiseImpl praiseImpl) {
        this.praiseImpl = praiseImpl;
    }

    @Override
    public void onPraiseInfo(int result, String praiseType, PraiseUserInfo userinfo) {
        GenseeLog.d(TAG, "onPraiseInfo result = " + result + " praiseType = " + praiseType + " userInfo = " + userinfo);
        // The comparison calls equals on praiseType, so a null type throws; any type other than
        // exactly "medal", such as "praise" or an empty string, falls through to the praise
        // handler.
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
    public void onPraiseRecvList(int result, String praiseType, PraiseInfo[] praises) {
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

    @Override
    public void onPraiseNotify(String praiseType, int time, PraiseUserInfo senderInfo, PraiseUserInfo receiverInfo, String comment) {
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
}
