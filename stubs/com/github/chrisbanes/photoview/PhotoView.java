// Stand-in for the third-party PhotoView (a zoomable ImageView): the code only finds it in a layout
// and sets its picture, so a plain ImageView serves.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Unlike the real PhotoView, this one never zooms on pinch or double-tap.
 */
public class PhotoView extends ImageView {
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
