// Stand-in for the vendor SDK's free-pen annotation; keeps the picture its pen tip is drawn with.
package com.gensee.pdu;

import android.graphics.drawable.BitmapDrawable;

public class AnnoFreepenEx extends AbsAnno {
    private static BitmapDrawable pen;

    public static void setFreepenExDrawable(BitmapDrawable drawable) {
        pen = drawable;
    }
}
