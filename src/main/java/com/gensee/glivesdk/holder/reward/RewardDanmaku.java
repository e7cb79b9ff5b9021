/*
 * Shows tip notices as right-to-left scrolling danmaku lines on a given danmaku view. The
 * constructor configures a DanmakuContext and prepares the view with an empty parser, then starts
 * it once the prepared callback fires. addRewardDanmaku injects each line, styled by a level that
 * callers get from getLevelByTotalReword. With a null view the object is still built, but every
 * add is ignored.
 */
package com.gensee.glivesdk.holder.reward;

import android.content.Context;
import android.graphics.Color;

import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.master.flame.danmaku.controller.DrawHandler;
import com.gensee.master.flame.danmaku.controller.IDanmakuView;
import com.gensee.master.flame.danmaku.danmaku.model.BaseDanmaku;
import com.gensee.master.flame.danmaku.danmaku.model.DanmakuTimer;
import com.gensee.master.flame.danmaku.danmaku.model.android.DanmakuContext;
import com.gensee.master.flame.danmaku.danmaku.model.android.Danmakus;
import com.gensee.master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Tip notices as danmaku over the portrait video: the more a viewer has tipped in total, the
 * higher the level, and the larger and warmer the line (level 3 always shows).
 */
public class RewardDanmaku {
    /**
     * Indexed by level 0 to 3, like LEVEL_TEXT_DP; both arrays must keep four entries because the
     * level is clamped to that range.
     */
    private static final int[] LEVEL_COLORS = {Color.WHITE, Color.parseColor("#ffe14d"),
            Color.parseColor("#ff9b2f"), Color.parseColor("#ff4d4d")};
    private static final int[] LEVEL_TEXT_DP = {14, 16, 18, 20};
    private final IDanmakuView mDanmakuView;
    private final DanmakuContext mContext;
    private final Context context;

    public RewardDanmaku(Context context, IDanmakuView danmakuView) {
        this.context = context;
        this.mDanmakuView = danmakuView;
        mContext = DanmakuContext.create();
        mContext.setDanmakuStyle(2, new float[]{2})
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.0f)
                .setScaleTextSize(1.2f);
        if (null != mDanmakuView) {
            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void drawingFinished() {
                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                @Override
                public void prepared() {
                    // Playback starts only here, once preparation has finished.
                    mDanmakuView.start();
                }
            });
            // An empty parser means the view begins with no items; everything shown comes from
            // addRewardDanmaku.
            mDanmakuView.prepare(new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            }, mContext);
            mDanmakuView.showFPS(false);
            mDanmakuView.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * Level by a viewer's total tips in fen: under 10 yuan 0, under 100 yuan 1, under 500 yuan 2,
     * more 3.
     */
    public static int getLevelByTotalReword(long total) {
        // E.g. 2500 fen is not under 1000 but is under 10000, so level 1; exactly 50000 already
        // reaches level 3.
        if (total < 1000) {
            return 0;
        } else if (total < 10000) {
            return 1;
        } else if (total < 50000) {
            return 2;
        }
        return 3;
    }

    public void addRewardDanmaku(int level, String text) {
        if (null == mDanmakuView) {
            return;
        }
        // The factory may return null, in which case the notice is dropped.
        BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (null == danmaku) {
            return;
        }
        // Clamped so any caller value indexes the four-entry arrays: 7 becomes 3, -2 becomes 0.
        int lv = Math.max(0, Math.min(3, level));
        danmaku.text = text;
        danmaku.padding = 5;
        danmaku.priority = (byte) (lv == 3 ? 1 : 0);
        danmaku.isLive = false;
        // Scheduled 500 ahead of the view's current time, so the line starts just after it is
        // added rather than at a time already passed.
        danmaku.time = mDanmakuView.getCurrentTime() + 500;
        danmaku.textSize = GenseeUtils.dp2px(context, LEVEL_TEXT_DP[lv]);
        danmaku.textColor = LEVEL_COLORS[lv];
        danmaku.textShadowColor = Color.BLACK;
        mDanmakuView.addDanmaku(danmaku);
    }
}
