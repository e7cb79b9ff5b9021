// Stand-in for the vendor SDK's document animation callback: the next animation step, 0 when the page is done.
package com.gensee.swf;

public interface OnLocalAnimCallback {
    void onAnimStep(int animStep);
}
