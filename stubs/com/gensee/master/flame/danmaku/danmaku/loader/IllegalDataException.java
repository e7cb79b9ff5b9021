// Stand-in for part of the third-party danmaku (bullet comment) library, which the registry does not serve: data a loader cannot read.
package com.gensee.master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
    public IllegalDataException(Throwable cause) {
        super(cause);
    }
}
