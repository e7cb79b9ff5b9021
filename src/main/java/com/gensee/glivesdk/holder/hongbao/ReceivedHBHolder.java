/*
 * It reuses PadReceivedHBHolder's setup and adds a close button. Because onClick is overridden
 * without calling super, only the close button's id gets handled here.
 */
package com.gensee.glivesdk.holder.hongbao;

import android.view.View;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.pad.PadReceivedHBHolder;

/**
 * "My red packets" on the phone screen: the pad panel's query and list, shown over the screen, so
 * it adds its own close button.
 */
public class ReceivedHBHolder extends PadReceivedHBHolder {

    public ReceivedHBHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initComp(Object value) {
        super.initComp(value);
        // Looked up after super.initComp, which has set up the shared panel.
        findViewById(R.id.received_hb_close_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.received_hb_close_iv) {
            // Only hides the panel; the list contents are kept.
            show(false);
        }
    }
}
