/*
 * Holds a layout id and a data list for NestFullListView; subclasses fill each item view in onBind
 * from its index and its item.
 */
package com.gensee.glivesdk.view.nestlistview;

import java.util.List;

/**
 * Items of a NestFullListView: one layout per item, bound by onBind.
 */
public abstract class NestFullListViewAdapter<T> {
    private final int itemLayoutId;
    /**
     * Kept as passed, so changes the caller makes to the list are seen at the next setAdapter.
     */
    private final List<T> datas;

    public NestFullListViewAdapter(int itemLayoutId, List<T> datas) {
        this.itemLayoutId = itemLayoutId;
        this.datas = datas;
    }

    public int getItemLayoutId() {
        return itemLayoutId;
    }

    public List<T> getDatas() {
        return datas;
    }

    public abstract void onBind(int pos, T t, NestFullViewHolder holder);
}
