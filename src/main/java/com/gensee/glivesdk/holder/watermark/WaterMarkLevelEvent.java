/*
 * RxBus event carrying an int watermark level, which WaterMarkHolder maps to WaterMarkLevel.
 */
package com.gensee.glivesdk.holder.watermark;

public class WaterMarkLevelEvent {
    private int waterMarkLevel;

    public WaterMarkLevelEvent(int waterMarkLevel) {
        this.waterMarkLevel = waterMarkLevel;
    }

    public int getWaterMarkLevel() {
        return waterMarkLevel;
    }
}
