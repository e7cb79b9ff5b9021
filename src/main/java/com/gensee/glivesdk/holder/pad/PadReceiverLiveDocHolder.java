/*
 * Runs the document panel on the pad receiver screen. initComp builds the view-bar, small-window
 * touch and label helpers and subscribes to rostrum events. The show methods resize the root view
 * between a full layout, a normal layout docked beside relRight and a small 4:3 floating window.
 * While the user is on the rostrum, horizontal swipes turn pages. nCurPageIndex and nCurOpenFileId
 * link swipe paging in onEndHDirection to the page-open callbacks, and a swipe only acts once the
 * current page's hashCode equals the last opened file id. Several layout choices test bits of the
 * activity's UI mode mask.
 */
package com.gensee.glivesdk.holder.pad;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.IPadVDClickListener;
import com.gensee.glivesdk.holder.doc.AbstractLiveDocHolder;
import com.gensee.glivesdk.holder.doc.DocPageToast;
import com.gensee.glivesdk.holder.watermark.WaterMarkHolder;
import com.gensee.glivesdk.holder.watermark.WaterMarkType;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.pdu.IGSDocView;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.swf.OnLocalAnimCallback;
import com.gensee.utils.GenseeLog;
import com.gensee.view.OnPageOpenListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Acts as the listener for the view bar, the small-window touch holder and the doc view's page
 * opens; all three links are set in initComp.
 */
public class PadReceiverLiveDocHolder extends AbstractLiveDocHolder implements PadDocReceiverVdBarHolder.OnPadReceiverDocVdBarListener, PadVideoViewTouchHolder.OnPadFullScreenSmallListener, OnPageOpenListener {
    private PadDocReceiverVdBarHolder mVdBarHolder;
    private ImageView ivFullScreenSmallClose;
    private View mFullScreenSmall;
    private PadVideoViewTouchHolder mVideoViewTouchHolder;
    private View mRightMargin;
    private PadDocLabelHolder mPadDocLabelHolder;
    /**
     * Guide overlay for the first page swipe; it is shown only while the first-scroll preference
     * is still true and is hidden for good once resetDocFirstFlag clears that preference.
     */
    private View rlFirstDocGuide;
    /**
     * Optional listener; onDocGotoPage checks it for null before calling it.
     */
    private OnDocMidTabListener onDocMidTabListener;
    private WaterMarkHolder waterMarkHolder;

    public void setOnDocMidTabListener(OnDocMidTabListener onDocMidTabListener) {
        this.onDocMidTabListener = onDocMidTabListener;
    }

    public PadReceiverLiveDocHolder(View view, Object param) {
        super(view, param);
    }

    /**
     * Left empty; all setup happens in initComp.
     */
    @Override
    protected void initData(Object param) {

    }

    /**
     * Creates the helper holders and registers this object as the callback target for the bar, the
     * small-window touches and page-open events; the helpers used without null checks elsewhere
     * exist only after this has run.
     */
    @Override
    protected void initComp(Object param) {
        super.initComp(param);
        waterMarkHolder = new WaterMarkHolder(findViewById(R.id.waterMarkTv), RTLive.getIns().getNickName());

        docViewGx.setBackgroundColor(getContext().getResources().getColor(R.color.gl_pad_doc_bg_default));
        mVdBarHolder = new PadDocReceiverVdBarHolder(getRootView(), null);
        mVdBarHolder.setOnVdBarListener(this);
        ivFullScreenSmallClose = findViewById(R.id.iv_fullscreen_small);
        ivFullScreenSmallClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreenSmallClose();
            }
        });
        mFullScreenSmall = findViewById(R.id.doc_full_screen_small_rl);
        mVideoViewTouchHolder = new PadVideoViewTouchHolder(rootView, param);
        mVideoViewTouchHolder.setOnPadFullScreenSmallListener(this);
        mFullScreenSmall.setOnTouchListener(mVideoViewTouchHolder);
        mRightMargin = findViewById(R.id.rel_doc_right_margin);
        mPadDocLabelHolder = new PadDocLabelHolder(findViewById(R.id.doc_label_rl), docViewGx);
        docViewGx.setOnPageOpenListener(this);
        rlFirstDocGuide = findViewById(R.id.pad_doc_receiver_guide_rel);
        docPageToast = new DocPageToast(findViewById(R.id.doc_page_toast_ly), null);

        // Observes on the Android main thread because the handler shows a toast and changes view
        // visibility; the Disposable goes to RxDisposableManager rather than being kept here.
        Disposable disposable = RxBus.getInstance().toObserverable(RxEvent.SelfOnRostrumEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (event.isRostrum) {
                        GenseeToast.showToast(getContext(), R.string.gl_gs_on_rostrum_receive_doc_tip);
                        showFirstDocGuide();
                    } else {
                        rlFirstDocGuide.setVisibility(View.GONE);
                    }
                });
        RxDisposableManager.getIns().addDisposable(disposable);
    }

    /**
     * Does nothing without a current document; otherwise it reads the first-scroll preference now
     * and posts the visibility change, showing the guide when the flag is true and hiding it when
     * false.
     */
    private void showFirstDocGuide() {
        PduDoc currentDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
        if (null == currentDoc) {
            GenseeLog.w(TAG, "showFirstDocGuide currentDoc == null,no need show~");
            return;
        }
        final boolean isFirst = GLiveSharePreferences.getIns().isReceiveDocFirstScroll();
        post(new Runnable() {
            @Override
            public void run() {
                rlFirstDocGuide.setVisibility(isFirst ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Sends failures through the completion path with a fixed status so that both cases share the
     * toast logic.
     */
    public void onPageOpenFileFailure(final int fileId) {
        onPageOpenComplete(fileId, -1000000);
    }

    /**
     * Stores fileId as nCurOpenFileId, which is the value onEndHDirection compares against the
     * current page's hashCode before it turns pages. The page toast appears only if the page at
     * nCurPageIndex exists and its hashCode equals fileId. For example, after onDocClosed sets the
     * index to -1, no toast is shown but the id is still recorded.
     */
    public void onPageOpenComplete(final int fileId, final int status) {
        post(new Runnable() {
            @Override
            public void run() {
                nCurOpenFileId = fileId;
                PduDoc mCurDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
                if (null != mCurDoc) {
                    List<PduPage> pageList = mCurDoc.getPages();
                    PduPage mPduPage = null;
                    // Bounds check because nCurPageIndex is -1 after a close and may point past a
                    // shorter page list.
                    if (nCurPageIndex >= 0 && nCurPageIndex < pageList.size()) {
                        mPduPage = pageList.get(nCurPageIndex);
                    }
                    if (null != mPduPage && fileId == mPduPage.hashCode()) {
                        docPageToast(nCurPageIndex, mCurDoc.getPageCount(), status);
                    }
                }
            }
        });
    }

    @Override
    public void onContentSwitchClick() {
        // Forwards to the listener with the argument 2, the same first argument that
        // onSwitchToFull and onFloatBtnShow receive from this holder.
        listener.onFullContentSwitch(2);
    }

    @Override
    public void onSwitchToFullScreen() {
        listener.onSwitchToFull(2);
    }

    /**
     * These casts require the holder's context to be a PadReceiverActivity; any other context
     * throws ClassCastException.
     */
    @Override
    public void onShowDanmu(boolean bVisible) {
        ((PadReceiverActivity) getContext()).showDanmaku(bVisible);
    }

    @Override
    public void onShowInputDialog() {
        ((PadReceiverActivity) getContext()).showInputDialog();
    }

    @Override
    public void onShowFloatTitle(int visibility) {
        listener.onFloatBtnShow(2, visibility);
    }

    @Override
    public void onRoomJoinSuccess() {
        cancelDocSwitchButtons();
    }

    @Override
    public void onBarrageEnabel(boolean enable) {
        // Null check because mVdBarHolder is assigned only in initComp.
        if (null != mVdBarHolder)
            mVdBarHolder.onBarrageEnabel(enable);
    }

    @Override
    public void onDashangEnable(boolean enable) {

    }

    /**
     * Resets the bar's full-screen image and deselects tvDef; unlike onBarrageEnabel it has no
     * guard, so initComp must have run.
     */
    public void cancelDocSwitchButtons() {
        mVdBarHolder.showImageFullScreen(true);
        findViewById(R.id.tvDef).setSelected(false);
    }

    /**
     * Clears the margins and removes both relative rules (addRule with 0) so the root fills its
     * parent. It then picks the fit mode from the orientation, hides the small window and the
     * right margin, and reapplies the label state.
     */
    @Override
    public void showFullScreen() {
        RelativeLayout.LayoutParams mFullLayoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        mFullLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        mFullLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        mFullLayoutParams.topMargin = 0;
        mFullLayoutParams.rightMargin = 0;
        mFullLayoutParams.leftMargin = 0;
        mFullLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        mFullLayoutParams.addRule(RelativeLayout.LEFT_OF, 0);
        rootView.setLayoutParams(mFullLayoutParams);
        if (getContext().getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT) {
            showPortraitDocFullScreen();
        } else {
            showLandScapeDocFullScreen();
        }
        setImgOpenVideoStatus();
        mFullScreenSmall.setVisibility(View.GONE);
        mRightMargin.setVisibility(View.GONE);
        onDocLabelEnable(RTLive.getIns().isDocLabelEnable());
    }

    /**
     * The open-video button shows only when bit 1 is set and bit 8 is clear; for example uimode 1
     * shows it, while 9 and 2 hide it.
     */
    private void setImgOpenVideoStatus() {
        int uimode = ((PadReceiverActivity) getContext()).getUIMode();
        boolean bVisible = ((uimode & 1) == 1) && (uimode & 8) != 8;
        mVdBarHolder.setImgOpenVideoVisibility(bVisible);
    }

    @Override
    public void showPortraitDocNorScreen() {
        docViewGx.showAdaptViewWidthAlignTop();
    }

    @Override
    public void showPortraitDocFullScreen() {
        docViewGx.showAdaptViewWidthAlignTop();
    }

    @Override
    public void showLandScapeDocFullScreen() {
        docViewGx.showAdaptViewHeightAlignLeft();
    }

    @Override
    public boolean onSingleClicked(IGSDocView view) {
        mVdBarHolder.showFloatBtns();
        return super.onSingleClicked(view);
    }

    @Override
    public void show(boolean isShow) {
        // Even when the caller passes false, the mode check below can keep the panel visible.
        int uiMode = ((PadReceiverActivity) getContext()).getUIMode();
        // stays visible whenever the UI mode has both bit 1 and bit 8 set
        isShow |= ((uiMode & 1) == 1)
                && ((uiMode & 8) == 8);

        // Sets the doc view's visibility before the superclass applies the same flag to the
        // holder.
        docViewGx.setVisibility(isShow ? View.VISIBLE : View.GONE);
        super.show(isShow);
    }

    /**
     * After the superclass handles the page change, it notifies the mid-tab listener, hides relDef
     * in a posted runnable, refreshes the receiver label state and, for a user on the rostrum,
     * rechecks the first-swipe guide.
     */
    @Override
    public void onDocGotoPage(final int docId, int pageId, int aniStep) {
        super.onDocGotoPage(docId, pageId, aniStep);
        if (null != onDocMidTabListener) {
            onDocMidTabListener.onDocGotoPage();
        }
        post(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.relDef).setVisibility(View.GONE);
            }
        });
        RTLive.getIns().docReceiverLabelEnable();
        if (VideosManager.getInstance().isSelfOnRostrum()) {
            showFirstDocGuide();
        }
    }

    public void onDocPublish(int docId, boolean isPublic, boolean isEnable, boolean isFirst) {

    }

    public void onPageChanged(int docId, int pageId, int aniStep, int frameCount) {

    }

    public void onDocUploadStatus(String sValue, int status, int progress) {

    }

    /**
     * Clears the stored page index and open file id so that values from the closed document are
     * not compared with the next document's pages.
     */
    @Override
    public void onDocClosed(int docId) {
        super.onDocClosed(docId);
        RTLive.getIns().docReceiverLabelEnable();
        nCurPageIndex = -1;
        nCurOpenFileId = -1;
    }

    /**
     * These bar overrides pass straight to mVdBarHolder without null checks, so they depend on
     * initComp having run.
     */
    @Override
    public void dismisssFloatBtns() {
        mVdBarHolder.dismisssFloatBtns();
    }

    @Override
    public void delayDismissFloatBtns() {
        mVdBarHolder.delayDismissFloatBtns();
    }

    @Override
    public void continueShowBtn() {
        mVdBarHolder.continueShowBtn();

    }

    @Override
    public void showDocFloatBtn(int num) {
        mVdBarHolder.showDocFloatBtn(num);

    }

    @Override
    public void dismissOwnBtn() {
        mVdBarHolder.dismissOwnBtn();
    }

    @Override
    public void setImageHandVisible(boolean isVisble) {
        mVdBarHolder.setImageHandVisible(isVisble);
    }

    @Override
    public void updateHand(String key, boolean isVisble) {
        mVdBarHolder.updateHand(key, isVisble);
    }

    @Override
    public void dismissVideoFloatButtons() {
        ((PadReceiverActivity) getContext()).dismissVideoFloatButtons();
    }

    @Override
    public void layout(RelativeLayout.LayoutParams l) {
        super.layout(l);
    }

    /**
     * Fills the parent but stays left of relRight through the LEFT_OF rule. It shows the right
     * margin, uses width-fit top alignment, reapplies labels and resets the watermark to the
     * default pad type.
     */
    @Override
    public void showNormalScreen() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int nScreenWidth = Math.max(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
        int nViewWidth = nScreenWidth - (int) (nScreenWidth * 0.2857142857142857);
        RelativeLayout.LayoutParams mNormalLayoutParam = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        mNormalLayoutParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        mNormalLayoutParam.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        mNormalLayoutParam.topMargin = 0;
        mNormalLayoutParam.rightMargin = 0;
        mNormalLayoutParam.leftMargin = 0;
        mNormalLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        mNormalLayoutParam.addRule(RelativeLayout.LEFT_OF, R.id.relRight);
        // Applies the params through layout, which only calls the superclass, whereas
        // showFullScreen sets them on rootView directly.
        layout(mNormalLayoutParam);
        setImgOpenVideoStatus();
        mFullScreenSmall.setVisibility(View.GONE);
        mRightMargin.setVisibility(View.VISIBLE);
        showPortraitDocNorScreen();
        onDocLabelEnable(RTLive.getIns().isDocLabelEnable());
        RTLive.getIns().updateWaterMarkType(WaterMarkType.PAD_DEFAULT);
    }

    /**
     * Acts only when the listener implements IPadVDClickListener and sends (1, true); closing the
     * small window sends (2, false).
     */
    @Override
    public void onOpenVideoClick(View v) {
        if (listener instanceof IPadVDClickListener) {
            ((IPadVDClickListener) listener).onFullScreenVDClick(1, true);
        }
    }

    /**
     * Has no effect if the touch holder was never created.
     */
    public void initSmallPosition() {
        if (null != mVideoViewTouchHolder) {
            mVideoViewTouchHolder.initPosition();
        }
    }

    /**
     * When opening, it reorders siblings, shows the panel and sizes it to 20% of the longer screen
     * side at 4:3, placed at the touch holder's portrait offsets. For example, a 2048x1536 screen
     * gives 409 wide and 409*3/4 = 306 high. Labels are hidden in this mode. When closing, it
     * hides the panel and the small frame. Either way the watermark type is updated to match.
     */
    public void onFullScreenSmallView(boolean bOpen) {
        if (bOpen) {
            if (null != rootView.getParent()) {
                processSmallPosition();
            }

            show(true);
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

            int nScreenWidth = mDisplayMetrics.widthPixels >= mDisplayMetrics.heightPixels ? mDisplayMetrics.widthPixels : mDisplayMetrics.heightPixels;
            int nViewWidth = (int) (nScreenWidth * 0.2);
            int nViewHeight = nViewWidth * 3 / 4;
            RelativeLayout.LayoutParams mNormalLayoutParam = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
            mNormalLayoutParam.width = nViewWidth;
            mNormalLayoutParam.height = nViewHeight;
            mNormalLayoutParam.topMargin = mVideoViewTouchHolder.getPortraitTop();
            mNormalLayoutParam.leftMargin = mVideoViewTouchHolder.getPortraitLeft();
            mNormalLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            mNormalLayoutParam.addRule(RelativeLayout.LEFT_OF, 0);
            layout(mNormalLayoutParam);

            mFullScreenSmall.setVisibility(View.VISIBLE);
            mRightMargin.setVisibility(View.GONE);
            docViewGx.showAdaptView();
            mPadDocLabelHolder.show(false);
        } else {
            show(false);
            mFullScreenSmall.setVisibility(View.GONE);
        }
        RTLive.getIns().updateWaterMarkType(bOpen ? WaterMarkType.PAD_SMALL : WaterMarkType.PAD_DEFAULT);
    }

    /**
     * Passes the orientation to the touch holder after a 50 ms delay; nothing is scheduled if the
     * touch holder is absent.
     */
    @Override
    public void setOrientation(final int orientation) {
        if (null != mVideoViewTouchHolder) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVideoViewTouchHolder.setOrientation(orientation);
                }
            }, 50);
        }
    }

    private void fullScreenSmallClose() {
        if (listener instanceof IPadVDClickListener) {
            ((IPadVDClickListener) listener).onFullScreenVDClick(2, false);
        }
    }

    public void setImgOpenVideoVisible(boolean bVisible) {
        mVdBarHolder.setImgOpenVideoVisible(bVisible);
    }

    /**
     * Dragging moves the window only when bits 2 and 8 are both set; for example uiMode 10 moves
     * it and 2 is ignored. Clearing the right margin and both rules lets the left and top margins
     * alone fix the position.
     */
    @Override
    public void onFullScreenSmallMoveTo(int left, int top) {
        int uiMode = ((PadReceiverActivity) getContext()).getUIMode();
        if (!(((uiMode & 2) == 2)
                && ((uiMode & 8) == 8))) {
            return;
        }
        RelativeLayout.LayoutParams mNormalLayoutParam = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        mNormalLayoutParam.leftMargin = left;
        mNormalLayoutParam.topMargin = top;
        mNormalLayoutParam.rightMargin = 0;
        mNormalLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        mNormalLayoutParam.addRule(RelativeLayout.LEFT_OF, 0);
        rootView.setLayoutParams(mNormalLayoutParam);
    }

    /**
     * True only when bits 1 and 2 are both set, so uiMode 3 returns true and uiMode 1 returns
     * false.
     */
    @Override
    public boolean isMove() {
        int uiMode = ((PadReceiverActivity) getContext()).getUIMode();
        return ((uiMode & 1) == 1)
                && ((uiMode & 2) == 2);
    }

    /**
     * While the small window is visible, labels stay hidden even when enabled; in every other case
     * the flag passes to the label holder unchanged.
     */
    public void onDocLabelEnable(boolean bEnable) {
        if (mFullScreenSmall.getVisibility() == View.VISIBLE && bEnable) {
            mPadDocLabelHolder.show(false);
        } else {
            mPadDocLabelHolder.onDocLabelEnable(bEnable);
        }
    }

    /**
     * Resets the page view and hides labels. Clearing nCurOpenFileId blocks swipe paging until a
     * page-open callback records a new id.
     */
    @Override
    public void onRoomReconnect() {
        super.onRoomReconnect();
        docViewGx.resetDocPage();
        mPadDocLabelHolder.onDocLabelEnable(false);
        nCurOpenFileId = -1;
    }

    /**
     * Acts only for a user on the rostrum and always returns false. It reloads nCurPageIndex from
     * the current page. Direction 2 plays the next animation step or moves to the next page, and
     * direction 1 jumps straight to the previous page with no animation steps. Both require
     * canScroll to be 2.
     */
    @Override
    public boolean onEndHDirection(IGSDocView docView, int v, int canScroll) {
        if (!VideosManager.getInstance().isSelfOnRostrum()) {
            return false;
        }
        final PduDoc currentDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
        if (null != currentDoc) {
            final List<PduPage> pageList = currentDoc.getPages();
            final PduPage mPduPage = currentDoc.getCurPage();
            // indexOf gives -1 when the current page is not in the list.
            nCurPageIndex = pageList.indexOf(mPduPage);
            if (null != mPduPage) {
                // No turn is made until the open-complete callback for this exact page has stored
                // its hashCode.
                if (nCurOpenFileId != mPduPage.hashCode()) {
                    return false;
                }
                if (v == 2 && canScroll == 2) {
                    docViewGx.nextAnimation(new OnLocalAnimCallback() {
                        @Override
                        public void onAnimStep(int animstep) {
                            GenseeLog.d(TAG, "turnPage nextAnimation animstep = " + animstep + " frameCount = " + mPduPage.getFrameCount());
                            // A positive step means the page still has animation left, so the page
                            // stays and only the step is synced; otherwise the view moves to the
                            // next page.
                            if (animstep > 0) {
                                mPduPage.setAniStep(animstep);
                                RTLive.getIns().getRtSdk().getDocModule().gotoAnimation(mPduPage, animstep, true, null);
                            } else {
                                // At the last page there is no move; for example, with 5 pages and
                                // index 4 the next index is 5, which fails the bounds check.
                                int nexPageIndex = nCurPageIndex + 1;
                                if (nexPageIndex >= 0 && nexPageIndex < pageList.size()) {
                                    PduPage nextPage = pageList.get(nexPageIndex);
                                    nCurPageIndex = nexPageIndex;
                                    nextPage.setAniStep(0);
                                    //暂时没有回调
                                    docViewGx.getHandler().sendMessage(docViewGx.getHandler().obtainMessage(138, nextPage));
                                    RTLive.getIns().getRtSdk().getDocModule().gotoPage(nextPage, true, null);
                                    // Posted from inside the animation callback, whereas the
                                    // previous-page path below calls it directly.
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            resetDocFirstFlag();
                                        }
                                    });
                                }
                            }
                        }
                    });
                } else if (v == 1 && canScroll == 2) {
                    // On the first page the index becomes -1, so no move happens.
                    int prePageIndex = nCurPageIndex - 1;
                    if (prePageIndex >= 0 && prePageIndex < pageList.size()) {
                        PduPage prePage = pageList.get(prePageIndex);
                        nCurPageIndex = prePageIndex;
                        //暂时没有回调
                        RTLive.getIns().getRtSdk().getDocModule().gotoPage(prePage, true, null);
                        docViewGx.getHandler().sendMessage(docViewGx.getHandler().obtainMessage(138, prePage));
                        resetDocFirstFlag();
                    }
                }
            }
        }
        return false;
    }

    /**
     * The first page turn made while the guide is visible sets the preference to false, so
     * showFirstDocGuide hides the guide from then on.
     */
    private void resetDocFirstFlag() {
        if (rlFirstDocGuide.getVisibility() == View.VISIBLE && GLiveSharePreferences.getIns().isReceiveDocFirstScroll()) {
            GLiveSharePreferences.getIns().putReceiveDocFirstScroll(false);
            rlFirstDocGuide.setVisibility(View.GONE);
        }
    }

    /**
     * If the doc view comes before or at relRight in the parent, relRight is moved to the doc
     * view's old index so the doc view follows it. For example, doc at 0 and video at 2 become
     * video at 0 and doc at 1. The parent must be a RelativeLayout. If relRight is missing, its
     * index is -1 and nothing moves.
     */
    protected void processSmallPosition() {
        if (null != rootView.getParent()) {
            RelativeLayout parent = (RelativeLayout) rootView.getParent();
            View videoView = parent.findViewById(R.id.relRight);
            int videoViewIndex = parent.indexOfChild(videoView);
            int docViewIndex = parent.indexOfChild(rootView);
            if (docViewIndex <= videoViewIndex) {
                parent.removeView(videoView);
                parent.addView(videoView, docViewIndex);
            }
        }
    }

    /**
     * Its single callback fires from onDocGotoPage after the superclass has handled the page
     * change.
     */
    public interface OnDocMidTabListener {
        void onDocGotoPage();
    }
}
