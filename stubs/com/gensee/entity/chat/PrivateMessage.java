// Stand-in for the vendor SDK's private chat row (adds the receiver's name).
package com.gensee.entity.chat;

public class PrivateMessage extends AbsChatMessage {
    private String receiveName;

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }
}
