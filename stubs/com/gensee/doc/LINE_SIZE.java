// Stand-in for the vendor SDK's annotation stroke widths (low, middle, high), in pixels.
package com.gensee.doc;

public enum LINE_SIZE {
    L(2), M(4), H(8);

    private final int width;

    LINE_SIZE(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
