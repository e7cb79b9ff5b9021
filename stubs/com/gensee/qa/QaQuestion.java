// Stand-in for the vendor SDK's Q&A question with its answers (taggedAudio bits: 0x01 voice reply, 0x02 replied by voice, 0x04 replying now).
package com.gensee.qa;

import java.util.ArrayList;
import java.util.List;

public class QaQuestion {
    private String strQuestionId;
    private String strQuestionContent;
    private String strQuestionOwnerName;
    private long llQuestionOwnerId;
    private long dwQuestionTime;
    private boolean bPublished;
    private byte taggedAudio;
    private final List<QaAnswer> qaAnswerList = new ArrayList<>();

    public String getStrQuestionId() {
        return strQuestionId;
    }

    public void setStrQuestionId(String strQuestionId) {
        this.strQuestionId = strQuestionId;
    }

    public String getStrQuestionContent() {
        return strQuestionContent;
    }

    public void setStrQuestionContent(String strQuestionContent) {
        this.strQuestionContent = strQuestionContent;
    }

    public String getStrQuestionOwnerName() {
        return strQuestionOwnerName;
    }

    public void setStrQuestionOwnerName(String strQuestionOwnerName) {
        this.strQuestionOwnerName = strQuestionOwnerName;
    }

    public long getLlQuestionOwnerId() {
        return llQuestionOwnerId;
    }

    public void setLlQuestionOwnerId(long llQuestionOwnerId) {
        this.llQuestionOwnerId = llQuestionOwnerId;
    }

    public long getDwQuestionTime() {
        return dwQuestionTime;
    }

    public void setDwQuestionTime(long dwQuestionTime) {
        this.dwQuestionTime = dwQuestionTime;
    }

    public boolean isbPublished() {
        return bPublished;
    }

    public void setbPublished(boolean bPublished) {
        this.bPublished = bPublished;
    }

    public byte getTaggedAudio() {
        return taggedAudio;
    }

    public List<QaAnswer> getQaAnswerList() {
        return qaAnswerList;
    }

    /** The answer given last; an empty answer (no content) while there is none. */
    public QaAnswer getLatestAnswer() {
        return qaAnswerList.isEmpty() ? new QaAnswer() : qaAnswerList.get(qaAnswerList.size() - 1);
    }

    /** A question is the same question (an update of it) when its id is the same. */
    @Override
    public boolean equals(Object o) {
        return o instanceof QaQuestion && java.util.Objects.equals(strQuestionId, ((QaQuestion) o).strQuestionId);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(strQuestionId);
    }

    public boolean isNowReplyingByVoice() {
        return (taggedAudio & 0x04) == 0x04;
    }

    public boolean isRepliedByVoice() {
        return (taggedAudio & 0x02) == 0x02;
    }
}
