// Stand-in for the vendor SDK's vote question (type "single", "multi" or "text").
package com.gensee.vote;

import java.util.ArrayList;
import java.util.List;

public class VoteQuestion {
    private String m_strId;
    private String m_strText;
    private String m_strType;
    private final List<VoteAnswer> m_answers = new ArrayList<>();
    private String m_strAnwser;
    private long[] m_users = new long[0];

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

    public String getM_strType() {
        return m_strType;
    }

    public void setM_strType(String m_strType) {
        this.m_strType = m_strType;
    }

    public List<VoteAnswer> getM_answers() {
        return m_answers;
    }

    public String getM_strAnwser() {
        return m_strAnwser;
    }

    public void setM_strAnwser(String m_strAnwser) {
        this.m_strAnwser = m_strAnwser;
    }

    public long[] getM_users() {
        return m_users;
    }

    public void setM_users(long[] m_users) {
        this.m_users = m_users;
    }

    /** A text question is answered when its text is not empty; a choice question when one option is chosen. */
    public boolean haveAnswer() {
        if ("text".equals(m_strType)) {
            return null != m_strAnwser && m_strAnwser.trim().length() > 0;
        }
        for (VoteAnswer answer : m_answers) {
            if (answer.isM_bChoose()) {
                return true;
            }
        }
        return false;
    }
}
