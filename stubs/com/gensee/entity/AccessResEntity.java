// Stand-in for the vendor SDK's site access result: subject and whether login or a watchword is needed ("1").
package com.gensee.entity;

public class AccessResEntity {
    private String subject;
    private String loginTag;
    private String watchword;
    private String webcastId;

    public String getSubject() {
        return subject;
    }

    public String getLoginTag() {
        return loginTag;
    }

    public String getWatchword() {
        return watchword;
    }

    public String getWebcastId() {
        return webcastId;
    }
}
