/*
 * Passes no argument, so the implementer must track the current orientation itself.
 */
package com.gensee.glivesdk.holder.pad;

/**
 * Told when the user toggles the fixed screen orientation in the pad "more" panel.
 */
public interface OnFixOrientationListener {
    void switchFixOrientation();
}
