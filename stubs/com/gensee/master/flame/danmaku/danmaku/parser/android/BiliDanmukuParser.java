// Stand-in for part of the third-party danmaku (bullet comment) library, which the registry does not serve: the parser of the library's XML format. No file is ever read here: it yields no items.
package com.gensee.master.flame.danmaku.danmaku.parser.android;

import com.gensee.master.flame.danmaku.danmaku.model.android.Danmakus;
import com.gensee.master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class BiliDanmukuParser extends BaseDanmakuParser {
    @Override
    protected Danmakus parse() {
        return new Danmakus();
    }
}
