// Stand-in for the vendor SDK's document page: which document it belongs to, its id, its animation
// frames and the step shown.
package com.gensee.pdu;

public class PduPage {
    private final int docId;
    private final int pageId;
    private final int frameCount;
    private int aniStep;

    public PduPage(int docId, int pageId, int frameCount) {
        this.docId = docId;
        this.pageId = pageId;
        this.frameCount = frameCount;
    }

    public int getDocId() {
        return docId;
    }

    public int getPageId() {
        return pageId;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getAniStep() {
        return aniStep;
    }

    public void setAniStep(int aniStep) {
        this.aniStep = aniStep;
    }
}
