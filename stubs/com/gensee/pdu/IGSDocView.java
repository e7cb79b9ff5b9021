// Stand-in for the vendor SDK's document view interface, as the click listener sees the view.
package com.gensee.pdu;

public interface IGSDocView {
    void showAdaptViewWidthAlignTop();

    void showAdaptViewHeightAlignLeft();

    boolean isDragScale();
}
