/*
 * Starts a live join in two stages: join configures an RtComp with this object as its callback and
 * starts initialization, then the component reports back through onInited or onErr. On success the
 * helper saves a share link built from the join parameters and hands the returned ini text to
 * RTLive to finish joining. On failure it turns the error code into a message for the listener.
 * join must run first because both callbacks read the fields it sets.
 */
package com.gensee.glivesdk;

import android.content.Context;

import com.gensee.entity.InitParam;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.entity.JoinParams;
import com.gensee.net.RtComp;
import com.gensee.utils.GenseeLog;

public class GSLiveJoinHelper implements RtComp.Callback {
    private JoinErrorListener joinErrorListener;
    private JoinParams joinParams;

    public void join(Context context, JoinParams joinParams, JoinErrorListener joinErrorListener) {
        this.joinErrorListener = joinErrorListener;
        this.joinParams = joinParams;
        RtComp action = new RtComp(context, this);
        InitParam initParam = joinParams.convertToInitParam();
        int pubMode = joinParams.getPubMode();
        // Watch mode (0) joins as an attendee only; every publishing mode joins as host only.
        if(0 == pubMode) {
            action.setbAttendeeOnly(true);
            action.setHostJoinOnly(false);
        } else {
            action.setbAttendeeOnly(false);
            action.setHostJoinOnly(true);
        }
        action.initWithGensee(initParam);
    }


    @Override
    public void onInited(String ini) {
        String shareAddr = "";
        if(joinParams.getAppServiceType() == 0) {
            // 取 ini 中 ConfID= 之后到换行之前的内容，作为分享链接中的 id
            String liveId = "";
            if (null != ini) {
                // Example: an ini containing ConfID=123 followed by a newline yields liveId 123.
                liveId = ini.substring(ini.indexOf("ConfID=") + "ConfID=".length());
                liveId = liveId.substring(0, liveId.indexOf('\n'));
            }
            shareAddr = String.format("http://%s/webcast/site/entry/join-%s", joinParams.getDomain(), liveId);
        } else if(joinParams.getAppServiceType() == 1) {
            shareAddr = String.format("http://%s/training/site/s/%s", joinParams.getDomain(), joinParams.getNumber());
        }
        // Service types other than 0 and 1 leave the address empty, so the previously stored share
        // link is not overwritten.
        if(!"".equals(shareAddr)) {
            GLiveSharePreferences.getIns().putShareAddr(shareAddr);
        }
        RTLive.getIns().joinWithParam(ini);
    }

    @Override
    public void onErr(int errCode) {
        GenseeLog.w("join onErr errCode=" + errCode);
        if (null != joinErrorListener) {
            String msg = GLiveApplication.getErrStr(errCode);
            joinErrorListener.onErr(msg);
        }
    }

    public interface JoinErrorListener {
        void onErr(String msg);
    }
}
