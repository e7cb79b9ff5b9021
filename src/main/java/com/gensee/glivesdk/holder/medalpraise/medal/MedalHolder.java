/*
 * The holder inflates its own layout into rootView and registers as the MedalImpl's listener when
 * constructed. Single counts go on to the badge holder, and whole lists become ranked lines in an
 * ArrayAdapter. The sort button and the list only open while isMedalEnable holds.
 * bListShowBeforeHide remembers the list's last state so restoreMedalListHolderStatus can reopen
 * it.
 */
package com.gensee.glivesdk.holder.medalpraise.medal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.medalpraise.MedalPraiseCountHolder;
import com.gensee.glivesdk.util.GenseeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Medal ranking: a "medal ranking" button over the chat area (when medals are on for a training
 * site) opens a list of the users who received medals, most first; counts that come in also go
 * to the medal/praise badge. The value is the MedalImpl.
 */
public class MedalHolder extends BaseHolder implements MedalImpl.OnMedalListener {
    private View tvMedalSort;
    private View lyMedalList;
    private View tvEmpty;
    private ListView lvMedal;
    private ArrayAdapter<String> medalAdapter;
    private OnRtMedalSendListener onRtMedalSendListener;
    private OnCheckSelectDocTabListener onCheckSelectDocTabListener;
    private MedalPraiseCountHolder countHolder;
    /**
     * The last visibility requested through showMedalListHolder. A refused open leaves it
     * unchanged.
     */
    private boolean bListShowBeforeHide;

    public MedalHolder(View rootView, Object value) {
        super(rootView, value);
        ((MedalImpl) value).setOnMedalListener(this);
    }

    public void setOnRtMedalSendListener(OnRtMedalSendListener listener) {
        this.onRtMedalSendListener = listener;
    }

    public void setOnCheckSelectDocOrUserTabListener(OnCheckSelectDocTabListener listener) {
        this.onCheckSelectDocTabListener = listener;
    }

    public void setCountHolder(MedalPraiseCountHolder countHolder) {
        this.countHolder = countHolder;
    }

    @Override
    protected void initData(Object value) {
    }

    @Override
    protected void initComp(Object value) {
        // With attachToRoot set to true, the inflated views become children of rootView, so the
        // lookups below find them; rootView must be a ViewGroup.
        LayoutInflater.from(getContext()).inflate(R.layout.gl_medal_holder, (ViewGroup) rootView, true);
        tvMedalSort = findViewById(R.id.medal_sort_tv);
        tvMedalSort.setOnClickListener(this);
        lyMedalList = findViewById(R.id.medal_list_ly);
        findViewById(R.id.medal_list_close_tv).setOnClickListener(this);
        tvEmpty = findViewById(R.id.medal_list_empty_tv);
        lvMedal = findViewById(R.id.medal_list_lv);
        // It is backed by a growable ArrayList because onMedalList calls clear and add on it.
        medalAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1,
                new ArrayList<String>());
        lvMedal.setAdapter(medalAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.medal_sort_tv) {
            showMedalListHolder(true);
        } else if (id == R.id.medal_list_close_tv) {
            showMedalListHolder(false);
        }
    }

    private boolean isMedalEnable() {
        // Requires all three: a listener, medals enabled, and a training site.
        return null != onRtMedalSendListener && onRtMedalSendListener.onRtGetMedalEnable()
                && onRtMedalSendListener.isSiteTraining();
    }

    public void showRlMedalSort(boolean bVisible) {
        // The button stays hidden while medals are disabled, even when asked to show.
        tvMedalSort.setVisibility(bVisible && isMedalEnable() ? View.VISIBLE : View.GONE);
    }

    /**
     * Opening the list asks the room for the current ranking.
     */
    public void showMedalListHolder(boolean bVisible) {
        // Opening is refused when medals are disabled; closing is always allowed.
        if (bVisible && !isMedalEnable()) {
            return;
        }
        bListShowBeforeHide = bVisible;
        lyMedalList.setVisibility(bVisible ? View.VISIBLE : View.GONE);
        if (bVisible) {
            // The listener is non-null here, because isMedalEnable has already checked it for any
            // open.
            onRtMedalSendListener.onRtGetMedalList();
        }
    }

    /**
     * Back from full screen: the button comes back unless the document or user tab is selected,
     * and the list reopens if it was open.
     */
    public void restoreMedalListHolderStatus() {
        // With no tab listener, neither tab counts as selected.
        boolean bDocOrUser = null != onCheckSelectDocTabListener && onCheckSelectDocTabListener.isSelectDocOrUserTab();
        showRlMedalSort(!bDocOrUser);
        // For example, if the list was open before full screen and the chat tab is selected, it
        // reopens and fetches the ranking again.
        if (bListShowBeforeHide && !bDocOrUser) {
            showMedalListHolder(true);
        }
    }

    @Override
    public void onMedalCount(MedalCount medalCount) {
        if (null != countHolder) {
            // Forwarded unfiltered; the badge ignores counts that are not for its current mode and
            // user.
            countHolder.setMedalCount(medalCount);
        }
    }

    @Override
    public void onMedalList(final List<MedalCount> medalCounts) {
        // Adapter changes are posted to the holder's thread.
        post(new Runnable() {
            @Override
            public void run() {
                medalAdapter.clear();
                for (int i = 0; i < medalCounts.size(); i++) {
                    MedalCount count = medalCounts.get(i);
                    // The rank comes from the list order. For example, the second entry with 3
                    // medals reads "2.  name  ×3".
                    medalAdapter.add((i + 1) + ".  " + GenseeUtils.filterMedalPraiseNickName(count.getName())
                            + "  ×" + count.getCount());
                }
                // An empty ranking shows the empty text in place of the list.
                tvEmpty.setVisibility(medalCounts.isEmpty() ? View.VISIBLE : View.GONE);
                lvMedal.setVisibility(medalCounts.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
    }
}
