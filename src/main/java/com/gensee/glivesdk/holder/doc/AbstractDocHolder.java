/*
 * Base holder for the document view. It sets up the document widget, its font and annotation
 * icons, and listens for clicks on it. A double-click either restores the fit-to-view layout of a
 * zoomed page, picked by screen orientation, or asks the subclass to switch to full screen.
 * Double-clicks closer than 500 ms to the last one handled are ignored. A single click hides the
 * video float buttons. The original layout params are kept in the root view's tag so they can be
 * read back later. Subclasses supply all the full-screen and float-button behaviour.
 */
package com.gensee.glivesdk.holder.doc;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.doc.OnDocViewEventListener;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.pdu.AnnoFreepenEx;
import com.gensee.pdu.AnnoPointerEx;
import com.gensee.pdu.IGSDocView;
import com.gensee.view.GSDocViewGx;

import java.util.Calendar;

public abstract class AbstractDocHolder extends BaseHolder implements OnDocViewEventListener {

    /**
     * Cached copy of the root view's layout params as they were in initComp.
     */
    private RelativeLayout.LayoutParams bottomParam;

    protected IVDClickListener listener;

    protected GSDocViewGx docViewGx;// 文档
    /**
     * Time of the last double-click that was handled. It starts at construction time, so a
     * double-click within 500 ms of creating the holder is also ignored.
     */
    public long nLastTime = Calendar.getInstance().getTimeInMillis();
    public final int DOUBLE_CLICK_TIME_INTERVAL = 500;

    public AbstractDocHolder(View rootView, Object value) {
        super(rootView, value);
    }

    // docViewgx 点击事件

    @Override
    public void onClick(View v) {

    }

    public boolean onBackPressed() {
        return true;
    }

    public void layout(RelativeLayout.LayoutParams layoutParams){
        rootView.setLayoutParams(layoutParams);
    }

    /***
     * get docview layout instance
     *
     * @return
     */
    public RelativeLayout.LayoutParams getLayoutParam() {
        // Falls back to the tag written in initComp, so the params first seen by initComp stay
        // available after layout() installs others.
        if (bottomParam == null) {
            bottomParam = (RelativeLayout.LayoutParams) rootView.getTag();
        }
        return bottomParam;
    }

    public GSDocViewGx getDocView() {
        return docViewGx;
    }

    /***
     * watch video click listener
     *
     * @param listener
     */
    public void setVDLisener(IVDClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(final boolean bShow) {
        super.show(bShow);
    }

    @Override
    protected void initComp(Object value) {
        bottomParam = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        // Stores the initial params in the tag for getLayoutParam, before anything replaces them.
        rootView.setTag(bottomParam);
        docViewGx = findViewById(R.id.docView);
        // The font is loaded from the app's assets, so "font/SimSun.ttf" must be packaged there.
        docViewGx.setEndAnimation(false);
        docViewGx.showAdaptViewWidthAlignTop();// 设置文档默认显示方式
        docViewGx.setOnDocViewClickedListener(this);// 文档双击、单击监听
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "font/SimSun.ttf");
        docViewGx.setTypeface(typeface);// 指定字体
        AnnoPointerEx.setPointerCircleDrawable((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.anno_pointer));// 指针图标
        AnnoPointerEx.setPointerCrossDrawable((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.anno_pointer_cross));// 多点指针图标
        AnnoFreepenEx.setFreepenExDrawable((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.freepen_ex));// 画笔图标
    }

    public abstract void onSwitchToFullScreen();

    public abstract void showFullScreen();

    public abstract void showNormalScreen();

    public abstract void showPortraitDocFullScreen();

    public abstract void showLandScapeDocFullScreen();

    public abstract void showPortraitDocNorScreen();

    public abstract void dismisssFloatBtns();

    public abstract void delayDismissFloatBtns();

    public abstract void continueShowBtn();

    public abstract void dismissOwnBtn();

    public abstract void dismissVideoFloatButtons();


    @Override
    public boolean onDoubleClicked(IGSDocView docview) {
        // Always reports the double-click as consumed, even when the time gap makes it a no-op.
        processDocDoubleClicked(docview);
        return true;
    }

    private void processDocDoubleClicked(IGSDocView docview) {
        long nCurrentTime = Calendar.getInstance().getTimeInMillis();
        // Debounce: with the last handled click at 1000 ms and this one at 1300 ms, the 300 ms gap
        // is under 500 and nothing happens. nLastTime is only updated when a click is handled.
        if ((nCurrentTime - nLastTime) >= DOUBLE_CLICK_TIME_INTERVAL) {

            // A zoomed or dragged page is returned to fit-width (portrait) or fit-height
            // (landscape) instead of entering full screen.
            if (docview.isDragScale()) {
                // 已缩放时恢复自适应显示
                if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    docview.showAdaptViewWidthAlignTop();
                } else {
                    docview.showAdaptViewHeightAlignLeft();
                }
            } else {
                onSwitchToFullScreen();
            }
            nLastTime = nCurrentTime;

        }
    }

    public void showDocFloatBtn(int type) {

    }

    @Override
    public boolean onEndHDirection(IGSDocView arg0, int arg1, int arg2) {
        return false;
    }

    @Override
    public boolean onSingleClicked(IGSDocView arg0) {
        //点击文档区域隐藏观看视频显示的按钮
        dismissVideoFloatButtons();
        // Consumes the single click after hiding the buttons.
        return true;
    }

    public void release() {
        // Pauses, closes the document, then destroys the widget, in that order. After this,
        // docViewGx should not be used again.
        docViewGx.onPause();
        docViewGx.closeDoc();
        docViewGx.destroy();
    }


}
