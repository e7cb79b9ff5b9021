/*
 * Shared message handling for Q&A list holders. onMessage sorts the codes 20000–20008 into four
 * groups: plain refresh, refresh after cancel, load-more finished and pull-refresh finished. Each
 * group pushes the message's list into the adapter and updates the list footer from the bundle's
 * QALATEST flag. In QaHolder the public list sends 20000/20001/20004/20005, and the self list gets
 * 20002/20006/20007/20008.
 */
package com.gensee.glivesdk.holder.qa;

import android.os.Bundle;
import android.view.View;

import com.gensee.entity.qa.RtQaMsg;
import com.gensee.glivesdk.holder.LvHolder;
import com.gensee.glivesdk.holder.qa.impl.BaseQaAdapter;

import java.util.List;

public abstract class BaseQaHolder extends LvHolder {
    /**
     * Set by subclasses; notifyData does nothing while this is null.
     */
    protected BaseQaAdapter adapter;

    public BaseQaHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    public void onMessage(int what, Object obj, Bundle bundle) {
        super.onMessage(what, obj, bundle);
        switch (what) {
            case 20000:
            case 20002:
                // Every code reads the bundle, so senders must attach one carrying QALATEST, as
                // QaHolder.refreshMsg does.
                boolean bLatestNewMsg = bundle.getBoolean("QALATEST");
                notifyData((List<RtQaMsg>) obj);
                updateXListViewUi(bLatestNewMsg);
                break;
            case 20001:
            case 20008:

                notifyData((List<RtQaMsg>) obj);
                if (what == 20001) {
                    // After the cancel redraw settles, the list counts as at the bottom again if
                    // its last row is visible. Example: first 10, 5 children, count 15.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (lvChat.getFirstVisiblePosition() + lvChat.getChildCount() == lvChat.getCount()) {
                                setLvBottom(true);
                                onScrollToBottom(true);
                            }

                        }
                    }, 500);

                }

                updateXListViewUi(bundle.getBoolean("QALATEST"));
                break;
            case 20005:
            case 20007:
                this.lvChat.stopLoadMore();
                notifyData((List<RtQaMsg>) obj);
                boolean bLatest = bundle.getBoolean("QALATEST");
                updateXListViewUi(bLatest);
                // Only the load-more and pull groups clear bRefreshing.
                bRefreshing = false;
                break;
            case 20004:
            case 20006:
                boolean bLatest1 = bundle.getBoolean("QALATEST");
                updateXListViewUi(bLatest1);
                notifyData((List<RtQaMsg>) obj);
                // A pull refresh also reloads the list view after the new data is in.
                onLvReLoad();
                bRefreshing = false;
                break;
            default:
                break;
        }
    }

    protected void notifyData(List<RtQaMsg> msgList) {
        if (null != adapter) {
            adapter.notifyData(msgList);
            // The 500 ms delay lets the adapter lay out first. Selecting index msgList.size() then
            // scrolls to the end, but only if the list was flagged at the bottom.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getLvBottom()) {
                        lvChat.setSelection(msgList.size());
                    }
                }
            }, 500);
        }
    }

}
