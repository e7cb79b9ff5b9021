/*
 * Finishes in onCreate right after super, so it shows nothing and leaves the task as soon as it
 * starts.
 */
package com.gensee.glivesdk.glive;

import android.app.Activity;
import android.os.Bundle;

/**
 * Empty landing screen: the task restarts into it after killProcess and it closes at once.
 */
public class TmpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
