/*
 * Drives the document panel on the publishing side of a live session. It shows and auto-hides
 * floating control strips: a bottom strip when the UI mode is not full screen, and a right strip
 * when it is. It opens the document and page pickers and turns pages from a horizontal swipe or a
 * picker choice. mCurDoc and nCurPageIndex track the doc being shown. Each page jump started here
 * calls gotoPage on the SDK doc module, sends message 138 with the page to the doc view's handler
 * and starts the loading overlay; onPageOpenComplete stops the overlay once the opened file id
 * equals the current page's hash code. Upload results wait in tmpSaveFileName until
 * onDocJoinConfirm reports success.
 */
package com.gensee.glivesdk.holder.doc;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.CountBarHolder;
import com.gensee.glivesdk.util.AnimationUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.glivesdk.view.Danmaku;
import com.gensee.pdu.IGSDocView;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.swf.OnLocalAnimCallback;
import com.gensee.utils.GenseeLog;
import com.gensee.view.OnPageOpenListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Listens for page-open results, doc and page picker choices, danmaku toggles and label exit. The
 * pickers and the label holder come in through setters rather than being built here, so they stay
 * null until those setters run.
 */
public class PublishLiveDocHolder extends AbstractLiveDocHolder implements OnPageOpenListener, DocSelectHolder.OnSwitchDocListener, PageSelectHolder.OnPageSwitchListener, Danmaku.OnShowDanmakuListener, VideoDocLabelHolder.OnDocLabelExitListener {

    /**
     * Bottom strip of float buttons, used while bit 1 of the UI mode is clear.
     */
    private RelativeLayout relPublishDocBottomItems;
    /**
     * Right-hand strip, used instead of the bottom one while bit 1 of the UI mode is set.
     */
    private LinearLayout lyPublishDocRightItems;
    private ImageView ivPublishDocBottomSelect;
    private ImageView ivPublishPageBottomSelect;
    private ImageView ivPublishDocBottomMax;
    private ImageView ivPublishDocRightSelect;
    private ImageView ivPublishPageRightSelect;
    private ImageView ivPublishDocRightMax;
    private ImageView ivPublishDocLabel;
    private ImageView ivPublishDocRightLabel;
    private DocSelectHolder mDocSelectHolder;
    private PageSelectHolder mPageSelectHolder;
    /**
     * Hides whichever strip is current. It is created once and reused, so removeCallbacks can
     * cancel the exact instance that was posted.
     */
    private Runnable disPublishFloatBtnRun;
    /**
     * First-use swipe hint. Once GLiveSharePreferences holds the first-scroll flag, it is not
     * shown again.
     */
    private RelativeLayout rlFirstDocGuide;
    /**
     * Set by onDocJoinConfirm and cleared in release. While it is false, onResult parks the file
     * name instead of passing it to the doc picker.
     */
    private AtomicBoolean bDocJoinConfirm = new AtomicBoolean(false);
    /**
     * Doc whose page list nCurPageIndex indexes. It stays null until a page jump or onDocGotoPage
     * picks a doc, and it is cleared when that doc closes.
     */
    private PduDoc mCurDoc = null;

    /**
     * Must run before showFullScreen, continueShowBtn or docPageLabelVisible, since they use
     * videoDocLabelHolder without a null check.
     */
    public void setVideoDocLabelHolder(VideoDocLabelHolder videoDocLabelHolder) {
        this.videoDocLabelHolder = videoDocLabelHolder;
        this.videoDocLabelHolder.setOnDocLabelExitListener(this);
    }

    private VideoDocLabelHolder videoDocLabelHolder;
    private LinearLayout linLoadNetDisconnected;
    private DocLoadingViewHolder docLoadingViewHolder;
    private CountBarHolder mCountBarHolder;

    public PublishLiveDocHolder(View rootView, Object value) {
        super(rootView, value);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each action has a bottom and a right variant with the same effect. The label buttons
        // hide themselves until onDocLabelExit shows them again.
        if (id == R.id.doc_publish_label_bottom_iv ||
                id == R.id.doc_publish_label_right_iv) {
            docLabel();
            ivPublishDocLabel.setVisibility(View.GONE);
            ivPublishDocRightLabel.setVisibility(View.GONE);
        } else if (id == R.id.doc_publish_doc_select_bottom_iv ||
                id == R.id.doc_publish_doc_select_right_iv) {
            selectPublishDoc();
        } else if (id == R.id.doc_publish_page_select_bottom_iv ||
                id == R.id.doc_publish_page_select_right_iv) {
            selectPublishPage();
        } else if (id == R.id.doc_publish_max_bottom_iv ||
                id == R.id.doc_publish_max_right_iv) {
            selectPublishMax();
        } else if (id == R.id.doc_publish_danmaku_right_iv) {
            // Flips the toggle and passes the new state to the activity. showDanmaku keeps the
            // icon in step when the change comes from elsewhere.
            boolean isDanmakuSelect = ivPublishDocRightDanmaku.isSelected();
            ivPublishDocRightDanmaku.setSelected(!isDanmakuSelect);
            ((LiveAcitivity) getContext()).showDanmaku(!isDanmakuSelect);
        }
    }

    /**
     * Does nothing until setDocSelectHolder has run; the same holds for the page picker below.
     */
    private void selectPublishDoc() {
        if (null != mDocSelectHolder) {
            mDocSelectHolder.show(true);
            mDocSelectHolder.notifyData();
        }
    }

    private void selectPublishPage() {
        if (null != mPageSelectHolder) {
            mPageSelectHolder.show(true);
            mPageSelectHolder.notifyData();
        }
    }

    private void selectPublishMax() {
        onSwitchToFullScreen();
    }

    /**
     * Makes the panel fill its parent and hides the bottom strip. It fits the doc to width in
     * portrait or to height in landscape, and hides the count bar once a label session has
     * started.
     */
    @Override
    public void showFullScreen() {
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layoutDocPublishFullScreen();
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            showPortraitDocFullScreen();
        } else {
            showLandScapeDocFullScreen();
        }
        if (videoDocLabelHolder.isDocLabelStart()) {
            mCountBarHolder.showCountRel(false);
        } else {
            mCountBarHolder.showCountRel(true);
        }
        // Puts the tip effect view back directly after the doc view, since the layout has just
        // changed.
        processSmallAndEffectPosition();
    }

    @Override
    public void showNormalScreen() {
    }

    @Override
    public void showPortraitDocNorScreen() {
        // Normal portrait view fits the doc to width, aligned to the top, and keeps the count bar
        // hidden.
        docViewGx.showAdaptViewWidthAlignTop();
        mCountBarHolder.showCountRel(false);
    }


    @Override
    public void showPortraitDocFullScreen() {
        docViewGx.showAdaptViewWidthAlignTop();
    }

    @Override
    public void showLandScapeDocFullScreen() {
        docViewGx.showAdaptViewHeightAlignLeft();
    }

    private void layoutDocPublishFullScreen() {
        relPublishDocBottomItems.setVisibility(View.GONE);
    }

    /**
     * Hides only the right strip; it is called from showDocFloatBtn.
     */
    private void layoutDocPublishNorScreen() {
        lyPublishDocRightItems.setVisibility(View.GONE);
    }

    @Override
    protected void initData(Object value) {

    }

    @Override
    protected void initComp(Object value) {
        mCountBarHolder = new CountBarHolder(getRootView(), null);
        super.initComp(value);
        // -1 means no page is tracked. onDocGotoPage adopts the SDK's current doc only while this
        // is negative.
        nCurPageIndex = -1;
        rlFirstDocGuide = findViewById(R.id.doc_publish_guide_rel);
        relPublishDocBottomItems = findViewById(R.id.doc_publish_item_bottom_rl);
        lyPublishDocRightItems = findViewById(R.id.doc_publish_item_right_ly);

        //竖屏
        ivPublishDocBottomSelect = findViewById(R.id.doc_publish_doc_select_bottom_iv);
        ivPublishDocBottomSelect.setOnClickListener(this);
        ivPublishPageBottomSelect = findViewById(R.id.doc_publish_page_select_bottom_iv);
        ivPublishPageBottomSelect.setOnClickListener(this);
        ivPublishDocBottomMax = findViewById(R.id.doc_publish_max_bottom_iv);
        ivPublishDocBottomMax.setOnClickListener(this);

        //横屏
        ivPublishDocRightSelect = findViewById(R.id.doc_publish_doc_select_right_iv);
        ivPublishDocRightSelect.setOnClickListener(this);
        ivPublishPageRightSelect = findViewById(R.id.doc_publish_page_select_right_iv);
        ivPublishPageRightSelect.setOnClickListener(this);
        ivPublishDocRightDanmaku = findViewById(R.id.doc_publish_danmaku_right_iv);
        ivPublishDocRightDanmaku.setOnClickListener(this);
        ivPublishDocRightMax = findViewById(R.id.doc_publish_max_right_iv);
        ivPublishDocRightMax.setOnClickListener(this);

        //视频标注
        ivPublishDocLabel = findViewById(R.id.doc_publish_label_bottom_iv);
        ivPublishDocLabel.setOnClickListener(this);
        ivPublishDocRightLabel = findViewById(R.id.doc_publish_label_right_iv);
        ivPublishDocRightLabel.setOnClickListener(this);


        docLoadingViewHolder = new DocLoadingViewHolder(findViewById(R.id.doc_loading_ly), null);

        // Open results arrive at onPageOpenComplete and onPageOpenFileFailure.
        docViewGx.setOnPageOpenListener(this);

        ((BaseLiveActivity) getContext()).addDanmakuShowListener(this);
        ((LiveAcitivity) getContext()).addToSkinSwitchList(this);
        linLoadNetDisconnected = findViewById(R.id.linDocLoadNetDisconnected);

        docPageToast = new DocPageToast(findViewById(R.id.doc_page_toast_ly), null);

    }

    @Override
    public void showLinDocLoadNetDisconnected() {
        // Shows the offline banner only with no network, UI mode bit 1 set and bit 2 clear. For
        // example, mode 1 with no network shows it, and mode 3 hides it.
        int uimode = ((LiveAcitivity) getContext()).getUIMode();
        boolean bTrue = (uimode & 1) == 1 && (uimode & 2) != 2;
        boolean isNoNet = ((LiveAcitivity) getContext()).isNoNet();
        linLoadNetDisconnected.setVisibility(isNoNet && bTrue ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        // Reapplies the default doc background to both the relDef placeholder and the doc view
        // after a skin change.
        findViewById(R.id.relDef).setBackgroundResource(ResManager.getColorId("gl_doc_default_bg"));
        docViewGx.setBackgroundColor(getContext().getResources().getColor(ResManager.getColorId("gl_doc_default_bg")));
    }

    public void setPageSelectHolder(PageSelectHolder mPageSelectHolder) {
        // Registers this holder for page choices; setDocSelectHolder below does the same for doc
        // choices.
        this.mPageSelectHolder = mPageSelectHolder;
        this.mPageSelectHolder.setOnPageSwitchListener(this);
    }

    public void setDocSelectHolder(DocSelectHolder mDocSelectHolder) {
        this.mDocSelectHolder = mDocSelectHolder;
        this.mDocSelectHolder.setOnSwitchDocListener(this);
    }

    public void loadingStart() {
        docLoadingViewHolder.loadingStart();
    }

    public void loadingStop() {
        docLoadingViewHolder.loadingStop();
    }

    @Override
    public void onRoomJoinSuccess() {
        // Requires setDocSelectHolder to have run first.
        mDocSelectHolder.onRoomJoin();
        showDocSwitchButtons();
    }

    @Override
    public void onBarrageEnabel(boolean enable) {
        ivPublishDocRightDanmaku.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDashangEnable(boolean enable) {

    }

    /**
     * Shows the current strip, arms a 3000 ms auto-hide and shows the page button only for docs
     * with more than one page.
     */
    public void showDocSwitchButtons() {
        initPublishDismissRunnable();
        showPublishFloat();
        postDelayed(disPublishFloatBtnRun, 3000);
        docPageItemVisible();
        findViewById(R.id.tvDef).setSelected(true);
    }

    /**
     * A single lazily built runnable lets removeCallbacks match the pending post.
     */
    private void initPublishDismissRunnable() {
        if (disPublishFloatBtnRun == null) {
            disPublishFloatBtnRun = new Runnable() {
                @Override
                public void run() {
                    dismisssPublishFloatBtns();
                }
            };
        }
    }

    /**
     * Restarts the 3000 ms countdown: it cancels any pending hide and posts a fresh one.
     */
    private void delayDismissPublishFloatBtns() {
        initPublishDismissRunnable();
        removeCallbacks(disPublishFloatBtnRun);
        postDelayed(disPublishFloatBtnRun, 3000);
    }

    /**
     * Bit 1 of the activity's UI mode marks full screen. For example, mode 3 counts as full screen
     * and mode 2 does not.
     */
    private boolean isFullScreen() {
        return (((LiveAcitivity) getContext()).getUIMode() & 1) == 1;
    }

    private void dismisssPublishFloatBtns() {

        // Animates out only the strip for the current mode, and only if it is still showing, then
        // asks the listener to hide the float title as well.
        if (isFullScreen()) {
            if (lyPublishDocRightItems.getVisibility() != View.GONE) {
                AnimationUtils.enterLeft2Right(lyPublishDocRightItems);
                onShowFloatTitle(View.GONE);
            }

        } else {
            if (relPublishDocBottomItems.getVisibility() != View.GONE) {
                AnimationUtils.fromUpToBottom(relPublishDocBottomItems);
                onShowFloatTitle(View.GONE);
            }
        }
    }

    /**
     * Tap toggle. If the current mode's strip is visible, it is hidden now; otherwise it is shown
     * and a 3000 ms hide is armed. Any pending hide is cancelled first so it cannot fire in
     * between.
     */
    protected void showPublishFloatBtns() {
        initPublishDismissRunnable();
        removeCallbacks(disPublishFloatBtnRun);

        if ((!isFullScreen() && relPublishDocBottomItems.getVisibility() == View.VISIBLE)
                || (isFullScreen() && lyPublishDocRightItems.getVisibility() == View.VISIBLE)) {
            dismisssPublishFloatBtns();
        } else {
            showPublishFloat();
            postDelayed(disPublishFloatBtnRun, 3000);
        }
    }

    private void showPublishFloat() {
        // The strip is set visible and animated only if it was hidden, so repeat calls do not
        // replay the slide-in. The float title is shown in either case.
        if (isFullScreen()) {
            if (lyPublishDocRightItems.getVisibility() != View.VISIBLE) {
                lyPublishDocRightItems.setVisibility(View.VISIBLE);
                AnimationUtils.enterRight2Left(lyPublishDocRightItems);
            }
            onShowFloatTitle(View.VISIBLE);
        } else {
            if (relPublishDocBottomItems.getVisibility() != View.VISIBLE) {
                relPublishDocBottomItems.setVisibility(View.VISIBLE);
                AnimationUtils.fromBottomToUp(relPublishDocBottomItems);
            }
            onShowFloatTitle(View.VISIBLE);
        }
    }


    /**
     * Handles the end of a horizontal swipe on the doc. It acts only when nCurOpenFileId equals
     * the current page's hash code; otherwise the swipe is ignored. type 2 with touchType 2 plays
     * the next animation step, or moves to the next page when the steps run out. type 1 with
     * touchType 2 goes back one whole page. Every path returns false.
     */
    @Override
    public boolean onEndHDirection(IGSDocView docView, int type, final int touchType) {

        if (null != mCurDoc) {
            final List<PduPage> pageList = mCurDoc.getPages();
            PduPage mPduPage = null;
            // The bounds check covers -1, meaning no page is tracked, and any index past the end
            // of the list.
            if (nCurPageIndex >= 0 && nCurPageIndex < pageList.size()) {
                mPduPage = pageList.get(nCurPageIndex);
            }
            if (null != mPduPage) {
                // No open result has arrived yet for this page, so the swipe is dropped.
                if (nCurOpenFileId != mPduPage.hashCode()) {
                    return false;
                }
                if (type == 2 && touchType == 2) {
                    // Copied to a final local so the anonymous callback can capture it.
                    final PduPage finalMPduPage = mPduPage;
                    docViewGx.nextAnimation(new OnLocalAnimCallback() {

                        @Override
                        public void onAnimStep(int animstep) {
                            GenseeLog.d(TAG, "turnPage nextAnimation animstep = " + animstep + " frameCount = " + finalMPduPage.getFrameCount());
                            // A positive step stays on this page and syncs the step. For example,
                            // step 2 records aniStep 2 and calls gotoAnimation with 2.
                            if (animstep > 0) {
                                finalMPduPage.setAniStep(animstep);
                                RTLive.getIns().getRtSdk().getDocModule().gotoAnimation(finalMPduPage, animstep, true, null);
                            } else {
                                // A step of 0 or less moves on a page. On the last page, the index
                                // check fails and nothing happens.
                                int nexPageIndex = nCurPageIndex + 1;
                                if (nexPageIndex >= 0 && nexPageIndex < pageList.size()) {
                                    PduPage nextPage = pageList.get(nexPageIndex);
                                    nCurPageIndex = nexPageIndex;
                                    // The new page starts from its first animation step.
                                    nextPage.setAniStep(0);
                                    docViewGx.getHandler().sendMessage(docViewGx.getHandler().obtainMessage(138, nextPage));
                                    RTLive.getIns().getRtSdk().getDocModule().gotoPage(nextPage, true, null);
                                    // The overlay and the guide reset are posted rather than run
                                    // inside the animation callback.
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingStart();
                                            resetDocFirstFlag();
                                        }
                                    });
                                }
                            }
                        }
                    });
                } else if (type == 1 && touchType == 2) {
                    // At index 0 the previous index is -1, so the swipe does nothing. Unlike going
                    // forward, this does not reset the previous page's aniStep.
                    int prePageIndex = nCurPageIndex - 1;
                    if (prePageIndex >= 0 && prePageIndex < pageList.size()) {
                        PduPage prePage = pageList.get(prePageIndex);
                        nCurPageIndex = prePageIndex;
                        RTLive.getIns().getRtSdk().getDocModule().gotoPage(prePage, true, null);
                        docViewGx.getHandler().sendMessage(docViewGx.getHandler().obtainMessage(138, prePage));
                        // A page turned by swipe also counts as the first scroll, which retires
                        // the guide.
                        loadingStart();
                        resetDocFirstFlag();
                    }
                }
            }
        }
        return false;
    }


    /**
     * Sends a failed open down the same path with status -1000000, so the overlay logic runs and
     * the toast receives that status.
     */
    public void onPageOpenFileFailure(int fileId) {
        onPageOpenComplete(fileId, -1000000);
    }

    public void onPageOpenComplete(final int fileId, final int status) {
        post(new Runnable() {
            @Override
            public void run() {
                // Records the opened file id even when it does not match; onEndHDirection compares
                // against this value. Only a match with the current page's hash code stops the
                // overlay and shows the page toast with index, page count and status.
                nCurOpenFileId = fileId;
                if (null != mCurDoc) {

                    List<PduPage> pageList = mCurDoc.getPages();
                    PduPage mPduPage = null;
                    if (nCurPageIndex >= 0 && nCurPageIndex < pageList.size()) {
                        mPduPage = pageList.get(nCurPageIndex);
                    }
                    if (null != mPduPage) {
                        if (fileId != mPduPage.hashCode()) {
                            return;
                        }
                        loadingStop();
                        docPageToast(nCurPageIndex, mCurDoc.getPageCount(), status);
                    }
                }
            }
        });
    }

    @Override
    public boolean onSingleClicked(IGSDocView docView) {
        showPublishFloatBtns();
        if (!isFullScreen()) {
            mCountBarHolder.showCountRel(false);
        } else {
            mCountBarHolder.showFloatBtns();
        }
        return super.onSingleClicked(docView);
    }

    @Override
    public void show(boolean isShow) {
        // The doc view is made visible whatever value isShow has.
        docViewGx.setVisibility(View.VISIBLE);
        super.show(isShow);
    }

    protected void onContentSwitchClick() {
        listener.onFullContentSwitch(2);
    }

    protected void onShowFloatTitle(int visibility) {
        listener.onFloatBtnShow(2, visibility);
    }

    @Override
    public void onSwitchToFullScreen() {
        listener.onSwitchToFull(2);
    }


    @Override
    public void onDocJoinConfirm(boolean bRet) {
        this.bDocJoinConfirm.set(bRet);
        if (bRet) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != tmpSaveFileName && null != mDocSelectHolder) {
                        GenseeLog.d("DocHolder onResult onDocJoinConfirm  bDocJoinConfirm = " + bDocJoinConfirm.get());
                        mDocSelectHolder.show(true);
                        mDocSelectHolder.onResult(tmpSaveFileName);
                        tmpSaveFileName = null;
                    }
                }
            }, 2000);
        }
    }

    /**
     * Holds at most one name; a second onResult before confirmation overwrites the first.
     */
    private String tmpSaveFileName;

    /**
     * Forwards at once when joining is confirmed and parks the name otherwise. With no doc picker
     * set, the name is dropped.
     */
    public void onResult(String fileName) {
        if (null != mDocSelectHolder) {
            if (bDocJoinConfirm.get()) {
                GenseeLog.d("DocHolder onResult bDocJoinConfirm = " + bDocJoinConfirm.get());
                mDocSelectHolder.onResult(fileName);
            } else {
                tmpSaveFileName = fileName;
            }
        }
    }

    @Override
    public void onDocOpened(final PduDoc doc) {
        if (null != mDocSelectHolder) {
            post(new Runnable() {
                @Override
                public void run() {
                    mDocSelectHolder.onDocOpened(doc);
                }
            });
        }
    }

    @Override
    public void onDocClosed(final int docId) {
        // Forgets the tracked doc only if the closed doc is the one shown. It then re-evaluates
        // the page and label buttons from the SDK's current doc and tells the picker.
        super.onDocClosed(docId);
        post(new Runnable() {
            @Override
            public void run() {
                if (null != mCurDoc) {
                    if (docId == mCurDoc.getDocId()) {
                        mCurDoc = null;
                        // With the index back at -1, the next onDocGotoPage adopts the SDK's
                        // current doc again.
                        nCurPageIndex = -1;
                        nCurOpenFileId = -1;
                    }
                }
                docPageItemVisible();
                docPageLabelVisible();
                if (null != mDocSelectHolder) {
                    mDocSelectHolder.onDocClose(docId);
                }
            }
        });
    }

    @Override
    public void onDocGotoPage(int docId, int pageId, int aniStep) {
        super.onDocGotoPage(docId, pageId, aniStep);
        post(new Runnable() {
            @Override
            public void run() {
                // The relDef placeholder is hidden once any page is shown.
                findViewById(R.id.relDef).setVisibility(View.GONE);
                // The SDK's current doc is taken only when no page is tracked, so a locally chosen
                // page is not overwritten here.
                if (nCurPageIndex < 0) {
                    PduDoc mPduDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
                    if (null != mPduDoc) {
                        nCurPageIndex = mPduDoc.getCurrentPageIndex();
                        mCurDoc = mPduDoc;
                        loadingStart();
                    }
                }
                docPageItemVisible();
                // The swipe guide appears only for multi-page docs, when the page button is
                // visible, and only until the first-scroll flag is stored.
                if (ivPublishPageBottomSelect.getVisibility() == View.VISIBLE && !GLiveSharePreferences.getIns().getFirstDocScroll()) {
                    rlFirstDocGuide.setVisibility(View.VISIBLE);
                } else {
                    rlFirstDocGuide.setVisibility(View.GONE);
                }
                docPageLabelVisible();
            }
        });
    }

    public void onDocPublish(int docId, boolean isFile, boolean isCursor, boolean isCap) {

    }

    @Override
    public void onDocPageReady(int docId, PduPage page, byte[] vecContent) {
        super.onDocPageReady(docId, page, vecContent);
        if (null != mDocSelectHolder) {
            mDocSelectHolder.onPageReady(docId, true);
        }
    }

    public void onPageChanged(int docId, int pageId, int nTotalSteps, int nCurStep) {

    }

    private boolean isPages() {
        // True only when the SDK's current doc has more than one page. This local shadows the
        // field, so mCurDoc is not consulted.
        PduDoc mCurDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
        return null != mCurDoc && mCurDoc.getPageCount() > 1;
    }

    private void docPageItemVisible() {
        // The page pickers are offered only for docs with more than one page.
        ivPublishPageBottomSelect.setVisibility(isPages() ? View.VISIBLE : View.GONE);
        //文档有数据才显示Dock出来
        ivPublishPageRightSelect.setVisibility(isPages() ? View.VISIBLE : View.GONE);
    }

    private void docPageLabelVisible() {
        PduDoc mCurDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
        boolean bLabel = mCurDoc != null;
        // Label buttons show while a doc is open and the label view is closed. With no doc, the
        // label feature is also switched off.
        ivPublishDocLabel.setVisibility(bLabel && !videoDocLabelHolder.isDocLabelOpen() ? View.VISIBLE : View.GONE);
        ivPublishDocRightLabel.setVisibility(bLabel && !videoDocLabelHolder.isDocLabelOpen() ? View.VISIBLE : View.GONE);
        if (!bLabel) {
            videoDocLabelHolder.onPublishDocLabelEnable(false);
        }
    }


    public void onDocUploadStatus(String name, int nStatus, int percent) {
        GenseeLog.i(TAG, "onDocUploadStatus() called with: name = [" + name + "], nStatus = [" + nStatus + "], percent = [" + percent + "]");
    }


    /**
     * Choosing the doc already shown does nothing. Otherwise it opens the doc's current page, or
     * its first page when there is no current page. A doc without pages is ignored and mCurDoc
     * stays as it was.
     */
    @Override
    public void onSwitchDoc(PduDoc mPduDoc) {
        if (!mPduDoc.equals(mCurDoc)) {
            PduPage p = mPduDoc.getCurPage();
            if (p == null) {
                List<PduPage> ps = mPduDoc.getPages();
                if (ps != null && ps.size() > 0) {
                    p = ps.get(0);
                }
            }
            if (p != null) {
                mCurDoc = mPduDoc;
                // The index is the page's position in the list. For example, if the current page
                // is third in the list, the index is 2.
                nCurPageIndex = mCurDoc.getPages().indexOf(p);
                RTLive.getIns().getRtSdk().getDocModule().gotoPage(p, true, null);
                docViewGx.getHandler().sendMessage(docViewGx.getHandler().obtainMessage(138, p));
                loadingStart();
            }
        }
    }

    /**
     * Ignores the page already shown and does nothing without a doc. Only a forward jump resets
     * the target page's animation step to 0. nCurPageIndex takes pageIndex whether or not a page
     * was found at it.
     */
    @Override
    public void onSwitchPage(int pageIndex) {
        if (null != mCurDoc) {
            if (pageIndex == nCurPageIndex) {
                return;
            }
            List<PduPage> pageList = mCurDoc.getPages();
            PduPage mPduPage = null;
            if (pageIndex >= 0 && pageIndex < pageList.size()) {
                mPduPage = pageList.get(pageIndex);
            }
            if (null != mPduPage) {
                if (pageIndex > nCurPageIndex) {
                    mPduPage.setAniStep(0);
                }
                RTLive.getIns().getRtSdk().getDocModule().gotoPage(mPduPage, true, null);
                docViewGx.getHandler().sendMessage(docViewGx.getHandler().obtainMessage(138, mPduPage));
                loadingStart();
            }
            nCurPageIndex = pageIndex;
        }
    }


    private void resetDocFirstFlag() {
        // Stores the first-scroll flag and hides the guide, but only if the guide was showing and
        // the flag was not yet set.
        if (rlFirstDocGuide.getVisibility() == View.VISIBLE && !GLiveSharePreferences.getIns().getFirstDocScroll()) {
            GLiveSharePreferences.getIns().putFirstDocScroll(true);
            rlFirstDocGuide.setVisibility(View.GONE);
        }
    }

    /**
     * Closes one overlay per press, in order: the doc picker's secondary panel, then the doc
     * picker, then the page picker. It returns false when it closed one and true when none was
     * open.
     */
    @Override
    public boolean onBackPressed() {
        if (null != mDocSelectHolder && mDocSelectHolder.isShow()) {
            if (mDocSelectHolder.idDocSelectOtherShow()) {
                mDocSelectHolder.docSelectOtherVisible(false);
                return false;
            }
            mDocSelectHolder.show(false);
            return false;
        } else if (null != mPageSelectHolder && mPageSelectHolder.isShow()) {
            mPageSelectHolder.show(false);
            return false;
        }
        return true;
    }

    @Override
    public void onRoomReconnect() {
        // Forgetting the last open file id makes swipes wait until a page opens again.
        docViewGx.resetDocPage();
        mDocSelectHolder.onRoomReconnect();
        nCurOpenFileId = -1;
    }

    @Override
    public void release() {
        mCountBarHolder.release();
        // Clearing confirmation means a parked file name waits for a new onDocJoinConfirm.
        bDocJoinConfirm.set(false);
        super.release();
    }

    @Override
    public void showDocFloatBtn(int contentIndex) {
        // Only contentIndex 2 hides the right strip.
        if (contentIndex == 2) {
            layoutDocPublishNorScreen();
        }
    }


    @Override
    public void dismisssFloatBtns() {
        // Outside full screen the count bar is hidden; in full screen the count bar's float
        // buttons follow the same action. The next three methods branch the same way.
        dismisssPublishFloatBtns();
        if (!isFullScreen()) {
            mCountBarHolder.showCountRel(false);
        } else {
            mCountBarHolder.dismisssFloatBtns();
        }
    }

    @Override
    public void delayDismissFloatBtns() {
        delayDismissPublishFloatBtns();
        if (!isFullScreen()) {
            mCountBarHolder.showCountRel(false);
        } else {
            mCountBarHolder.delayDismissFloatBtns();
        }
    }

    @Override
    public void continueShowBtn() {
        //打开了视频标注 悬浮按钮不在显示，只在标注时间开始后隐藏
        if (videoDocLabelHolder.isDocLabelStart()) {
            return;
        }
        initPublishDismissRunnable();
        removeCallbacks(disPublishFloatBtnRun);
        showPublishFloat();
        if (!isFullScreen()) {
            mCountBarHolder.showCountRel(false);
        } else {
            mCountBarHolder.continueShowBtn();
        }
    }

    @Override
    public void dismissOwnBtn() {
        // Hides the current strip at once, with no animation and no float title update.
        removeCallbacks(disPublishFloatBtnRun);
        if (isFullScreen()) {
            lyPublishDocRightItems.setVisibility(View.GONE);
        } else {
            relPublishDocBottomItems.setVisibility(View.GONE);
        }
        if (!isFullScreen()) {
            mCountBarHolder.showCountRel(false);
        } else {
            mCountBarHolder.dismissOwnBtn();
        }
    }


    /**
     * Danmaku toggle on the right strip; onBarrageEnabel hides it when barrage is disabled.
     */
    private ImageView ivPublishDocRightDanmaku;

    @Override
    public void showDanmaku(boolean isShow) {
        // Only syncs the icon and does not call the activity, so there is no loop with onClick.
        ivPublishDocRightDanmaku.setSelected(isShow);
    }

    @Override
    public void dismissVideoFloatButtons() {
        ((LiveAcitivity) getContext()).dismissVideoFloatButtons();
    }

    /**
     * 进入视频标注界面
     */
    private void docLabel() {
        if (null != videoDocLabelHolder) {
            videoDocLabelHolder.onPublishDocLabelEnable(true);
        }
    }

    /**
     * 退出视频标注界面
     */
    @Override
    public void onDocLabelExit() {
        // Restores both label buttons whatever the current mode.
        ivPublishDocRightLabel.setVisibility(View.VISIBLE);
        ivPublishDocLabel.setVisibility(View.VISIBLE);
    }

    /**
     * 标注开始后隐藏悬浮按钮
     */
    @Override
    public void onDocLabelStart() {
        // dismissOwnBtn only hides the count bar outside full screen; this extra call hides the
        // count bar's own buttons in either mode.
        dismissOwnBtn();
        mCountBarHolder.dismissOwnBtn();
    }

    /**
     * The lifecycle and state methods from here on delegate to the doc picker, so
     * setDocSelectHolder must have run.
     */
    @Override
    public void onSaveInstence(Bundle outState) {
        super.onSaveInstence(outState);
        mDocSelectHolder.onSaveInstence(outState);

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mDocSelectHolder.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        mDocSelectHolder.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        mDocSelectHolder.onResume();
    }

    /**
     * 处理特效与小窗位置
     */
    @Override
    protected void processSmallAndEffectPosition() {
        if (null != rootView.getParent()) {
            RelativeLayout parent = (RelativeLayout) rootView.getParent();
            int docViewIndex = parent.indexOfChild(rootView);
            View tipEffectView = parent.findViewById(R.id.tip_effect_rl);
            int tipEffectViewIndex = parent.indexOfChild(tipEffectView);
            if (tipEffectViewIndex != docViewIndex + 1) {
                parent.removeView(tipEffectView);
                parent.addView(tipEffectView, docViewIndex + 1);
            }
        }
    }
}
