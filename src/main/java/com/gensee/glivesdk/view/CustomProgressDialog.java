/*
 * A dialog whose content is built in code: a centred vertical stack of a spinner and a white
 * message on a translucent black panel. show(message, cancelable, listener) sets all three before
 * each showing, so a reused dialog never keeps an earlier call's settings.
 */
package com.gensee.glivesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gensee.glivesdk.util.GenseeUtils;

/**
 * Loading dialog: a spinner over a short message.
 */
public class CustomProgressDialog extends Dialog {

    private final TextView tvMessage;

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // 16 dp of padding converted to pixels for this device by dp2px.
        int pad = GenseeUtils.dp2px(context, 16);
        content.setPadding(pad, pad, pad, pad);
        // Black with alpha 0xCC, about 80% opaque.
        content.setBackgroundColor(0xCC000000);
        content.addView(new ProgressBar(context));
        tvMessage = new TextView(context);
        tvMessage.setTextColor(Color.WHITE);
        tvMessage.setGravity(Gravity.CENTER);
        content.addView(tvMessage);
        setContentView(content);
    }

    public void show(String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        tvMessage.setText(message);
        setCancelable(cancelable);
        // Passing a null listener clears the one set by an earlier call.
        setOnCancelListener(cancelListener);
        show();
    }
}
