// Stand-in for the vendor SDK's base session class (RTLive extends it): it owns the engine (RtSdk),
// turns a join's ini text into the join sequence the server would run, keeps the user list, the active
// video, desktop-share and video-rotation state, and declares the engine's callbacks (empty here:
// subclasses override them). Views handed over keep what they are told to show. No network.
package com.gensee.room;

import android.text.TextUtils;

import com.gensee.common.RTSharedPref;
import com.gensee.common.RoleType;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.LoginResEntity;
import com.gensee.media.IVideoIndication;
import com.gensee.routine.GSResponderInfo;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;
import com.gensee.view.GSDocViewGx;

import java.util.HashMap;
import java.util.Map;

public class RtSimpleImpl {
    private final RtSdk rtSdk = new RtSdk(this);
    private UserInfo joinUser;
    private IVideoIndication videoView;
    private long displayedId;
    private long videoActiveId;
    private LiveodItem lodItem;

    public RtSdk getRtSdk() {
        return rtSdk;
    }

    // ---- join ----

    /**
     * Joins with the ini text that RtComp.Callback.onInited gave (lines "Key=Value"): it must hold
     * ConfID; UserName, UserId (1 when none) and Role (bits: 1 host, 2 presenter, 4 panelist, 8 attendee) make self.
     */
    public void joinWithParam(String domain, String param) {
        Map<String, String> ini = parseIni(param);
        if (TextUtils.isEmpty(ini.get("ConfID"))) {
            rtSdk.joinFailed(-1);
            return;
        }
        int role = parseInt(ini.get("Role"), RoleType.ROLE_ATTENDEE);
        UserInfo user = new UserInfo();
        long userId = parseLong(ini.get("UserId"), 0);
        user.setId(userId > 0 ? userId : 1);
        user.setName(null == ini.get("UserName") ? "" : ini.get("UserName"));
        user.setRole(role);
        joinUser = user;
        RTSharedPref.getIns().putString("training.user.my.name", user.getName());
        rtSdk.setting("training.user.my.role", role);
        RtSdk.post(() -> onInit(true));
    }

    /** A launch code carries the same ini text as joinWithParam. */
    public void joinWithLaunchCode(String domain, String launchCode) {
        joinWithParam(domain, launchCode);
    }

    /** A web-api login needs the site's server to turn it into a session: the join fails here. */
    public void joinWithWebApi(LoginResEntity loginResEntity) {
        rtSdk.joinFailed(-1);
    }

    public void leave(boolean bLogout) {
        rtSdk.leave();
    }

    private static Map<String, String> parseIni(String text) {
        Map<String, String> map = new HashMap<>();
        if (null != text) {
            for (String line : text.split("\n")) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    map.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        }
        return map;
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }

    private static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return def;
        }
    }

    // ---- views and video state ----

    public void setVideoView(IVideoIndication videoView) {
        this.videoView = videoView;
    }

    public void setGSDocViewGx(GSDocViewGx docView) {
        rtSdk.getDocModule().setDocView(docView);
    }

    /** Shows the displayed video on the view again (after the screen comes back). */
    public void setRefreshVideo(boolean refreshVideo) {
        if (refreshVideo && null != videoView) {
            videoView.renderUser(displayedId);
        }
    }

    public long getVideoActiveId() {
        return videoActiveId;
    }

    public boolean haveVideo() {
        return videoActiveId != 0 || isAsPlaying() || isLodPlaying();
    }

    public boolean isLodPlaying() {
        return null != lodItem;
    }

    public boolean isAsPlaying() {
        return RTRoom.getIns().getAsEvent().isAsPlaying();
    }

    public void displayVideo() {
        displayVideo(videoActiveId);
    }

    public void unDisplayVideo() {
        unDisplayVideo(videoActiveId);
    }

    protected boolean displayVideo(long userId) {
        rtSdk.displayVideo(userId, null);
        return true;
    }

    protected boolean unDisplayVideo(long userId) {
        rtSdk.unDisplayVideo(userId, null);
        return true;
    }

    void renderOn(long userId) {
        displayedId = userId;
        setRefreshVideo(true);
    }

    void renderOff(long userId) {
        if (displayedId == userId) {
            displayedId = 0;
            setRefreshVideo(true);
        }
    }

    void resetSession() {
        joinUser = null;
        videoActiveId = 0;
        displayedId = 0;
        RTRoom.getIns().getAsEvent().setAsPlaying(false);
        lodItem = null;
        UserManager.getIns().clear();
    }

    void stopLodById(String lodId) {
        final LiveodItem item = lodItem;
        if (null != item && null != lodId && lodId.equals(item.getId())) {
            RtSdk.post(() -> onLodStop(item));
        }
    }

    // ---- engine callbacks: the base keeps the engine's own state, subclasses add the rest ----

    public void onInit(boolean result) {
        if (result && null != joinUser) {
            rtSdk.joinRoom(joinUser);
        } else {
            rtSdk.joinFailed(-1);
        }
    }

    public void onRoomJoin(int result, UserInfo self, boolean svrFailover) {
        if (result == 0 && null != self) {
            UserManager.getIns().setMyUserInfo(self);
            if (svrFailover) {
                rtSdk.rejoined();
            }
        }
    }

    public void onRoomUserJoin(UserInfo userInfo) {
        UserManager.getIns().addUser(userInfo);
    }

    public void onRoomUserLeave(UserInfo userInfo) {
        UserManager.getIns().removeUser(userInfo);
    }

    public void onRoomUserUpdate(UserInfo userInfo) {
        UserManager.getIns().addUser(userInfo);
    }

    protected void onRelease(int reason) {
    }

    public void onRoomReconnecting() {
        rtSdk.reconnecting();
    }

    public void onSettingSet(String key, int value) {
    }

    public void onSettingSet(String key, String value) {
    }

    public String onSettingQuery(String key) {
        return "";
    }

    public void onLiveInfo(LiveInfo liveInfo) {
    }

    public void onRoomPublish(State state) {
    }

    public void onRoomRecord(State state) {
    }

    public void onRoomData(String key, long value) {
    }

    public void onRoomHandup(long userId, String data) {
    }

    public void onRoomHanddown(long userId) {
    }

    public void onRoomBroadcastMsg(String content) {
    }

    public void onRoomRollcall(int timeout) {
    }

    public void onRoomRollcallAck(long userId) {
    }

    public void onRoomResponsderInfo(GSResponderInfo info) {
    }

    public void onLottery(byte type, String userList) {
    }

    public void OnUpgradeNotify(String url) {
    }

    public void onNetworkReport(byte level) {
    }

    public void onChatMode(int chatMode) {
    }

    public void onQaEnable(boolean enable) {
    }

    public void onAudioJoinConfirm(boolean bJoin) {
    }

    public void onAudioMicAvailable(boolean bAvailable) {
    }

    public void onAudioMicOpened() {
    }

    public void onAudioMicClosed() {
    }

    public void onAudioSpeakerOpened() {
    }

    public void onAudioLevel(int level, long userId) {
    }

    public void onVideoJoinConfirm(boolean bJoin) {
    }

    public void onVideoJoin(UserInfo user) {
    }

    public void onVideoLeave(long userId) {
        if (userId == videoActiveId) {
            videoActiveId = 0;
        }
    }

    public void onVideoActived(UserInfo user, boolean bActived) {
        if (bActived) {
            videoActiveId = user.getId();
        } else if (user.getId() == videoActiveId) {
            videoActiveId = 0;
        }
    }

    protected void onVideoStart() {
    }

    protected void onVideoEnd() {
    }

    public void onVideoUndisplay(long userId) {
    }

    public void onVideoDataRender(long userId, int width, int height, int orientation, float ratio, byte[] data) {
        if (userId == videoActiveId) {
            renderVideo(userId, width, height, orientation, ratio, data);
        }
    }

    protected void renderVideo(long userId, int width, int height, int orientation, float ratio, byte[] data) {
        if (null != videoView) {
            videoView.renderUser(userId);
        }
    }

    public void onVideoCameraOpened() {
    }

    public void onVideoCameraClosed() {
    }

    public void onAsBegin(long userId) {
        RTRoom.getIns().getAsEvent().setAsPlaying(true);
    }

    public void onAsEnd() {
        RTRoom.getIns().getAsEvent().setAsPlaying(false);
    }

    public void onLodStart(LiveodItem item) {
        lodItem = item;
    }

    public void onLodPause(LiveodItem item) {
        lodItem = null;
    }

    public void onLodStop(LiveodItem item) {
        lodItem = null;
    }
}
