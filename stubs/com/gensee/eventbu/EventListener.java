// Stand-in for the vendor SDK's class-event listener (understand prompts, subjective questions).
// The events come from the room's event service; here they arrive only when a test calls the
// listener (SubjectiveImpl) itself.
package com.gensee.eventbu;

import com.gensee.understands.UnderStandEvent;
import com.gensee.vote.Vote;

public interface EventListener {
    void onUnderstands(UnderStandEvent underStandEvent);

    void onVotePublish(Vote vote);

    void onVoteAnswer(Vote vote);

    void onVoteDeadline(Vote vote);
}
