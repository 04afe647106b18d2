/*
 * Lets a user who is already signed in fill in a nickname, grade and identity, and bind a mobile
 * number confirmed by an SMS code. The three profile rows each open a picker screen for a result,
 * and onActivityResult copies each choice into both the row's label and the shared user object.
 * Pressing OK runs a chain of server calls: setUserInfo, then bindMobile, then getUserInfo. Each
 * handler starts the next call only when the one before it returns ErrorCode.OK. The screen closes
 * only after the last call succeeds.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.util.MyTimer;
import com.melrerex.xiaoshengchu.util.MyTimer.MyTimerCallback;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.melrerex.xiaoshengchu.web.ApiCaller.ResultHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The request codes below let onActivityResult tell the three picker screens apart. The handlers
 * declared as fields at the end are built when the activity is constructed, so they already exist
 * when the click listeners in initViews refer to them.
 */
public class RegisterExActivity extends BaseActivity {
	private static final int NICKNAME_REQUEST = 103;
	private static final int GRADE_REQUEST = 104;
	private static final int IDENTITY_REQUEST = 105;

	// 手机
	private EditText et_mobile;
	// 验证码
	private EditText et_code;
	// 年级
	private TextView tv_grade;
	// 用户身份
	private TextView tv_identity;
	// 昵称
	private TextView tv_nickname;
	// 获取验证码按钮
	private Button bt_get_code;
	// 用户
	private User user = null;
	// 是否来自GuideActivity
	private boolean isFromGuideActivity = false;

	/** 提交进度框 **/
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_ex);
		if (getIntent().hasExtra("isFromGuideActivity"))
			isFromGuideActivity = true;
		// the logged-in user, found as the other profile screens find it
		ArrayList<User> users = LogicControl.getUserWithId(MSApp.getInstance().appSettings.username);
		// If no stored user matches, a blank User is used, so every later setter call and every
		// upload works on a non-null object.
		user = users.size() > 0 ? users.get(0) : new User();
		initViews();
	}

	/**
	 * Takes the token of the clicked view's window, so the keyboard is closed before the activity
	 * finishes.
	 */
	private void hideInputMethod(IBinder token) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(token, 0);
	}

	private void initViews() {
		Button bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideInputMethod(view.getWindowToken());
				finish();
			}
		});
		Button bt_skip = (Button) findViewById(R.id.bt_skip);
		bt_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideInputMethod(view.getWindowToken());
				// Only when the screen was opened from the guide flow does skipping go on to
				// HomeActivity; otherwise it just returns to whatever screen is underneath.
				if (isFromGuideActivity) {
					Intent intent = new Intent(RegisterExActivity.this, HomeActivity.class);
					startActivity(intent);
				}
				finish();
			}
		});
		LinearLayout ll_nickename = (LinearLayout) findViewById(R.id.ll_nickename);
		ll_nickename.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterExActivity.this, NickNameActivity.class);
				// Only the current nickname is copied into a fresh User for the nickname screen,
				// so that screen never gets the rest of the profile.
				User user = new User();
				user.setNickname(RegisterExActivity.this.user.getNickname());
				intent.putExtra("user", user);
				intent.putExtra("noneed", true);
				startActivityForResult(intent, NICKNAME_REQUEST);
			}
		});
		LinearLayout ll_grade = (LinearLayout) findViewById(R.id.ll_grade);
		ll_grade.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterExActivity.this, ListPickerActivity.class);
				intent.putExtra("type", ListPickerActivity.GRADE_TYPE);
				intent.putExtra("title", "年级");
				startActivityForResult(intent, GRADE_REQUEST);
			}
		});
		LinearLayout ll_identity = (LinearLayout) findViewById(R.id.ll_identity);
		ll_identity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterExActivity.this, ListPickerActivity.class);
				intent.putExtra("type", ListPickerActivity.IDENTITY_TYPE);
				intent.putExtra("title", "身份");
				startActivityForResult(intent, IDENTITY_REQUEST);
			}
		});
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_code = (EditText) findViewById(R.id.et_code);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_identity = (TextView) findViewById(R.id.tv_identity);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		Button bt_ok = (Button) findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (et_mobile.getText().toString().equals("")) {
					Toast.makeText(RegisterExActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
					return;
				} else if (et_code.getText().toString().equals("")) {
					Toast.makeText(RegisterExActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					return;
				} else {
					if (!MSApp.getInstance().isConnectNet()) {
						Toast.makeText(RegisterExActivity.this, "网络没连接", Toast.LENGTH_SHORT).show();
						return;
					}

					// The dialog exists once initViews has run initProgressDialog. It is hidden
					// again by setInfoHandler on failure or by setInfoHandler2 on either outcome.
					if (dialog != null && !dialog.isShowing()) {
						dialog.show();
					}
					MSApp.getInstance().persistLoad();
					// The mobile field is cleared before the profile upload; the number is sent
					// separately through bindMobile and is written back to the user only after
					// binding succeeds.
					user.setMobile("");
					ApiCaller.setUserInfo(MSApp.getInstance().appSettings.token, user, null, "", setInfoHandler);
				}
			}
		});
		bt_get_code = (Button) findViewById(R.id.bt_get_code);
		bt_get_code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (et_mobile.getText().toString().equals("")) {
					Toast.makeText(RegisterExActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}

				// Counts down 90 ticks at 1000 ms each. The button stays disabled from onStart
				// until onEnd, which stops the user from asking for another code during those 90
				// seconds.
				MyTimer myTimer = new MyTimer();
				myTimer.setInterval(1000);
				myTimer.setRepeatCount(90);
				myTimer.setCallback(new MyTimerCallback() {

					@Override
					public void onTick(int currentTick) {
						// The label shows the seconds left. For example, at tick 45 it reads
						// "剩余45秒".
						bt_get_code.setText(getVerifyText("剩余" + (90 - currentTick) + "秒"));
					}

					@Override
					public void onStart() {
						bt_get_code.setEnabled(false);
					}

					@Override
					public void onEnd() {
						bt_get_code.setEnabled(true);
						bt_get_code.setText("获取验证码");
					}
				});
				myTimer.Start();
				// The code request is sent right after the countdown starts, so the button stays
				// locked even if sending fails.
				ApiCaller.sendCaptcha(et_mobile.getText().toString(), sendCaptchaHandler);
			}
		});
		initProgressDialog();
	}

	/**
	 * Colours the first two characters and the last character black and leaves the digits in the
	 * default colour. For "剩余45秒" (length 5), spans cover 0–2 and 4–5. The countdown text always
	 * has at least four characters, so both ranges are valid.
	 */
	private SpannableStringBuilder getVerifyText(String text) {
		int len = text.length();
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.BLACK);
		style.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ForegroundColorSpan span1 = new ForegroundColorSpan(Color.BLACK);
		style.setSpan(span1, len - 1, len, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}

	/**
	 * The dialog is cancelable, so the user can dismiss it while a request is still running; the
	 * handlers then skip dismissing it because it is no longer showing.
	 */
	private void initProgressDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在提交...");
		dialog.setCancelable(true);
	}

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
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null)
			Logger.getLogger().d(data.toString());
		// Only result codes of 200 or higher are handled, so a picker screen must finish with such
		// a code for its choice to be applied.
		if (resultCode < 200)
			return;
		if (requestCode == NICKNAME_REQUEST && data != null && data.getExtras() != null
				&& data.getExtras().containsKey("nickname")) {
			tv_nickname.setText(data.getExtras().getString("nickname"));
			// The nickname is read back from the label, so the user object always matches what is
			// on screen.
			user.setNickname(tv_nickname.getText().toString());
		}
		if (requestCode == GRADE_REQUEST && data != null && data.getExtras() != null
				&& data.getExtras().containsKey("choosed")) {
			tv_grade.setText(data.getExtras().getString("choosed"));
			// The chosen item's id is kept as the view tag so that it can be copied into the user
			// next to the display text.
			tv_grade.setTag(data.getExtras().getString("id"));
			user.setGrade(tv_grade.getText().toString());
			user.setGradeid(tv_grade.getTag().toString());
		}
		if (requestCode == IDENTITY_REQUEST && data != null && data.getExtras() != null
				&& data.getExtras().containsKey("choosed")) {
			tv_identity.setText(data.getExtras().getString("choosed"));
			tv_identity.setTag(data.getExtras().getString("id"));
			// For identity, only the id from the tag goes into the user; the display text stays on
			// the label alone.
			user.setIdentity(tv_identity.getTag().toString());
		}
	}

	/** 发验证码 **/
	private ResultHandler<Integer> sendCaptchaHandler = new ResultHandler<Integer>() {

		@Override
		public void doResult(Integer result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK) {
				Toast.makeText(RegisterExActivity.this, "发送成功", Toast.LENGTH_SHORT)
						.show();
			} else {
				String message = "发送失败";
				// An empty server message falls back to the default text, so the toast is never
				// blank.
				if (!error.getMessage().equals("")) {
					message = error.getMessage();
				}
				Toast.makeText(RegisterExActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/** 补充信息 **/
	private ResultHandler<HashMap<String, String>> setInfoHandler = new ResultHandler<HashMap<String, String>>() {

		@Override
		public void doResult(HashMap<String, String> result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK) {
				// The profile is saved locally before binding starts, so the nickname, grade and
				// identity stay stored even if binding then fails.
				LogicControl.inserOrUpdateUser(user);
				// The number and code are read from the fields when the response arrives, not when
				// OK was pressed, so edits made in between are what get sent.
				ApiCaller.bindMobile(MSApp.getInstance().appSettings.token, et_mobile.getText().toString(), et_code
						.getText().toString(), setInfoHandler2);
			} else {
				String message = "补充信息失败";
				if (!error.getMessage().equals("")) {
					message = error.getMessage();
				}
				Toast.makeText(RegisterExActivity.this, message, Toast.LENGTH_SHORT).show();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// On failure, "login" is broadcast with the "register" extra. The success path in
				// setInfoHandler2 sends it without that extra.
				Intent i = new Intent("login");
				i.putExtra("register", "register");
				sendBroadcast(i);
			}
		}
	};

	/** 绑定手机 **/
	private ResultHandler<Integer> setInfoHandler2 = new ResultHandler<Integer>() {

		@Override
		public void doResult(Integer result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK) {
				Toast.makeText(RegisterExActivity.this, "补充信息成功", Toast.LENGTH_SHORT).show();
				// The number is written into the user only once the server has accepted the
				// binding, and then the user is saved again.
				user.setMobile(et_mobile.getText().toString());
				LogicControl.inserOrUpdateUser(user);
				// Fetches the server's copy of the profile; userinfoHandler stores it and closes
				// the screen.
				ApiCaller.getUserInfo(MSApp.getInstance().appSettings.token, userinfoHandler);

				// This broadcast goes out right away, and userinfoHandler sends "login" a second
				// time once the refreshed profile arrives.
				Intent i = new Intent("login");
				sendBroadcast(i);
			} else {
				String message = "补充信息失败";
				if (!error.getMessage().equals("")) {
					message = error.getMessage();
				}
				Toast.makeText(RegisterExActivity.this, message, Toast.LENGTH_SHORT).show();
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	/** 获取用户信息 **/
	private ResultHandler<User> userinfoHandler = new ResultHandler<User>() {

		@Override
		public void doResult(User result, MyError error) {
			// A successful response with no user body is not stored but still leads to the
			// broadcast and finish below.
			if (error.getErrorCode() == ErrorCode.OK) {
				if (result != null) {
					LogicControl.inserOrUpdateUser(result);
				}
			}
			// If fetching the profile fails, the activity stays open with no toast, even though
			// the binding has already succeeded.
			if (error.getErrorCode() == ErrorCode.OK) {
				Intent i = new Intent("login");
				sendBroadcast(i);
				finish();
			}
		}
	};
}
