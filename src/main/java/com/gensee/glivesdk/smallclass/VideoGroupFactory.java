/*
 * Pools VideoGroup objects so their views can be reused. getVideoGroup takes the first pooled
 * group or builds a new one, and recycleVideoGroup resets the id to -1 and clears the flag before
 * pooling it. The pool has no lock of its own; VideoGroupManager calls it only while holding its
 * lockObject.
 */
package com.gensee.glivesdk.smallclass;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class VideoGroupFactory {

    private List<VideoGroup> videoGroupList = new ArrayList<>();

    /**
     * 供外部调用获取VideoGroup
     *
     * @return <p>缓存列表非空时取出第一个复用</p>
     * <p>否则新建一个</p>
     */
    public VideoGroup getVideoGroup(Context context) {
        VideoGroup videoGroup;
        if (videoGroupList.size() > 0) {
            videoGroup = videoGroupList.remove(0);
        } else {
            videoGroup = new VideoGroup(context);
        }
        return videoGroup;
    }


    public void recycleVideoGroup(VideoGroup videoGroup) {
        videoGroup.setUserId(-1);
        videoGroup.setShowVideo(false);
        // The contains check stops one instance from being pooled twice and then handed out to two
        // users.
        if (!videoGroupList.contains(videoGroup)) {
            videoGroupList.add(videoGroup);
        }
    }

}
