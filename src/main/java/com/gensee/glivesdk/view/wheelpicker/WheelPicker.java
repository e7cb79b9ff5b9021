/*
 * Draws a list's items as rows centred on one item and lets the user drag them. selectedPosition
 * is the index of the centred row, and scrollOffset is the drag distance in pixels since the last
 * release. onDraw places each row from these two values. onTouchEvent changes the offset while the
 * finger moves; on release it folds the offset into selectedPosition, resets it to 0 and calls the
 * listener. setData resets both values, so a new list always starts at its first item.
 */
package com.gensee.glivesdk.view.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items: five rows visible, the middle one selected (larger and darker).
 * Dragging moves the items; on release the wheel settles on the nearest row and reports it.
 */
public class WheelPicker extends View {
    private static final int VISIBLE_ITEMS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null: setData replaces null with an empty list, so size and isEmpty can always be
     * called.
     */
    private List<?> data = new ArrayList<Object>();
    private OnItemSelectedListener onItemSelectedListener;
    private int selectedPosition;
    /**
     * Positive when dragged upward, towards later items.
     */
    private float scrollOffset;
    private float lastY;
    /**
     * 18 sp in pixels; the row height and the preferred size are derived from it.
     */
    private final float textSize;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = 18 * context.getResources().getDisplayMetrics().scaledDensity;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List data) {
        this.data = null == data ? new ArrayList<Object>() : data;
        selectedPosition = 0;
        scrollOffset = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    private float getItemHeight() {
        // Each row is twice the text size; for example, 18 sp at scale 2 gives 36 px text and 72
        // px rows.
        return textSize * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size is four text sizes wide by five rows tall; resolveSize then fits it
        // to the parent's constraints.
        int width = resolveSize((int) (textSize * 4), widthMeasureSpec);
        int height = resolveSize((int) (getItemHeight() * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        for (int i = 0; i < data.size(); i++) {
            // Gives the centre of row i; for example, with height 360, rows of 72,
            // selectedPosition 2 and scrollOffset 30, item 3 sits at 180 + 72 - 30 = 222.
            float y = centerY + (i - selectedPosition) * itemHeight - scrollOffset;
            float distance = Math.abs(y - centerY);
            // Rows more than a full row past either edge are skipped; the rest may be drawn partly
            // clipped.
            if (distance > getHeight() / 2f + itemHeight) {
                continue;
            }
            // The row within half a row of the centre is highlighted, so during a drag the
            // highlight moves with the rows.
            boolean selected = distance < itemHeight / 2;
            paint.setTextSize(selected ? textSize * 1.2f : textSize);
            paint.setColor(selected ? 0xff333333 : 0xffaaaaaa);
            canvas.drawText(String.valueOf(data.get(i)), getWidth() / 2f,
                    y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data the method returns false, so touches go on to the parent.
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up (y decreasing) increases the offset.
                scrollOffset += lastY - event.getY();
                lastY = event.getY();
                // Clamps so the first item cannot move below the centre nor the last above it; for
                // example, 10 items, selectedPosition 2 and rows of 72 give a range of -144 to
                // 504.
                float min = -selectedPosition * getItemHeight();
                float max = (data.size() - 1 - selectedPosition) * getItemHeight();
                scrollOffset = Math.max(min, Math.min(max, scrollOffset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Rounds to the nearest row: an offset of 110 with 72 px rows is 1.53, so the
                // selection moves by 2. The clamp on the next line keeps the index in range.
                int moved = Math.round(scrollOffset / getItemHeight());
                selectedPosition = Math.max(0, Math.min(data.size() - 1, selectedPosition + moved));
                scrollOffset = 0;
                invalidate();
                if (null != onItemSelectedListener) {
                    // Called on every release, even when the selection did not change, as after a
                    // tap.
                    onItemSelectedListener.onItemSelected(this, data.get(selectedPosition), selectedPosition);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
