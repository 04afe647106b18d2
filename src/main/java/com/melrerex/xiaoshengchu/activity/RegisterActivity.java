/*
 * Registration screen with two modes chosen by refresh: true means phone (11-character username,
 * code sent by "sms"), false means email (format checked by StringUtil). The register button
 * checks the fields in order, then asks ApiCaller.sendCaptcha for a code. registerHandler then
 * opens VerifyMobileActivity with the entered credentials and the forwarded intent flags. If that
 * screen returns 203 for request 103, this screen closes. loginHandler fetches user info when
 * MSApp reports a login. userinfoHandler then broadcasts, saves the user and moves on to
 * RegisterExActivity. Toasts go through one mToast so each new tip cancels the last one.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.util.StringUtil;
import com.melrerex.xiaoshengchu.web.ApiCaller;

public class RegisterActivity extends BaseActivity {
	// 完善资料
	private Button bt_add_info;
	// 返回
	private Button bt_return;
	
	private EditText et_username;
	private EditText et_password;
	private EditText et_nickname;

	/**
	 * Copied from the "FromTo" extra and forwarded under "fromto" to the verification screen.
	 */
	private String fromTo = "";
	private ProgressDialog dialog;

	private boolean isFromGuideActivity = false;
	private boolean isFormSettingActivity = false;

	private Toast mToast;

	private TextView tv_mobile;
	private TextView tv_title;
	private TextView tv_fogot;
	
	
	/**
	 * True selects phone mode, false email mode; tv_fogot toggles it, and the validation, labels
	 * and registerHandler all read it.
	 */
	private boolean refresh = true;
	private boolean isSendToEmail = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.register);
		
		Intent intent = getIntent();
		// These flags depend only on whether the key is present, not on its value.
		if(intent.hasExtra("isFromGuideActivity")){
			isFromGuideActivity = true;
		}
		if(intent.hasExtra("isFormSettingActivity")){
			isFormSettingActivity = true;
		}
		if(intent.hasExtra("isSendToEmail")){
			isSendToEmail = true;
		}
		if (intent.hasExtra("FromTo")) {
			fromTo = intent.getStringExtra("FromTo");
		}

		
		initViews();
		loadData();

	}

	private void initViews() {
		Button bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cancelToast();
				hideTheInputMethod(arg0.getWindowToken());
				RegisterActivity.this.finish();
			}
		});
		
		et_username = (EditText) findViewById(R.id.et_username);
		// Any focus change in the three fields cancels the toast that is showing.
		et_username.setOnFocusChangeListener(myOnFocusChangeListener);
		

		et_password = (EditText) findViewById(R.id.et_password);
		et_password.setOnFocusChangeListener(myOnFocusChangeListener);
		
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_nickname.setOnFocusChangeListener(myOnFocusChangeListener);
		

		

		bt_add_info = (Button) findViewById(R.id.bt_add_info);
		bt_add_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this,
						RegisterExActivity.class);
				startActivity(intent);

			}
		});
		

			Button bt_register = (Button) findViewById(R.id.bt_register);
			bt_register.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The first failing check decides the tip; for example "12345" fails the
					// 11-character check before the nickname is looked at.
					if(refresh){
						String strTip = null;

						// 手机
						if (et_username.getText().toString().equals("") || et_username.length() != 11) {

							strTip = "请输入正确的手机号码";									

						} else if (et_nickname.getText().toString().equals("")) {

							strTip = "昵称不能为空";

						} else if (et_password.getText().toString().equals("")) {

							strTip = "密码不能为空";

						} else if (et_password.getText().toString().length() < 6) {

							strTip = "密码长度不能小于6";

						} else if (!MSApp.getInstance().isConnectNet()) {
							strTip =  "网络没连接";
						} else {
							// The dialog is not cancelable, so it stays up until registerHandler
							// dismisses it.
							if (dialog != null && !dialog.isShowing()) {
								dialog.show();
							}
							ApiCaller.sendCaptcha("sms", et_username.getText().toString(), "2", registerHandler);
						}

						// strTip stays null on the request path, so a toast appears only when a
						// check failed.
						if (strTip != null && !"".equals(strTip)) {
							showToast(strTip);
						}
					
					}else{
						String strTip = null;
												
						
						
						if (et_username.getText().toString().equals("") || !StringUtil.emailFormat(et_username.getText().toString())) {

							strTip = "请输入正确的邮箱地址";									

						} else if (et_nickname.getText().toString().equals("")) {

							strTip = "昵称不能为空";

						} else if (et_password.getText().toString().equals("")) {

							strTip = "密码不能为空";

						} else if (et_password.getText().toString().length() < 6) {

							strTip = "密码长度不能小于6";

						} else if (!MSApp.getInstance().isConnectNet()) {
							strTip =  getResources().getString(R.string.network_error_str);
						} else {
							if (dialog != null && !dialog.isShowing()) {
								dialog.show();
							}
							ApiCaller.sendCaptcha("email", et_username.getText().toString(), "2", registerHandler);
						}
						
						if (strTip != null && !"".equals(strTip)) {
							showToast(strTip);
						}
					}
				}
			});
			

		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_fogot = (TextView) findViewById(R.id.tv_fogot);
		
		
		// Sets the starting labels for phone mode, since refresh starts true.
		if(refresh){
			tv_mobile.setText("手机号码");
			tv_title.setText("手机注册");
			tv_fogot.setText("无法使用手机注册？");
		}else{
			tv_mobile.setText("邮箱");
			tv_title.setText("邮箱注册");
			tv_fogot.setText("使用手机注册    ");
		}
		
		tv_fogot.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if(refresh){
							refresh = false;
						}else{
							refresh = true;
						};

						// The fields are cleared on each mode switch so a phone number is not
						// checked as an email, or the reverse.
						et_password.setText("");
						et_nickname.setText("");
						et_username.setText("");
						
						if(refresh){
							tv_mobile.setText("手机号码");
							tv_title.setText("手机注册");
							tv_fogot.setText("无法使用手机注册？");
						}else{
							tv_mobile.setText("邮箱");
							tv_title.setText("邮箱注册");
							tv_fogot.setText("使用手机注册    ");
						}
						
						et_username.requestFocus();
						
					}
				});
		
		
		
		
		
		initProgressDialog();

	}

	public void loadData() {

		// The info button shows only for a logged-in user; userinfoHandler calls this again after
		// saving the user.
		if (MSApp.getInstance().IsLogin()) {
			bt_add_info.setVisibility(View.VISIBLE);

		} else {
			bt_add_info.setVisibility(View.INVISIBLE);

		}

	}

	private void hideTheInputMethod(IBinder windowToken) {
		InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(windowToken, 0);
	}

	private void showToast(String tip) {

		// The previous toast is cancelled first so tips replace each other instead of queueing.
		cancelToast();
		mToast = Toast.makeText(RegisterActivity.this, tip, Toast.LENGTH_LONG);
		mToast.show();

	}

	private void cancelToast() {

		if (mToast != null) {
			mToast.cancel();
		}
	}
	
	private void initProgressDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在注册...");
		dialog.setCancelable(false);
	}

	private View.OnFocusChangeListener myOnFocusChangeListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			cancelToast();
			
		}
	};
	
	private ApiCaller.ResultHandler<Integer> registerHandler = new ApiCaller.ResultHandler<Integer>() {

		@Override
		public void doResult(Integer result, MyError error) {

			// On success the entered username goes out as "mobile" or "email" depending on the
			// mode, together with nickname and password for the next step.
			if (error.getErrorCode() == ErrorCode.OK) {

				dialog.dismiss();
				if(refresh){
					showToast(getResources().getString(R.string.verify_mobile_success));
				}else{
					showToast(getResources().getString(R.string.verify_email_success));
				}
				
				
				Intent intent = new Intent(RegisterActivity.this, VerifyMobileActivity.class);
				intent.putExtra("fromto", fromTo);
				intent.putExtra("refresh", refresh);
				if(refresh){
					intent.putExtra("mobile", et_username.getText().toString());					
				}else{
					intent.putExtra("email", et_username.getText().toString());					
				}
				if(isSendToEmail){
					intent.putExtra("isSendToEmail", "isSendToEmail");					
				}
				if(isFormSettingActivity){
					intent.putExtra("isFormSettingActivity", true);					
				}
				intent.putExtra("nickname", et_nickname.getText().toString());
				intent.putExtra("password", et_password.getText().toString());
				// Request code 103 is matched in onActivityResult; a 203 result closes this screen
				// as well.
				startActivityForResult(intent, 103);
					

			} else {
				String strTip = "注册失败";
				// A non-empty server message replaces the default failure tip.
				if (!error.getMessage().equals("")) {
					strTip = error.getMessage();
				}
				showToast(strTip);
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(et_username.getWindowToken(),
					0);
		}
	};

	private ApiCaller.ResultHandler<Integer> loginHandler = new ApiCaller.ResultHandler<Integer>() {

		@Override
		public void doResult(Integer result, MyError error) {

			if (error.getErrorCode() == ErrorCode.OK) {
				// User info is requested only when MSApp reports a login, using the stored token.
				if (MSApp.getInstance().IsLogin()) {
					MSApp.getInstance().persistLoad();
					ApiCaller.getUserInfo(
							MSApp.getInstance().appSettings.token,
							userinfoHandler);

				}
			} else {
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		}
	};
	private ApiCaller.ResultHandler<User> userinfoHandler = new ApiCaller.ResultHandler<User>() {

		@Override
		public void doResult(User result, MyError error) {

			if (error.getErrorCode() == ErrorCode.OK) {
				
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				
				showToast("注册成功");
				
				// 通知注册成功
				Intent intent = new Intent("login");
				intent.putExtra("register", "register");
				sendBroadcast(new Intent(intent));
				sendBroadcast(new Intent("register"));

				// 用户保存
				LogicControl.inserOrUpdateUser(result);

				loadData();

				hideTheInputMethod(et_username.getWindowToken());

				Intent in_add_info = new Intent(RegisterActivity.this,
						RegisterExActivity.class);
				// The guide flag is passed on so the next screen knows where the flow started.
				if(isFromGuideActivity){
					in_add_info.putExtra("isFromGuideActivity", true);
				}
				
				startActivity(in_add_info);
				RegisterActivity.this.finish();

			} else {
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				// If fetching user info fails, the screen closes without opening the next step.
				RegisterActivity.this.finish();

			}
		}
	};
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels the tip on stop so it does not stay over the next screen.
		cancelToast();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only result 203 for request 103 closes this screen; all other results go to the default
		// handling.
		if(requestCode == 103 && resultCode == 203){
			finish();
		}else{
        	super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
