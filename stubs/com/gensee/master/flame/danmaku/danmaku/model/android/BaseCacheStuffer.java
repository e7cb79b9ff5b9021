// Stand-in for part of the third-party danmaku (bullet comment) library, which the registry does not serve: draws an item's text into its cache (the library tells a proxy before drawing and on release; the plain view has no cache).
package com.gensee.master.flame.danmaku.danmaku.model.android;

import com.gensee.master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {
    public abstract static class Proxy {
        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(BaseDanmaku danmaku);
    }
}
