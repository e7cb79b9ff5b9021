// Stand-in for part of the third-party danmaku (bullet comment) library, which the registry does not serve: the clock the items scroll by.
package com.gensee.master.flame.danmaku.danmaku.model;

/**
 * Empty here; the library's timer holds the current time.
 */
public class DanmakuTimer {
}
