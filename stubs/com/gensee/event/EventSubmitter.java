// Stand-in for the vendor SDK's class-event submitter: its listener hears the server's answer to a submit.
package com.gensee.event;

public class EventSubmitter {

    public interface OnSubmitListener {
        void onSubmit(EventTask eventTask);
    }
}
