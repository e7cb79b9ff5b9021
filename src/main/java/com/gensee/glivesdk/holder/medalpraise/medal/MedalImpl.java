/*
 * Keeps the latest medal count per user and fans each change out to two optional listeners. Every
 * success callback funnels through update, which replaces the map entry and notifies the ask
 * listener and then the medal listener. onPraiseRecvList also collects the updated entries and
 * hands them over as one list, sorted by count. onPraiseNotify adds one to the locally stored
 * count instead of waiting for a server figure. onPraiseTotal ignores its arguments.
 */
package com.gensee.glivesdk.holder.medalpraise.medal;

import com.gensee.glivesdk.holder.smallclass.OnMedalsAskListener;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The "medal" callbacks (result 0 = success): keeps each user's medal count, hands the ranking
 * and counts to the medal panel and the video tiles, and posts each medal given as
 * RxEvent.OnMedalNotify (a chat row).
 */
public class MedalImpl {
    /**
     * Keyed by user id. Entries are only replaced by update, never changed in place, and this
     * class never removes any.
     */
    private final Map<Long, MedalCount> counts = new ConcurrentHashMap<Long, MedalCount>();
    private OnMedalsAskListener onMedalsAskListener;
    private OnMedalListener onMedalListener;

    public void setOnMedalsAskListener(OnMedalsAskListener onMedalsAskListener) {
        this.onMedalsAskListener = onMedalsAskListener;
    }

    void setOnMedalListener(OnMedalListener onMedalListener) {
        this.onMedalListener = onMedalListener;
    }

    /**
     * Never returns null. For an unknown user it returns a fresh placeholder with an empty name,
     * count 0 and user id 0, not the asked id, and does not store it.
     */
    public MedalCount getMedalCountByUserId(long userId) {
        MedalCount count = counts.get(userId);
        return null != count ? count : new MedalCount("", 0, 0);
    }

    /**
     * Returns the new entry so that onPraiseRecvList can collect it; each call fires both per-user
     * callbacks before returning.
     */
    private MedalCount update(long userId, String name, int count) {
        MedalCount medalCount = new MedalCount(name, count, userId);
        counts.put(userId, medalCount);
        if (null != onMedalsAskListener) {
            onMedalsAskListener.onNotifyMedalCount(medalCount);
        }
        if (null != onMedalListener) {
            onMedalListener.onMedalCount(medalCount);
        }
        return medalCount;
    }

    public void onPraiseInfo(int result, PraiseUserInfo userInfo) {
        // Any non-zero result is dropped without a callback.
        if (result == 0 && null != userInfo) {
            update(userInfo.getUserId(), userInfo.getUserName(), userInfo.getCount());
        }
    }

    public void onPraiseTotal(int result, int total) {
    }

    /**
     * Each entry first goes through update, so the per-user callbacks fire before onMedalList gets
     * the whole list.
     */
    public void onPraiseRecvList(int result, PraiseInfo[] praises) {
        if (result != 0 || null == praises) {
            return;
        }
        List<MedalCount> list = new ArrayList<MedalCount>();
        for (PraiseInfo praise : praises) {
            list.add(update(praise.getUserId(), praise.getUserName(), praise.getCount()));
        }
        // Sorts by count, highest first: counts 2, 5, 3 arrive as 5, 3, 2. Collections.sort is
        // stable, so equal counts keep the server's order.
        Collections.sort(list, new Comparator<MedalCount>() {
            @Override
            public int compare(MedalCount o1, MedalCount o2) {
                return o2.getCount() - o1.getCount();
            }
        });
        if (null != onMedalListener) {
            onMedalListener.onMedalList(list);
        }
    }

    public void onPraiseNotify(int time, PraiseUserInfo senderInfo, PraiseUserInfo receiverInfo) {
        if (null == receiverInfo) {
            return;
        }
        long userId = receiverInfo.getUserId();
        // The count is bumped locally: a stored 4 becomes 5, and an unknown user starts from the
        // placeholder's 0 and gets 1. The sender is not used here.
        update(userId, receiverInfo.getUserName(), getMedalCountByUserId(userId).getCount() + 1);
        // Posted after update, so listeners already hold the new count when the chat row is
        // posted.
        RxBus.getInstance().post(new RxEvent.OnMedalNotify(receiverInfo.getUserName(), userId));
    }

    interface OnMedalListener {
        void onMedalCount(MedalCount medalCount);

        void onMedalList(List<MedalCount> medalCounts);
    }
}
