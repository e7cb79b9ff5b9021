// Stand-in for the vendor SDK's document renderer (pages are drawn by native code there). A plain view:
// it remembers the document and page it was told to show (by the document module, or by message 0x8A
// to its handler) and draws a placeholder with the document's name and page number, reports each
// opened page to its OnPageOpenListener, turns taps, double taps and horizontal flings into the
// OnDocViewEventListener calls, and in EDIT mode keeps the strokes drawn (undo, redo, erase all).
package com.gensee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.gensee.doc.CtrlMode;
import com.gensee.doc.DrawMode;
import com.gensee.doc.LINE_SIZE;
import com.gensee.doc.OnDocViewEventListener;
import com.gensee.pdu.DocViewImpl;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.swf.OnLocalAnimCallback;

import java.util.ArrayList;
import java.util.List;

public class GSDocViewGx extends DocViewImpl {
    private static final int MSG_SHOW_PAGE = 0x8A;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_PAGE && msg.obj instanceof PduPage) {
                PduPage page = (PduPage) msg.obj;
                showPage(null != doc && doc.getDocId() == page.getDocId() ? doc : null, page);
            }
        }
    };
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Path> strokes = new ArrayList<>();
    private final List<Path> undone = new ArrayList<>();
    private GestureDetector gestureDetector;
    private PduDoc doc;
    private PduPage page;
    private OnPageOpenListener onPageOpenListener;
    private OnDocViewEventListener onDocViewEventListener;
    private OnDocLabelListener onDocLabelListener;
    private CtrlMode ctrlMode = CtrlMode.SIGHT;
    private DrawMode drawMode = DrawMode.PEN;
    private Path drawing;
    private boolean moved;
    private boolean adaptWidth = true;
    private boolean endAnimation;

    public GSDocViewGx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(32);
        textPaint.setTextAlign(Paint.Align.CENTER);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeWidth(LINE_SIZE.M.getWidth());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return null != onDocViewEventListener && onDocViewEventListener.onSingleClicked(GSDocViewGx.this);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return null != onDocViewEventListener && onDocViewEventListener.onDoubleClicked(GSDocViewGx.this);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (null == onDocViewEventListener || null == e1 || Math.abs(vx) <= Math.abs(vy)) {
                    return false;
                }
                // 2: towards the next page (swipe to the left), 1: the previous one; mode 2: a fling.
                return onDocViewEventListener.onEndHDirection(GSDocViewGx.this, vx < 0 ? 2 : 1, 2);
            }
        });
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /** Shows this page (of this document, when known) and reports it opened; a page shown already stays. */
    public void showPage(PduDoc doc, final PduPage page) {
        if (null != doc) {
            this.doc = doc;
        }
        if (this.page == page) {
            return;
        }
        strokes.clear();
        undone.clear();
        this.page = page;
        invalidate();
        if (null != onPageOpenListener && null != page) {
            final OnPageOpenListener l = onPageOpenListener;
            handler.post(() -> l.onPageOpenComplete(page.hashCode(), 0));
        }
    }

    public PduDoc getShownDoc() {
        return doc;
    }

    public PduPage getShownPage() {
        return page;
    }

    public void closeDoc() {
        doc = null;
        page = null;
        strokes.clear();
        undone.clear();
        invalidate();
    }

    public void resetDocPage() {
        invalidate();
    }

    public void destroy() {
        closeDoc();
        onPageOpenListener = null;
        onDocViewEventListener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public void onPause() {
    }

    public void setOnPageOpenListener(OnPageOpenListener listener) {
        onPageOpenListener = listener;
    }

    public void setOnDocViewClickedListener(OnDocViewEventListener listener) {
        onDocViewEventListener = listener;
    }

    public void setOnDocLabelListener(OnDocLabelListener listener) {
        onDocLabelListener = listener;
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    public void setEndAnimation(boolean endAnimation) {
        this.endAnimation = endAnimation;
    }

    /** Answers the next animation step of the page shown, or 0 when the page has no further step. */
    public void nextAnimation(OnLocalAnimCallback callback) {
        int next = null == page ? 0 : page.getAniStep() + 1;
        callback.onAnimStep(null != page && next < page.getFrameCount() ? next : 0);
    }

    public void showAdaptView() {
        adaptWidth = true;
        invalidate();
    }

    @Override
    public void showAdaptViewWidthAlignTop() {
        adaptWidth = true;
        invalidate();
    }

    @Override
    public void showAdaptViewHeightAlignLeft() {
        adaptWidth = false;
        invalidate();
    }

    @Override
    public boolean isDragScale() {
        return false;
    }

    // ---- annotation ----

    public void setCtrlMode(CtrlMode ctrlMode) {
        this.ctrlMode = ctrlMode;
    }

    public CtrlMode getCtrlMode() {
        return ctrlMode;
    }

    public void setAnnoMakeType(DrawMode drawMode) {
        this.drawMode = drawMode;
    }

    public void setStrokeWidth(LINE_SIZE size) {
        strokePaint.setStrokeWidth(size.getWidth());
    }

    public void setPaintColor(int color) {
        strokePaint.setColor(color);
    }

    public void eraseAll() {
        strokes.clear();
        undone.clear();
        invalidate();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    public int getUndoStackSize() {
        return strokes.size();
    }

    public int getRedoStackSize() {
        return undone.size();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ctrlMode != CtrlMode.EDIT || null == page) {
            gestureDetector.onTouchEvent(event);
            return true;
        }
        if (drawMode == DrawMode.ERASE) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                undo();
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawing = new Path();
                drawing.moveTo(event.getX(), event.getY());
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (null != drawing) {
                    if (!moved) {
                        moved = true;
                        strokes.add(drawing);
                        undone.clear();
                        if (null != onDocLabelListener) {
                            onDocLabelListener.onDocLabelStart();
                        }
                    }
                    drawing.lineTo(event.getX(), event.getY());
                }
                break;
            default:
                drawing = null;
                if (null != onDocLabelListener) {
                    if (moved) {
                        onDocLabelListener.onDocLabelStop();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        onDocLabelListener.onDocLabelSingleClick();
                    }
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != page) {
            String name = null == doc || null == doc.getDocName() ? "" : doc.getDocName();
            int index = null == doc ? 0 : doc.getPages().indexOf(page) + 1;
            float y = adaptWidth ? getHeight() / 3f : getHeight() / 2f;
            canvas.drawText(name + "  " + index + "/" + (null == doc ? 0 : doc.getPageCount()), getWidth() / 2f, y, textPaint);
        }
        for (Path p : strokes) {
            canvas.drawPath(p, strokePaint);
        }
    }
}
