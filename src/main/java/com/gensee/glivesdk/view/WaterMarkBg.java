/*
 * WaterMarkBg is a Drawable that tiles one or more text labels across its bounds as a rotated
 * watermark. Each label is painted twice, once filled and once outlined, so it shows on both light
 * and dark content. setWaterMarkLevel picks the fill and outline colours and setWaterMarkType
 * picks font size and row spacing. updateWaterMarkContent replaces the text, and every setter
 * calls invalidateSelf so the next draw uses the new values.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gensee.glivesdk.holder.watermark.WaterMarkLevel;
import com.gensee.glivesdk.holder.watermark.WaterMarkType;
import com.gensee.utils.GenseeLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 水印视图
 */
public class WaterMarkBg extends Drawable {

    private final static String TAG = "WaterMarkBg";
    private List<String> labels;
    private Paint paint = new Paint();
    private int fontSize;
    private int textColor;
    private Paint strokePaint = new Paint();
    private int degress;
    private Context context;
    private int rowSpacing;//行间距
    private int strokeColor;

    public WaterMarkBg(Context context, List<String> labels) {
        // The list is kept by reference, so updateWaterMarkContent later clears and refills the
        // caller's own list.
        this.labels = labels;
        this.context = context;
        this.degress = 0;
        this.textColor = Color.parseColor("#ffffff");
        this.strokeColor = Color.parseColor("#000000");
        // This overrides the text and stroke colours assigned just above with the LOW preset.
        setWaterMarkLevel(WaterMarkLevel.LOW);
        setWaterMarkType(WaterMarkType.PHONE_DEFAULT);

    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // A null or empty label list draws nothing.
        if (null == labels || labels.size() <= 0) {
            return;
        }

        int width = getBounds().right;
        int height = getBounds().bottom;
        canvas.drawColor(Color.parseColor("#00000000"));

        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setTextSize(sp2px(this.context, fontSize));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        strokePaint.setTextSize(sp2px(context, fontSize));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(1);
        strokePaint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.save();
        // The rotation is about the canvas origin, and degress is 0 unless changed inside this
        // class.
        canvas.rotate(degress);
        // Only the first label's width sets the horizontal step, so longer later labels can
        // overlap the next column.
        float textWidth = paint.measureText(labels.get(0));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float fontHeight = (float) Math.ceil(fm.descent - fm.ascent);
        int index = 0;
        int rowSpacingPX = sp2px(context, rowSpacing);
        // Rows start one font height plus half the spacing down and step by font height plus full
        // spacing. For example, with fontHeight 33 and rowSpacingPX 100 the rows fall at y = 83,
        // 216 and so on, up to the bounds' bottom.
        for (int y = (int) fontHeight + rowSpacingPX / 2; y <= height; y = (int) (y + fontHeight + rowSpacingPX)) {
            // Columns start a full width to the left of the origin, and every other row is shifted
            // by one text width to stagger the tiles. The horizontal step is the text width plus
            // 20sp.
            for (float x = -width + index++ % 2 * textWidth; x < width; x += textWidth + sp2px(this.context, 20)) {
                int size = 0;
                for (String l : labels) {
                    // Labels in one tile are stacked 50px apart, each drawn filled and then
                    // outlined at the same spot.
                    canvas.drawText(l, x, y + size, paint);
                    canvas.drawText(l, x, y + size, strokePaint);
                    size += 50;
                }
            }
        }
        // Restores the unrotated canvas state saved before the tiling loop.
        canvas.restore();


    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    public static int sp2px(Context context, float spValue) {
        // Uses scaledDensity, so the result follows the user's font-size setting as well as screen
        // density.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }


    /**
     * 设置水印等级
     *
     * @param waterMarkLevel：水印等级
     */
    public void setWaterMarkLevel(WaterMarkLevel waterMarkLevel) {
        // A level other than LOW, MIDDLE or HIGHER keeps the current colours but still
        // invalidates.
        if (waterMarkLevel == WaterMarkLevel.LOW) {
            this.textColor = Color.parseColor("#05ffffff");
            this.strokeColor = Color.parseColor("#0D000000");
        } else if (waterMarkLevel == WaterMarkLevel.MIDDLE) {
            this.textColor = Color.parseColor("#0fffffff");
            this.strokeColor = Color.parseColor("#14000000");
        } else if (waterMarkLevel == WaterMarkLevel.HIGHER) {
            this.textColor = Color.parseColor("#1Bffffff");
            this.strokeColor = Color.parseColor("#1F000000");
        }
        invalidateSelf();
    }

    /**
     * 设置水印字号和行间距
     */
    public void setWaterMarkType(WaterMarkType waterMarkType) {
        // Sizes are in sp and are converted to pixels on every draw; an unlisted type keeps the
        // previous values.
        if (waterMarkType == WaterMarkType.PHONE_DEFAULT) {
            this.fontSize = 14;
            this.rowSpacing = 50;
        } else if (waterMarkType == WaterMarkType.PHONE_SAMLL) {
            this.fontSize = 10;
            this.rowSpacing = 20;
        } else if (waterMarkType == WaterMarkType.PAD_DEFAULT) {
            this.fontSize = 18;
            this.rowSpacing = 70;
        } else if (waterMarkType == WaterMarkType.PAD_SMALL) {
            this.fontSize = 12;
            this.rowSpacing = 30;
        }
        GenseeLog.d(TAG, "setWaterMarkType waterMarkType = " + waterMarkType + " fontSize = " + this.fontSize + " rowSpacing = " + this.rowSpacing);
        invalidateSelf();
    }

    public void updateWaterMarkContent(String content) {
        if (null == labels) {
            labels = new ArrayList<>();
        }
        // Any earlier labels are dropped, leaving exactly one label.
        labels.clear();
        labels.add(content);
        invalidateSelf();
    }
}
