/*
 * Holds a text resource id, an image resource id, a selected flag and a click listener in public
 * mutable fields that the constructor sets.
 */
package com.gensee.glivesdk.entity;

import android.view.View;

public class UserOperateBean {
    public int textResId;
    public int imgResId;
    public boolean isSelect;
    public View.OnClickListener listener;

    public UserOperateBean(int textResId, int imgResId, boolean isSelect, View.OnClickListener listener) {
        this.textResId = textResId;
        this.imgResId = imgResId;
        this.isSelect = isSelect;
        this.listener = listener;
    }
}
