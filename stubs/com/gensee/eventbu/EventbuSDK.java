// Stand-in for the vendor SDK's class-event extension (it talks to a behaviour server over HTTP).
// No network: it keeps its listener, and an answer it is given is confirmed to the submit listener
// with code 200 on the main Looper, as the server would accept it.
package com.gensee.eventbu;

import android.os.Handler;
import android.os.Looper;

import com.gensee.event.EventSubmitter;
import com.gensee.event.EventTask;
import com.gensee.vote.Vote;

public class EventbuSDK {
    private EventListener listener;

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public void answerVote(Vote vote, EventSubmitter.OnSubmitListener onSubmitListener) {
        accepted(onSubmitListener);
    }

    public void answerUnderstand(String understandId, int understandConfirm, EventSubmitter.OnSubmitListener onSubmitListener) {
        accepted(onSubmitListener);
    }

    private void accepted(final EventSubmitter.OnSubmitListener onSubmitListener) {
        if (null != onSubmitListener) {
            final EventTask task = new EventTask();
            task.setCode(200);
            new Handler(Looper.getMainLooper()).post(() -> onSubmitListener.onSubmit(task));
        }
    }
}
