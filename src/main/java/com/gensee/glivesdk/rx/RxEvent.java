/*
 * Holds the payload classes for room, user, Q&A, praise, medal, camera and audio events that other
 * code posts and subscribes to by class; RxNotify creates several of them and posts them through
 * RxBus. Most are plain holders with public fields or getters, and several carry no data at all,
 * so their class alone is the message.
 */
package com.gensee.glivesdk.rx;

import com.gensee.routine.GSResponderInfo;
import com.gensee.routine.UserInfo;

/**
 * 定义所有与房间状态相关的事件
 * 在房间一对多的状态下需要监听的状态变化可以在这里添加实体
 */

public class RxEvent {

    /**
     * Marker interface with no methods; in this file only OnPraiseNotify and OnMedalNotify
     * implement it, which lets both be handled through one type.
     */
    public interface OnEvent {
    }

    /**
     * 房间重连事件
     */
    public static class OnRoomReconnectEvent {
    }

    /**
     * 用户变化通知事件
     */
    public static class OnUserNotifyEvent {
    }


    /**
     * 人员变化事件
     */
    public static class OnUserUpdateEvent {
        /**
         * Public and mutable, so any subscriber can change the object that other subscribers
         * receive.
         */
        public UserInfo userInfo;

        public OnUserUpdateEvent(UserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }


    /**
     * 点赞功能状态变化事件
     */
    public static class OnPraiseEnableEvent {
        private boolean isSiteEnable;
        private boolean isTeacherOrAssistantOnRoster;

        public boolean isSiteEnable() {
            return isSiteEnable;
        }

        public boolean isTeacherOrAssistantOnRoster() {
            return isTeacherOrAssistantOnRoster;
        }

        /**
         * Arguments are stored in the same order as the getters: site switch first, roster flag
         * second.
         */
        public OnPraiseEnableEvent(boolean siteEnable, boolean teacherOrAssistantOnRoster) {
            isSiteEnable = siteEnable;
            isTeacherOrAssistantOnRoster = teacherOrAssistantOnRoster;
        }
    }

    /**
     * 问答列表变化事件
     */
    public static class OnQaNotifyEvent {
        /**
         * RxNotify.onNotifyQAList fills this with the list size that its caller passes in.
         */
        public int qaSize;

        public OnQaNotifyEvent(int qaSize) {
            this.qaSize = qaSize;
        }
    }

    /**
     * 自己上台状态变化事件
     */
    public static class SelfOnRostrumEvent {
        public boolean isRostrum;

        public SelfOnRostrumEvent(boolean isRostrum) {
            this.isRostrum = isRostrum;
        }
    }

    /**
     * 是否开启硬解码
     */
    public static class OnSettingHardDecoder {
        public boolean isHardDecoder;

        public OnSettingHardDecoder(boolean isHardDecoder) {
            this.isHardDecoder = isHardDecoder;
        }
    }


    /**
     * 用于标记点名按钮的点击事件
     */
    public static class RollCallClickEvent {
    }

    public static class RoomRollCallAckEvent {
        public long userId;

        public RoomRollCallAckEvent(long userId) {
            this.userId = userId;
        }
    }


    /**
     * 房间录制状态变化事件
     */
    public static class OnRoomRecordEvent {
        /**
         * The raw recording state byte is passed through unchanged, with no mapping in this class.
         */
        public byte state;

        public OnRoomRecordEvent(byte state) {
            this.state = state;
        }
    }


    /**
     * 用于监听自定义事件
     */
    public static class CustomServiceEvent {
        public int value;

        public CustomServiceEvent(int value) {
            this.value = value;
        }
    }


    /**
     * Ask 数据变化事件，携带新旧值
     */
    public static class OnAskDataEvent {
        /**
         * Both values travel together so a subscriber can compare before and after without keeping
         * its own copy.
         */
        public long oldValue;
        public long newValue;

        public OnAskDataEvent(long oldValue, long newValue) {
            this.oldValue = oldValue;
            this.newValue = newValue;
        }

        @Override
        public String toString() {
            // Prints both values, for example OnAskDataEvent{oldValue=3, newValue=5}.
            return "OnAskDataEvent{" +
                    "oldValue=" + oldValue +
                    ", newValue=" + newValue +
                    '}';
        }
    }


    /**
     * 收到点赞的通知消息
     */
    public static class OnPraiseNotify implements OnEvent {
        /**
         * No setters exist, so these fields are fixed once the constructor runs.
         */
        private String msg;
        private long receiverId;
        private String receiverName;
        private long sendId;
        private String sendName;

        /**
         * The receiver comes first, then the sender, with the message last; this differs from the
         * order of the field declarations, so check it when calling.
         */
        public OnPraiseNotify(long receiverId, String receiverName, long sendId, String sendName, String msg) {
            this.receiverId = receiverId;
            this.receiverName = receiverName;
            this.sendId = sendId;
            this.sendName = sendName;
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }

        public long getReceiverId() {
            return receiverId;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public long getSendId() {
            return sendId;
        }

        public String getSendName() {
            return sendName;
        }
    }

    /**
     * 显示勋章数量事件
     */
    public static class OnShowMedalCountEvent {
    }

    public static class OnGoneMedalCountEvent {
    }

    public static class OnMedalEnable {
    }

    /**
     * 收到勋章通知消息
     */
    public static class OnMedalNotify implements OnEvent {
        private String name;
        private long receiverId;

        public String getName() {
            return name;
        }

        public long getReceiverId() {
            return receiverId;
        }

        /**
         * Takes the name first and then the receiver id.
         */
        public OnMedalNotify(String name, long receiverId) {
            this.name = name;
            this.receiverId = receiverId;
        }
    }


    /**
     * 角色类型变更事件
     */
    public static class OnRostrumEvent {
    }


    /**
     * 点赞的总数变化事件
     */
    public static class OnPraiseTotalEvent {
        /**
         * The total is passed in whole and not added up here, so each event replaces the previous
         * count.
         */
        private int nTotal;

        public OnPraiseTotalEvent(int nTotal) {
            this.nTotal = nTotal;
        }

        public int getnTotal() {
            return nTotal;
        }
    }


    /**
     * 自己（我）的摄像头打开
     */
    public static class OnSelfCameraOpenEvent {
    }

    /**
     * 抢答信息事件
     */
    public static class OnRoomResponsderInfoEvent {
        /**
         * The only final field among these events; the object it refers to can still change.
         */
        public final GSResponderInfo gsResponderInfo;

        public OnRoomResponsderInfoEvent(GSResponderInfo gsResponderInfo) {
            this.gsResponderInfo = gsResponderInfo;
        }
    }

    /**
     * 用户的音量大小
     */
    public static class OnAudioLevelEvent {
        public int level;
        public long userId;

        /**
         * Level comes before userId, which is the reverse of the field order for a user-keyed
         * event.
         */
        public OnAudioLevelEvent(int level, long userId) {
            this.level = level;
            this.userId = userId;
        }
    }

    /**
     * 用户入会推送状态事件
     */
    public static class OnUserAttenderPushEvent {
        /**
         * The default false is always overwritten by the constructor.
         */
        private boolean isUserAttenderPushStatus = false;

        public OnUserAttenderPushEvent(boolean userAttenderPushStatus) {
            isUserAttenderPushStatus = userAttenderPushStatus;
        }

        public boolean isUserAttenderPushStatus() {
            return isUserAttenderPushStatus;
        }

        /**
         * The only setter among these events, so this instance can change after it has been
         * posted.
         */
        public void setUserAttenderPushStatus(boolean userAttenderPushStatus) {
            isUserAttenderPushStatus = userAttenderPushStatus;
        }
    }

}
