// Stand-in for the vendor SDK's document: id, name, type (1 ppt, 2 doc, 5 photo, 7 pdf, 10 pptx,
// 32 whiteboard), owner, its pages and the page shown.
package com.gensee.pdu;

import java.util.ArrayList;
import java.util.List;

public class PduDoc {
    private int docId;
    private String docName;
    private int docType;
    private long ownerId;
    private final List<PduPage> pages = new ArrayList<>();
    private PduPage curPage;

    public int getDocId() {
        return docId;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public int getDocType() {
        return docType;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public List<PduPage> getPages() {
        return pages;
    }

    public int getPageCount() {
        return pages.size();
    }

    public PduPage getCurPage() {
        return curPage;
    }

    public void setCurPage(PduPage curPage) {
        this.curPage = curPage;
    }

    public int getCurrentPageIndex() {
        return pages.indexOf(curPage);
    }
}
