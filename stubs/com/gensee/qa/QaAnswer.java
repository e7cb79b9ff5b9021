// Stand-in for the vendor SDK's Q&A answer.
package com.gensee.qa;

public class QaAnswer {
    private String strAnswerId;
    private String strAnswerContent;
    private String strAnswerOwnerName;
    private long llAnswerOwnerId;
    private long dwAnswerTime;

    public String getStrAnswerId() {
        return strAnswerId;
    }

    public void setStrAnswerId(String strAnswerId) {
        this.strAnswerId = strAnswerId;
    }

    public String getStrAnswerContent() {
        return strAnswerContent;
    }

    public void setStrAnswerContent(String strAnswerContent) {
        this.strAnswerContent = strAnswerContent;
    }

    public String getStrAnswerOwnerName() {
        return strAnswerOwnerName;
    }

    public void setStrAnswerOwnerName(String strAnswerOwnerName) {
        this.strAnswerOwnerName = strAnswerOwnerName;
    }

    public long getLlAnswerOwnerId() {
        return llAnswerOwnerId;
    }

    public void setLlAnswerOwnerId(long llAnswerOwnerId) {
        this.llAnswerOwnerId = llAnswerOwnerId;
    }

    public long getDwAnswerTime() {
        return dwAnswerTime;
    }

    public void setDwAnswerTime(long dwAnswerTime) {
        this.dwAnswerTime = dwAnswerTime;
    }
}
