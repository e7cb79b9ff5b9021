/*
 * The three publishing quality levels. toEnum turns a stored name into one and returns
 * QUALITY_HIGH for a null or unknown name.
 */
package com.gensee.glivesdk.config;

import java.io.Serializable;

/**
 * 直播发布视频的品质，包括高,中,低三种质量
 */
public enum PublishVideoQuality implements Serializable {
    QUALITY_HIGH,
    QUALITY_MIDDLE,
    QUALITY_LOW;

    public static PublishVideoQuality toEnum(String enumString) {
        try {
            return valueOf(enumString);
        } catch (Exception ex) {
            return QUALITY_HIGH;
        }
    }
}
