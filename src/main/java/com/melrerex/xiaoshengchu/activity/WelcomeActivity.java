/*
 * Shows the splash screen for about one second, then opens the guide on first run and home
 * otherwise. One handler drives the timing: START_SPLASH arrives after 50 ms and schedules
 * STOP_SPLASH one second later, which calls changeView. The same handler is passed to GetIPTask,
 * and messages with what 0 report city and IP unless the screen is paused.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.task.GetIPTask;
import com.melrerex.xiaoshengchu.task.SendEvent;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends Activity {
    private ImageView iv_splash;
	private final int START_SPLASH = 1;
	private final int STOP_SPLASH = 2;
	private final int CHANGE_VIEW = 3;
	
	/**
	 * Maps the splash codes to steps. STOP_SPLASH and CHANGE_VIEW both end the splash, and
	 * START_SPLASH only schedules the stop.
	 */
	public void splashHandle(int what) {
		switch (what) {
		case START_SPLASH:
			handler.sendEmptyMessageDelayed(STOP_SPLASH, 1 * 1000);
			break;
		case STOP_SPLASH:
			changeView();
			break;
		case CHANGE_VIEW:
			changeView();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.welcome);
		handler.sendEmptyMessageDelayed(START_SPLASH, 50);
	    
		if(SendEvent.canMark(this)){
			new GetIPTask(this).execute(handler);
		}
	}

	@Override
	protected void onStart() {
        super.onStart();
	}

	@Override
	protected void onStop() {
        super.onStop();
	}

	@Override
	protected void onDestroy() {
        // Removing all pending messages keeps a delayed STOP_SPLASH from opening the next screen
        // after this one is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
	}

	private void changeView() {
		Intent intent = new Intent(WelcomeActivity.this,
				HomeActivity.class);
		MSApp.getInstance().persistLoad();
		// The first-run flag is stored as a string. It is set to false and saved right away, so
		// later launches go home.
		if(MSApp.getInstance().appSettings.appfirstrun.equals("true")){
			intent = new Intent(WelcomeActivity.this,GuideActivity.class);
			MSApp.getInstance().appSettings.appfirstrun = "false";
			MSApp.getInstance().persistSave();
			MobclickAgent.onEvent(WelcomeActivity.this, "first_start");
		}
		startActivity(intent);
		finish();
		// Called right after finish so the exit uses these enter and fade-out animations.
		overridePendingTransition(R.anim.my_open_enter, R.anim.fade_out_anim);
	}

	/**
	 * Set in onPause and cleared in onResume. Messages with what 0 that arrive while paused are
	 * dropped.
	 */
	boolean pause = false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (!pause) {
					SendEvent.sendCityAndIp(WelcomeActivity.this);
				}
				break;
            default:
                splashHandle(msg.what);
			}
		}
	};

	@Override
	protected void onPause() {
		pause = true;
		super.onPause();
		MobclickAgent.onPause (this);
	}

	@Override
	protected void onResume() {
		pause = false;
		super.onResume();
		MobclickAgent.onResume (this);
	}
	
	int min(float[] arr,float targe){
		int index=0;
		if(arr==null||arr.length<=0)return index;
		float mindel=100f;
		for(int i=0;i<arr.length;i++){
			float x=arr[i];
			float nowdel=Math.abs(x-targe);
			if(nowdel<mindel){
				index=i;
				mindel=nowdel;
			}
		}
		return index;
	}
}
