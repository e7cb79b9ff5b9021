/*
 * The two publishing aspect ratios. toEnum parses a stored name and returns RATIO_16_9 when the
 * name is null or unknown.
 */
package com.gensee.glivesdk.config;

import java.io.Serializable;

/**
 * 直播推流视频的宽高比，包括16：9和4：3
 */
public enum PublishVideoRatio implements Serializable {
    RATIO_16_9,
    RATIO_4_3;

    public static PublishVideoRatio toEnum(String enumString) {
        try {
            return valueOf(enumString);
        } catch (Exception ex) {
            return RATIO_16_9;
        }
    }
}
