/*
 * Lets this package ask its host for the current user's UserInfo.
 */
package com.gensee.glivesdk.smallclass;

import com.gensee.routine.UserInfo;

public interface OnSmallClassMultiListener {
    /**
     * 获取自己的用户信息
     */
    UserInfo getSelf();
}
