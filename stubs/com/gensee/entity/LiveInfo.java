// Stand-in for the vendor SDK's course introduction of a live.
package com.gensee.entity;

public class LiveInfo {
    private String description;
    private String scheduleInfo;
    private String speakerInfo;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getScheduleInfo() {
        return scheduleInfo;
    }

    public String getSpeakerInfo() {
        return speakerInfo;
    }

    public void setSpeakerInfo(String speakerInfo) {
        this.speakerInfo = speakerInfo;
    }
}
