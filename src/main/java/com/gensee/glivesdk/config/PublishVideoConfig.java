/*
 * Video publishing settings: quality, aspect ratio, and hardware or software encoding. They
 * default to middle quality, 16:9 and software. Each setter returns this so settings chain, for
 * example new
 * PublishVideoConfig().setHardEncode(true).setVideoQuality(PublishVideoQuality.QUALITY_HIGH).
 */
package com.gensee.glivesdk.config;

import java.io.Serializable;

/**
 * Serializable, as GSLiveConfig holds one and is Serializable.
 */
public class PublishVideoConfig implements Serializable {
    /**
     * quality and ratio are public, so callers may assign them directly without the setters.
     */
    public PublishVideoQuality quality = PublishVideoQuality.QUALITY_MIDDLE;
    public PublishVideoRatio ratio = PublishVideoRatio.RATIO_16_9;
    private boolean isHardEncode = false; // 默认是软编
    public boolean isHardEncode(){
        return isHardEncode;
    }
    public PublishVideoConfig setHardEncode(boolean isHardEncode){
        this.isHardEncode = isHardEncode;
        return this;
    }

    public PublishVideoConfig setVideoQuality(PublishVideoQuality quality) {
        this.quality = quality;
        return this;
    }

    public PublishVideoConfig setPublishVideoRatio(PublishVideoRatio ratio) {
        this.ratio = ratio;
        return this;
    }

    public PublishVideoConfig() {
    }

    @Override
    public String toString() {
        return "PublishVideoConfig{" +
                "quality=" + quality +
                ", ratio=" + ratio +
                ", isHardEncode=" + isHardEncode +
                '}';
    }
}
