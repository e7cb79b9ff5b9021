/*
 * Shows an about screen with the app name and version, plus a share popup that the scan image
 * reveals and its own close button hides. The constructor value sets an orientation flag, and that
 * flag decides whether the back button finishes the hosting Activity or only hides this holder.
 * initComp looks up the views and wires their click listeners, and onClick dispatches on the
 * clicked view's id.
 */
package com.gensee.glivesdk.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;

public class AboutHolder extends BaseHolder {
    private ImageView ivClose;
    private TextView tvVersion;

    private ImageView ivScan;

    private LinearLayout lyPopShare;
    private ImageView ivPopShareClose;

    private boolean isPortrait = true;

    /**
     * The value is read as a Boolean portrait flag; null falls back to portrait, and a value of
     * any other type fails the cast.
     */
    public AboutHolder(View rootView, Object value) {
        super(rootView, value);

        if (null == value) {
            isPortrait = true;
        } else {
            isPortrait = (boolean) value;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.back) {
            close();
        } else if (id == R.id.about_pop_share_close_iv) {
            lyPopShare.setVisibility(View.GONE);
        } else if (id == R.id.about_scan_iv) {
            // Tapping the scan image again leaves the popup shown rather than toggling it; only
            // its close button hides it.
            if (lyPopShare.getVisibility() != View.VISIBLE) {
                lyPopShare.setVisibility(View.VISIBLE);
            }
        }
    }

    public void close() {
        // When the flag is not portrait, the Activity returned by getContext() is finished, so
        // that context must be an Activity; in portrait the holder is only hidden with
        // show(false).
        if (!isPortrait) {
            ((Activity) getContext()).finish();
        } else {
            show(false);
        }
    }
    @Override
    protected void initData(Object value) {
    }

    @Override
    protected void initComp(Object value) {
        ivClose = findViewById(R.id.back);
        ivClose.setOnClickListener(this);

        tvVersion = findViewById(R.id.about_tip_tv);
        String sVersionName = GenseeUtils.getVersionName(getContext());
        // For example, an app name of "Demo" with version name "1.2" gives the label "Demo V1.2".
        String sText = GenseeUtils.getAppName(getContext()) + " V" + sVersionName;
        tvVersion.setText(sText);

        ivScan = findViewById(R.id.about_scan_iv);
        ivScan.setOnClickListener(this);

        lyPopShare = findViewById(R.id.about_pop_share_ly);
        ivPopShareClose = findViewById(R.id.about_pop_share_close_iv);
        ivPopShareClose.setOnClickListener(this);
    }
}
