/*
 * Host-supplied callback with a single exit hook receiving a Context.
 */
package com.gensee.glivesdk;

import android.content.Context;

public interface GSLiveCallback {

    /**
     * 退出
     * @param context
     */
    void onExit(Context context);
}
