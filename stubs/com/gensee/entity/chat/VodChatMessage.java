// Stand-in for the vendor SDK's recorded chat row (adds the playback time and the sender's role).
package com.gensee.entity.chat;

public class VodChatMessage extends AbsChatMessage {
    private long relativeTime;
    private int sendRole;

    public long getRelativeTime() {
        return relativeTime;
    }

    public void setRelativeTime(long relativeTime) {
        this.relativeTime = relativeTime;
    }

    public int getSendRole() {
        return sendRole;
    }

    public void setSendRole(int sendRole) {
        this.sendRole = sendRole;
    }
}
