package com.gensee.glivesdk.view.wheelpicker;

/**
 * 供开发者调试
 *
 */
public interface IDebug {

    /**
     * 是否显示调试
     * @param debug true ：调试
     */
    void setDebug(boolean debug);
}
