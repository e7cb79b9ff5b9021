/*
 * RxBus event carrying the visible flag that WaterMarkHolder combines with enable.
 */
package com.gensee.glivesdk.holder.watermark;

public class WaterMarkVisibleEvent {
    private boolean visible;

    public WaterMarkVisibleEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
