/*
 * It adds no members, so it behaves exactly like MedalPraiseCountHolder.
 */
package com.gensee.glivesdk.holder.medalpraise;

import android.view.View;

/**
 * The medal/praise badge of the pad screen, which has no full-screen document mode to hide it in.
 */
public class PadMedalPraiseCountHolder extends MedalPraiseCountHolder {

    public PadMedalPraiseCountHolder(View rootView, Object value) {
        super(rootView, value);
    }
}
