// Stand-in for part of the third-party danmaku (bullet comment) library, which the registry does not serve: the drawing loop, and the callback it reports to.
package com.gensee.master.flame.danmaku.controller;

import com.gensee.master.flame.danmaku.danmaku.model.BaseDanmaku;
import com.gensee.master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {
    public interface Callback {
        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }
}
