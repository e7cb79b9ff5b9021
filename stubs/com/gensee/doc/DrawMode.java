// Stand-in for the vendor SDK's annotation tool: pen or eraser.
package com.gensee.doc;

public enum DrawMode {
    PEN, ERASE
}
