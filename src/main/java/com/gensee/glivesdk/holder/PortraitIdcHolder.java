/*
 * Shows a pick list of the room's IDCs from RTLive and switches the room to the one tapped.
 * selectIdc rebuilds the rows on each call from roomIDCGetList and marks the current IDC. It wires
 * each row to store its id in selectIdc and call sure, then calls show(true). sure applies the
 * choice through roomIDCSetCurrent only if it differs from the current one, and calls show(false)
 * in every case. A null or empty list shows the no-data layout instead of rows.
 */
package com.gensee.glivesdk.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.routine.IDCInfo;

public class PortraitIdcHolder extends BaseHolder {

    private static final long DURAION = 300L;
    protected LinearLayout lyIdcContent;
    protected LinearLayout lyIdcNoData;
    protected View tvCancel;
    /**
     * Holds the id of the current or tapped IDC; empty means none is known, and sure then skips
     * the switch.
     */
    protected String selectIdc = "";
    protected View idcBlankArea;
    protected LinearLayout idcAllContent;
    public PortraitIdcHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gs_idc_blank_area) {
            show(false);
        }
    }

    protected void sure() {
        if (!"".equals(selectIdc) && !selectIdc.equals(RTLive.getIns().roomIDCGetCurrent())) {
            RTLive.getIns().roomIDCSetCurrent(selectIdc);
        }
        show(false);
    }

    public void selectIdc() {
        final IDCInfo[] idcs = RTLive.getIns().roomIDCGetList();
        // Clearing first stops rows from an earlier call piling up, since every call adds all rows
        // anew.
        lyIdcContent.removeAllViews();
        if (null != idcs && idcs.length > 0) {
            lyIdcNoData.setVisibility(View.GONE);
            String sCurIdc = RTLive.getIns().roomIDCGetCurrent();
            // A null current id is stored as empty, so the equals checks below cannot throw and no
            // row is marked.
            selectIdc = null == sCurIdc ? "" : sCurIdc;
            int nsize = idcs.length;
            for (int i = 0; i < nsize; i++) {
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.gl_idc_item_text_size));
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.END);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, getContext().getResources().getDimensionPixelSize(R.dimen.gl_idc_item_height));
                tv.setText(idcs[i].getName());
                if (!"".equals(selectIdc) && selectIdc.equals(idcs[i].getId())) {
                    // The row of the IDC in use gets the highlight color and all others get black.
                    tv.setTextColor(Color.parseColor("#e43e36"));
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                final int nItemIndex = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectIdc = idcs[nItemIndex].getId();
                        sure();
                    }
                });
                // A 2 px divider goes before every row but the first, so n rows get n-1 dividers.
                if (i != 0) {
                    View line = new View(getContext());
                    line.setBackgroundResource(R.color.gl_pt_idc_line_color);
                    LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(-1, 2);
                    lyIdcContent.addView(line, lineLp);
                }
                lyIdcContent.addView(tv, lp);
            }

            if (nsize > 4) {//超过4个，滚动显示
                // Row height plus its 2 px divider: with a 60 px row, six IDCs set the container
                // to 62 * 5 = 310 px instead of letting it grow to fit every row.
                int oneItemHeight = getContext().getResources().getDimensionPixelSize(R.dimen.gl_idc_item_height) + 2;
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, oneItemHeight * 5);
                idcAllContent.setLayoutParams(lp);
            }
        } else {
            lyIdcNoData.setVisibility(View.VISIBLE);
        }
        show(true);
    }

    @Override
    protected void initData(Object value) {

    }

    @Override
    protected void initComp(Object value) {
        lyIdcContent = findViewById(R.id.gs_idc_content_ly);
        lyIdcNoData = findViewById(R.id.idc_no_data_ly);
        idcBlankArea = findViewById(R.id.gs_idc_blank_area);
        idcBlankArea.setOnClickListener(this);
        idcAllContent = findViewById(R.id.gs_idc_all_content);
    }
}
