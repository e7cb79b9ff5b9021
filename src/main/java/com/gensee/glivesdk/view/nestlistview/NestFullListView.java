/*
 * A vertical LinearLayout that, whenever an adapter is set, removes its children and inflates one
 * item view per data entry. Each item is bound through the adapter's onBind with a new
 * NestFullViewHolder. Changes to the adapter's list show only after setAdapter is called again. A
 * long click on an item goes to the listener with that item's index.
 */
package com.gensee.glivesdk.view.nestlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A list inside a list row: lays out every item of its adapter as a child, at full height (no
 * scrolling, no recycling).
 */
public class NestFullListView extends LinearLayout {
    private NestFullListViewAdapter adapter;
    private OnNestItemLongClickListener onNestItemLongClickListener;

    public NestFullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnNestItemLongClickListener(OnNestItemLongClickListener listener) {
        this.onNestItemLongClickListener = listener;
    }

    public void setAdapter(NestFullListViewAdapter adapter) {
        this.adapter = adapter;
        updateUI();
    }

    @SuppressWarnings("unchecked")
    private void updateUI() {
        removeAllViews();
        // A null adapter or a null list leaves the view empty, as an empty list does.
        if (null == adapter || null == adapter.getDatas()) {
            return;
        }
        List datas = adapter.getDatas();
        for (int i = 0; i < datas.size(); i++) {
            // Inflated with this view as parent to get its layout params, but not attached; it is
            // added explicitly below.
            View itemView = LayoutInflater.from(getContext()).inflate(adapter.getItemLayoutId(), this, false);
            adapter.onBind(i, datas.get(i), new NestFullViewHolder(itemView));
            // Captured for each item so that each listener reports its own index.
            final int position = i;
            itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The listener is read at click time, so it may be set after setAdapter.
                    // Without one the method returns false, so the long press is not consumed.
                    if (null != onNestItemLongClickListener) {
                        onNestItemLongClickListener.onItemLongClick(v, position);
                        return true;
                    }
                    return false;
                }
            });
            addView(itemView);
        }
    }

    public interface OnNestItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
