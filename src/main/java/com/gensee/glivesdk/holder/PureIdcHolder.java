/*
 * Shows the same IDC pick list as PortraitIdcHolder, styled with white text and its own divider
 * color. selectIdc rebuilds the list from RTLive and highlights the current IDC. Each row applies
 * its choice through the inherited sure. Unlike the parent, it never changes the height of the
 * list container, however many rows there are.
 */
package com.gensee.glivesdk.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.routine.IDCInfo;

public class PureIdcHolder extends PortraitIdcHolder {


    public PureIdcHolder(View rootView, Object value) {
        super(rootView, value);
    }

    @Override
    public void selectIdc() {
        final IDCInfo[] idcs = RTLive.getIns().roomIDCGetList();
        lyIdcContent.removeAllViews();
        if (null != idcs && idcs.length > 0) {
            lyIdcNoData.setVisibility(View.GONE);
            String sCurIdc = RTLive.getIns().roomIDCGetCurrent();
            // As in the parent, null becomes empty so the comparisons below stay null-safe and no
            // row is highlighted.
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
                    tv.setTextColor(Color.parseColor("#e43e36"));
                } else {
                    tv.setTextColor(Color.WHITE);
                }
                final int nItemIndex = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // idcs is captured per call, so a tap uses the list fetched when the rows
                        // were built, not a fresh one.
                        selectIdc = idcs[nItemIndex].getId();
                        sure();
                    }
                });
                if (i != 0) {
                    View line = new View(getContext());
                    line.setBackgroundResource(R.color.gl_pure_idc_line_color);
                    LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(-1, 2);
                    lyIdcContent.addView(line, lineLp);
                }
                lyIdcContent.addView(tv, lp);
            }
        } else {
            // With no IDCs, only the no-data layout is shown; show(true) still runs below.
            lyIdcNoData.setVisibility(View.VISIBLE);
        }
        show(true);
    }


}
