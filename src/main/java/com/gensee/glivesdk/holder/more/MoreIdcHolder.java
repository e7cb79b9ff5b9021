/*
 * selectIdc opens the picker and rebuilds one row per IDC from RTLive, seeding the pending choice
 * with the current room. Row taps only move the pending choice. The confirm button applies it
 * through RTLive if it differs from the current room, then closes. The close icon and a background
 * tap both hide the picker without applying anything. initComp must run before selectIdc, since
 * the rows and buttons are bound there.
 */
package com.gensee.glivesdk.holder.more;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.routine.IDCInfo;

/**
 * Server room picker; selectIdc holds the pending choice until the confirm button applies it.
 */
public class MoreIdcHolder extends BaseHolder {

    private ImageView ivClose;
    private LinearLayout lyIdcContent;
    private LinearLayout lyIdcNoData;
    private Button btnSure;

    /**
     * 当前选中的服务器ID
     */
    private String selectIdc = "";

    public MoreIdcHolder(View rootView, Object value) {
        super(rootView, value);
    }

    /**
     * Handles the close icon and the confirm button; the background tap has its own listener in
     * initComp.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.idc_close_iv) {
            close();
        } else if (id == R.id.idc_sure_btn) {
            sure();
        }
    }

    /**
     * Only reachable when the list was non-empty, because otherwise the confirm button is hidden.
     */
    private void sure() {
        // An empty choice, or one equal to the current room, skips the switch call.
        if (!"".equals(selectIdc)) {
            if (!selectIdc.equals(RTLive.getIns().roomIDCGetCurrent())) {
                RTLive.getIns().roomIDCSetCurrent(selectIdc);
            }
        }

        // Closes whether or not a switch was made.
        close();
    }

    /**
     * Skips setVisibility when already hidden.
     */
    private void close() {
        if (rootView.getVisibility() != View.GONE) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * 选择服务器
     */
    public void selectIdc() {
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
            // Brought forward only when newly shown, so it covers sibling views.
            rootView.bringToFront();
        }
        // May be null or empty; both lead to the no-data view.
        final IDCInfo[] idcs = RTLive.getIns().roomIDCGetList();
        // Rebuilt on every open, so the list reflects the latest IDC list and the current
        // selection.
        lyIdcContent.removeAllViews();
        if (null != idcs && idcs.length > 0) {
            lyIdcNoData.setVisibility(View.GONE);
            btnSure.setVisibility(View.VISIBLE);
            // The pending choice is reset to the current room on every open, so a choice never
            // confirmed in an earlier open is dropped.
            String sCurIdc = RTLive.getIns().roomIDCGetCurrent();
            // A null current ID becomes "" so the equals checks below never hit null.
            selectIdc = null == sCurIdc ? "" : sCurIdc;

            int nsize = idcs.length;

            for (int i = 0; i < nsize; i++) {
                // Inflated without a parent; the layout params are supplied by addView below.
                TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.gl_idc_item_layout, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // Spacing goes only between rows, not above the first one.
                if (i > 0) {
                    lp.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_idc_content_item);
                }
                tv.setText(idcs[i].getName());
                tv.setTag(i);
                // The row of the current room starts selected; an empty current ID selects none.
                tv.setSelected(!"".equals(selectIdc) && selectIdc.equals(idcs[i].getId()));

                // Final copy of the index, captured by the row's click listener.
                final int nItemIndex = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Child index j matches array index because rows are added in the same
                        // order as idcs and the list is cleared first.
                        int nChildView = lyIdcContent.getChildCount();

                        // Keeps a single selection. Example with three rows: tapping row 2
                        // deselects rows 0 and 1, selects row 2 and sets the pending ID to
                        // idcs[2].getId().
                        for (int j = 0; j < nChildView; j++) {
                            TextView itemView = (TextView) lyIdcContent.getChildAt(j);

                            if (nItemIndex == j) {
                                itemView.setSelected(true);
                                // Only stored here; nothing switches until the confirm button.
                                selectIdc = idcs[j].getId();
                            } else {
                                itemView.setSelected(false);
                            }
                        }
                    }
                });
                lyIdcContent.addView(tv, lp);
            }
        } else {
            // The confirm button is hidden as well, so an empty list cannot trigger a switch.
            lyIdcNoData.setVisibility(View.VISIBLE);
            btnSure.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(Object value) {
    }

    @Override
    protected void initComp(Object value) {
        ivClose = findViewById(R.id.idc_close_iv);
        ivClose.setOnClickListener(this);
        lyIdcContent = findViewById(R.id.idc_content_ly);
        lyIdcNoData = findViewById(R.id.idc_no_data_ly);
        btnSure = findViewById(R.id.idc_sure_btn);
        btnSure.setOnClickListener(this);
        /*点击空白区域，dialog退出*/
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides without applying; the pending choice is reset on the next open anyway.
                rootView.setVisibility(View.GONE);
            }
        });

    }
}
