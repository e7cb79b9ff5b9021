/*
 * Runs the tip leaderboard panel. Showing it while joined to a live session asks the SDK for the
 * total tip amount and the top 50 tip list. The results come back through onTipQueryTotalAmount
 * and onTipQueryTopList, which wrap every view change in post. The list result is merged per user
 * id, sorted by descending total and handed to the adapter. Pull-to-refresh repeats the same two
 * queries; bRefreshing blocks a second request until a list result clears it. On the first show,
 * the list content stays hidden behind a loading view until the first list result arrives.
 */
package com.gensee.glivesdk.holder.reward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.xlistview.XListView;
import com.gensee.hongbao.TipInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TipBoardHolder extends BaseHolder implements XListView.IXListViewListener {
    private View ivBack;
    private TextView tvTotalMoney;
    private XListView lvTipBoard;
    private View tvEmptyView;
    private TipBoardAdapter adapter;
    /**
     * True until the first show while joined; it makes the loading view appear only that one time.
     */
    private boolean isFirst;
    private View llTipListContent;
    /**
     * Set when a pull starts a query and cleared when a list result arrives; while it is set,
     * further pulls only stop the indicator.
     */
    private boolean bRefreshing;
    private View rlTipLoading;
    /**
     * View received as init data; it is made visible again when the panel hides, or when it is
     * shown while not joined.
     */
    private View danmuView;

    public TipBoardHolder(View root, Object object) {
        super(root, object);
    }

    @Override
    protected void initData(Object data) {
    }

    @Override
    protected void initComp(Object data) {
        // The init data must be a View or null, or this cast throws.
        danmuView = (View) data;
        ivBack = findViewById(R.id.gs_tip_borad_back);
        ivBack.setOnClickListener(this);
        tvTotalMoney = findViewById(R.id.gs_tip_total_money);
        lvTipBoard = findViewById(R.id.gs_lv_tip_board);
        lvTipBoard.setXListViewListener(this);
        tvEmptyView = findViewById(R.id.tip_empty_view);
        llTipListContent = findViewById(R.id.gs_ll_tip_content);
        lvTipBoard.setEmptyView(tvEmptyView);
        adapter = new TipBoardAdapter();
        lvTipBoard.setAdapter(adapter);
        isFirst = true;

        rlTipLoading = findViewById(R.id.rl_tip_loading);

        // 阻止点击穿透
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public boolean onBackPressed() {
        if (isShow()) {
            show(false);
            return false;
        }
        return true;
    }

    @Override
    public void show(boolean isShow) {
        super.show(isShow);
        // Queries run only when showing while joined; every other call, including a show while not
        // joined, falls to the else branch and restores danmuView.
        if (isShow && RTLive.getIns().isJoin()) {
            RTLive.getIns().getRtSdk().tipQueryTotalAmount(null);
            if (isFirst) {
                llTipListContent.setVisibility(View.GONE);
                showLoadingView(true);
                isFirst = false;
            }
            // 50 is the number of top entries requested, the same value onRefresh uses.
            RTLive.getIns().getRtSdk().tipQueryTopList(50, null);
        } else if (null != danmuView) {
            danmuView.setVisibility(View.VISIBLE);
        }
    }

    private void showLoadingView(boolean bShow) {
        rlTipLoading.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gs_tip_borad_back) {
            show(false);
        }
    }

    public void onTipQueryTotalAmount(int total) {
        setTotalMoneyText(total);
    }

    public void onTipQueryTopList(TipInfo[] tipInfos) {
        // Posted before the null and empty checks, so the loading view and refresh state are
        // cleared even when the result carries no entries.
        post(new Runnable() {
            @Override
            public void run() {
                llTipListContent.setVisibility(View.VISIBLE);
                showLoadingView(false);
                onLvReLoad();
                bRefreshing = false;
            }
        });

        if (null == tipInfos) {
            return;
        }

        final List<TipInfo> list;
        // Merges entries that share a user id, e.g. two entries for user 7 with totals 100 and 50
        // become one entry of 150 carrying the later entry's name; a new TipInfo is built instead
        // of changing the incoming objects.
        Map<Long, TipInfo> map = new HashMap<Long, TipInfo>();
        for (int i = 0; i < tipInfos.length; i++) {
            if (null != tipInfos[i]) {
                long key = tipInfos[i].getUserId();
                if (map.containsKey(key)) {
                    TipInfo mergeTipInfo = new TipInfo();
                    mergeTipInfo.setUserId(key);
                    mergeTipInfo.setUserName(tipInfos[i].getUserName());
                    mergeTipInfo.setTotal(map.get(key).getTotal()
                            + tipInfos[i].getTotal());
                    map.put(key, mergeTipInfo);
                } else {
                    map.put(key, tipInfos[i]);
                }
            }
        }

        // If every entry was null, the adapter is not updated and the previous list stays on
        // screen.
        if (map.size() <= 0) {
            return;
        }

        list = new ArrayList<TipInfo>(map.values());
        Collections.sort(list, new Comparator<TipInfo>() {
            @Override
            public int compare(TipInfo lhs, TipInfo rhs) {
                // Descending by total, e.g. totals 80, 300 and 150 end up as 300, 150, 80, so the
                // highest tipper is at position 0 and gets the gold medal.
                return new Integer(rhs.getTotal())
                        .compareTo(new Integer(lhs.getTotal()));
            }
        });

        // Posted after the loading-state runnable, so the list appears only once the content view
        // is visible again.
        post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyData(list);
            }
        });
    }

    public void setTotalMoneyText(final int total) {
        post(new Runnable() {
            @Override
            public void run() {
                // The null check covers a result that arrives before initComp has found the view.
                String money = GenseeUtils.getRMBText(total);
                if (null != tvTotalMoney) {
                    tvTotalMoney.setText(money);
                }
            }
        });

    }


    @Override
    public void onRefresh() {
        // A pull while a query is still pending sends nothing new and just closes the pull header.
        if (bRefreshing) {
            onLvReLoad();
            return;
        }

        bRefreshing = true;
        RTLive.getIns().getRtSdk().tipQueryTotalAmount(null);
        RTLive.getIns().getRtSdk().tipQueryTopList(50, null);
    }
    @Override
    public void onLoadMore() {

    }

    /**
     * Stops the pull-to-refresh header and stamps the current time on it.
     */
    public void onLvReLoad() {
        lvTipBoard.stopRefresh();
        onRefreshTime();
    }

    /**
     * 设置刷新时间
     */
    protected void onRefreshTime() {
        lvTipBoard.setRefreshTime(getStringDate());
    }

    /**
     * 获取格式化后的日期显示
     */
    public static String getStringDate() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.ENGLISH);
        return formatter.format(currentTime);
    }

    private class TipBoardAdapter extends AbstractAdapter {

        @Override
        protected View createView(Context context) {
            return LayoutInflater.from(context).inflate(
                    R.layout.gl_gs_tip_board_item, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View containView) {
            return new TipBoardViewHolder(containView);
        }

        private class TipBoardViewHolder extends AbstractViewHolder {
            private ImageView gs_iv_medal;
            private TextView gs_tv_tip_name;
            private TextView gs_tv_tip_mount;
            private TextView gs_tv_rank;

            public TipBoardViewHolder(View containView) {
                super(containView);
            }

            @Override
            public void initView(View containView) {
                gs_iv_medal = containView.findViewById(R.id.gs_iv_medal);
                gs_tv_tip_name = containView.findViewById(R.id.gs_tv_tip_name);
                gs_tv_tip_mount = containView.findViewById(R.id.gs_tv_tip_mount);
                gs_tv_rank = containView.findViewById(R.id.gs_tv_rank);
            }

            @Override
            public void initValue(final int positon) {
                TipInfo tipInfo = (TipInfo) getItem(positon);
                // The first three rows show gold, silver and bronze medals; later rows show a
                // 1-based rank, e.g. position 3 shows "4". Rows are recycled, so each branch sets
                // both visibilities.
                if (positon == 0) {
                    gs_iv_medal.setImageResource(R.drawable.gs_ic_rank_gold);
                    gs_iv_medal.setVisibility(View.VISIBLE);
                    gs_tv_rank.setVisibility(View.GONE);
                } else if (positon == 1) {
                    gs_iv_medal.setImageResource(R.drawable.gs_ic_rank_silver);
                    gs_iv_medal.setVisibility(View.VISIBLE);
                    gs_tv_rank.setVisibility(View.GONE);
                } else if (positon == 2) {
                    gs_iv_medal.setImageResource(R.drawable.gs_ic_rank_bronze);
                    gs_iv_medal.setVisibility(View.VISIBLE);
                    gs_tv_rank.setVisibility(View.GONE);
                } else {
                    gs_iv_medal.setVisibility(View.GONE);
                    gs_tv_rank.setVisibility(View.VISIBLE);
                    gs_tv_rank.setText((positon + 1) + "");
                }

                // The user name goes through GenseeUtils.formatText with a limit of 12, and the
                // amount is formatted the same way as the panel total.
                gs_tv_tip_name.setText(GenseeUtils.formatText(tipInfo.getUserName(), 12));
                String money = GenseeUtils.getRMBText(tipInfo.getTotal());
                gs_tv_tip_mount.setText(money);
            }
        }
    }

}
