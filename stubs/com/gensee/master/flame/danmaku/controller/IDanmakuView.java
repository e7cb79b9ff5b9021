// Stand-in for part of the third-party danmaku (bullet comment) library, which the registry does not serve: what a danmaku view offers.
package com.gensee.master.flame.danmaku.controller;

import com.gensee.master.flame.danmaku.danmaku.model.BaseDanmaku;
import com.gensee.master.flame.danmaku.danmaku.model.IDanmakus;
import com.gensee.master.flame.danmaku.danmaku.model.android.DanmakuContext;
import com.gensee.master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {
    interface OnDanmakuClickListener {
        void onDanmakuClick(IDanmakus danmakus);

        void onDanmakuClick(BaseDanmaku latest);
    }

    void setCallback(DrawHandler.Callback callback);

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);

    void prepare(BaseDanmakuParser parser, DanmakuContext context);

    boolean isPrepared();

    void showFPS(boolean show);

    void enableDanmakuDrawingCache(boolean enable);

    void start();

    void pause();

    void resume();

    boolean isPaused();

    void show();

    void hide();

    boolean isShown();

    void setVisibility(int visibility);

    void addDanmaku(BaseDanmaku item);

    void invalidateDanmaku(BaseDanmaku item, boolean remeasure);

    void clearDanmakusOnScreen();

    long getCurrentTime();

    void release();
}
