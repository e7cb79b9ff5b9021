/*
 * Shows a live room's shared document on the receiving side and wires its helper holders together:
 * initComp builds the vd bar, small-window, touch and watermark holders, and most of their
 * callbacks are passed on to the activity or to the inherited listener. Document callbacks keep
 * two shared fields current, nCurPageIndex and nCurOpenFileId, and onEndHDirection reads them. A
 * swipe turns pages only when the user is on the rostrum and the current page's hashCode equals
 * the last opened file id. Many layout choices test bit flags in the activity's UI mode. A
 * first-use guide appears while on the rostrum and is hidden for good after the first page turn,
 * which clears a preference.
 */
package com.gensee.glivesdk.holder.doc;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.holder.small.SmallHolder;
import com.gensee.glivesdk.holder.small.SmallVideoViewTouchHolder;
import com.gensee.glivesdk.holder.vdbar.DocReceiverVdBarHolder;
import com.gensee.glivesdk.holder.vdbar.ReceiverVDBarHolder;
import com.gensee.glivesdk.holder.watermark.WaterMarkHolder;
import com.gensee.glivesdk.holder.watermark.WaterMarkType;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.glivesdk.view.CustomRelativeLayout;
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
 * 文档主持人Holder
 *
 */
public class ReceiverLiveDocHolder extends AbstractLiveDocHolder implements ReceiverVDBarHolder.OnVdBarListener, SmallHolder.OnSmallHolderListener, SmallVideoViewTouchHolder.OnSmallFullScreenSmallListener, CustomRelativeLayout.OnScreenSizeChangeListener, OnPageOpenListener {
    /**
     * Created in initComp; several methods below call it without a null check, so initComp must
     * run before them.
     */
    private DocReceiverVdBarHolder mVdBarHolder;
    private SmallHolder mSmallHolder;
    /**
     * Handles touches on the small window's full-screen view and keeps the portrait left/top
     * position used to place the small document window.
     */
    private SmallVideoViewTouchHolder mSmallVideoViewTouchHolder;
    private WaterMarkHolder waterMarkHolder;
    private LinearLayout linLoadNetDisconnected;
    /**
     * First-use guide; the rostrum subscription, showFirstDocGuide and resetDocFirstFlag all set
     * its visibility.
     */
    private RelativeLayout rlFirstDocGuide;
    private LinearLayout llDocLayoutRoot;
    /**
     * These three views and tvShowMultiVideo are handed together to the activity whenever
     * multi-video display in full screen is toggled.
     */
    private ViewGroup rlReceiverDocContent;
    private TextView tvShowMultiVideo;
    private ViewGroup rlMultiVideoTmp;

    public ReceiverLiveDocHolder(View rootView, Object initObj) {
        super(rootView, initObj);
    }

    @Override
    protected void initData(Object initObj) {
    }

    @Override
    protected void initComp(Object initObj) {
        super.initComp(initObj);
        //初始化水印框架
        waterMarkHolder = new WaterMarkHolder(findViewById(R.id.waterMarkTv), RTLive.getIns().getNickName());
        mVdBarHolder = new DocReceiverVdBarHolder(getRootView(), null);
        mVdBarHolder.setOnVdBarListener(this);

        mSmallHolder = new SmallHolder(rootView, null);
        mSmallHolder.setOnSmallHolderListener(this);

        // The touch holder gets the full-screen view's touches only when that view exists. It
        // reports full-screen small-window events to this class and small-view events to
        // mSmallHolder.
        mSmallVideoViewTouchHolder = new SmallVideoViewTouchHolder(rootView, initObj);
        if (null != mSmallHolder.getScreenFullView()) {
            mSmallHolder.getScreenFullView().setOnTouchListener(mSmallVideoViewTouchHolder);
        }
        mSmallVideoViewTouchHolder.setOnSmallFullScreenSmallListener(this);
        mSmallVideoViewTouchHolder.setOnSmallViewEventListener(mSmallHolder);

        ((LiveAcitivity) getContext()).addToSkinSwitchList(this);
        // Registers this holder in the activity's skin-switch list; onSwitchSkin below reapplies
        // the document background colour.
        linLoadNetDisconnected = findViewById(R.id.linDocLoadNetDisconnected);

        llDocLayoutRoot = findViewById(R.id.llDocLayoutRoot);
        rlMultiVideoTmp = findViewById(R.id.rlMultiVideoTmp);
        rlReceiverDocContent = findViewById(R.id.rlReceiverDocContent);
        tvShowMultiVideo = findViewById(R.id.tvShowMultiVideo);
        // The click clears the hide-at-full-screen flag before showing, so the videos manager then
        // displays the videos instead of keeping them hidden.
        tvShowMultiVideo.setOnClickListener(v -> {
            VideosManager.getInstance().setHideMultiVideoAtFullScreen(false);
            showMultiVideoAtFullscreen(true);
            VideosManager.getInstance().displayVideos();
        });

        docViewGx.setOnPageOpenListener(this);
        rlFirstDocGuide = findViewById(R.id.doc_receiver_guide_rel);
        docPageToast = new DocPageToast(findViewById(R.id.doc_page_toast_ly), null);
        // Rostrum changes arrive on the main thread. Going on shows a tip and possibly the guide;
        // leaving hides the guide. The disposable is handed to the shared manager, which owns its
        // lifetime.
        Disposable disposable = RxBus.getInstance().toObserverable(RxEvent.SelfOnRostrumEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(selfOnRostrumEvent -> {
                    if (selfOnRostrumEvent.isRostrum) {
                        GenseeToast.showToast(getContext(), R.string.gl_gs_on_rostrum_receive_doc_tip);
                        showFirstDocGuide();
                    } else {
                        rlFirstDocGuide.setVisibility(View.GONE);
                    }
                });
        RxDisposableManager.getIns().addDisposable(disposable);
    }

    public void showMultiVideoAtFullscreen(boolean show) {
        // Does nothing when the context is not a LiveAcitivity.
        if (getContext() instanceof LiveAcitivity) {
            ((LiveAcitivity) getContext()).showMultiVideoAtFullscreenInternal(
                    llDocLayoutRoot,
                    rlReceiverDocContent,
                    rlMultiVideoTmp,
                    tvShowMultiVideo,
                    show);

        }
    }

    @Override
    public void showLinDocLoadNetDisconnected() {
        int uimode = ((LiveAcitivity) getContext()).getUIMode();
        // True only with bit 1 set and bit 2 clear. For example, uimode 1 gives true and uimode 3
        // gives false, so the banner shows only for uimode 1 with no network.
        boolean bTrue = ((uimode & 1) == 1) && ((uimode & 2) != 2);
        boolean isNoNet = ((LiveAcitivity) getContext()).isNoNet();
        linLoadNetDisconnected.setVisibility((isNoNet && bTrue) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        findViewById(R.id.relDef).setBackgroundResource(ResManager.getColorId("gl_doc_default_bg"));
        docViewGx.setBackgroundColor(getContext().getResources().getColor(ResManager.getColorId("gl_doc_default_bg")));
    }

    public void onPageOpenFileFailure(int fileId) {
        // A failed open is reported as a completed open with status -1000000, so docPageToast
        // receives that status.
        onPageOpenComplete(fileId, -1000000);
    }

    /**
     * Runs on the UI thread. fileId is recorded as opened even when it belongs to another page,
     * but the toast appears only when nCurPageIndex is within the page list and that page's
     * hashCode equals fileId. onEndHDirection compares against nCurOpenFileId too.
     */
    public void onPageOpenComplete(final int fileId, int status) {
        post(new Runnable() {
            @Override
            public void run() {
                nCurOpenFileId = fileId;
                PduDoc mCurDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
                if (null != mCurDoc) {
                    List<PduPage> pageList = mCurDoc.getPages();
                    PduPage mPduPage = null;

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
        // Like the other vd bar callbacks here, this passes 2 as the first argument to the
        // listener.
        listener.onFullContentSwitch(2);
    }

    @Override
    public void onSwitchToFullScreen() {
        listener.onSwitchToFull(2);
    }

    @Override
    public void onShowDanmu(boolean isShow) {
        ((LiveAcitivity) getContext()).showDanmaku(isShow);
    }

    @Override
    public void onShowInputDialog() {
        ((LiveAcitivity) getContext()).showInputDialog();
    }

    @Override
    public void onShowFloatTitle(int bottomUIHeight) {
        listener.onFloatBtnShow(2, bottomUIHeight);
    }

    @Override
    public void onRoomReconnect() {
        // After a reconnect no page counts as open (-1), so swipe page turns are ignored until
        // onPageOpenComplete runs again.
        docViewGx.resetDocPage();
        nCurOpenFileId = -1;
    }

    @Override
    public void onRoomJoinSuccess() {
        cancelDocSwitchButtons();
    }

    @Override
    public void onBarrageEnabel(boolean enable) {
        if (null != mVdBarHolder) {
            mVdBarHolder.onBarrageEnabel(enable);
        }
    }

    @Override
    public void onDashangEnable(boolean enable) {
        if (null != mVdBarHolder) {
            mVdBarHolder.onDashangEnable(enable);
        }
    }

    /**
     * 重置文档切换按钮状态
     */
    public void cancelDocSwitchButtons() {
        mVdBarHolder.showImageFullScreen(true);
        // Clears the selected state of the default-content view.
        findViewById(R.id.tvDef).setSelected(false);
    }

    /**
     * 设置放大按钮的去可见状态
     */
    public void setImgOpenVideoStatus() {
        int uimode = ((LiveAcitivity) getContext()).getUIMode();
        // Visible only with bit 1 set and bit 8 clear. For example, uimode 1 shows the button and
        // uimode 9 hides it.
        boolean bVisible = ((uimode & 1) == 1) && ((uimode & 8) != 8);
        setImgOpenSmallVisible(bVisible);
    }

    /**
     * 设置开启小窗是否可见
     *
     * @param isVisible
     */
    public void setImgOpenSmallVisible(boolean isVisible) {
        // The open-small button needs isVisible, plus either the user's own video not being
        // active, or As or Lod playback running. When it shows, the float buttons stay up and then
        // are dismissed after a delay.
        boolean isOpenSmallVisible = isVisible && (!RTLive.getIns().isSelfVideoActiveId() || RTLive.getIns().isAsPlaying() || RTLive.getIns().isLodPlaying());
        mSmallHolder.setImgOpenVisibility(isOpenSmallVisible);
        if (isOpenSmallVisible) {
            continueShowBtn();
            delayDismissFloatBtns();
        }
    }

    public void activedSelf(boolean isActive) {
        // isActive is ignored; visibility is worked out again from the UI mode.
        setImgOpenVideoStatus();
    }

    @Override
    public void onOpenSmall() {
        // Opening passes (1, true) and closing passes (2, false) to onFullScreenVDClick.
        listener.onFullScreenVDClick(1, true);
    }

    @Override
    public void onCloseSamll() {
        //关闭小窗
        listener.onFullScreenVDClick(2, false);
    }

    @Override
    public void onSwitchSmall() {
        listener.onFullContentSwitch(2);
    }

    /**
     * 初始化小窗口的位置
     */
    public void initSmallPosition() {
        if (null != mSmallVideoViewTouchHolder) {
            mSmallVideoViewTouchHolder.initPosition();
        }
    }

    public int getPortraitLeft() {
        return mSmallVideoViewTouchHolder.getPortraitLeft();
    }

    public int getPortraitTop() {
        return mSmallVideoViewTouchHolder.getPortraitTop();
    }

    public void setPortraitLeftAndTop(int portraitLeft, int portraitTop) {
        mSmallVideoViewTouchHolder.setPortraitLeftAndTop(portraitLeft, portraitTop);
    }

    public void onFullScreenSmallView(boolean isOpen) {
        // While open, the document is forced visible as a small window at the touch holder's
        // portrait position and the open-small button is hidden. When closed it is hidden, though
        // show() may still keep it visible depending on the UI mode.
        if (isOpen) {
            show(true);
            positionSmallDocView();
            mSmallHolder.setRlScreenRightVisibility(true);
            docViewGx.showAdaptView();
            setImgOpenSmallVisible(false);
        } else {
            show(false);
            mSmallHolder.setRlScreenRightVisibility(false);
        }
        // The multi-video button can appear only while the small window is closed.
        setMultiVideoShowBtn(!isOpen);
        RTLive.getIns().updateWaterMarkType(isOpen ? WaterMarkType.PHONE_SAMLL : WaterMarkType.PHONE_DEFAULT);
    }

    //设置小窗口位置
    private void positionSmallDocView() {
        // Height follows a 16:9 ratio using integer division. For example, a width of 300 gives
        // 300*9/16 = 168.
        int nViewWidth = GenseeUtils.getWidth3to10Rate(getContext());//小窗口大小
        int nViewHeight = nViewWidth * 9 / 16;
        RelativeLayout.LayoutParams mNormalLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mNormalLayoutParam.width = nViewWidth;
        mNormalLayoutParam.height = nViewHeight;
        // The margins come from the touch holder so the small window sits where it was last
        // dragged.
        mNormalLayoutParam.topMargin = mSmallVideoViewTouchHolder.getPortraitTop();
        mNormalLayoutParam.leftMargin = mSmallVideoViewTouchHolder.getPortraitLeft();
        layout(mNormalLayoutParam);
    }

    @Override
    public void showFullScreen() {//文档全屏
        // The root is made to fill its parent before the orientation-specific fit is applied.
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //竖屏
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            showPortraitDocFullScreen();
        } else {//横屏
            showLandScapeDocFullScreen();
        }
        setImgOpenVideoStatus();
        processSmallAndEffectPosition();
        showMultiVideoAtFullscreen(true);
    }

    @Override
    protected void processSmallAndEffectPosition() {
        int uimode = ((LiveAcitivity) getContext()).getUIMode();
        // The inherited positioning is skipped when bits 1 and 2 are both set. For example, uimode
        // 3 skips it and uimode 1 runs it.
        if (!((((uimode & 1) == 1) && (uimode & 2) == 2))) {
            super.processSmallAndEffectPosition();
        }
    }

    @Override
    public void showNormalScreen() {
        setImgOpenVideoStatus();
        // Back at normal size the right panel is hidden, the watermark returns to the default type
        // and multi-video leaves full screen.
        mSmallHolder.setRlScreenRightVisibility(false);
        RTLive.getIns().updateWaterMarkType(WaterMarkType.PHONE_DEFAULT);
        showMultiVideoAtFullscreen(false);
    }

    /**
     * 竖屏下还原自适应
     */
    @Override
    public void showPortraitDocNorScreen() {
        docViewGx.showAdaptViewWidthAlignTop();
    }

    /**
     * 竖屏下全屏自适应
     */
    @Override
    public void showPortraitDocFullScreen() {
        docViewGx.showAdaptViewWidthAlignTop();
        setImgOpenSmallVisible(!RTLive.getIns().isSelfVideoActiveId() || RTLive.getIns().isAsPlaying() || RTLive.getIns().isLodPlaying());
    }

    /**
     * 横屏下全屏自适应
     */
    @Override
    public void showLandScapeDocFullScreen() {
        docViewGx.showAdaptViewHeightAlignLeft();
        setImgOpenSmallVisible(!RTLive.getIns().isSelfVideoActiveId() || RTLive.getIns().isAsPlaying() || RTLive.getIns().isLodPlaying());
    }

    @Override
    public boolean onSingleClicked(IGSDocView docViewGx) {
        // A single tap brings up both sets of float buttons before the base class handles the tap.
        mVdBarHolder.showFloatBtns();
        mSmallHolder.showOpenSmallFloatBtns();
        return super.onSingleClicked(docViewGx);
    }

    public void setMultiVideoShowBtn(boolean show) {
        // Shown only when the caller asks for it and someone is on ask in the videos manager.
        tvShowMultiVideo.setVisibility(show && VideosManager.getInstance().isSomeoneOnAsk() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void show(boolean isShow) {
        int uiMode = ((LiveAcitivity) getContext()).getUIMode();
        // With bits 1 and 8 both set the document stays visible whatever is asked. For example,
        // uiMode 9 with isShow false still shows it.
        isShow = isShow || (((uiMode & 1) == 1) && (uiMode & 8) == 8);
        docViewGx.setVisibility(isShow ? View.VISIBLE : View.GONE);
        super.show(isShow);
    }

    @Override
    public void onDocGotoPage(int docId, int pageId, int aniStep) {
        super.onDocGotoPage(docId, pageId, aniStep);
        if (null != onDocMidTabListener) {
            onDocMidTabListener.onDocGotoPage();
        }
        // The default placeholder is hidden on the UI thread once a page has been reached.
        post(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.relDef).setVisibility(View.GONE);
            }
        });
        // A page change while on the rostrum may show the first-use guide.
        if (VideosManager.getInstance().isSelfOnRostrum()) {
            showFirstDocGuide();
        }
        RTLive.getIns().docReceiverLabelEnable();
    }

    public void onDocPublish(int docId, boolean published, boolean updated, boolean closed) {

    }

    //文档主持人第一次引导视图
    private void showFirstDocGuide() {
        // Without a current document the guide is never shown.
        PduDoc currentDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
        if (null == currentDoc) {
            GenseeLog.w(TAG, "showFirstDocGuide currentDoc == null,no need show~");
            return;
        }
        // The preference is read now, and the visibility is applied later on the UI thread.
        boolean isFirst = GLiveSharePreferences.getIns().isReceiveDocFirstScroll();
        post(new Runnable() {
            @Override
            public void run() {
                rlFirstDocGuide.setVisibility(isFirst ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void onPageChanged(int docId, int pageId, int width, int height) {

    }

    public void onDocUploadStatus(String fileName, int status, int percent) {

    }

    @Override
    public void onDocClosed(int docId) {
        super.onDocClosed(docId);
        RTLive.getIns().docReceiverLabelEnable();
        // Resetting to -1 makes the page-range check in onPageOpenComplete fail and stops
        // onEndHDirection from turning pages until a page opens again.
        nCurPageIndex = -1;
        nCurOpenFileId = -1;
    }

    @Override
    public void dismisssFloatBtns() {
        // Each float-button method below drives the vd bar buttons and the open-small buttons
        // together, so they stay in step.
        mVdBarHolder.dismisssFloatBtns();
        mSmallHolder.dismisssOpenSmallFloatBtns();
    }

    @Override
    public void delayDismissFloatBtns() {
        mVdBarHolder.delayDismissFloatBtns();
        mSmallHolder.delayOpenSmallDismissFloatBtns();
    }

    @Override
    public void continueShowBtn() {
        mVdBarHolder.continueShowBtn();
        mSmallHolder.continueOpenSmallShowBtn();
    }

    @Override
    public void setVDLisener(IVDClickListener listener) {
        super.setVDLisener(listener);
        // The vd bar gets the same listener, so its clicks reach the same target.
        mVdBarHolder.setVDListener(listener);
    }

    @Override
    public void showDocFloatBtn(int visiblity) {
        mVdBarHolder.showDocFloatBtn(visiblity);
    }

    @Override
    public void dismissOwnBtn() {
        mVdBarHolder.dismissOwnBtn();
        mSmallHolder.dismissOpenSmallOwnBtn();
    }

    @Override
    public void setImageHandVisible(boolean visible) {
        mVdBarHolder.setImageHandVisible(visible);
    }

    @Override
    public void updateHand(String name, boolean isRaisehand) {
        mVdBarHolder.updateHand(name, isRaisehand);
    }

    @Override
    public void dismissVideoFloatButtons() {
        ((LiveAcitivity) getContext()).dismissVideoFloatButtons();
    }

    @Override
    public boolean isMove() {
        int uiMode = ((LiveAcitivity) getContext()).getUIMode();
        // Movable only with bits 1 and 2 both set.
        return ((uiMode & 1) == 1) && (uiMode & 2) == 2;
    }

    @Override
    public void onFullScreenSmallMoveTo(int targetX, int targetY) {
        int uiMode = ((LiveAcitivity) getContext()).getUIMode();
        // The root moves only with bits 2 and 8 both set. Its current layout params are reused, so
        // the root must already hold RelativeLayout.LayoutParams.
        if ((uiMode & 2) == 2 && (uiMode & 8) == 8) {
            RelativeLayout.LayoutParams mNormalLayoutParam = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
            mNormalLayoutParam.leftMargin = targetX;
            mNormalLayoutParam.topMargin = targetY;
            rootView.setLayoutParams(mNormalLayoutParam);
        }
    }

    @Override
    public void setOrientation(final int orientation) {
        if (null != mSmallVideoViewTouchHolder) {
            // The orientation reaches the touch holder 50 ms later, not at once.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSmallVideoViewTouchHolder.setOrientation(orientation);
                }
            }, 50);
        }
    }

    @Override
    public boolean onEndHDirection(IGSDocView docView, int c, int mode) {
        // Off the rostrum, swipes never turn pages.
        if (!VideosManager.getInstance().isSelfOnRostrum()) {
            return false;
        }
        PduDoc currentDoc = RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc();
        if (null != currentDoc) {
            final List<PduPage> pageList = currentDoc.getPages();
            final PduPage mPduPage = currentDoc.getCurPage();
            // The index is rebuilt from the SDK's current page on every swipe; it is -1 when that
            // page is not in the list.
            nCurPageIndex = pageList.indexOf(mPduPage);
            if (null != mPduPage) {
                //当前页未打开完成时不处理翻页
                if (nCurOpenFileId != mPduPage.hashCode()) {
                    return false;
                }
                // c == 2 with mode 2 moves forward: first through the page's animations, then to
                // the next page.
                if (c == 2 && mode == 2) {
                    docViewGx.nextAnimation(new OnLocalAnimCallback() {

                        @Override
                        public void onAnimStep(int animstep) {
                            GenseeLog.d(TAG, "turnPage nextAnimation animstep = " + animstep + " frameCount = " + mPduPage.getFrameCount());
                            // A positive step is another animation on the same page, and it is
                            // recorded on the page and sent to the SDK. Zero or less moves on to
                            // the next page.
                            if (animstep > 0) {//下一动画
                                mPduPage.setAniStep(animstep);
                                RTLive.getIns().getRtSdk().getDocModule().gotoAnimation(mPduPage, animstep, true, null);
                            } else {//下一页
                                int nexPageIndex = nCurPageIndex + 1;
                                // On the last page nothing happens. For example, with 5 pages and
                                // index 4, the next index 5 fails the bounds check.
                                if (nexPageIndex >= 0 && nexPageIndex < pageList.size()) {
                                    PduPage nextPage = pageList.get(nexPageIndex);
                                    nCurPageIndex = nexPageIndex;
                                    nextPage.setAniStep(0);
                                    // The next page, with its animation step reset to 0, goes to
                                    // the doc view's handler as message 0x8A, and then the SDK is
                                    // told to go to it.
                                    docViewGx.getHandler().sendMessage(docViewGx.getHandler().obtainMessage(0x8A, nextPage));
                                    RTLive.getIns().getRtSdk().getDocModule().gotoPage(nextPage, true, null);
                                    // The guide is reset on the UI thread.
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
                } else if (c == 1 && mode == 2) {
                    // c == 1 with mode 2 moves back one page. On the first page the index becomes
                    // -1 and nothing happens.
                    int prePageIndex = nCurPageIndex - 1;
                    if (prePageIndex >= 0 && prePageIndex < pageList.size()) {
                        PduPage prePage = pageList.get(prePageIndex);
                        nCurPageIndex = prePageIndex;
                        RTLive.getIns().getRtSdk().getDocModule().gotoPage(prePage, true, null);
                        docViewGx.getHandler().sendMessage(docViewGx.getHandler().obtainMessage(0x8A, prePage));
                        resetDocFirstFlag();
                    }
                }
            }
        }
        // The result is false whether or not a page was turned.
        return false;
    }

    private void resetDocFirstFlag() {
        // Acts only while the guide is visible and the preference is still set. Clearing the
        // preference means later showFirstDocGuide calls keep the guide hidden.
        if (rlFirstDocGuide.getVisibility() == View.VISIBLE && GLiveSharePreferences.getIns().isReceiveDocFirstScroll()) {
            GLiveSharePreferences.getIns().putReceiveDocFirstScroll(false);
            rlFirstDocGuide.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Position restore is skipped when the touch holder was never created.
        if (null != mSmallVideoViewTouchHolder) {
            mSmallVideoViewTouchHolder.layoutRestore(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstence(Bundle outState) {
        super.onSaveInstence(outState);
        // The touch holder saves its own position into the same bundle, which
        // onRestoreInstanceState later passes to layoutRestore.
        mSmallVideoViewTouchHolder.onSaveInstence(outState);
    }

    @Override
    public void onScreenSizeChange() {
        // This runs after the size change, on the UI thread. Only with bits 2 and 8 both set does
        // the touch holder update, and then the small window is placed again from its values.
        post(new Runnable() {
            @Override
            public void run() {
                int uiMode = ((LiveAcitivity) getContext()).getUIMode();
                if ((uiMode & 2) == 2 && (uiMode & 8) == 8) {
                    mSmallVideoViewTouchHolder.onScreenSizeChange();
                    positionSmallDocView();
                }
            }
        });
    }

    /**
     * Optional; onDocGotoPage notifies it only when it is set.
     */
    private OnDocMidTabListener onDocMidTabListener;

    public void setOnDocMidTabListener(OnDocMidTabListener listener) {
        onDocMidTabListener = listener;
    }

    /**
     * 文档翻页监听
     */
    public interface OnDocMidTabListener {
        void onDocGotoPage();
    }
}
