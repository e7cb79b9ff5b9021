/*
 * PraiseSendHolder checks both switches, then looks up the rostrum user by id and compares it with
 * getSelf before calling onRtPraiseSend.
 */
package com.gensee.glivesdk.holder.medalpraise.praise;

import com.gensee.routine.UserInfo;

/**
 * What the praise button needs from the room: send a praise, the switches, and who is on the
 * rostrum.
 */
public interface OnRtPraiseSendListener {
    void onRtPraiseSend(UserInfo userInfo);

    boolean onRtGetPraiseSiteEnable();

    boolean onRTGetTeacherOrAssistantOnRostumOnEnable();

    long onRTGetRostrumId();

    UserInfo onRTGetUserInfoById(long userId);

    UserInfo getSelf();
}
