/*
 * Links one user id and a show-video flag to a VideoViewGroup that renders that user. A userId of
 * -1 marks a group with no user, which is the state that VideoGroupFactory resets pooled groups
 * to.
 */
package com.gensee.glivesdk.smallclass;

import android.content.Context;

public class VideoGroup implements Cloneable {

    private VideoViewGroup videoViewGroup;
    private long userId;
    private boolean isShowVideo = false;

    public VideoGroup(Context context) {
        videoViewGroup = new VideoViewGroup(context);
        userId = -1;
    }

    /**
     * Leaves videoViewGroup null, so setUserId and setHardDecode would throw on such an instance;
     * only copies and the reconnect placeholder are built this way.
     */
    public VideoGroup() {
        userId = -1;
        isShowVideo = false;
        videoViewGroup = null;
    }

    /**
     * 获取VideoViewGroup
     */
    public VideoViewGroup getVideoViewGroup() {
        return videoViewGroup;
    }

    /**
     * 设置VideoViewGroup
     */
    public void setVideoViewGroup(VideoViewGroup videoViewGroup) {
        this.videoViewGroup = videoViewGroup;
    }
    /**
     * 设置用户ID
     */
    public void setUserId(long userId) {
        this.userId = userId;
        // Tags the view with the same id so the view and this group stay matched.
        this.videoViewGroup.setViewTag(userId);
    }

    /**
     * 设置显示视频
     */
    public void setShowVideo(boolean isShowVideo) {
        this.isShowVideo = isShowVideo;
    }

    /**
     * 获取是否显示视频
     */
    public boolean isShowVideo() {
        return isShowVideo;
    }

    /**
     * 获取userID
     */
    public long getUserId() {
        return userId;
    }

    /**
     * 设置软硬解
     */
    public void setHardDecode(boolean bHardDecode) {
        videoViewGroup.setHardDecode(bHardDecode);
    }

    /**
     * Copies the argument, not this object, and the copy shares the same VideoViewGroup, so
     * changes to the view show through both.
     */
    public VideoGroup copyVideoGroup(VideoGroup videoGroup) {
        VideoGroup videoGroupTemp = new VideoGroup();
        videoGroupTemp.videoViewGroup = videoGroup.videoViewGroup;
        videoGroupTemp.userId = videoGroup.userId;
        videoGroupTemp.isShowVideo = videoGroup.isShowVideo;
        return videoGroupTemp;
    }
}
