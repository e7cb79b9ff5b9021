/*
 * Callback contract for passing an activity result on to another handler.
 */
package com.gensee.glivesdk.glive;

import android.content.Intent;

public interface OnActivityResult {
    /**
     * 接受处理返回信息
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
