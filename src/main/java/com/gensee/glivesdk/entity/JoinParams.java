/*
 * Holds the parameters of one join and moves them between forms. convertToInitParam builds the
 * SDK's InitParam, while toJSON and toObject write and read a JSONObject with one key per field,
 * each key named after its field. Being Serializable lets it travel in an intent.
 */
package com.gensee.glivesdk.entity;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * What a join needs (room, user, publish mode); passed to the live screens in the intent and kept
 * as JSON in the preferences.
 */
public class JoinParams implements Serializable {

    private String domain = "";
    private String number = "";
    private String liveId = "";
    private String name = "";
    private String pwd = "";
    private String loginAccount = "";
    private String loginPwd = "";
    private String k = "";
    private long userId;
    /** 0 webcast, 1 training. */
    private int appServiceType;
    /** 0 watch, 1 pure video landscape, 2 pure video portrait, 3 video and documents. */
    private int pubMode;
    /** 0 joins by number, otherwise by live id. */
    private int joinType;
    private boolean needWatchWord;
    private boolean showShare;

    /**
     * Only room and user fields are copied; pubMode, joinType, needWatchWord and showShare stay
     * behind in this object.
     */
    public InitParam convertToInitParam() {
        InitParam p = new InitParam();
        p.setDomain(domain);
        p.setNumber(number);
        p.setLiveId(liveId);
        p.setNickName(name);
        p.setJoinPwd(pwd);
        p.setLoginAccount(loginAccount);
        p.setLoginPwd(loginPwd);
        p.setK(k);
        p.setUserId(userId);
        // 0 maps to WEBCAST, and every other value, not only 1, maps to TRAINING.
        p.setServiceType(appServiceType == 0 ? ServiceType.WEBCAST : ServiceType.TRAINING);
        return p;
    }

    /**
     * Static, taking the object as its argument; writes every field, including pwd and loginPwd,
     * as plain values.
     */
    public static JSONObject toJSON(JoinParams p) {
        JSONObject jo = new JSONObject();
        // The chained puts stop at the first exception. It is printed, and the object filled so
        // far is still returned.
        try {
            jo.put("domain", p.domain).put("number", p.number).put("liveId", p.liveId)
                    .put("name", p.name).put("pwd", p.pwd).put("loginAccount", p.loginAccount)
                    .put("loginPwd", p.loginPwd).put("k", p.k).put("userId", p.userId)
                    .put("appServiceType", p.appServiceType).put("pubMode", p.pubMode)
                    .put("joinType", p.joinType).put("needWatchWord", p.needWatchWord)
                    .put("showShare", p.showShare);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    public static JoinParams toObject(JSONObject jo) throws JSONException {
        JoinParams p = new JoinParams();
        // domain is required: a missing key makes getString throw JSONException. Every other key
        // is optional.
        p.domain = jo.getString("domain");
        // Missing keys fall back to the opt defaults: empty strings, 0 for numbers and false for
        // flags. A missing joinType therefore means a join by number.
        p.number = jo.optString("number");
        p.liveId = jo.optString("liveId");
        p.name = jo.optString("name");
        p.pwd = jo.optString("pwd");
        p.loginAccount = jo.optString("loginAccount");
        p.loginPwd = jo.optString("loginPwd");
        p.k = jo.optString("k");
        p.userId = jo.optLong("userId");
        p.appServiceType = jo.optInt("appServiceType");
        p.pubMode = jo.optInt("pubMode");
        p.joinType = jo.optInt("joinType");
        p.needWatchWord = jo.optBoolean("needWatchWord");
        p.showShare = jo.optBoolean("showShare");
        return p;
    }

    /**
     * joinType and needWatchWord have no setter, so they can only come in through toObject.
     */
    public String getDomain() { return domain; }
    public void setDomain(String domain) { this.domain = domain; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public String getLiveId() { return liveId; }
    public void setLiveId(String liveId) { this.liveId = liveId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPwd() { return pwd; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public String getLoginAccount() { return loginAccount; }
    public void setLoginAccount(String loginAccount) { this.loginAccount = loginAccount; }
    public String getLoginPwd() { return loginPwd; }
    public void setLoginPwd(String loginPwd) { this.loginPwd = loginPwd; }
    public void setK(String k) { this.k = k; }
    public void setUserId(long userId) { this.userId = userId; }
    public int getAppServiceType() { return appServiceType; }
    public void setAppServiceType(int appServiceType) { this.appServiceType = appServiceType; }
    public int getPubMode() { return pubMode; }
    public void setPubMode(int pubMode) { this.pubMode = pubMode; }
    public int getJoinType() { return joinType; }
    public boolean isNeedWatchWord() { return needWatchWord; }
    public boolean isShowShare() { return showShare; }
    public void setShowShare(boolean showShare) { this.showShare = showShare; }
}
