/*
 * Coordinates the local preview holder, the live video holder, the small-class video list and the
 * camera and mic control panel. VideosManager calls onRostrumAsk with role changes, and that work
 * is moved onto the given Handler. Taps on the camera and mic panel arrive through
 * OnCameraMicListener and go on to the activity through OnLocalVideoSceneListener, whose isMicOpen
 * and isCameraOpen results are read back to refresh the panel. The holders are injected with
 * setters after construction, and most methods use them without null checks, so all setters should
 * run before role, mic or camera callbacks arrive.
 */
package com.gensee.glivesdk.smallclass;

import android.os.Handler;
import android.view.ViewGroup;

import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.holder.pad.PadReceiverLiveVideoHolder;
import com.gensee.glivesdk.holder.pad.PadReceiverLocalVideoHolder;
import com.gensee.glivesdk.holder.smallclass.LocalVideoSceneHolder;
import com.gensee.glivesdk.holder.smallclass.SmallClassVideosHolder;
import com.gensee.view.beauty.IGSLocalVideoView;

/**
 * 本地视频调节中介
 */

public class LocalVideoMediator implements VideosManager.OnSelfRostrumAskListenr, LocalVideoSceneHolder.OnCameraMicListener {
    private PadReceiverLocalVideoHolder localVideoHolder;
    private PadReceiverLiveVideoHolder liveVideoHolder;
    private SmallClassVideosHolder smallClassVideosHolder;
    private LocalVideoSceneHolder localVideoSceneHolder;


    public void setOnLocalVideoSceneListener(OnLocalVideoSceneListener onLocalVideoSceneListener) {
        this.onLocalVideoSceneListener = onLocalVideoSceneListener;
    }

    /**
     * 设置次级holder引用
     */
    public void setLocalVideoSceneHolder(LocalVideoSceneHolder localVideoSceneHolder) {
        // Registers this mediator for camera, mic and switch taps, so onCamera, onMic and
        // onCameraSwitch are driven by this holder.
        this.localVideoSceneHolder = localVideoSceneHolder;
        localVideoSceneHolder.setOnCameraMicListener(this);
    }

    private OnLocalVideoSceneListener onLocalVideoSceneListener;

    public LocalVideoMediator(Handler handler) {
        this.mHandler = handler;
        // Registers for role-change callbacks as soon as the mediator is built.
        VideosManager.getInstance().setOnSelfRostrumAskListenr(this);
    }


    /**
     * 设置本地渲染holder
     */
    public void setLocalVideoHolder(PadReceiverLocalVideoHolder localVideoHolder) {
        this.localVideoHolder = localVideoHolder;
    }

    /**
     * 设置直播holder对象
     */
    public void setLiveVideoHolder(PadReceiverLiveVideoHolder liveVideoHolder) {
        this.liveVideoHolder = liveVideoHolder;
    }

    /**
     * 设置小班视频holder对象
     */
    public void setSmallClassVideosHolder(SmallClassVideosHolder smallClassVideosHolder) {
        this.smallClassVideosHolder = smallClassVideosHolder;
    }

    private Handler mHandler;

    /**
     * 角色切换事件的回调，from/to 为角色值 0、1、2
     */
    @Override
    public void onRostrumAsk(final int from, final int to) {
        // Without a handler the role change is dropped silently, because no UI update could be
        // posted.
        if (null == mHandler) {
            return;
        }
        // Runs on the handler's thread, so all holder and view changes happen there, not on the
        // caller's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Moving to role 2 shows the camera and mic panel and hides the live mic, and from
                // role 0 it also removes the local view. Moving to role 1 or 0 hides the panel,
                // and from role 2 it also detaches the preview and sets the live holder's active
                // state, true for 1 and false for 0. Unchanged roles or values outside 0 to 2
                // match no branch.
                if (from == 0 && to == 2) {
                    localVideoHolder.removeView();
                    processCameraMicView(true);
                    liveVideoHolder.setMicInVisible();
                } else if (from == 1 && to == 2) {
                    processCameraMicView(true);
                    liveVideoHolder.setMicInVisible();
                } else if (from == 0 && to == 1) {
                    processCameraMicView(false);
                } else if (from == 2 && to == 1) {
                    removeLocalVideoView();
                    liveVideoHolder.activedSelf(true);
                    processCameraMicView(false);

                } else if (from == 1 && to == 0) {
                    processCameraMicView(false);
                } else if (from == 2 && to == 0) {
                    removeLocalVideoView();
                    liveVideoHolder.activedSelf(false);
                    processCameraMicView(false);
                }
                // Runs after every branch, including unmatched ones, so the mic level bar always
                // follows the new role.
                processMicLevelPb();
            }
        });
    }

    /**
     * 获取当前环境使用的activity对象
     */
    @Override
    public BaseActivity onGetActivity() {
        // Returns null until setLocalVideoHolder has been called.
        if (null != localVideoHolder) {
            return (BaseActivity) localVideoHolder.getActivity();
        }
        return null;
    }

    /**
     * 获取本地渲染容器的引用
     */
    @Override
    public IGSLocalVideoView onGetLocalVideoView() {
        return localVideoHolder.getlocalTextureVideoView();
    }

    /**
     * 移除本地图像取景器
     */
    private void removeLocalVideoView() {
        // Detaches only when the preview is attached, because there is no parent to remove it from
        // otherwise.
        if (null != localVideoHolder.getRootView().getParent()) {
            ((ViewGroup) localVideoHolder.getRootView().getParent()).removeView(localVideoHolder.getRootView());
        }
    }

    public void onResume() {
        if (null != liveVideoHolder) {
            liveVideoHolder.onResume();
        }
        if (null != smallClassVideosHolder) {
            smallClassVideosHolder.onResume();
        }
        // Holders resume first, then VideosManager displays the videos again; onStop reverses
        // this, except that the small-class holder is not stopped.
        VideosManager.getInstance().displayVideos();
    }

    public void onStop() {
        if (null != liveVideoHolder) {
            liveVideoHolder.onStop();
        }
        VideosManager.getInstance().unDisplayVideos();
    }

    public void onDestroy() {
        if (null != liveVideoHolder) {
            liveVideoHolder.onDestroy();
        }
    }

    /**
     * Full screen hides the small-class strip and stops video display; showNorScreen undoes both
     * steps.
     */
    public void showFullScreen() {
        smallClassVideosHolder.show(false);
        VideosManager.getInstance().unDisplayVideos();
    }

    public void showNorScreen() {
        smallClassVideosHolder.show(true);
        VideosManager.getInstance().displayVideos();
    }

    /**
     * 返回直播时麦克风打开消息
     */
    public void onMicOpen() {
        // The status is read back from the listener rather than assumed open, so the panel shows
        // what the activity reports.
        localVideoSceneHolder.setMicStatus(isMicOpen());
        processMicLevelPb();
        if (VideosManager.getInstance().isSelfOnAsker()) {
            // While the user is an asker, the live window's mic stays hidden even after the mic
            // opens.
            liveVideoHolder.setMicInVisible();
        }
    }


    /**
     * 返回直播时麦克风关闭消息
     */
    public void onMicClose() {
        processMicLevelPb();
        localVideoSceneHolder.setMicStatus(isMicOpen());
    }

    /**
     * 音量百分比的显示控制
     */
    private void processMicLevelPb() {
        // The bar shows only when both checks hold; for example, mic open but neither asker nor on
        // the rostrum leaves it hidden.
        localVideoSceneHolder.showMicPb((isMicOpen() && isSelfOnAskOrRostrum()));
    }

    /**
     * 判断麦克风是否打开
     * 借助外部数据判断
     */
    private boolean isMicOpen() {
        // With no listener set this is false, so the panel reports the mic as closed.
        return null != onLocalVideoSceneListener
                && onLocalVideoSceneListener.isMicOpen();
    }

    /**
     * 判断摄像头是否打开
     * 借助外部数据判断
     */
    private boolean isCameraOpen() {
        return null != onLocalVideoSceneListener
                && onLocalVideoSceneListener.isCameraOpen();
    }

    /**
     * 判断自己是否为上台或者提问角色
     */
    private boolean isSelfOnAskOrRostrum() {
        return VideosManager.getInstance().isSelfOnRostrum()
                || VideosManager.getInstance().isSelfOnAsker();
    }

    /**
     * 摄像头和麦克风的view的显示与隐藏的控制
     */
    private void processCameraMicView(boolean bShow) {
        localVideoSceneHolder.showCameraMicView(bShow);
        // Content is always refreshed with false, whatever bShow is.
        localVideoSceneHolder.processCameraMicContent(false);
    }


    /**
     * 返回直播时视频打开的消息
     */
    public void onCameraOpen() {
        // While the user is an asker, the live holder is not told, and only the panel's camera
        // icon updates.
        if (!VideosManager.getInstance().isSelfOnAsker()) {
            liveVideoHolder.onLocalVideoOpen();
        }
        localVideoSceneHolder.setCameraStatus(isCameraOpen());
    }


    /**
     * 返回直播时视频关闭的消息
     */
    public void onCameraClose() {
        if (!VideosManager.getInstance().isSelfOnAsker()) {
            liveVideoHolder.onLocalVideoClose();
        }
        localVideoSceneHolder.setCameraStatus(isCameraOpen());
    }

    @Override
    public void onCamera(boolean bOpen) {
        if (null != onLocalVideoSceneListener) {
            if (bOpen) {
                onLocalVideoSceneListener.closeVideo();
            } else {
                onLocalVideoSceneListener.openVideo();
            }
        }
    }

    @Override
    public void onMic(boolean bOpen) {
        if (null != onLocalVideoSceneListener) {
            if (bOpen) {
                onLocalVideoSceneListener.closeMic();
            } else {
                onLocalVideoSceneListener.openMic();
            }
        }
    }

    /**
     * 切换前后摄像头的处理方法
     */
    @Override
    public void onCameraSwitch() {
        // Calls the preview view directly, so it needs setLocalVideoHolder to have run.
        localVideoHolder.getlocalTextureVideoView().doCameraSwitch();
    }

    /**
     * 自己为提问角色且未被激活时，隐藏直播窗口的麦克风
     */
    public void activedSelf(boolean bSelfActived) {
        // Only hides the live mic; nothing here shows it again.
        if (VideosManager.getInstance().isSelfOnAsker() && !bSelfActived) {
            liveVideoHolder.setMicInVisible();
        }
    }

    /**
     * 用于与activity沟通的监听事件
     */
    public interface OnLocalVideoSceneListener {
        /**
         * 判断麦克风是否打开
         */
        boolean isMicOpen();

        /**
         * 判断摄像头是否打开
         */
        boolean isCameraOpen();

        /**
         * 打开视频
         */
        void openVideo();

        /**
         * 关闭视频
         */
        void closeVideo();

        /**
         * 打开音频
         */
        void openMic();

        /**
         * 关闭音频
         */
        void closeMic();
    }
}
