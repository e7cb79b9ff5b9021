// Stand-in for the vendor SDK's red packet callback.
package com.gensee.callback;

import com.gensee.hongbao.GrabInfo;
import com.gensee.hongbao.HongbaoInfo;
import com.gensee.hongbao.UserGrabInfo;

public interface IHongbaoCallBack {
    void onHongbaoComingNotify(HongbaoInfo hongbao);

    /** result: 0 grabbed, 10104 grabbed before, 10105 none left, 10106 expired, 10107 for someone else. */
    void onHongbaoGrabHongbao(int result, String hongbaoId, int money);

    void onHongbaoQueryGrabList(String hongbaoId, GrabInfo[] grabList);

    void onHongbaoGrabbedNotify(String hongbaoId, GrabInfo grabInfo, int hongbaoType);

    void onHongbaoQuerySelfGrabList(UserGrabInfo[] userGrabInfos);
}
