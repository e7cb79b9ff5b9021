/*
 * Variant of NewShareHolder that registers no listener on the blank area and instead calls
 * show(false) when the ll_share view is clicked. Every other click goes through the parent's
 * handling first.
 */
package com.gensee.glivesdk.holder;

import android.view.View;

import com.gensee.glivesdk.glivesdk.R;

public class PureNewShareHolder extends NewShareHolder {

    public PureNewShareHolder(View rootView, Object value) {
        super(rootView, value);
    }

    public PureNewShareHolder(View rootView, Object value, String sUrl, String title) {
        super(rootView, value, sUrl, title);
    }

    @Override
    protected void initComp(Object value) {
        findViewById(R.id.txtShareQQ).setOnClickListener(this);
        findViewById(R.id.txtShareSinaWB).setOnClickListener(this);
        findViewById(R.id.txtShareWX).setOnClickListener(this);
        findViewById(R.id.txtShareFriend).setOnClickListener(this);
        findViewById(R.id.txtShareCopy).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The parent runs first; its ll_share branch is empty, so the check below is the only
        // thing that acts on that view.
        super.onClick(v);
        if (v.getId() == R.id.ll_share) {
            show(false);
        }
    }
}
