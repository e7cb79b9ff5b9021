/*
 * Adds a pull-to-refresh header and a load-more footer to a ListView, driven by the list's own
 * touch and scroll callbacks. onTouchEvent grows the header on downward drags while the first row
 * is visible. On any other action it either locks the header at mHeaderHeight and fires onRefresh,
 * or collapses it. onScrollStateChanged calls startLoadMore when the list comes to rest with its
 * last row visible, and a tap on the footer does the same. The view registers itself as its own
 * scroll listener and forwards to the caller's listener, and the host must call stopRefresh or
 * stopLoadMore to re-arm each trigger.
 */
package com.gensee.glivesdk.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;

/**
 * ListView with a pull-down header (refresh) and a footer (load more). Dragging the first row down
 * past the header height and releasing calls onRefresh; scrolling to the last row, or tapping the
 * footer, calls onLoadMore. The header is row 0, so adapter positions are list positions - 1.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Host callbacks; onRefresh fires at most once per release until stopRefresh clears
     * mPullRefreshing, and onLoadMore is blocked by mPullLoading until stopLoadMore or
     * setPullLoadEnable.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    /**
     * The caller's scroll listener, kept here because the overridden setOnScrollListener stores it
     * instead of registering it.
     */
    private OnScrollListener mScrollListener;
    private LinearLayout mHeader;
    private TextView mHeaderText;
    private TextView mHeaderTime;
    private TextView mFooter;
    /**
     * Pull threshold in pixels (50dp); it is also the height the header is locked at during a
     * refresh and the footer's minimum height.
     */
    private int mHeaderHeight;
    /**
     * Previous raw Y of the finger; -1 means no gesture is being tracked.
     */
    private float mLastY = -1;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;
    /**
     * False by default, so the footer stays hidden until setPullLoadEnable(true).
     */
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mFooterAdded;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Calls super so the list itself receives scroll events; calling the override would only
        // store this in mScrollListener.
        super.setOnScrollListener(this);
        mHeaderHeight = GenseeUtils.dp2px(context, 50);
        mHeader = new LinearLayout(context);
        mHeader.setOrientation(LinearLayout.VERTICAL);
        mHeader.setGravity(Gravity.CENTER);
        mHeaderText = new TextView(context);
        mHeaderText.setText(R.string.gl_xlistview_header_hint_normal);
        mHeaderTime = new TextView(context);
        mHeaderTime.setVisibility(View.GONE);
        mHeader.addView(mHeaderText);
        mHeader.addView(mHeaderTime);
        // The header's height lives only in mHeaderText's layout params, which getHeaderHeight
        // reads back; it starts collapsed.
        setHeaderHeight(0);
        addHeaderView(mHeader, null, false);

        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setMinHeight(mHeaderHeight);
        mFooter.setText(R.string.gl_xlistview_footer_hint_normal);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added once, before the adapter, so it stays the last row.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooter, null, false);
            // The footer's visibility follows mEnablePullLoad as it is at the first setAdapter;
            // later changes go through setPullLoadEnable.
            mFooter.setVisibility(mEnablePullLoad ? View.VISIBLE : View.GONE);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Toggling clears any pending load, so the footer can trigger again.
        mPullLoading = false;
        mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
        mFooter.setText(R.string.gl_xlistview_footer_hint_normal);
    }

    public void stopRefresh() {
        // Clearing the flag lets the next pull start a refresh again.
        mPullRefreshing = false;
        mHeaderText.setText(R.string.gl_xlistview_header_hint_normal);
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooter.setText(R.string.gl_xlistview_footer_hint_normal);
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
        // The time line is shown only while the header is open.
        mHeaderTime.setVisibility(getHeaderHeight() > 0 ? View.VISIBLE : View.GONE);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private void setHeaderHeight(int height) {
        // Negative heights clamp to 0; for example, an upward drag from 10 px by 22 px of delta
        // gives 10 + (-12) = -2, which becomes 0.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Math.max(0, height));
        mHeaderText.setLayoutParams(lp);
        // At height 0 the text is hidden, which makes getHeaderHeight report 0.
        mHeaderText.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
        mHeaderTime.setVisibility(height > 0 && mHeaderTime.length() > 0 ? View.VISIBLE : View.GONE);
    }

    private int getHeaderHeight() {
        // A hidden header counts as 0 whatever height its params still hold.
        return mHeaderText.getVisibility() == View.VISIBLE ? mHeaderText.getLayoutParams().height : 0;
    }

    private void startLoadMore() {
        // Blocks a second load while one is running and any load while load-more is disabled.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooter.setText(R.string.gl_xlistview_header_hint_loading);
        if (null != mListener) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds mLastY when a gesture arrives without a tracked DOWN, so the first delta is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Resizes only at the top of the list, and only if the header is already open (so
                // upward drags shrink it) or the finger moves down.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // The drag is damped by 1.8; for example, an open height of 40 px plus a 27 px
                    // move gives 40 + 15 = 55.
                    int h = getHeaderHeight() + (int) (deltaY / 1.8f);
                    setHeaderHeight(h);
                    // The label switches to the ready hint once the height passes the threshold.
                    mHeaderText.setText(h > mHeaderHeight ? R.string.gl_xlistview_header_hint_ready
                            : R.string.gl_xlistview_header_hint_normal);
                }
                break;
            // UP, CANCEL and every other action end the gesture.
            default:
                mLastY = -1;
                // While refreshing, the header stays locked at mHeaderHeight.
                if (getHeaderHeight() > 0 && !mPullRefreshing) {
                    if (mEnablePullRefresh && getHeaderHeight() > mHeaderHeight) {
                        mPullRefreshing = true;
                        mHeaderText.setText(R.string.gl_xlistview_header_hint_loading);
                        setHeaderHeight(mHeaderHeight);
                        if (null != mListener) {
                            mListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // The list still scrolls normally while the header is being resized.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer rows, so this fires when the list stops with its
        // final row, the footer, visible.
        if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (null != mScrollListener) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (null != mScrollListener) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
