/*
 * Shows the user's account hub: entries for courses, orders, cart, account info, settings,
 * feedback and about, plus a login/register area or a logout button depending on the stored login
 * state. Every tap goes through onClick, which disables the tapped view, and onResume enables all
 * entries again. Tapping courses, orders or account info while logged out starts the login screen
 * with a request code that records the wanted screen, and onActivityResult opens that screen after
 * a successful login. Logout clears the persisted settings, broadcasts a "logout" action and
 * reports the token to the server, whose callback resets the views.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.course.activity.MyCourseActivity;
import com.melrerex.xiaoshengchu.course.activity.MyOrdersActivity;
import com.melrerex.xiaoshengchu.course.activity.ShopCarActivity;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.task.SendEvent;
import com.melrerex.xiaoshengchu.web.ApiCaller;

public class SettingActivity extends Activity implements View.OnClickListener {
	private Toast mToast;

	private Button backBt;
	private View aboutLayout; // 关于
	private View feedbackLayout; // 意见反馈
	private View settingLayout; // 设置
	private View accountLayout;// 账号管理
	private View myOrderLayout;// 我的订单
	private View myShopCarLayout;// 我的购物车
	private View myCourseLayout;// 我的视频
	private Button loginBt;// 登陆
	private Button registerBt;// 注册
	private Button logoutBt;// 退出

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Android only accepts requestWindowFeature before any content is set, so the no-title
		// request above must stay ahead of this call.
		setContentView(R.layout.my_layout);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// hasLoad is set only after a successful login result, which has already switched the
		// views. onResume clears the flag so later onStart passes run initData.
		if (!hasLoad) {
			initData();
		} else {
			hasLoad = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears any flag left by onActivityResult, so the next onStart refreshes the login views
		// from the stored state.
		hasLoad = false;
		SendEvent.sendCityAndIp(this);
		// onClick disables the tapped view to block repeat taps while the next screen opens, so
		// every entry is enabled again whenever this screen returns to the foreground.
		backBt.setEnabled(true);
		myCourseLayout.setEnabled(true);
		myOrderLayout.setEnabled(true);
		myShopCarLayout.setEnabled(true);
		accountLayout.setEnabled(true);
		settingLayout.setEnabled(true);
		feedbackLayout.setEnabled(true);
		aboutLayout.setEnabled(true);
		loginBt.setEnabled(true);
		registerBt.setEnabled(true);
		logoutBt.setEnabled(true);
		aboutLayout.setEnabled(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Cancels the previous toast first, so fast repeated messages replace each other instead of
	 * queuing.
	 */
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

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Every entry shares this activity as its click listener, and onClick tells them apart by
		// view id.
		backBt = (Button) findViewById(R.id.bt_back);
		backBt.setOnClickListener(this);
		myCourseLayout = findViewById(R.id.my_courses_layout);
		myCourseLayout.setOnClickListener(this);
		myOrderLayout = findViewById(R.id.my_orders_layout);
		myOrderLayout.setOnClickListener(this);
		myShopCarLayout = findViewById(R.id.my_shop_car_layout);
		myShopCarLayout.setOnClickListener(this);
		accountLayout = findViewById(R.id.user_info_layout);
		accountLayout.setOnClickListener(this);
		settingLayout = findViewById(R.id.my_setting_layout);
		settingLayout.setOnClickListener(this);
		feedbackLayout = findViewById(R.id.feedback_layout);
		feedbackLayout.setOnClickListener(this);
		aboutLayout = findViewById(R.id.about_layout);
		aboutLayout.setOnClickListener(this);
		loginBt = (Button) findViewById(R.id.my_login);
		loginBt.setOnClickListener(this);
		registerBt = (Button) findViewById(R.id.my_register);
		registerBt.setOnClickListener(this);
		logoutBt = (Button) findViewById(R.id.my_logout);
		logoutBt.setOnClickListener(this);
	}
	/**
	 * Base request code for login; login() adds an offset naming the screen to open afterwards, so
	 * codes 112, 113 and 114 mean courses, orders and account info.
	 */
	private final int LOGIN_REQUEST = 112;
	/**
	 * onActivityResult compares resultCode against these; only LOGIN_RESULT_SUCCESS changes
	 * anything here.
	 */
	public static final int LOGIN_RESULT_FAIL = 110;
	public static final int LOGIN_RESULT_SUCCESS = 111;

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The login/register area and the logout button are shown one at a time, chosen from the
		// app-wide login flag.
		if (MSApp.getInstance().IsLogin()) {
			findViewById(R.id.my_login_layout).setVisibility(View.GONE);
			logoutBt.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.my_login_layout).setVisibility(View.VISIBLE);
			logoutBt.setVisibility(View.GONE);
		}

	}
	@Override
	public void onClick(View v) {
		// Disabled until onResume runs or a branch below enables it again; the default branch does
		// that at once for unknown ids.
		v.setEnabled(false);
		switch (v.getId()) {
		case R.id.my_courses_layout:
			if(MSApp.getInstance().IsLogin()){
				Intent intent = new Intent(this, MyCourseActivity.class);
				startActivity(intent);
			}else{
				// Offset 0 gives request code 112, which onActivityResult maps back to
				// MyCourseActivity after a successful login.
				login(0);
			}
			
			break;
		case R.id.my_orders_layout:
			if(MSApp.getInstance().IsLogin()){
				Intent intent = new Intent(this, MyOrdersActivity.class);
				startActivity(intent);
			}else{
				login(1);
			}
			
			
			break;
		case R.id.my_shop_car_layout:
			Intent intent = new Intent(this, ShopCarActivity.class);
			startActivity(intent);
			break;
		case R.id.user_info_layout:
			if(MSApp.getInstance().IsLogin()){
				Intent i = new Intent(this, UserInfoActivity.class);
				startActivity(i);
			}else{
				login(2);
			}
			break;

		case R.id.my_setting_layout:
			Intent j = new Intent(this, SubSettingActivity.class);
			startActivity(j);
			break;
		case R.id.feedback_layout:
			Intent k = new Intent(this, FeedbackActivity.class);
			startActivity(k);
			break;
		case R.id.about_layout:
			Intent l = new Intent(this, AboutActivity.class);
			startActivity(l);
			break;
		case R.id.my_login:
			// Offset 4 gives code 116, which falls to the default branch in onActivityResult, so a
			// successful login only switches the views.
			login(4);
			break;
		case R.id.my_register:
			Intent m = new Intent(this, RegisterActivity.class);
			m.putExtra("isFormSettingActivity", true);
			// Code 103 minus LOGIN_REQUEST is -9, the default branch, so a success result from
			// registration only switches the views to the logged-in state.
			startActivityForResult(m, 103);

			break;
		case R.id.my_logout:
			logout();

			break;
		case R.id.bt_back:
			finish();
			break;
		default:
			v.setEnabled(true);
			break;
		}

	}
	
	/**
	 * 清除 本地用户信息
	 */
	private void clearUserInfo() {
		// Loads the persisted settings before changing them and saves them afterwards, so the
		// cleared token, login flag and username are written back.
		MSApp.getInstance().persistLoad();
		MSApp.getInstance().appSettings.token = "";
		MSApp.getInstance().appSettings.login = "false";
		MSApp.getInstance().appSettings.username = "";
		MSApp.getInstance().persistSave();
	}
	private void login(int requsetCode) {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("isFormSettingActivity", true);
		// requsetCode is the offset added to LOGIN_REQUEST; onActivityResult subtracts the base to
		// recover it.
		startActivityForResult(intent, LOGIN_REQUEST+requsetCode);
	}
	/**
	 *  退出登陆 
	 */
	private void logout() {
		// Each way out of the dialog (cancel button, confirm button or back/outside cancel)
		// enables logoutBt again, since onClick disabled it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定退出？");
		builder.setTitle("注意");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				logoutBt.setEnabled(true);
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Stores an empty User through LogicControl and logs the return value of that
				// write.
				Logger.getLogger().e("delete login:"+LogicControl.inserOrUpdateUser(new User()));
				MSApp.getInstance().persistLoad();
				// 清除前保留 token，用于通知服务端退出
				String token = MSApp.getInstance().appSettings.token;
				MSApp.getInstance().appSettings.token = "";
				MSApp.getInstance().appSettings.login = "false";
				MSApp.getInstance().appSettings.username = "";
				MSApp.getInstance().appSettings.email = "";
				// The stored email is cleared here as well; clearUserInfo, run later by the server
				// callback, clears only token, login and username.
				MSApp.getInstance().persistSave();

				logoutBt.setEnabled(true);
				// Broadcasts the plain "logout" action so that any receivers registered for it can
				// react to the logout.
				sendBroadcast(new Intent("logout"));
				// Uses the token saved before clearing, since appSettings.token is already empty
				// at this point.
				ApiCaller.logout(token,
						logoutHandler);
			}
		});
		AlertDialog logoutDialog = builder.create();
		logoutDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				logoutBt.setEnabled(true);
			}
		});
		logoutDialog.show();
	}
	/**
	 * Runs the same steps for any result or error: toast, clear stored user fields again, then
	 * show the login area in place of the logout button.
	 */
	private ApiCaller.ResultHandler<Integer> logoutHandler = new ApiCaller.ResultHandler<Integer>() {
		@Override
		public void doResult(Integer result, MyError error) {
			showToast("退出成功");
			clearUserInfo();
			logoutBt.setVisibility(View.GONE);
			findViewById(R.id.my_login_layout).setVisibility(View.VISIBLE);
		}
	};

	private boolean hasLoad = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// finsh 刷新页面
		if (resultCode == LOGIN_RESULT_SUCCESS) {
			// Marks that the views were just switched here, so onStart does not recompute them
			// from stored state.
			hasLoad = true;
			findViewById(R.id.my_login_layout).setVisibility(View.GONE);
			logoutBt.setVisibility(View.VISIBLE);
			// Recovers the offset from the request code; for example 113 - 112 = 1 opens
			// MyOrdersActivity, and any offset not listed opens nothing.
			switch (requestCode-LOGIN_REQUEST) {
			case 0:
				Intent intent = new Intent(this, MyCourseActivity.class);
				startActivity(intent);
				break;
			case 1:
				Intent objIntent = new Intent(this, MyOrdersActivity.class);
				startActivity(objIntent);
				break;
			case 2:
				Intent i = new Intent(this, UserInfoActivity.class);
				startActivity(i);
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
