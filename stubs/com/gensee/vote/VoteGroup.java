// Stand-in for the vendor SDK's vote (questionnaire): its questions and whether it is forced, closed or has its result published.
package com.gensee.vote;

import java.util.ArrayList;
import java.util.List;

public class VoteGroup {
    private String m_strId;
    private String m_strText;
    private final List<VoteQuestion> m_questions = new ArrayList<>();
    private boolean m_bForce;
    private boolean m_bDeadline;
    private boolean m_bPublishResult;

    public String getM_strId() {
        return m_strId;
    }

    public void setM_strId(String m_strId) {
        this.m_strId = m_strId;
    }

    public String getM_strText() {
        return m_strText;
    }

    public void setM_strText(String m_strText) {
        this.m_strText = m_strText;
    }

    public List<VoteQuestion> getM_questions() {
        return m_questions;
    }

    public boolean isM_bForce() {
        return m_bForce;
    }

    public void setM_bForce(boolean m_bForce) {
        this.m_bForce = m_bForce;
    }

    public boolean isM_bDeadline() {
        return m_bDeadline;
    }

    public boolean isM_bPublishResult() {
        return m_bPublishResult;
    }

    public void setM_bPublishResult(boolean m_bPublishResult) {
        this.m_bPublishResult = m_bPublishResult;
    }

    /** True when at least one question is answered. */
    public boolean haveAnswer() {
        for (VoteQuestion question : m_questions) {
            if (question.haveAnswer()) {
                return true;
            }
        }
        return false;
    }
}
