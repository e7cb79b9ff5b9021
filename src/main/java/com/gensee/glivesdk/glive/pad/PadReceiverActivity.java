/*
 * Runs the tablet receiver screen of a live session. initView builds the UI holders and wires them
 * to one another and to the RTLive singleton. joinInitUI then hands the document view, video view
 * and callbacks to the SDK. Messages that reach the top float holder are forwarded to onMessage
 * here, which updates the matching holders. The uimode bit flags from PadTopFloatHolder decide the
 * full-screen or normal layout when the orientation changes. nExitStatus records whether exit()
 * ran, so onDestroy can tell a normal exit from any other teardown.
 */
package com.gensee.glivesdk.glive.pad;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import com.gensee.eventbu.EventbuSDK;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.core.RTRelated;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.LoadingViewHolder;
import com.gensee.glivesdk.holder.LotteryHolder;
import com.gensee.glivesdk.holder.UpgradeAppHoler;
import com.gensee.glivesdk.holder.answer.RushAnswerHolder;
import com.gensee.glivesdk.holder.card.CardHolder;
import com.gensee.glivesdk.holder.card.impl.CardImpl;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.hongbao.HongbaoHolder;
import com.gensee.glivesdk.holder.hongbao.ReceivedHBHolder;
import com.gensee.glivesdk.holder.hongbao.impl.HongbaoImpl;
import com.gensee.glivesdk.holder.pad.PadChatHolder;
import com.gensee.glivesdk.holder.pad.PadLoadingViewHolder;
import com.gensee.glivesdk.holder.pad.PadMicHolder;
import com.gensee.glivesdk.holder.pad.PadReceiverLiveDocHolder;
import com.gensee.glivesdk.holder.pad.PadReceiverLiveVideoHolder;
import com.gensee.glivesdk.holder.pad.PadReceiverLocalVideoHolder;
import com.gensee.glivesdk.holder.pad.PadRightBottomHolder;
import com.gensee.glivesdk.holder.pad.PadTopFloatHolder;
import com.gensee.glivesdk.holder.reward.RewardHolder;
import com.gensee.glivesdk.holder.reward.TipEffectHolder;
import com.gensee.glivesdk.holder.reward.pad.PadRewardHolder;
import com.gensee.glivesdk.holder.reward.pad.PadTipEffectHolder;
import com.gensee.glivesdk.holder.rollcall.RollcallHolder;
import com.gensee.glivesdk.holder.smallclass.LocalVideoSceneHolder;
import com.gensee.glivesdk.holder.smallclass.SmallClassVideosHolder;
import com.gensee.glivesdk.holder.subjective.SubjectiveImpl;
import com.gensee.glivesdk.holder.subjective.SubjectiveQuestionHolder;
import com.gensee.glivesdk.holder.understand.UnderstandHolder;
import com.gensee.glivesdk.holder.vote.VoteReceiverHolder;
import com.gensee.glivesdk.holder.vote.impl.VoteImpl;
import com.gensee.glivesdk.smallclass.LocalVideoMediator;
import com.gensee.glivesdk.smallclass.VideoGroupManager;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.CustomInputDialog;
import com.gensee.glivesdk.view.Danmaku;
import com.gensee.holder.qa.impl.QaMsgQueue;
import com.gensee.master.flame.danmaku.controller.IDanmakuView;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;

public class PadReceiverActivity extends BaseLiveActivity implements UpgradeAppHoler.OngradeAppDownloadListener{

	/**
	 * 现场文档
	 */
	private PadReceiverLiveDocHolder mLiveDocHolder;
	/**
	 * 现场视频
	 */
	private PadReceiverLiveVideoHolder mLiveVideoHolder;

	/**
	 * Holds the chat, medal and reward-button area. It is built with chatImpl, so it shares the
	 * same chat callbacks as the hongbao and reward holders.
	 */
	private PadRightBottomHolder mPadRightBottomHolder;
	/**
	 * 升级处理
	 */
	private UpgradeAppHoler mUpgradeAppHoler;
	private PadReceiverLocalVideoHolder mPadReceiverLocalVideoHolder;

	/**
	 * Starts as EXIT_EXCEPTION and changes only in exit(). Any destroy that is not preceded by
	 * exit() therefore ends in exceptionExit().
	 */
	private int nExitStatus = EXIT_EXCEPTION;
	private static final int EXIT_NORMAL = 0;
	private static final int EXIT_EXCEPTION = 1;


	/**
	 * Created in initView before every holder that receives it. Several lifecycle methods
	 * null-check it to tell whether initView has run yet.
	 */
	private PadTopFloatHolder mPadTopFloatHolder;
	/**
	 * One shared chat callback object that is passed to the right-bottom, hongbao and reward
	 * holders. It also feeds public messages into the danmaku layer.
	 */
	private ChatImpl chatImpl;


	public ChatImpl getChatImpl() {
		return chatImpl;
	}
	public PadRightBottomHolder getmPadRightBottomHolder() {
		return mPadRightBottomHolder;
	}
	private VoteImpl voteImpl;
	private VoteReceiverHolder mVoteHolder;
	private TextView tvCardExpand;
	private CardImpl cardImpl;
	private CardHolder mCardHolder;
	/**
	 * 抽奖（旧）
	 */
	private LotteryHolder mLotteryHolder;
	/**
	 * 签到
	 */
	private RollcallHolder mRollcallHolder;
	/**
	 * 新抽奖
	 */
	private HongbaoHolder mHongbaoHolder;
	/**
	 * The same instance is given to both mHongbaoHolder and mPadTopFloatHolder, so both act on one
	 * hongbao state.
	 */
	private HongbaoImpl hongbaoImpl;
	/**
	 * 抢红包holder
	 */
	private ReceivedHBHolder mReceivedHBHolder;
	/**
	 * padMic
	 */
	private PadMicHolder mPadMicHolder;
	// 弹幕
	private IDanmakuView mDanmakuView;
	/**
	 * Container layout for the danmaku view. It is passed to mDanmaku whenever danmaku is shown,
	 * hidden or switched between screen modes.
	 */
	private View lyDanmakuView;
	private SmallClassVideosHolder smallClassVideosHolder;
	private LocalVideoMediator localVideoMediator;
	private LocalVideoSceneHolder localVideoSceneHolder;
	private TipEffectHolder tipEffectHolder;
	private RewardHolder rewardHolder;
	//主观题
	private SubjectiveQuestionHolder subjectiveQuestionHolder;
	private UnderstandHolder understandHolder;
	private SubjectiveImpl subjectiveImpl;
	/**
	 * One instance is shared by the subjective-question and understand holders. Its listener is
	 * subjectiveImpl, and it is registered with the SDK only after the room join succeeds.
	 */
	private EventbuSDK eventbuSDK;
	/**
	 * 处理onmessage
	 */
	private boolean onMessage(int what, Object obj, final Bundle arg) {
		// Always returns false, whatever the code. Codes with no case fall through to default and
		// change nothing. Most cases skip their action when the target holder is still null. The
		// cases for 1009 and 1016 dereference their holders directly, so they assume initView has
		// already run.
		switch (what) {

			case 1000:
				onRoomJoin((int) obj);
				break;
			case 1008:
				onRoomLeave((int) obj);
				break;
			case 1009:
				// Hides the card expand label while the reconnect is handled, and shows the
				// loading view for the current base-class netStatus.
				tvCardExpand.setVisibility(View.GONE);
				mHongbaoHolder.onRoomReconneting();
				mPadRightBottomHolder.onRoomReconnecting();
				showLinLoadPbView(super.netStatus);
				break;
			case 1016:
				mPadRightBottomHolder.showRlMedalSort(true);
				break;
			case 1017:

				if (null != mPadRightBottomHolder) {
					mPadRightBottomHolder.setChatRewardBtnVisibility();
				}
				break;
			case 2002:
				if (null != localVideoMediator) {
					localVideoMediator.onCameraClose();
				}
				break;
			case 2003:
				if (null != localVideoMediator) {
					localVideoMediator.onCameraOpen();
				}
				break;
			case 2005:
				if (null != localVideoMediator) {
					localVideoMediator.activedSelf((Boolean) obj);
				}
				break;

			case 3000:
				if (null != localVideoMediator) {
					localVideoMediator.onMicOpen();
				}
				break;
			case 3001:
				if (null != localVideoMediator) {
					localVideoMediator.onMicClose();
				}
				break;
			case 3002:
				if (null != localVideoSceneHolder) {
					localVideoSceneHolder.updateMicLevel((int)obj);
				}
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The keep-screen-on flag is set before super.onCreate, so it is already on the window
		// before the base class builds the content.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		// A null bundle means a fresh start rather than a recreation, so the beauty preference is
		// forced on only on first creation.
		if (null == savedInstanceState) {
			GLiveSharePreferences.getIns().putBoolean("is.beauty.open", true);
		}
		layout(savedInstanceState);
	}

	@Override
	protected void joinInitUI(RTLive simpleImpl) {
		// This depends on mPadRightBottomHolder, mPadTopFloatHolder, mLiveDocHolder and
		// mLiveVideoHolder from initView. If it ran earlier, these calls would throw
		// NullPointerException.
		super.joinInitUI(simpleImpl);

		simpleImpl.setMedalPraiseImpl(mPadRightBottomHolder.getMedalPraiseImpl());
		simpleImpl.initResource(getApplicationContext(), mPadTopFloatHolder);
		simpleImpl.setGSDocViewGx(mLiveDocHolder.getDocView());
		// The document holder acts as both the rendering view and the SDK's document callback.
		// Video decoding follows the video holder's hardware-decode setting.
		simpleImpl.getRtSdk().setDocCallback(mLiveDocHolder);
		simpleImpl.setVideoView(mLiveVideoHolder.getVideoView());
		simpleImpl.getRtSdk().setHardwareDecode(mLiveVideoHolder.isHardwareDecode());
	}

	/**
	 * 布局初始化
	 */
	private void layout(Bundle savedInstanceState) {
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.gl_activity_pad_receiver;
	}

	@Override
	protected LoadingViewHolder getLoadingViewHolder() {
		// A new PadLoadingViewHolder is created on each call, attached to the root layout.
		return new PadLoadingViewHolder(findViewById(R.id.relRoot), null);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		VideoGroupManager.getInstance().setApplicationContext(getApplicationContext());
		VideosManager.getInstance().setLiveMode(0);
		final View content = findViewById(R.id.relContent);
		// The listener removes itself after its first call. The total height handed to
		// VideoGroupManager is therefore the content height from the first global layout pass
		// only.
		content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				VideoGroupManager.getInstance().setTotalHeight(content.getHeight());
				if (null != mPadTopFloatHolder) {
					mPadTopFloatHolder.layoutRestore();
				}
				content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
		// The anonymous subclass runs the holder's own handling first and then passes the same
		// message to the activity's onMessage. This is the only route by which messages reach that
		// switch.
		mPadTopFloatHolder = new PadTopFloatHolder(findViewById(R.id.relRoot) , null) {

			@Override
			public void onMessage(int what, Object object, Bundle arg) {
				super.onMessage(what, object, arg);
				PadReceiverActivity.this.onMessage(what, object, arg);
			}
		};

		mDanmakuView = findViewById(R.id.danmukuView);
		lyDanmakuView = findViewById(R.id.ly_danmakuView);
		// If the layout has no danmaku view, mDanmaku is not created here. Danmaku starts hidden,
		// and its text size is 20dp converted to pixels.
		if (null != mDanmakuView) {
			mDanmaku = new Danmaku(this, mDanmakuView);
			mDanmaku.setDanmakuTextSize(GenseeUtils.dp2px(this, 20));
			showDanmaku(false);
		}

		chatImpl = new ChatImpl() {
			@Override
			public void onChatWithPublic(long senderId, String senderName, String msg, String richText,
										 String msgId) {
				super.onChatWithPublic(senderId, senderName, msg, richText, msgId);
				// Looks up the sender's UserInfo; a public message from an id the SDK does not
				// know adds no danmaku.
				UserInfo senderInfo = RTLive.getIns().getUserById(senderId);
				if (null == senderInfo) {
					return;
				}
				// A message counts as the viewer's own when the sender id equals the local user's
				// id. The danmaku priority comes from the sender's UserInfo.
				boolean isSelf = senderInfo.getId() == RTLive.getIns().getSelf().getId();
				if (null != mDanmaku) {
					mDanmaku.addDanmaku(msg, isSelf, getDanmakuPriority(senderInfo));
				}
			}
		};
		// chatImpl must exist before this line, because the right-bottom, hongbao and reward
		// holders are all built with it.
		mPadRightBottomHolder = new PadRightBottomHolder(findViewById(R.id.relRoot) , chatImpl);
		mLiveVideoHolder = new PadReceiverLiveVideoHolder(findViewById(R.id.relRight) , findViewById(R.id.relRoot));
		mLiveDocHolder = new PadReceiverLiveDocHolder(findViewById(R.id.relLeft) , findViewById(R.id.relRoot));

		// The top float holder is given both content holders before layout(savedInstanceState)
		// runs, so any restored layout state can act on them.
		mPadTopFloatHolder.setVideoHolder(mLiveVideoHolder);
		mPadTopFloatHolder.setDocHolder(mLiveDocHolder);
		mPadTopFloatHolder.layout(savedInstanceState);

		mUpgradeAppHoler = new UpgradeAppHoler(findViewById(R.id.relRoot), null);
		// The upgrade holder receives upgrade events from RTLive and reports download failure or
		// install back to this activity through the listener interface.
		RTLive.getIns().setOnUpgradeListener(mUpgradeAppHoler);
		mUpgradeAppHoler.setOngradeAppDownloadListener(this);

		mPadReceiverLocalVideoHolder = new PadReceiverLocalVideoHolder(findViewById(R.id.receiver_mode_localvideo_rl),
																	   findViewById(R.id.relRoot));
		mLiveVideoHolder.setReceiverLocalVideoHolder(mPadReceiverLocalVideoHolder);
		voteImpl = new VoteImpl(this);
		mVoteHolder = new VoteReceiverHolder(findViewById(R.id.vote_ly), voteImpl);
		// Only voteImpl is registered with RTLive. cardImpl is reachable only as voteImpl's card
		// listener, so card events depend on the vote callback.
		RTLive.getIns().setVoteCallback(voteImpl);

		tvCardExpand = findViewById(R.id.card_expand_tv);
		cardImpl = new CardImpl();
		voteImpl.setOnCardImplListener(cardImpl);
		mCardHolder = new CardHolder(findViewById(R.id.card_ly), cardImpl);
		mCardHolder.setTvCardExpand(tvCardExpand);

		mLotteryHolder = new LotteryHolder(findViewById(R.id.lottery_ly), null);

		mRollcallHolder = new RollcallHolder(findViewById(R.id.rollcall_ly), null);

		mHongbaoHolder = new HongbaoHolder(findViewById(R.id.hongbao_ly), chatImpl);
		hongbaoImpl = new HongbaoImpl();
		mHongbaoHolder.setHongbaoImpl(hongbaoImpl);
		mHongbaoHolder.setFirstGuildLayout(findViewById(R.id.first_hb_guide_rl));
		mHongbaoHolder.setPopMoreImage(mPadTopFloatHolder.getImgMore());
		mHongbaoHolder.setTopFloatHolder(mPadTopFloatHolder);

		mPadTopFloatHolder.setHongbaoImpl(hongbaoImpl);
		// pad mic
		mPadMicHolder = new PadMicHolder(findViewById(R.id.pad_mic_rel), null);
		mLiveVideoHolder.setPadMicHolder(mPadMicHolder);

		// The small-class video strip and the local video mediator both use the local video
		// holder. RTRelated.rtRelated receives their multi-video, medal and local-scene events.
		smallClassVideosHolder = new SmallClassVideosHolder(findViewById(R.id.multiVideos), mPadReceiverLocalVideoHolder);
		smallClassVideosHolder.setMedalImpl(mPadRightBottomHolder.getMedalImpl());
		smallClassVideosHolder.setOnSmallClassMultiListener(RTRelated.rtRelated);
		smallClassVideosHolder.setOnRtMedalSendListener(RTRelated.rtRelated);

		localVideoMediator = new LocalVideoMediator(mPadTopFloatHolder);
		localVideoMediator.setLiveVideoHolder(mLiveVideoHolder);
		localVideoMediator.setLocalVideoHolder(mPadReceiverLocalVideoHolder);
		localVideoMediator.setSmallClassVideosHolder(smallClassVideosHolder);

		localVideoSceneHolder = new LocalVideoSceneHolder(findViewById(R.id.pad_localvideo_rl), null);
		localVideoMediator.setOnLocalVideoSceneListener(RTRelated.rtRelated);
		localVideoMediator.setLocalVideoSceneHolder(localVideoSceneHolder);


		rewardHolder = new PadRewardHolder(findViewById(R.id.gs_reward_root_view) , chatImpl);
		tipEffectHolder = new PadTipEffectHolder(findViewById(R.id.tip_effect_rl), null);
		rewardHolder.setTipEffectHolder(tipEffectHolder);
		// The rush-answer holder is created but not stored. It is not referenced again in this
		// activity.
		new RushAnswerHolder(findViewById(R.id.gl_rl_push_answer), null);
		subjectiveImpl=new SubjectiveImpl();
		eventbuSDK=new EventbuSDK();
		subjectiveQuestionHolder = new SubjectiveQuestionHolder(findViewById(R.id.gl_subjective_question_rl),subjectiveImpl,eventbuSDK);
		understandHolder=new UnderstandHolder(findViewById(R.id.gl_under_rl),subjectiveImpl, eventbuSDK);
		// Both question holders share eventbuSDK, and its listener is set to subjectiveImpl, the
		// same object both holders were built with.
		eventbuSDK.setListener(subjectiveImpl);
	}

	public PadChatHolder getPadChatHolder(){
		return mPadRightBottomHolder.getmChatHolder();
	}

	@Override
	protected void onRoomJoinSuccess() {
		mHongbaoHolder.onRoomJoinSuccess();
		if (null != mPadRightBottomHolder) {
			mPadRightBottomHolder.setChatRewardBtnVisibility();
		}

		//  注册 eventbuSDK
		if (RTLive.getIns().getRtSdk() != null && eventbuSDK != null){
			RTLive.getIns().getRtSdk().registerExtension(eventbuSDK);
		}
	}

	@Override
	protected void onDismissClick(String confirmMsg) {
	}

	@Override
	public void onBackPressed() {
		String title = getString(R.string.gl_exit_webcast);
		// The dialog opens only when the top float holder does not consume the back press and the
		// exit overlay is not already visible. Once relExit is shown after confirming, later back
		// presses show no dialog.
		if (!mPadTopFloatHolder.onBackNorScreen() && relExit.getVisibility() != View.VISIBLE) {
			showErrMsg("", title, getString(R.string.gl_cancel),
					getResources().getColor(R.color.gl_dialog_btn_text2),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface paramDialogInterface, int paramInt) {
							paramDialogInterface.dismiss();
						}
					}, getString(R.string.gl_exit),
					getResources().getColor(R.color.gl_dialog_btn_text1),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface paramDialogInterface, int paramInt) {
							paramDialogInterface.dismiss();
							// Releases the session first and then shows the exit overlay.
							release();
							relExit.setVisibility(View.VISIBLE);
						}
					}, null);
		}
	}

	/**
	 * 显示弹幕
	 */
	public void showDanmaku(boolean show) {
		// Delegates to mDanmaku together with the container view, so showing or hiding acts on the
		// whole danmaku layer.
		mDanmaku.showDanmaku(show, lyDanmakuView);
	}

	/**
	 * 暂停弹幕
	 */
	public void pauseDanmaku() {
		if (mDanmakuView != null && mDanmakuView.isPrepared()) {
			mDanmakuView.pause();

		}
	}

	/**
	 * 恢复弹幕
	 */
	public void resumeDanmaku() {
		// Resumes only a prepared view that is actually paused, and clears the items on screen
		// first, so danmaku queued during the pause are not shown on resume.
		if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
			mDanmakuView.clearDanmakusOnScreen();
			mDanmakuView.resume();
		}
	}

	public void showInputDialog() {
		CustomInputDialog.Builder builder = new CustomInputDialog.Builder(this);
		final CustomInputDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 关闭文档浮动按钮
	 */
	public void dismissDocFloatButtons() {
		if (null != mLiveDocHolder) {
			mLiveDocHolder.dismisssFloatBtns();
		}
	}

	/**
	 * 关闭视频浮动按钮
	 */
	public void dismissVideoFloatButtons() {
		if (null != mLiveVideoHolder) {
			mLiveVideoHolder.dismisssFloatBtns();
		}
	}

	@Override
	public int getUIMode(){
		return mPadTopFloatHolder.getUIMode();
	}
	/**
	 * 显示全屏
	 */
	public void showFullScreen(int uimode) {
		// Bit 2 of uimode picks the full-screen content. For example, uimode 3 gives 3 & 2 = 2, so
		// video fills the screen and the document is hidden. With uimode 1 the document fills it
		// and the video is hidden.
		tipEffectHolder.showFullScreen();
		localVideoMediator.showFullScreen();
		mDanmaku.changeDanmakuState(true, lyDanmakuView);
		mPadTopFloatHolder.updateUIMode(1, true);
		setFullScreenFlag();
		mPadTopFloatHolder.showFullScreen(true);
		mPadRightBottomHolder.show(false);
		mPadRightBottomHolder.showFullScreen(true);
		// Both holders get float-button mode 3 first. Then only the holder that stays visible
		// keeps its buttons, and they are dismissed after a delay.
		mLiveDocHolder.showDocFloatBtn(3);
		mLiveVideoHolder.showVideoFloatBtn(3);
		if ((uimode & 2) == 2) {
			mLiveVideoHolder.showFullScreen();
			mLiveVideoHolder.continueShowBtn();
			mLiveVideoHolder.delayDismissFloatBtns();
			mLiveDocHolder.show(false);
			mLiveDocHolder.dismissOwnBtn();
		}else{
			mLiveDocHolder.showFullScreen();
			mLiveDocHolder.continueShowBtn();
			mLiveDocHolder.delayDismissFloatBtns();

			mLiveVideoHolder.show(false);
			mLiveVideoHolder.dismissOwnBtn();
		}
	}

	/**
	 * 显示正常屏幕
	 */
	public void showNorScreen(int uimode) {
		mDanmaku.changeDanmakuState(false, lyDanmakuView);
		// The first hongbao guide is shown on returning to normal screen only when
		// isInitHostJoin() is false.
		if (!RTLive.getIns().isInitHostJoin()) {
			mHongbaoHolder.showFirstGuide();
		}
		mPadTopFloatHolder.updateUIMode(1, false);
		setNormaScreenFlag();
		mPadTopFloatHolder.showFullScreen(false);
		mPadRightBottomHolder.show(true);
		mPadRightBottomHolder.showFullScreen(false);
		// Bit 4 of uimode swaps the float-button arguments. With bit 4 set, the video gets 1 and
		// the document gets 2. Otherwise, for example uimode 0, the video gets 2 and the document
		// gets 1. Both holders stay visible either way.
		if ((uimode & 4) == 4) {
			mLiveVideoHolder.showNormalScreen();
			mLiveVideoHolder.show(true);
			mLiveVideoHolder.showVideoFloatBtn(1);
			mLiveDocHolder.showNormalScreen();
			mLiveDocHolder.showDocFloatBtn(2);
			mLiveDocHolder.show(true);
		}else{
			mLiveVideoHolder.showNormalScreen();
			mLiveVideoHolder.showVideoFloatBtn(2);
			mLiveVideoHolder.show(true);
			mLiveDocHolder.showNormalScreen();
			mLiveDocHolder.showDocFloatBtn(1);
			mLiveDocHolder.show(true);
		}
		mLiveVideoHolder.continueShowBtn();
		mLiveVideoHolder.delayDismissFloatBtns();
		mLiveDocHolder.continueShowBtn();
		mLiveDocHolder.delayDismissFloatBtns();
		mLiveVideoHolder.switchVideoSomeStatus();
		localVideoMediator.showNorScreen();
		tipEffectHolder.showNormal();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A null top float holder means initView has not run, so the restore and danmaku resume
		// are skipped.
		if (null != mPadTopFloatHolder) {
			mPadTopFloatHolder.layoutRestore();
			this.resumeDanmaku();
		}
		if (null != localVideoMediator) {
			localVideoMediator.onResume();
		}
		if (null != mLiveVideoHolder) {
			mLiveVideoHolder.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mPadTopFloatHolder != null) {
			this.pauseDanmaku();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (null != localVideoMediator) {
			localVideoMediator.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Danmaku resources are freed first, and the field is nulled so the pause and resume
		// helpers no longer touch the released view.
		if (mDanmakuView != null) {
			// 同时释放弹幕引擎的资源
			mDanmakuView.release();
			mDanmakuView = null;
		}
		removeCache();
		if (null != localVideoMediator) {
			localVideoMediator.onDestroy();
		}
		mPadTopFloatHolder.onDestroy();
		QaMsgQueue.getIns().setOnQaHolderListener(null);
		// Runs only when exit() was never called during this activity's life.
		if (nExitStatus == EXIT_EXCEPTION) {
			exceptionExit();
		}
		subjectiveQuestionHolder.subjectiveStop();
		understandHolder.understandStop();
	}

	private void removeCache() {
		if(null != mPadRightBottomHolder){
			mPadRightBottomHolder.onDestroy();
		}
		// Resets the danmaku-visible preference to false and clears the application's camera and
		// microphone status along with the holders. removeCache runs from both exit() and
		// onDestroy.
		GLiveSharePreferences.getIns().putBoolean("KEY_DANMAKU_IS_SHOW", false);
		mLiveVideoHolder.release();
		mLiveDocHolder.release();
		GLiveApplication.clearCameraAndMicStatus();
	}

	@Override
	public void exit() {
		// The flag is set before teardown, so the later onDestroy skips exceptionExit().
		nExitStatus = EXIT_NORMAL;
		removeCache();
		super.exit();
	}

	@Override
	public void ongradeAppFailure() {
		// Releases the SDK session with a null callback, marks RTLive idle, and then leaves
		// through the normal exit path.
		if (null != simpleImpl) {
			simpleImpl.getRtSdk().release(null);
		}
		RTLive.getIns().setIdleStatus();
		exit();
	}

	@Override
	public void onInstallApk() {
		// Ends the process rather than only finishing the activity.
		killProcess();
	}
	
	@Override
	public RewardHolder getRewardHolder() {
		return rewardHolder;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Bit 1 of uimode chooses full screen versus normal screen. In landscape, both holders are
		// told landscape. In portrait, normal screen (for example uimode 0) still sets landscape,
		// and only full screen (for example uimode 1) sets portrait.
		int uimode = mPadTopFloatHolder.getUIMode();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if ((uimode & 1) != 1) {
				showNorScreen(uimode);
			}else{
				showFullScreen(uimode);
			}
			mLiveVideoHolder.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
			mLiveDocHolder.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
			
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if ((uimode & 1) != 1) {
				showNorScreen(uimode);
				mLiveVideoHolder.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
				mLiveDocHolder.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
			}else{
				showFullScreen(uimode);
				mLiveVideoHolder.setOrientation(Configuration.ORIENTATION_PORTRAIT);
				mLiveDocHolder.setOrientation(Configuration.ORIENTATION_PORTRAIT);
			}
		}
		if (null != rewardHolder) {
			// The reward panel and the subjective-question parameters are refreshed after every
			// orientation change, whatever the uimode.
			rewardHolder.layoutByOrientation(newConfig.orientation);
		}
		subjectiveQuestionHolder.setSubjectivePramas();
	}

	@Override
	public void onRewardBtnOnclick() {
		// The reward holder is initialised again on every click, just before it is shown.
		rewardHolder.init();
		rewardHolder.show(true);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The document and top float states go into the bundle. The same bundle returns to
		// initView, where mPadTopFloatHolder.layout receives it.
		mLiveDocHolder.onSaveInstence(outState);
		mPadTopFloatHolder.onSaveInstence(outState);
	}

	/**
	 * 释放摄像头
	 */
	public void releaseCamera() {
		if (null != mLiveVideoHolder) {
			// The camera is released by stopping the live video holder.
			mLiveVideoHolder.onStop();
		}
	}

	@Override
	protected void onPhotoCopy(String filePath) {
		GenseeLog.i("onPhotoCopy", "onPhotoCopy path" + filePath);
		// The photo path is passed on only while the subjective question panel is showing.
		// Otherwise it is logged and dropped.
		if (subjectiveQuestionHolder.isShow()) {
			subjectiveQuestionHolder.getSubjectivePictureCommitHolder().subjectivePhotoPath(filePath);
		}
	}
}
