// Stand-in for the vendor SDK's hardware-decoding video renderer: a plain GSVideoView (see there).
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;

public class GSAudoDecodeViewEx extends GSVideoView {
    public GSAudoDecodeViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
