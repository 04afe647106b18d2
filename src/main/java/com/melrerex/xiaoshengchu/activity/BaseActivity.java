package com.melrerex.xiaoshengchu.activity;

import android.app.Activity;

import com.melrerex.xiaoshengchu.view.BaseView;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the plain screens: holds the content view a screen builds in code and counts the
 * session for statistics. Helpers such as showToast are declared by each screen itself.
 */
public class BaseActivity extends Activity {

	/** Receives the screen's onStop, for a part that must stop with it. */
	public interface BaseActivityImpl {
		void onStop();
	}

	protected BaseView view;

	protected BaseActivityImpl baseActivityImpl;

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
