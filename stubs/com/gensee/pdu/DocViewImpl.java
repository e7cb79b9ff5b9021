// Stand-in for the vendor SDK's document view base (native rendering of document pages). The real
// drawing lives in com.gensee.view.GSDocViewGx, a plain view; this base only names the listener of
// the annotation tools.
package com.gensee.pdu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class DocViewImpl extends View implements IGSDocView {
    public interface OnDocLabelListener {
        void onDocLabelStart();

        void onDocLabelStop();

        void onDocLabelSingleClick();

        long getAnnoEraseUserId();
    }

    public DocViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
