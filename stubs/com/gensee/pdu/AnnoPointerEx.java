// Stand-in for the vendor SDK's pointer annotation; it is given the pictures the native renderer draws
// the pointer with (no pointer is drawn here).
package com.gensee.pdu;

import android.graphics.drawable.BitmapDrawable;

public class AnnoPointerEx extends AbsAnno {
    public static void setPointerCircleDrawable(BitmapDrawable drawable) {
    }

    public static void setPointerCrossDrawable(BitmapDrawable drawable) {
    }
}
