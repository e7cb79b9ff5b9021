/*
 * Callback that hands an updated MedalCount to its listener.
 */
package com.gensee.glivesdk.holder.smallclass;

import com.gensee.glivesdk.holder.medalpraise.medal.MedalCount;

public interface OnMedalsAskListener {
    void onNotifyMedalCount(MedalCount medalCount);
}
