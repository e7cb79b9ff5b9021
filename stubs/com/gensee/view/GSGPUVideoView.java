// Stand-in for the vendor SDK's GPU (surface) video renderer: a plain GSVideoView (see there); it has
// no surface, so the surface settings it is given change nothing.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;

public class GSGPUVideoView extends GSVideoView {
    public GSGPUVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSurfaceType(int surfaceType) {
    }

    public void setZOrderOnTop(boolean onTop) {
    }

    public void setZOrderMediaOverlay(boolean overlay) {
    }
}
