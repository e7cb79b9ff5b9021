/*
 * Gives VideoPublishVdBarHolder's bar animations a related view, the full-screen state and
 * end-of-animation visibility callbacks.
 */
package com.gensee.glivesdk.holder.vdbar;

import android.view.View;

public interface OnRelateAnimationViewListener {
    View onGetRelateAnimationView();

    void onNotifyMedalCountHolderViewVisible(boolean isAniEnd);

    boolean isFullScreen();
}
