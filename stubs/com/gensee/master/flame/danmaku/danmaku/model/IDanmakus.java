// Stand-in for part of the third-party danmaku (bullet comment) library, which the registry does not serve: a collection of danmaku items.
package com.gensee.master.flame.danmaku.danmaku.model;

public interface IDanmakus {
    int size();
}
