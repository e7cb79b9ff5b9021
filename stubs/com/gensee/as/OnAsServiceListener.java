// Stand-in for the vendor SDK's desktop-share service listener: what the share service asks of the
// screen that started it (rotation of the shared screen, confirmation before ending).
package com.gensee.as;

import android.content.Context;

public interface OnAsServiceListener {
    void onAsRotationChanged(int rotation);

    void showAsStopConfirmDialog(Context serviceContext);
}
