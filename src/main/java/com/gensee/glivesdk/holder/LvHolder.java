/*
 * Keeps one list's scroll and paging state so subclasses only supply refresh() and loadMore().
 * initComp wires lvChat: a pull goes through onRefresh, which blocks repeat pulls while
 * bRefreshing is set, and loading newer rows stays off until updateXListViewUi reports that the
 * page shown is not the newest. Every scroll updates bLvBottom through onScrollToBottom, which
 * subclasses extend.
 */
package com.gensee.glivesdk.holder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.view.xlistview.XListView;

/**
 * Base of the message lists (chat, Q&A): owns the XListView "lvChat" found by id, tracks whether
 * the list is scrolled to its bottom, turns the list's pull (older page) and load (newer page)
 * gestures into refresh()/loadMore(), and offers a copy popup for long-pressed text.
 */
public abstract class LvHolder extends BaseHolder implements XListView.IXListViewListener {
    protected XListView lvChat;
    /**
     * Set on a pull and never cleared in this class; a subclass must reset it once the older page
     * is in, or every later pull closes at once.
     */
    protected boolean bRefreshing = false;
    /**
     * Starts true, so before any scroll the list counts as at its end.
     */
    private boolean bLvBottom = true;
    private PopupWindow copyPopupWindow;

    public LvHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initComp(Object value) {
        lvChat = findViewById(R.id.chat_lv);
        lvChat.setPullRefreshEnable(true);
        // Off until updateXListViewUi(false) reports a newer page.
        lvChat.setPullLoadEnable(false);
        lvChat.setXListViewListener(this);
        lvChat.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            /**
             * Every scroll or layout with rows in it says whether the list shows its end (the
             * footer row counts as the end); subclasses keep their own checks from repeating.
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Empty lists and passes with nothing visible leave bLvBottom at its last value.
                if (totalItemCount <= 0 || visibleItemCount <= 0) {
                    return;
                }
                // Example: first visible 10, 5 visible, 15 in all gives 15 >= 15, at bottom; first
                // visible 9 gives 14, not at bottom.
                onScrollToBottom(firstVisibleItem + visibleItemCount >= totalItemCount);
            }
        });
    }

    public boolean getLvBottom() {
        return bLvBottom;
    }

    public void setLvBottom(boolean bBottom) {
        bLvBottom = bBottom;
    }

    /**
     * Called on each scroll, at the last row or not; subclasses clear unread counts here.
     */
    protected void onScrollToBottom(boolean bBottom) {
        bLvBottom = bBottom;
    }

    /**
     * The newest page is shown when bLatest is true, so loading more (newer rows) is switched off.
     */
    public void updateXListViewUi(boolean bLatest) {
        lvChat.setPullLoadEnable(!bLatest);
    }

    /**
     * An older page arrived from a pull: the pull header closes.
     */
    protected void onLvReLoad() {
        lvChat.stopRefresh();
    }

    @Override
    public void onRefresh() {
        // A pull during a running refresh only closes its header, so refresh() never runs twice at
        // once.
        if (bRefreshing) {
            lvChat.stopRefresh();
            return;
        }
        bRefreshing = true;
        setLvBottom(false);
        refresh();
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    protected abstract void refresh();

    protected abstract void loadMore();

    /**
     * Shows a "copy" bubble at the touch point (raw screen coordinates); tapping it puts the text on
     * the clipboard. The anchor is highlighted while the bubble shows, except red-packet rows,
     * which keep their own background.
     */
    protected void showCopyPopupWindow(final View anchor, final boolean isHongbao, int rawX, int rawY, final String text) {
        if (null == anchor) {
            return;
        }
        // Only one bubble at a time; dismissing the old one also clears its anchor's selection.
        if (null != copyPopupWindow && copyPopupWindow.isShowing()) {
            copyPopupWindow.dismiss();
        }
        TextView tvCopy = new TextView(getContext());
        tvCopy.setText(R.string.gl_copy);
        tvCopy.setTextColor(0xffffffff);
        // pad is 8 dp in pixels, e.g. 16 at density 2, giving 32 px side and 16 px top and bottom
        // padding.
        int pad = (int) (8 * getContext().getResources().getDisplayMetrics().density);
        tvCopy.setPadding(2 * pad, pad, 2 * pad, pad);
        tvCopy.setBackgroundColor(0xcc000000);
        // Focusable, with a background drawable and outside touch on, so a tap outside or Back
        // closes it.
        copyPopupWindow = new PopupWindow(tvCopy, AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT, true);
        copyPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        copyPopupWindow.setOutsideTouchable(true);
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText(null, text));
                copyPopupWindow.dismiss();
            }
        });
        if (!isHongbao) {
            anchor.setSelected(true);
        }
        copyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the selection for red-packet rows too, though it was never set for them.
                anchor.setSelected(false);
            }
        });
        // Example: pad 16 puts the bubble 48 px above the touch; a touch at rawY 30 is clamped to
        // 0.
        copyPopupWindow.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, rawX, Math.max(0, rawY - 3 * pad));
    }
}
