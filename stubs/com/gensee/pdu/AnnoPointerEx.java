// Stand-in for the vendor SDK's pointer annotation; keeps the pictures the pointer is drawn with.
package com.gensee.pdu;

import android.graphics.drawable.BitmapDrawable;

public class AnnoPointerEx extends AbsAnno {
    private static BitmapDrawable circle;
    private static BitmapDrawable cross;

    public static void setPointerCircleDrawable(BitmapDrawable drawable) {
        circle = drawable;
    }

    public static void setPointerCrossDrawable(BitmapDrawable drawable) {
        cross = drawable;
    }
}
