/*
 * A LinearLayoutManager that turns a RecyclerView into a centred, snapping gallery. It must be
 * installed with attach, which sets it as the layout manager, attaches a LinearSnapHelper, and
 * adds a scroll listener. That listener transforms the items on every scroll and reports the
 * selection when scrolling stops. After the first layout, attach scrolls the requested item to the
 * centre and then transforms and reports once. selectedPosition remembers the last reported item,
 * so the listener fires only when the selection changes.
 */
package com.gensee.glivesdk.view.gallery;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gallery over a RecyclerView: items in one row (orientation 0 = horizontal, 1 = vertical), the
 * one nearest the centre snaps there and is reported as selected; every item is passed to the
 * ItemTransformer with its distance from the centre (-1..1, 0 = centred) after each move.
 */
public class GalleryLayoutManager extends LinearLayoutManager {
    /**
     * Kept to be passed on to OnItemSelectedListener.
     */
    private RecyclerView recyclerView;
    private ItemTransformer itemTransformer;
    private OnItemSelectedListener onItemSelectedListener;
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    /**
     * Starts at -1 so the first snapped item, including position 0, is always reported.
     */
    private int selectedPosition = -1;

    public GalleryLayoutManager(int orientation) {
        // The context argument of LinearLayoutManager is given as null, and the layout is not
        // reversed.
        super(null, orientation, false);
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Makes this the list's layout manager and centres the item at position once laid out.
     */
    public void attach(final RecyclerView recyclerView, final int position) {
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(this);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    notifySelected();
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                transformItems();
            }
        });
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the list already has children. The offset assumes items share the
                // first child's size: a list 1080 wide with an item 600 wide gives 240, placing
                // the item's centre at 540.
                View child = recyclerView.getChildAt(0);
                int offset = 0;
                if (null != child) {
                    offset = getOrientation() == HORIZONTAL ? (recyclerView.getWidth() - child.getWidth()) / 2
                            : (recyclerView.getHeight() - child.getHeight()) / 2;
                }
                // If nothing has been laid out yet the offset is 0, and the item starts at the
                // leading edge.
                scrollToPositionWithOffset(position, offset);
                // The second post waits for the layout that follows the scroll, so the transforms
                // and the snap view see final positions.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        transformItems();
                        notifySelected();
                    }
                });
            }
        });
    }

    private void transformItems() {
        if (null == itemTransformer) {
            return;
        }
        boolean horizontal = getOrientation() == HORIZONTAL;
        // The centre of the layout manager's area along the scroll axis.
        float center = horizontal ? getWidth() / 2f : getHeight() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = horizontal ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
                    : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
            float size = horizontal ? child.getWidth() : child.getHeight();
            // The distance is measured in item sizes: an item 300 px wide whose centre is 150 px
            // right of centre gives 0.5, and anything beyond one item is clamped to 1. A size of
            // zero gives 0 instead of dividing by it.
            float fraction = size <= 0 ? 0 : (childCenter - center) / size;
            itemTransformer.transformItem(this, child, Math.max(-1f, Math.min(1f, fraction)));
        }
    }

    private void notifySelected() {
        // The snap helper picks the child nearest the centre; it returns null when there are no
        // children.
        View snapView = snapHelper.findSnapView(this);
        if (null == snapView) {
            return;
        }
        int position = getPosition(snapView);
        // A scroll that settles on the same item again does not notify the listener a second time.
        if (position != selectedPosition) {
            selectedPosition = position;
            if (null != onItemSelectedListener) {
                onItemSelectedListener.onItemSelected(recyclerView, snapView, position);
            }
        }
    }

    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }
}
