package com.gensee.glivesdk.holder.watermark;

/**
 * Layout variant of the watermark for phone or pad, default or small.
 */
public enum WaterMarkType {
    PHONE_DEFAULT,//手机--默认
    PHONE_SAMLL,//手机--小
    PAD_DEFAULT,//PAD--默认
    PAD_SMALL//PAD--小
}
