// Stand-in for the vendor SDK's document callback: documents, pages and annotations the room shares.
package com.gensee.callback;

import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;

public interface IDocCallBack {
    void onDocJoinConfirm(boolean bOk);

    void onDocOpened(PduDoc doc);

    void onDocClosed(int docId);

    void onDocGotoPage(int docId, int pageId, int step);

    void onDocGotoAnimation(int docId, int aniIndex, int total);

    void onDocSavedOnServer(int docId, boolean bOk, boolean bMyself);

    void onDocPageReady(int docId, PduPage page, byte[] data);

    void onDocReceiveAnno(int docId, int pageId, AbsAnno anno);

    void onDocRemoveAnno(int docId, int pageId, long annoId);

    void onDocRename(int docId, String name);

    void onDocPageSize(int width, int height);
}
