package com.melrerex.xiaoshengchu.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;

/**
 * 关于: opened from SettingActivity's about row with no extras; shows the app name and version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		// Same label as SubSettingActivity's version row.
		((TextView) findViewById(R.id.tv_version)).setText("V" + getResources().getString(R.string.version_code));
		findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
