/*
 * RxBus event carrying new watermark text for WaterMarkHolder to display.
 */
package com.gensee.glivesdk.holder.watermark;

public class WaterMarkNameEvent {
    private String name;

    public WaterMarkNameEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
