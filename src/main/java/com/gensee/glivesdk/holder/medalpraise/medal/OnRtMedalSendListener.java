/*
 * Only declarations. MedalSendHolder's confirm button calls onRtMedalSend with the user that was
 * picked.
 */
package com.gensee.glivesdk.holder.medalpraise.medal;

import com.gensee.routine.UserInfo;

/**
 * What the medal holders need from the room: send a medal, ask for the ranking and for one user's
 * count, and the switches that allow medals.
 */
public interface OnRtMedalSendListener {
    void onRtMedalSend(UserInfo userInfo);

    void onRtGetMedalList();

    boolean onRtGetMedalEnable();

    boolean isSiteTraining();

    UserInfo onRTGetUserInfoById(long userId);

    void onRTGetMedalInfo(long userId);
}
