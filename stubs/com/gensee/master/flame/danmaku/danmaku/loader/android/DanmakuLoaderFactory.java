// Stand-in for part of the third-party danmaku (bullet comment) library, which the registry does not serve: makes the loader of a format; here each loader keeps the stream's bytes as its data source.
package com.gensee.master.flame.danmaku.danmaku.loader.android;

import com.gensee.master.flame.danmaku.danmaku.loader.ILoader;
import com.gensee.master.flame.danmaku.danmaku.loader.IllegalDataException;
import com.gensee.master.flame.danmaku.danmaku.parser.IDataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DanmakuLoaderFactory {
    public static final String TAG_BILI = "xml";

    /**
     * Every tag gets the same byte-keeping loader here; the library's factory returns null for a
     * tag it does not know.
     */
    public static ILoader create(String tag) {
        return new ILoader() {
            private IDataSource<byte[]> source;

            @Override
            public IDataSource<?> getDataSource() {
                return source;
            }

            @Override
            public void load(InputStream in) throws IllegalDataException {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    final byte[] data = out.toByteArray();
                    source = () -> data;
                } catch (IOException e) {
                    throw new IllegalDataException(e);
                }
            }
        };
    }
}
