/*
 * Posts events on the shared bus. Each method builds one fresh event object and sends it through
 * RxBus.getInstance().post. The class keeps no state, so any instance behaves the same as any
 * other.
 */
package com.gensee.glivesdk.rx;

import com.gensee.glivesdk.holder.watermark.WaterMarkNameEvent;

/**
 * 提供对各种事件的通知
 */

public class RxNotify {

    /**
     * 通知问答列表变化事件
     */
    public void onNotifyQAList(int qaSize) {
        RxBus.getInstance().post(new RxEvent.OnQaNotifyEvent(qaSize));
    }


    /**
     * 通知用户变化事件
     */
    public void onNotifyUser() {
        RxBus.getInstance().post(new RxEvent.OnUserNotifyEvent());
    }


    /**
     * Both flags are forwarded in the same order to OnPraiseEnableEvent.
     */
    public void onNotifyPraiseEnable(boolean isSiteEnable, boolean isTeacherOrAssistantOnRostrue) {
        RxEvent.OnPraiseEnableEvent enableEvent = new RxEvent.OnPraiseEnableEvent(isSiteEnable, isTeacherOrAssistantOnRostrue);
        RxBus.getInstance().post(enableEvent);
    }

    public void onNotifyShowMedalCount() {
        RxBus.getInstance().post(new RxEvent.OnShowMedalCountEvent());
    }

    public void onNotifyGoneMedalPraiseHolder() {
        RxBus.getInstance().post(new RxEvent.OnGoneMedalCountEvent());
    }

    /**
     * 通知角色变化事件
     */
    public void onNotifyRostrumEvent() {
        RxBus.getInstance().post(new RxEvent.OnRostrumEvent());
    }

    /**
     * 通知勋章情况变化的事件
     */
    public void onNotifyMedalEnable() {
        RxBus.getInstance().post(new RxEvent.OnMedalEnable());
    }


    /**
     * 通知昵称变化事件
     */
    public void onNotifyMyName(String name) {
        // Posts a WaterMarkNameEvent rather than one of the RxEvent types, so name subscribers
        // listen on that class.
        RxBus.getInstance().post(new WaterMarkNameEvent(name));
    }


}
