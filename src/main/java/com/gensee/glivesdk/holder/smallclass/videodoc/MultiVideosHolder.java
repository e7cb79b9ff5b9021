/*
 * Shows up to four participant video tiles in a row or column, driven by VideosManager callbacks
 * and RxBus events. Ask-data events add or remove a tile for a user id, and other events update a
 * tile's name, placeholder image, audio-level bar or decoder view. Each tile is a child of
 * container and carries its VideoSignalBean as the view tag, which every loop casts and matches by
 * userId. Decoded frames come in through onVideoDataRender and go to the matching tile's view,
 * while the self tile hosts the activity's ReceiverLocalVideoHolder preview, which is moved
 * between tiles and its own place. Tile size lives in static fields, written by initVideoParam and
 * read when tiles are laid out.
 */
package com.gensee.glivesdk.holder.smallclass.videodoc;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.entity.UserOperateBean;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.ReceiverLocalVideoHolder;
import com.gensee.glivesdk.holder.medalpraise.MedalPraiseCountHolder;
import com.gensee.glivesdk.holder.users.UsersHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.GsGridDialog;
import com.gensee.media.IVideoIndication;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSAudoDecodeViewEx;
import com.gensee.view.GSGPUVideoView;
import com.gensee.view.LocalVideoViewEx;
import com.gensee.view.beauty.IGSLocalVideoView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Description:多画面视频的holder
 */
public class MultiVideosHolder extends BaseHolder implements VideosManager.VideoDataListener {

    /**
     * Log tag taken from the runtime class, so a subclass logs under its own name.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Static, so every instance shares one tile size; initVideoParam writes it and updateShowMode,
     * addVideoView and getVideoHeight read it.
     */
    private static int videoWidth;
    private static int videoHeight;
    /**
     * Pixel margins set in initComp from 1dp and 2dp; initVideoParam run before that sees
     * videoMargin as 0.
     */
    private static int videoMargin;
    private static int videoOutMargin;
    /**
     * Width-to-height ratio of a tile, e.g. a 270px wide tile gets (int)(270 / 1.777…) = 151px
     * height.
     */
    private static final float MULTI_VIDEO_RATE = 16f / 9f;
    /**
     * Inflated wrapper that is moved between rootView and the fullscreen host passed to
     * showMultiVideoAtFullscreen; container inside it holds one child per tile.
     */
    private ViewGroup containerLayout;
    private LinearLayout container;
    private View ivPortraitHide;
    private View ivLandscapeHide;
    /**
     * usersHolder is read by the tile dialog's medal entry and countHolder by
     * showMultiVideoAtFullscreen, so both setters must run before those paths.
     */
    private UsersHolder usersHolder;
    private MedalPraiseCountHolder countHolder;

    /**
     * Returns the static height from the last initVideoParam call, or 0 if it has not run yet.
     */
    public int getVideoHeight() {
        return videoHeight;
    }

    public void setUsersHolder(UsersHolder usersHolder) {
        this.usersHolder = usersHolder;
    }

    public MultiVideosHolder(View rootView, Object data) {
        super(rootView, data);

    }

    @Override
    protected void initData(Object data) {
    }

    /**
     * Registers this holder with VideosManager, inflates the tile strip, subscribes to the RxBus
     * events that keep tiles current, then attaches the strip to rootView and lays it out.
     */
    @Override
    protected void initComp(Object data) {
        videoMargin = GenseeUtils.dp2px(getContext(), 1f);
        videoOutMargin = GenseeUtils.dp2px(getContext(), 2f);
        VideosManager.getInstance().setOnSelfRostrumAskListenr(new MyOnSelfRostrumAskListener());
        VideosManager.getInstance().setLiveMode(1);
        // Makes this holder the receiver of onVideoDataRender frame callbacks.
        VideosManager.getInstance().setVideoDataListener(this);
        // Inflated without a parent, so the wrapper gets layout params only when added to rootView
        // below; updateShowMode reads those params and must run after that addView.
        containerLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.gl_multi_video_container_layout, null);
        container = containerLayout.findViewById(R.id.container);
        ivPortraitHide = containerLayout.findViewById(R.id.ivPortraitHide);
        ivLandscapeHide = containerLayout.findViewById(R.id.ivLandscapeHide);
        ivPortraitHide.setOnClickListener(this);
        ivLandscapeHide.setOnClickListener(this);

        // Ask-data events carry an old and new user id: newValue 0 removes oldValue after 150ms;
        // otherwise oldValue is removed at once when positive and newValue is added after 300ms,
        // e.g. old 5, new 8 drops tile 5 now and adds tile 8 later.
        Disposable onAskDataEventDisposable = RxBus.getInstance()
                .toObserverable(RxEvent.OnAskDataEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(askData -> {
                    GenseeLog.i(TAG, "OnAskDataEvent askData:" + askData);
                    // Locks the same monitor as the synchronized add/remove methods; the delayed
                    // runnables run after this block exits and take the lock again themselves.
                    synchronized (MultiVideosHolder.this) {
                        if (askData.newValue == 0) {
                            postDelayed(() -> removeVideoSignal(askData.oldValue), 150);
                        } else {
                            if (askData.oldValue > 0) {
                                removeVideoSignal(askData.oldValue);
                            }
                            postDelayed(() -> addVideoSignal(askData.newValue), 300);
                        }
                    }
                });
        RxDisposableManager.getIns().addDisposable(onAskDataEventDisposable);
        Disposable onUserUpdateEventDisposable = RxBus.getInstance()
                .toObserverable(RxEvent.OnUserUpdateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateEvent -> {
                    // On a user update, finds that user's tile; the casts assume every child of
                    // container carries a VideoSignalBean tag.
                    final int len = container.getChildCount();
                    for (int i = 0; i < len; i++) {
                        View childView = container.getChildAt(i);
                        VideoSignalBean signalBean = (VideoSignalBean) childView.getTag();
                        if (null != updateEvent.userInfo && updateEvent.userInfo.getUserId() == signalBean.userId) {
                            long userId = updateEvent.userInfo.getUserId();
                            // A user gone from RTLive gets the leave label, the placeholder and no
                            // level bar, and the scan stops at that tile.
                            if (null == RTLive.getIns().getUserById(userId)) {// 没有这个user
                                signalBean.tvSignalName.setText(getContext().getResources().getString(R.string.gl_multi_video_user_leave));
                                signalBean.ivMultiDefault.setVisibility(View.VISIBLE);
                                signalBean.progressBar.setVisibility(View.GONE);
                                break;
                            }
                            // Video off brings back the placeholder; getRenderVideoView or the
                            // self camera event hides it again.
                            if (!updateEvent.userInfo.IsVideoOpen() && signalBean.ivMultiDefault.getVisibility() != View.VISIBLE) {
                                GenseeLog.i(TAG, "qqqq ivMultiDefault.setVisibility");
                                signalBean.ivMultiDefault.setVisibility(View.VISIBLE);
                            }
                            // Audio off hides the level bar; the next audio-level event shows it
                            // again.
                            if (!updateEvent.userInfo.IsAudioOpen() && signalBean.progressBar.getVisibility() != View.GONE) {
                                signalBean.progressBar.setVisibility(View.GONE);
                            }
                            // Renames only when the text differs, avoiding a redundant setText.
                            if (!TextUtils.equals(updateEvent.userInfo.getName(), signalBean.tvSignalName.getText())) {
                                signalBean.tvSignalName.setText(updateEvent.userInfo.getName());
                            }
                        }
                    }
                }, throwable -> GenseeLog.i(TAG, throwable.getMessage()));

        RxDisposableManager.getIns().addDisposable(onUserUpdateEventDisposable);
        Disposable audioLevelDisposable = RxBus.getInstance()
                .toObserverable(RxEvent.OnAudioLevelEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // Audio level for a user shows that tile's bar and sets its progress to the
                    // reported level; the loop does not stop at the first match.
                    final int len = container.getChildCount();
                    for (int i = 0; i < len; i++) {
                        View childView = container.getChildAt(i);
                        VideoSignalBean signalBean = (VideoSignalBean) childView.getTag();
                        if (event.userId == signalBean.userId) { // 找到
                            if (signalBean.progressBar.getVisibility() != View.VISIBLE) {
                                signalBean.progressBar.setVisibility(View.VISIBLE);
                            }
                            signalBean.progressBar.setProgress(event.level);
                        }
                    }
                }, throwable -> GenseeLog.i(TAG, throwable.getMessage()));
        RxDisposableManager.getIns().addDisposable(audioLevelDisposable);

        // Self camera open is delayed 150ms before reaching the main thread, then hides the
        // placeholder on the self tile and resets the local preview's params.
        Disposable selfCameraOpenEventDisposable = RxBus.getInstance()
                .toObserverable(RxEvent.OnSelfCameraOpenEvent.class)
                .delay(150, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    final int len = container.getChildCount();
                    for (int i = 0; i < len; i++) {
                        View childView = container.getChildAt(i);
                        VideoSignalBean signalBean = (VideoSignalBean) childView.getTag();
                        if (null != RTLive.getIns().getSelf() && RTLive.getIns().getSelf().getId() == signalBean.userId) {
                            if (signalBean.ivMultiDefault.getVisibility() != View.GONE) {
                                signalBean.ivMultiDefault.setVisibility(View.GONE);
                                resetLocalVideoHolderParam();
                            }
                        }
                    }
                }, throwable -> GenseeLog.i(TAG, throwable.getMessage()));
        RxDisposableManager.getIns().addDisposable(selfCameraOpenEventDisposable);
        // Room reconnect drops every tile; unlike removeVideoSignal this leaves the fullscreen
        // state untouched.
        Disposable reconnectDisposable = RxBus.getInstance()
                .toObserverable(RxEvent.OnRoomReconnectEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    removeVideoSignalAll();
                }, throwable -> GenseeLog.i(TAG, throwable.getMessage()));
        RxDisposableManager.getIns().addDisposable(reconnectDisposable);

        // Decoder setting changes swap the decode view on every remote tile.
        Disposable onSettingHardDecoderDisposable = RxBus.getInstance()
                .toObserverable(RxEvent.OnSettingHardDecoder.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    onSettingHardDecoder(event.isHardDecoder);
                }, throwable -> GenseeLog.i(TAG, throwable.getMessage()));
        // Attaching the wrapper to rootView comes before updateShowMode, which needs its layout
        // params.
        RxDisposableManager.getIns().addDisposable(onSettingHardDecoderDisposable);

        ((ViewGroup) rootView).addView(containerLayout);
        updateShowMode();
    }

    /**
     * For each remote tile, shows the hard or soft decode view with renderDefault and hides the
     * other, then reapplies render settings and a fresh click listener to the view getVideoView
     * returns. The self tile is skipped because it shows the local preview instead of a decode
     * view.
     */
    private void onSettingHardDecoder(boolean isHardDecoder) {
        GenseeLog.i(TAG, "onSettingHardDecoder isHardDecoder=" + isHardDecoder);
        for (int i = 0; i < container.getChildCount(); i++) {
            View childView = container.getChildAt(i);
            if (childView.getTag() != null) {
                VideoSignalBean signalBean = (VideoSignalBean) childView.getTag();
                if (!RTLive.getIns().isSelfUserId(signalBean.userId)) {
                    if (isHardDecoder) {
                        signalBean.hardDecodeView.renderDefault();
                        signalBean.hardDecodeView.setVisibility(View.VISIBLE);
                        signalBean.softDecodeView.setVisibility(View.GONE);
                    } else {
                        signalBean.softDecodeView.renderDefault();
                        signalBean.softDecodeView.setVisibility(View.VISIBLE);
                        signalBean.hardDecodeView.setVisibility(View.GONE);
                    }
                    // initVideoSet also makes the view visible, since it may have been hidden by
                    // showMultiVideoAtFullscreen or show(false).
                    initVideoSet((View) signalBean.getVideoView());
                    ((View) signalBean.getVideoView()).setOnClickListener(new MyVideoClickListener(signalBean.userId));
                }
            }
        }
    }

    /**
     * Toggles the holder, then each tile's view, then tells VideosManager to start or stop sending
     * video.
     */
    @Override
    public void show(boolean show) {
        super.show(show);
        showMultiSurfaceView(show);
        if (show) {
            VideosManager.getInstance().displayVideos();
        } else {
            VideosManager.getInstance().unDisplayVideos();
        }
    }

    /**
     * Self tile toggles its local preview container and sets the placeholder from whether the self
     * camera is open; remote tiles toggle their decode view. Needs RTLive's self user to be
     * non-null.
     */
    private void showMultiSurfaceView(boolean show) {
        final int len = container.getChildCount();
        for (int i = 0; i < len; i++) {
            View childView = container.getChildAt(i);
            VideoSignalBean signalBean = (VideoSignalBean) childView.getTag();
            if (signalBean.userId == RTLive.getIns().getSelf().getUserId()) {
                signalBean.rlLocalVideoView.setVisibility(show ? View.VISIBLE : View.GONE);
                signalBean.ivMultiDefault.setVisibility(RTLive.getIns().getSelf().IsVideoOpen() ? View.GONE : View.VISIBLE);
            } else {
                ((View) signalBean.getVideoView()).setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Sizes a tile so four tiles and three gaps fill the screen's long edge of the strip.
     * Landscape fullscreen stacks them by height: 1080px tall with a 3px margin gives (1080-9)/4 =
     * 267 high and (int)(267*1.777…) = 474 wide. Otherwise width-based: 1080px wide gives 267 wide
     * and 150 high. The context must be a LiveAcitivity, or the casts throw.
     */
    public static Pair<Integer, Integer> initVideoParam(Context context) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int screenWidth = mDisplayMetrics.widthPixels;
        int screenHeight = mDisplayMetrics.heightPixels;
        if (((LiveAcitivity) context).isFullScreen() && GenseeUtils.isLandscape(context)) {
            videoHeight = (screenHeight - 3 * videoMargin) / 4;
            videoWidth = (int) (videoHeight * MULTI_VIDEO_RATE);
        } else {
            videoWidth = (screenWidth - 3 * videoMargin) / 4;
            videoHeight = (int) (videoWidth / MULTI_VIDEO_RATE);
        }
        return Pair.create(videoWidth, videoHeight);
    }

    /**
     * Recomputes tile size, sets the strip to a column in landscape fullscreen or a row otherwise,
     * and reapplies size and margins to every existing tile. Does nothing unless the context is a
     * LiveAcitivity.
     */
    public synchronized void updateShowMode() {
        GenseeLog.i(TAG, "updateShowMode");
        if (getContext() instanceof LiveAcitivity) {
            ViewGroup.LayoutParams layoutParams = containerLayout.getLayoutParams();
            ViewGroup.LayoutParams containerLp = container.getLayoutParams();
            int topMargin = 0;
            int bottomMargin = 0;
            int leftMargin = 0;
            int rightMargin = 0;
            initVideoParam(getContext());
            // Column: wrapper wraps width and fills height, tiles are separated vertically and
            // padded on both sides.
            if (((LiveAcitivity) getContext()).isFullScreen() && GenseeUtils.isLandscape(getContext())) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                container.setOrientation(LinearLayout.VERTICAL);
                containerLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                containerLp.height = ViewGroup.LayoutParams.MATCH_PARENT;

                topMargin = videoMargin;
                bottomMargin = 0;
                leftMargin = videoOutMargin;
                rightMargin = videoOutMargin;

            } else {
                // Row: wrapper fills width and wraps height, tiles are separated horizontally and
                // padded top and bottom.
                container.setOrientation(LinearLayout.HORIZONTAL);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                containerLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                containerLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                topMargin = videoOutMargin;
                bottomMargin = videoOutMargin;
                leftMargin = videoMargin;
                rightMargin = 0;
            }
            containerLayout.setLayoutParams(layoutParams);
            container.setLayoutParams(containerLp);

            if (container.getChildCount() > 0) {
                for (int i = 0; i < container.getChildCount(); i++) {
                    ViewGroup view = (ViewGroup) container.getChildAt(i);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                    lp.width = videoWidth;
                    lp.height = videoHeight;

                    // Only tiles after the first get margins, so the strip starts flush; the first
                    // tile's margins are left as they were.
                    if (i > 0) {
                        lp.leftMargin = leftMargin;
                        lp.topMargin = topMargin;
                        lp.bottomMargin = bottomMargin;
                        lp.rightMargin = rightMargin;
                    }
                    view.setLayoutParams(lp);
                }
            }
        }

    }

    /**
     * Removes the tile whose tag matches userId; when no tile remains, clears the user's hide flag
     * and asks the activity to drop the fullscreen strip.
     */
    private synchronized void removeVideoSignal(long userId) {
        GenseeLog.i(TAG, "qqqq removeVideoSignal value=" + userId);
        for (int i = 0; i < container.getChildCount(); i++) {
            View childView = container.getChildAt(i);
            if (null != childView.getTag()) {
                final VideoSignalBean signalBean = (VideoSignalBean) childView.getTag();
                if (signalBean.userId == userId) {
                    container.removeView(childView);
                }
            }
        }
        // 无排麦了 直接退出全屏
        if (container.getChildCount() == 0) {
            VideosManager.getInstance().setHideMultiVideoAtFullScreen(false);
            ((LiveAcitivity) getContext()).showMultiVideoAtFullscreen(false);
        }
    }

    /**
     * Drops all tiles at once without touching the fullscreen state or the local preview holder.
     */
    private void removeVideoSignalAll() {
        GenseeLog.i(TAG, "qqqq removeVideoSignalAll");
        container.removeAllViews();
    }

    /**
     * 添加user 再排麦进来 根据排麦顺序添加
     *
     * @param userId
     */
    private synchronized void addVideoSignal(long userId) {
        // Adds a tile for userId at the end of the strip. Returns early when four tiles already
        // exist (childCount > 3) or when the user already has one.
        int childCount = container.getChildCount();
        if (childCount > 3) {
            GenseeLog.i(TAG, "already have four videos, return ");
            return;// 最多显示四个 多余的不显示
        }

        // 检查是否存在
        for (int i = 0; i < childCount; i++) {
            View childView = container.getChildAt(i);
            if (null != childView.getTag()) {
                final VideoSignalBean signalBean = (VideoSignalBean) childView.getTag();
                if (signalBean.userId == userId) {
                    GenseeLog.i(TAG, "already have view, return ");
                    return;// 已有不添加
                }
            }
        }
        // The current count tells addVideoView whether this is the first tile, which gets no
        // margins.
        addVideoView(userId, childCount);

        // 如果在全屏模式 没有视频添加 弹出小窗
        if (childCount == 0 && ((LiveAcitivity) getContext()).isFullScreen()) {
            // The first tile added in fullscreen clears the user's hide flag so the strip pops up.
            VideosManager.getInstance().setHideMultiVideoAtFullScreen(false);
            ((LiveAcitivity) getContext()).showMultiVideoAtFullscreen(true);
        }
    }

    /**
     * Builds a tile for userId, falling back to the leave label when no name is known, and sizes
     * it from the static tile size. The same click listener goes on the decode view, local
     * container and placeholder, so a tap anywhere opens one dialog.
     */
    private synchronized void addVideoView(long userId, int childCount) {
        VideoSignalBean signalBean = new VideoSignalBean(getContext(), userId);
        String signalName = UserManager.getIns().getUserNameByUserId(userId);
        if (TextUtils.isEmpty(signalName)) {
            signalName = getContext().getResources().getString(R.string.gl_multi_video_user_leave);
        }
        signalBean.tvSignalName.setText(signalName);
        RelativeLayout signalLocalView = signalBean.rlLocalVideoView;
        View iSignalView = (View) signalBean.getVideoView();
        initVideoSet(iSignalView);
        View.OnClickListener videoClickListener = new MyVideoClickListener(userId);
        iSignalView.setOnClickListener(videoClickListener);
        signalBean.rlLocalVideoView.setOnClickListener(videoClickListener);
        signalBean.ivMultiDefault.setOnClickListener(videoClickListener);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(videoWidth, videoHeight);

        // Non-first tiles get gaps; here orientation is judged by landscape alone, and
        // updateShowMode later reapplies margins from its own rule.
        if (childCount != 0) {
            if (GenseeUtils.isLandscape(getContext())) {
                layoutParams.topMargin = videoMargin;
                layoutParams.bottomMargin = 0;
                layoutParams.leftMargin = videoOutMargin;
                layoutParams.rightMargin = videoOutMargin;
            } else {
                layoutParams.topMargin = videoOutMargin;
                layoutParams.bottomMargin = videoOutMargin;
                layoutParams.leftMargin = videoMargin;
                layoutParams.rightMargin = 0;
            }
        }
        container.addView(signalBean.rootView, layoutParams);

        // Self tile: if the user hid the strip and the screen is fullscreen or landscape, the
        // local preview goes back to its holder hidden; otherwise it is moved into this tile.
        // Either way the tile shows the local container, not a decode view.
        if (RTLive.getIns().isSelfUserId(userId)) {
            if (getContext() instanceof LiveAcitivity) {
                // 全屏下添加本地窗口 需要判断
                if (VideosManager.getInstance().isHideMultiVideoAtFullScreen()
                        && (((LiveAcitivity) getContext()).isFullScreen() || GenseeUtils.isLandscape(getContext()))) {
                    //初始化本地窗口
                    ReceiverLocalVideoHolder receiverLocalVideoHolder = ((LiveAcitivity) getContext()).getReceiverLocalVideoHolder();
                    receiverLocalVideoHolder.restoreView();
                    receiverLocalVideoHolder.show(false);
                } else {
                    addLocalVideoView(signalLocalView);
                }
            }
            signalLocalView.setVisibility(View.VISIBLE);
            iSignalView.setVisibility(View.GONE);
            signalBean.ivMultiDefault.setVisibility(View.GONE);
        } else {
            signalLocalView.setVisibility(View.GONE);
            iSignalView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GPU views get surface type 0, center-crop fill and a z-order on top so the surface draws
     * above others; any other view is cast to GSAudoDecodeViewEx, so another type would throw.
     */
    private void initVideoSet(View iSignalView) {
        if (iSignalView instanceof GSGPUVideoView) {
            ((GSGPUVideoView) iSignalView).setSurfaceType(0);
            ((GSGPUVideoView) iSignalView).setRenderMode(IVideoIndication.RenderMode.RM_FILL_CENTER_CROP);
            ((GSGPUVideoView) iSignalView).setZOrderOnTop(true);
            ((GSGPUVideoView) iSignalView).setZOrderMediaOverlay(true);
        } else {
            ((GSAudoDecodeViewEx) iSignalView).setRenderMode(IVideoIndication.RenderMode.RM_FILL_CENTER_CROP);
        }
        iSignalView.setVisibility(View.VISIBLE);
    }

    /**
     * 添加本地窗口
     *
     * @param signalLocalView
     */
    private void addLocalVideoView(RelativeLayout signalLocalView) {
        // Moves the ReceiverLocalVideoHolder root into the self tile with full-size params, or
        // only resets params when it is already there. Local params are reset both before and
        // after the move.
        resetLocalVideoHolderParam();
        ReceiverLocalVideoHolder receiverLocalVideoHolder = ((LiveAcitivity) getContext()).getReceiverLocalVideoHolder();
        // 获取本地窗口
        LocalVideoViewEx localVideoView = receiverLocalVideoHolder.getlocalTextureVideoView();
        // 修改本地窗口的布局
        RelativeLayout.LayoutParams textureViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The preview view fills its holder's root, which in turn fills the tile.
        localVideoView.setLayoutParams(textureViewLayoutParams);

        ViewGroup parent = (ViewGroup) receiverLocalVideoHolder.getRootView().getParent();
        // 修改布局文件参数
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A View can have only one parent, so it is detached from the old one before addView, or
        // Android would throw IllegalStateException.
        if (parent != signalLocalView) {
            if (null != parent) {
                parent.removeView(receiverLocalVideoHolder.getRootView());
                receiverLocalVideoHolder.removeView();
            }
            signalLocalView.addView(receiverLocalVideoHolder.getRootView(), layoutParams);
        } else {
            receiverLocalVideoHolder.getRootView().setLayoutParams(layoutParams);
        }
        resetLocalVideoHolderParam();
    }

    /**
     * Sets the holder's local texture view to fill its parent.
     */
    private void resetLocalVideoHolderParam() {
        // 重置一下布局参数
        RelativeLayout.LayoutParams rootViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((LiveAcitivity) getContext()).getReceiverLocalVideoHolder().setLocalTextureVideoViewParams(rootViewLayoutParams);
    }

    /**
     * VideosManager渲染数据
     *
     * @param userId
     * @param width
     * @param height
     * @param data
     */
    @Override
    public void onVideoDataRender(long userId, int width, int height, byte[] data) {
        // Looks up the tile under the holder lock so tiles are not added or removed during the
        // lookup; frames for users without a tile are dropped.
        synchronized (this) {
            IVideoIndication videoIndication = getRenderVideoView(userId);
            if (null != videoIndication) {
                videoIndication.onReceiveFrame(data, width, height);
            }
        }
    }

    /**
     * Returns the first tile matching userId, or null. A visible placeholder is hidden through
     * post rather than directly, so the change runs through the holder's post queue instead of
     * inside the frame callback.
     */
    private IVideoIndication getRenderVideoView(long userId) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View childView = container.getChildAt(i);
            if (childView.getTag() != null && ((VideoSignalBean) childView.getTag()).userId == userId) {
                final VideoSignalBean signalBean = (VideoSignalBean) childView.getTag();
                if (signalBean.ivMultiDefault.getVisibility() != View.GONE) {
                    post(() -> signalBean.ivMultiDefault.setVisibility(View.GONE));
                }
                return signalBean.getVideoView();
            }
        }
        return null;
    }

    /**
     * Either hide button stops video, records that the user hid the strip, drops it from
     * fullscreen and shows the placeholder on every tile.
     */
    @Override
    public void onClick(View v) {
        //点击隐藏
        if (v.getId() == R.id.ivPortraitHide || v.getId() == R.id.ivLandscapeHide) {
            //全屏隐藏 全屏 或 横屏
            VideosManager.getInstance().unDisplayVideos();
            VideosManager.getInstance().setHideMultiVideoAtFullScreen(true);
            ((LiveAcitivity) getContext()).showMultiVideoAtFullscreen(false);
            for (int i = 0; i < container.getChildCount(); i++) {
                View childView = container.getChildAt(i);
                VideoSignalBean signalBean = (VideoSignalBean) childView.getTag();
                signalBean.ivMultiDefault.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 在全屏下(全屏和横屏) 显示多画面视频
     *
     * @param parent
     * @param contentView
     * @param rlMultiVideoTmp
     * @param tvShowVideo
     * @param fullscreen
     */
    public synchronized void showMultiVideoAtFullscreen(LinearLayout parent, View contentView, ViewGroup rlMultiVideoTmp, TextView tvShowVideo, boolean fullscreen) {
        // Lays out the strip, then either shows it inside rlMultiVideoTmp or tears it down.
        // Showing needs fullscreen, at least one tile and no user hide; contentView then shares
        // parent with the strip. Otherwise the "show video" button may appear and the local
        // preview goes back to its holder.
        updateShowMode();
        //全屏显示
        if (fullscreen && isNeedShowMultiVideo() && !VideosManager.getInstance().isHideMultiVideoAtFullScreen()) {

            System.err.println("qqqq show");
            rlMultiVideoTmp.setVisibility(View.VISIBLE);
            tvShowVideo.setVisibility(View.GONE);
            show(true);
            // countHolder must be set by setPraiseHolder, or this dereference fails.
            RelativeLayout.LayoutParams countLp = (RelativeLayout.LayoutParams) countHolder.getRootView().getLayoutParams();
            int orientation = GenseeUtils.isLandscape(getContext()) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL;
            parent.setOrientation(orientation);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            // With weight 1 and a 0 size on the main axis, contentView takes whatever space the
            // strip leaves in parent.
            layoutParams.weight = 1;
            //横屏
            if (GenseeUtils.isLandscape(getContext())) {
                layoutParams.width = 0;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                ivPortraitHide.setVisibility(View.GONE);
                ivLandscapeHide.setVisibility(View.VISIBLE);
                countLp.bottomMargin = 0;
            } else {
                //全屏
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = 0;
                ivPortraitHide.setVisibility(View.VISIBLE);
                ivLandscapeHide.setVisibility(View.GONE);
                // In portrait the praise counter is lifted by one tile height so it sits above the
                // strip.
                countLp.bottomMargin = videoHeight;

            }
            countHolder.getRootView().setLayoutParams(countLp);
            contentView.setLayoutParams(layoutParams);

            // Moves the wrapper into rlMultiVideoTmp only when it is not already there.
            ViewGroup parentRoot = (ViewGroup) containerLayout.getParent();
            if (parentRoot != rlMultiVideoTmp) {
                if (null != parentRoot) {
                    parentRoot.removeView(containerLayout);
                }
                System.err.println("qqqq rlMultiVideoTmp.addView");
                rlMultiVideoTmp.addView(containerLayout);
            }
            // 只有全屏下才弹出本地窗口
            for (int i = 0; i < container.getChildCount(); i++) {
                // Only the first self tile gets the local preview, then the loop stops.
                View childView = container.getChildAt(i);
                VideoSignalBean signalBean = (VideoSignalBean) childView.getTag();
                if (RTLive.getIns().isSelfUserId(signalBean.userId)) {
                    addLocalVideoView(signalBean.rlLocalVideoView);
                    break;
                }
            }
            //退出全屏
        } else {
            RelativeLayout.LayoutParams countLp = (RelativeLayout.LayoutParams) countHolder.getRootView().getLayoutParams();
            countLp.bottomMargin = 0;
            countHolder.getRootView().setLayoutParams(countLp);

            ivPortraitHide.setVisibility(View.GONE);
            ivLandscapeHide.setVisibility(View.GONE);
            //视频block非隐藏中
            if ((((LiveAcitivity) getContext()).getUIMode() & 1) == 1) {
                // The lowest bit of the activity's UI mode picks this path: videos are stopped and
                // the show button gets a landscape or portrait icon, visible only when tiles
                // exist.
                show(false);
                int drawableId = 0;
                if (GenseeUtils.isLandscape(getContext())) {
                    drawableId = R.drawable.ic_landscape_multi_videos_show;
                } else {
                    drawableId = R.drawable.ic_portrait_multi_videos_show;
                }
                if (isNeedShowMultiVideo()) {
                    tvShowVideo.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(drawableId), null, null, null);
                    tvShowVideo.setVisibility(View.VISIBLE);
                }
            } else {
                //全屏过程中关闭了视频block
                tvShowVideo.setVisibility(View.GONE);
                // Otherwise the wrapper goes back to rootView if it is somewhere else.
                ViewGroup parentRoot = (ViewGroup) containerLayout.getParent();
                if (parentRoot != rootView) {
                    if (null != parentRoot) {
                        parentRoot.removeView(containerLayout);
                    }
                    ((ViewGroup) rootView).addView(containerLayout);
                }
            }
            // Clears the fullscreen host; on the path that did not move the wrapper back, this
            // detaches it from rlMultiVideoTmp.
            rlMultiVideoTmp.removeAllViews();
            //退出全屏 本地回收
            for (int i = 0; i < container.getChildCount(); i++) {
                View childView = container.getChildAt(i);
                VideoSignalBean signalBean = (VideoSignalBean) childView.getTag();
                // Only in fullscreen is the local preview returned to its holder, hidden, for the
                // first self tile.
                if (RTLive.getIns().isSelfUserId(signalBean.userId) && ((LiveAcitivity) getContext()).isFullScreen()) {
                    //初始化本地窗口
                    ReceiverLocalVideoHolder receiverLocalVideoHolder = ((LiveAcitivity) getContext()).getReceiverLocalVideoHolder();
                    receiverLocalVideoHolder.restoreView();
                    receiverLocalVideoHolder.show(false);
                    break;
                }
            }
        }
    }

    /**
     * True when at least one tile exists.
     */
    private boolean isNeedShowMultiVideo() {
        return container.getChildCount() > 0;
    }

    /**
     * onStop and onResume only forward to VideosManager to stop or start video.
     */
    public void onStop() {
        VideosManager.getInstance().unDisplayVideos();
    }

    public void onResume() {
        VideosManager.getInstance().displayVideos();
    }

    /**
     * Must be called before showMultiVideoAtFullscreen, which reads countHolder.
     */
    public void setPraiseHolder(MedalPraiseCountHolder countHolder) {
        this.countHolder = countHolder;
    }

    /**
     * Returns the local preview to its holder and hides it; does nothing outside a LiveAcitivity.
     */
    private synchronized void removeLocalVideoView() {
        GenseeLog.i(TAG, "removeLocalVideoView");
        if (!(getContext() instanceof LiveAcitivity)) {
            return;
        }
        ReceiverLocalVideoHolder receiverLocalVideoHolder = ((LiveAcitivity) getContext()).getReceiverLocalVideoHolder();
        receiverLocalVideoHolder.restoreView();
        receiverLocalVideoHolder.show(false);
    }

    /**
     * When the user had hidden the strip, moves the local preview back into the first self tile.
     */
    public void multiVideoAtNormalScreen() {
        if (VideosManager.getInstance().isHideMultiVideoAtFullScreen()) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View childView = container.getChildAt(i);
                VideoSignalBean signalBean = (VideoSignalBean) childView.getTag();
                if (RTLive.getIns().isSelfUserId(signalBean.userId)) {
                    addLocalVideoView(signalBean.rlLocalVideoView);
                    break;
                }
            }
        }
    }

    /**
     * Opens the per-tile action dialog. initHostJoin is read once when the listener is built, so a
     * later role change only applies to listeners created after it.
     */
    private class MyVideoClickListener implements View.OnClickListener {
        private long userId;
        private boolean initHostJoin;

        public MyVideoClickListener(long userId) {
            this.userId = userId;
            this.initHostJoin = RTLive.getIns().isInitHostJoin();
        }

        /**
         * A non-host tapping someone else's tile gets nothing, while a host can act on any tile.
         * When the user is no longer known, the dialog only has the leave title and the step-down
         * entry.
         */
        @Override
        public void onClick(View v) {
            /*
             * 老师可控制视频
             * 学生只能控制自己的视频
             */
            if (!initHostJoin && null != RTLive.getIns().getSelf() && RTLive.getIns().getSelf().getId() != userId) {
                return;
            }
            UserInfo userInfo = UserManager.getIns().getUserByUserId(userId);
            List<UserOperateBean> operateList = new ArrayList<>();
            String signalName = getContext().getResources().getString(R.string.gl_multi_video_user_leave);
            if (null != userInfo) {
                signalName = userInfo.getName();
                // 老师才能控制
                if (initHostJoin) {
                    // 发送奖章
                    if (usersHolder.getMedalImgVisibility(userInfo)) {
                        // Medal entry only for the host and only when usersHolder allows it for
                        // this user.
                        operateList.add(new UserOperateBean(R.string.gl_operate_send_medal_text,
                                R.drawable.ic_operate_medal,
                                false,
                                view -> usersHolder.sendMedalToUser(userInfo)));
                    }
                }
                // 麦克风操作
                boolean bAudioOpen = userInfo.IsAudioOpen();
                // Mic label and action follow the audio state at the time the dialog is built, so
                // a tap toggles from that state.
                operateList.add(new UserOperateBean(bAudioOpen ?
                        R.string.gl_operate_mic_close_text : R.string.gl_operate_mic_open_text,
                        R.drawable.gl_selector_operate_mic,
                        bAudioOpen,
                        view -> {
                            if (bAudioOpen) {
                                RTLive.getIns().getRtSdk().closeUserAudio(userId, null);
                            } else {
                                RTLive.getIns().getRtSdk().openUserAudio(userId, null);
                            }
                        }));
                // 视频操作
                boolean bVideoOpen = userInfo.IsVideoOpen();
                // Camera open/close works the same way, from the video state captured when the
                // dialog opened.
                operateList.add(new UserOperateBean(bVideoOpen ?
                        R.string.gl_operate_camera_close_text : R.string.gl_operate_camera_open_text,
                        R.drawable.gl_selector_operate_camera,
                        bVideoOpen,
                        view -> {
                            if (bVideoOpen) {
                                RTLive.getIns().getRtSdk().roomCloseUserVideo(userId, null);
                            } else {
                                RTLive.getIns().getRtSdk().roomOpenUserVideo(userId, null);
                            }
                        }));

                // 摄像头切换
                boolean isDualCamera = Camera.getNumberOfCameras() > 1;
                //双摄像头则显示 且 不是老师
                if (isDualCamera && !initHostJoin) {
                    // Camera switch only for non-hosts on devices with more than one camera; it
                    // acts on the local preview, which the early return limits to the user's own
                    // tile.
                    operateList.add(new UserOperateBean(R.string.gl_operate_camera_switch_text,
                            R.drawable.gl_video_doc_switch_camera,
                            false,
                            view -> {
                                ReceiverLocalVideoHolder receiverLocalVideoHolder = ((LiveAcitivity) getContext()).getReceiverLocalVideoHolder();
                                LocalVideoViewEx localVideoView = receiverLocalVideoHolder.getlocalTextureVideoView();
                                if(null != localVideoView) {
                                    localVideoView.doCameraSwitch();
                                }
                            }));
                }

                // 标注权限： 只有老师有
                if (initHostJoin) {
                    // A null or 0 room value counts as off; the entry writes 1 to turn it on and 0
                    // to turn it off.
                    Long value = VideosManager.getInstance().getRoomDataByKey("asker.anno");
                    // 标注状态值为空就认为是关闭状态
                    boolean bDocLableControlEnable = value != null && value != 0;
                    operateList.add(new UserOperateBean(bDocLableControlEnable ? R.string.gl_operate_pdu_close_text : R.string.gl_operate_pdu_open_text,
                            R.drawable.gl_selector_operate_pdu,
                            bDocLableControlEnable,
                            view -> RTLive.getIns().updateRoomData("asker.anno",
                                    bDocLableControlEnable ? 0L : 1L)));
                }
            }
            // 我要下台
            operateList.add(new UserOperateBean(R.string.gl_operate_asker_down_text,
                    R.drawable.ic_operate_asker_down,
                    false,
                    view -> {
                        // Every dialog that opens ends with the step-down entry for this tile's
                        // user.
                        VideosManager.getInstance().goDownAsker(userId);
                    }));

            // Dialog title is the user's name, or the leave label when the user is unknown.
            GsGridDialog.show(getContext(), signalName, operateList);
        }
    }

    /**
     * Reacts to VideosManager's from/to values for the self user, posted onto the holder's queue.
     * 0→2, 1→2 and 0→1 do nothing; 2→1 and 2→0 return the local preview to its holder hidden; 1→0
     * restores it, repositions it if the camera is on and hides it in site training.
     */
    private class MyOnSelfRostrumAskListener implements VideosManager.OnSelfRostrumAskListenr {

        @Override
        public void onRostrumAsk(int from, int to) {
            MultiVideosHolder.this.post(new Runnable() {
                @Override
                public void run() {
                    // Returns early when the activity has no local video holder.
                    ReceiverLocalVideoHolder receiverLocalVideoHolder = ((LiveAcitivity) getContext()).getReceiverLocalVideoHolder();
                    if (null == receiverLocalVideoHolder) {
                        return;
                    }
                    if ((from == 0 && to == 2) || (from == 1 && to == 2) || (from == 0 && to == 1)) {

                    } else if (from == 2 && to == 1) { //删除本地视频
                        removeLocalVideoView();
                    } else if (from == 1 && to == 0) {//恢复本地窗口
                        receiverLocalVideoHolder.restoreView();
                        if (RTLive.getIns().isVideoCameraOpen()) {
                            ((LiveAcitivity) getContext()).getReceiverLiveVideoHolder().initReceiverLocalPosition();
                        }
                        if (RTLive.getIns().isSiteTraining()) {
                            receiverLocalVideoHolder.show(false);
                        }
                    } else if (from == 2 && to == 0) {//多画面视频时下台
                        removeLocalVideoView();
                    }
                }
            });
        }

        @Override
        public BaseActivity onGetActivity() {
            // Supplies the holder's activity, cast to BaseActivity.
            return (BaseActivity) getActivity();
        }

        @Override
        public IGSLocalVideoView onGetLocalVideoView() {
            // Supplies the activity's local preview view to VideosManager.
            return ((LiveAcitivity) getContext()).getReceiverLocalVideoHolder().getlocalTextureVideoView();
        }

    }
}
