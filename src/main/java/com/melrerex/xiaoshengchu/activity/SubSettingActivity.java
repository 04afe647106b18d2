/*
 * Holds the sub-settings page: a push-notification switch and a manual app-update check. The push
 * choice is stored as "1" or "0" in the app settings, and resetPush makes both the switch image
 * and the JPush service match the stored value. It runs on creation and after each toggle. The
 * version row starts an Umeng update check whose listener turns some status codes into toasts.
 * onDestroy removes the listener again.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SubSettingActivity extends Activity implements View.OnClickListener {
	private Toast mToast;
	private Button pushBt; // 推送开关
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_setting_layout);
		initView();
	}

	private void initView() {
		findViewById(R.id.bt_back).setOnClickListener(this);
		pushBt = (Button) findViewById(R.id.setting_push_bt);
		pushBt.setOnClickListener(this);
		findViewById(R.id.setting_push_layout).setOnClickListener(this);
		findViewById(R.id.setting_version_layout).setOnClickListener(this);
		// Run at creation so the push service is stopped or resumed to match the stored choice
		// even before any tap.
		resetPush();
		// 版本
		String versionStr = "(V" + this.getResources().getString(R.string.version_code) + ")";
		((TextView) findViewById(R.id.tv_version)).setText(versionStr);

	}

	private void showToast(String msg) {
		cancelToast();
		mToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		mToast.show();
	}

	private void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}

	@Override
	protected void onDestroy() {
		// The listener calls this activity's showToast, so it is cleared before the activity goes
		// away.
		UmengUpdateAgent.setUpdateListener(null);
		cancelToast();
		super.onDestroy();
	}

	/**
	 * Push状态
	 */
	private void resetPush() {
		// Any stored value other than "1", including null, counts as off; JPush is only resumed or
		// stopped when its current state differs.
		MSApp.getInstance().persistLoad();
		if ("1".equals(MSApp.getInstance().appSettings.push)) {
			pushBt.setBackgroundResource(R.drawable.switch_on);
			if (JPushInterface.isPushStopped(this)) {
				JPushInterface.resumePush(this);
			}
		} else {
			pushBt.setBackgroundResource(R.drawable.switch_off);
			if (!JPushInterface.isPushStopped(this)) {
				JPushInterface.stopPush(this);
			}
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.setting_push_bt:
		// The switch and its row both toggle: "1" becomes "0", and anything else becomes "1"; the
		// value is saved before resetPush reads it back.
		case R.id.setting_push_layout:
			MSApp.getInstance().persistLoad();
			if ("1".equals(MSApp.getInstance().appSettings.push)) {
				MSApp.getInstance().appSettings.push = "0";
			} else {
				MSApp.getInstance().appSettings.push = "1";
			}
			MSApp.getInstance().persistSave();
			resetPush();
			break;
		case R.id.setting_version_layout:
			// Allows the check on any network type, not only wifi.
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					// Status 1, 2 and 3 each show a toast; any other status, such as an available
					// update, shows nothing here.
					switch (updateStatus) {
					case 1: // has no update
						showToast("已经是最新版本");
						break;
					case 2: // none wifi
						showToast("没有wifi连接， 只在wifi下更新");
						break;
					case 3: // time out
						showToast("请求超时");
						break;
					default:
						break;
					}
				}
			});
			UmengUpdateAgent.update(this);
			break;
		default:
			break;
		}

	}
}
