// Stand-in for the vendor SDK's subjective question set (class-event service): id, time limit (s) and the questions answered.
package com.gensee.vote;

import java.util.ArrayList;
import java.util.List;

public class Vote {
    private String voteId;
    private int timelimit;
    private final List<Question> questions = new ArrayList<>();

    public String getVoteId() {
        return voteId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public int getTimelimit() {
        return timelimit;
    }

    public void setTimelimit(int timelimit) {
        this.timelimit = timelimit;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void appendQuestion(Question question) {
        questions.add(question);
    }
}
