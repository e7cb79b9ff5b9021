/*
 * initComp finds the video view and getVideoView exposes it as IVideoIndication, so callers render
 * into it without knowing its class. Before initComp runs, getVideoView returns null.
 */
package com.gensee.glivesdk.holder.lod;

import android.view.View;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.media.IVideoIndication;
import com.gensee.view.GSGPUVideoView;

/**
 * The publisher's pane for an inserted recording (LOD): shown while it plays, its video view is
 * the one the room renders received video into.
 */
public class PublishLodHolder extends BaseHolder {

    private GSGPUVideoView lodVideoView;

    public PublishLodHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initComp(Object value) {
        // The layout must contain R.id.lodVideoView, and it must be a GSGPUVideoView.
        lodVideoView = findViewById(R.id.lodVideoView);
    }

    @Override
    protected void initData(Object value) {
    }

    public IVideoIndication getVideoView() {
        return lodVideoView;
    }
}
