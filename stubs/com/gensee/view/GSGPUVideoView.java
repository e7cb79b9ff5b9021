// Stand-in for the vendor SDK's GPU (surface) video renderer: a plain GSVideoView (see there) that
// also keeps the surface settings it is given.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;

public class GSGPUVideoView extends GSVideoView {
    private int surfaceType;
    private boolean zOrderOnTop;
    private boolean zOrderMediaOverlay;

    public GSGPUVideoView(Context context) {
        super(context);
    }

    public GSGPUVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSurfaceType(int surfaceType) {
        this.surfaceType = surfaceType;
    }

    public void setZOrderOnTop(boolean onTop) {
        zOrderOnTop = onTop;
    }

    public void setZOrderMediaOverlay(boolean overlay) {
        zOrderMediaOverlay = overlay;
    }
}
