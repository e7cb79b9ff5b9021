/*
 * Shows the red packets that the current user has grabbed. startQuerySelfGrabList shows a loading
 * view and asks RTLive for the list. setHongbaoImpl registers this holder as the HongbaoImpl
 * listener whose onHongbaoQuerySelfGrabList receives the result. The result is posted to the view
 * thread, where totals are computed, the list adapter is filled, or the empty layout is shown for
 * a null or empty result.
 */
package com.gensee.glivesdk.holder.pad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.hongbao.impl.HongbaoImpl;
import com.gensee.hongbao.UserGrabInfo;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class PadReceivedHBHolder extends BaseHolder implements HongbaoImpl.OnHongbaoQuerySelfListener{
    private TextView received_hongbao_num, my_name, best_num, my_total_money;
    private HongbaoImpl hongbaoImpl;
    private ListView received_hb_list;
    private ReceivedHBListAdapter receivedHBListAdapter;
    private View data_loading_ly, received_hb_ll, received_hb_empty_ll;
    private boolean isHaveHB;

    public PadReceivedHBHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    @Override
    protected void initData(Object obj) {

    }

    public void setHongbaoImpl(HongbaoImpl hongbaoImpl) {
        this.hongbaoImpl = hongbaoImpl;
        // hongbaoImpl must not be null, because it is used right away.
        this.hongbaoImpl.setOnHongbaoQuerySelfListener(this);
    }

    @Override
    protected void initComp(Object obj) {
        received_hb_empty_ll = findViewById(R.id.received_hb_empty_ll);
        received_hb_ll = findViewById(R.id.received_hb_ll);
        my_name = findViewById(R.id.my_name);
        my_total_money = findViewById(R.id.my_total_money);
        received_hongbao_num = findViewById(R.id.received_hongbao_num);
        best_num = findViewById(R.id.best_num);
        received_hb_list = findViewById(R.id.received_hb_list);
        data_loading_ly = findViewById(R.id.data_loading_ly);

    }

    public void startQuerySelfGrabList(){
        // Only the loading view stays visible until the result arrives.
        data_loading_ly.setVisibility(View.VISIBLE);
        received_hb_empty_ll.setVisibility(View.GONE);
        received_hb_ll.setVisibility(View.GONE);
        show(true);
        RTLive.getIns().hongbaoQuerySelfGrabList();
    }

    @Override
    public void onHongbaoQuerySelfGrabList(final UserGrabInfo[] userGrabInfos) {
        post(new Runnable() {
            @Override
            public void run() {
                data_loading_ly.setVisibility(View.GONE);
                // A null or zero-length array shows the empty layout.
                if (null != userGrabInfos && (userGrabInfos.length > 0)){
                    received_hb_ll.setVisibility(View.VISIBLE);
                    received_hb_empty_ll.setVisibility(View.GONE);
                    // Reads the self user's name without a null check, so a self user must exist
                    // when results arrive.
                    my_name.setText(RTLive.getIns().getSelf().getName() + " ");
                    // Sums the money and counts the best grabs. For example, grabs of 5, 10 and 3
                    // with one marked best show total 18, count 3 and best 1.
                    int nTotalMoney = 0;
                    int nBestNum = 0;
                    for (int i = 0; i < userGrabInfos.length; i++) {
                        nTotalMoney += userGrabInfos[i].getMoney();
                        if (userGrabInfos[i].isBest()) {
                            nBestNum++;
                        }
                    }
                    my_total_money.setText(nTotalMoney + "");
                    received_hongbao_num.setText(userGrabInfos.length + "");
                    best_num.setText(nBestNum + "");

                    // A new adapter is created for every result, replacing the previous list.
                    receivedHBListAdapter = new ReceivedHBListAdapter();
                    received_hb_list.setAdapter(receivedHBListAdapter);
                    receivedHBListAdapter.notifyData(Arrays.asList(userGrabInfos));
                } else {
                    received_hb_ll.setVisibility(View.GONE);
                    received_hb_empty_ll.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 已领取红包列表Adapter
     */
    private class ReceivedHBListAdapter extends AbstractAdapter {
        @Override
        protected View createView(Context context) {
            return LayoutInflater.from(context).inflate(R.layout.gl_pad_received_hb_list_item_layout, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View view) {
            return new ReceivedHBItemHolder(view);
        }

        /**
         * 已领取红包列表ItemHolder
         */
        public class ReceivedHBItemHolder extends AbstractViewHolder{
            private TextView tvName, tvTime, tvMoney;

            public ReceivedHBItemHolder(View view) {
                super(view);
            }

            public void initView(View view) {
                tvName = view.findViewById(R.id.received_hb_item_name);
                tvTime = view.findViewById(R.id.received_hb_item_time);
                tvMoney = view.findViewById(R.id.received_hb_item_money);
            }

            public void initValue(int positon) {
                UserGrabInfo info = (UserGrabInfo) getItem(positon);
                tvName.setText(info.getUserName());
                // grabTime is read as seconds and multiplied by 1000 for Date, which takes
                // milliseconds; a value of 60 becomes 60000 ms. It is formatted in the device's
                // default time zone.
                String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.valueOf(info.getGrabTime())*1000));
                tvTime.setText(format);
                tvMoney.setText(info.getMoney() + "");
            }
        }
    }
}
