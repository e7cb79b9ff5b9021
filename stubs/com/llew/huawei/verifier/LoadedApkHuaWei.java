// Stand-in for the third-party LoadedApkHuaWei (a workaround for the receiver limit of one phone
// maker's devices). It has nothing to work around here and does nothing.
package com.llew.huawei.verifier;

import android.app.Application;

public class LoadedApkHuaWei {
    public static void hookHuaWeiVerifier(Application application) {
    }
}
