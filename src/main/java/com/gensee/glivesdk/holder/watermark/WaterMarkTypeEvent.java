/*
 * RxBus event carrying the WaterMarkType that WaterMarkHolder passes to its background.
 */
package com.gensee.glivesdk.holder.watermark;

public class WaterMarkTypeEvent {
    private WaterMarkType waterMarkType;

    public WaterMarkTypeEvent(WaterMarkType waterMarkType) {
        this.waterMarkType = waterMarkType;
    }

    public WaterMarkType getWaterMarkType() {
        return waterMarkType;
    }
}
