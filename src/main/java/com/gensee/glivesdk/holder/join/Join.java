/*
 * Handles two steps of entering a room: turning a scanned join URL into service type, domain and
 * number for an OnScanParseListener, and running the join through RtComp, routing its results to
 * an OnJoinListerner as needLogin, needWatchWord, needNickName, join or onError. initWithGensee
 * stores the JoinParams that login() later reads, so it must be called first. login() builds and
 * saves a share address, then opens the live room and persists the parameters. The showErrMsg
 * variants turn error codes into an error screen or a dialog.
 */
package com.gensee.glivesdk.holder.join;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.gensee.common.ServiceType;
import com.gensee.entity.AccessResEntity;
import com.gensee.entity.InitParam;
import com.gensee.entity.LoginResEntity;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.entity.JoinParams;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.ErrorActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.net.AbsHttpAction;
import com.gensee.net.RtComp;
import com.gensee.net.StringRes;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.StringUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Join implements RtComp.Callback {
    /**
     * Type strings passed as the first argument of scanParse.
     */
    public static final String WEBCAST_TYPE = "webcast";
    public static final String TRAINING_TYPE = "training";
    private static final String TAG = "Join";

    /**
     * Both listeners are optional; every callback site checks them for null.
     */
    private OnScanParseListener iScanParse;
    private OnJoinListerner onJoinListerner;
    private JoinParams joinParams;

    public void setOnScanParseListener(OnScanParseListener iScanParse) {
        this.iScanParse = iScanParse;
    }

    public void setOnJoinListener(OnJoinListerner onJoinListerner) {
        this.onJoinListerner = onJoinListerner;
    }

    /**
     * Defaults to resolving a webcast id to its number through the server.
     */
    public void parseScanMessage(String sMessage) {
        parseScanMessage(sMessage, true);
    }

    public void parseScanMessage(String sMessage, boolean isLiveIdToNumber) {
        String sWebcast = "/webcast/site/entry/";
        String sTrainingr = "/training/site/r/";
        String sTrainings = "/training/site/s/";
        GenseeLog.d(TAG, "parseScanMessage msg = " + sMessage);
        // A message matching none of the three path patterns is reported as a webcast with empty
        // domain and number.
        if (!sMessage.contains(sWebcast) && !sMessage.contains(sTrainingr)
                && !sMessage.contains(sTrainings)) {
            if (null != iScanParse) {
                iScanParse.scanParse("webcast", "","");
            }
            return;
        }

        int nLenght = sMessage.length();
        // default prefix length of "http://"
        int proLen = 7;
        Uri uri = Uri.parse(sMessage);
        String scheme = uri.getScheme();
        if (scheme != null) {
            int schemLen = scheme.length();
            if (schemLen > 0) {
                proLen = scheme.length() + 3;
            }
        }

        // The host and path end at '?' or, without a query, at the end of the string.
        int nParamsIndex = sMessage.indexOf('?');
        if (nParamsIndex < 0) {
            nParamsIndex = nLenght;
        }

        // Nothing lies between the scheme prefix and the query, so it returns with no listener
        // callback.
        if (nParamsIndex <= proLen) {
            GenseeLog.d("parseScanMessage invalid nParamsIndex = "
                    + nParamsIndex + " proLen = " + proLen);
            return;
        }
        String sTemp1 = sMessage.substring(proLen, nParamsIndex);
        int firstIndex = sTemp1.indexOf("/");
        String sDomain = sTemp1.substring(0, firstIndex);
        String[] arr = sDomain.split(":");
        if (arr != null && arr.length > 0) {
            sDomain = arr[0];
        }
        final String domain = sDomain;

        if (sMessage.contains(sWebcast)) {
            // The live id is the last path segment after its first '-': "join-abc" gives "abc";
            // with no '-', indexOf returns -1 and the whole segment is used.
            int lastIndex = sTemp1.lastIndexOf("/");
            String sLastMessage = sTemp1.substring(lastIndex + 1);
            int nFirstIndex = sLastMessage.indexOf("-");
            String sLiveId = sLastMessage.substring(nFirstIndex + 1,
                    sLastMessage.length());
            if (isLiveIdToNumber) {
                // Form fields type=1, configId and domain for the server lookup.
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "1");
                params.put("configId", null == sLiveId ? "" : sLiveId.trim());
                String sDomain1 = domain;

                String[] arr1 = domain.split(":");
                if (arr1 != null && arr1.length > 0) {
                    sDomain1 = arr[0];
                }
                params.put("domain", sDomain1);
                // The lookup always uses http and the host without its port.
                String url = "http://" + domain + "/webcast/site/interact!webcast";
                // Anonymous AbsHttpAction whose post forwards to doPostRequest with the
                // form-encoded body.
                new AbsHttpAction(null) {

                    @Override
                    public void post(String url, String param, StringRes response) {
                        doPostRequest(url, param, response);
                    }

                }.post(url, getRequestData(params), new StringRes() {

                    @Override
                    public void onRes(String resultValue) {
                        JSONObject sJson = null;
                        String result = "";
                        String number = "";
                        try {
                            sJson = new JSONObject(resultValue);
                            result = sJson.getString("result");
                            // getJSONObject throws when "webcast" is absent, so such a reply goes
                            // through the catch path and reports an empty number.
                            JSONObject webcast = sJson.getJSONObject("webcast");
                            // The code is read only on a success result in either letter case;
                            // otherwise the number stays "".
                            if ("SUCCESS".equals(result)
                                    || "success".equals(result)) {
                                number = webcast.optString("code");
                            }

                            if (null != iScanParse) {
                                iScanParse.scanParse(WEBCAST_TYPE, domain,
                                        number);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            GenseeLog.w(TAG, "JSONException e=" + e);
                            if (null != iScanParse) {
                                iScanParse.scanParse(WEBCAST_TYPE, domain,
                                        number);
                            }
                        }
                    }

                    @Override
                    public void onConnectError(int code, String erroMsg) {
                        if (null != iScanParse) {
                            iScanParse.scanParse(WEBCAST_TYPE, domain, "");
                        }
                    }

                });

            } else {
                // Without a lookup, the live id itself is reported as the number.
                if (null != iScanParse) {
                    iScanParse.scanParse(WEBCAST_TYPE, domain, sLiveId);
                }
            }
        } else if (sMessage.contains(sTrainingr)
                || sMessage.contains(sTrainings)) {
            // A training number is the last path segment, e.g. ".../training/site/s/12345678"
            // gives "12345678".
            int lastIndex = sTemp1.lastIndexOf("/");
            String sNumber = sTemp1.substring(lastIndex + 1);
            if (null != iScanParse) {
                iScanParse.scanParse(TRAINING_TYPE, domain,
                        null == sNumber ? "" : sNumber.trim());
            }
        }

    }

    /**
     * Builds "key=value&key=value" with URL-encoded values, null values sent as ""; a null or
     * empty map gives null, and HashMap fixes no field order.
     */
    private String getRequestData(Map<String, String> params) {
        if (null != params && params.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuffer.append(entry.getKey()).append("=")
                        .append(URLEncoder.encode(checkString(entry.getValue())))
                        .append("&");
            }
            // Drops the trailing '&' left by the loop.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            return stringBuffer.toString();
        }
        return null;
    }

    private String checkString(String data) {
        if (null == data) {
            return "";
        }
        return data;
    }

    /**
     * Stores joinParams for login() and the callbacks, configures an RtComp from them and starts
     * initialization.
     */
    public void initWithGensee(JoinParams joinParams, Activity activity) {
        this.joinParams = joinParams;

        RtComp action = new RtComp(activity, this) {
            @Override
            protected boolean onAccessResult(AccessResEntity accessResEntity) {
                // A null access result falls back to the base class handling.
                if (accessResEntity == null) {
                    return super.onAccessResult(accessResEntity);
                }

                String subject = accessResEntity.getSubject();
                // The subject is saved before branching so later screens can read it whatever path
                // follows.
                GLiveSharePreferences.getIns().putSubject(subject);
                // A login tag of "1" takes precedence over the watchword; the watchword flag is
                // passed along so the login step can ask for it as well.
                if ("1".equals(accessResEntity.getLoginTag())) {
                    if (null != onJoinListerner) {
                        onJoinListerner.needLogin(subject,
                                joinParams.getNumber(),
                                joinParams.getAppServiceType(),
                                joinParams.getDomain(),
                                accessResEntity.getWebcastId(),
                                "1".equals(accessResEntity.getWatchword()));
                    }

                    return true;

                } else if ("1".equals(accessResEntity.getWatchword())) {
                    if (null != onJoinListerner) {
                        onJoinListerner.needWatchWord(subject,
                                joinParams.getNumber(),
                                joinParams.getAppServiceType(),
                                joinParams.getDomain(),
                                accessResEntity.getWebcastId());
                    }
                    return true;
                } else if ("1".equals(accessResEntity.getWatchword())) {

                } else {
                    // With neither login nor watchword required, only a nickname is asked for.
                    if (null != onJoinListerner) {
                        onJoinListerner.needNickName(subject,
                                joinParams.getNumber(),
                                joinParams.getAppServiceType(),
                                joinParams.getDomain(),
                                accessResEntity.getWebcastId());
                    }

                    return true;
                }

                return super.onAccessResult(accessResEntity);
            }

            @Override
            protected void onLoginEnd(LoginResEntity entity) {
                // Only a login result carrying a clientApi goes to the listener, as join(null,
                // entity); the rest is left to the base class.
                if (entity == null || StringUtil.isEmpty(entity.getClientApi())) {
                    super.onLoginEnd(entity);
                } else {
                    if (null != onJoinListerner) {
                        onJoinListerner.join(null, entity);
                    }
                }
            }
        };

        InitParam p = new InitParam();
        p.setDomain(joinParams.getDomain());
        // joinType 0 joins by number; any other value joins by live id.
        if (joinParams.getJoinType() == 0) {
            p.setNumber(joinParams.getNumber());
        } else {
            p.setLiveId(joinParams.getLiveId());
        }
        p.setNickName(joinParams.getName());
        p.setJoinPwd(joinParams.getPwd());
        p.setLoginAccount(joinParams.getLoginAccount());
        p.setLoginPwd(joinParams.getLoginPwd());
        // appServiceType 0 maps to WEBCAST and any other value to TRAINING.
        p.setServiceType(joinParams.getAppServiceType() == 0 ? ServiceType.WEBCAST
                : ServiceType.TRAINING);
        int pubMode = joinParams.getPubMode();
        // pubMode 0 joins as attendee only and clears the join password unless a watchword is
        // needed; other modes join as host only.
        if (pubMode == 0) {
            action.setbAttendeeOnly(true);
            action.setHostJoinOnly(false);
            if (!joinParams.isNeedWatchWord()) {
                p.setJoinPwd("");
            }
        } else {
            action.setbAttendeeOnly(false);
            action.setHostJoinOnly(true);
        }

        action.initWithGensee(p);
    }

    @Override
    public void onInited(String rtParam) {
        if (null != onJoinListerner) {
            onJoinListerner.join(rtParam, null);
        }
    }

    @Override
    public void onErr(int err) {
        if (null != onJoinListerner) {
            onJoinListerner.onError(err);
        }
    }

    /**
     * Defaults bLiveLNickName to true, so the room is opened.
     */
    public void login(Activity activity, String lunachCode,
            LoginResEntity entity) {
        login(activity, lunachCode, entity, true);
    }

    /**
     * Reads joinParams, so initWithGensee must have run before.
     */
    public void login(Activity activity, String lunachCode,
            LoginResEntity entity, boolean bLiveLNickName) {
        String shareAddr = "";
        if (joinParams.getAppServiceType() == 0) {

            String webcastId = "";
            if (lunachCode != null) {
                // Expects the launch code to hold "ConfID=" with a value ended by a newline:
                // "...ConfID=abc123\n..." gives "abc123".
                webcastId = lunachCode.substring(lunachCode
                        .indexOf("ConfID=")
                        + "ConfID=".length());
                webcastId = webcastId.substring(0, webcastId.indexOf('\n'));
            } else if (entity != null) {
                webcastId = entity.getWebcastId();
            }
            // Share address per service type; other types leave it empty and nothing is stored.
            shareAddr = String.format("http://%s/webcast/site/entry/join-%s",
                    joinParams.getDomain(), webcastId);
        } else if (joinParams.getAppServiceType() == 1) {
            shareAddr = String.format("http://%s/training/site/s/%s",
                    joinParams.getDomain(), joinParams.getNumber());
        }

        if (!"".equals(shareAddr)) {
            GLiveSharePreferences.getIns().putShareAddr(shareAddr);
        }

        // Only when true does it open the room and persist the join parameters.
        if (bLiveLNickName) {
            int pubMode = joinParams.getPubMode();
            GSRoomManager.jumpToLiveRoom(activity, "APP_DESKTOP_START",
                    pubMode, lunachCode, entity, joinParams, true);
            saveLoginParams();
        }

    }

    private void saveLoginParams() {
        // Persists the whole JoinParams so a later session can reuse them.
        GLiveSharePreferences.getIns().putJoinParams(joinParams);
    }

    public void showErrMsg(Activity activity, int err) {
        // -108 opens the error screen with the third-party auth message and finishes this
        // activity; other codes show a dialog, which requires activity to be a BaseActivity.
        if (err == -108) {
            startErrActivity(activity,
                    activity.getString(R.string.gl_join_webcast_err_third_auth));
        } else {
            ((BaseActivity) activity).showCancelErrMsg(
                    GLiveApplication.getErrStr(err), activity.getResources()
                            .getString(R.string.gl_i_known));
        }
    }

    private void startErrActivity(final Activity activity, String msg) {
        // The message travels under the extra key "glive.err.act.intent.msg"; the caller is
        // finished so the user does not return to it.
        Intent i = new Intent(activity, ErrorActivity.class);
        i.putExtra("glive.err.act.intent.msg", msg);
        activity.startActivity(i);
        activity.finish();
    }

    public void showErrMsg(final Activity activity, int err,
            DialogInterface.OnClickListener l) {

        // Like the two-argument variant, but 5 also opens the error screen, with an empty message,
        // and the dialog reports button clicks to l.
        if (err == 5) {
            startErrActivity(activity, "");
        } else if (err == -108) {
            startErrActivity(activity,
                    activity.getString(R.string.gl_join_webcast_err_third_auth));
        } else {
            ((BaseActivity) activity).showErrMsg("",
                    GLiveApplication.getErrStr(err), activity.getResources()
                            .getString(R.string.gl_i_known), l);
        }
    }

    public interface OnScanParseListener {
        /**
         * Receives the parse result; number is "" when it could not be determined.
         */
        void scanParse(String type, String domain, String number);
    }

    public interface OnJoinListerner {
        /**
         * Each callback carries the room identity needed to continue the join with the missing
         * credential.
         */
        void needLogin(String subject, String number, int appServiceType,
                String domain, String webcastId, boolean hasWathcWord);

        void needWatchWord(String subject, String number, int appServiceType,
                String domain, String webcastId);

        void join(String rtParam, LoginResEntity entitiy);

        void onError(int errPr);

        void needNickName(String subject, String number, int appServiceType,
                String domain, String webcastId);
    }
}
