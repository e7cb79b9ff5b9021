/*
 * Shows one user's name and medal count inside a video tile; the tip icon and the count stay
 * hidden until medalVisible(true) is called.
 */
package com.gensee.glivesdk.holder.smallclass;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalCount;
import com.gensee.glivesdk.util.GenseeUtils;

public class MedalAskCountHolder extends BaseHolder {
    private TextView tvName;
    private ImageView tvTip;
    private TextView tvCount;

    public MedalAskCountHolder(View rootView, Object object) {
        super(rootView, object);
    }

    @Override
    protected void initData(Object object) {

    }

    @Override
    protected void initComp(Object object) {
        tvName = findViewById(R.id.medal_praise_name_tv);
        tvCount = findViewById(R.id.medal_praise_count_tv);
        tvTip = findViewById(R.id.medal_praise_tip_tv);
        tvTip.setSelected(true);
        tvTip.setVisibility(View.GONE);
        tvCount.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

    }

    public void medalVisible(boolean visible) {
        // The tip and the count are toggled together, and the name text is left as it is.
        tvTip.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvCount.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showMedalMsg(final MedalCount praiseCount) {
        post(() -> {
            show(true);
            // Negative counts are displayed as 0, so a count of -3 shows "0". The update is
            // posted, and it first calls show(true).
            tvCount.setText((praiseCount.getCount() <= 0 ? 0 : praiseCount.getCount()) + "");
            tvName.setText(GenseeUtils.filterMedalPraiseNickName(praiseCount.getName()));
        });
    }
}
