/*
 * Keeps a process-wide list of per-user VideoGroups under lockObject and tells Observers about
 * every change. Each notification sends a copied list, and frames for a user id go to that user's
 * VideoViewGroup. setApplicationContext must run before addVideoGroup, because new groups are
 * built from the stored context. Removed and reconnect-cleared groups go back to VideoGroupFactory
 * for reuse.
 */
package com.gensee.glivesdk.smallclass;

import android.content.Context;

import com.gensee.media.IVideoIndication;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class VideoGroupManager {
    private static final String TAG = "VideoGroupManager";
    private Context                context;
    private List<VideoGroup>       videoGroups;
    private VideoGroupObservable   observableVideoGroups;

    /**
     * Only stored and reset to 0 here; nothing in this class reads it for layout.
     */
    private int                    totalHeight    = 0;
    private VideoGroupFactory      videoGroupFactory;
    /**
     * Guards videoGroups and every factory call; notifications are sent after the lock is
     * released.
     */
    private Object                 lockObject     = new Object();

    /**
     * The holder class creates the instance on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class VideoViewsManagerLazy {
        private static VideoGroupManager videosManager = new VideoGroupManager();
    }

    private class VideoGroupObservable extends Observable {

        /**
         * The list is copied under the lock and observers are notified outside it, so they get a
         * snapshot and can call back into the manager without waiting on the lock. The copies
         * still share each VideoViewGroup.
         */
        public void update() {
            List<VideoGroup> videoGroups;
            synchronized (lockObject) {
                videoGroups = new ArrayList<>();
                VideoGroup videoGroupTemp;
                for (VideoGroup videoGroup : VideoGroupManager.this.videoGroups) {
                    videoGroupTemp = videoGroup.copyVideoGroup(videoGroup);
                    videoGroups.add(videoGroupTemp);
                }
            }
            if (null != videoGroups) {
                // notifyObservers does nothing unless setChanged is called first.
                setChanged();
                observableVideoGroups.notifyObservers(videoGroups);
            }
        }

        /**
         * On reconnect, observers get a single placeholder with id -1, no view and the show flag
         * false, instead of the real list.
         */
        public void updateReconnect() {
            List<VideoGroup> videoGroups;
            synchronized (lockObject) {
                videoGroups = new ArrayList<>();
                VideoGroup videoGroupTemp;
                videoGroupTemp = new VideoGroup();
                videoGroups.add(videoGroupTemp);
            }
            if (null != videoGroups) {
                setChanged();
                observableVideoGroups.notifyObservers(videoGroups);
            }
        }
    }

    public VideoGroupManager() {
        observableVideoGroups = new VideoGroupObservable();
        videoGroups = new ArrayList<>();
        videoGroupFactory = new VideoGroupFactory();
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    public void setTotalHeight(int totalHeight) {
        this.totalHeight = totalHeight;
    }

    /**
     * 设置applicationContext，必须调用此方法
     *
     * @param context
     */
    public void setApplicationContext(Context context) {
        // Stores the context, empties the list and then notifies observers with an empty list.
        this.context = context;
        initVideoGroup();
        notifyData();
    }

    /**
     * 重置数据
     */
    public void reset() {
        totalHeight = 0;
        // Observers are removed, so they must register again after a reset; the groups are cleared
        // without going back to the pool.
        observableVideoGroups.deleteObservers();
        initVideoGroup();
    }

    public void notifyData() {
        observableVideoGroups.update();
    }

    private void initVideoGroup() {
        synchronized (lockObject) {
            videoGroups.clear();
        }
    }

    /**
     * 供外部通过观察者模式来对视窗进行自我更新
     */
    public void registerObserver(Observer observer) {
        observableVideoGroups.addObserver(observer);
    }

    public static VideoGroupManager getInstance() {
        return VideoViewsManagerLazy.videosManager;
    }


    public void addVideoGroup(long userId, boolean isSelf, boolean isShowVideo) {
        synchronized (lockObject) {
            // Throws if setApplicationContext has not run, because context would be null.
            VideoGroup videoGroup = videoGroupFactory.getVideoGroup(context.getApplicationContext());
            videoGroup.setUserId(userId);
            videoGroup.setShowVideo(isShowVideo);
            // The user's own group goes to index 0 so it comes first in every snapshot. Adding the
            // same id twice is not checked and gives two groups.
            if (isSelf) {
                videoGroups.add(0, videoGroup);
            } else {
                videoGroups.add(videoGroup);
            }
        }
        notifyData();
    }

    public void removeVideoGroup(long userId) {
        boolean bChange = false;
        synchronized (lockObject) {
            for (VideoGroup videoGroup : videoGroups) {
                if (videoGroup.getUserId() == userId) {
                    // The break right after remove keeps the for-each loop from going on over the
                    // changed list; only the first group with that id is removed.
                    videoGroups.remove(videoGroup);
                    videoGroupFactory.recycleVideoGroup(videoGroup);
                    bChange = true;
                    break;
                }
            }
        }
        if (bChange) {
            notifyData();
        }
    }

    public void updateVideoGroup(long userId, boolean isShowVideo) {
        boolean bChange = false;
        synchronized (lockObject) {
            for (VideoGroup videoGroup : videoGroups) {
                // Every group with this id is updated, but only when its flag differs, so
                // repeating the same value sends no notification.
                if (videoGroup.getUserId() == userId && videoGroup.isShowVideo() != isShowVideo) {
                    videoGroup.setShowVideo(isShowVideo);
                    bChange = true;
                }
            }
        }
        if (bChange) {
            notifyData();
        }
    }

    private IVideoIndication getVideoIndication(long userId) {
        IVideoIndication videoIndication = null;
        synchronized (lockObject) {
            for (VideoGroup videoGroup : videoGroups) {
                if (videoGroup.getUserId() == userId) {
                    videoIndication = videoGroup.getVideoViewGroup().getVideoIndication();
                    break;
                }
            }
        }
        return videoIndication;
    }

    /**
     * Only the data, width and height reach the renderer; format and angle are not used. Frames
     * for a user with no group are dropped.
     */
    public void onVideoDataRender(long userId, int iWidth, int iHeight, int iIdFormat, float nAngle, byte[] data) {
        IVideoIndication videoIndication = getVideoIndication(userId);
        if (null != videoIndication) {
            videoIndication.onReceiveFrame(data, iWidth, iHeight);
        }
    }

    public void onRoomReconnect() {
        synchronized (lockObject) {
            for (VideoGroup videoGroup : videoGroups) {
                // Each group goes back to the pool before the list is cleared, so later
                // addVideoGroup calls reuse them.
                videoGroupFactory.recycleVideoGroup(videoGroup);
            }
            videoGroups.clear();
        }
        observableVideoGroups.updateReconnect();
    }
}
