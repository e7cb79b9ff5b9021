/*
 * Shows the about screen in a fixed orientation. The isPortrait extra, which defaults to true,
 * locks the activity to portrait or landscape and is also passed to AboutHolder, whose inflated
 * root view becomes the content.
 */
package com.gensee.glivesdk.glive;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.AboutHolder;

public class AboutActivity extends BaseActivity{
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isPortrait = getIntent().getBooleanExtra("isPortrait", true);
        setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        AboutHolder aboutHolder = new AboutHolder(
                LayoutInflater.from(this).inflate(R.layout.gl_about_layout, null),isPortrait);
        setContentView(aboutHolder.getRootView());
    }
}
