/*
 * Wraps one inflated small-class video tile that holds two renderers, a software video view and a
 * hardware decode view, and setHardDecode keeps only one of them visible. Callers send frames
 * through getVideoIndication, which picks the renderer from the stored decode-type preference on
 * every call. Frames therefore reach the visible view only when that preference matches the last
 * setHardDecode argument. The tile also carries an optional medal/ask-count holder and a
 * local-preview container.
 */
package com.gensee.glivesdk.smallclass;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.smallclass.MedalAskCountHolder;
import com.gensee.media.IVideoIndication;
import com.gensee.view.GSAudoDecodeViewEx;
import com.gensee.view.GSVideoViewEx;

public class VideoViewGroup {

    // video view
    private GSVideoViewEx videoViewEx;
    private GSAudoDecodeViewEx decodeViewEx;

    private MedalAskCountHolder medalAskHolder;
    private RelativeLayout rlLocal;

    private View view;

    public VideoViewGroup(Context context) {
        // Inflated with no parent, so the caller must attach getView() to a container itself.
        view = LayoutInflater.from(context).inflate(R.layout.gl_smallclass_videos_group, null);

        videoViewEx = view.findViewById(R.id.videoViewEx);
        videoViewEx.setRenderMode(IVideoIndication.RenderMode.RM_FILL_CENTER_CROP);
        videoViewEx.setDefColor(context.getResources().getColor(R.color.gl_pad_multi_video_color_default));
        // The software view starts by showing the no-video placeholder bitmap over the default
        // color.
        videoViewEx.renderDrawble(BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.ic_pad_no_video_def), false);

        decodeViewEx = view.findViewById(R.id.decodeViewEx);
        decodeViewEx.setRenderMode(IVideoIndication.RenderMode.RM_FILL_CENTER_CROP);
        decodeViewEx.setDefaultImgDrawable(context.getResources().getColor(R.color.gl_pad_multi_video_color_default), R.drawable.ic_pad_no_video, ImageView.ScaleType.CENTER_INSIDE);


        rlLocal = view.findViewById(R.id.rlLocal);
        // The tag starts at -1 and keeps that value until setViewTag replaces it.
        view.setTag((int) -1L);
    }

    public void setViewTag(long tag) {
        view.setTag(tag);
    }

    public View getView() {
        return view;
    }

    public IVideoIndication getVideoIndication() {
        // The preference is read on each call, so a change to it switches the returned renderer at
        // once.
        boolean bHardDecode = GLiveSharePreferences.getIns().getBoolean("glive.pub.video.decode.type");
        return bHardDecode ? decodeViewEx : videoViewEx;
    }

    public GSAudoDecodeViewEx getDecodeViewEx() {
        return decodeViewEx;
    }

    public RelativeLayout getRlLocal() {
        return rlLocal;
    }

    public void setHardDecode(boolean bHardDecode) {
        // Each view changes only when its visibility differs from the target, so repeated calls
        // with the same flag do nothing. renderDefault clears a view just before it is hidden or
        // shown.
        if (bHardDecode) {
            if (videoViewEx.getVisibility() != View.GONE) {
                videoViewEx.renderDefault();
                videoViewEx.setVisibility(View.GONE);
            }
            if (decodeViewEx.getVisibility() != View.VISIBLE) {
                decodeViewEx.renderDefault();
                decodeViewEx.setVisibility(View.VISIBLE);
            }
        } else {
            if (decodeViewEx.getVisibility() != View.GONE) {
                decodeViewEx.renderDefault();
                decodeViewEx.setVisibility(View.GONE);
            }
            if (videoViewEx.getVisibility() != View.VISIBLE) {
                videoViewEx.renderDefault();
                videoViewEx.setVisibility(View.VISIBLE);
                // Only the software view has its placeholder bitmap drawn again after being shown,
                // because the decode view got its default image in the constructor.
                videoViewEx.renderDrawble(BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.ic_pad_no_video_def), false);
            }

        }
    }

    public void renderDefault() {
        // Chooses the renderer by the preference, not by which view is visible.
        if (getVideoIndication() instanceof GSVideoViewEx) {
            videoViewEx.renderDefault();
            videoViewEx.renderDrawble(BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.ic_pad_no_video_def), false);
        } else {
            decodeViewEx.renderDefault();
        }
    }

    public MedalAskCountHolder getMedalAskHolder() {
        return medalAskHolder;
    }

    public void setMedalAskHolder(MedalAskCountHolder medalAskHolder) {
        this.medalAskHolder = medalAskHolder;
    }

}
