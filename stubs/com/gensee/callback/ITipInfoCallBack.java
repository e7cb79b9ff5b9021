// Stand-in for the vendor SDK's tip (reward) callback.
package com.gensee.callback;

import com.gensee.entity.PayInfo;
import com.gensee.entity.RewardResult;
import com.gensee.hongbao.TipInfo;

public interface ITipInfoCallBack {
    void onGotoPay(PayInfo payInfo);

    void onTipQueryTotalAmount(int result, int amount);

    void onTipQueryTopList(int result, TipInfo[] tips);

    void onTipNotify(RewardResult tip, int totalAmount);
}
