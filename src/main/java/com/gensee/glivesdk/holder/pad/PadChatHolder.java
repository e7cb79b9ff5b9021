/*
 * Reuses the public chat unchanged except for two points: a typed setter for the pad input bar,
 * and private chat opened in a dialog.
 */
package com.gensee.glivesdk.holder.pad;

import android.view.View;

import com.gensee.glivesdk.holder.chat.PublicChatHolder;
import com.gensee.glivesdk.view.PadPrivateDialog;
import com.gensee.routine.UserInfo;

/** Public chat of the pad screen: the phone's PublicChatHolder, with private chat opened in a PadPrivateDialog. */
public class PadChatHolder extends PublicChatHolder {

    public PadChatHolder(View rootView, Object value) {
        super(rootView, value);
    }

    /**
     * Just forwards to the inherited setter, so the pad input bar is used wherever the base input
     * bar would be.
     */
    public void setPadQcInputBottomHolder(PadQcInputBottomHolder holder) {
        setQcInputBottomHolder(holder);
    }

    @Override
    public void privateToUser(UserInfo userInfo) {
        // A null user does nothing; each call builds and shows a new dialog.
        if (null != userInfo) {
            new PadPrivateDialog.Builder(getContext()).create(userInfo).show();
        }
    }
}
