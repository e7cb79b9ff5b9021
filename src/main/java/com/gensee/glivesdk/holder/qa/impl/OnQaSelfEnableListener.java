/*
 * Callback that receives whether the current user's own Q&A sending is enabled.
 */
package com.gensee.glivesdk.holder.qa.impl;

public interface OnQaSelfEnableListener {
    void onQaSelfEnable(final boolean isEnable);
}
