/*
 * Minimal QA callback that only reconciles the auto-publish setting once after joining. When the
 * join is confirmed with result 1 and RTLive reports the initial host join, the next setting
 * update is compared with the saved KEY_QA_AUTO_PUBLISH preference. If they differ, the saved
 * value is sent back through qaSetState with the other two flags passed on unchanged.
 */
package com.gensee.glivesdk.holder.qa.impl;

import com.gensee.callback.IQACallback;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.qa.QaQuestion;
import com.gensee.utils.GenseeLog;

public class QaSimpleImpl implements IQACallback {
    private boolean bQaUpdateSetting = false;

    @Override
    public void onQaJoinConfirm(int result) {
        if (result == 1 && RTLive.getIns().isInitHostJoin()) {
            bQaUpdateSetting = true;
        }
    }

    @Override
    public void onQaQuestion(QaQuestion qaQuestion, int i) {

    }

    @Override
    public void onQaSettingUpdate(boolean isAutoDispatchQuestion, boolean isAutoPublishQuestion, boolean isQaEnable) {
        if (bQaUpdateSetting) {
            final boolean bTrue = GLiveSharePreferences.getIns().getBoolean("KEY_QA_AUTO_PUBLISH");
            GenseeLog.d("qaSetState isAutoDispatchQuestion = " + isAutoDispatchQuestion + " isAutoPublishQuestion = " + isAutoPublishQuestion + " bTrue = " + bTrue + " isQAEnable = " + isQaEnable);
            if (isAutoPublishQuestion != bTrue) {
                RTLive.getIns().qaSetState(isAutoDispatchQuestion, bTrue, isQaEnable);
            }
            // Cleared whether or not a change was sent, so only the first update after the join is
            // checked.
            bQaUpdateSetting = false;
        }
    }
}
