// Stand-in for the vendor SDK's Q&A callback.
package com.gensee.callback;

import com.gensee.qa.QaQuestion;

public interface IQACallback {
    void onQaJoinConfirm(int result);

    void onQaSettingUpdate(boolean isAutoDispatchQuestion, boolean isAutoPublishQuestion, boolean isQaEnable);

    /** state: 0/1/2 add or update, 3 cancel, 6/7 voice reply. */
    void onQaQuestion(QaQuestion question, int state);
}
