/*
 * Wraps one item view and caches child lookups by id in a SparseArray, so repeated getView calls
 * for the same id search the view tree only once.
 */
package com.gensee.glivesdk.view.nestlistview;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * One item view of a NestFullListView, with its child views looked up once.
 */
public class NestFullViewHolder {
    private final View itemView;
    private final SparseArray<View> views = new SparseArray<View>();

    public NestFullViewHolder(View itemView) {
        this.itemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        // An id that is not in the item yields null, which is stored, so that id is searched again
        // on every call.
        View view = views.get(viewId);
        if (null == view) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: if the caller's expected type does not match the view, a
        // ClassCastException is thrown at the caller.
        return (V) view;
    }

    public NestFullViewHolder setText(int viewId, CharSequence text) {
        // Requires the id to name a TextView; returns this so calls can be chained.
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }
}
