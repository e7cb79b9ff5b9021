/*
 * Manages a strip of four tabs, each a RelativeLayout whose child 0 is the Button label and child
 * 1 an indicator shown only while selected. A click on a tab container stores its id in
 * activeTabId, updates the selection of every tab, and then forwards the click to the listener
 * passed as the construction value. layout either selects the first tab on a fresh start or
 * replays a click on the id saved by onSaveInstence. cancelAnimation is an empty hook for
 * subclasses, called on each tab activation and each label update.
 */
package com.gensee.glivesdk.holder.midtab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;

public class MidTabsHolder extends BaseHolder {
    public static final byte ACTIVE_TAB1 = 1;
    public static final byte ACTIVE_TAB2 = 2;
    public static final byte ACTIVE_TAB3 = 3;
    public static final byte ACTIVE_TAB4 = 4;
    protected static final String ACTIVE_ID = "activeid_key";

    protected Button tab1;
    protected Button tab2;
    protected Button tab3;
    protected Button tab4;

    protected RelativeLayout lyTab1;
    protected RelativeLayout lyTab2;
    protected RelativeLayout lyTab3;
    protected RelativeLayout lyTab4;

    /**
     * Holds the resource id of the selected container (R.id.lyTabN), not the 1 to 4 index.
     */
    protected int activeTabId;
    protected View.OnClickListener mListener;


    public MidTabsHolder(View rootView, Object value) {
        super(rootView, value);
    }

    public MidTabsHolder(LayoutInflater inflater, int layoutID, Object value) {
        super(inflater, layoutID, value);
    }

    @Override
    public void onClick(View v) {
        // Set before activeTab so a cancelAnimation override already sees the new tab.
        activeTabId = v.getId();
        activeTab(v);
        if (mListener != null) {
            mListener.onClick(v);
        }
    }

    @Override
    protected void initData(Object value) {

    }

    @Override
    protected void initComp(Object value) {
        // The value is used as the listener only if it implements OnClickListener; otherwise
        // clicks still change selection but nobody is notified.
        if (value instanceof View.OnClickListener) {
            mListener = (View.OnClickListener) value;
        }

        tab1 = findViewById(R.id.btnTab1);
        tab2 = findViewById(R.id.btnTab2);
        tab3 = findViewById(R.id.btnTab3);
        tab4 = findViewById(R.id.btnTab4);

        lyTab1 = findViewById(R.id.lyTab1);
        lyTab2 = findViewById(R.id.lyTab2);
        lyTab3 = findViewById(R.id.lyTab3);
        lyTab4 = findViewById(R.id.lyTab4);

        lyTab1.setOnClickListener(this);
        lyTab2.setOnClickListener(this);
        lyTab3.setOnClickListener(this);
        lyTab4.setOnClickListener(this);
        showTab4(false);
    }

    public void showTab4(boolean show) {
        lyTab4.setVisibility((show ? View.VISIBLE : View.GONE));
    }

    @Override
    public void layout(Bundle saveInstance) {
        if (null == saveInstance) {
            // activeTab sets the doc label and selects tab1; onClick then repeats the selection,
            // which the already-selected check skips, and notifies the listener.
            activeTabId = R.id.lyTab1;
            activeTab(ACTIVE_TAB1, getString(R.string.gl_doc));
            onClick(lyTab1);
        } else {
            // A saved id that matches none of the four tabs clicks nothing, and activeTabId keeps
            // that id.
            activeTabId = saveInstance.getInt(ACTIVE_ID, R.id.lyTab1);
            if (activeTabId == R.id.lyTab1) {
                onClick(lyTab1);
            } else if (activeTabId == R.id.lyTab2) {
                onClick(lyTab2);
            } else if (activeTabId == R.id.lyTab3) {
                onClick(lyTab3);
            } else if (activeTabId == R.id.lyTab4) {
                onClick(lyTab4);
            }
        }

    }

    @Override
    public void onSaveInstence(Bundle outState) {
        outState.putInt(ACTIVE_ID, activeTabId);
    }

    public void updateTabText(int index, String text) {
        // An unknown index changes no text but still cancels the animation.
        switch (index) {
            case MidTabsHolder.ACTIVE_TAB1:
                tab1.setText(text);
                break;
            case MidTabsHolder.ACTIVE_TAB2:
                tab2.setText(text);
                break;
            case MidTabsHolder.ACTIVE_TAB3:
                tab3.setText(text);
                break;
            case MidTabsHolder.ACTIVE_TAB4:
                tab4.setText(text);
                break;

            default:
                break;
        }
        cancelAnimation();

    }

    /**
     * Selects by index without changing activeTabId or notifying the listener; null or empty text
     * keeps the label, and an unknown index does nothing.
     */
    protected void activeTab(int activeTab, String text) {
        if (activeTab == ACTIVE_TAB1) {
            activeTab(lyTab1);
            if (text != null && !"".equals(text)) {
                tab1.setText(text);
            }
        } else if (activeTab == ACTIVE_TAB2) {
            activeTab(lyTab2);
            if (text != null && !"".equals(text)) {
                tab2.setText(text);
            }
        } else if (activeTab == ACTIVE_TAB3) {
            if (text != null && !"".equals(text)) {
                tab3.setText(text);
            }
            activeTab(lyTab3);
        } else if (activeTab == ACTIVE_TAB4) {
            if (text != null && !"".equals(text)) {
                tab4.setText(text);
            }
            activeTab(lyTab4);
        }
    }

    protected void activeTab(View activeTab) {
        cancelAnimation();
        activeTab(activeTab, lyTab1);
        activeTab(activeTab, lyTab2);
        activeTab(activeTab, lyTab3);
        activeTab(activeTab, lyTab4);
    }

    protected void cancelAnimation() {

    }

    protected void activeTab(View activeTab, RelativeLayout loopTab) {
        int colorNor = getContext().getResources().getColor(R.color.gl_mid_tab_text_nor);
        int colorActive = getContext().getResources().getColor(R.color.gl_white);
        // Selection is only applied when not already selected, while deselection always runs;
        // child 0 must be a Button or the cast fails.
        if (activeTab.equals(loopTab)) {
            if (!loopTab.isSelected()) {
                loopTab.setSelected(true);
                ((Button) loopTab.getChildAt(0)).setSelected(true);
                ((loopTab).getChildAt(1)).setVisibility(View.VISIBLE);
            }
        } else {
            loopTab.setSelected(false);
            ((Button) loopTab.getChildAt(0)).setSelected(false);
            ((loopTab).getChildAt(1)).setVisibility(View.GONE);
        }
    }

    public void setTabsDefault() {
        // Clears only the container state; buttons, indicators and activeTabId are left as they
        // are.
        lyTab1.setSelected(false);
        lyTab2.setSelected(false);
        lyTab3.setSelected(false);
        lyTab4.setSelected(false);
    }

    @Override
    public void show(boolean b) {
        rootView.setVisibility((b ? View.VISIBLE : View.GONE));
    }

    public int getAcitiveId() {
        return activeTabId;
    }
}
