/*
 * Shows the error message from the ERR_INTENT_MSG_KEY extra, falling back to gl_error_msg when it
 * is missing or empty. The message appears in a dialog whose closing finishes the activity, and
 * the status bar is set to white.
 */
package com.gensee.glivesdk.glive;

import android.graphics.Color;
import android.os.Bundle;

import com.gensee.glivesdk.glivesdk.R;

/**
 * 错误界面
 */

public class ErrorActivity extends BaseActivity {
    public static final String ERR_INTENT_MSG_KEY = "glive.err.act.intent.msg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gl_error_activity_layout);
        String sErrorMsg = getIntent().getStringExtra(ERR_INTENT_MSG_KEY);
        if (sErrorMsg == null || "".equals(sErrorMsg)) {
            sErrorMsg = getString(R.string.gl_error_msg);
        }
        showErrMsg(sErrorMsg);
        setStatusBar(Color.WHITE);
    }
}
