// Stand-in for the vendor SDK's subjective question with its answers (a null answer means "can't answer").
package com.gensee.vote;

import java.util.ArrayList;
import java.util.List;

public class Question {
    private final List<Answer> answers = new ArrayList<>();

    public List<Answer> getAnswers() {
        return answers;
    }

    public void appendAnswer(Answer answer) {
        answers.add(answer);
    }
}
