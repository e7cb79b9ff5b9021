/*
 * Wraps the private SharedPreferences file named by PREF_NAME in a lazily created singleton and
 * offers typed getters and setters for UI flags, saved room fields, device status values and the
 * last join parameters. initPref or getIns(Context) must run first, because the no-argument getIns
 * returns null until then. Most setters commit synchronously, and the ones that return boolean
 * report whether the write succeeded. Each getter supplies its own default, so a missing key reads
 * as true for most first-time flags, false for the document-scroll and live-card flags, an empty
 * string for the named text getters and -1 for getInt(key).
 */
package com.gensee.glivesdk.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.gensee.glivesdk.entity.JoinParams;
import com.gensee.utils.GenseeLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GLiveSharePreferences {

	/**
	 * Backing store, bound once in the constructor to the file named by PREF_NAME in private mode.
	 */
	private SharedPreferences preferences;
	private final static String PREF_NAME = "gensee_web_cast";
	/**
	 * The single instance; it is assigned only inside the class-level lock in initPref and
	 * getIns(Context).
	 */
	private static GLiveSharePreferences webcastSharePreferences;

	/**
	 * Preference key strings. The dedicated accessors below pair several of them with fixed
	 * defaults, and the generic getInt, putInt and similar methods accept any key.
	 */
	public static final String FIRST_VIDEO_UP = "gensee.webcast.video.up.first";
	public static final String FIRST_DOC_HOR = "gensee.webcast.video.hor.first";
	public static final String FIRST_DOC_DOWN = "gensee.webcast.video.down.first";
	public static final String SHARE_ADDR = "gensee.webcast.shareaddr";
	public static final String DOMAIN_SAVE = "webcast.domain";
	public static final String NUMBER_SAVE = "webcast.number";
	public static final String SUBJECT_SAVE = "glive.subject";

	public static final String JOIN_PARAM = "glive.join.param";

	public static final String PUB_VIDEO_MODE = "glive.pub.video.mode";
	public static final String PUB_VIDEO_QUALITY = "glive.pub.video.quality";
	public static final String PUB_VIDEO_RATIO = "glive.pub.video.ratio";
	public static final String PUB_VIDEO_ENCODE_TYPE = "glive.pub.video.encode.type";
	public static final String PUB_VIDEO_DECODE_TYPE = "glive.pub.video.decode.type";

	public static final String GS_ENABLE_BACKGROUND_PLAY = "glive.enable.backgroud.play";
	public static final String ORIENTATION_PORTRAIT_UNCROP = "orientation.portrait.uncrop";

	public static final String SERVICE_TYPE = "service_type";
	public static final String LOGIN_ACCOUNT = "login_account";
	public static final String LOGIN_PWD = "login_pwd";
	public static final String LOGIN_DOMAIN = "login_domain";

	public static final String FIRST_ENTRY = "first_entry";
	public static final String DEVICE_UNIQUE_ID = "device_unique_id";
	public static final String USER_ENTITY = "user_entity";

	public static final int VIDEO_SHD = 0;
	public static final int VIDEO_HD = 1;
	public static final int VIDEO_SD = 2;

	public static final int VIDEO_16_9 = 0;
	public static final int VIDEO_4_3 = 1;

	public static final String FIRST_DOC_SCROLL = "FIRST_DOC_SCROLL";

	public static final String FIRST_RECEIVE_DOC_SCROLL = "FIRST_RECEIVE_DOC_SCROLL";

	public static final String FIRST_GET_HONGBAO = "FIRST_GET_HONGBAO";

	public static final String FIRST_SHOW_LABEL_TIP = "FIRST_SHOW_LABEL_TIP";

	/**
	 * These five status keys, plus the two click-status keys further down, are reset to -1 by
	 * GLiveApplication.clearCameraAndMicStatus during init.
	 */
	public static final String MIC_STATUS = "MIC_STATUS";
	public static final String CAMERA_STATUS = "CAMERA_STATUS";
	public static final String FLASH_STATUS = "FLASH_STATUS";
	public static final String VIDEO_SELF_ACTIVED = "VIDEO_SELF_ACTIVED";
	public static final String HAND_STATUS = "HAND_STATUS";
	public static final String KEY_FIRST_HARD_CODE_GUIDE = "first.hard.code.guide";
	public static final String KEY_IS_HARD_ENCODE_FOR_PURE_VIDEO = "is.hard.encode.for.pure.video";

	public static final String KEY_QA_AUTO_PUBLISH = "KEY_QA_AUTO_PUBLISH";// 问答自动发表问题
	/**
	 * 弹幕是否显示
	 * true:显示
	 * false:不显示
	 */
	public static final String KEY_DANMAKU_IS_SHOW = "KEY_DANMAKU_IS_SHOW";
	// 是否开启美颜
	public static final String KEY_BEAUTY_STATUS = "is.beauty.open";
	// 皮肤风格是否是白天
	public static final String KEY_SKIN_IS_DAY = "key_skin_is_day";
	// 摄像头打开关闭的状态,不是硬件状态
	public static final String KEY_CLICK_STATUS_IS_CAMERA_OPEN = "KEY_CLICK_STATUS_IS_CAMERA_OPEN";
	// Mic打开关闭的状态,不是硬件状态
	public static final String KEY_CLICK_STATUS_IS_MIC_OPEN = "KEY_CLICK_STATUS_IS_MIC_OPEN";
	// 隐私政策弹窗是否已经同意
	public static final String KEY_PRIVACY_POLICY_AGREE = "KEY_PRIVACY_POLICY_AGREE";
	/***
	 * 列表首页是否点击了直播卡片
	 */
	public static final String KEY_CLICKED_LIVE_CARD = "KEY_FIRST_CLICK_LIVE_CARD";

	private GLiveSharePreferences(Context context) {
		preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Idempotent: a later call keeps the first instance and ignores the new Context.
	 */
	public static void initPref(Context context) {
		synchronized (GLiveSharePreferences.class) {
			if (null == webcastSharePreferences) {
				webcastSharePreferences = new GLiveSharePreferences(context);
			}
		}
	}

	/**
	 * Lock-free read; returns null if neither initPref nor getIns(Context) has run yet.
	 */
	public static GLiveSharePreferences getIns() {
		return webcastSharePreferences;
	}

	/**
	 * Same lazy creation as initPref, then returns the instance, so a caller holding a Context
	 * needs no separate init call.
	 */
	public static GLiveSharePreferences getIns(Context context) {
		synchronized (GLiveSharePreferences.class) {
			if (null == webcastSharePreferences) {
				webcastSharePreferences = new GLiveSharePreferences(context);
			}
		}

		return webcastSharePreferences;
	}

	/**
	 * 设置列表中点击了直播卡片标识
	 */
	public boolean setLiveCardClicked() {
		// commit writes synchronously and returns false if the write failed.
		return preferences.edit().putBoolean(KEY_CLICKED_LIVE_CARD, true).commit();
	}

	public boolean isClickedLiveCard() {
		return preferences.getBoolean(KEY_CLICKED_LIVE_CARD, false);
	}

	/**
	 * These three flag pairs lock on the instance, while the other accessors do not. Each flag
	 * defaults to true, so a fresh install reads as a first time.
	 */
	public synchronized boolean putFirstVideoUp(boolean bVideoUp) {
		return preferences.edit().putBoolean(FIRST_VIDEO_UP, bVideoUp).commit();
	}

	public synchronized boolean getFirstVideoUp() {
		return preferences.getBoolean(FIRST_VIDEO_UP, true);
	}

	public synchronized boolean putFirstDocHor(boolean bDocHor) {
		return preferences.edit().putBoolean(FIRST_DOC_HOR, bDocHor).commit();
	}

	public synchronized boolean getFirstDocHor() {
		return preferences.getBoolean(FIRST_DOC_HOR, true);
	}

	public synchronized boolean putFirstDocDown(boolean bDocDown) {
		return preferences.edit().putBoolean(FIRST_DOC_DOWN, bDocDown).commit();
	}

	public synchronized boolean getFirstDocDown() {
		return preferences.getBoolean(FIRST_DOC_DOWN, true);
	}

	public String getShareAddr() {
		return preferences.getString(SHARE_ADDR, "");
	}

	public boolean putShareAddr(String shareAddr) {
		return preferences.edit().putString(SHARE_ADDR, shareAddr).commit();
	}

	public boolean putDomainSave(String sDomain) {
		return preferences.edit().putString(DOMAIN_SAVE, sDomain).commit();
	}

	public boolean putNumberSave(String sNumber) {
		return preferences.edit().putString(NUMBER_SAVE, sNumber).commit();
	}

	public String getDomainSave() {
		return preferences.getString(DOMAIN_SAVE, "");
	}

	public String getNumberSave() {
		return preferences.getString(NUMBER_SAVE, "");
	}

	public void putSubject(String subject) {
		preferences.edit().putString(SUBJECT_SAVE, subject).commit();
	}

	public String getSubject() {
		return preferences.getString(SUBJECT_SAVE, "");
	}

	/**
	 * A null argument leaves the stored value untouched. Otherwise the serialized object replaces
	 * any earlier one under JOIN_PARAM, so only the latest join is kept.
	 */
	public void putJoinParams(JoinParams joinParam) {
		if (null == joinParam) {
			return;
		}

		JSONArray ja = null;

		preferences.edit().putString(JOIN_PARAM, JoinParams.toJSON(joinParam).toString()).commit();
	}

	/**
	 * Returns false as soon as an array entry has the same live id and publish mode as jp, and
	 * true otherwise. An entry that fails to parse is logged and skipped, so it cannot block a
	 * put. An empty array gives true.
	 */
	private boolean isNeedPut(JSONArray ja, JoinParams jp) {
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = null;

			try {
				jo = ja.getJSONObject(i);
				JoinParams temp = JoinParams.toObject(jo);
				if (temp.getLiveId().equals(jp.getLiveId()) && temp.getPubMode() == jp.getPubMode()) {
					GenseeLog.d("join->have same joinParam saved,skip");
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
		}
		return true;
	}

	/**
	 * Parses the stored JSON back into JoinParams. If nothing was saved or the text is not valid
	 * JSON, the JSONException is caught and logged and null is returned, so callers must check for
	 * null.
	 */
	public JoinParams getJoinParams() {
		String joinParams = preferences.getString(JOIN_PARAM, "");
		JSONObject jo = null;
		try {
			jo = new JSONObject(joinParams);
			return JoinParams.toObject(jo);
		} catch (JSONException e) {
			GenseeLog.d("get saved joinParams error, maybe this is the first time to use");
		}

		return null;
	}

	/**
	 * Raw editor: changes take effect only when the caller commits or applies it.
	 */
	public SharedPreferences.Editor edit() {
		return preferences.edit();
	}

	public int getInt(String key, int def) {
		return this.preferences.getInt(key, def);
	}

	public String getString(String key, String def) {
		return this.preferences.getString(key, def);
	}

	/**
	 * Stores the second argument as the value under key and commits synchronously.
	 */
	public void putString(String key, String def) {
		this.preferences.edit().putString(key, def).commit();
	}

	public boolean isReceiveDocFirstScroll() {
		return this.preferences.getBoolean(FIRST_RECEIVE_DOC_SCROLL, true);
	}

	public void putReceiveDocFirstScroll(boolean isFirst) {
		this.preferences.edit().putBoolean(FIRST_RECEIVE_DOC_SCROLL, isFirst).commit();
	}

	public void putFirstDocScroll(boolean bTrue) {
		preferences.edit().putBoolean(FIRST_DOC_SCROLL, bTrue).commit();
	}

	public long getLong(String key, long defValue) {
		return this.preferences.getLong(key, defValue);
	}

	public boolean putLong(String key, long value) {
		return this.preferences.edit().putLong(key, value).commit();
	}

	/**
	 * Unlike the other first-time flags, this one defaults to false.
	 */
	public boolean getFirstDocScroll() {
		return preferences.getBoolean(FIRST_DOC_SCROLL, false);
	}

	public void setNotFirstGetHongbao() {
		preferences.edit().putBoolean(FIRST_GET_HONGBAO, false).commit();
	}

	public boolean isFirstHardCodeGuide() {
		return preferences.getBoolean(KEY_FIRST_HARD_CODE_GUIDE, true);
	}

	public void setNotFirstHardCodeGuide() {
		preferences.edit().putBoolean(KEY_FIRST_HARD_CODE_GUIDE, false).commit();
	}

	/**
	 * 是否是第一次领取红包
	 * 
	 * @return 是true
	 */
	public boolean isFirstGetHongbao() {
		return this.preferences.getBoolean(FIRST_GET_HONGBAO, true);
	}

	/**
	 * Pairs with getInt(key), whose default of -1 makes a missing key and a stored -1 look the
	 * same.
	 */
	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public int getInt(String key) {
		return preferences.getInt(key, -1);
	}

	public void putBoolean(String key, boolean bool) {
		preferences.edit().putBoolean(key, bool).commit();
	}

	/**
	 * Missing keys read as false here; use the two-argument form for another default.
	 */
	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}
}
