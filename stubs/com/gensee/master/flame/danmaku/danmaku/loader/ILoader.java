// Stand-in for part of the third-party danmaku (bullet comment) library, which the registry does not serve: reads a stream into a data source.
package com.gensee.master.flame.danmaku.danmaku.loader;

import com.gensee.master.flame.danmaku.danmaku.parser.IDataSource;

import java.io.InputStream;

public interface ILoader {
    IDataSource<?> getDataSource();

    void load(InputStream in) throws IllegalDataException;
}
