// Stand-in for the third-party danmaku library's view (it scrolls bullet comments over the video with
// its own drawing thread there). A plain view: it keeps the items added (and the ones its parser
// gives), shows the latest of them as still lines of text while shown and not paused, and follows
// prepare/start/pause/resume/show/hide/release as the library's view does, reporting prepared()
// to its callback on the main Looper.
package com.gensee.master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.gensee.master.flame.danmaku.controller.DrawHandler;
import com.gensee.master.flame.danmaku.controller.IDanmakuView;
import com.gensee.master.flame.danmaku.danmaku.model.BaseDanmaku;
import com.gensee.master.flame.danmaku.danmaku.model.android.DanmakuContext;
import com.gensee.master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.List;

public class DanmakuView extends View implements IDanmakuView {
    private static final int DEFAULT_LINES = 5;

    private final List<BaseDanmaku> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawHandler.Callback callback;
    private DanmakuContext danmakuContext;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private long startTime;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<BaseDanmaku> getItems() {
        return items;
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /**
     * The listener is dropped here, so no click is ever reported, while the library's view calls
     * it for a tapped item.
     */
    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        danmakuContext = context;
        items.addAll(parser.getDanmakus().getItems());
        prepared = true;
        post(() -> {
            if (null != callback) {
                callback.prepared();
            }
        });
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Ignored here, so no frame rate is drawn, unlike the library's view when asked to.
     */
    @Override
    public void showFPS(boolean show) {
    }

    /**
     * Ignored here, while the library's view draws items from cached bitmaps when this is enabled.
     */
    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    @Override
    public void start() {
        started = true;
        paused = false;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    public void pause() {
        paused = true;
        invalidate();
    }

    @Override
    public void resume() {
        paused = false;
        invalidate();
    }

    /** Paused until started, and after pause() until resume(). */
    @Override
    public boolean isPaused() {
        return !started || paused;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        items.add(item);
        postInvalidate();
    }

    /**
     * Item and remeasure are ignored here and only a redraw follows, while the library measures
     * the item again when remeasure is true.
     */
    @Override
    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
        postInvalidate();
    }

    @Override
    public void clearDanmakusOnScreen() {
        items.clear();
        invalidate();
    }

    @Override
    public long getCurrentTime() {
        return started ? SystemClock.uptimeMillis() - startTime : 0;
    }

    @Override
    public void release() {
        items.clear();
        prepared = false;
        started = false;
        callback = null;
    }

    private int maxLines() {
        if (null != danmakuContext && null != danmakuContext.maximumLines) {
            Integer lines = danmakuContext.maximumLines.get(BaseDanmaku.TYPE_SCROLL_RL);
            if (null != lines) {
                return lines;
            }
        }
        return DEFAULT_LINES;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isPaused()) {
            return;
        }
        float y = 0;
        for (int i = Math.max(0, items.size() - maxLines()); i < items.size(); i++) {
            BaseDanmaku d = items.get(i);
            paint.setTextSize(d.textSize > 0 ? d.textSize : 28);
            paint.setColor(d.textColor);
            paint.setAlpha(d.alpha);
            y += paint.getTextSize() + 2 * d.padding;
            canvas.drawText(null == d.text ? "" : d.text.toString(), d.padding, y, paint);
        }
    }
}
