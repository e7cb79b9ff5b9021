// Stand-in for the vendor SDK's room singleton: it holds the current engine session (RtSdk), its
// routine (room token, vote submit, praise queries) and the desktop-share module. No network.
package com.gensee.room;

import com.gensee.as.AsEventImpl;
import com.gensee.taskret.OnTaskRet;
import com.gensee.vote.VoteGroup;

public class RTRoom {
    private static final RTRoom INS = new RTRoom();
    private final Routine routine = new Routine();
    private final AsEventImpl asEvent = new AsEventImpl();
    private RtSdk rtSdk;

    public static RTRoom getIns() {
        return INS;
    }

    void setRtSdk(RtSdk rtSdk) {
        this.rtSdk = rtSdk;
    }

    public Routine getRoutine() {
        return routine;
    }

    public AsEventImpl getAsEvent() {
        return asEvent;
    }

    public class Routine {
        private VoteGroup submittedVote;

        /** 2 while a video rotation (LOD) plays in the room, else 0. */
        public int roomDetectToken() {
            return null != rtSdk && rtSdk.isLodPlaying() ? 2 : 0;
        }

        public void voteSubmit(VoteGroup voteGroup, OnTaskRet ret) {
            submittedVote = voteGroup;
            answer(ret);
        }

        /** The vote group (with the chosen answers) that the room last received from this client. */
        public VoteGroup getSubmittedVote() {
            return submittedVote;
        }

        public void getPraiseInfo(String type, long userId, OnTaskRet ret) {
            answer(ret);
            if (null != rtSdk) {
                rtSdk.praiseInfo(type, userId);
            }
        }

        private void answer(final OnTaskRet ret) {
            if (null != ret) {
                RtSdk.post(() -> ret.onTaskRet(true, 0, ""));
            }
        }
    }
}
