/*
 * Runs the live-session screen: it builds the video and document panes, chat, Q&A, vote, card,
 * lottery, roll call, hongbao, medal/praise, reward, intro, users and multi-video holders, and
 * ties each to its RTLive callback or RTRelated listener. The intent extra "APP_PUB_DEF_PUBLISH"
 * picks watch mode (receiver holders) or publish mode (switchPublishMode swaps in publish
 * holders). mFloatHolder owns a UI-mode bit field that the code reads throughout: bit 1 is
 * fullscreen, bit 2 picks video over document when fullscreen, and bit 4 marks video on top.
 * Orientation changes route to showFullScreen or showNorScreen, lifecycle callbacks are forwarded
 * to the holders, and removeCache releases the impls and panes on exit, kill or destroy.
 */
package com.gensee.glivesdk.glive.live;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.eventbu.EventbuSDK;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.core.RTRelated;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.LotteryHolder;
import com.gensee.glivesdk.holder.OnGeUIModeListener;
import com.gensee.glivesdk.holder.ReceiverLocalVideoHolder;
import com.gensee.glivesdk.holder.UpgradeAppHoler;
import com.gensee.glivesdk.holder.answer.RushAnswerHolder;
import com.gensee.glivesdk.holder.bottom.QcInputBottomHolder;
import com.gensee.glivesdk.holder.card.CardHolder;
import com.gensee.glivesdk.holder.card.impl.CardImpl;
import com.gensee.glivesdk.holder.chat.PublicChatHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.doc.AbstractLiveDocHolder;
import com.gensee.glivesdk.holder.doc.DocSelectHolder;
import com.gensee.glivesdk.holder.doc.PageSelectHolder;
import com.gensee.glivesdk.holder.doc.PublishLiveDocHolder;
import com.gensee.glivesdk.holder.doc.ReceiverLiveDocHolder;
import com.gensee.glivesdk.holder.doc.VideoDocLabelHolder;
import com.gensee.glivesdk.holder.hongbao.HongbaoHolder;
import com.gensee.glivesdk.holder.hongbao.ReceivedHBHolder;
import com.gensee.glivesdk.holder.hongbao.impl.HongbaoImpl;
import com.gensee.glivesdk.holder.introduction.IntrodutionHolder;
import com.gensee.glivesdk.holder.medalpraise.MedalPraiseCountHolder;
import com.gensee.glivesdk.holder.medalpraise.MedalPraiseImpl;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalHolder;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalImpl;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalSendHolder;
import com.gensee.glivesdk.holder.medalpraise.praise.PraiseImpl;
import com.gensee.glivesdk.holder.medalpraise.praise.PraiseSendHolder;
import com.gensee.glivesdk.holder.midtab.LiveMidTabsHolder;
import com.gensee.glivesdk.holder.more.MoreIdcHolder;
import com.gensee.glivesdk.holder.more.MorePageHolder;
import com.gensee.glivesdk.holder.more.PhoneMoreSettingHolder;
import com.gensee.glivesdk.holder.qa.QaHolder;
import com.gensee.glivesdk.holder.qa.QaPublishHolder;
import com.gensee.glivesdk.holder.qa.impl.QaImpl;
import com.gensee.glivesdk.holder.qa.impl.QaPublishImpl;
import com.gensee.glivesdk.holder.reward.RewardHolder;
import com.gensee.glivesdk.holder.reward.TipBoardHolder;
import com.gensee.glivesdk.holder.reward.TipEffectHolder;
import com.gensee.glivesdk.holder.rollcall.PublishRollCallHolder;
import com.gensee.glivesdk.holder.rollcall.RollcallHolder;
import com.gensee.glivesdk.holder.smallclass.videodoc.MultiVideosHolder;
import com.gensee.glivesdk.holder.topfloat.LiveTopFloatHolder;
import com.gensee.glivesdk.holder.topmessage.TopMsgTipHolder;
import com.gensee.glivesdk.holder.topmessage.VideoDocTopMsgTipHolder;
import com.gensee.glivesdk.holder.users.UsersHolder;
import com.gensee.glivesdk.holder.vdbar.OnRelateAnimationViewListener;
import com.gensee.glivesdk.holder.video.AbstractLiveVideoHolder;
import com.gensee.glivesdk.holder.video.PublishLiveVideoHolder;
import com.gensee.glivesdk.holder.video.ReceiverLiveVideoHolder;
import com.gensee.glivesdk.holder.video.UserVideoHolder;
import com.gensee.glivesdk.holder.vote.VoteReceiverHolder;
import com.gensee.glivesdk.holder.vote.impl.VoteImpl;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.glivesdk.view.CustomInputDialog;
import com.gensee.glivesdk.view.CustomRelativeLayout;
import com.gensee.glivesdk.view.Danmaku;
import com.gensee.holder.qa.impl.QaMsgQueue;
import com.gensee.master.flame.danmaku.controller.IDanmakuView;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;

/**
 * Acts as the top float holder's video/doc switcher, the upgrade download listener, the RTLive
 * dashang listener, the source of the praise animation view and the UI-mode provider for the count
 * holder.
 */
public class LiveAcitivity extends BaseLiveActivity implements View.OnClickListener,
        LiveTopFloatHolder.IVideoDocSwitcher, UpgradeAppHoler.OngradeAppDownloadListener,
        RTLive.OnDashangEnableListener, OnRelateAnimationViewListener, OnGeUIModeListener {

    /**
     * Log tag for onConfigurationChanged, onSwitchMobile and onDashangAlipay.
     */
    private static final String TAG = "LiveAcitivity";

    /**
     * Holds either a ReceiverLiveVideoHolder or a PublishLiveVideoHolder; many methods below cast
     * it after an instanceof check, so code that assumes one subclass must check first.
     */
    private AbstractLiveVideoHolder mVideoHolder;
    /**
     * Created only in watch mode and stays null in publish mode; switchPublishMode detaches its
     * view from relRoot.
     */
    private ReceiverLocalVideoHolder receiverLocalVideoHolder;
    /**
     * Always assigned in initView, either to the receiver holder or to the publish holder through
     * switchPublishMode, which is why lifecycle methods use it without a null check.
     */
    private AbstractLiveDocHolder mDocHolder;
    /**
     * Both select holders are created only in switchPublishMode and are handed to the publish doc
     * holder.
     */
    private DocSelectHolder mDocSelectHolder;
    private PageSelectHolder mPageSelectHolder;
    private LiveMidTabsHolder midTabsHolder;
    private LiveTopFloatHolder mFloatHolder;
    private PublicChatHolder mChatHolder;
    private TopMsgTipHolder mTopMsgTipHolder;

    private QcInputBottomHolder mQcInputBottomHolder;
    /**
     * Typed as BaseHolder because it is either a QaHolder or a QaPublishHolder, chosen in initView
     * by the host-join flag.
     */
    private BaseHolder mQaHolder;
    private IntrodutionHolder introdutionHolder;
    /**
     * Created only in publish mode, so every use goes through a null check or
     * processUsersHolderShow; in watch mode multiVideoHolder receives null for it.
     */
    private UsersHolder usersHolder;
    private VoteReceiverHolder mVoteHolder;
    private CardHolder mCardHolder;
    /**
     * Hidden when the float holder reports message 1009.
     */
    private TextView tvCardExpand;
    private LotteryHolder mLotteryHolder;
    private RollcallHolder mRollcallHolder;
    private MoreIdcHolder mIdcHolder;
    private UpgradeAppHoler mUpgradeAppHoler;

    private ChatImpl chatImpl;
    private QaImpl qaImpl;
    private VoteImpl voteImpl;
    private CardImpl cardImpl;

    // 红包
    private HongbaoHolder mHongbaoHolder;
    /**
     * Shares hongbaoImpl with mHongbaoHolder so both read the same hongbao data.
     */
    private ReceivedHBHolder mReceivedHBHolder;

    private int random;

    private boolean randomB = true;

    private HongbaoImpl hongbaoImpl;

    /**
     * Null when the layout has no danmaku view; in that case mDanmaku is never created either.
     */
    private IDanmakuView mDanmakuView;

    /**
     * Container passed to mDanmaku when showing or hiding the overlay.
     */
    private View lyDanmakuView;
    /**
     * Parent of the video pane; switchPublishMode removes only the video pane from it.
     */
    private RelativeLayout rlVieoHolder;
    /**
     * Parent of the document pane; switchPublishMode empties it and inflates the publish document
     * layout.
     */
    private RelativeLayout rlDocHolder;

    /**
     * Rebuilt in both modes against the current document view, so it must be recreated whenever
     * mDocHolder is replaced.
     */
    private VideoDocLabelHolder videoDocLabelHolder;

    // 打赏
    private TipEffectHolder tipEffectHolder;// 大礼物动画效果
    private RewardHolder rewardHolder;
    private TipBoardHolder tipBoardHolder;
    /**
     * relRoot layout; its background is looked up by skin-dependent color name and reset by
     * skinSwitch.
     */
    private View relRootView;

    // 勋章点赞
    private MedalSendHolder medalSendHolder;
    /**
     * Aggregates medalImpl and praiseImpl and is passed to RTLive in joinInitUI, so it has to be
     * built in initView first.
     */
    private MedalPraiseImpl medalPraiseImpl;
    private MedalImpl medalImpl;
    private PraiseImpl praiseImpl;
    private com.gensee.glivesdk.holder.medalpraise.medal.MedalHolder medalHolder;// 发送勋章
    private PraiseSendHolder praiseSendHolder;
    /**
     * Shared by praiseSendHolder, medalHolder, multiVideoHolder and the float holder;
     * onNotifyMedalCountHolderViewVisible and setMedalPraiseCountStatus drive its visibility.
     */
    private MedalPraiseCountHolder countHolder;// 发送点赞动画+勋章、点赞统计

    private UserVideoHolder userVideoHolder;

    private MorePageHolder morePageHolder;
    private PhoneMoreSettingHolder phoneMoreSettingHolder;

    /**
     * Created before the mode branch so it exists in both modes; lifecycle, fullscreen and
     * normal-screen code all forward to it.
     */
    private MultiVideosHolder multiVideoHolder;
    private PublishRollCallHolder publishRollCallHolder;

    /**
     * Registered as an extension on the RT SDK in onRoomJoinSuccess, only when both it and the SDK
     * are non-null.
     */
    private EventbuSDK eventbuSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Keeps the display awake for as long as this window is shown; the flag is set before
        // super.onCreate runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        // Only a fresh start forces the beauty preference on; a recreation with saved state keeps
        // the stored value.
        if (null == savedInstanceState) {
            GLiveSharePreferences.getIns().putBoolean("is.beauty.open", true);
        }

        // layout() and update() dereference midTabsHolder, mFloatHolder and both pane holders,
        // which are only assigned in initView, so initView must have run before these calls.
        layout(savedInstanceState);
        update();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.gl_live_layout;
    }

    @Override
    protected void onStop() {
        // Stops the camera through the video holder, then stops input, document and multi-video
        // holders; onResume is the matching restart.
        super.onStop();
        releaseCamera();
        if (null != mQcInputBottomHolder) {
            mQcInputBottomHolder.onStop();
        }

        mDocHolder.onStop();

        if (null != multiVideoHolder) {
            multiVideoHolder.onStop();
        }
    }

    /**
     * Stops the current video holder, whichever mode it belongs to; also called on its own by
     * onStop.
     */
    public void releaseCamera() {
        if (null != mVideoHolder) {
            mVideoHolder.onStop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The power receiver is registered here and unregistered in onPause, so the pair stays
        // balanced across pause and resume.
        if (null != mFloatHolder) {
            mFloatHolder.registerPowerReceiver(this);
            mFloatHolder.layoutRestore();
            //处理弹幕
            resumeDanmaku();
        }

        if (null != mVideoHolder) {
            mVideoHolder.onResume();
        }
        if (null != mQcInputBottomHolder) {
            mQcInputBottomHolder.onResume();
        }

        // No null check is needed because initView assigns mDocHolder in both modes.
        mDocHolder.onResume();

        if (null != multiVideoHolder) {
            multiVideoHolder.onResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: unregisters the power receiver and pauses the danmaku only when the
        // float holder exists.
        if (mFloatHolder != null) {
            mFloatHolder.unregisterPowerReceiver(this);
            //处理弹幕
            pauseDanmaku();
        }

    }

    private void update() {
        // Bit 4 of the UI mode marks video on top, so tab 1 then offers the document: uiMode 5
        // gives 5 & 4 = 4 and label gl_doc, uiMode 3 gives 3 & 4 = 0 and label gl_video.
        boolean isTopVideo = 4 == (mFloatHolder.getUIMode() & 4);
        midTabsHolder.updateTabText(1, getString(isTopVideo ? R.string.gl_doc : R.string.gl_video));
    }

    /**
     * After the base join setup, hands RTLive the medal/praise impl, the float holder for
     * resources, the current document view and callback, and the current video view; if the panes
     * are later replaced, switchPublishMode rebinds the document view and callback.
     */
    @Override
    protected void joinInitUI(RTLive simpleImpl) {
        super.joinInitUI(simpleImpl);

        simpleImpl.setMedalPraiseImpl(medalPraiseImpl);

        simpleImpl.initResource(getApplicationContext(), mFloatHolder);

        simpleImpl.setGSDocViewGx(mDocHolder.getDocView());
        simpleImpl.getRtSdk().setDocCallback(mDocHolder);
        simpleImpl.setVideoView(mVideoHolder.getVideoView());
    }

    /**
     * 切换成主播的视频和文档布局
     */
    public void switchPublishMode() {
        // Sets the host-join flag first, so it is set even when the publish video holder already
        // exists and the method returns at once.
        RTLive.getIns().setbInitHostJoin(true);
        if (null != mVideoHolder && mVideoHolder instanceof PublishLiveVideoHolder) {
            return;
        }

        // 视频切换
        releaseScreenSizeChangeListener();
        // Only the receiver's video pane leaves rlVieoHolder: the document pane and the tip effects
        // are its siblings there.
        rlVieoHolder.removeView(findViewById(R.id.videoLayout));
        // The receiver's local-video view is attached to relRoot, not rlVieoHolder, so removing the
        // video pane above does not detach it. It has to be removed from the root explicitly.
        if (null != receiverLocalVideoHolder) {
            // The local-video view is removed only if it still has a parent, so calling this after
            // it was already detached does nothing.
            View view = receiverLocalVideoHolder.getRootView();
            if (null != view.getParent()) {
                RelativeLayout rootView = findViewById(R.id.relRoot);
                rootView.removeView(view);
            }
        }

        // Inflating with rlVieoHolder as root attaches the publish video layout at once, so the
        // findViewById calls below find the new videoLayout; screen-size listeners were cleared
        // first because the receiver holders registered on relRoot are being dropped.
        LayoutInflater.from(this).inflate(R.layout.gl_publish_video_layout, rlVieoHolder);
        mVideoHolder = new PublishLiveVideoHolder(findViewById(R.id.videoLayout), findViewById(R.id.publish_as_receiver_countdown_ly));
        // The float holder keeps its own reference, so it must be pointed at the new holder or it
        // would keep driving the removed receiver pane.
        mFloatHolder.setVideoHolder(mVideoHolder);

        ((PublishLiveVideoHolder) mVideoHolder).setOnRelateAnimationViewListener(this);

        // 文档切换
        if (null != mDocHolder && mDocHolder instanceof ReceiverLiveDocHolder) {
            // The receiver document holder is released before its views are removed from
            // rlDocHolder.
            mDocHolder.release();
        }
        rlDocHolder.removeAllViews();
        // Inflated without a parent and then added with -1, -1, which is MATCH_PARENT for both
        // width and height.
        View publishDocView = LayoutInflater.from(this).inflate(R.layout.gl_publish_doc_layout, null);
        //添加文档布局
        rlDocHolder.addView(publishDocView, new ViewGroup.LayoutParams(-1, -1));
        mDocHolder = new PublishLiveDocHolder(findViewById(R.id.docLayout), null);
        // Float holder, RTLive document view and SDK document callback are all rebound, so
        // document events reach the new publish holder and not the released receiver one.
        mFloatHolder.setDocHolder(mDocHolder);
        simpleImpl.setGSDocViewGx(mDocHolder.getDocView());
        simpleImpl.getRtSdk().setDocCallback(mDocHolder);

        // labelHolder重置根View
        if (mDocHolder instanceof PublishLiveDocHolder) {
            // The document and page select holders exist only in publish mode and are wired into
            // the publish document holder.
            mDocSelectHolder = new DocSelectHolder(findViewById(R.id.doc_select_rl), null);
            mPageSelectHolder = new PageSelectHolder(findViewById(R.id.page_select_rl), null);

            ((PublishLiveDocHolder) mDocHolder).setDocSelectHolder(mDocSelectHolder);
            ((PublishLiveDocHolder) mDocHolder).setPageSelectHolder(mPageSelectHolder);

            // A new label holder is built against the publish document view, because the one from
            // watch mode still points at the released view.
            videoDocLabelHolder = new VideoDocLabelHolder(findViewById(R.id.relRoot), mDocHolder.getDocView());
            ((PublishLiveDocHolder) mDocHolder).setVideoDocLabelHolder(videoDocLabelHolder);
            videoDocLabelHolder.setDocViewLayout(findViewById(R.id.docLayout));
            mFloatHolder.setVideoDocLabelHolder(videoDocLabelHolder);

            // Delivers a photo path that onPhotoCopy stored while no publish document holder
            // existed yet.
            publicDoc();
        }

        videoDocLabelHolder.hostJoin();

        // 发布点名
        publishRollCallHolder = new PublishRollCallHolder(findViewById(R.id.viewStubRollCall), findViewById(R.id.tvShowRollCall));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Clears any screen-size listeners on relRoot first, so only holders created in this pass
        // receive size changes.
        releaseScreenSizeChangeListener();

        // 先初始化弹幕，再初始化顶部浮动栏holder
        mDanmakuView = findViewById(R.id.danmukuView);
        // The danmaku overlay is set up before the top float holder, and starts hidden.
        lyDanmakuView = findViewById(R.id.ly_danmakuView);
        if (null != mDanmakuView) {
            mDanmaku = new Danmaku(this, mDanmakuView);
            // 默认关闭
            showDanmaku(false);
        }

        // Every float-holder message is offered to this activity's onMessage first; the holder's
        // own handling runs only when that returns false, which in the shown switch happens for
        // every code except 1008.
        mFloatHolder = new LiveTopFloatHolder(findViewById(R.id.topFloatView), this) {
            @Override
            public void onMessage(int what, Object obj, Bundle bundle) {
                if (!LiveAcitivity.this.onMessage(what, obj, bundle)) {
                    super.onMessage(what, obj, bundle);
                }
            }
        };

        // Shared by chat and Q&A as their top message tip listener.
        mTopMsgTipHolder = new VideoDocTopMsgTipHolder(findViewById(R.id.msg_top_tip_rel), null);
        // 模式切换部分
        midTabsHolder = new LiveMidTabsHolder(findViewById(R.id.midTabs), this);
        // The float holder needs the tab holder to update tabs when the mode changes.
        mFloatHolder.setMidTabsHolder(midTabsHolder);

        rlVieoHolder = findViewById(R.id.vieoLayoutContent);
        rlDocHolder = findViewById(R.id.docLayout);
        // Created before the mode branch so it exists in both watch and publish mode.
        multiVideoHolder = new MultiVideosHolder(findViewById(R.id.llMultiVideos), null);

        // A missing extra reads as false, so the screen defaults to watch mode unless publishing
        // is requested.
        boolean isWatchMode = !getIntent().getBooleanExtra("APP_PUB_DEF_PUBLISH", false);

        if (isWatchMode) {
            CustomRelativeLayout cRl = findViewById(R.id.relRoot);
            // Inflated without a parent, then added to the video container with MATCH_PARENT for
            // both sizes.
            View videoView = LayoutInflater.from(this).inflate(R.layout.gl_receiver_video_layout, null);
            rlVieoHolder.addView(videoView, new ViewGroup.LayoutParams(-1, -1));
            mVideoHolder = new ReceiverLiveVideoHolder(findViewById(R.id.videoLayout), findViewById(R.id.relRoot));

            // The local-video holder is anchored on relRoot, which is why switchPublishMode must
            // remove it from the root separately.
            receiverLocalVideoHolder = new ReceiverLocalVideoHolder(findViewById(R.id.receiver_mode_localvideo_rl), findViewById(R.id.relRoot));
            // Registered on relRoot so it is told of screen size changes;
            // releaseScreenSizeChangeListener clears it again.
            cRl.addScreenSizeChangeListener(receiverLocalVideoHolder);
            if (mVideoHolder instanceof ReceiverLiveVideoHolder) {
                ((ReceiverLiveVideoHolder) mVideoHolder).setReceiverLocalVideoHolder(receiverLocalVideoHolder);
                ((ReceiverLiveVideoHolder) mVideoHolder).setOnRelateAnimationViewListener(this);
                // The receiver video holder also follows screen size changes through the root
                // layout.
                cRl.addScreenSizeChangeListener((ReceiverLiveVideoHolder) mVideoHolder);
            }

            View receiverDocView = LayoutInflater.from(this).inflate(R.layout.gl_receiver_doc_layout, null);
            //添加文档布局
            rlDocHolder.addView(receiverDocView, new ViewGroup.LayoutParams(-1, -1));
            // The receiver document holder also gets relRoot so it can lay itself out against the
            // whole screen.
            mDocHolder = new ReceiverLiveDocHolder(findViewById(R.id.docLayout), findViewById(R.id.relRoot));

            if (mDocHolder instanceof ReceiverLiveDocHolder) {
                ((ReceiverLiveDocHolder) mDocHolder).setOnDocMidTabListener(midTabsHolder);
                cRl.addScreenSizeChangeListener((ReceiverLiveDocHolder) mDocHolder);
            }

            // labelHolder重置根View
            videoDocLabelHolder = new VideoDocLabelHolder(findViewById(R.id.relRoot), mDocHolder.getDocView());
            // Label holder is tied to the receiver document view and its layout, then registered
            // with the float holder.
            videoDocLabelHolder.setDocViewLayout(findViewById(R.id.docLayout));
            mFloatHolder.setVideoDocLabelHolder(videoDocLabelHolder);
        } else {
            // Publish mode skips the receiver views entirely and builds the publish panes instead.
            switchPublishMode();
        }

        // Each public chat message is also sent to the danmaku overlay; a message from a sender
        // RTLive does not know adds no danmaku.
        chatImpl = new ChatImpl() {
            @Override
            public void onChatWithPublic(long senderId, String senderName, String msg,
                                         String richText, String msgId) {
                // The base handling runs first, so the chat list gets the message even when no
                // danmaku is added below.
                super.onChatWithPublic(senderId, senderName, msg,
                        richText, msgId);
                // A sender unknown to RTLive returns early and produces no danmaku.
                UserInfo sender = RTLive.getIns().getUserById(senderId);
                if (null == sender) {
                    return;
                }
                // Marks the current user's own messages by comparing ids; the danmaku priority
                // comes from the sender's user info.
                boolean isSelf = sender.getId() == RTLive.getIns().getSelf().getId();
                if (null != mDanmaku) {
                    mDanmaku.addDanmaku(msg, isSelf, getDanmakuPriority(sender));
                }
            }
        };

        // One bottom input holder is shared by chat, Q&A and the tab switching in onClick.
        mQcInputBottomHolder = new QcInputBottomHolder(findViewById(R.id.input_bottom_ly), null);
        // 聊天输入框点击的回调
        chatImpl.setOnMsgBottomListener(mQcInputBottomHolder);

        relRootView = findViewById(R.id.relRoot);

        // The color is looked up by name through ResManager so it follows the current skin;
        // skinSwitch sets it again after toggling.
        relRootView.setBackgroundDrawable(getResources().getDrawable(ResManager.getColorId("gl_mid_tab_bg_nor")));

        // chatImpl becomes the RTLive chat callback, so public messages reach the danmaku handler
        // above.
        RTLive.getIns().setChatCallBack(chatImpl);
        chatImpl.setOnTopMsgTipListener(mTopMsgTipHolder);
        //聊天
        mChatHolder = new PublicChatHolder(relRootView, chatImpl);
        // The chat list and the shared bottom input are linked.
        mChatHolder.setQcInputBottomHolder(mQcInputBottomHolder);
        // In publish mode switchPublishMode has already set the host-join flag above, so the
        // publish Q&A pair is chosen; in watch mode the choice follows whatever value the flag
        // already holds.
        if (RTLive.getIns().isInitHostJoin()) {
            qaImpl = new QaPublishImpl();
            mQaHolder = new QaPublishHolder(findViewById(R.id.qa_ly), qaImpl);
            ((QaPublishHolder) mQaHolder).setQcInputBottomHolder(mQcInputBottomHolder);
        } else {
            qaImpl = new QaImpl();
            mQaHolder = new QaHolder(findViewById(R.id.qa_ly), qaImpl);
            ((QaHolder) mQaHolder).setQcInputBottomHolder(mQcInputBottomHolder);
        }
        // The chosen Q&A impl receives both the RTLive Q&A callback and the Q&A impl events.
        RTLive.getIns().setQaCallBack(qaImpl);
        RTLive.getIns().setOnQaImplListener(qaImpl);

        // Q&A messages update the bottom input and the shared top tip.
        qaImpl.setOnQaMsgBottomListener(mQcInputBottomHolder);
        qaImpl.setOnQaTopMsgTipListener(mTopMsgTipHolder);

        if (null != chatImpl) {
            // Chat forwards Q&A self-enable changes to the Q&A impl.
            chatImpl.setOnQaSelfEnableListener(qaImpl);
        }

        // VoteImpl takes this activity and becomes the RTLive vote callback.
        voteImpl = new VoteImpl(this);
        mVoteHolder = new VoteReceiverHolder(findViewById(R.id.vote_ly), voteImpl);
        RTLive.getIns().setVoteCallback(voteImpl);

        // The float holder gets the final pane holders of the chosen mode before it lays out from
        // the saved state.
        mFloatHolder.setDocHolder(mDocHolder);
        mFloatHolder.setVideoHolder(mVideoHolder);
        mFloatHolder.layout(savedInstanceState);

        tvCardExpand = findViewById(R.id.card_expand_tv);
        cardImpl = new CardImpl();
        // Vote events are forwarded to the card impl, so the card holder follows votes.
        voteImpl.setOnCardImplListener(cardImpl);
        mCardHolder = new CardHolder(findViewById(R.id.card_ly), cardImpl);
        mCardHolder.setTvCardExpand(tvCardExpand);

        // Lottery and roll-call holders take no impl and only bind to their layouts.
        mLotteryHolder = new LotteryHolder(findViewById(R.id.lottery_ly), null);

        mRollcallHolder = new RollcallHolder(findViewById(R.id.rollcall_ly), null);

        mIdcHolder = new MoreIdcHolder(findViewById(R.id.ly_idc), null);
        // The float holder keeps the IDC holder so it can open it.
        mFloatHolder.setIdcHolder(mIdcHolder);

        // Upgrade events flow from RTLive to this holder and then back to this activity through
        // ongradeAppFailure and onInstallApk.
        mUpgradeAppHoler = new UpgradeAppHoler(findViewById(R.id.relRoot), null);
        RTLive.getIns().setOnUpgradeListener(mUpgradeAppHoler);
        mUpgradeAppHoler.setOngradeAppDownloadListener(this);

        // 红包
        mHongbaoHolder = new HongbaoHolder(findViewById(R.id.hongbao_ly), chatImpl);
        // The hongbao impl is shared with the received-hongbao holder below.
        hongbaoImpl = new HongbaoImpl();
        mHongbaoHolder.setHongbaoImpl(hongbaoImpl);
        mHongbaoHolder.setFirstGuildLayout(findViewById(R.id.first_hb_guide_rl));
        // The hongbao holder needs the more button found inside the top float view.
        mHongbaoHolder.setPopMoreImage((ImageView) findViewById(R.id.topFloatView).findViewById(R.id.imgMore));
        mHongbaoHolder.setTopFloatHolder(mFloatHolder);

        // 已收红包
        mReceivedHBHolder = new ReceivedHBHolder(findViewById(R.id.hongbao_received_ly), null);
        mReceivedHBHolder.setHongbaoImpl(hongbaoImpl);

        // The float holder opens the received-hongbao list.
        mFloatHolder.setReceivedHBHolder(mReceivedHBHolder);

        /* 简介 */
        View introLayout = LayoutInflater.from(this).inflate(R.layout.gl_introdution, null);
        ((RelativeLayout) findViewById(R.id.introLayout)).addView(introLayout, new ViewGroup.LayoutParams(-1, -1));
        // The intro layout must be inflated into introLayout before this holder binds to it; the
        // holder starts hidden and joins the skin list.
        introdutionHolder = new IntrodutionHolder(findViewById(R.id.introLayout), null);
        mFloatHolder.setIntrodutionHolder(introdutionHolder);
        introdutionHolder.show(false);
        addToSkinSwitchList(introdutionHolder);
        // 勋章和点赞
        medalPraiseImpl = new MedalPraiseImpl();
        // medalImpl and praiseImpl are built and attached to the aggregate before joinInitUI
        // passes it on.
        medalImpl = new MedalImpl();
        praiseImpl = new PraiseImpl();
        medalPraiseImpl.setMedalImpl(medalImpl);
        medalPraiseImpl.setPraiseImpl(praiseImpl);
        // 发送勋章
        medalSendHolder = new MedalSendHolder(findViewById(R.id.medal_publish_rl), null);
        // The medal sender, medal holder, praise sender and count holder all report to the shared
        // RTRelated.rtRelated listener.
        medalSendHolder.setOnRtMedalSendListener(RTRelated.rtRelated);
        // The users holder exists only in publish mode, starts hidden and opens the medal sender.
        if (!isWatchMode) {
            usersHolder = new UsersHolder(findViewById(R.id.users_rl), null);
            usersHolder.show(false);
            usersHolder.setMedalSendHolder(medalSendHolder);
            addToSkinSwitchList(usersHolder);
        }

        medalHolder = new MedalHolder(findViewById(R.id.relRoot), medalImpl);
        medalHolder.setOnRtMedalSendListener(RTRelated.rtRelated);
        // The medal holder asks the mid tabs whether the document or users tab is selected.
        medalHolder.setOnCheckSelectDocOrUserTabListener(midTabsHolder);
        addToSkinSwitchList(medalHolder);

        // 发送点赞动画（互动中的点赞）
        praiseSendHolder = new PraiseSendHolder(findViewById(R.id.relRoot), praiseImpl);
        // Added to the skin list so doSkinSwitch reaches it.
        addToSkinSwitchList(praiseSendHolder);

        // Praise info from the impl drives the send animation holder.
        praiseImpl.setOnPraiseInfoListener(praiseSendHolder);
        praiseSendHolder.setOnRtPraiseSendListener(RTRelated.rtRelated);
        // The count holder is shared by the praise and medal holders and reads the UI mode back
        // from this activity through OnGeUIModeListener.
        countHolder = new MedalPraiseCountHolder(findViewById(R.id.medal_praise_count_rl), null);// 勋章、点赞统计
        praiseSendHolder.setCountHolder(countHolder);
        medalHolder.setCountHolder(countHolder);
        countHolder.setOnRtMedalPraiseCountListener(RTRelated.rtRelated);
        countHolder.setOnGeUIModeListener(this);

        // Registered with the float holder.
        mFloatHolder.setMedalPraiseCountHolder(countHolder);

        // 打赏
        rewardHolder = new RewardHolder(relRootView.findViewById(R.id.gs_reward_root_view), chatImpl);
        // This activity receives the dashang callbacks, so onDashangAlipay can update the panes in
        // fullscreen.
        RTLive.getIns().setOnDashangEnableListener(this);
        tipEffectHolder = new TipEffectHolder(findViewById(R.id.tip_effect_rl), null);
        tipBoardHolder = new TipBoardHolder(findViewById(R.id.gs_tipboard_view), null);
        // 打赏的赋值
        rewardHolder.setTipBoardHolder(tipBoardHolder);
        // The reward holder drives the tip board and effect holders and reaches the float holder;
        // the float holder also keeps the tip board.
        rewardHolder.setTipEffectHolder(tipEffectHolder);
        rewardHolder.setLiveTopFloatHolder(mFloatHolder);
        mFloatHolder.setTipBoardHolder(tipBoardHolder);

        // 更多页
        morePageHolder = new MorePageHolder(findViewById(R.id.more_page_rl), mFloatHolder, qaImpl, chatImpl);
        // The more page is built with the float holder and both impls, and the float holder keeps
        // the more page and phone settings holders.
        mFloatHolder.setMorePageHolder(morePageHolder);
        phoneMoreSettingHolder = new PhoneMoreSettingHolder(findViewById(R.id.phone_more_setting_ly), null);
        mFloatHolder.setPhoneMoreSettingHolder(phoneMoreSettingHolder);

        // 主播视频
        userVideoHolder = new UserVideoHolder(findViewById(R.id.rlUserVideoViewAll), findViewById(R.id.relRoot));
        // Only publish mode has a users holder to attach the user video holder to.
        if (!isWatchMode) {
            usersHolder.setUserVideoHolder(userVideoHolder);
        }

        // In watch mode usersHolder is null at this point.
        multiVideoHolder.setUsersHolder(usersHolder);
        multiVideoHolder.setPraiseHolder(countHolder);
        // 快速抢答显示holder
        new RushAnswerHolder(findViewById(R.id.gl_rl_push_answer), null);
    }

    /**
     * 小班课直播全屏状态下多视频布局始终显示状态，在底部
     */
    public void showMultiVideoAtFullscreen(boolean isShow) {
        System.err.println("qqqqq showMultiVideoAtFullscreen isShow=" + isShow);
        // Video and document holders always switch mode together, so this returns in publish mode
        // and the casts below run only on the receiver pair.
        if ((!(mVideoHolder instanceof ReceiverLiveVideoHolder) && !(mDocHolder instanceof ReceiverLiveDocHolder))) {
            return;
        }

        // Showing targets only the pane that is fullscreen; hiding clears the strip from both
        // panes.
        if (isShow) {
            if (mFloatHolder.isFullscreenVideo()) {
                ((ReceiverLiveVideoHolder) mVideoHolder).showMultiVideoAtFullscreen(true);
            } else if (mFloatHolder.isFullscreenDoc()) {
                ((ReceiverLiveDocHolder) mDocHolder).showMultiVideoAtFullscreen(true);
            }
        } else {
            ((ReceiverLiveVideoHolder) mVideoHolder).showMultiVideoAtFullscreen(false);
            ((ReceiverLiveDocHolder) mDocHolder).showMultiVideoAtFullscreen(false);
        }

        ((ReceiverLiveVideoHolder) mVideoHolder).setMultiVideoShowBtn(!isShow && mFloatHolder.isFullscreenVideo());
        ((ReceiverLiveDocHolder) mDocHolder).setMultiVideoShowBtn(!isShow && mFloatHolder.isFullscreenDoc());
    }

    public void showMultiVideoAtFullscreenInternal(LinearLayout parent, View contentView,
                                                   ViewGroup rlMultiVideoTmp, TextView tvShowVideo, boolean isShow) {
        // Does nothing without a multi-video holder; otherwise the label holder is told too, so it
        // can adjust while the strip is shown or hidden.
        if (null != multiVideoHolder) {
            multiVideoHolder.showMultiVideoAtFullscreen(parent, contentView, rlMultiVideoTmp, tvShowVideo, isShow);
            videoDocLabelHolder.onShowMultiVideoAtFullscreen(isShow);
        }
    }

    /**
     * @return 观众模式下本地视频的holder
     */
    public ReceiverLocalVideoHolder getReceiverLocalVideoHolder() {
        // Null in publish mode.
        return receiverLocalVideoHolder;
    }

    public ReceiverLiveVideoHolder getReceiverLiveVideoHolder() {
        // The cast holds only while the watch-mode video holder is in place.
        return (ReceiverLiveVideoHolder) mVideoHolder;
    }

    private void layout(Bundle savedInstanceState) {
        // Restores tab and pane state from the saved bundle, which may be null on a fresh start.
        midTabsHolder.layout(savedInstanceState);

        mVideoHolder.onRestoreInstanceState(savedInstanceState);
        mDocHolder.onRestoreInstanceState(savedInstanceState);

        int uimode = mFloatHolder.getUIMode();
        // Fullscreen bit chooses the loading view's layout: uiMode 3 gives 3 & 1 = 1 and the
        // full-screen params, uiMode 4 gives 0 and the top-area params.
        if ((uimode & 1) == 1) {
            setLinLoadProLayoutParams(mFloatHolder.getFullParam());
        } else {
            setLinLoadProLayoutParams(mFloatHolder.getTopLayoutParam());
        }
    }

    /**
     * Returns true when a message is fully handled here so the float holder skips its own
     * handling; only 1008 returns true, while 1000, 1009, 8000, 8001 and the break cases fall
     * through to the holder as well.
     */
    private boolean onMessage(int what, Object obj, Bundle bundle) {
        switch (what) {
            case 1000:
                onRoomJoin((Integer) obj);
                return false;
            case 1008:
                onRoomLeave((Integer) obj);
                return true;
            case 1009:
                tvCardExpand.setVisibility(View.GONE);
                mHongbaoHolder.onRoomReconneting();
                // Shows the loading view for the current netStatus.
                showLinLoadPbView(netStatus);
                return false;
            case 1015:
                midTabsHolder.showTab5(true);
                break;
            case 1016:
                medalHolder.showRlMedalSort(true);
                break;
            case 1017:
                if (null != mQcInputBottomHolder) {
                    mQcInputBottomHolder.setChatRewardBtnVisibility();
                }
                break;
            case 8000:
                // Marks the dialog as needed first; when the camera can open it clears the mark
                // and shows the dialog now, otherwise the mark stays set.
                if (null != mVideoHolder && mVideoHolder instanceof PublishLiveVideoHolder) {
                    ((PublishLiveVideoHolder) mVideoHolder).setNeedShowAsDialog(true);
                    if (((PublishLiveVideoHolder) mVideoHolder).isCameraCanOpen()) {
                        ((PublishLiveVideoHolder) mVideoHolder).setNeedShowAsDialog(false);
                        ((PublishLiveVideoHolder) mVideoHolder).showDialogByAS();
                    }
                }
                return false;
            case 8001:
                // Clears the pending mark, hides the holder and cancels any custom dialog.
                if (null != mVideoHolder && mVideoHolder instanceof PublishLiveVideoHolder) {
                    ((PublishLiveVideoHolder) mVideoHolder).setNeedShowAsDialog(false);
                    ((PublishLiveVideoHolder) mVideoHolder).hideAsHolder();
                }
                cancelCustomDialog();
                return false;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onRoomJoinSuccess() {
        // On join, refreshes the reward button and hongbao state and registers the extension when
        // present.
        if (null != mQcInputBottomHolder) {
            mQcInputBottomHolder.setChatRewardBtnVisibility();
        }
        mHongbaoHolder.onRoomJoinSuccess();

        if (RTLive.getIns().getRtSdk() != null && eventbuSDK != null) {
            RTLive.getIns().getRtSdk().registerExtension(eventbuSDK);
        }

    }

    /**
     * 更新摄像头状态
     */
    public void setImgOpenVideoStatus() {
        // Only the receiver document holder has a camera button state to update.
        if (mDocHolder instanceof ReceiverLiveDocHolder) {
            ((ReceiverLiveDocHolder) mDocHolder).setImgOpenVideoStatus();
        }
    }

    /**
     * Releases Q&A and chat impls, then both panes, then clears camera and mic status; exit,
     * killProcess and onDestroy call it.
     */
    private void removeCache() {

        if (qaImpl != null) {
            qaImpl.release();
        }

        if (null != chatImpl) {
            chatImpl.release();
        }

        mVideoHolder.release();
        mDocHolder.release();

        GLiveApplication.clearCameraAndMicStatus();
    }

    /**
     * Each tab shows one content area and hides the rest; bit 4 decides which pane sits in the tab
     * area, so with uiMode 4 tab 1 shows the document and with uiMode 0 it shows the video.
     */
    @Override
    public void onClick(View v) {
        int uimode = mFloatHolder.getUIMode();
        int viewId = v.getId();
        if (viewId == R.id.lyTab1) {
            if ((uimode & 4) == 4) {
                mDocHolder.show(true);
            } else {
                mVideoHolder.show(true);
            }

            // Tab 1 hides chat, input, Q&A, intro and users, and sets the input index to 3.
            mChatHolder.show(false);
            mQcInputBottomHolder.show(false);
            mQaHolder.show(false);
            mQcInputBottomHolder.setCurSelectIndex(3);
            introdutionHolder.show(false);
            processUsersHolderShow(false);
        } else if (viewId == R.id.lyTab2) {
            randomB = !randomB;

            if ((uimode & 4) == 4) {
                mDocHolder.show(false);
            } else {
                mVideoHolder.show(false);
            }

            // Tab 2 shows chat, sets index 0, syncs the input with the current chat mode and loads
            // private message history.
            mChatHolder.show(true);
            mQcInputBottomHolder.setCurSelectIndex(0);
            if (null != chatImpl) {
                mQcInputBottomHolder.onChatMode(chatImpl.getChatMode());
            }
            mQaHolder.show(false);
            mQcInputBottomHolder.onHistoryPrivateMsg();
            introdutionHolder.show(false);
            processUsersHolderShow(false);
        } else if (viewId == R.id.lyTab3) {
            // Tab 3 sets index 2, syncs the input with Q&A enablement, shows Q&A and loads Q&A
            // history.
            mQcInputBottomHolder.setCurSelectIndex(2);
            if (null != qaImpl) {
                mQcInputBottomHolder.onQaEnable(qaImpl.getQaEnable());
            }
            if ((uimode & 4) == 4) {
                mDocHolder.show(false);
            } else {
                mVideoHolder.show(false);
            }
            mQaHolder.show(true);
            mQcInputBottomHolder.onHistoryQaMsg();
            introdutionHolder.show(false);
            processUsersHolderShow(false);
        } else if (viewId == R.id.lyTab4) {
            // Tab 4 shows only the intro; tab 5 below shows only the users holder, and both use
            // index 4.
            if ((uimode & 4) == 4) {
                mDocHolder.show(false);
            } else {
                mVideoHolder.show(false);
            }
            mChatHolder.show(false);
            mQcInputBottomHolder.show(false);
            mQaHolder.show(false);
            mQcInputBottomHolder.setCurSelectIndex(4);
            processUsersHolderShow(false);
            introdutionHolder.show(true);
        } else if (viewId == R.id.lyTab5) {
            if ((uimode & 4) == 4) {
                mDocHolder.show(false);
            } else {
                mVideoHolder.show(false);
            }
            mChatHolder.show(false);
            mQcInputBottomHolder.show(false);
            mQaHolder.show(false);
            introdutionHolder.show(false);
            mQcInputBottomHolder.setCurSelectIndex(4);
            processUsersHolderShow(true);
        }
        // 点击互动和问答时显示勋章界面顶部小tab栏
        medalHolder.showRlMedalSort(v.getId() == R.id.lyTab2 || v.getId() == R.id.lyTab3);
    }

    /**
     * Null-safe because the users holder exists only in publish mode.
     */
    private void processUsersHolderShow(boolean bVisible) {
        if (null != usersHolder) {
            usersHolder.show(bVisible);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GenseeLog.i(TAG, "onConfigurationChanged newConfig.orientation=[" + newConfig.orientation + "]");
        // Hides the bottom input before the layout changes.
        if (null != mQcInputBottomHolder) {
            mQcInputBottomHolder.hide();
        }

        // Read before switching, because showFullScreen and showNorScreen rewrite bit 1;
        // orientations other than landscape and portrait only hide the input and re-layout the
        // reward holder.
        int uimode = mFloatHolder.getUIMode();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mHongbaoHolder.setListViewHeight(true);
            showFullScreen(uimode);
            mVideoHolder.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
            mDocHolder.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
            videoDocLabelHolder.setOrientation(Configuration.ORIENTATION_LANDSCAPE);

            // Each landscape step has a portrait twin below, so both branches must stay in step
            // when a holder is added.
            if (null != userVideoHolder) {
                userVideoHolder.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mHongbaoHolder.setListViewHeight(false);
            showNorScreen(uimode);
            mVideoHolder.setOrientation(Configuration.ORIENTATION_PORTRAIT);
            mDocHolder.setOrientation(Configuration.ORIENTATION_PORTRAIT);
            videoDocLabelHolder.setOrientation(Configuration.ORIENTATION_PORTRAIT);

            if (null != userVideoHolder) {
                userVideoHolder.setOrientation(Configuration.ORIENTATION_PORTRAIT);
            }
        }

        // 按屏幕方向调整打赏布局
        if (null != rewardHolder) {
            // The reward layout is adjusted for every orientation value.
            rewardHolder.layoutByOrientation(newConfig.orientation);
        }
    }

    public void showFullScreen(int uimode) {
        // Sets UI-mode bit 1 before the fullscreen flags and float layout are applied.
        tipEffectHolder.showFullScreen();// 大礼物动画效果改成横屏尺寸
        mTopMsgTipHolder.show(false);
        mFloatHolder.updateUIMode(1, true);

        setFullScreenFlag();

        mFloatHolder.showFullScreen(true);
        mQcInputBottomHolder.show(false);

        // Both panes get float button style 3 and the loading view gets the full-screen params.
        mDocHolder.showDocFloatBtn(3);
        mVideoHolder.showVideoFloatBtn(3);
        setLinLoadProLayoutParams(mFloatHolder.getFullParam());

        // Bit 2 picks the fullscreen pane: uiMode 3 has 3 & 2 = 2, so video fills the screen and
        // the document is hidden; uiMode 1 gives the document. The other pane's float buttons
        // close at once.
        if ((uimode & 2) == 2) {
            mVideoHolder.showFullScreen();
            mDocHolder.show(false);
            // 显示视频的浮动按钮并延迟若干秒消失
            mVideoHolder.continueShowBtn();
            mVideoHolder.delayDismissFloatBtns();
            // 立即关闭文档的浮动按钮
            mDocHolder.dismissOwnBtn();
        } else {
            mDocHolder.showFullScreen();
            mVideoHolder.show(false);
            // 显示文档的浮动按钮并延迟若干秒消失
            mDocHolder.continueShowBtn();
            mDocHolder.delayDismissFloatBtns();
            // 立即关闭视频的浮动按钮
            mVideoHolder.dismissOwnBtn();
        }

        mFloatHolder.processShowDocLabel();

        // Tabs and the medal sort bar are hidden, and the medal list is hidden for fullscreen.
        midTabsHolder.show(false);
        medalHolder.showRlMedalSort(false);
        //全屏隐藏
        medalHolder.showMedalListHolder(false);

        // The count holder and its animation are shown in fullscreen.
        setMedalPraiseCountStatus(true, true);

        mDocHolder.showLinDocLoadNetDisconnected();
        // The current dashang enablement is pushed to both panes; onDashangAlipay keeps them
        // updated while fullscreen.
        mVideoHolder.onDashangEnable(RTLive.getIns().isDashangAlipayEnable());
        mDocHolder.onDashangEnable(RTLive.getIns().isDashangAlipayEnable());

        // In host-join mode the multi-video strip is hidden and its videos stop displaying in
        // fullscreen.
        if (RTLive.getIns().isInitHostJoin()) {
            VideosManager.getInstance().unDisplayVideos();
            multiVideoHolder.show(false);
        }
    }

    public void showNorScreen(int uimode) {
        // If bit 1 is still set, the screen stays fullscreen in portrait and the method returns
        // early: uiMode 3 keeps video fullscreen and shows the strip on a receiver video, uiMode 1
        // switches the document to portrait fullscreen.
        if ((uimode & 1) == 1) {
            tipEffectHolder.showFullScreen();
            if ((uimode & 2) == 2) {
                mVideoHolder.continueShowBtn();
                mVideoHolder.delayDismissFloatBtns();

                mFloatHolder.showFullScreen(true);

                if (mVideoHolder instanceof ReceiverLiveVideoHolder) {
                    ((ReceiverLiveVideoHolder) mVideoHolder).showMultiVideoAtFullscreen(true);
                }
            } else {
                mDocHolder.showPortraitDocFullScreen();

                mFloatHolder.showFullScreen(true);
                mDocHolder.continueShowBtn();
                mDocHolder.delayDismissFloatBtns();

                // A receiver document shows the strip, while a publish document hides it and stops
                // displaying its videos.
                if (mDocHolder instanceof ReceiverLiveDocHolder) {
                    ((ReceiverLiveDocHolder) mDocHolder).showMultiVideoAtFullscreen(true);
                } else if (mDocHolder instanceof PublishLiveDocHolder) {
                    multiVideoHolder.show(false);
                    VideosManager.getInstance().unDisplayVideos();
                }
            }
            mFloatHolder.processShowDocLabel();

            mDocHolder.showLinDocLoadNetDisconnected();
            mVideoHolder.onDashangEnable(RTLive.getIns().isDashangAlipayEnable());
            mDocHolder.onDashangEnable(RTLive.getIns().isDashangAlipayEnable());

            videoDocLabelHolder.setOrientation(Configuration.ORIENTATION_PORTRAIT);

            // Count holder stays visible with animation, as in landscape fullscreen.
            setMedalPraiseCountStatus(true, true);
            return;
        }

        // Normal-screen path: restores the portrait document, strip, top tip, histories, tabs and
        // medal bar, then clears bit 1.
        mDocHolder.showPortraitDocNorScreen();
        multiVideoHolder.show(true);
        VideosManager.getInstance().displayVideos();
        mTopMsgTipHolder.show(true);
        // The first hongbao guide is shown only when not in host-join mode.
        if (!RTLive.getIns().isInitHostJoin()) {
            mHongbaoHolder.showFirstGuide();
        }
        mQcInputBottomHolder.onHistoryPrivateMsg();
        mQcInputBottomHolder.onHistoryQaMsg();

        midTabsHolder.show(true);
        medalHolder.showRlMedalSort(true);
        medalHolder.restoreMedalListHolderStatus();

        setMedalPraiseCountStatus(false, false);

        // Bit 1 is cleared before the normal screen flags and top-area layout are applied.
        mFloatHolder.updateUIMode(1, false);
        setNormaScreenFlag();

        mFloatHolder.showFullScreen(false);
        setLinLoadProLayoutParams(mFloatHolder.getTopLayoutParam());

        mDocHolder.showNormalScreen();
        mVideoHolder.showNormalScreen();

        // With bit 4 the document takes its own layout and video moves to the top area; otherwise
        // they swap, and the float button styles 1 and 2 swap with them.
        if ((uimode & 4) == 4) {
            mDocHolder.layout(mDocHolder.getLayoutParam());
            mVideoHolder.layout(mFloatHolder.getTopLayoutParam());

            mVideoHolder.show(true);
            mVideoHolder.showVideoFloatBtn(1);

            if (mVideoHolder instanceof ReceiverLiveVideoHolder) {
                ((ReceiverLiveVideoHolder) mVideoHolder).switchVideoSomeStatus();
            }
            mDocHolder.showDocFloatBtn(2);

            // The active tab decides the lower pane: tab 1 shows it, tabs 2 and 3 hide it and show
            // the input synced to chat mode or Q&A enablement, tab 4 hides it, and tab 5 leaves it
            // unchanged.
            if (midTabsHolder.getAcitiveId() == R.id.lyTab1) {
                mDocHolder.show(true);
            } else if (midTabsHolder.getAcitiveId() == R.id.lyTab2) {
                if (null != chatImpl) {
                    mQcInputBottomHolder.onChatMode(chatImpl.getChatMode());
                }
                mQcInputBottomHolder.show(true);
                mDocHolder.show(false);
            } else if (midTabsHolder.getAcitiveId() == R.id.lyTab3) {
                if (null != qaImpl) {
                    mQcInputBottomHolder.onQaEnable(qaImpl.getQaEnable());
                }
                mQcInputBottomHolder.show(true);
                mDocHolder.show(false);
            } else if (midTabsHolder.getAcitiveId() == R.id.lyTab4) {
                mDocHolder.show(false);
            }
        } else {
            mDocHolder.layout(mFloatHolder.getTopLayoutParam());
            mVideoHolder.layout(mDocHolder.getLayoutParam());

            mVideoHolder.showVideoFloatBtn(2);
            mDocHolder.showDocFloatBtn(1);
            mDocHolder.show(true);

            if (midTabsHolder.getAcitiveId() == R.id.lyTab1) {
                mVideoHolder.show(true);
            } else if (midTabsHolder.getAcitiveId() == R.id.lyTab2) {
                if (null != chatImpl) {
                    mQcInputBottomHolder.onChatMode(chatImpl.getChatMode());
                }
                mQcInputBottomHolder.show(true);
                mVideoHolder.show(false);
            } else if (midTabsHolder.getAcitiveId() == R.id.lyTab3) {

                if (null != qaImpl) {
                    mQcInputBottomHolder.onQaEnable(qaImpl.getQaEnable());
                }
                mQcInputBottomHolder.show(true);

                mVideoHolder.show(false);
            } else if (midTabsHolder.getAcitiveId() == R.id.lyTab4) {
                mVideoHolder.show(false);
            }
        }

        // 显示视频的浮动按钮并延迟若干秒消失
        mVideoHolder.continueShowBtn();
        // Both panes show their float buttons again and schedule their dismissal.
        mVideoHolder.delayDismissFloatBtns();
        // 显示文档的浮动按钮并延迟若干秒消失
        mDocHolder.continueShowBtn();
        mDocHolder.delayDismissFloatBtns();

        mDocHolder.showLinDocLoadNetDisconnected();

        if (mVideoHolder instanceof ReceiverLiveVideoHolder) {
            ((ReceiverLiveVideoHolder) mVideoHolder).switchVideoSomeStatus();
        }

        // A non-host viewer whose own video is the active one has it marked active again on the
        // receiver pane.
        if (!RTLive.getIns().isInitHostJoin() && RTLive.getIns().isSelfVideoActiveId()
                && null != mVideoHolder && mVideoHolder instanceof ReceiverLiveVideoHolder) {
            ((ReceiverLiveVideoHolder) mVideoHolder).activedSelf(true);
        }

        // Document labels are refreshed for the new layout.
        mFloatHolder.processShowDocLabel();

        tipEffectHolder.showNormal();
        // Passing false re-shows the loading view only when netStatus is 5.
        videoNetDisconnectVisible(false);

        // When the current user is the asker, the strip uses its normal-screen layout.
        if (VideosManager.getInstance().isSelfOnAsker()) {
            multiVideoHolder.multiVideoAtNormalScreen();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the same holders that layout() restores, plus the host-join flag under
        // "HOST_JOIN".
        super.onSaveInstanceState(outState);
        midTabsHolder.onSaveInstence(outState);
        mDocHolder.onSaveInstence(outState);
        mVideoHolder.onSaveInstence(outState);
        mFloatHolder.onSaveInstence(outState);

        outState.putBoolean("HOST_JOIN", RTLive.getIns().isInitHostJoin());
    }

    @Override
    public void onBackPressed() {
        // Document and tip board get first claim on back; when either returns false, back ends
        // here.
        if (null != mDocHolder && !mDocHolder.onBackPressed()) {
            return;
        }
        if (null != tipBoardHolder && !tipBoardHolder.onBackPressed()) {
            return;
        }

        boolean isHost = RTLive.getIns().isHost();
        String title = isHost ? getString(R.string.gl_end_webcast)
                : getString(R.string.gl_exit_webcast);
        // No dialog when back left fullscreen or the exit overlay is already visible; hosts see
        // continue/end labels instead of cancel/exit.
        if (!mFloatHolder.onBackNorScreen() && relExit.getVisibility() != View.VISIBLE) {
            String leftText = getString(R.string.gl_cancel);
            String rightText = getString(R.string.gl_exit);
            if (isHost) {
                leftText = getString(R.string.gl_continues);
                rightText = getString(R.string.gl_end);
            }

            showErrMsg("", title, leftText, getResources().getColor(R.color.gl_dialog_btn_text2),
                    (dialog, which) -> {
                        dialog.dismiss();
                    }, rightText, getResources().getColor(R.color.gl_dialog_btn_text1), (dialog, which) -> {
                        // Confirming releases the session and shows the exit overlay; cancelling
                        // only dismisses.
                        dialog.dismiss();
                        release();
                        relExit.setVisibility(View.VISIBLE);
                    }, null);
        }
    }

    @Override
    public void onRoleHostDowngrade() {
        // The exit overlay is shown before the base class handles the downgrade.
        relExit.setVisibility(View.VISIBLE);
        super.onRoleHostDowngrade();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears root size listeners, then releases the danmaku and caches before destroying the
        // panes.
        releaseScreenSizeChangeListener();

        //弹幕
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }

        removeCache();

        mVideoHolder.onDestroy();
        mFloatHolder.onDestroy();

        // Clears the Q&A queue's holder listener so it stops reaching this destroyed screen.
        QaMsgQueue.getIns().setOnQaHolderListener(null);

        // exit() sets nExitStatus to 0, so a normal exit skips exceptionExit here.
        if (nExitStatus == 1) {
            exceptionExit();
        }
    }

    /**
     * 清除根布局上的屏幕尺寸变化监听
     **/
    private void releaseScreenSizeChangeListener() {
        // Drops every screen-size listener on relRoot; initView and switchPublishMode call it
        // before adding new ones.
        CustomRelativeLayout cRl = findViewById(R.id.relRoot);
        cRl.clearScreenSizeChangeListener();
    }

    @Override
    public void onVideoTop(boolean isTop) {
        // Same mapping as update(): video on top labels tab 1 as the document.
        midTabsHolder.updateTabText(1, getString(isTop ? R.string.gl_doc : R.string.gl_video));
    }

    @Override
    public void exit() {
        // Marks the exit as normal so onDestroy does not run exceptionExit.
        nExitStatus = 0;
        removeCache();
        super.exit();
    }

    @Override
    public void ongradeAppFailure() {
        // Releases the SDK, returns RTLive to idle and then exits.
        if (null != simpleImpl) {
            simpleImpl.getRtSdk().release(null);
        }
        RTLive.getIns().setIdleStatus();
        exit();
    }

    @Override
    public void onInstallApk() {
        // Installing the new app kills the process, which releases caches first.
        killProcess();
    }

    @Override
    protected void killProcess() {
        removeCache();
        super.killProcess();
    }

    // 获得横竖屏的左右顶部浮动栏的状态，是横屏、全屏等
    @Override
    public int getUIMode() {
        // Delegates to the float holder, which owns the UI-mode bits.
        return mFloatHolder.getUIMode();
    }

    /**
     * Holds a photo path until a publish document holder can take it.
     */
    private String sPath = null;

    @Override
    protected void onPhotoCopy(String path) {
        GenseeLog.d("onPhotoCopy", "onPhotoCopy path" + path);
        sPath = path;
        publicDoc();
    }

    /**
     * Only a publish document holder consumes the path, and it is cleared after use so it is sent
     * once; in watch mode it waits for switchPublishMode.
     */
    private void publicDoc() {
        if (null != mDocHolder && mDocHolder instanceof PublishLiveDocHolder && null != sPath) {
            GenseeLog.d("kld", "onPhotoCopy path1" + sPath);
            ((PublishLiveDocHolder) mDocHolder).onResult(sPath);
            sPath = null;
        }
    }

    public void dismissVideoFloatButtons() {
        if (null != mVideoHolder) {
            // Forwards only when a video holder exists.
            mVideoHolder.dismisssFloatBtns();
        }
    }

    public void dismissDocFloatButtons() {
        if (null != mDocHolder) {
            mDocHolder.dismisssFloatBtns();
        }
    }

    /**
     * Bottom edge of the mid tabs in its parent's coordinates; it reads 0 until the tabs have been
     * laid out.
     */
    public int getReceiveLocalVideoTop() {
        // MidTabsHolder的底部位置
        return midTabsHolder.getRootView().getBottom();
    }

    // AutoCloseHolder message
    @Override
    protected void onDismissClick(String dismissMsg) {
        // Shows the auto-close message through the float holder.
        mFloatHolder.showAutoCloseTip(dismissMsg, false);
    }

    public void showInputDialog() {
        CustomInputDialog.Builder builder = new CustomInputDialog.Builder(this);
        // Builds and shows a new input dialog each call.
        CustomInputDialog dialog = builder.create();
        dialog.show();
    }

    public int getMultiVideoHeight() {
        // Reads the strip height from the multi-video holder.
        return multiVideoHolder.getVideoHeight();
    }

    public ChatImpl getChatImpl() {
        return chatImpl;
    }

    public PublicChatHolder getPublicChatHolder(){
        return mChatHolder;
    }

    public void showDanmaku(boolean isShow) {
        // Needs mDanmaku, which exists only when the layout had the danmaku view.
        mDanmaku.showDanmaku(isShow, lyDanmakuView);
    }

    @Override
    public RewardHolder getRewardHolder() {
        return rewardHolder;
    }

    public void pauseDanmaku() {
        //暂停弹幕
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    public void resumeDanmaku() {
        //重启弹幕
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            //清空屏幕上的弹幕
            mDanmakuView.clearDanmakusOnScreen();
            mDanmakuView.resume();
        }
    }

    public void addToSkinSwitchList(BaseHolder baseHolder) {
        // The skin list lives in the float holder, which walks it in doSkinSwitch.
        mFloatHolder.getSkinSwitchList().add(baseHolder);
    }

    public void skinSwitch() {
        // The stored day flag defaults to false, so the first switch stores true; the new skin is
        // applied before the background and holders are refreshed.
        boolean isDaySkin = GLiveSharePreferences.getIns().getBoolean("key_skin_is_day", false);
        isDaySkin = !isDaySkin;
        GLiveSharePreferences.getIns().putBoolean("key_skin_is_day", isDaySkin);

        ResManager.switchSkin(isDaySkin);
        relRootView.setBackgroundResource(ResManager.getColorId("gl_mid_tab_bg_nor"));
        mFloatHolder.doSkinSwitch();
    }

    @Override
    public void onSwitchMobile(int netClass) {
        GenseeLog.d(TAG, "onSwitchMobile int netClass = " + netClass + " netStatus = " + netStatus);
        // Compares the new class with netStatus before super.onSwitchMobile runs; on a change,
        // only a publish video holder shows the float net tip, and only for class 5.
        if (netClass != netStatus) {
            if (netClass == 5) {
                if (mVideoHolder instanceof PublishLiveVideoHolder) {
                    ((PublishLiveVideoHolder) mVideoHolder).asFloatNetTip(true);
                }
            } else {
                if (mVideoHolder instanceof PublishLiveVideoHolder) {
                    ((PublishLiveVideoHolder) mVideoHolder).asFloatNetTip(false);
                }
            }
        }
        super.onSwitchMobile(netClass);

        // Both panes refresh their disconnected indicator after the base class handles the switch.
        mDocHolder.showLinDocLoadNetDisconnected();
        mVideoHolder.showLinDocLoadNetDisconnected();
    }

    @Override
    public void onRewardBtnOnclick() {
        // The reward holder is initialised before it is shown.
        rewardHolder.init();
        rewardHolder.show(true);
    }

    @Override
    public void onDashangEnable(boolean bEnable) {
    }

    @Override
    public void onDashangAlipay(boolean bEnable) {
        GenseeLog.i(TAG, "onDashangAlipay enable=" + bEnable);
        int uiMode = getUIMode();
        // Applied to the panes only in fullscreen; showFullScreen and the fullscreen path of
        // showNorScreen read the current value again.
        if ((uiMode & 1) == 1) {
            mVideoHolder.onDashangEnable(bEnable);
            mDocHolder.onDashangEnable(bEnable);
        }
    }

    public void videoNetDisconnectVisible(boolean bOpen) {
        // true hides the disconnected indicator; false shows the loading view only when netStatus
        // is 5.
        if (bOpen) {
            mLoadingViewHolder.setLinLoadNetDisconnectedVisible(false);
        } else {
            if (netStatus == 5) {
                showLinLoadPbView(5);
            }
        }
    }

    @Override
    public View onGetRelateAnimationView() {
        // Null when the count holder does not exist yet.
        return null != countHolder ? countHolder.getAnimationView() : null;
    }

    @Override
    public void onNotifyMedalCountHolderViewVisible(boolean bVisible) {
        // Acts only outside fullscreen; the animation shows only when requested and allowed, and a
        // request that is not allowed hides the count holder.
        if ((getUIMode() & 1) != 1) {
            countHolder.setAnimationVisible(bVisible && canShowCountHolder());
            if (bVisible && !canShowCountHolder()) {
                countHolder.show(false);
            }
        }
    }

    public void setMedalPraiseCountStatus(boolean bVisible, boolean bAnimationViewVisible) {
        // Sets the animation first, then the holder visibility.
        countHolder.setAnimationVisible(bAnimationViewVisible);
        countHolder.show(bVisible);
    }

    private boolean canShowCountHolder() {
        // Hosts may show the count only while isLodPlaying is false; everyone else always may.
        if (RTLive.getIns().isHost()) {
            return !RTLive.getIns().isLodPlaying();
        }
        return true;
    }

    /**
     * 当前是否全屏
     */
    @Override
    public boolean isFullScreen() {
        // uiMode 1 or 3 gives true, uiMode 4 gives false.
        return (getUIMode() & 1) == 1;
    }

    /**
     * 当前是否是文档全屏
     */
    @Override
    public boolean isDocFullScreen() {
        // Fullscreen without bit 2: uiMode 1 gives true, uiMode 3 gives false.
        return ((getUIMode() & 1) == 1)
                && ((getUIMode() & 2) != 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the video holder when one exists.
        if (mVideoHolder != null) {
            mVideoHolder.onActivityResult(requestCode, resultCode, data);
        }
    }
}
