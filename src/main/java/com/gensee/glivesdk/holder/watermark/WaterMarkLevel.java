package com.gensee.glivesdk.holder.watermark;

/**
 * Density or strength choice passed to the watermark background.
 */
public enum WaterMarkLevel {
    LOW,//低
    MIDDLE,//中
    HIGHER//高
}
