// Stand-in for the vendor SDK's document page-open listener of a document view.
package com.gensee.view;

public interface OnPageOpenListener {
    void onPageOpenFileFailure(int fileId);

    void onPageOpenComplete(int fileId, int status);

    void onPageChanged(int docId, int pageId, int aniStep, int frameCount);
}
