package com.gensee.glivesdk;

import android.app.Activity;
import android.content.Context;

import com.gensee.entity.PayInfo;

public interface InnerCallback {

    /** 用户协议 */
    void onServiceAgreementClick(Context context);

    /** 隐私政策 */
    void onPrivacyPolicyClick(Context context);

    /**
     * 是否需要进入支付
     * @param context
     * @param pay 支付信息
     */
    boolean onGotoPay(Activity context, PayInfo pay);
}
