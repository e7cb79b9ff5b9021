/*
 * Reads the current screen orientation from the context's resource configuration.
 */
package com.gensee.glivesdk.util;

import android.content.Context;

public class DisplayUtils {

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
