/*
 * Plays tip notifications in two animation slots. In each slot the tip name slides in from the
 * left, a bag frame animation plays after a delay, and the text slides back out. addTipEffect
 * takes the first free slot, tracked by isAnim1Start and isAnim2Start, and queues the name when
 * both slots are busy. When a slot's animation set ends, that slot takes the next queued name and
 * plays again. showFullScreen and showNormal cancel running animations and reposition the root
 * view in its RelativeLayout parent.
 */
package com.gensee.glivesdk.holder.reward;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.GenseeUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class TipEffectHolder extends BaseHolder {
    /**
     * Names waiting for a free slot, appended at the end and taken from index 0.
     */
    private List<String> tipWaitList;
    private View animViewText1;
    private View animViewText2;
    private View animViewBag1;
    private View animViewBag2;
    /**
     * Each flag is true from the start of playTipAnim in its slot until that slot's animation set
     * ends.
     */
    private AtomicBoolean isAnim1Start = new AtomicBoolean(false);
    private AtomicBoolean isAnim2Start = new AtomicBoolean(false);
    private static final int TEXT_DURAION = 300;
    private static final int WAIT_DURAION = 200;
    /**
     * 8 × 300 = 2400 ms of bag animation.
     */
    private static final int BAG_DURAION = TEXT_DURAION * 8;

    private TextView tipName1;
    private TextView tipName2;

    public TipEffectHolder(View root, Object object) {
        super(root, object);
        tipWaitList = new CopyOnWriteArrayList<String>();
    }

    @Override
    protected void initData(Object data) {
    }

    @Override
    protected void initComp(Object data) {
        tipName1 = findViewById(R.id.tip_effect_tv1);
        tipName2 = findViewById(R.id.tip_effect_tv2);

        animViewText1 = findViewById(R.id.tip_effect_text_ly1);
        animViewBag1 = findViewById(R.id.tip_effect_bag_iv1);

        animViewText2 = findViewById(R.id.tip_effect_text_ly2);
        animViewBag2 = findViewById(R.id.tip_effect_bag_iv2);
    }

    @Override
    public void onClick(View v) {
    }

    public void showFullScreen() {
        stopAnim();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // In full screen the effect sits at the bottom of its parent, 50dp above the bottom edge.
        layoutParams.setMargins(0, 0, 0, GenseeUtils.dp2px(getContext(), 50.0f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootView.setLayoutParams(layoutParams);
    }

    public void showNormal() {
        stopAnim();
        // When rootView is not at cardViewIndex - 1, it is removed and re-added at that index so
        // card_ly draws after it; the parent must be a RelativeLayout.
        if(null != rootView.getParent()) {
            RelativeLayout gl_root = (RelativeLayout) rootView.getParent();
            View cardView = gl_root.findViewById(R.id.card_ly);
            int cardViewIndex = gl_root.indexOfChild(cardView);
            int rootViewIndex = gl_root.indexOfChild(rootView);
            if(rootViewIndex != cardViewIndex - 1) {
                gl_root.removeView(rootView);
                gl_root.addView(rootView,cardViewIndex - 1);
            }
        }
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // In normal layout the effect is placed below the midTabs view.
        layoutParams2.addRule(RelativeLayout.BELOW, R.id.midTabs);
        rootView.setLayoutParams(layoutParams2);
    }

    protected void stopAnim() {
        // Only slots that have an animation attached are stopped; the bag background must be an
        // AnimationDrawable.
        if (null != animViewText1.getAnimation()) {
            animViewText1.getAnimation().cancel();
            ((AnimationDrawable) animViewBag1.getBackground()).stop();
            animViewBag1.setVisibility(View.INVISIBLE);
        }

        if (null != animViewText2.getAnimation()) {
            animViewText2.getAnimation().cancel();
            ((AnimationDrawable) animViewBag2.getBackground()).stop();
            animViewBag2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Synchronized so two callers cannot both see the same slot as free before playTipAnim sets
     * its flag.
     */
    public synchronized void addTipEffect(String tipName) {
        if (!isAnim1Start.get()) {
            playTipAnim(animViewText1, animViewBag1, tipName1, tipName,
                    isAnim1Start);
        } else if (!isAnim2Start.get()) {
            playTipAnim(animViewText2, animViewBag2, tipName2, tipName,
                    isAnim2Start);
        } else {
            addToWaitList(tipName);
        }
    }

    private void addToWaitList(String tipName) {
        tipWaitList.add(tipWaitList.size(), tipName);
    }

    private void playTipAnim(final View textView, final View bagView,
                             final TextView tvName, final String name, final AtomicBoolean isStart) {
        isStart.set(true);
        tvName.setText(name);
        AnimationSet set = new AnimationSet(true);
        // left to right
        TranslateAnimation leftToRightAnim = new TranslateAnimation(-animViewText2.getWidth(), 0, 0, 0); // 开始前即隐藏控件
        leftToRightAnim.setDuration(TEXT_DURAION);
        leftToRightAnim.setFillAfter(true);
        leftToRightAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                textView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {

            }
        });
        set.addAnimation(leftToRightAnim);

        // bag animation
        AlphaAnimation bagAnim = new AlphaAnimation(1.0f, 1.0f);
        bagAnim.setDuration(BAG_DURAION);
        bagAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                bagView.setVisibility(View.VISIBLE);
                ((AnimationDrawable) bagView.getBackground()).start();
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                ((AnimationDrawable) bagView.getBackground()).stop();
                bagView.setVisibility(View.INVISIBLE);
            }
        });
        bagAnim.setStartOffset(500);
        bagAnim.setFillAfter(true);
        set.addAnimation(bagAnim);

        // right to left
        TranslateAnimation rightToLeftAnim = new TranslateAnimation(0,
                -textView.getWidth(), 0, 0);
        rightToLeftAnim.setDuration(TEXT_DURAION);
        // The slide-out runs from 2900 to 3200 ms, right after the bag hides, so the whole set
        // ends at 3200 ms.
        rightToLeftAnim.setStartOffset(2900);
        
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The flag is cleared before a queued name is replayed; the replay sets it again
                // and reuses this same slot, and only an empty queue hides the text.
                isStart.set(false);
                if (tipWaitList.size() != 0) {
                    playTipAnim(textView, bagView, tvName,
                            tipWaitList.remove(0), isStart);
                } else {
                    textView.setVisibility(View.INVISIBLE);
                }
            }
        });

        leftToRightAnim.setFillAfter(true);
        set.addAnimation(rightToLeftAnim);
        // Fill-after keeps the text at its slid-out position after the set ends, until the next
        // animation or the hide.
        set.setFillAfter(true);
        textView.startAnimation(set);
    }

}
