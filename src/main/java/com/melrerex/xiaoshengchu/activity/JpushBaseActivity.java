package com.melrerex.xiaoshengchu.activity;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the home screen, which push messages open; counts the session for statistics.
 */
public class JpushBaseActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
