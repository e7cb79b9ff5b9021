/*
 * Gives empty implementations of the document callbacks, so a subclass only supplies
 * onDocClosed(), which fires when the document last paged to is closed.
 */
package com.gensee.glivesdk.app;

import com.gensee.callback.IDocCallBack;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;

public abstract class AbsDocCallback implements IDocCallBack {

    /**
     * Holds the document id from the latest page change; stays 0 until one arrives.
     */
    private int curDocId = 0;

    @Override
    public void onDocJoinConfirm(boolean bOk) {

    }

    @Override
    public void onDocOpened(PduDoc pDoc) {
    }

    @Override
    public void onDocClosed(int docId) {
        // A close that arrives before any page change never reaches the subclass.
        if (0 == curDocId) {
            return;
        }

        if (curDocId == docId) {
            onDocClosed();
        }
    }

    @Override
    public void onDocGotoPage(int docId, int pageID, int step) {
        // Paging is the only place the current document is recorded; opening a document does not
        // change it.
        curDocId = docId;
    }

    @Override
    public void onDocGotoAnimation(int docId, int aniIndex, int total) {

    }

    @Override
    public void onDocSavedOnServer(int docId, boolean bOk, boolean bMyself) {

    }

    @Override
    public void onDocPageReady(int docId, PduPage pdu, byte[] data) {

    }

    @Override
    public void onDocReceiveAnno(int docId, int pageId, AbsAnno pAnno) {

    }

    @Override
    public void onDocRemoveAnno(int docId, int pageId, long llUniId) {

    }

    protected abstract void onDocClosed();
}
