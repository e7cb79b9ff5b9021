/*
 * Camera-switch button that shows only on devices with more than one camera. setVisibility turns a
 * VISIBLE request into GONE when there is one camera or none, and turns every other request,
 * INVISIBLE included, into GONE.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CameraSwitchView extends ImageView {

    public CameraSwitchView(Context context) {
        this(context, null);
    }

    public CameraSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisibility(int visibility) {
        boolean bVisible = false;
        if (visibility == VISIBLE && Camera.getNumberOfCameras() > 1) {
            bVisible = true;
        }
        super.setVisibility(bVisible ? VISIBLE : GONE);
    }
}
