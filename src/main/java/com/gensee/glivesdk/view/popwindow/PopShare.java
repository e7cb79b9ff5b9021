/*
 * A focusable popup, anchored to the bottom of the screen and built from gl_pop_share. onClick
 * handles every entry: four entries pass on to the share callback looked up from the application
 * at click time, and the copy entry calls shareCopy and shows a toast. Every click, cancel
 * included, dismisses the popup. showAtLocation(parent, handler) stores the handler before
 * showing, so the callback can use it.
 */
package com.gensee.glivesdk.view.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.gensee.glivesdk.GSShareCallback;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;

/**
 * Share sheet at the bottom of the screen: WeChat, Moments, QQ and Weibo go to the host app's
 * GSShareCallback (nothing happens without one); copy puts the live link on the clipboard.
 */
public class PopShare extends PopupWindow implements View.OnClickListener {
    private final Context context;
    private Handler handler;

    public PopShare(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.gl_pop_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        // A background drawable lets setOutsideTouchable dismiss the popup on outside taps; colour
        // 0 keeps it invisible.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        View view = getContentView();
        view.findViewById(R.id.txtShareWX).setOnClickListener(this);
        view.findViewById(R.id.txtShareFriend).setOnClickListener(this);
        view.findViewById(R.id.txtShareQQ).setOnClickListener(this);
        view.findViewById(R.id.txtShareSinaWB).setOnClickListener(this);
        view.findViewById(R.id.txtShareCopy).setOnClickListener(this);
        view.findViewById(R.id.pop_share_cancel_tv).setOnClickListener(this);
    }

    /**
     * The handler is what the Weibo share reports back on.
     */
    public void showAtLocation(View parent, Handler handler) {
        this.handler = handler;
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Looked up on every click, so a callback registered after the popup was created is still
        // used.
        GSShareCallback callback = GLiveApplication.getShareCallback();
        if (id == R.id.txtShareWX) {
            if (null != callback) {
                callback.onShareWX(context);
            }
        } else if (id == R.id.txtShareFriend) {
            if (null != callback) {
                callback.onShareWXFriend(context);
            }
        } else if (id == R.id.txtShareQQ) {
            if (null != callback) {
                callback.onShareQQ(context);
            }
        } else if (id == R.id.txtShareSinaWB) {
            if (null != callback) {
                // Only this entry is given the handler; it is null if the popup was shown through
                // the plain inherited showAtLocation.
                callback.onShareSinaWeiboByActivity(context, handler);
            }
        } else if (id == R.id.txtShareCopy) {
            GenseeUtils.shareCopy(context);
            GenseeToast.showToast(context, context.getString(R.string.gl_share_copied));
        }
        // Runs for every id, so the cancel entry only closes the popup.
        dismiss();
    }
}
