/*
 * RxBus event carrying the enable flag that WaterMarkHolder combines with visibility.
 */
package com.gensee.glivesdk.holder.watermark;

public class WaterMarkEnableEvent {
    private boolean enable;

    public WaterMarkEnableEvent(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }
}
