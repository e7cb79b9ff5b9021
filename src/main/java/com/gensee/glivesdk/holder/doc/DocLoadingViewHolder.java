/*
 * Shows and hides a frame-by-frame loading animation on a single image view. The animation is
 * built lazily on first use from 39 drawable resources and set as the image's background. Start
 * and stop both toggle the holder's visibility and share that one drawable. Both calls do nothing
 * until initComp has found the image view.
 */
package com.gensee.glivesdk.holder.doc;

import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;

public class DocLoadingViewHolder extends BaseHolder {

    private ImageView loadingView;

    public DocLoadingViewHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initData(Object value) {

    }

    @Override
    protected void initComp(Object value) {
        loadingView = findViewById(R.id.image_view);
    }

    @Override
    public void onClick(View v) {

    }

    public void loadingStart(){
        if(null == loadingView){
            return;
        }

        show(true);
        initAnimationDrawable();
        // The background is known to be the AnimationDrawable built just above, unless something
        // else set a background first.
        AnimationDrawable drawable = (AnimationDrawable) loadingView.getBackground();
        drawable.start();
    }

    public void loadingStop(){
        if(null == loadingView){
            return;
        }

        show(false);
        // Builds the drawable if needed even when stopping, so the cast and stop() below have an
        // AnimationDrawable to act on.
        initAnimationDrawable();
        AnimationDrawable drawable = (AnimationDrawable) loadingView.getBackground();
        drawable.stop();
    }

    private void initAnimationDrawable(){
        // The frames are built once; later calls reuse the existing background.
        if(null == loadingView.getBackground()){
            AnimationDrawable drawable = new AnimationDrawable();
            BitmapFactory.Options options=new BitmapFactory.Options();

            getContext().getResources().getDisplayMetrics();

            // Frames are looked up by name, "c00" through "c38", in this package's drawables. At
            // 40 ms each, one cycle of 39 frames lasts 1560 ms.
            for(int i=0; i<39;i++){
                String tempValue="c";
                tempValue+=String.format("%02d",i);
                int  id= getContext().getResources().getIdentifier(tempValue,"drawable", getContext().getPackageName());
                BitmapDrawable bd=new BitmapDrawable(getContext().getResources(), BitmapFactory.decodeResource(getContext().getResources(),id, options));
                drawable.addFrame(bd, 40);
            }

            loadingView.setBackground(drawable);
        }
    }
}
