/*
 * Wraps a flame danmaku view so that chat messages show as right-to-left scrolling overlay text.
 * The constructor builds one DanmakuContext with a line cap, overlap prevention and a cache proxy,
 * then prepares the view with an empty parser, and playback starts from the prepared callback.
 * Live messages then enter through addDanmaku, which drops them while the view is paused or
 * hidden, and configAndAddDanmaku styles and queues each one. showDanmaku stores the requested
 * visibility in shared preferences under KEY_DANMAKU_IS_SHOW and tells the registered listeners.
 * changeDanmakuState later reads that flag back and combines it with full-screen mode and the
 * RTLive barrage switch.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.gensee.chat.gif.GifDrawalbe;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.master.flame.danmaku.controller.DrawHandler;
import com.gensee.master.flame.danmaku.controller.IDanmakuView;
import com.gensee.master.flame.danmaku.danmaku.loader.ILoader;
import com.gensee.master.flame.danmaku.danmaku.loader.IllegalDataException;
import com.gensee.master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import com.gensee.master.flame.danmaku.danmaku.model.BaseDanmaku;
import com.gensee.master.flame.danmaku.danmaku.model.DanmakuTimer;
import com.gensee.master.flame.danmaku.danmaku.model.IDanmakus;
import com.gensee.master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import com.gensee.master.flame.danmaku.danmaku.model.android.DanmakuContext;
import com.gensee.master.flame.danmaku.danmaku.model.android.Danmakus;
import com.gensee.master.flame.danmaku.danmaku.model.android.SimpleTextCacheStuffer;
import com.gensee.master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import com.gensee.master.flame.danmaku.danmaku.parser.IDataSource;
import com.gensee.master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class Danmaku {
    public interface OnShowDanmakuListener {
        void showDanmaku(boolean isShow);
    }

    /**
     * Every showDanmaku call tells these listeners the requested flag. The plain list accepts
     * duplicates, and removal drops only the first matching entry.
     */
    private List<OnShowDanmakuListener> onShowDanmakuListenerList = new ArrayList<>();

    public void addOnShowDanmakuListener(OnShowDanmakuListener onShowDanmakuListener) {
        onShowDanmakuListenerList.add(onShowDanmakuListener);
    }

    public void removeDanmakuShowListener(OnShowDanmakuListener onShowDanmakuListener) {
        onShowDanmakuListenerList.remove(onShowDanmakuListener);
    }

    /**
     * Zero, the default, makes configAndAddDanmaku fall back to the 14dp pixel size. Any other
     * value is used unchanged as the item text size.
     */
    private int configTextSize;

    public void setDanmakuTextSize(int textSize) {
        this.configTextSize = textSize;
    }

    private OnShowDanmakuListener onShowDanmakuListener;
    /**
     * These pixel sizes are computed once in initDamaku from 16dp and 14dp and stay 0 until then.
     */
    private float pixelSizeFromDp16 = 0;
    private float pixelSizeFromDp14 = 0;
    private IDanmakuView mDanmakuView;
    private DanmakuContext mContext;
    private BaseDanmakuParser mParser;
    private Context context;
    private ExecutorService threadPool;
    private DanmakuRunnable danmakuRunnable;

    public Danmaku(Context context, IDanmakuView mDanmakuView) {
        this.mDanmakuView = mDanmakuView;
        this.context = context;
        initDamaku();
    }

    /**
     * The DanmakuContext is always built, but the view is wired and prepared only when a view was
     * supplied.
     */
    private void initDamaku() {
        pixelSizeFromDp16 = GenseeUtils.dp2px(context, 16);
        pixelSizeFromDp14 = GenseeUtils.dp2px(context, 14);
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // Only the scrolling type gets a line cap; types missing from the map get no limit from
        // this setting.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        // Overlap prevention is turned on for both scrolling and fixed-top items.
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        // 设置最大显示行数
        mContext = DanmakuContext.create();
        // Duplicate merging is off, so identical messages each appear. Items are scaled by 1.2,
        // and the cache stuffer is paired with the proxy below, which clears rich text when an
        // item is released.
        mContext.setDanmakuStyle(2, new float[]{2})
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.0f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new SimpleTextCacheStuffer(), mCacheStufferAdapter)  // 缓存加载
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
        if (mDanmakuView != null) {
            // There is no stream, so the parser yields an empty set and every item arrives live
            // through addDanmaku.
            mParser = createParser(null);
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
                    // Playback begins only once the view reports it is ready with the parser and
                    // context passed to prepare below.
                    mDanmakuView.start();
                }
            });
            mDanmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
                @Override
                public void onDanmakuClick(IDanmakus danmakus) {

                }

                @Override
                public void onDanmakuClick(BaseDanmaku latest) {

                }
            });
            // prepare runs after the callback is installed so that the prepared event, which calls
            // start, is received.
            mDanmakuView.prepare(mParser, mContext);
            mDanmakuView.showFPS(false);
            // This turns on the drawing cache that the cache stuffer set in the context works
            // with.
            mDanmakuView.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * Only the release hook does any work; the prepare hook is left empty.
     */
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {
        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            // 清理富文本弹幕占用的资源
            if (danmaku.text instanceof Spanned) {
                // Spanned text is replaced with an empty string when the item is released, so its
                // spans no longer hold resources. Plain string text is left as it is.
                danmaku.text = "";
            }
        }
    };

    /**
     * 发送一条弹幕，此函数会检查弹幕是否需要发送
     */
    public void addDanmaku(String msg, boolean isSelf, byte priority) {
        // Messages that arrive while the view is paused or not shown are discarded, not queued.
        if (mDanmakuView.isPaused() || !mDanmakuView.isShown()) {
            return;
        }

        configAndAddDanmaku(msg, isSelf, priority);
    }

    private void configAndAddDanmaku(String msg, boolean isSelf, byte priority) {
        // The context's factory creates a right-to-left scrolling item; if it returns null,
        // nothing is added.
        BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }

        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // A single wrapping span tag is stripped using its lengths, 6 for the opening tag and 7
        // for the closing one. For example, "<span>hi</span>" has 15 characters, so substring(6,
        // 8) gives "hi".
        if (msg.startsWith("<span>") && msg.endsWith("</span>")) {
            msg = msg.substring(6, msg.length() - 7);
        }
        // Html.fromHtml drops any remaining tags and decodes entities, so "a &amp; b" becomes "a &
        // b".
        msg = Html.fromHtml(msg).toString();
        danmaku.text = msg;
        danmaku.padding = 5;
        danmaku.priority = priority; // 1:一定会发送，0:可能会被屏蔽
        danmaku.isLive = false;
        // Each item is scheduled 500 ms after the view's current time, so it starts just ahead of
        // the playhead.
        danmaku.time = mDanmakuView.getCurrentTime() + 500;
        // With configTextSize at 0, the size is the 14dp pixel value; with 40 it is 40.
        danmaku.textSize = 0 == configTextSize ? pixelSizeFromDp14 : configTextSize;

        // An alpha of 204 out of 255 draws the item at 80% opacity.
        danmaku.alpha = 204;

        // The sender's own messages get a distinct color and all others are white. A black shadow
        // keeps both readable on video.
        if (isSelf) {
            danmaku.textColor = Color.parseColor("#ff665d");
        } else {
            danmaku.textColor = Color.WHITE;
        }
        danmaku.textShadowColor = Color.BLACK;
        mDanmakuView.addDanmaku(danmaku);
    }

    /**
     * This holds one message's arguments and passes them to configAndAddDanmaku when run.
     */
    private class DanmakuRunnable implements Runnable {
        protected String msg;
        protected boolean isSelf;
        protected byte priority;

        public DanmakuRunnable(String msg, boolean isSelf, byte priority) {
            this.msg = msg;
            this.isSelf = isSelf;
            this.priority = priority;
        }

        @Override
        public void run() {
            configAndAddDanmaku(msg, isSelf, priority);
        }
    }

    /**
     * Returns the 16dp pixel size in landscape and the 14dp size otherwise.
     */
    private float getNowOrientationTextSize() {
        boolean isLan = GenseeUtils.isLandscape(context);
        if (isLan) {
            return pixelSizeFromDp16;

        }
        return pixelSizeFromDp14;

    }

    /**
     * An image span replaces the 6-character placeholder "bitmap" with the drawable. A fixed
     * caption is appended, and a translucent background color covers the whole text.
     */
    private SpannableStringBuilder createSpannable(Drawable drawable) {
        String text = "bitmap";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        ImageSpan span = new ImageSpan(drawable);
        spannableStringBuilder.setSpan(span, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("图文混排");
        spannableStringBuilder.setSpan(new BackgroundColorSpan(Color.parseColor("#8A2233B1")), 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableStringBuilder;
    }

    /**
     * Each GIF frame update invalidates just this item so that its next frame is redrawn.
     */
    private class MyUIUpdateLis implements GifDrawalbe.UpdateUIListen {

        private BaseDanmaku danmaku;

        public MyUIUpdateLis(BaseDanmaku danmaku) {
            this.danmaku = danmaku;
        }

        @Override
        public void updateUI() {
            mDanmakuView.invalidateDanmaku(danmaku, false);
        }
    }

    /**
     * A null stream gives a parser whose parse returns an empty Danmakus. Otherwise the Bili
     * loader reads the stream; if it throws IllegalDataException, the trace is printed and the
     * parser still loads whatever data source the loader holds.
     */
    private BaseDanmakuParser createParser(InputStream stream) {
        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;

    }

    /**
     * The view is shown only when isShow is true and the barrage switch is on. The preference, the
     * listeners and the container visibility all follow isShow alone, even when the switch is off.
     */
    public void showDanmaku(boolean isShow, View lyDanmakuView) {
        if (null == mDanmakuView) {
            return;
        }
        if (isShow && RTLive.getIns().isbBarrageEnable()) {
            mDanmakuView.show();
        } else {
            mDanmakuView.hide();
        }
        GLiveSharePreferences.getIns().putBoolean("KEY_DANMAKU_IS_SHOW", isShow);
        for (OnShowDanmakuListener onShowDanmakuListener : onShowDanmakuListenerList) {
            onShowDanmakuListener.showDanmaku(isShow);
        }
        if (null != lyDanmakuView) {
            lyDanmakuView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void changeDanmakuState(boolean isFullScreen, View lyDanmakuView) {
        // The stored flag is the one showDanmaku wrote, not whether the view was actually shown.
        boolean isDanmakuShown = GLiveSharePreferences.getIns().getBoolean("KEY_DANMAKU_IS_SHOW");
        // Both views are shown only in full-screen with the stored flag and barrage switch on;
        // otherwise both are hidden. mDanmakuView and lyDanmakuView must be non-null here.
        if (isFullScreen && isDanmakuShown && RTLive.getIns().isbBarrageEnable()) {
            mDanmakuView.show();
            lyDanmakuView.setVisibility(View.VISIBLE);
        } else {
            mDanmakuView.hide();
            lyDanmakuView.setVisibility(View.GONE);
        }
    }
}
