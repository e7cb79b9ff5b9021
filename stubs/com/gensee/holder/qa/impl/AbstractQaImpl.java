// Stand-in for the vendor SDK's Q&A base: every Q&A row made by QaImpl goes into QaMsgQueue.
package com.gensee.holder.qa.impl;

import com.gensee.entity.qa.RtQaMsg;

public abstract class AbstractQaImpl {

    protected void addMsg(RtQaMsg msg) {
        QaMsgQueue.getIns().addMsg(msg);
    }

    public void release() {
        QaMsgQueue.getIns().release();
    }
}
