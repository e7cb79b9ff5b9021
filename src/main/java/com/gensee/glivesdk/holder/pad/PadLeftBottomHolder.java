/*
 * Holder for the pad's lower-left area that binds to the given root view and implements every
 * BaseHolder hook with no action.
 */
package com.gensee.glivesdk.holder.pad;

import android.view.View;

import com.gensee.glivesdk.holder.BaseHolder;

public class PadLeftBottomHolder extends BaseHolder {
    public PadLeftBottomHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initData(Object value) {

    }

    @Override
    protected void initComp(Object value) {

    }

    @Override
    public void onClick(View v) {

    }
}
