/*
 * Pad variant of the amount input holder: after the parent builds its views, a tap on the root
 * view runs processDialogStatus, while llSponsorContent is made clickable so taps inside it are
 * consumed there. layoutByOrientation is empty, so orientation changes leave the layout as is.
 */
package com.gensee.glivesdk.holder.reward.pad;

import android.view.View;

import com.gensee.glivesdk.holder.reward.AmountInputHolder;

public class PadAmountInputHolder extends AmountInputHolder {

    public PadAmountInputHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    @Override
    protected void initComp(Object obj) {
        super.initComp(obj);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processDialogStatus();
            }
        });
        llSponsorContent.setClickable(true);
    }

    @Override
    public void layoutByOrientation(int orientation) {

    }
}
