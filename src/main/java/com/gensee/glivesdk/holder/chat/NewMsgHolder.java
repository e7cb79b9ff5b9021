/*
 * Shows a tappable tip with a count of new messages. A tap anywhere on the root view calls the
 * optional OnNewMsgListener.
 */
package com.gensee.glivesdk.holder.chat;

import android.view.View;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;

public class NewMsgHolder extends BaseHolder {
    private TextView tvMsg;
    private OnNewMsgListener  onNewMsgListener;

    /**
     * Can be set at any time; taps that come before a listener is set are ignored.
     */
    public void setOnNewMsgListener(OnNewMsgListener onNewMsgListener) {
        this.onNewMsgListener = onNewMsgListener;
    }

    public NewMsgHolder(View view, Object objData) {
        super(view, objData);
    }

    @Override
    protected void initData(Object objData) {

    }

    @Override
    protected void initComp(Object objData) {
        tvMsg = findViewById(R.id.new_msg_tv);
        getRootView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != onNewMsgListener) {
                    onNewMsgListener.onNewMsgClick();
                }
            }
        });
    }

    public void setNewMsg(final boolean bShow, final int nMsgCount) {
        // Posted so callers on any thread can use it. The tip shows only when bShow is true and
        // nMsgCount is above 0, so (true, 0) hides it. Either way the text is refilled, with
        // nMsgCount as the single format argument of gl_new_msg_tip.
        post(new Runnable() {

            @Override
            public void run() {
                show(bShow && nMsgCount > 0);
                tvMsg.setText(String.format(getString(R.string.gl_new_msg_tip), nMsgCount));
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    public static interface OnNewMsgListener {
        void onNewMsgClick();
    }

}
