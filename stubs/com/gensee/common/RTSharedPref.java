// Stand-in for the vendor SDK's room preferences: the values are kept in SharedPreferences.
package com.gensee.common;

import android.content.Context;
import android.content.SharedPreferences;

public class RTSharedPref {
    private static RTSharedPref ins;
    private final SharedPreferences pref;

    private RTSharedPref(Context context) {
        pref = context.getSharedPreferences("gensee_rt_pref", Context.MODE_PRIVATE);
    }

    public static synchronized void initPref(Context context) {
        ins = new RTSharedPref(context.getApplicationContext());
    }

    public static RTSharedPref getIns() {
        return ins;
    }

    public void putString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    public String getString(String key, String def) {
        return pref.getString(key, def);
    }

    public void putInt(String key, int value) {
        pref.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int def) {
        return pref.getInt(key, def);
    }

    public void clear() {
        pref.edit().clear().apply();
    }
}
