/*
 * Holds process-wide static state for the SDK: the host Application, the callbacks supplied by the
 * embedding app, and a lazily built table that maps join error codes to string resources. init
 * must run once before the other calls. It stores the Application that getErrStr later reads, and
 * it prepares the preference singletons that clearCameraAndMicStatus writes to. It also installs
 * an uncaught-exception handler, loads native libraries through RtSdk, wipes the RTSharedPref
 * store and records the app version for the user agent.
 */
package com.gensee.glivesdk.app;

import android.annotation.SuppressLint;
import android.app.Application;

import com.gensee.common.GenseeConfig;
import com.gensee.common.RTSharedPref;
import com.gensee.glivesdk.GSLiveCallback;
import com.gensee.glivesdk.GSShareCallback;
import com.gensee.glivesdk.InnerCallback;
import com.gensee.glivesdk.core.GLiveUncaughtHandler;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.qa.impl.QaSharePerference;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.room.RtSdk;
import com.llew.huawei.verifier.LoadedApkHuaWei;

import java.util.HashMap;

public class GLiveApplication {
	/**
	 * Built on first use by initErrMap; maps a join error code to a string resource id.
	 */
	private static HashMap<Integer, Integer> errMap;
	private static Application application;
	public static boolean bHostRoleDown = false; // 主持人是否下台
	private static GSLiveCallback liveCallback;
	private static GSShareCallback shareCallback;
	private static InnerCallback innerCallback;
	private static GLiveUncaughtHandler gliveUncaughtHandler;

	public static GSLiveCallback getLiveCallback() {
		return liveCallback;
	}

	public static GSShareCallback getShareCallback() {
		return shareCallback;
	}

	public static void setShareCallback(GSShareCallback shareCb) {
		shareCallback = shareCb;
	}

	public static InnerCallback getInnerCallback() {
		return innerCallback;
	}

	public static void setInnerCallback(InnerCallback icb) {
		innerCallback = icb;
	}

	/**
	 * True only after setInnerCallback has been given a non-null callback; passing null turns it
	 * back to false.
	 */
	public static boolean isGLiveAPP() {
		return null != innerCallback;
	}

	/**
	 * Order matters. The three preference singletons are created before RTSharedPref is cleared
	 * and before clearCameraAndMicStatus runs, because that method reads
	 * GLiveSharePreferences.getIns(). The version is written after the clear so that it survives
	 * it.
	 */
	public static void init(Application app, GSLiveCallback liveCb) {
		application = app;
		liveCallback = liveCb;

		LoadedApkHuaWei.hookHuaWeiVerifier(application);
		gliveUncaughtHandler = new GLiveUncaughtHandler(application);
		gliveUncaughtHandler.init();
		RtSdk.loadLibrarys();

		RTSharedPref.initPref(application);
		QaSharePerference.initPref(application);
		GLiveSharePreferences.initPref(application);
		RTSharedPref.getIns().clear();
		clearCameraAndMicStatus();

		String version = GenseeUtils.getVersionName(application);
		GenseeConfig.uaVer = version;
		GenseeConfig.uaName = "G-Cast";
		RTSharedPref.getIns().putString("app.version", version);
	}

	/**
	 * Writes -1 to seven status keys, the same value GLiveSharePreferences.getInt(key) returns for
	 * a missing key, so each one reads as unset.
	 */
	public static void clearCameraAndMicStatus() {
		GLiveSharePreferences.getIns().putInt(GLiveSharePreferences.MIC_STATUS, -1);
		GLiveSharePreferences.getIns().putInt(GLiveSharePreferences.CAMERA_STATUS, -1);
		GLiveSharePreferences.getIns().putInt(GLiveSharePreferences.VIDEO_SELF_ACTIVED, -1);
		GLiveSharePreferences.getIns().putInt(GLiveSharePreferences.HAND_STATUS, -1);
		GLiveSharePreferences.getIns().putInt(GLiveSharePreferences.FLASH_STATUS, -1);
		GLiveSharePreferences.getIns().putInt(GLiveSharePreferences.KEY_CLICK_STATUS_IS_CAMERA_OPEN, -1);
		GLiveSharePreferences.getIns().putInt(GLiveSharePreferences.KEY_CLICK_STATUS_IS_MIC_OPEN, -1);
	}

	/**
	 * Several codes share one resource: -100 through -103, -109 and -1 all map to gl_domain_error.
	 */
	@SuppressLint("UseSparseArrays")
	private static void initErrMap() {
		if (null == errMap) {
			errMap = new HashMap<Integer, Integer>();
			errMap.put(-100, R.string.gl_domain_error);
			errMap.put(-101, R.string.gl_domain_error);
			errMap.put(-102, R.string.gl_domain_error);
			errMap.put(-103, R.string.gl_domain_error);
			errMap.put(-109, R.string.gl_domain_error);
			errMap.put(-1, R.string.gl_domain_error);
			errMap.put(-104, R.string.gl_net_disconnect);
			errMap.put(-105, R.string.gl_error_data_timeout);
			errMap.put(-106, R.string.gl_error_service);
			errMap.put(-107, R.string.gl_error_param);
			errMap.put(0, R.string.gl_error_number_unexist);
			errMap.put(4, R.string.gl_error_token);
			errMap.put(5, R.string.gl_error_login);
			errMap.put(2, R.string.gl_error_role);
			errMap.put(3, R.string.gl_error_fail_webcast);
			errMap.put(6, R.string.gl_error_webcast_unstart);
			errMap.put(7, R.string.gl_error_isonly_web);
			errMap.put(8, R.string.gl_error_room_unenable);
			errMap.put(9, R.string.gl_error_owner_error);
			errMap.put(10, R.string.gl_error_invalid_address);
			errMap.put(11, R.string.gl_error_room_overdue);
			errMap.put(12, R.string.gl_error_authourization_not_enough);
			errMap.put(13, R.string.gl_error_untimely);
			errMap.put(18, R.string.gl_error_unsupport_mobile);
			errMap.put(-108, R.string.gl_join_webcast_err_third_auth);
		}
	}

	/**
	 * Requires init to have set application. A known code gives its localized text, e.g. -104
	 * gives the gl_net_disconnect string. A mapped id of zero or less gives an empty string. An
	 * unknown code such as 99 falls through to the fixed join-failure prefix followed by 99.
	 */
	public static String getErrStr(int nErr) {
		initErrMap();
		if (null != errMap.get(nErr)) {
			int resId = errMap.get(nErr);
			if (resId <= 0)
				return "";
			String sReturn = application.getString(resId);
			return null == sReturn ? "" : sReturn;
		}
		return "加入失败:" + nErr;
	}
}
