// Stand-in for the vendor SDK's the pad's and small class's video tile: a plain GSVideoView (see there).
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;

public class GSVideoViewEx extends GSVideoView {
    public GSVideoViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
