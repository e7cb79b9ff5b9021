// Stand-in for the vendor SDK's list row holder: finds its views once (initView) and fills them per row (initValue).
package com.gensee.adapter;

import android.view.View;

public abstract class AbstractViewHolder {

    public AbstractViewHolder(View view) {
        initView(view);
    }

    public abstract void initView(View view);

    public void initValue(int position) {
    }
}
