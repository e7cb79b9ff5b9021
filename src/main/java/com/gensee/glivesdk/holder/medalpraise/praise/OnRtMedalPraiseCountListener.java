/*
 * Only declarations. The two get-info methods return void, so any count they ask for must come
 * back through some other callback.
 */
package com.gensee.glivesdk.holder.medalpraise.praise;

import com.gensee.routine.UserInfo;

/**
 * What the medal/praise count needs from the room: the rostrum user and asking for that user's
 * medal or praise count.
 */
public interface OnRtMedalPraiseCountListener {
    long onRTGetRostrumId();

    UserInfo onRTGetUserInfoById(long userId);

    void onRTGetPraiseInfo(long userId);

    void onRTGetMedalInfo(long userId);
}
