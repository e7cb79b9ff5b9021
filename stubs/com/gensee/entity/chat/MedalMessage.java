// Stand-in for the vendor SDK's medal chat row (adds the medal name).
package com.gensee.entity.chat;

public class MedalMessage extends AbsChatMessage {
    private String medalName;

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }
}
