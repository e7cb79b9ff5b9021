// Stand-in for the vendor SDK's vote, card and rush-to-answer callback.
package com.gensee.callback;

import com.gensee.card.Card;
import com.gensee.vote.VoteGroup;

public interface IVoteCallBack {
    void onVoteJoinConfirm(boolean bRet);

    void onVoteAdd(VoteGroup voteGroup);

    void onVoteDel(VoteGroup voteGroup);

    void onVotePublish(VoteGroup voteGroup);

    void onVotePublishResult(VoteGroup voteGroup);

    void onVoteSubmit(VoteGroup voteGroup);

    void onVoteDeadline(VoteGroup voteGroup);

    void onVotePostUrl(String url, long optUser);

    void onVoteClose();

    void onCardPublish(Card card);

    void onCardSubmit(long attendeeId, int[] result);

    void onCardEnd();

    void onCardResultPublish(int type, int totalSubmitted, int[] itemSubmitted, int[] itemOptions);

    void onVieToAnswerFirstStart(int durationSec, int delaySec);

    void onVieToAnswerFirstEnd();

    void onVieToAnswerFirstSubmit(long userId, String userName);
}
