/*
 * Shows a list of the IDC entries that RTLive reports and makes the one the user taps the room's
 * current IDC. Calling selectIdc() loads the list, stores the current IDC in selectIdc and shows
 * the holder. The adapter colours the row whose id matches selectIdc. A tap stores that row's id
 * and calls sure(), which applies it only when it differs from the current IDC, then hides this
 * holder and the parent view.
 */
package com.gensee.glivesdk.holder.pad;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.routine.IDCInfo;

import java.util.ArrayList;
import java.util.Arrays;

public class PadIdcHolder extends BaseHolder {
    private View parentView;
    protected LinearLayout lyIdcContent;
    protected LinearLayout lyIdcNoData;
    /**
     * Id of the highlighted or chosen IDC. The empty string means none, and both sure() and the
     * row colouring skip it.
     */
    protected String selectIdc = "";
    protected View tvCancel;
    protected View idcBlankArea;
    private ListView idc_content_lv;
    private View idc_no_data_tv;
    private IdcAdapter idcAdapter;
    private static final long DURAION = 300;
    protected LinearLayout idcAllContent;

    public PadIdcHolder(View rootView, Object value) {
        super(rootView, value);

        // The constructor value must be a View, because sure() hides it with GONE after every
        // selection.
        parentView = (View) value;
    }

    @Override
    protected void initData(Object value) {

    }

    @Override
    protected void initComp(Object value) {
        idc_content_lv = findViewById(R.id.idc_content_lv);
        idc_no_data_tv = findViewById(R.id.idc_no_data_tv);
        // With an empty adapter the ListView shows idc_no_data_tv in place of rows.
        idc_content_lv.setEmptyView(idc_no_data_tv);
        idcAdapter = new IdcAdapter();
        idc_content_lv.setAdapter(idcAdapter);
        idc_content_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectIdc = idcAdapter.getItem(position).getId();
                sure();
            }
        });
    }

    protected void sure() {
        // Skips the switch for an empty id or one equal to the current IDC, so tapping the active
        // entry again only closes the panel.
        if (!"".equals(selectIdc) && !selectIdc.equals(RTLive.getIns().roomIDCGetCurrent())) {
            RTLive.getIns().roomIDCSetCurrent(selectIdc);
        }
        show(false);
        parentView.setVisibility(View.GONE);
    }

    public void selectIdc() {
        IDCInfo[] idcs = RTLive.getIns().roomIDCGetList();
        // A null or zero-length list clears the adapter and leaves selectIdc at its previous
        // value.
        if (null == idcs || idcs.length <= 0) {
            idcAdapter.notifyData(new ArrayList<IDCInfo>());
        } else {
            String sCurIdc = RTLive.getIns().roomIDCGetCurrent();
            // A null current IDC becomes the empty string, so no row is highlighted.
            selectIdc = null == sCurIdc ? "" : sCurIdc;
            idcAdapter.notifyData(Arrays.asList(idcs));
        }
        show(true);
    }

    @Override
    public void onClick(View v) {

    }

    private class IdcAdapter extends AbstractAdapter<IDCInfo> {
        @Override
        protected View createView(Context context) {
            return LayoutInflater.from(context).inflate(R.layout.gl_pad_idc_lv_item, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View view) {
            return new IdcViewHolder(view);
        }

        public class IdcViewHolder extends AbstractViewHolder {
            private TextView tv;

            public IdcViewHolder(View view) {
                super(view);
            }

            @Override
            public void initView(View view) {
                tv = view.findViewById(R.id.pad_idc_item_tv);
            }

            @Override
            public void initValue(int positon) {
                IDCInfo idcInfo = getItem(positon);
                tv.setText(idcInfo.getName());
                // Example: with selectIdc "b" and rows "a" and "b", only row "b" gets the coloured
                // text. Every other row is set back to white, since row views are reused.
                if (!"".equals(selectIdc) && selectIdc.equals(idcInfo.getId())) {
                    tv.setTextColor(Color.parseColor("#e43e36"));
                } else {
                    tv.setTextColor(Color.WHITE);
                }
            }
        }
    }
}
