/*
 * Playback variant that keeps the fourth tab visible and, after the base layout, reports the
 * active tab to the listener again.
 */
package com.gensee.glivesdk.holder.midtab;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gensee.glivesdk.glivesdk.R;

public class VodMidTabsHolder extends MidTabsHolder {
    /**
     * Shadows the base field; base methods use their own tab4, and both look up the same button
     * id.
     */
    protected Button tab4;

    public VodMidTabsHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    protected void initComp(Object value) {
        super.initComp(value);
        tab4 = findViewById(R.id.btnTab4);
        // Undoes the base initComp, which hides the fourth tab.
        lyTab4.setVisibility(View.VISIBLE);

    }

    @Override
    public void layout(Bundle saveInstance) {
        super.layout(saveInstance);
        if (null != saveInstance) {
            if (activeTabId == R.id.lyTab4) {
                // Re-applies selection of the fourth tab by index after the base layout has
                // already clicked it.
                activeTab(ACTIVE_TAB4, null);
            }
        }
        // Notifies the listener directly for the active tab; a null listener skips this.
        if (activeTabId == R.id.lyTab1) {
            if (null != mListener) {
                mListener.onClick(lyTab1);
            }
        } else if (activeTabId == R.id.lyTab2) {
            if (null != mListener) {
                mListener.onClick(lyTab2);
            }
        } else if (activeTabId == R.id.lyTab3) {
            if (null != mListener) {
                mListener.onClick(lyTab3);
            }
        } else if (activeTabId == R.id.lyTab4) {
            if (null != mListener) {
                mListener.onClick(lyTab4);
            }
        }
    }

    @Override
    protected void activeTab(View activeTab) {
        super.activeTab(activeTab);
        activeTab(activeTab, lyTab4);
    }

}
