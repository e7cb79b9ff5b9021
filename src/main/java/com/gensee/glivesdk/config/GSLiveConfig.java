/*
 * Holds the settings for a live session: which LiveMode to run in and the PublishVideoConfig used
 * when publishing video. It starts as WATCH with a fresh PublishVideoConfig. Setters return this
 * so calls can be chained, and being Serializable lets the whole config, nested video settings
 * included, travel as one object.
 */
package com.gensee.glivesdk.config;

import java.io.Serializable;

/**
 * 直播配置参数
 */

public class GSLiveConfig implements Serializable {

    public static final String GS_LIVE_SDK_VERSION = "G直播SDK_DEMO V1.0";

    private LiveMode liveMode = LiveMode.WATCH;
    private PublishVideoConfig publishVideoConfig = new PublishVideoConfig();


    public LiveMode getLiveMode() {
        return liveMode;
    }

    /**
     * Returns the held instance itself, not a copy, so changes made through it alter this config.
     */
    public PublishVideoConfig getPublishVideoConfig() {
        return publishVideoConfig;
    }

    public GSLiveConfig setLiveMode(LiveMode liveMode) {
        this.liveMode = liveMode;
        return this;
    }

    public GSLiveConfig setPublishVideoConfig(PublishVideoConfig publishVideoConfig) {
        this.publishVideoConfig = publishVideoConfig;
        return this;
    }

    @Override
    public String toString() {
        return "GSLiveConfig{" +
                "liveMode=" + liveMode +
                ", publishVideoConfig=" + publishVideoConfig +
                '}';
    }
}
