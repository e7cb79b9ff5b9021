/*
 * Lists the session modes. toEnum maps a stored name back to a constant and falls back to WATCH.
 */
package com.gensee.glivesdk.config;

import java.io.Serializable;

/**
 * 直播的模式包括观看/发布视频/点播
 */
public enum LiveMode implements Serializable {

    WATCH,
    PUBLISH_VIDEO_DOC,
    PUBLISH_PURE_VIDEO_LANDSCAPE,
    PUBLISH_PURE_VIDEO_PORTRAIT,
    VOD;

    /**
     * Any name that valueOf rejects, null included, yields WATCH instead of an exception.
     */
    public static LiveMode toEnum(String enumString) {
        try {
            return valueOf(enumString);
        } catch (Exception ex) {
            return WATCH;
        }
    }

}
