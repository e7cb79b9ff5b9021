/*
 * Shows the room's users in a list and lets the local user control each one's audio, video, asker
 * slot, medal, chat mute and ejection. Each user-notify event is debounced, and the user list is
 * then fetched and sorted on an IO thread. Back on the main thread the list is compared with
 * shared state: who is opening video, whose video is playing, whether any non-host audio is open,
 * and which audio opens are still pending. Opening audio or video shows a spinner and posts a
 * delayed failure message (10 s for audio, one entry per user; 20 s for video, one shared runner).
 * A later refresh that shows the device open, or the user gone, cancels that message.
 * UserVideoHolder reports video join, leave and close back through the listener methods, which
 * keep playingUserId and clickOpenVideoUserId current.
 */
package com.gensee.glivesdk.holder.users;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalSendHolder;
import com.gensee.glivesdk.holder.video.UserVideoHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.glivesdk.view.GsImageDialog;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;
import com.gensee.utils.GenseeLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 用户相关页面holder,声音,视频等
 */
public class UsersHolder extends BaseHolder implements UserVideoHolder.OnUserVideoStatusListener {
    public static final String TAG = "UsersHolder";

    private RecyclerView recyclerView;
    private UsersAdapter usersAdapter;
    private MedalSendHolder medalSendHolder;
    private UserVideoHolder userVideoHolder;
    /**
     * Recomputed on every list refresh as whether any non-host user has audio open; the host row
     * reads it to enable or disable the mute-all button.
     */
    private boolean isHaveOpenedAudio;
    //当前播放视频的用户id
    private long playingUserId;
    //主动点击打开视频的那个用户id
    private long clickOpenVideoUserId;
    //正在打开视频的用户id
    private long videoOpeningUserId;
    /**
     * One runner shared by all video opens, created on first use and reused; its name is
     * overwritten on each open, so removeCallbacks(videoOpenRunner) cancels whichever video open
     * is pending.
     */
    private VideoOpenRunner videoOpenRunner;
    /**
     * Maps user id to that user's pending audio-failure runnable. It is created on the first audio
     * open, so null and empty both mean no audio open is pending; a key being present is what
     * makes a row show the audio spinner.
     */
    private HashMap<Long, Runnable> audioOpeningMap;

    /**
     * getMedalImgVisibility reads this holder for every row bind, so it must be set before the
     * first list refresh reaches the adapter.
     */
    public void setMedalSendHolder(MedalSendHolder medalSendHolder) {
        this.medalSendHolder = medalSendHolder;
    }

    /**
     * Registering as the status listener is what lets onUserVideoJoin, onUserVideoLeave and
     * onUserVideoCloseClick keep playingUserId in step with the video view.
     */
    public void setUserVideoHolder(UserVideoHolder userVideoHolder) {
        this.userVideoHolder = userVideoHolder;
        userVideoHolder.setOnUserVideoStatusListener(this);
    }

    public UsersHolder(View itemView, Object obj) {
        super(itemView, obj);
    }

    @Override
    protected void initData(Object obj) {
    }

    @Override
    protected void initComp(Object obj) {
        recyclerView = findViewById(R.id.users_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        usersAdapter = new UsersAdapter();
        recyclerView.setAdapter(usersAdapter);
        // The event's payload is never read; each event only triggers a fresh read of
        // UserManager's list. debounce(300 ms) turns a burst of notifications into one refresh,
        // about 300 ms after the last event in the burst. flatMap moves the fetch and sort onto an
        // IO thread.
        Disposable usersDisposable = RxBus.getInstance().toObserverable(RxEvent.OnUserNotifyEvent.class)
                .debounce(300, TimeUnit.MILLISECONDS)
                .flatMap(new Function<RxEvent.OnUserNotifyEvent, ObservableSource<List<UserInfo>>>() {
                    @Override
                    public ObservableSource<List<UserInfo>> apply(RxEvent.OnUserNotifyEvent onUserNotifyEvent) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<List<UserInfo>>() {
                            @Override
                            public void subscribe(ObservableEmitter<List<UserInfo>> e) throws Exception {
                                // The list UserManager returns is sorted in place and then emitted
                                // as is, so the adapter later holds this same list object.
                                List<UserInfo> users = UserManager.getIns().getUserList();
                                Collections.sort(users, new CompareUserUtils());
                                e.onNext(users);
                            }
                        }).subscribeOn(Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<UserInfo>>() {
                    @Override
                    public void accept(List<UserInfo> users) throws Exception {
                        // Both tracked users start out assumed gone; a flag turns false only when
                        // that user id is found among the listed non-host users.
                        boolean videoOpeningUserLeaveRoom = true;
                        boolean videoOpenedUserLeaveRoom = true;
                        boolean isHaveOpenedAudio = false;
                        for (UserInfo userInfo : users) {
                            // The host is skipped entirely, so host audio never enables mute-all.
                            // A playingUserId or videoOpeningUserId equal to the host's id is
                            // never matched here and is reset to 0 below.
                            if (userInfo.isHost()) {
                                continue;
                            }
                            long theUserId = userInfo.getId();
                            if (userInfo.IsAudioOpen()) {
                                isHaveOpenedAudio = true;
                            }
                            if (theUserId == videoOpeningUserId) {
                                videoOpeningUserLeaveRoom = false;
                            }
                            if (userInfo.IsVideoOpen()) {
                                // The opening user now reports video on, so the pending open is
                                // finished and its failure timer is cancelled.
                                if (videoOpeningUserId == theUserId) {
                                    videoOpeningUserId = 0;
                                    UsersHolder.this.removeCallbacks(videoOpenRunner);
                                }
                            }
                            if (theUserId == playingUserId) {
                                videoOpenedUserLeaveRoom = false;
                            }
                        }
                        // Written before notifyData on the last line so that the host row, rebound
                        // there, reads the value from this refresh.
                        UsersHolder.this.isHaveOpenedAudio = isHaveOpenedAudio;

                        // The user whose video was being opened is no longer listed, so the
                        // pending open is dropped and its 20 s failure message cancelled.
                        // Otherwise it would later report a failure for someone who left.
                        if (videoOpeningUserLeaveRoom) {
                            videoOpeningUserId = 0;
                            UsersHolder.this.removeCallbacks(videoOpenRunner);
                        }
                        // The playing user is no longer listed, so playingUserId is cleared; the
                        // next video click then has no previous video to close.
                        if (videoOpenedUserLeaveRoom) {
                            playingUserId = 0;
                        }

                        // Runs before rebinding so rows of departed users don't keep timers that
                        // would later pop failure dialogs.
                        removeLeaveUserAudioCallbacks(users);
                        usersAdapter.notifyData(users);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged; once an Rx stream delivers an error the
                        // subscription ends, and later events do not reach this consumer.
                        GenseeLog.i(TAG, throwable.getMessage());
                    }
                });
        // Handed to the shared manager so it is disposed together with the app's other Rx
        // subscriptions.
        RxDisposableManager.getIns().addDisposable(usersDisposable);
    }

    /**
     * For each pending audio entry, the whole user list is scanned for its id; entries with no
     * match have their runnable cancelled. Keys are gathered first and removed after the loop,
     * because removing from a HashMap while iterating its entrySet throws
     * ConcurrentModificationException.
     */
    private void removeLeaveUserAudioCallbacks(List<UserInfo> users) {
        if (null == audioOpeningMap || audioOpeningMap.size() == 0) {
            return;
        }
        List<Long> removeList = new ArrayList<>();
        Set<Map.Entry<Long, Runnable>> sets = audioOpeningMap.entrySet();
        for (Map.Entry<Long, Runnable> entry : sets) {
            boolean isNotInList = true;
            for (int i = 0; i < users.size(); i++) {
                long theUserId = users.get(i).getId();
                // The Long key is unboxed, so this compares values rather than object identity.
                if (theUserId == entry.getKey()) {
                    isNotInList = false;
                }
            }
            if (isNotInList) {
                removeCallbacks(entry.getValue());
                removeList.add(entry.getKey());
            }
        }
        for (Long aLong : removeList) {
            audioOpeningMap.remove(aLong);
        }
    }

    /**
     * Called when a row sees that user's audio already open. It cancels that user's 10 s failure
     * runnable and drops the entry, so isAudioOpening turns false for them.
     */
    private void removeAudioCallbacks(long userId) {
        if (null == audioOpeningMap || audioOpeningMap.size() == 0) {
            return;
        }
        Runnable runnable = audioOpeningMap.get(userId);
        removeCallbacks(runnable);
        audioOpeningMap.remove(userId);
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        // The background and every row are re-resolved through ResManager so icons and colors
        // follow the new skin.
        rootView.setBackgroundResource(ResManager.getColorId("gl_mid_tab_bg_nor"));
        usersAdapter.notifyDataSetChanged();
    }

    /**
     * RecyclerView reuses these holders for different users, so initValue resets each view's
     * visibility, image and click listener on every bind instead of relying on earlier state.
     */
    private class UsersViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView ivForbidChat;
        private TextView textView;
        private ImageView itemDivider;
        private ImageView ivUserAllSilence;
        private ImageView ivUserMedal;
        private ImageView ivUserAudio;
        private ImageView ivUserVideo;
        private ImageView ivUserAsker;
        private ImageView ivUserMore;
        private RelativeLayout pdAudioContainer;
        /**
         * 视频loading动画
         */
        private RelativeLayout pdVideoContainer;

        public UsersViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivTag);
            ivForbidChat = itemView.findViewById(R.id.ivForbidChat);
            textView = itemView.findViewById(R.id.tvName);
            itemDivider = itemView.findViewById(R.id.itemDivider);
            ivUserAllSilence = itemView.findViewById(R.id.ivUserAllSilence);
            ivUserMedal = itemView.findViewById(R.id.ivUserMedal);
            ivUserAudio = itemView.findViewById(R.id.ivUserAudio);
            ivUserVideo = itemView.findViewById(R.id.ivUserVideo);
            ivUserAsker = itemView.findViewById(R.id.ivUserAsker);
            ivUserMore = itemView.findViewById(R.id.ivUserMore);
            pdAudioContainer = itemView.findViewById(R.id.pdAudioContainer);
            pdVideoContainer = itemView.findViewById(R.id.pdVideoContainer);
        }

        /**
         * Builds the name label: the self suffix takes priority over the role suffix. A user who
         * is both self and host gets only the self suffix. An assistant's suffix depends on
         * isTraining().
         */
        public void initValue(final UserInfo userInfo) {
            boolean isSmallClass = RTLive.getIns().isSiteTraining();
            itemDivider.setBackgroundResource(ResManager.getColorId("gl_tv_recycle_itemdivider_color"));

            UserInfo self = RTLive.getIns().getSelf();
            final long userId = userInfo.getId();
            String name = userInfo.getName();
            String prefix = "(";
            String endFix = ")";
            if (null != self && self.getId() == userId) {
                name += prefix + getString(R.string.gl_chat_me) + endFix;
            } else {
                if (userInfo.isHost()) {
                    name += prefix + getString(R.string.gl_teacher) + endFix;
                } else if (userInfo.isAssistant()) {
                    name += prefix + getString(RTLive.getIns().isTraining() ? R.string.gl_assistant : R.string.gl_panelist) + endFix;
                }
            }
            textView.setText(name);
            int colorId = getContext().getResources().getColor(ResManager.getColorId("gl_tv_users_color"));
            textView.setTextColor(colorId);

            // PC or Mac clients get the desktop icon and mobile clients the phone icon. Anything
            // else counts as web, and web rows get no audio, video or asker controls.
            boolean isWeb = false;
            if (isPcClient(userInfo)) {
                ResManager.setImageDrawableResource(imageView, "desktop");
            } else if (isMobileClient(userInfo)) {
                ResManager.setImageDrawableResource(imageView, "phone");
            } else {
                isWeb = true;
                ResManager.setImageDrawableResource(imageView, "e");
            }

            ivForbidChat.setVisibility(userInfo.IsChatMute() ? View.VISIBLE : View.INVISIBLE);
            ivUserMedal.setVisibility(getMedalImgVisibility(userInfo) ? View.VISIBLE : View.INVISIBLE);
            // The listener is attached on every bind, including for users whose medal icon is set
            // INVISIBLE.
            ivUserMedal.setOnClickListener(v -> sendMedalToUser(userInfo));
            ResManager.setImageDrawableResource(ivUserMedal, "ic_user_xz");
            // Host row: only mute-all is shown, and every other per-user control is hidden.
            if (userInfo.isHost()) {
                //讲师,显示全员禁音,其它按钮都隐藏.
                ivUserAllSilence.setVisibility(View.VISIBLE);
                ivUserAudio.setVisibility(View.GONE);
                pdAudioContainer.setVisibility(View.GONE);
                ivUserVideo.setVisibility(View.GONE);
                pdVideoContainer.setVisibility(View.GONE);
                ivUserAsker.setVisibility(View.GONE);
                ivUserMore.setVisibility(View.GONE);

                ResManager.setImageDrawableResource(ivUserAllSilence, "gl_selector_user_all_silence");
                // Enabled only if some non-host had audio open at the last list refresh.
                ivUserAllSilence.setEnabled(isHaveOpenedAudio);
                // Reads the adapter's current list when clicked, not when bound, and closes audio
                // only for non-host users whose audio is open.
                ivUserAllSilence.setOnClickListener(v -> {
                    List<UserInfo> users = usersAdapter.getUsers();
                    for (UserInfo user : users) {
                        if (user.IsAudioOpen() && !user.isHost()) {
                            RTLive.getIns().getRtSdk().closeUserAudio(user.getId(), null);
                        }
                    }
                });
            } else {
                //非网页正常显示其它按钮并处理
                if (!isWeb) {
                    ResManager.setImageDrawableResource(ivUserAudio, "gl_selector_user_audio_status");
                    ResManager.setImageDrawableResource(ivUserVideo, "gl_selector_user_video_status");
                    ResManager.setImageDrawableResource(ivUserAsker, "gl_selector_user_asker_status");
                    ivUserAudio.setVisibility(userInfo.hasAudioDevice() ? View.VISIBLE : View.GONE);
                    // Existing children are removed before the spinner layout is inflated and
                    // added again, so a recycled row doesn't pile up spinners.
                    pdAudioContainer.removeAllViews();
                    View pdAudioView = LayoutInflater.from(getContext()).inflate(ResManager.getLayoutId("gl_user_device_loading_layout"), null);
                    RelativeLayout.LayoutParams paramsAudio = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    pdAudioContainer.addView(pdAudioView, paramsAudio);
                    // When audio is already reported open, any pending failure timer for this user
                    // is cancelled. Otherwise the spinner replaces the icon only while a timer
                    // entry exists.
                    if (userInfo.IsAudioOpen()) {
                        removeAudioCallbacks(userId);
                        ivUserAudio.setSelected(true);
                        ivUserAudio.setVisibility(View.VISIBLE);
                        pdAudioContainer.setVisibility(View.GONE);
                    } else {
                        boolean isAudioOpening = isAudioOpening(userId);
                        pdAudioContainer.setVisibility(isAudioOpening ? View.VISIBLE : View.GONE);
                        ivUserAudio.setVisibility(isAudioOpening ? View.GONE : View.VISIBLE);
                        ivUserAudio.setSelected(false);
                    }
                    ivUserAudio.setOnClickListener(v -> {
                        // While lod playback is running, the click only shows a message and
                        // neither opens nor closes audio.
                        if (RTLive.getIns().isLodPlaying()) {
                            ((BaseActivity) getContext()).showCancelErrMsg(getString(R.string.gl_lod_playing_no_audio_open), getString(R.string.gl_i_known));
                        } else {
                            // The choice uses the userInfo captured at bind time, so it reflects
                            // the state at the last refresh.
                            if (userInfo.IsAudioOpen()) {
                                GenseeLog.i(TAG, "closeUserAudio userId:" + userId + ",name:" + userInfo.getName());
                                RTLive.getIns().getRtSdk().closeUserAudio(userId, null);
                            } else {
                                GenseeLog.i(TAG, "openUserAudio userId:" + userId + ",name:" + userInfo.getName());
                                RTLive.getIns().getRtSdk().openUserAudio(userId, null);
                                //打开声音后不一定马上成功
                                postDelayUserAudioError(ivUserAudio, pdAudioContainer, userInfo);
                            }
                        }
                    });

                    // In a small-class room the asker toggle takes the video button's place.
                    if (isSmallClass) {
                        ivUserVideo.setVisibility(View.GONE);
                        ivUserAsker.setVisibility(View.VISIBLE);
                        ivUserAsker.setSelected(VideosManager.getInstance().isUserOnAsker(userId));
                        ivUserAsker.setOnClickListener(v -> {
                            if (v.isSelected()) {
                                VideosManager.getInstance().goDownAsker(userId);
                                v.setSelected(false);
                            } else {
                                // An empty slot string from getProperAskForNewAsk means every
                                // asker position is taken.
                                if (TextUtils.isEmpty(VideosManager.getInstance().getProperAskForNewAsk())) {
                                    //上麦位置满了
                                    ((BaseActivity) getContext()).showCancelErrMsg(getString(R.string.gl_asker_is_full), getString(R.string.gl_i_known));
                                } else {
                                    VideosManager.getInstance().goUpAsker(userId);
                                    // The selection is set locally right away; the next rebind
                                    // resets it from isUserOnAsker.
                                    v.setSelected(true);
                                }
                            }
                        });
                    } else {
                        ivUserAsker.setVisibility(View.GONE);
                        ivUserVideo.setVisibility(userInfo.hasVideoDevice() ? View.VISIBLE : View.GONE);
                        pdVideoContainer.removeAllViews();
                        View pdVideoView = LayoutInflater.from(getContext()).inflate(ResManager.getLayoutId("gl_user_device_loading_layout"), null);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        pdVideoContainer.addView(pdVideoView, params);
                        // The video button's state follows the same pattern as audio, but it is
                        // keyed by the single videoOpeningUserId rather than by a map.
                        if (userInfo.IsVideoOpen()) {
                            // Video came up for the user still opening, so the shared failure timer is cancelled.
                            if (isVideoOpening(userId)) {
                                UsersHolder.this.removeCallbacks(videoOpenRunner);
                            }
                            ivUserVideo.setSelected(true);
                            ivUserVideo.setVisibility(View.VISIBLE);
                            pdVideoContainer.setVisibility(View.GONE);
                        } else {
                            boolean isVideoOpening = isVideoOpening(userId);
                            pdVideoContainer.setVisibility(isVideoOpening ? View.VISIBLE : View.GONE);
                            ivUserVideo.setVisibility(isVideoOpening ? View.GONE : View.VISIBLE);
                            ivUserVideo.setSelected(false);
                        }
                        ivUserVideo.setOnClickListener(v -> {
                            if (userInfo.IsVideoOpen()) {
                                GenseeLog.i(TAG, "roomCloseUserVideo userId:" + userId + ",name:" + userInfo.getName());
                                RTLive.getIns().getRtSdk().roomCloseUserVideo(userId, null);
                            } else {
                                GenseeLog.i(TAG, "roomOpenUserVideo userId:" + userId + ",name:" + userInfo.getName() + ",videoOpeningUserId:" + videoOpeningUserId);
                                // Only one video open may be pending at a time. Example: while
                                // user A is opening, a click on B shows a message naming A. This
                                // lasts until A's video is reported open, A leaves the list, or
                                // the 20 s runner clears videoOpeningUserId.
                                if (videoOpeningUserId == 0) {
                                    videoOpeningUserId = userId;
                                    // A different user's video that is still playing is closed
                                    // first, so at most one video is kept open by these clicks.
                                    if (playingUserId != 0 && playingUserId != userId) {
                                        // 关闭之前正常播放的视频
                                        RTLive.getIns().getRtSdk().roomCloseUserVideo(playingUserId, null);
                                    }
                                    // Stored for getClickOpenVideoUserId and cleared in
                                    // onUserVideoLeave when this user's video leaves.
                                    clickOpenVideoUserId = userId;
                                    RTLive.getIns().getRtSdk().roomOpenUserVideo(userId, null);
                                    //视频开启,需要等待状态变化再改变ui
                                    postDelayUserVideoError(ivUserVideo, pdVideoContainer, userInfo);
                                } else {
                                    String openingName = UserManager.getIns().getUserNameByUserId(videoOpeningUserId);
                                    String msg = String.format(getString(R.string.gl_user_video_opening), GenseeUtils.formatUserNameLength(openingName));
                                    ((BaseActivity) getContext()).showCancelErrMsg(msg, getString(R.string.gl_i_known));
                                }
                            }
                        });
                    }
                } else {
                    // Web clients: every device control and spinner is hidden.
                    ivUserAudio.setVisibility(View.GONE);
                    pdAudioContainer.setVisibility(View.GONE);
                    ivUserVideo.setVisibility(View.GONE);
                    pdVideoContainer.setVisibility(View.GONE);
                    ivUserAsker.setVisibility(View.GONE);
                }
                ivUserAllSilence.setVisibility(View.GONE);
                ivUserMore.setVisibility(View.VISIBLE);
                ResManager.setImageDrawableResource(ivUserMore, "ic_user_more");
                ivUserMore.setOnClickListener(v -> {
                    GsImageDialog.Builder builder = new GsImageDialog.Builder(getContext());
                    builder.setTitle(userInfo.getName());
                    // Assistants get no chat mute button in the dialog, only the eject button.
                    if (!userInfo.isAssistant()) {
                        int leftBtnText = userInfo.IsChatMute() ? R.string.gl_user_allow_words : R.string.gl_user_forbidden_words;
                        // The button text and the flag passed to chatEable both come from the
                        // row's IsChatMute value at click time.
                        builder.setLeftButton(leftBtnText, (dialog, which) -> RTLive.getIns().getRtSdk().chatEable(userId, userInfo.IsChatMute(), null));
                    }
                    // Ejecting goes through a second confirm dialog; roomEjectUser runs only from
                    // its confirm button, after that dialog is dismissed.
                    builder.setRightButton(R.string.gl_user_kick_out, (dialog, which) -> {
                        String title = String.format(getString(R.string.gl_user_kick_out_confirm), userInfo.getName());
                        ((BaseActivity) getContext()).showErrMsg("", title, getString(R.string.gl_cancel), getColor(R.color.gl_dialog_btn_text2), (dialog1, which1) -> dialog1.dismiss(), getString(R.string.gl_user_kick_out), getColor(R.color.gl_dialog_btn_text2), (dialog12, which12) -> {
                            dialog12.dismiss();
                            RTLive.getIns().getRtSdk().roomEjectUser(userId, false, null);
                        }, null);
                    });
                    GsImageDialog gsImageDialog = builder.create();
                    gsImageDialog.show();
                });
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds whatever list notifyData last received rather than a copy, so the rows and the host's
     * mute-all click read the list sorted on the IO thread.
     */
    private class UsersAdapter extends RecyclerView.Adapter<UsersViewHolder> {
        private List<UserInfo> users = new ArrayList<>();

        public List<UserInfo> getUsers() {
            return users;
        }

        UsersAdapter() {
        }

        /**
         * Replaces the list and redraws every row; there is no per-item diffing.
         */
        public void notifyData(List<UserInfo> userInfos) {
            this.users = userInfos;
            notifyDataSetChanged();
        }

        @Override
        public UsersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gl_users_item_layout, parent, false);
            return new UsersViewHolder(view);
        }

        @Override
        public void onBindViewHolder(UsersViewHolder holder, int position) {
            holder.initValue(users.get(position));
        }

        @Override
        public int getItemCount() {
            return users.size();
        }
    }

    /**
     * 获取当前是否可以打开赠送奖杯
     *
     * @param userInfo 对应的用户
     * @return 返回可否赠送
     */
    public boolean getMedalImgVisibility(UserInfo userInfo) {
        // Medals show only when the listener reports medals enabled and a training site. Host,
        // assistant and web-attendee rows never show them. The disabled case logs an error on
        // every row bind.
        boolean medalEnable = medalSendHolder.getOnRtMedalSendListener().onRtGetMedalEnable();
        boolean siteTraining = medalSendHolder.getOnRtMedalSendListener().isSiteTraining();
        if (!medalEnable || !siteTraining) {
            GenseeLog.e(TAG, "medalEnable = " + medalEnable + " siteTraining=" + siteTraining);
            return false;
        }
        if (userInfo.isHost() || userInfo.isAssistant()) {
            return false;
        }
        if (userInfo.IsAttendeeWeb()) {
            return false;
        }
        return true;
    }

    /**
     * PC and Mac both count as desktop clients for the icon and the sort order.
     */
    private boolean isPcClient(UserInfo userInfo) {
        return userInfo.IsPcClient() || userInfo.IsMacClient();
    }

    /**
     * Android and iOS, phone and tablet alike, count as mobile.
     */
    private boolean isMobileClient(UserInfo userInfo) {
        return userInfo.IsAndroidPadClient() || userInfo.IsAndroidPhoneClient() || userInfo.IsIPadClient() || userInfo.IsIPhoneClient();
    }

    /**
     * 发送奖杯
     *
     * @param userInfo 对应用户
     */
    public void sendMedalToUser(UserInfo userInfo) {
        medalSendHolder.sendMedalToUser(userInfo);
    }

    /**
     * Order is host, then assistants, then attendees, then everyone else by name. Example: an
     * assistant compared with an attendee returns -1, so the assistant sorts first. Assistants and
     * attendees are each sub-ordered by compareClient.
     */
    private class CompareUserUtils implements Comparator<UserInfo> {
        @Override
        public int compare(UserInfo o1, UserInfo o2) {
            //讲师,助教,其它
            if (o1.isHost()) {
                return -1;
            } else if (o2.isHost()) {
                return 1;
            }
            if (o1.isAssistant() && o2.isAssistant()) {
                return compareClient(o1, o2);
            } else if (o1.isAssistant()) {
                return -1;
            }
            if (o2.isAssistant()) {
                return 1;
            }

            if (o1.isAttendee() && o2.isAttendee()) {
                return compareClient(o1, o2);
            }
            if (o1.isAttendee()) {
                return -1;
            }
            if (o2.isAttendee()) {
                return 1;
            }
            return GenseeUtils.compareStr(o1.getName(), o2.getName());
        }

        /**
         * Desktop clients sort before mobile clients, and mobile before the rest. A pair from the
         * same group goes on to the name comparison at the end.
         */
        private int compareClient(UserInfo o1, UserInfo o2) {
            //pc,mac客户端排在前面
            if (isPcClient(o1) && isPcClient(o2)) {
                GenseeUtils.compareStr(o1.getName(), o2.getName());
            } else if (isPcClient(o1)) {
                return -1;
            } else if (isPcClient(o2)) {
                return 1;
            }
            //pad,phone客户端其次
            if (isMobileClient(o1) && isMobileClient(o2)) {
                GenseeUtils.compareStr(o1.getName(), o2.getName());
            } else if (isMobileClient(o1)) {
                return -1;
            } else if (isMobileClient(o2)) {
                return 1;
            }
            return GenseeUtils.compareStr(o1.getName(), o2.getName());
        }

        /**
         * Orders the host first, then assistants by name, then everyone else by name, without
         * looking at client type.
         */
        private int compareRole(UserInfo o1, UserInfo o2) {
            if (o1.isHost()) {
                return -1;
            }
            if (o2.isHost()) {
                return 1;
            }
            if (o1.isAssistant() && o2.isAssistant()) {
                return GenseeUtils.compareStr(o1.getName(), o2.getName());
            } else if (o1.isAssistant()) {
                return -1;
            }
            if (o2.isAssistant()) {
                return 1;
            }
            return GenseeUtils.compareStr(o1.getName(), o2.getName());
        }
    }

    /**
     * 用户视频开始播放
     *
     * @param userId 对应的用户
     */
    @Override
    public void onUserVideoJoin(long userId) {
        // Records the user whose video the video holder is now showing; later video clicks close
        // this user's video before opening another.
        playingUserId = userId;
    }

    /**
     * 用户视频停止播放
     *
     * @param userId 对应的用户
     */
    @Override
    public void onUserVideoLeave(long userId) {
        // Clears playingUserId whichever user left. clickOpenVideoUserId is cleared only when the
        // user leaving is the one opened by a click.
        playingUserId = 0;
        if (userId == clickOpenVideoUserId) {
            clickOpenVideoUserId = 0;
        }
    }

    /**
     * 用户点中视频后点击关闭按钮
     */
    @Override
    public void onUserVideoCloseClick() {
        // Does nothing when no video is playing; otherwise it closes that video and clears the id
        // at once instead of waiting for the leave callback.
        if (playingUserId != 0) {
            RTLive.getIns().getRtSdk().roomCloseUserVideo(playingUserId, null);
            playingUserId = 0;
        }
    }

    @Override
    public long getClickOpenVideoUserId() {
        return clickOpenVideoUserId;
    }

    /**
     * Keyed purely on map membership; an entry is removed when audio is seen open, when the user
     * leaves, or when the 10 s runner fires.
     */
    private boolean isAudioOpening(long userId) {
        return null != audioOpeningMap && audioOpeningMap.containsKey(userId);
    }

    /**
     * The nonzero check means a user id of 0 never counts as opening, because 0 is the "none"
     * value.
     */
    private boolean isVideoOpening(long userId) {
        return videoOpeningUserId != 0 && videoOpeningUserId == userId;
    }

    /**
     * 打开声音后等10s状态没变则提示打开失败
     */
    private void postDelayUserAudioError(ImageView ivUserAudio, View pdContainer, final UserInfo userInfo) {
        // The map is created here on first use, so all other readers must allow for null.
        if (audioOpeningMap == null) {
            audioOpeningMap = new HashMap<>();
        }
        String name = userInfo.getName();
        // When it fires, it shows the failure dialog, drops its own entry, and asks RTLive to
        // notify this user. That change can rebind the row, so the spinner is swapped back for the
        // icon.
        Runnable audioOpenRunner = () -> {
            String msg = String.format(getString(R.string.gl_user_audio_open_fail), GenseeUtils.formatUserNameLength(name));
            ((BaseActivity) getContext()).showQueueDialog(msg);
            audioOpeningMap.remove(userInfo.getId());
            RTLive.getIns().onNotifyUser(userInfo);
        };
        // The spinner is shown at once instead of waiting for a refresh, giving the click
        // immediate feedback.
        ivUserAudio.setVisibility(View.GONE);
        pdContainer.setVisibility(View.VISIBLE);
        // 10 * 1000 ms is 10 s. A second open click for the same user replaces that user's map
        // entry with the new runnable.
        postDelayed(audioOpenRunner, 10 * 1000);
        audioOpeningMap.put(userInfo.getId(), audioOpenRunner);
    }

    /**
     * The single runner takes the latest user's name; removeCallbacks before postDelayed keeps at
     * most one 20 s video timer queued.
     */
    private void postDelayUserVideoError(ImageView ivUserVideo, View pdVideoContainer, final UserInfo userInfo) {
        if (videoOpenRunner == null) {
            videoOpenRunner = new VideoOpenRunner();
        }
        videoOpenRunner.setName(userInfo.getName());
        ivUserVideo.setVisibility(View.GONE);
        pdVideoContainer.setVisibility(View.VISIBLE);
        removeCallbacks(videoOpenRunner);
        postDelayed(videoOpenRunner, 20 * 1000);
    }

    /**
     * Runs 20 s after a video open unless the open is cancelled first, either by the user's video
     * being reported open or by the user leaving the list.
     */
    private class VideoOpenRunner implements Runnable {
        private String name;

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public void run() {
            String msg = String.format(getString(R.string.gl_user_video_open_fail), GenseeUtils.formatUserNameLength(name));
            ((BaseActivity) getContext()).showCancelErrMsg(msg, getString(R.string.gl_i_known));
            // Clearing the opening id lets new video clicks through. onNotifyUser(null) is passed
            // no user, unlike the audio runner, which passes the user.
            videoOpeningUserId = 0;
            RTLive.getIns().onNotifyUser(null);
        }
    }

}
