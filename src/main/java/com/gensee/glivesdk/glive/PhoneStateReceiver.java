/*
 * Turns each phone-state broadcast into a call on the listener set through
 * setOnPhoneStateListener.
 */
package com.gensee.glivesdk.glive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Phone calls (PHONE_STATE): ringing or in a call -> callRinging, call over -> callOffHook.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    public interface OnPhoneStateListener {
        void callRinging();

        void callOffHook();
    }

    private OnPhoneStateListener onPhoneStateListener;

    public void setOnPhoneStateListener(OnPhoneStateListener listener) {
        this.onPhoneStateListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Broadcasts that arrive before a listener is set, or without a state extra, are dropped.
        if (onPhoneStateListener == null || state == null) {
            return;
        }
        // Only IDLE counts as the call being over. RINGING and OFFHOOK, a call in progress, both
        // go to callRinging.
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            onPhoneStateListener.callOffHook();
        } else {
            onPhoneStateListener.callRinging();
        }
    }
}
