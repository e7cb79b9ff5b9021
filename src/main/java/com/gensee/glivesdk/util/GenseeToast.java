/*
 * Shows short toasts: plain ones from a string or a string resource, and a styled one built from a
 * TextView with white centred text, padding, a background and an optional left icon, optionally
 * centred on screen.
 */
package com.gensee.glivesdk.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short toasts; the styled form draws the text on a background with an optional icon.
 */
public class GenseeToast {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    /**
     * @param bCenter shows the toast in the middle of the screen
     * @param bgResId background drawable of the text
     * @param iconResId drawable left of the text, 0 for none
     */
    public static void showToast(Context context, String msg, boolean bCenter, int bgResId, int iconResId) {
        TextView tv = new TextView(context);
        tv.setText(msg);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        // Horizontal padding is 12 dp and vertical padding is half of that: at density 2 this is
        // 24 px and 12 px.
        int pad = GenseeUtils.dp2px(context, 12);
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        tv.setBackgroundResource(bgResId);
        // An icon id of 0 leaves the text without a drawable and without the extra gap.
        if (iconResId != 0) {
            tv.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
            tv.setCompoundDrawablePadding(pad / 2);
        }
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(tv);
        toast.setDuration(Toast.LENGTH_SHORT);
        if (bCenter) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
