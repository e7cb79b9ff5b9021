/*
 * Static entry point for host apps: init registers the Application and an optional exit callback,
 * join opens a room, and two getters read values that joining saved in shared preferences.
 */
package com.gensee.glivesdk;

import android.app.Activity;
import android.app.Application;

import com.gensee.entity.InitParam;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.config.GSLiveConfig;

public class GSLiveSDK {
    
    /**
     * 初始化MiniSDK
     * @param application
     */
    public static void init(Application application) {
        init(application, null);
    }

    /**
     * 初始化MiniSDK
     * @param application
     * @param miniCallback
     */
    public static void init(Application application, GSLiveCallback miniCallback) {
        // A null application fails fast here, before reaching GLiveApplication.
        if (null == application) {
            throw new NullPointerException("初始化MiniSDK的application不能为空!");
        }
        GLiveApplication.init(application, miniCallback);
    }

    /**
     * 进入房间
     * @param activity
     * @param initParam
     * @param gsLiveConfig
     */
    public static void join(Activity activity, InitParam initParam, GSLiveConfig gsLiveConfig) {
        // runOnUiThread runs jumpToRoom at once when already on the UI thread and posts it
        // otherwise, so join can be called from a background thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GSRoomManager.jumpToRoom(activity, initParam, gsLiveConfig);
            }
        });
    }

    /**
     * 获取主题
     */
    public static String getRoomSubject() {
        return GLiveSharePreferences.getIns().getSubject();
    }

    /**
     * 获取分享地址
     */
    public static String getShareUrl() {
        // Returns whatever GSLiveJoinHelper.onInited last stored, so it reflects the most recent
        // live join.
        return GLiveSharePreferences.getIns().getShareAddr();
    }
}
