/*
 * Tracks who holds the rostrum and the four asker seats of a small-class room, and which users
 * currently have video streams. It turns changes in that room data into local mic, camera, display
 * and listener actions. onReceiverRoomData compares incoming values with those stored in roomData
 * and acts for the local user, while putRoomData stores a value and updates video tiles or posts
 * events. A user's video is displayed only once its stream has been added and it sits on an asker
 * seat, whichever happens last. bMultiVideos gates all multi-video work: setLiveMode turns it on
 * and resetRoomData turns it off.
 */
package com.gensee.glivesdk.smallclass;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.permission.PermissionUtils;
import com.gensee.glivesdk.permission.PermissionsHelper;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.view.beauty.IGSLocalVideoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 教室内多模式音视频管理类
 */
public class VideosManager {

    private static final String TAG = "VideosManager";

    /**
     * 我没有举手，也没有上台
     */
    public static final int ONNONE = 0;
    /**
     * 我在讲台上
     */
    public static final int ONROSTRUM = 1;
    /**
     * 我在麦序上
     */
    public static final int ONASK = 2;

    /**
     * Selects how seat changes are shown: the pad mode adds and removes tiles in VideoGroupManager
     * directly, and any other value posts an OnAskDataEvent instead.
     */
    public static final int LIVE_MODE_PAD = 0;
    public static final int LIVE_MODE_OTHER = 1;

    // 麦序和讲台用户存储
    private Map<String, Long> roomData;
    // 推流和拉流音视频用户id的存储
    private List<Long> videos;

    /**
     * While set, displayVideoByUserId shows nothing until displayVideos clears the flag. Both
     * flags are volatile, so a write on one thread is seen by readers on others.
     */
    private volatile boolean bUndisplayVideo = false;
    /**
     * Off until setLiveMode is called. While off, the video and display methods return without
     * effect, but putRoomData still stores values.
     */
    private volatile boolean bMultiVideos = false;

    /**
     * Receives from/to state changes (ONNONE, ONROSTRUM, ONASK) and supplies the activity and
     * local view for permission requests; when null, both are skipped.
     */
    private OnSelfRostrumAskListenr onSelfRostrumAskListenr;

    private int liveMode;
    private boolean isHideMultiVideoAtFullScreen;
    private VideoDataListener videoDataListener;


    /**
     * 设置上台监听
     *
     * @param onSelfRostrumAskListenr 回调接口
     */
    public void setOnSelfRostrumAskListenr(OnSelfRostrumAskListenr onSelfRostrumAskListenr) {
        this.onSelfRostrumAskListenr = onSelfRostrumAskListenr;
    }

    public void setVideoDataListener(VideoDataListener videoDataListener) {
        this.videoDataListener = videoDataListener;
    }

    public boolean isHideMultiVideoAtFullScreen() {
        return isHideMultiVideoAtFullScreen;
    }

    public void setHideMultiVideoAtFullScreen(boolean hideMultiVideoAtFullScreen) {
        isHideMultiVideoAtFullScreen = hideMultiVideoAtFullScreen;
    }

    /**
     * Any call, whatever the mode, turns multi-video handling on.
     */
    public void setLiveMode(int mode) {
        bMultiVideos = true;
        this.liveMode = mode;
    }

    public List<Long> getVideos() {
        return videos;
    }

    /**
     * videos is a copy-on-write list, so the display loops can iterate while streams are added or
     * removed.
     */
    private VideosManager() {
        // 分别存储用户音视频编号以及上下麦链接
        videos = new CopyOnWriteArrayList<>();
        roomData = new HashMap<>();

        initRoomData();
    }

    /**
     * Seats start at -1 to mean empty, and isSomeoneOnAsk and getProperAskForNewAsk treat any
     * value of 0 or less as empty. Every seat key exists after this, so unboxing their values
     * never meets null.
     */
    private void initRoomData() {
        roomData.put("user.rostrum", -1L);
        roomData.put("user.asker", -1L);
        roomData.put("user.asker.1", -1L);
        roomData.put("user.asker.2", -1L);
        roomData.put("user.asker.3", -1L);
        roomData.put("asker.anno", 1L);
    }

    public Long getRoomDataByKey(String key) {
        return roomData.get(key);
    }

    /**
     * 是否自己在麦上
     *
     * @return 是否 id
     */
    public boolean isSelfOnAsker() {
        UserInfo userInfo = RTLive.getIns().getSelf();
        if (null == userInfo) {
            return false;
        }

        return VideosManager.getInstance().isUserOnAsker(userInfo.getUserId());
    }

    /**
     * 是否自己在讲台
     *
     * @return 是否 id
     */
    public boolean isSelfOnRostrum() {
        UserInfo userInfo = RTLive.getIns().getSelf();
        if (null == userInfo) {
            return false;
        }
        return VideosManager.getInstance().isSelfOnRostrum(userInfo);
    }

    /**
     * 接收到房间数据，统一处理
     *
     * @param key   键
     * @param value 值
     */
    public void onReceiverRoomData(String key, long value) {
        UserInfo userInfo = RTLive.getIns().getSelf();

        // A value of 0 clears the rostrum, self's id puts self on it, and any other id means
        // someone else. The stored rostrum value is compared with self's id to tell whether self
        // held it.
        if ("user.rostrum".equals(key)) {
            if (value == 0) {
                if (null != userInfo && VideosManager.getInstance().getRoomDataByKey("user.rostrum") == userInfo.getId()) {
                    // Self keeps its mic and camera while it still sits on an asker seat.
                    if (!VideosManager.getInstance().isSelfOnAsker()) {
                        RxBus.getInstance().post(new RxEvent.SelfOnRostrumEvent(false));
                        RTLive.getIns().getRtSdk().audioCloseMic(null);
                        RTLive.getIns().videoCloseCamera();
                        onSelfRostrumAsker(ONROSTRUM, ONNONE);
                    }

                }

            } else if (null != userInfo && value == userInfo.getId()) {

                boolean isSelfOnAsker = false;
// 上讲台
                RxBus.getInstance().post(new RxEvent.SelfOnRostrumEvent(true));
                // Self leaves its asker seat through a write of 0 to that seat key, and the
                // listener is then told the move came from ONASK.
                if (VideosManager.getInstance().isUserOnAsker(value)) {
                    String askeIdx = VideosManager.getInstance().getAskerIdByUserId(value);
                    if(!"".equals(askeIdx)){
                        RTLive.getIns().getRtSdk().roomSetData(askeIdx, 0, null);
                    }
                    isSelfOnAsker = true;
                }
                RTLive.getIns().getRtSdk().roomHanddown(false, null);


                // Runs before any device is opened, so a prompt can appear while both mic and
                // camera are still closed.
                requstPermissionIfNeed();

                // While the stored rostrum is not yet self, the mic opens unconditionally. Once it
                // is self, the mic opens only if MIC_STATUS is 1; otherwise the method returns
                // before the camera step and the listener call.
                if (RTLive.getIns().isMicNotOpened()) {
                    if(VideosManager.getInstance().getRoomDataByKey("user.rostrum") != userInfo.getId()||
                            GLiveSharePreferences.getIns().getInt("MIC_STATUS")== 1) {
                        RTLive.getIns().audioOpenMic();
                    }else{
                        return;
                    }
                }
                if (RTLive.getIns().isCameraNotOpened()) {
                    if(VideosManager.getInstance().getRoomDataByKey("user.rostrum") != userInfo.getId()||
                            GLiveSharePreferences.getIns().getInt("CAMERA_STATUS")== 1){
                        // Marks self's video as active before the camera opens; the asker path
                        // sets this back to 0.
                        GLiveSharePreferences.getIns().putInt("VIDEO_SELF_ACTIVED", 1);
                        RTLive.getIns().videoOpenCamera();
                    }else{
                        return;
                    }

                } else {
                    // With the camera already open, self's existing video is marked active
                    // instead.
                    RTLive.getIns().getRtSdk().videoActive(userInfo.getId(), true, null);
                }


                onSelfRostrumAsker(isSelfOnAsker ? ONASK : ONNONE, ONROSTRUM);

            } else if (null != userInfo && VideosManager.getInstance().getRoomDataByKey("user.rostrum") == userInfo.getId()) {
                // Another user replaced self on the rostrum, so self's mic and camera are closed.
                if (userInfo.getId() != value) {
                    RTLive.getIns().getRtSdk().audioCloseMic(null);
                    RTLive.getIns().videoCloseCamera();
                    onSelfRostrumAsker(ONROSTRUM, ONNONE);
                }

            }

        } else if (null != userInfo && ("user.asker".equals(key) || "user.asker.1".equals(key)
                || "user.asker.2".equals(key) || "user.asker.3".equals(key))) {

            // Reached only with a non-null userInfo, and key is one of the four seat keys.
            if (value == 0) {
// 下麦
                if(VideosManager.getInstance().getRoomDataByKey(key) == userInfo.getId()){
                    // Self leaving a seat keeps its devices if it still holds the rostrum.
                    if(VideosManager.getInstance().getRoomDataByKey("user.rostrum") != userInfo.getId()){
                        RTLive.getIns().getRtSdk().audioCloseMic(null);
                        RTLive.getIns().videoCloseCamera();
                        onSelfRostrumAsker(ONASK, ONNONE);
                    }

                }

            } else if (value == userInfo.getId()) {
                boolean isSelfOnRostrom = false;
                //上麦
                if(VideosManager.getInstance().getRoomDataByKey("user.rostrum") == value){
                    //麦上人员上讲台，下讲台
                    RxBus.getInstance().post(new RxEvent.SelfOnRostrumEvent(false));
                    // Taking a seat releases the rostrum through a write of 0 to it, and the
                    // listener is then told the move came from ONROSTRUM.
                    RTLive.getIns().getRtSdk().roomSetData("user.rostrum", 0, null);
                    isSelfOnRostrom = true;
                    GLiveSharePreferences.getIns().putInt("VIDEO_SELF_ACTIVED", 0);
                }

                    requstPermissionIfNeed();
                   if(RTLive.getIns().isMicNotOpened()){
                        // Same gate as on the rostrum path: the device opens unconditionally while
                        // roomData does not yet show self on a seat, and otherwise only when the
                        // status preference is 1. A return skips the camera step, the hand-down
                        // and the listener call.
                        if(!VideosManager.getInstance().isSelfOnAsker() ||
                                GLiveSharePreferences.getIns().getInt("MIC_STATUS")== 1){
                            RTLive.getIns().audioOpenMic();
                        }else{
                            return;
                        }
                }
                if (RTLive.getIns().isCameraNotOpened()) {
                    if(!VideosManager.getInstance().isSelfOnAsker() ||
                            GLiveSharePreferences.getIns().getInt("CAMERA_STATUS")==1){
                        RTLive.getIns().videoOpenCamera();
                    }else{
                        return;
                    }
                } else if (RTLive.getIns().isSelfVideoActiveId()) {
                    // With the camera already open, self's video stops being the active one if it
                    // currently is.
                    RTLive.getIns().getRtSdk().videoActive(userInfo.getId(), false, null);
                }

                RTLive.getIns().getRtSdk().roomHanddown(false, null);
                onSelfRostrumAsker(isSelfOnRostrom ? ONROSTRUM : ONNONE, ONASK);

            } else if (value != userInfo.getId()) {
                // Self lost this seat to another user.
                if (VideosManager.getInstance().getRoomDataByKey(key) == userInfo.getId()) {
                    RTLive.getIns().getRtSdk().audioCloseMic(null);
                    RTLive.getIns().videoCloseCamera();
                    onSelfRostrumAsker(ONASK, ONNONE);
                }

            }
        }
    }

    private void requstPermissionIfNeed() {
        // Acts only when mic and camera are both closed, a listener is set and both permissions
        // are denied. If camera permission was asked for before, a message is shown instead of
        // asking again.
        if (RTLive.getIns().isMicNotOpened() && RTLive.getIns().isCameraNotOpened()) {
            if (null != onSelfRostrumAskListenr) {
                BaseActivity baseActivity = onSelfRostrumAskListenr.onGetActivity();
                IGSLocalVideoView localVideoView = onSelfRostrumAskListenr.onGetLocalVideoView();
                if(PermissionUtils.isCameraPermissionDenied(baseActivity) &&
                        PermissionUtils.isRecordAudioPermissionDenied(baseActivity)){
                    if (PermissionUtils.isCameraPermissionRequested()) {
                        baseActivity.showCancelErrMsg(baseActivity.getString(R.string.gl_package_no_camera_perssmion), baseActivity.getString(R.string.gl_i_known));
                    } else{
                        PermissionsHelper.requestCameraAndAudioPermission(baseActivity, localVideoView);
                    }

                }

            }


        }
    }

    /**
     * 存储数据
     *
     * @param key 键
     * @param mId 值
     */
    public void putRoomData(String key, long mId) {
        // Example: in pad mode, "user.asker.2" holds -1 and mId 42 arrives, so the tile for -1 is
        // removed and one for 42 is added, passing whether 42 is self and whether its stream is
        // already in videos. An mId of 0 only removes the old tile.
        if (VideosManager.getInstance().containsKeyOnAsker(key) && bMultiVideos) {
            long oldValue = roomData.get(key);
            if (oldValue != mId) {
                if (isPadWatchMode()) {
                    if (mId == 0) {
                        VideoGroupManager.getInstance().removeVideoGroup(oldValue);
                    } else {
                        VideoGroupManager.getInstance().removeVideoGroup(oldValue);
                        UserInfo self = RTLive.getIns().getSelf();
                        VideoGroupManager.getInstance().addVideoGroup(mId,
                                null != self && self.getId() == mId, videos.contains(mId));
                    }
                } else {
                    RxBus.getInstance().post(new RxEvent.OnAskDataEvent(oldValue, mId));
                }
            }
        }
        // Stored for every key, even when multi-video is off or the value is unchanged;
        // processDisplayVideo then shows the new holder if its stream is already present.
        roomData.put(key, mId);
        processDisplayVideo(mId);
    }

    private boolean isPadWatchMode() {
        return liveMode == LIVE_MODE_PAD;
    }

    public boolean containsKeyOnAsker(String key) {
        return "user.asker".equals(key) || "user.asker.1".equals(key)|| "user.asker.2".equals(key)|| "user.asker.3".equals(key);
    }

    /**
     * 某人是否在麦上
     *
     * @param mId id
     * @return 是否
     */
    public boolean isUserOnAsker(long mId) {
        // True if any of the four seats holds mId, so passing -1 or 0 matches a seat still in its
        // empty state.
        return roomData.get("user.asker") == mId||
                roomData.get("user.asker.1")== mId||
                roomData.get("user.asker.2")== mId||
                roomData.get("user.asker.3")== mId;
    }

    /**
     * 是否自己在讲台
     *
     * @param userInfo userinfo
     * @return 是否
     */
    public boolean isSelfOnRostrum(UserInfo userInfo) {
        if (null == userInfo) {
            return false;
        }
        Long value = roomData.get("user.rostrum");
        // The stored Long is unboxed and compared with self's id.
        return value == userInfo.getId();
    }

    /**
     * 获取某人所在麦序的键
     *
     * @return 麦序键，不在麦上时为空字符串
     */
    public String getAskerIdByUserId(long value) {
        // Seats are checked in the order user.asker, .1, .2, .3 and the first match wins; the
        // result is "" when the user holds no seat.
        String askeIdx="";
        if(roomData.get("user.asker")==value){
            askeIdx="user.asker";
        }

        if("".equals(askeIdx)){
            if(roomData.get("user.asker.1")==value){
                askeIdx="user.asker.1";
            }
        }

        if("".equals(askeIdx)){
            if(roomData.get("user.asker.2")==value){
                askeIdx="user.asker.2";
            }
        }

        if("".equals(askeIdx)){
            if(roomData.get("user.asker.3")==value){
                askeIdx="user.asker.3";
            }
        }

        return askeIdx;
    }


    /**
     * 重置数据
     */
    public void resetRoomData() {
        // 重置房间数据
        if (null != roomData) {
            // initRoomData overwrites every key with its starting value.
            initRoomData();
        }
        videos.clear();
        // After a reset, setLiveMode must be called again before streams and seats are displayed,
        // and the listener is dropped as well.
        bMultiVideos = false;
        setOnSelfRostrumAskListenr(null);
    }

    /**
     * 添加视频流
     *
     * @param user user info
     */
    public void addVideo(UserInfo user) {
        if (!bMultiVideos) {
            return;
        }
        // A duplicate add is logged and not stored twice, but it still triggers
        // processDisplayVideo.
        if (!videos.contains(user.getId())) {
            videos.add(user.getId());
        } else {
            GenseeLog.w(TAG, "addVideo user.getId() = " + user.getId());
        }
        processDisplayVideo(user.getId());
    }

    /**
     * 删除视频流
     *
     * @param userId 视频流creat对应的id
     */
    public void removeVideo(Long userId) {
        if (!bMultiVideos) {
            return;
        }
        if (videos.contains(userId)) {
            // userId is a boxed Long, so List.remove(Object) removes that id rather than an index.
            videos.remove(userId);
        } else {
            GenseeLog.w(TAG, "removeVideo userId = " + userId);
        }
        // The tile is updated and the stream undisplayed even when the id was not in the list.
        VideoGroupManager.getInstance().updateVideoGroup(userId, false);
        unDisplayVideoByUserid(userId);
    }

    private void onSelfRostrumAsker(int from, int to) {
        if (null != onSelfRostrumAskListenr) {
            onSelfRostrumAskListenr.onRostrumAsk(from, to);
        }
    }

    private void processDisplayVideo(Long userId) {
        if (!bMultiVideos) {
            return;
        }

        // Needs both a stream and a seat. Because addVideo and putRoomData both call this,
        // whichever of the two comes second shows the video.
        if (videos.contains(userId) && VideosManager.getInstance().isUserOnAsker(userId)) {
            VideoGroupManager.getInstance().updateVideoGroup(userId, true);
            displayVideoByUserId(userId);
        }
    }

    private void unDisplayVideoByUserid(long userId) {
        if (!bMultiVideos) {
            return;
        }
        RTLive.getIns().getRtSdk().unDisplayVideo(userId, null);
    }

    private void displayVideoByUserId(long userId) {
        if (!bMultiVideos) {
            return;
        }
        boolean isSelf = false;
        UserInfo self = RTLive.getIns().getSelf();
        if (null != self && self.getId() == userId) {
            isSelf = true;
        }
        // Self's own stream is never displayed here, and no stream is displayed while
        // unDisplayVideos is in effect.
        if (!bUndisplayVideo && !isSelf) {
            RTLive.getIns().getRtSdk().displayVideo(userId, null);
        }
    }

    /**
     * 取消所以视频的显示
     */
    public void unDisplayVideos() {
        if (!bMultiVideos) {
            return;
        }
        // Set before the loop so that later displayVideoByUserId calls are also blocked until
        // displayVideos clears it.
        bUndisplayVideo = true;
        for (Long userId : videos) {
            if(VideosManager.getInstance().isUserOnAsker(userId)){
               unDisplayVideoByUserid(userId);
            }

        }

    }

    /**
     * 恢复所有视频的显示
     */
    public void displayVideos() {
        if (!bMultiVideos) {
            return;
        }
        bUndisplayVideo = false;
        // Only users currently on a seat are shown again; other streams stay in the list
        // undisplayed.
        for (Long addUserid : videos) {
            if(VideosManager.getInstance().isUserOnAsker(addUserid)){
                displayVideoByUserId(addUserid);
            }
        }
    }

    /**
     * 房间断开重连后的回调处理
     */
    public void onRoomReconnect() {
        // The listener is told self left the rostrum or seat before roomData is reset, because
        // both checks read roomData. Unlike resetRoomData, this keeps bMultiVideos and the
        // listener.
        if(isSelfOnRostrum()){
            onSelfRostrumAsker(ONROSTRUM,ONNONE);
        }
        if(isSelfOnAsker()){
            onSelfRostrumAsker(ONASK,ONNONE);
        }
        if (null != roomData) {
            initRoomData();
        }
        videos.clear();
        VideoGroupManager.getInstance().onRoomReconnect();

        RxBus.getInstance().post(new RxEvent.OnRoomReconnectEvent());
    }


    /**
     * 是否有人在麦上
     *
     * @return 是否有
     */
    public boolean isSomeoneOnAsk() {

        // Values of 0 and -1 both count as an empty seat.
        return roomData.get("user.asker") > 0 ||
                roomData.get("user.asker.1") > 0 ||
                roomData.get("user.asker.2") > 0 ||
                roomData.get("user.asker.3") > 0;
    }

    public String getProperAskForNewAsk(){
        String properKey="";
        // Returns the first free seat in fixed order, or "" when all four are taken. Example:
        // asker=5 and asker.1=0 give "user.asker.1".
        if (roomData.get("user.asker") <= 0) {
            properKey = "user.asker";
        }else  if (roomData.get("user.asker.1") <= 0) {
            properKey = "user.asker.1";
        }else   if (roomData.get("user.asker.2") <= 0) {
            properKey = "user.asker.2";
        }else  if (roomData.get("user.asker.3") <= 0) {
            properKey = "user.asker.3";
        }

        return  properKey;
    }

    /**
     * 老师将学生从麦上撤下
     */
    public void goDownAsker(long userId){
        String askerId=VideosManager.getInstance().getAskerIdByUserId(userId);
        // Writes 0 to the seat that getAskerIdByUserId finds for the user.
        RTLive.getIns().updateRoomData(askerId,0);
    }

    /**
     * 老师将学生麦上去
     */
    public void goUpAsker(long userId){
        String askerId=VideosManager.getInstance().getProperAskForNewAsk();
        // Nothing is written when all four seats are taken.
        if(!"".equals(askerId)){
            RTLive.getIns().updateRoomData(askerId,userId);
        }
    }

    /**
     * Holder-class idiom: the instance is created on the first getInstance call, and class
     * initialization guarantees that happens once.
     */
    private static class VideosManagerLazy {
        private static VideosManager videosManager = new VideosManager();
    }

    public static VideosManager getInstance() {

        return VideosManagerLazy.videosManager;
    }

    public interface OnSelfRostrumAskListenr {
        void onRostrumAsk(int from, int to);

        BaseActivity onGetActivity();

        IGSLocalVideoView onGetLocalVideoView();

    }

    public void onVideoDataRender(long userId, int width, int height, int frameFormat, float displayRatio, byte[] data) {
        // Frames from the current active video id are not passed to the tiles. The data listener
        // gets every frame, without format or display ratio.
        if (userId != RTLive.getIns().getVideoActiveId()) {
            VideoGroupManager.getInstance().onVideoDataRender(userId, width, height, frameFormat, displayRatio, data);
        }

        if (null != videoDataListener) {
            videoDataListener.onVideoDataRender(userId,width, height,data);
        }
    }

    public interface VideoDataListener{
        /**
         * 视频数据回调
         */
        void onVideoDataRender(long uid,int w, int h, byte[] data);

    }
}
