// Stand-in for the vendor SDK's playback speed of a recording (VOD).
package com.gensee.media;

public enum PlaySpeed {
    SPEED_NORMAL(100), SPEED_150(150), SPEED_200(200);

    private final int percent;

    PlaySpeed(int percent) {
        this.percent = percent;
    }

    /** The rate in percent of normal speed. */
    public int getPercent() {
        return percent;
    }
}
