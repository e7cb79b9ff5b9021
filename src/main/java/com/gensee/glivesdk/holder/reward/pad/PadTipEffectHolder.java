/*
 * Pad variant of showNormal: it stops the running animation, moves the root view to the child
 * index just before card_ly in its RelativeLayout parent, and pins it to the parent's bottom with
 * a 50 dp margin at wrap-content size. Being earlier in the child order, the root is drawn beneath
 * the card.
 */
package com.gensee.glivesdk.holder.reward.pad;

import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.reward.TipEffectHolder;
import com.gensee.glivesdk.util.GenseeUtils;

public class PadTipEffectHolder extends TipEffectHolder {
    public PadTipEffectHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    @Override
    public void showNormal() {
        stopAnim();

        if (null != rootView.getParent()) {
            RelativeLayout parentRootView = (RelativeLayout) rootView.getParent();
            View cardView = parentRootView.findViewById(R.id.card_ly);
            int cardViewIndex = parentRootView.indexOfChild(cardView);
            int rootViewIndex = parentRootView.indexOfChild(rootView);
            // Example: root at 0 and card at 3; removing the root shifts the card to 2, and adding
            // at 2 leaves the root at 2 directly before the card at 3.
            if (rootViewIndex != cardViewIndex - 1) {
                parentRootView.removeView(rootView);
                parentRootView.addView(rootView, cardViewIndex - 1);
            }
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = GenseeUtils.dp2px(getContext(), 50);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootView.setLayoutParams(params);
    }
}
