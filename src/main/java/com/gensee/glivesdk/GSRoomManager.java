/*
 * Routes a room request to the right screen. jumpToRoom sends VOD requests straight to VodActivity
 * with the raw InitParam. For live modes it copies InitParam into a JoinParams, maps the mode to a
 * numeric publish mode and saves the publishing video settings in GLiveSharePreferences.
 * jumpToLiveRoom then picks the activity class from that publish mode, converts the saved settings
 * into a capture size and aspect flag in RTSharedPref, and starts the activity with the join data
 * in its extras. The static isShowShare flag must be set before jumpToRoom for it to take effect.
 */
package com.gensee.glivesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gensee.common.RTSharedPref;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.entity.LoginResEntity;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.config.GSLiveConfig;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.config.PublishVideoConfig;
import com.gensee.glivesdk.entity.JoinParams;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glive.live.PortraitLiveActivity;
import com.gensee.glivesdk.glive.live.PureVideoLiveActivity;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glive.vod.VodActivity;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.utils.GenseeLog;

public class GSRoomManager {

    private static final String TAG = "GSRoomManager";

    /**
     * Global flags shared by every caller; jumpToRoom passes isShowShare on to the join and to VOD.
     */
    public static boolean isFromLiveList = false;
    public static boolean isShowShare = false;

    public static void jumpToRoom(Activity activity, InitParam initParam, GSLiveConfig gsLiveConfig) {
        GenseeLog.i( TAG, "jumpToRoom gsLiveConfig=" + gsLiveConfig);
        if(gsLiveConfig.getLiveMode() == LiveMode.VOD) {
            jumpToVodRoom(activity, initParam, isShowShare);
        } else {
            JoinParams joinParams = new JoinParams();
            joinParams.setDomain(initParam.getDomain());
            joinParams.setName(initParam.getNickName());
            joinParams.setNumber(initParam.getNumber());
            joinParams.setLiveId(initParam.getLiveId());
            joinParams.setLoginAccount(initParam.getLoginAccount());
            joinParams.setLoginPwd(initParam.getLoginPwd());
            joinParams.setPwd(initParam.getJoinPwd());
            joinParams.setK(initParam.getK());
            joinParams.setUserId(initParam.getUserId());
            joinParams.setShowShare(isShowShare);
            // Training maps to 1 and every other service type to 0; GSLiveJoinHelper uses this
            // value to choose which share link to build.
            joinParams.setAppServiceType(initParam.getServiceType().equals(ServiceType.TRAINING) ? 1 : 0);

            LiveMode liveMode = gsLiveConfig.getLiveMode();
            // WATCH gives 0, landscape pure video gives 1, portrait pure video gives 2 and video
            // with document gives 3; any other live mode keeps the default 0 and is treated as
            // watching.
            int pubMode = 0;
            if ( liveMode == LiveMode.WATCH) {
                pubMode = 0;
            }
            else if (liveMode == LiveMode.PUBLISH_PURE_VIDEO_LANDSCAPE) {
                pubMode = 1;
            }
            else if (liveMode == LiveMode.PUBLISH_PURE_VIDEO_PORTRAIT){
                pubMode = 2;
            }
            else if (liveMode == LiveMode.PUBLISH_VIDEO_DOC){
                pubMode = 3;
            }
            joinParams.setPubMode(pubMode);
            //design video
            PublishVideoConfig videoConfig = gsLiveConfig.getPublishVideoConfig();
            if(null != videoConfig) {
                //video quality
                int quality = videoConfig.quality.ordinal();
                GLiveSharePreferences.getIns().putInt("glive.pub.video.quality", quality);

                int ratio = videoConfig.ratio.ordinal();
                GLiveSharePreferences.getIns().putInt("glive.pub.video.ratio", ratio);

                //是否硬编 或者 软编; true:硬编  false:软编
                GLiveSharePreferences.getIns().putBoolean( "glive.pub.video.encode.type", videoConfig.isHardEncode());
            }

            // The launch code is empty, no login entity is passed and the calling activity stays
            // open.
            jumpToLiveRoom(activity, "APP_GSLIVE_SDK_START", pubMode, "", null, joinParams, false);
        }
    }

    /**
     * 跳转到点播房间
     * @param activity
     * @param initParam
     * @param isShowShare
     */
    public static void jumpToVodRoom(Activity activity, InitParam initParam, boolean isShowShare) {
        // Unlike live rooms, VOD receives the InitParam itself rather than a JoinParams copy.
        Intent intent = new Intent(activity, VodActivity.class);
        intent.putExtra( "VOD_JOIN_PARAM", initParam);
        intent.putExtra( "VOD_SHOW_SHARE", isShowShare);
        activity.startActivity( intent );
    }

    /**
     * 跳转到直播房间
     *
     * @param activity
     * @param appStartType
     * @param pubMode      0:默认观看或者语音
     *                     1:纯视频
     *                     2:竖屏视频
     *                     3:文档视频
     * @param launchCode
     */
    public static void jumpToLiveRoom(final Activity activity, String appStartType, int pubMode,
                                      String launchCode, LoginResEntity entity, JoinParams joinParams, boolean isFinishActivity) {
        // Any non-zero publish mode means the room opens ready to publish.
        boolean isPubMode = (0 == pubMode ? false : true);
        Intent intent = new Intent();
        // Mode 1 opens the landscape pure video screen and mode 2 the portrait one; mode 0 on a
        // pad opens the pad receiver, while mode 3 and watching on a phone use LiveAcitivity.
        Class laucherCls = LiveAcitivity.class;
        if (1 == pubMode) {
            laucherCls = PureVideoLiveActivity.class;
        }else if ( 2 == pubMode ) {
            laucherCls = PortraitLiveActivity.class;
        }
        else if ( !isPubMode && GenseeUtils.isPad(activity) ) {
            laucherCls = PadReceiverActivity.class;
        }

        // 进入直播间设置视频的编码参数
        if( pubMode != 0 ) {
            // 尺寸
            int quality = GLiveSharePreferences.getIns().getInt( "glive.pub.video.quality", 1);
            int w = 640;
            int h = 480;
            if( quality == 0) {
                w = 960;
                h = 720;
            } else if ( quality == 2 ) {
                w = 320;
                h = 240;
            }
            RTSharedPref.getIns().putInt( "save.video.width", w );
            RTSharedPref.getIns().putInt( "save.video.height", h );

            // 高宽比
            int nRatio = GLiveSharePreferences.getIns().getInt( "glive.pub.video.ratio", 1 );
            // Ratio 1, which is also the default, is logged as 4:3 and stored as 1; any other
            // value is logged as 16:9 and stored as 0.
            boolean bRatio = ( 1 == nRatio ? true : false );
            RTSharedPref.getIns().putInt( "KEY_VIDEO_DOC_RATIO", bRatio ? 1 : 0 );
            GenseeLog.i(TAG, "jumpToLiveRoom w=" + w + ",h=" + h + ",ratio=" + (bRatio ? "4:3" : "16:9"));
        } else {
            //默认观看
            RTSharedPref.getIns().putInt( "save.video.width", 320);
            RTSharedPref.getIns().putInt( "save.video.height", 240);
        }

        intent.setClass(activity, laucherCls);
        Bundle bundle = new Bundle();
        bundle.putBoolean("APP_PUB_DEF_PUBLISH", isPubMode);
        bundle.putString("APP_START_TYPE", appStartType);
        bundle.putSerializable("APP_LAUNCH_CODE", launchCode);
        bundle.putSerializable("APP_LAUNCH_ENTITY", entity);
        bundle.putSerializable("APP_INIT_PARAMS", joinParams);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // Finishing after startActivity removes the launching screen from the back stack.
        if(isFinishActivity) {
            activity.finish();
        }
    }

}
