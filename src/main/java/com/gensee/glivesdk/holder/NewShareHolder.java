/*
 * Shows a share panel whose buttons route to share targets. QQ, Sina Weibo, WeChat and WeChat
 * friend clicks are forwarded to the application-wide GSShareCallback when one is registered. The
 * copy button copies through GenseeUtils and shows a toast, and tapping the blank area only calls
 * show(false). The link and title to share are not kept in fields but written into the
 * GLiveSharePreferences singleton by setShareContent, which the four-argument constructor calls
 * after the base constructor.
 */
package com.gensee.glivesdk.holder;

import android.view.View;

import com.gensee.glivesdk.GSShareCallback;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;

public class NewShareHolder extends BaseHolder {
    public NewShareHolder(View rootView, Object value) {
        super(rootView, value);
    }

    public NewShareHolder(View rootView, Object value, String sUrl, String title) {
        super(rootView, value);
        setShareContent(sUrl, title);
    }

    @Override
    protected void initData(Object value) {
    }

    @Override
    protected void initComp(Object value) {
        findViewById(R.id.txtShareQQ).setOnClickListener(this);
        findViewById(R.id.txtShareSinaWB).setOnClickListener(this);
        findViewById(R.id.txtShareWX).setOnClickListener(this);
        findViewById(R.id.txtShareFriend).setOnClickListener(this);
        findViewById(R.id.txtShareCopy).setOnClickListener(this);
        findViewById(R.id.pt_share_blank_area).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The callback is read on each click, so one registered after this holder was built is
        // still used; when it is null, a share click does nothing except call show(false).
        GSShareCallback liveCallback = GLiveApplication.getShareCallback();
        if (viewId == R.id.txtShareSinaWB) {
            if (null != liveCallback) {
                // Only the Weibo path also hands over this holder.
                liveCallback.onShareSinaWeiboByActivity(getContext(), this);
            }
            show(false);
        } else if (viewId == R.id.txtShareQQ) {
            if (null != liveCallback) {
                liveCallback.onShareQQ(getContext());
            }
            show(false);
        } else if (viewId == R.id.txtShareWX) {
            if (null != liveCallback) {
                liveCallback.onShareWX(getContext());
            }
            show(false);
        } else if (viewId == R.id.txtShareFriend) {
            if (null != liveCallback) {
                liveCallback.onShareWXFriend(getContext());
            }
            show(false);
        } else if (viewId == R.id.txtShareCopy) {
            GenseeUtils.shareCopy(getContext());
            GenseeToast.showToast(getContext(), getString(R.string.gl_share_copied));
            show(false);
        } else if (viewId == R.id.pt_share_blank_area) {
            show(false);
        } else if (viewId == R.id.ll_share) {
        }
    }

    /**
     * A null URL keeps whatever address was stored before, while a null title overwrites the
     * stored subject with an empty string.
     */
    public void setShareContent(String sUrl, String title) {
        if (null != sUrl) {
            GLiveSharePreferences.getIns().putShareAddr(sUrl);
        }
        if (null != title) {
            GLiveSharePreferences.getIns().putSubject(title);
        } else {
            GLiveSharePreferences.getIns().putSubject("");
        }
    }
}
