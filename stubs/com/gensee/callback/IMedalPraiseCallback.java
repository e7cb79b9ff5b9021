// Stand-in for the vendor SDK's medal and praise callback ("medal" or "favour" as praiseType).
package com.gensee.callback;

import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;

public interface IMedalPraiseCallback {
    void onSendPraiseInBatch(int result, String praiseType, PraiseUserInfo userInfo);

    void onPraiseInfo(int result, String praiseType, PraiseUserInfo userInfo);

    void onPraiseTotal(int result, String praiseType, int total);

    void onPraiseNotify(String praiseType, boolean inBatch, int time, PraiseUserInfo senderInfo, PraiseUserInfo receiverInfo, String comment);

    void onPraiseRecvList(int result, String praiseType, PraiseInfo[] praises);
}
