/*
 * Binds a mobile number or an email address to the logged-in account using a verification code. An
 * "email" intent extra picks email mode (captcha type "email", bindEmail); otherwise mobile mode
 * is used (type "sms", bindMobile). Requesting a code disables the input. On success a Timer ticks
 * once a second, increments count and posts message 1 to timerHandler, which shows a 90-second
 * countdown on the main thread and restores the controls when it ends. A successful bind returns
 * result code 200 with the entered value and finishes. An expired token clears the stored login
 * and asks the user to log in again; other errors show a toast.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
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
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.melrerex.xiaoshengchu.web.ApiCaller.ResultHandler;

import java.util.Timer;
import java.util.TimerTask;

public class UpdateUserInfoActivity extends BaseActivity
{

	EditText et_mobile, et_code;
	Button bt_get_code;
	TextView tv_title, tv_bindEmail, tv_phoneNumber;
	User user = null;
	String bindEmail = "";
	/**
	 * True when the launching intent has a "main" extra; then a successful bind also stores the
	 * entered value as the saved username.
	 */
	Boolean isMain = false;  //是否来至 “我的”

	private Timer mTimer;
	/**
	 * Set once in onCreate; only picks which success message the captcha handler shows.
	 */
	boolean isEmail = false;
	private Toast mToast;

	/**
	 * Seconds elapsed in the countdown; -1 means idle. The first timer run fires at once and
	 * raises it to 0, so the button first reads 90 seconds left.
	 */
	private int count = -1;
	private Handler timerHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				// Trace: count 0 shows 90, count 89 shows 1, and count 90 falls to the else branch
				// that ends the countdown.
				if (bt_get_code != null && 90 - count > 0)
				{
					bt_get_code.setText(getVerifyText("剩余" + (90 - count)
							+ "秒"));
				}
				else
				{
					if (bt_get_code != null)
					{
						// Resetting count to -1 lets the next code request count from zero again.
						mTimer.cancel();
						mTimer = null;
						count = -1;
						bt_get_code.setText("获取验证码");
						bt_get_code.setEnabled(true);
						et_mobile.setEnabled(true);
					}

				}
				break;
			}
		};
	};
	ResultHandler<Integer> modifyHandler = new ResultHandler<Integer>()
	{
		@Override
		public void doResult(Integer result, MyError error)
		{

			if (error.getErrorCode() == ErrorCode.OK)
			{ // 修改成功
				String mesString = "修改成功";
				if(isMain){
					//修改本地用户名信息
					MSApp.getInstance().persistLoad();
					// Settings are loaded, the username is replaced with the entered text, then
					// saved back.
					MSApp.getInstance().appSettings.username = et_mobile.getText().toString();
					MSApp.getInstance().persistSave();
				}
				
				Intent intent = new Intent();
				intent.putExtra("mobile", et_mobile.getText().toString());
				// Code 200 with the "mobile" extra lets the caller read the newly bound number.
				UpdateUserInfoActivity.this.setResult(200, intent);
				finish();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(et_mobile.getWindowToken(), 0); 

				Toast.makeText(UpdateUserInfoActivity.this, mesString,
						Toast.LENGTH_SHORT).show();
			}
			else if (error.getErrorCode() == ErrorCode.TokenExpire)
			{
				clearUserInfo();
			}
			else
			{
				String message = "修改失败";
				// Message priority: the network-error string when offline, else a non-empty server
				// message, else the default text.
				if (!MSApp.getInstance().isConnectNet())
				{
					message = getResources().getString(
							R.string.network_error_str);
				}
				else if (!error.getMessage().equals(""))
				{
					message = error.getMessage();
				}
				showToast(message);
			}

		}
	};
	/**
	 * Same flow as modifyHandler, but the result extra key is "email" and it serves the email bind
	 * call.
	 */
	ResultHandler<Integer> modifyEmailHandler = new ResultHandler<Integer>()
	{
		@Override
		public void doResult(Integer result, MyError error)
		{
			if (error.getErrorCode() == ErrorCode.OK)
			{ // 修改成功
				String mesString = "修改成功";
				if(isMain){
					//修改本地用户名信息
					MSApp.getInstance().persistLoad();
					MSApp.getInstance().appSettings.username = et_mobile.getText().toString();
					MSApp.getInstance().persistSave();
				}
				
				Intent intent = new Intent();
				intent.putExtra("email", et_mobile.getText().toString());
				UpdateUserInfoActivity.this.setResult(200, intent);
				finish();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(et_mobile.getWindowToken(), 0); 
				Toast.makeText(UpdateUserInfoActivity.this, mesString,
						Toast.LENGTH_SHORT).show();
			}
			else if (error.getErrorCode() == ErrorCode.TokenExpire)
			{
				clearUserInfo();
			}
			else
			{
				String message = "修改失败";
				if (!MSApp.getInstance().isConnectNet())
				{
					message = getResources().getString(
							R.string.network_error_str);
				}
				else if (!error.getMessage().equals(""))
				{
					message = error.getMessage();
				}
				showToast(message);
			}

		}
	};
	/**
	 * Shared by both modes; on failure it must re-enable the button and field that the click
	 * handler disabled, or the user could not retry.
	 */
	ResultHandler<Integer> send_captchaHandler = new ResultHandler<Integer>()
	{
		@Override
		public void doResult(Integer result, MyError error)
		{
			if (error.getErrorCode() == ErrorCode.OK)
			{
				// show Toast
				if (isEmail)
				{
					showToast(getResources().getString(
							R.string.verify_email_success));
				}
				else
				{
					showToast(getResources().getString(
							R.string.verify_mobile_success));
				}
				// Delay 0 and period 1000 ms: the first tick runs immediately.
				mTimer = new Timer();
				mTimer.schedule(new TimerTask()
				{

					@Override
					public void run()
					{
						// Runs on the Timer's thread; the view changes are left to timerHandler,
						// which handles message 1 on the thread that created it.
						count++;
						timerHandler.sendEmptyMessage(1);
					}
				}, 0, 1000);
			}
			else
			{
				String message = "发送失败";
				if (!MSApp.getInstance().isConnectNet())
				{
					message = getResources().getString(
							R.string.network_error_str);
				}
				else if (!error.getMessage().equals(""))
				{
					message = error.getMessage();
				}
				if (message.equals("发送失败"))
				{

				}
				showToast(message);
				bt_get_code.setEnabled(true);
				et_mobile.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		isMain = intent.hasExtra("main");
		// Falls back to an empty User when no "user" extra was passed.
		if(intent != null && intent.getExtras() != null && intent.getExtras().containsKey("user")){
			user = (User) getIntent().getSerializableExtra("user");
		}
		if (user == null)
		{
			user = new User();
		}
		// Requested before setContentView, as the window feature must be.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_userinfo);
		Button bt_cancle = (Button) findViewById(R.id.bt_back);
		bt_cancle.setVisibility(View.VISIBLE);
		Button bt_ok = (Button) findViewById(R.id.bt_ok);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_code = (EditText) findViewById(R.id.et_code);
		et_mobile.setOnFocusChangeListener(myOnFocusChangeListener);
		et_code.setOnFocusChangeListener(myOnFocusChangeListener);
		bt_get_code = (Button) findViewById(R.id.bt_get_code);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_bindEmail = (TextView) findViewById(R.id.tv_bindEmail);
		tv_phoneNumber = (TextView) findViewById(R.id.tv_phonenumber);

		// Hidden by default; shown only when a "bindEmail" extra is present.
		tv_bindEmail.setVisibility(View.GONE);

		bt_cancle.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(et_mobile.getWindowToken(), 0); 
				finish();
			}
		});
		bindEmail = intent.getStringExtra("bindEmail");
		if (intent.hasExtra("email"))
		{
			isEmail = true;
			tv_phoneNumber.setText("邮箱    ");
			et_mobile.setHint("请输入邮箱地址");
			bt_ok.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Only empty fields are rejected before the request is sent.
					if (et_mobile.getText().toString().equals(""))
					{
						showToast("邮箱地址不能为空");
						return;
					}
					if (et_code.getText().toString().equals(""))
					{
						showToast("验证码不能为空");
						return;
					}
					ApiCaller.bindEmail(
							MSApp.getInstance().appSettings.token, et_mobile
									.getText().toString(), et_code.getText()
									.toString(), modifyEmailHandler);
				}
			});
			bt_get_code.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (et_mobile.getText().toString().equals(""))
					{
						showToast("邮箱地址不能为 空");
						return;
					}

					// Button and field stay disabled while the request runs; the failure branch or
					// the end of the countdown turns them back on.
					bt_get_code.setEnabled(false);
					et_mobile.setEnabled(false);
					// Clears any code entered for an earlier request.
					et_code.setText("");
					ApiCaller.sendCaptcha("email", et_mobile.getText()
							.toString(), "1", send_captchaHandler);
				}
			});
		}
		else
		{
			isEmail = false;

			bt_ok.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (et_mobile.getText().toString().equals(""))
					{
						showToast("手机号码不能为空");
						return;
					}
					if (et_code.getText().toString().equals(""))
					{
						showToast("验证码不能为空");
						return;
					}
					ApiCaller.bindMobile(
							MSApp.getInstance().appSettings.token, et_mobile
									.getText().toString(), et_code.getText()
									.toString(), modifyHandler);
				}
			});

			// 获取验证码
			bt_get_code.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (et_mobile.getText().toString().equals(""))
					{
						showToast("手机号码不能为空");
						return;
					}
					bt_get_code.setEnabled(false);
					et_mobile.setEnabled(false);
					et_code.setText("");

					ApiCaller.sendCaptcha("sms", et_mobile.getText().toString(),
							"1", send_captchaHandler);
				}
			});
		}

		// If both extras are present, the later "bindMobile" check sets the final title.
		if (intent.hasExtra("bindEmail"))
		{
			tv_title.setText("绑定邮箱");
			tv_bindEmail.setVisibility(View.VISIBLE);
		}

		if (intent.hasExtra("bindMobile"))
		{
			tv_title.setText("验证手机");
		}
	}

	/**
	 * Clears token, login flag and username, then shows a dialog; confirming opens LoginActivity
	 * with isFormSettingActivity set and closes this screen.
	 */
	private void clearUserInfo()
	{
		MSApp.getInstance().persistLoad();
		MSApp.getInstance().appSettings.token = "";
		MSApp.getInstance().appSettings.login = "false";
		MSApp.getInstance().appSettings.username = "";
		MSApp.getInstance().persistSave();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("用户信息过期，请重新登录");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// 跳转到登录页面
				Intent intent = new Intent(UpdateUserInfoActivity.this,
						LoginActivity.class);
				intent.putExtra("isFormSettingActivity", true);
				startActivity(intent);
				finish();
			}
		}).create().show();
	}

	/**
	 * Colours characters 0–1 and the last character black. For a five-character countdown text the
	 * spans cover [0,2) and [4,5), so the digits between keep the button's own colour.
	 */
	private SpannableStringBuilder getVerifyText(String text)
	{
		int len = text.length();
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(Color.BLACK), len - 1, len,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}

	private void showToast(String msg)
	{
		// A new toast replaces the one showing rather than waiting behind it.
		cancelToast();
		mToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		mToast.show();
	}

	private void cancelToast()
	{
		if (mToast != null)
		{
			mToast.cancel();
		}
	}

	/**
	 * Any focus change in either field dismisses the current toast.
	 */
	private OnFocusChangeListener myOnFocusChangeListener = new OnFocusChangeListener()
	{
		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{

			UpdateUserInfoActivity.this.cancelToast();
		}
	};

	@Override
	public void onStop()
	{
		super.onStop();
		cancelToast();
	}

	@Override
	protected void onDestroy()
	{
		// Stops the timer and drops any queued tick so timerHandler doesn't touch the views after
		// destruction.
		if (null != mTimer)
		{
			mTimer.cancel();
			mTimer = null;
		}
		timerHandler.removeMessages(1);
		super.onDestroy();
	}
}
