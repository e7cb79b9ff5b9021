/*
 * Plays a recording in one screen. onCreate reads the InitParam and share flag from the intent and
 * finds the panes. It wires the video holder, play bar, document bar, document view and chat list
 * to one VodPlayerImp, then starts playback last. uiMode drives the layout: onSwitchToFull flips
 * between normal and full screen, changing visibility, orientation and the play bar's anchor.
 * isTop and getUIMode let the holders ask which pane is in front. Replayed chat reaches the list
 * through MsgQueue and VodChatListener.
 */
package com.gensee.glivesdk.glive.vod;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.gensee.doc.OnDocViewEventListener;
import com.gensee.entity.InitParam;
import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.glivesdk.GSLiveCallback;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.core.VodPlayerImp;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.holder.chat.impl.vod.VodChatAdapter;
import com.gensee.glivesdk.holder.chat.impl.vod.VodChatImpl;
import com.gensee.glivesdk.holder.midtab.VodMidTabsHolder;
import com.gensee.glivesdk.holder.vdbar.vod.VodDocVdBarHolder;
import com.gensee.glivesdk.holder.video.vod.VodVideoHolder;
import com.gensee.glivesdk.holder.video.vod.VodVideoPlayBarHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.popwindow.PopShare;
import com.gensee.glivesdk.view.popwindow.VodPopMore;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.pdu.IGSDocView;
import com.gensee.view.GSDocViewGx;

import java.util.List;

/**
 * Recording playback: the video with its play bar on top, below it the tabs for the document, the
 * chat replay and the introduction. UI mode: bit 1 full screen, bit 2 the video (not the document)
 * fills it.
 */
public class VodActivity extends BaseActivity implements IVDClickListener, View.OnClickListener,
        VodDocVdBarHolder.OnVodVdBarListener, VodVideoPlayBarHolder.OnVodVideoPlayBarListener,
        VodPopMore.OnMoreItemClick, OnDocViewEventListener {

    /**
     * 0 is normal, 1 means the document fills the screen and 3 means the video fills it; 2 alone
     * is never set.
     */
    private int uiMode = 0;
    /**
     * Height of the video pane as set in the layout. It is read once in onCreate, before any
     * switch, and restored when full screen ends.
     */
    private int nNorVideoHeight;
    private View titleRl, videoRl, playBarLy, docRl, introTv;
    private ListView chatLv;
    private VodVideoHolder videoHolder;
    private VodVideoPlayBarHolder playBarHolder;
    private VodDocVdBarHolder docVdBarHolder;
    private VodMidTabsHolder midTabsHolder;
    private VodPlayerImp vodPlayerImp;
    private final VodChatAdapter chatAdapter = new VodChatAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_vod_layout);
        // VodPopMore reads the share flag from GSRoomManager.
        GSRoomManager.isShowShare = getIntent().getBooleanExtra("VOD_SHOW_SHARE", false);
        InitParam initParam = (InitParam) getIntent().getSerializableExtra("VOD_JOIN_PARAM");

        titleRl = findViewById(R.id.gl_vod_title_rl);
        videoRl = findViewById(R.id.gl_vod_video_rl);
        playBarLy = findViewById(R.id.gl_vod_play_bar_ly);
        docRl = findViewById(R.id.gl_vod_doc_rl);
        chatLv = findViewById(R.id.gl_vod_chat_lv);
        introTv = findViewById(R.id.gl_vod_intro_tv);
        nNorVideoHeight = videoRl.getLayoutParams().height;
        findViewById(R.id.gl_vod_back_iv).setOnClickListener(this);
        findViewById(R.id.gl_vod_more_iv).setOnClickListener(this);

        videoHolder = new VodVideoHolder(videoRl, null);
        videoHolder.setVDListener(this);
        videoHolder.initVodVideoTouchHolder(videoRl);

        VodChatImpl vodChatImpl = new VodChatImpl();
        // The message store is initialised before the chat listener is set on it.
        MsgQueue.getIns().initMsgDb(this);
        MsgQueue.getIns().setOnPublicChatHolderListener(new VodChatListener());
        chatLv.setAdapter(chatAdapter);

        // videoHolder also serves as the player's OnVodVideoListener.
        vodPlayerImp = new VodPlayerImp(initParam, videoHolder.getVideoView(), videoHolder, vodChatImpl);
        playBarHolder = new VodVideoPlayBarHolder(playBarLy, vodPlayerImp);
        playBarHolder.setVDListener(this);
        playBarHolder.setOnVodVideoPlayBarListener(this);
        videoHolder.setVodVideoPlayBarHolder(playBarHolder);

        docVdBarHolder = new VodDocVdBarHolder(docRl, null);
        docVdBarHolder.setVDListener(this);
        docVdBarHolder.setOnVodVdBarListener(this);
        ((GSDocViewGx) findViewById(R.id.docView)).setOnDocViewClickedListener(this);
        vodPlayerImp.setGSDocViewGx((GSDocViewGx) findViewById(R.id.docView));

        midTabsHolder = new VodMidTabsHolder(findViewById(R.id.gl_vod_mid_tabs_ly), this);
        midTabsHolder.layout(savedInstanceState);

        // Started last, once the video view, play bar and document view are all wired to the
        // player.
        vodPlayerImp.play();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The tab holder gets the saved bundle back through layout in onCreate.
        midTabsHolder.onSaveInstence(outState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gl_vod_back_iv) {
            onBackPressed();
        } else if (id == R.id.gl_vod_more_iv) {
            new VodPopMore(this, this).showWindow(v, false);
        } else if (id == R.id.lyTab1 || id == R.id.lyTab2 || id == R.id.lyTab4) {
            docRl.setVisibility(id == R.id.lyTab1 ? View.VISIBLE : View.GONE);
            chatLv.setVisibility(id == R.id.lyTab2 ? View.VISIBLE : View.GONE);
            introTv.setVisibility(id == R.id.lyTab4 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // In full screen, back only leaves full screen; onSwitchToFull ignores its argument in
        // that case.
        if ((uiMode & 1) == 1) {
            onSwitchToFull(TYPE_VIDEO);
        } else {
            exit();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before the activity's own teardown.
        vodPlayerImp.release();
        super.onDestroy();
    }

    public void exit() {
        // The host's exit callback runs only when playback was not opened from the live list.
        if (!GSRoomManager.isFromLiveList) {
            GSLiveCallback liveCallback = GLiveApplication.getLiveCallback();
            if (null != liveCallback) {
                liveCallback.onExit(this);
            }
        }
        finish();
    }

    public void dismissDocFloatButtons() {
        docVdBarHolder.dismisssFloatBtns();
    }

    @Override
    public int getUIMode() {
        return uiMode;
    }

    /**
     * A tap on the full screen button of either pane enters full screen with that pane, or leaves
     * full screen.
     */
    @Override
    public void onSwitchToFull(int videoOrDoc) {
        // From full screen any tap returns to 0; from 0, the video gives 3 and the document gives
        // 1. Example: from 0, a video tap gives 3, so the title, tabs and content area hide and
        // the video stays. A second tap goes back to 0.
        uiMode = (uiMode & 1) == 1 ? 0 : (videoOrDoc == TYPE_VIDEO ? 3 : 1);
        boolean bFull = (uiMode & 1) == 1;
        boolean bDocFull = bFull && (uiMode & 2) != 2;
        // Full screen forces landscape, and normal mode forces portrait.
        setRequestedOrientation(bFull ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Hidden views drop out of the "below" chain, so the visible pane moves to the top.
        titleRl.setVisibility(bFull ? View.GONE : View.VISIBLE);
        findViewById(R.id.gl_vod_mid_tabs_ly).setVisibility(bFull ? View.GONE : View.VISIBLE);
        videoRl.setVisibility(bDocFull ? View.GONE : View.VISIBLE);
        // The content area hides only when the video fills the screen; when the document is full,
        // it stays as the visible pane.
        findViewById(R.id.gl_vod_content_rl).setVisibility(bFull && !bDocFull ? View.GONE : View.VISIBLE);
        if (bFull) {
            videoHolder.showFullScreen();
        } else {
            // Back in normal mode, the video gets its saved height again and is placed below the
            // title bar.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, nNorVideoHeight);
            params.addRule(RelativeLayout.BELOW, R.id.gl_vod_title_rl);
            videoHolder.layout(params);
        }
        RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) playBarLy.getLayoutParams();
        // The play bar sits on the bottom of whichever pane is visible: the content area in
        // document full screen, the video pane otherwise.
        barParams.addRule(RelativeLayout.ALIGN_BOTTOM, bDocFull ? R.id.gl_vod_content_rl : R.id.gl_vod_video_rl);
        playBarLy.setLayoutParams(barParams);
        playBarHolder.setIvFullScreenSelected(bFull);
        docVdBarHolder.setImageFullScreenSelect(bFull);
    }

    @Override
    public boolean isTop(int videoOrDoc) {
        // In full screen only the filling pane is on top. Example: uiMode 1 gives false for the
        // video and true for the document. In normal mode the video is always the top pane.
        if ((uiMode & 1) == 1) {
            return ((uiMode & 2) == 2) == (videoOrDoc == TYPE_VIDEO);
        }
        return videoOrDoc == TYPE_VIDEO;
    }

    /**
     * The play bar follows the video pane's float buttons.
     */
    @Override
    public void onFloatBtnShow(int videoOrDoc, int visible) {
        if (videoOrDoc == TYPE_VIDEO) {
            playBarHolder.onVodPlayBarShow(visible == View.VISIBLE);
        }
    }

    /** Playback has no small floating pane to close or swap. */
    @Override
    public void onFullScreenVDClick(int videoOrDoc, boolean isFull) {
    }

    @Override
    public void onFullContentSwitch(int videoOrDoc) {
    }

    /**
     * The document bar's full screen button enters document full screen, or leaves full screen if
     * it is already on.
     */
    @Override
    public void onSwitchToFullScreen() {
        onSwitchToFull(TYPE_DOC);
    }

    @Override
    public void onShowFloatTitle(int yPos) {
        onFloatBtnShow(TYPE_DOC, yPos);
    }

    @Override
    public void onContinueShowBtns() {
        videoHolder.continueShowBtn();
    }

    @Override
    public void onDelayDismissShowBtns() {
        videoHolder.delayDismissFloatBtns();
    }

    @Override
    public void onItemShare() {
        new PopShare(this).showAtLocation(getWindow().getDecorView(), new Handler());
    }

    @Override
    public void onItemSendErrorMsg() {
        GenseeUtils.selfSendLog(this);
    }

    @Override
    public boolean onSingleClicked(IGSDocView docView) {
        // A single tap on the document shows its buttons and hides the video's, so only one set
        // floats at a time.
        docVdBarHolder.showFloatBtns();
        videoHolder.dismisssFloatBtns();
        return true;
    }

    @Override
    public boolean onDoubleClicked(IGSDocView docView) {
        // A double tap toggles document full screen.
        onSwitchToFull(TYPE_DOC);
        return true;
    }

    @Override
    public boolean onEndHDirection(IGSDocView docView, int arg1, int arg2) {
        return false;
    }

    /**
     * Shows the replayed chat: the list always follows the newest rows, and playback has no "only
     * me" list.
     */
    private class VodChatListener implements MsgQueue.OnPublicChatHolderListener {
        @Override
        public boolean isLvBottom() {
            return true;
        }

        @Override
        public boolean isSelfLvBottom() {
            return true;
        }

        @Override
        public void refreshMsg(final List<AbsChatMessage> chats, boolean isLatest) {
            // The adapter and list are updated through runOnUiThread, whatever thread MsgQueue
            // calls from, and the list then scrolls to its last row.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatAdapter.notifyData(chats);
                    chatLv.setSelection(chatAdapter.getCount() - 1);
                }
            });
        }

        @Override
        public void onPullMsg(List<AbsChatMessage> chats, boolean isLatest) {
            // Pulled, loaded and cancelled messages all redraw the whole list in the same way.
            refreshMsg(chats, isLatest);
        }

        @Override
        public void onLoadMsg(List<AbsChatMessage> chats, boolean isLatest) {
            refreshMsg(chats, isLatest);
        }

        @Override
        public void onCancelMsg(List<AbsChatMessage> chats, boolean isLatest) {
            refreshMsg(chats, isLatest);
        }

        @Override
        public void refreshSelfMsg(List<AbsChatMessage> chats, boolean isLatest) {
        }

        @Override
        public void onPullSelfMsg(List<AbsChatMessage> chats, boolean isLatest) {
        }

        @Override
        public void onLoadSelfMsg(List<AbsChatMessage> chats, boolean isLatest) {
        }

        @Override
        public void onSelfCancelMsg(List<AbsChatMessage> chats, boolean isLatest) {
        }

        @Override
        public void onNewMsgCount(int count) {
        }
    }
}
