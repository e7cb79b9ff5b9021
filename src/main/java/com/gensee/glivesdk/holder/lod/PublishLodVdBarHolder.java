/*
 * A CountBarHolder is added on VDBarHolder's right bar, and float-title visibility changes go to
 * an optional listener. rightBar is only set by super.initComp, so the count bar is built after
 * it; showCountBar and release both need initComp to have run.
 */
package com.gensee.glivesdk.holder.lod;

import android.view.View;

import com.gensee.glivesdk.holder.CountBarHolder;
import com.gensee.glivesdk.holder.vdbar.VDBarHolder;

/**
 * Float bar over the inserted recording: live duration, user count and signal, auto-hidden 3 s
 * after it is shown like the other bars.
 */
public class PublishLodVdBarHolder extends VDBarHolder {

    private CountBarHolder mCountBarHolder;
    private OnPublishLodVDBarListener onPublishLodVDBarListener;

    public PublishLodVdBarHolder(View rootView, Object value) {
        super(rootView, value);
    }

    public void setOnPublishLodVDBarListener(OnPublishLodVDBarListener onPublishLodVDBarListener) {
        this.onPublishLodVDBarListener = onPublishLodVDBarListener;
    }

    @Override
    protected void initComp(Object value) {
        super.initComp(value);
        // Gets null as its value and lives inside rightBar.
        mCountBarHolder = new CountBarHolder(rightBar, null);
    }

    @Override
    protected void initData(Object value) {
    }

    @Override
    protected void onShowFloatTitle(int visibility) {
        // The visibility value is passed through; it is dropped when no listener is set.
        if (null != onPublishLodVDBarListener) {
            onPublishLodVDBarListener.onShowFloatTitle(visibility);
        }
    }

    public void showCountBar(boolean bVisible) {
        mCountBarHolder.showCountRel(bVisible);
    }

    public void release() {
        // Releases only the count bar; the bar itself keeps its views.
        mCountBarHolder.release();
    }

    public interface OnPublishLodVDBarListener {
        void onShowFloatTitle(int visibility);
    }
}
