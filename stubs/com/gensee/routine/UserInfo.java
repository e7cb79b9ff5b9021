// Stand-in for the vendor SDK's room user: id, name, role bits (see RoleType), status bits and client type.
package com.gensee.routine;

import com.gensee.common.RoleType;

public class UserInfo {
    public static final int STATUS_AUDIO_OPEN = 1;
    public static final int STATUS_VIDEO_OPEN = 2;
    public static final int STATUS_CHAT_MUTE = 4;
    public static final int STATUS_WEB_AUDIO = 8;
    public static final int STATUS_HAS_AUDIO = 16;
    public static final int STATUS_HAS_VIDEO = 32;

    public static final int CLIENT_PC = 1;
    public static final int CLIENT_MAC = 2;
    public static final int CLIENT_ANDROID_PHONE = 3;
    public static final int CLIENT_ANDROID_PAD = 4;
    public static final int CLIENT_IPHONE = 5;
    public static final int CLIENT_IPAD = 6;
    public static final int CLIENT_WEB = 7;

    private long id;
    private String name = "";
    private int role;
    private int status;
    private int clientType;

    public long getId() {
        return id;
    }

    public long getUserId() {
        return getId();
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public boolean IsHost() {
        return RoleType.isHost(role);
    }

    public boolean isHost() {
        return IsHost();
    }

    public boolean IsPresentor() {
        return RoleType.isPresentor(role);
    }

    public boolean isPresenter() {
        return IsPresentor();
    }

    public boolean IsPanelist() {
        return RoleType.isPanelist(role);
    }

    /** A panelist who is not the host: the assistant of a training room. */
    public boolean isAssistant() {
        return RoleType.isPanelist(role) && !RoleType.isHost(role);
    }

    public boolean isAttendee() {
        return RoleType.isAttendee(role);
    }

    public boolean IsAttendeeWeb() {
        return RoleType.isAttendee(role) && clientType == CLIENT_WEB;
    }

    public boolean IsAudioOpen() {
        return (status & STATUS_AUDIO_OPEN) != 0;
    }

    public boolean IsVideoOpen() {
        return (status & STATUS_VIDEO_OPEN) != 0;
    }

    public boolean IsChatMute() {
        return (status & STATUS_CHAT_MUTE) != 0;
    }

    public boolean IsWebAudio() {
        return (status & STATUS_WEB_AUDIO) != 0;
    }

    public boolean hasAudioDevice() {
        return (status & STATUS_HAS_AUDIO) != 0;
    }

    public boolean hasVideoDevice() {
        return (status & STATUS_HAS_VIDEO) != 0;
    }

    public boolean IsPcClient() {
        return clientType == CLIENT_PC;
    }

    public boolean IsMacClient() {
        return clientType == CLIENT_MAC;
    }

    public boolean IsAndroidPhoneClient() {
        return clientType == CLIENT_ANDROID_PHONE;
    }

    public boolean IsAndroidPadClient() {
        return clientType == CLIENT_ANDROID_PAD;
    }

    public boolean IsIPhoneClient() {
        return clientType == CLIENT_IPHONE;
    }

    public boolean IsIPadClient() {
        return clientType == CLIENT_IPAD;
    }
}
