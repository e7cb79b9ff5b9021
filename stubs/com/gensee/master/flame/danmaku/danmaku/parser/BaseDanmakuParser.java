// Stand-in for part of the third-party danmaku (bullet comment) library, which the registry does not serve: turns a data source into the items to show first.
package com.gensee.master.flame.danmaku.danmaku.parser;

import com.gensee.master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {
    /**
     * The source is ignored here; the library keeps it for parse().
     */
    public BaseDanmakuParser load(IDataSource<?> source) {
        return this;
    }

    public Danmakus getDanmakus() {
        Danmakus danmakus = parse();
        return null == danmakus ? new Danmakus() : danmakus;
    }

    protected abstract Danmakus parse();
}
