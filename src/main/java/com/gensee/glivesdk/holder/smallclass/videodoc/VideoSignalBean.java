/*
 * Inflates one multi-video item layout and keeps its child views together with the user id it was
 * built for. The root view carries the bean as its tag, so code holding only the view can get back
 * to the bean. getVideoView returns either the hardware or the software decode view, based on
 * RTLive's decode mode.
 */
package com.gensee.glivesdk.holder.smallclass.videodoc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.media.IVideoIndication;
import com.gensee.view.GSAudoDecodeViewEx;
import com.gensee.view.GSGPUVideoView;

public class VideoSignalBean {
    public ViewGroup rootView;
    public RelativeLayout rlLocalVideoView;
    public TextView tvSignalName;
    public ProgressBar progressBar;
    public View ivMultiDefault;
    public long userId;
    public GSGPUVideoView softDecodeView;
    public GSAudoDecodeViewEx hardDecodeView;

    public VideoSignalBean(Context context, long userId) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.gl_multi_videos_item_layout, null);
        rlLocalVideoView = rootView.findViewById(R.id.rlSignalLocalView);
        tvSignalName = rootView.findViewById(R.id.tvSignalName);
        progressBar = rootView.findViewById(R.id.pbAudio);
        ivMultiDefault = rootView.findViewById(R.id.ivMultiDefault);
        this.userId = userId;
        softDecodeView = rootView.findViewById(R.id.softDecodeView);
        hardDecodeView = rootView.findViewById(R.id.hardDecodeView);
        // Storing the bean as the tag lets a click or adapter path that only has rootView recover
        // userId and the child views.
        rootView.setTag(this);
    }

    public IVideoIndication getVideoView() {
        // The mode is read on every call rather than fixed at construction, so two calls can
        // return different views if the decode mode changes in between.
        if (RTLive.getIns().isHardwareDecode()) {
            return hardDecodeView;
        } else {
            return softDecodeView;
        }
    }
}
