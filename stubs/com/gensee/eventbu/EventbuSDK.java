// Stand-in for the vendor SDK's class-event extension (it talks to a behaviour server over HTTP).
// No network: it keeps its listener and the answers it got, and an answer it is given is confirmed to the submit listener
// with code 200 on the main Looper, as the server would accept it.
package com.gensee.eventbu;

import android.os.Handler;
import android.os.Looper;

import com.gensee.event.EventSubmitter;
import com.gensee.event.EventTask;
import com.gensee.vote.Vote;

import java.util.HashMap;
import java.util.Map;

public class EventbuSDK {
    private EventListener listener;
    private Vote answeredVote;
    private final Map<String, Integer> understandAnswers = new HashMap<>();

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public void answerVote(Vote vote, EventSubmitter.OnSubmitListener onSubmitListener) {
        answeredVote = vote;
        accepted(onSubmitListener);
    }

    public void answerUnderstand(String understandId, int understandConfirm, EventSubmitter.OnSubmitListener onSubmitListener) {
        understandAnswers.put(understandId, understandConfirm);
        accepted(onSubmitListener);
    }

    /** The subjective vote (with its answered questions) the server last received. */
    public Vote getAnsweredVote() {
        return answeredVote;
    }

    /** The understand answers the server received: prompt id to 1 (understood) or 0. */
    public Map<String, Integer> getUnderstandAnswers() {
        return understandAnswers;
    }

    private void accepted(final EventSubmitter.OnSubmitListener onSubmitListener) {
        if (null != onSubmitListener) {
            final EventTask task = new EventTask();
            task.setCode(200);
            new Handler(Looper.getMainLooper()).post(() -> onSubmitListener.onSubmit(task));
        }
    }
}
