// Stand-in for part of the third-party danmaku (bullet comment) library, which the registry does not serve: the plain text drawer.
package com.gensee.master.flame.danmaku.danmaku.model.android;

public class SimpleTextCacheStuffer extends BaseCacheStuffer {
}
