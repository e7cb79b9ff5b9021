// Stand-in for the vendor SDK's video renderer (frames are decoded and drawn by native code there).
// A plain view that keeps what it was told: whose video it shows, the frames handed to it (size and
// count), the default picture and colour, and draws a plain placeholder: the default
// picture when no video shows, else a grey panel naming the user and frame size. The other remote
// video views extend it.
package com.gensee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.gensee.media.IVideoIndication;

public class GSVideoView extends View implements IVideoIndication {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long renderUserId;
    private int frameWidth;
    private int frameHeight;
    private int frameCount;
    private Bitmap defaultBitmap;
    private int defColor = Color.BLACK;

    public GSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setRenderMode(RenderMode renderMode) {
    }

    @Override
    public void renderUser(long userId) {
        renderUserId = userId;
        if (userId == 0) {
            frameCount = 0;
        }
        invalidate();
    }

    @Override
    public long getRenderUserId() {
        return renderUserId;
    }

    @Override
    public void onReceiveFrame(byte[] data, int width, int height) {
        frameWidth = width;
        frameHeight = height;
        frameCount++;
        postInvalidate();
    }

    /** Whether a video shows (a user's video was displayed or frames arrived). */
    public boolean isRendering() {
        return renderUserId != 0 || frameCount > 0;
    }

    /** Back to the default picture: no video shows. */
    @Override
    public void renderDefault() {
        renderUserId = 0;
        frameCount = 0;
        invalidate();
    }

    public void renderDrawble(Bitmap bitmap, boolean bRecycle) {
        defaultBitmap = bitmap;
        renderDefault();
    }

    public void setDefaultImg(int resId) {
        defaultBitmap = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public void setDefaultImgDrawable(int color, int resId, ImageView.ScaleType scaleType) {
        defColor = color;
        setDefaultImg(resId);
    }

    public void setDefColor(int color) {
        defColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(defColor);
        if (isRendering()) {
            paint.setColor(Color.DKGRAY);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(28);
            paint.setTextAlign(Paint.Align.CENTER);
            String text = "video " + renderUserId + (frameCount > 0 ? " " + frameWidth + "x" + frameHeight : "");
            canvas.drawText(text, getWidth() / 2f, getHeight() / 2f, paint);
        } else if (null != defaultBitmap) {
            canvas.drawBitmap(defaultBitmap, (getWidth() - defaultBitmap.getWidth()) / 2f,
                    (getHeight() - defaultBitmap.getHeight()) / 2f, paint);
        }
    }
}
