/*
 * Lays out the small-class video tiles in a FrameLayout, rebuilding them each time
 * VideoGroupManager passes this observer a list of VideoGroup entries. Tiles are stacked
 * vertically, each one fifth of the manager's total height. A tag kept on videoMoreView (HIDE or
 * EXPAND) chooses between two layouts: only the first tile plus a 'more' bar, or a fixed height of
 * four tiles plus a 'hide' bar. The local user's tile receives the local video view. Every tile
 * gets a MedalAskCountHolder with the user's name and medal count, refreshed on RxBus medal-enable
 * events and on onNotifyMedalCount.
 */
package com.gensee.glivesdk.holder.smallclass;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalCount;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalImpl;
import com.gensee.glivesdk.holder.medalpraise.medal.OnRtMedalSendListener;
import com.gensee.glivesdk.holder.pad.PadReceiverLocalVideoHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.smallclass.OnSmallClassMultiListener;
import com.gensee.glivesdk.smallclass.VideoGroup;
import com.gensee.glivesdk.smallclass.VideoGroupManager;
import com.gensee.glivesdk.smallclass.VideoViewGroup;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.view.LocalVideoViewEx;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SmallClassVideosHolder extends BaseHolder implements Observer, OnMedalsAskListener {
    /**
     * Values of videoMoreView's tag. EXPAND shows all tiles, and HIDE shows only the first tile
     * plus the 'more' bar.
     */
    public static final String EXPAND = "expand";
    public static final String HIDE = "hide";
    private static final String TAG = "SmallClassVideosHolder";
    /**
     * Copy of the last non-empty list that was laid out; the medal refresh paths read it.
     */
    private List<VideoGroup> videoGroups = new ArrayList<>();
    private View videoMoreView;
    private View videoHideView;
    private int videoMoreHeight;
    private int videoHideHeight;
    private int videoMoreMargin;
    private PadReceiverLocalVideoHolder localVideoHolder;
    private OnSmallClassMultiListener onSmallClassMultiListener;
    private OnRtMedalSendListener onRtMedalSendListener;
    private MedalImpl medalImpl;
    /**
     * Size saved for show(true) to restore. A width of 1 marks the collapsed state, so the layout
     * code skips saving it.
     */
    private int saveWidth;
    private int saveHeight;

    public SmallClassVideosHolder(View rootView, Object object) {
        super(rootView, object);
    }

    public void setMedalImpl(MedalImpl medalImpl) {
        this.medalImpl = medalImpl;
        this.medalImpl.setOnMedalsAskListener(this);
    }

    public void setOnRtMedalSendListener(OnRtMedalSendListener onRtMedalSendListener) {
        this.onRtMedalSendListener = onRtMedalSendListener;
    }

    public void setOnSmallClassMultiListener(OnSmallClassMultiListener onSmallClassMultiListener) {
        this.onSmallClassMultiListener = onSmallClassMultiListener;
    }

    @Override
    protected void initData(Object object) {

    }

    @Override
    protected void initComp(Object object) {
        // The extra object is optional; only a PadReceiverLocalVideoHolder lets the local video be
        // moved into the self tile.
        if (null != object && object instanceof PadReceiverLocalVideoHolder) {
            localVideoHolder = (PadReceiverLocalVideoHolder) object;
        }
        VideoGroupManager.getInstance().registerObserver(this);

        videoMoreView = LayoutInflater.from(getContext()).inflate(R.layout.gl_smallclass_multi_more_layout, null);
        // Tapping 'more' switches to EXPAND, removes the bar and asks the manager to notify again,
        // so the tiles are laid out again.
        videoMoreView.setOnClickListener(view -> {
            videoMoreView.setTag(EXPAND);
            ((FrameLayout) rootView).removeView(videoMoreView);
            VideoGroupManager.getInstance().notifyData();

        });
        videoMoreView.setTag(HIDE);

        videoHideView = LayoutInflater.from(getContext()).inflate(R.layout.gl_smallclass_multi_hide_layout, null);
        // The click target is the inner hidely view. Tapping it returns to HIDE by retagging
        // videoMoreView, because the state lives only on that tag.
        videoHideView.findViewById(R.id.hidely).setOnClickListener(view -> {

            videoMoreView.setTag(HIDE);
            ((FrameLayout) rootView).removeView(videoHideView);
            VideoGroupManager.getInstance().notifyData();
        });

        videoMoreHeight = getContext().getResources().getDimensionPixelSize(R.dimen.gl_smallclass_multi_more);
        videoHideHeight = getContext().getResources().getDimensionPixelSize(R.dimen.gl_smallclass_multi_hide);
        videoMoreMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_smallclass_multi_more_margint);


        // A medal-enable event re-evaluates the badges of all current tiles on the main thread;
        // the subscription is handed to RxDisposableManager.
        Disposable disposable = RxBus.getInstance().toObserverable(RxEvent.OnMedalEnable.class).observeOn(AndroidSchedulers.mainThread()).subscribe(onMedalEnable -> {
            processMedalsEnable();
        });
        RxDisposableManager.getIns().addDisposable(disposable);
    }

    /**
     * Hides the root by shrinking it to 1x1 pixels instead of changing its visibility, and saves
     * its size first. show(true) restores whatever was saved last, including sizes the layout code
     * stored in between.
     */
    @Override
    public void show(boolean show) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        if (!show) {
            saveWidth = lp.width;
            saveHeight = lp.height;
            lp.width = 1;
            lp.height = 1;
        } else {
            lp.width = saveWidth;
            lp.height = saveHeight;
        }

        rootView.setLayoutParams(lp);
    }


    @Override
    public void onClick(View v) {

    }

    private boolean isVideosViewExpand(String tag) {
        return EXPAND.equals(tag);
    }

    private boolean isVideosViewHide(String tag) {
        return HIDE.equals(tag);
    }

    /**
     * Returns to the empty state: clears each tile's local container, drops the list and goes back
     * to HIDE. It also lets the height wrap content, records the size for show(true) and removes
     * every child, including the bars.
     */
    private void processEmpty() {
        for (VideoGroup videoGroup : videoGroups) {
            videoGroup.getVideoViewGroup().getRlLocal().removeAllViews();
        }
        videoGroups.clear();
        videoMoreView.setTag(HIDE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rootView.setLayoutParams(lp);
        if (lp.width != 1) {
            saveWidth = lp.width;
        }
        saveHeight = lp.height;

        FrameLayout rootViewGroup = (FrameLayout) rootView;
        rootViewGroup.removeAllViews();
    }

    private void updateVideosLayout(List<VideoGroup> videoGroups) {
        // A single entry with user id -1 and no view group is handled the same as an empty list.
        if (videoGroups.size() == 1 && videoGroups.get(0).getUserId() == -1 && videoGroups.get(0).getVideoViewGroup() == null) {
            processEmpty();
            return;
        }

        if (videoGroups.size() <= 0) {
            processEmpty();
            return;
        }

        this.videoGroups.clear();
        this.videoGroups.addAll(videoGroups);
        // Each tile is one fifth of the manager's total height; for example, 1000 gives 200.
        int itemHeight = VideoGroupManager.getInstance().getTotalHeight() / 5;
        int rootViewHeight = 0;

        String videoStatus = (String) videoMoreView.getTag();
        int videosSize = videoGroups.size();
        FrameLayout rootViewGroup = (FrameLayout) rootView;
        processDeleteView(videoGroups, rootViewGroup);

        int needVideosSize = videosSize;
        // In HIDE state with two or more groups, only the first tile is laid out; 3 groups give
        // needVideosSize 1.
        if (isVideosViewHide(videoStatus) && videosSize > 1) {
            needVideosSize = 1;
        }

        int index;
        for (index = 0; index < needVideosSize; index++) {
            VideoGroup videoGroup = videoGroups.get(index);

            updateVideoByIndex(videoGroup, index);
        }

        // After the loop, index equals needVideosSize, so with itemHeight 200 and one tile the
        // height starts at 200.
        rootViewHeight = index * itemHeight;

        if (isVideosViewHide(videoStatus) && videosSize > 1) {
            // The 'more' bar is added once, just below the first tile. It adds its own height plus
            // a margin above and below to the root height.
            if (null == videoMoreView.getParent()) {
                FrameLayout.LayoutParams fl;
                fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoMoreHeight);
                fl.topMargin = itemHeight + videoMoreMargin;
                fl.bottomMargin = videoMoreMargin;
                rootViewGroup.addView(videoMoreView, fl);
            }
            rootViewHeight += videoMoreHeight + videoMoreMargin * 2;
        } else if (isVideosViewExpand(videoStatus)) {
            // Expanding with only one tile falls back to HIDE and drops the hide bar, and the
            // height stays at one tile.
            if (videoGroups.size() == 1) {
                videoMoreView.setTag(HIDE);
                ((FrameLayout) rootView).removeView(videoHideView);
            } else {
                // The expanded height is four tiles whatever the count, for example 800 for
                // itemHeight 200. The hide bar is removed first so that it is always re-added
                // flush with the bottom, at top margin 800 minus its height.
                rootViewHeight = 4 * itemHeight;
                rootViewGroup.removeView(videoHideView);

                if (null == videoHideView.getParent()) {
                    FrameLayout.LayoutParams fl;
                    fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoHideHeight);
                    fl.topMargin = rootViewHeight - videoHideHeight;
                    rootViewGroup.addView(videoHideView, fl);
                }

            }

        }


        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();

        int uimode = ((PadReceiverActivity) getContext()).getUIMode();
        // When the low bit of the activity's UI mode is set, the root is collapsed to 1 pixel
        // high. saveHeight still gets the computed height so that it can be restored later.
        boolean isFullScreen = (uimode & 0x0001) == 1;
        if (isFullScreen) {
            lp.height = 1;
        } else {
            lp.height = rootViewHeight;
        }
        rootView.setLayoutParams(lp);
        saveHeight = rootViewHeight;
        if (lp.width != 1) {
            saveWidth = lp.width;
        }


        // Runs only when tiles were skipped in HIDE state. It deletes the views of users beyond
        // the shown ones; with 3 groups, the second and third tiles' views go.
        if (videosSize > needVideosSize) {
            List<VideoGroup> videos = new ArrayList<>();
            for (int i = 0; i < needVideosSize; i++) {
                videos.add(videoGroups.get(i));
            }
            if (videos.size() > 0) {
                processDeleteView(videos, rootViewGroup);
            }
        }

    }

    /**
     * Removes each child tagged with a Long that matches no userId in the given list. Children
     * without a Long tag, such as the 'more' bar with its String tag, are kept. Views are
     * collected first and removed after the scan, so that child indexes do not shift while
     * iterating.
     */
    private void processDeleteView(List<VideoGroup> videoGroups, FrameLayout rootViewGroup) {
        int childCount = rootViewGroup.getChildCount();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View view = rootViewGroup.getChildAt(i);
            if (view.getTag() != null && view.getTag() instanceof Long) {
                long tag = (long) view.getTag();
                boolean bTrue = false;
                for (VideoGroup videoGroup : videoGroups) {
                    if (videoGroup.getUserId() == tag) {
                        bTrue = true;
                        break;
                    }
                }
                if (!bTrue) {
                    views.add(view);
                }
            }
        }
        for (View view : views) {
            rootViewGroup.removeView(view);
        }
    }

    private void updateVideoByIndex(VideoGroup videoGroup, int index) {

        // A tile without live video renders its default content first.
        if (!videoGroup.isShowVideo()) {
            videoGroup.getVideoViewGroup().renderDefault();
        }
        boolean bHardDecode = GLiveSharePreferences.getIns().getBoolean("glive.pub.video.decode.type");
        videoGroup.setHardDecode(bHardDecode);

        // The tile height is one fifth of the total and the width is 16:9 of that height; a height
        // of 200 gives (int)355.55… = 355.
        int itemHeight = VideoGroupManager.getInstance().getTotalHeight() / 5;
        // 16:9 item
        int itemWidth = (int) (itemHeight * 1.7777777777777777);
        int top = index * itemHeight;
        int left = 0;

        View childView = videoGroup.getVideoViewGroup().getView();
        FrameLayout.LayoutParams fl = null;
        if (childView != null) {
            // A tile that is already attached only moves to its new top, while a new tile is added
            // with the computed size.
            if (childView.getParent() != null) {
                fl = (FrameLayout.LayoutParams) childView.getLayoutParams();
                fl.leftMargin = left;
                fl.topMargin = top;
                childView.setLayoutParams(fl);
            } else {
                fl = new FrameLayout.LayoutParams(itemWidth, itemHeight);
                fl.leftMargin = left;
                fl.topMargin = top;
                // The self tile is inserted at child index 0, so the FrameLayout draws it beneath
                // its later children.
                if (isSelf(videoGroup)) {
                    ((FrameLayout) rootView).addView(childView, 0, fl);
                } else {
                    ((FrameLayout) rootView).addView(childView, fl);
                }
            }
        } else {
            GenseeLog.w(TAG, "updateVideoByIndex childView is null");
        }

        if (null != onSmallClassMultiListener && null != onSmallClassMultiListener.getSelf() && videoGroup.getUserId() == onSmallClassMultiListener.getSelf().getId()) {
            processSelfAsk(videoGroup.getVideoViewGroup(), index, onSmallClassMultiListener.getSelf());
        }

        processUserMedals(videoGroup);

        processMedalEnable(videoGroup);
    }

    private boolean isSelf(VideoGroup videoGroup) {
        return null != onSmallClassMultiListener && null != onSmallClassMultiListener.getSelf() && videoGroup.getUserId() == onSmallClassMultiListener.getSelf().getId();
    }

    /**
     * Moves the local video holder's root view into the tile's rlLocal container and stretches the
     * texture view, tmpTop and root to fill it. If the root is already in rlLocal, only its layout
     * params are reset. Otherwise it is first detached from its old parent, because a view can
     * have only one parent.
     */
    private void processSelfAsk(VideoViewGroup videoViewGroup, int index, UserInfo userInfo) {
        if (null != localVideoHolder) {
            RelativeLayout rlLocal = videoViewGroup.getRlLocal();
            ViewGroup parent = (ViewGroup) localVideoHolder.getRootView().getParent();
            LocalVideoViewEx localTextureVideoView = localVideoHolder.getlocalTextureVideoView();
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            localTextureVideoView.setLayoutParams(rp);
            RelativeLayout rlTmpTop = localVideoHolder.getTmpTop();

            rlTmpTop.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (parent != rlLocal) {
                if (null != parent) {
                    parent.removeView(localVideoHolder.getRootView());
                    localVideoHolder.removeView();
                }
                rlLocal.addView(localVideoHolder.getRootView(), rl);
            } else {
                localVideoHolder.getRootView().setLayoutParams(rl);
            }
        }
    }

    /**
     * Layout must happen on the main thread, so calls from other threads are posted. arg is cast
     * to the List<VideoGroup> sent by VideoGroupManager.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (GenseeUtils.isMainThread()) {
            updateVideosLayout((List<VideoGroup>) arg);
        } else {
            post(() -> updateVideosLayout((List<VideoGroup>) arg));
        }
    }

    private void processMedalsEnable() {
        for (VideoGroup videoGroup : videoGroups) {
            processMedalEnable(videoGroup);
        }
    }

    /**
     * Badges are visible only when medals are enabled and isSiteTraining is true. The count holder
     * is created lazily on the tile's medalRl view and cached on the VideoViewGroup.
     */
    private void processMedalEnable(VideoGroup videoGroup) {
        boolean enable = onRtMedalSendListener.onRtGetMedalEnable() && onRtMedalSendListener.isSiteTraining();
        VideoViewGroup videoViewGroup = videoGroup.getVideoViewGroup();
        MedalAskCountHolder countHolder = videoViewGroup.getMedalAskHolder();
        if (null == countHolder) {
            countHolder = new MedalAskCountHolder(videoViewGroup.getView().findViewById(R.id.medalRl), null);
            videoViewGroup.setMedalAskHolder(countHolder);
        }
        countHolder.medalVisible(enable);
    }

    /**
     * When medals are enabled, a stored count whose userid is above 0 is shown, taking the current
     * user name if that differs. Otherwise a zero count is shown and the user's medal info is
     * requested. When medals are disabled, a zero count is shown only if a name was found.
     */
    private void processUserMedals(VideoGroup videoGroup) {
        VideoViewGroup videoViewGroup = videoGroup.getVideoViewGroup();
        MedalAskCountHolder askHolder = videoViewGroup.getMedalAskHolder();
        if (null == askHolder) {
            askHolder = new MedalAskCountHolder(videoViewGroup.getView().findViewById(R.id.medalRl), null);
            videoViewGroup.setMedalAskHolder(askHolder);
        }
        boolean bMedalEnable = onRtMedalSendListener.onRtGetMedalEnable() && onRtMedalSendListener.isSiteTraining();

        String name = "";
        if (null != onRtMedalSendListener) {
            UserInfo userInfo = onRtMedalSendListener.onRTGetUserInfoById(videoGroup.getUserId());
            if (null != userInfo) {
                name = userInfo.getName();
            }
        }


        if (bMedalEnable) {
            MedalCount count = medalImpl.getMedalCountByUserId(videoGroup.getUserId());
            if (count.getUserid() > 0) {
                if (!"".equals(name) && !name.equals(count.getName())) {
                    count.setName(name);
                }
                askHolder.showMedalMsg(count);
            } else {
                askHolder.showMedalMsg(new MedalCount(name, 0, videoGroup.getUserId()));
                onRtMedalSendListener.onRTGetMedalInfo(videoGroup.getUserId());
            }
        } else if (!"".equals(name)) {
            askHolder.showMedalMsg(new MedalCount(name, 0, videoGroup.getUserId()));
        }
    }

    @Override
    public void onNotifyMedalCount(MedalCount medalCount) {
        // Posted rather than run inline; it refreshes the badge of each tile whose user id matches
        // the updated count.
        post(() -> {
            for (VideoGroup videoGroup : videoGroups) {
                if (videoGroup.getUserId() == medalCount.getUserid()) {
                    processUserMedals(videoGroup);
                }
            }
        });
    }

    /**
     * Asks VideoGroupManager to notify again, which is the same call the 'more' and 'hide' bars
     * use to trigger a new layout.
     */
    public void onResume() {
        VideoGroupManager.getInstance().notifyData();
    }
}
