/*
 * Shows a lottery popup driven by SDK lottery events. onLottery hands each event to lottery on the
 * UI thread. Except for the host, lottery makes the root view visible and then switches among
 * three panels (drawing, winner list, paused) by event type, setting the title to match. Only the
 * finish event reads the user list, which feeds a list adapter whose rows show filtered nicknames.
 * The close icon only hides the root view, and the next event shows it again.
 */
package com.gensee.glivesdk.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;

import java.util.Arrays;

/**
 * Lottery popup for attendees; it registers itself with RTLive when built, replacing any earlier
 * listener.
 */
public class LotteryHolder extends BaseHolder implements RTLive.OnLotteryListener {
    private TextView tvLotteryTitle;
    private ImageView ivLotteryClose;
    private RelativeLayout rlLotteryGoing;
    private RelativeLayout rlLotteryFinish;
    private ListView lvLotteryFinish;
    private LotteryFinishAdapter mFinishAdapter;

    private RelativeLayout rlLotteryAbort;
    private TextView tvLotteryAbort;

    /**
     * These codes are compared against the byte from onLottery. Any other value still makes the
     * popup visible but leaves the title and panels as they were.
     */
    private final static int LOTTERY_BEGIN = 1;
    private final static int LOTTERY_FINISH = 2;
    private final static int LOTTERY_ABORT = 3;

    public LotteryHolder(View rootView, Object value) {
        super(rootView, value);
        RTLive.getIns().setOnLotteryListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lottery_close_iv) {
            close();
        }
    }

    /**
     * Hides the whole popup without resetting any panel, so a later event re-shows it with
     * whatever panel that event selects.
     */
    private void close() {
        if (rootView.getVisibility() != View.GONE) {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(Object value) {
    }

    @Override
    protected void initComp(Object value) {
        tvLotteryTitle = findViewById(R.id.lottery_title_tv);
        ivLotteryClose = findViewById(R.id.lottery_close_iv);
        ivLotteryClose.setOnClickListener(this);
        rlLotteryGoing = findViewById(R.id.lottery_going_ly);
        rlLotteryFinish = findViewById(R.id.lottery_finish_ly);
        lvLotteryFinish = findViewById(R.id.lottery_finish_lv);
        mFinishAdapter = new LotteryFinishAdapter();
        lvLotteryFinish.setAdapter(mFinishAdapter);
        rlLotteryAbort = findViewById(R.id.lottery_abort_ly);
        tvLotteryAbort = findViewById(R.id.lottery_abort_tv);
    }

    private void lottery(byte type, String sUserlist) {
        UserInfo self = UserManager.getIns().getMyUserInfo();

        // The host never sees this popup.
        if (null != self && self.IsHost()) {
            return;
        }

        // Every attendee event reopens the popup, even one the user has just closed.
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }

        // The branches keep the three panels exclusive: each shows one panel and hides the other
        // two.
        if (type == LOTTERY_BEGIN) {
            lotteryBegin(sUserlist);
        } else if (type == LOTTERY_FINISH) {
            lotteryFinish(sUserlist);
        } else if (type == LOTTERY_ABORT) {
            lotteryAbort();
        }
    }

    /**
     * 抽奖开始
     *
     * @param sUserList
     */
    private void lotteryBegin(String sUserList) {
        // The user list is ignored here; only the finish event reads it.
        tvLotteryTitle.setText(getString(R.string.gl_lottery_going));
        rlLotteryGoing.setVisibility(View.VISIBLE);
        rlLotteryFinish.setVisibility(View.GONE);
        rlLotteryAbort.setVisibility(View.GONE);
    }

    /**
     * 完成
     *
     * @param sUserList
     */
    private void lotteryFinish(String sUserList) {
        tvLotteryTitle.setText(getString(R.string.gl_lottery_name_list));
        rlLotteryGoing.setVisibility(View.GONE);
        rlLotteryFinish.setVisibility(View.VISIBLE);
        rlLotteryAbort.setVisibility(View.GONE);

        // The winner list is expected as CRLF-separated names; an empty string yields one empty
        // row, and a null list would throw here.
        String[] users = sUserList.split("\r\n");

        // For "a\r\nb" the adapter gets two names, a and b. A trailing CRLF adds no empty row,
        // because String.split drops trailing empty strings.
        if (null != mFinishAdapter) {
            mFinishAdapter.notifyData(Arrays.asList(users));
        }
    }

    /**
     * 暂停
     */
    private void lotteryAbort() {
        // The abort event shows a fixed pause title and tip from resources; it takes no user data.
        tvLotteryTitle.setText(getString(R.string.gl_lottery_pause));
        rlLotteryGoing.setVisibility(View.GONE);
        rlLotteryFinish.setVisibility(View.GONE);
        rlLotteryAbort.setVisibility(View.VISIBLE);
        tvLotteryAbort.setText(getString(R.string.gl_lottery_pause_tip));
    }

    @Override
    public void onLottery(final byte type, final String sUserlist) {
        // Events come from the SDK thread; views are changed only on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                lottery(type, sUserlist);
            }
        });
    }

    private class LotteryFinishAdapter extends AbstractAdapter {

        @Override
        protected View createView(Context context) {
            // Inflating with a null parent means the inflater does not apply the row root's XML
            // layout parameters.
            return LayoutInflater.from(LotteryHolder.this.getContext()).inflate(R.layout.gl_lottery_finish_item_layout, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View view) {
            return new LotteryViewHolder(view);
        }

        private class LotteryViewHolder extends AbstractViewHolder {
            private TextView tvName;

            public LotteryViewHolder(View view) {
                super(view);

                // Names are shown only when the item layout's root is a TextView.
                if (view instanceof TextView) {
                    tvName = (TextView) view;
                }
            }

            @Override
            public void initView(View view) {
            }

            @Override
            public void initValue(int position) {
                if (null != tvName) {
                    // Each item is cast to String, matching the names passed in by lotteryFinish,
                    // and goes through filterNickName before it is shown.
                    tvName.setText(GenseeUtils.filterNickName((String) LotteryFinishAdapter.this.getItem(position)));
                }
            }
        }
    }
}
