/*
 * Maps the active network to a coarse net type and reports it on every connectivity broadcast, but
 * only when the receiving context implements OnNetSwitchListener.
 */
package com.gensee.glivesdk.glive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network changes, registered for CONNECTIVITY_ACTION by a screen that is an OnNetSwitchListener.
 * Net types: 1 2G, 2 3G, 3 4G, 4 good (Wi-Fi, cable, 5G), 5 none.
 */
public class ConnectionReceiver extends BroadcastReceiver {

    public interface OnNetSwitchListener {
        void onSwitchMobile(int netType);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the receiver is registered with such an activity's context, that activity gets the
        // type; with any other context the broadcast is silently ignored.
        if (context instanceof OnNetSwitchListener) {
            ((OnNetSwitchListener) context).onSwitchMobile(getNetType(context));
        }
    }

    public static int getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as none.
        if (info == null || !info.isConnected()) {
            return 5;
        }
        // Every non-mobile transport, such as Wi-Fi or Ethernet, counts as good without any check
        // of its speed.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 4;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 1;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 2;
            // Among mobile subtypes, only NR counts as good.
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4;
            // Everything else, including LTE and any subtype not listed or unknown, is treated as
            // 4G.
            default:
                return 3;
        }
    }
}
