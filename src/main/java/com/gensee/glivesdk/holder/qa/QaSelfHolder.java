/*
 * Shows only the current user's own questions in a list backed by a QaAdapter. The owning Q&A
 * holder pushes message lists in through refreshMsg, which wraps them in a Message for the base
 * holder's handler. Pull-to-refresh and load-more ask the shared QaMsgQueue, on a pool thread, to
 * refresh or page the messages of the current user's id. Rows get their data from the listener
 * passed to setOnQaSelfListener.
 */
package com.gensee.glivesdk.holder.qa;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.gensee.entity.qa.RtQaMsg;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.holder.qa.impl.BaseQaAdapter;
import com.gensee.glivesdk.holder.qa.impl.QaAdapter;
import com.gensee.holder.qa.impl.QaMsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.utils.ThreadPool;

import java.util.List;

/**
 * "Only mine" Q&A sub-list, shown over the public question list. Its rows read voice-reply flags,
 * width and expand state from the owning Q&A holder (the OnQaSelfListener).
 */
public class QaSelfHolder extends BaseQaHolder {

    public QaSelfHolder(View rootView, Object value) {
        super(rootView, value);
    }

    /**
     * Forwards to the adapter created in initComp, so this must be called after initComp has run.
     */
    public void setOnQaSelfListener(OnQaSelfListener onQaSelfListener) {
        adapter.setOnQaAdapterListener(onQaSelfListener);
    }

    @Override
    protected void initComp(Object value) {
        super.initComp(value);
        adapter = new QaAdapter();
        lvChat.setAdapter(adapter);
    }

    @Override
    protected void initData(Object value) {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Called by the Q&A holder with codes 20002 (mine), 20006 (pull), 20007 (load), 20008
     * (cancel); handled on this holder's thread by BaseQaHolder.
     */
    public void refreshMsg(int what, List<RtQaMsg> msgList, boolean bLatest) {
        // The list rides in obj and the latest flag in the Bundle under "QALATEST"; the handling
        // side must read the same key.
        Message message = new Message();
        message.obj = msgList;
        message.what = what;
        Bundle bundle = new Bundle();
        bundle.putBoolean("QALATEST", bLatest);
        message.setData(bundle);
        sendMessage(message);
    }

    @Override
    public void show(boolean isShow) {
        rootView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            // Each time the list is shown it is set back to the bottom; hiding leaves the list
            // position alone.
            setLvBottom(true);
        }
    }

    public void resetLvBottom(boolean bottom) {
        setLvBottom(bottom);
    }

    /**
     * Only redraws the rows, since the adapter keeps no voice-reply state of its own; does nothing
     * before the adapter exists.
     */
    public void notifyVoiceReplay() {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void refresh() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Queue work runs off the UI thread; -1 is passed as the id while there is no self
                // user yet.
                UserInfo self = RTLive.getIns().getSelf();
                QaMsgQueue.getIns().onSelfMessageFresh(null == self ? -1 : self.getId());
            }
        });
    }

    @Override
    protected void loadMore() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserInfo self = RTLive.getIns().getSelf();
                QaMsgQueue.getIns().onSelfMessageLoadMore(null == self ? -1 : self.getId());
            }
        });
    }

    /**
     * Implemented by QaHolder and PadQaHolder.
     */
    public interface OnQaSelfListener extends BaseQaAdapter.OnQaAdapterListener {
    }
}
