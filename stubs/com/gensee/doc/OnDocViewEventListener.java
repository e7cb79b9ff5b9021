// Stand-in for the vendor SDK's document view gesture listener (taps and end-of-page swipes on a document view).
package com.gensee.doc;

import com.gensee.pdu.IGSDocView;

public interface OnDocViewEventListener {
    boolean onDoubleClicked(IGSDocView docView);

    boolean onSingleClicked(IGSDocView docView);

    boolean onEndHDirection(IGSDocView docView, int direction, int touchType);
}
