// Stand-in for the vendor SDK's video renderer interface (the engine hands decoded frames to it).
// Here a renderer only remembers whose video it shows and draws a plain placeholder.
package com.gensee.media;

public interface IVideoIndication {
    enum RenderMode {
        RM_CENTER, RM_FILL_CENTER_CROP, RM_ADPT_XY
    }

    void setRenderMode(RenderMode renderMode);

    void renderDefault();

    void onReceiveFrame(byte[] data, int width, int height);

    /** Shows the video of this user; 0 shows none. */
    void renderUser(long userId);

    long getRenderUserId();
}
