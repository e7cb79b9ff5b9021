// Stand-in for the vendor SDK's join preparation (normally it asks the site's server for access and
// the session parameters). Here it builds the session's ini text from the InitParam alone and answers
// Callback.onInited(ini) on the main Looper; where the params cannot make a join (no site, no room
// number or id) it answers Callback.onErr(code) instead. No network.
package com.gensee.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.common.RoleType;
import com.gensee.entity.AccessResEntity;
import com.gensee.entity.InitParam;
import com.gensee.entity.LoginResEntity;

public class RtComp {
    /** Error codes as the site reports them: no site address, bad parameters. */
    private static final int ERR_DOMAIN = -100;
    private static final int ERR_PARAM = -107;

    public interface Callback {
        void onInited(String ini);

        void onErr(int errCode);
    }

    private final Callback callback;
    private boolean attendeeOnly;
    private boolean hostJoinOnly;

    public RtComp(Context context, Callback callback) {
        this.callback = callback;
    }

    public void setbAttendeeOnly(boolean attendeeOnly) {
        this.attendeeOnly = attendeeOnly;
    }

    public void setHostJoinOnly(boolean hostJoinOnly) {
        this.hostJoinOnly = hostJoinOnly;
    }

    /** Hook for the site's access answer; true means the subclass handled it. */
    protected boolean onAccessResult(AccessResEntity accessResEntity) {
        return false;
    }

    /** Hook for the site's login answer. */
    protected void onLoginEnd(LoginResEntity entity) {
    }

    public void initWithGensee(InitParam p) {
        final int err;
        final String ini;
        String confId = TextUtils.isEmpty(p.getNumber()) ? p.getLiveId() : p.getNumber();
        if (TextUtils.isEmpty(p.getDomain())) {
            err = ERR_DOMAIN;
            ini = null;
        } else if (TextUtils.isEmpty(confId)) {
            err = ERR_PARAM;
            ini = null;
        } else {
            err = 0;
            int role = hostJoinOnly && !attendeeOnly ? RoleType.ROLE_HOST : RoleType.ROLE_ATTENDEE;
            ini = "[Join]\n"
                    + "Domain=" + p.getDomain() + "\n"
                    + "ConfID=" + confId + "\n"
                    + "ServiceType=" + p.getServiceType() + "\n"
                    + "UserName=" + (null == p.getNickName() ? "" : p.getNickName()) + "\n"
                    + "UserId=" + p.getUserId() + "\n"
                    + "Role=" + role + "\n";
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (null == ini) {
                callback.onErr(err);
            } else {
                callback.onInited(ini);
            }
        });
    }
}
