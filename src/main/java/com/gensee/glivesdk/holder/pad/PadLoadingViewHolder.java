/*
 * Pad loading overlay that, when the network is lost, hides the holder and swaps the progress bar
 * for the disconnected notice, leaving the rest to LoadingViewHolder.
 */
package com.gensee.glivesdk.holder.pad;

import android.view.View;

import com.gensee.glivesdk.holder.LoadingViewHolder;

public class PadLoadingViewHolder extends LoadingViewHolder {
    public PadLoadingViewHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    public void showLinLoadNetDisconnected() {
        show(false);
        linloadPb.setVisibility(View.GONE);
        linLoadNetDisconnected.setVisibility(View.VISIBLE);
    }
}
