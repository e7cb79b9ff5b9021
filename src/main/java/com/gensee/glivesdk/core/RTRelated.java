/*
 * Bridges the medal, praise and small-class listener interfaces to the live session. One shared
 * instance answers each callback by calling RTLive, RTRoom, UserManager or RTSharedPref, and keeps
 * no state of its own. Medals and praise go through the same sendPraise and getPraiseInfo calls,
 * told apart only by the type string "medal" or "favour". Feature switches are read from shared
 * preferences on each call rather than cached here.
 */
package com.gensee.glivesdk.core;

import com.gensee.common.RTSharedPref;
import com.gensee.glivesdk.holder.medalpraise.medal.OnRtMedalSendListener;
import com.gensee.glivesdk.holder.medalpraise.praise.OnRtMedalPraiseCountListener;
import com.gensee.glivesdk.holder.medalpraise.praise.OnRtPraiseSendListener;
import com.gensee.glivesdk.smallclass.LocalVideoMediator;
import com.gensee.glivesdk.smallclass.OnSmallClassMultiListener;
import com.gensee.room.RTRoom;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;

/**
 * 互动信息，如勋章、赞、小班课音视频等
 */
public class RTRelated implements OnRtMedalSendListener, OnRtPraiseSendListener, OnRtMedalPraiseCountListener
        , OnSmallClassMultiListener, LocalVideoMediator.OnLocalVideoSceneListener {

    /**
     * The single instance handed out as the listener, created when the class loads.
     */
    public static final RTRelated rtRelated = new RTRelated();

    @Override
    public void onRtMedalSend(UserInfo userInfo) {
        // The user id and name identify the receiver, and "medal" selects the medal kind rather
        // than a like.
        RTLive.getIns().getRtSdk().sendPraise("medal", userInfo.getId(), userInfo.getName(), "", null);
    }

    @Override
    public void onRtGetMedalList() {
        RTLive.getIns().getPraiseRecvList("medal");
    }

    @Override
    public boolean onRtGetMedalEnable() {
        // Only a stored 1 enables medals; a missing key reads as 0, so medals stay off until the
        // value is set.
        return RTSharedPref.getIns().getInt("medal.enable", 0) == 1;
    }

    @Override
    public void onRtPraiseSend(UserInfo userInfo) {
        RTLive.getIns().getRtSdk().sendPraise("favour", userInfo.getId(), userInfo.getName(), "", null);
    }

    @Override
    public boolean onRtGetPraiseSiteEnable() {
        // Same rule as medals: only a stored 1 turns praise on, and an absent key means off.
        return RTSharedPref.getIns().getInt("praise.enable", 0) == 1;
    }

    @Override
    public boolean onRTGetTeacherOrAssistantOnRostumOnEnable() {
        return RTLive.getIns().isTeacherOrAssistantOnRostrum();
    }

    @Override
    public long onRTGetRostrumId() {
        return RTLive.getIns().getRostrumId();
    }

    @Override
    public UserInfo onRTGetUserInfoById(long userId) {
        return UserManager.getIns().getUserByUserId(userId);
    }

    @Override
    public void onRTGetPraiseInfo(long userId) {
        // "favour" matches the type onRtPraiseSend uses, so this lookup covers the likes that
        // method sends.
        RTRoom.getIns().getRoutine().getPraiseInfo("favour", userId, null);
    }

    @Override
    public void onRTGetMedalInfo(long userId) {
        RTRoom.getIns().getRoutine().getPraiseInfo("medal", userId, null);
    }

    @Override
    public UserInfo getSelf() {
        return RTLive.getIns().getSelf();
    }

    @Override
    public boolean isSiteTraining() {
        return RTLive.getIns().isSiteTraining();
    }

    @Override
    public boolean isMicOpen() {
        return RTLive.getIns().isMicOpen();
    }

    @Override
    public boolean isCameraOpen() {
        return RTLive.getIns().isVideoCameraOpen();
    }

    @Override
    public void openVideo() {
        RTLive.getIns().videoOpenCamera();
    }

    @Override
    public void closeVideo() {
        RTLive.getIns().videoCloseCamera();
    }

    @Override
    public void openMic() {
        RTLive.getIns().audioOpenMic();
    }

    @Override
    public void closeMic() {
        RTLive.getIns().audioCloseMic();
    }
}
