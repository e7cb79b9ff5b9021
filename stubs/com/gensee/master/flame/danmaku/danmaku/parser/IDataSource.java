// Stand-in for part of the third-party danmaku (bullet comment) library, which the registry does not serve: the source a parser reads.
package com.gensee.master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {
    T data();
}
