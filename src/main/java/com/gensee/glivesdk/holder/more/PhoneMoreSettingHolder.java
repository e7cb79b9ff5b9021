/*
 * Adds no behaviour: the constructor only passes the root view and value to SettingHolder.
 */
package com.gensee.glivesdk.holder.more;

import android.view.View;

import com.gensee.glivesdk.holder.SettingHolder;

/**
 * The phone room's settings panel (hard decoding and skin), opened from the "more" page; it is the
 * same panel as SettingHolder, bound inside the live screen.
 */
public class PhoneMoreSettingHolder extends SettingHolder {

    public PhoneMoreSettingHolder(View rootView, Object value) {
        super(rootView, value);
    }
}
