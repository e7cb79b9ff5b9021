/*
 * Shows the settings screen built by SettingHolder and passes it the INITHOST extra, which
 * defaults to false.
 */
package com.gensee.glivesdk.glive;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.SettingHolder;

public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean bInitHost = getIntent().getBooleanExtra("INITHOST", false);
		mSettingHolder = new SettingHolder(LayoutInflater.from(this).inflate(R.layout.gl_setting_layout, null), bInitHost);
		setContentView(mSettingHolder.getRootView());
	}
	
	@Override
	public void onBackPressed() {
		if(null != mSettingHolder){
			// Lets the holder run its own back handling before the default back handling runs.
			mSettingHolder.back();
		}
		super.onBackPressed();
	}

	private SettingHolder mSettingHolder;
}
