/*
 * Binds a phone number to an account that signed in through Weibo, WeChat or QQ, then has the user
 * pick a grade and saves the profile. The get-code button calls sendCaptcha. On success a Timer
 * ticks once a second, raising count and posting message 1 to timerHandler, which shows a
 * countdown and re-enables the inputs after 90 seconds. The bind button calls bindMobile. On
 * success it saves login settings and opens ListPickerActivity with request 104. onActivityResult
 * uploads the user, modifyHandler then fetches user info, and userinfoHandler returns result 201
 * with the mobile number and finishes.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.melrerex.xiaoshengchu.web.ApiCaller.ResultHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class BindMobileActivity extends BaseActivity implements View.OnClickListener {

	private Button bindMobileBt, getCodeBt, rebackBt;
	private EditText mobileEt, codeEt;
	private Toast mToast;
	private Timer mTimer;
	private User user = null;
	/**
	 * Seconds elapsed in the countdown, or -1 when none runs. The timer task increments it before
	 * each post, so the first tick shows 90 seconds left and the tick where it reaches 90 resets
	 * the button.
	 */
	private int count = -1;
	private String token;
	private String avatarUrl;
	private ImageView avatorImageView;

	private ProgressDialog progressDialog = null;

	/**
	 * A Handler made without a Looper binds to the creating thread's looper, the UI thread here.
	 * The Timer thread therefore changes the button only through these messages.
	 */
	private Handler timerHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Trace: count 0 shows "剩余90秒", count 89 shows "剩余1秒", and count 90 gives 90 -
					// 90 = 0, so the timer is cancelled and the inputs are enabled again.
					if (null != getCodeBt && (90 - count) > 0) {
						getCodeBt.setText(getVerifyText("剩余" + (90 - count) + "秒"));
					} else if (null != getCodeBt) {
						mTimer.cancel();
						mTimer = null;
						count = -1;
						getCodeBt.setText("获取验证码");
						getCodeBt.setEnabled(true);
						mobileEt.setEnabled(true);
					}
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Colours the first two characters and the last character black. For "剩余45秒", "剩余" and "秒"
	 * turn black and the number keeps the button's own text colour; the string needs at least two
	 * characters.
	 */
	private SpannableStringBuilder getVerifyText(String timeStr) {
		int len = timeStr.length();
		SpannableStringBuilder builder = new SpannableStringBuilder(timeStr);
		builder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.BLACK), len - 1, len, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return builder;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bind_mobile_layout);
		Intent intent = getIntent();
		// A User passed in the "user" extra is reused so its fields go to setUserInfo later.
		// Otherwise an empty User is made.
		if (null != intent && null != intent.getExtras() && intent.getExtras().containsKey("user")) {
			user = (User) intent.getSerializableExtra("user");
		}
		if (null == user)
			user = new User();
		String platform = "";
		// Maps the platformName extra to a display label for the title; an unmatched name leaves
		// the label blank.
		if ("weibo".equals(intent.getStringExtra("platformName"))) {
			platform = "新浪微博";
		} else if ("weixin".equals(intent.getStringExtra("platformName"))) {
			platform = "微信";
		} else if ("qq".equals(intent.getStringExtra("platformName"))) {
			platform = "QQ";
		}

		// The nickname extra overwrites any nickname on a passed-in user.
		user.setNickname(getIntent().getStringExtra("nickname"));

		((TextView) findViewById(R.id.tv_title)).setText(platform + "登录");
		((TextView) findViewById(R.id.title_first)).setText(String.format(getResources().getString(R.string.other_login_title_first), platform, user.getNickname()));

		// The token from the third-party login is sent with every API call on this screen.
		token = getIntent().getStringExtra("token");
		avatarUrl = getIntent().getStringExtra("avatarUrl");
		avatorImageView = (ImageView) findViewById(R.id.avatar_iv);
		initImageIcon();
		rebackBt = (Button) findViewById(R.id.bt_back);
		rebackBt.setOnClickListener(this);

		mobileEt = (EditText) findViewById(R.id.bind_mobile_et);
		codeEt = (EditText) findViewById(R.id.bind_code_et);

		mobileEt.setOnFocusChangeListener(myOnFocusChangeListener);
		codeEt.setOnFocusChangeListener(myOnFocusChangeListener);

		getCodeBt = (Button) findViewById(R.id.get_code_bt);
		getCodeBt.setOnClickListener(this);

		bindMobileBt = (Button) findViewById(R.id.bind_bt);
		bindMobileBt.setOnClickListener(this);

	}

	private void initImageIcon() {
		// Shows other_user_icon when loading fails, is cancelled or returns a null bitmap.
		ImageLoader.getInstance().displayImage(avatarUrl, avatorImageView, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {

			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
				((ImageView) view).setImageResource(R.drawable.other_user_icon);
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				Logger.getLogger().e("image Url:" + s);
				if (null == bitmap)
					((ImageView) view).setImageResource(R.drawable.other_user_icon);
				else
					((ImageView) view).setImageBitmap(bitmap);
			}

			@Override
			public void onLoadingCancelled(String s, View view) {
				((ImageView) view).setImageResource(R.drawable.other_user_icon);
			}
		});
	}

	private void cancelProgressDialog() {
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	/**
	 * The dialog is made lazily and cannot be dismissed by the user. Later calls reuse it,
	 * cancelling it first if it is showing, and it is closed by the result handlers or onStop.
	 */
	private void showProgressDialog() {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(this);
			this.progressDialog.setMessage("正在加载...");
			this.progressDialog.setCancelable(false);
		} else {
			this.cancelProgressDialog();
		}
		this.progressDialog.show();
	}

	/**
	 * Cancels the previous toast so new messages replace it rather than queue behind it.
	 */
	private void showToast(String msg, int duration) {
		cancelToast();
		mToast = Toast.makeText(this, msg, duration);
		mToast.show();
	}

	private void showToast(String msg) {
		showToast(msg, Toast.LENGTH_LONG);
	}

	private void cancelToast() {
		if (null != mToast) {
			mToast.cancel();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		cancelToast();
		this.cancelProgressDialog();
	}

	private void hideInputMethod(IBinder binderToken) {
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (im.isActive()) {
			im.hideSoftInputFromWindow(binderToken, 0);
		}
	}

	/**
	 * Last step of the flow. The fetched user is stored locally only on OK with a non-null result.
	 * In every case the dialog closes and the caller gets result 201 with the "mobile" extra, so a
	 * failed fetch still ends the screen.
	 */
	private ResultHandler<User> userinfoHandler = new ResultHandler<User>() {

		@Override
		public void doResult(User result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK && null != result) {
				LogicControl.inserOrUpdateUser(result);
			}
			cancelProgressDialog();

			Intent intent = new Intent();
			intent.putExtra("mobile", mobileEt.getText().toString());
			setResult(201, intent);
			hideInputMethod(mobileEt.getWindowToken());
			finish();
		}
	};

	/**
	 * Runs after setUserInfo. On failure it clears the grade (and science id for the gaokao
	 * target) on the in-memory user. Either way it goes on to getUserInfo, and the progress dialog
	 * stays up until userinfoHandler cancels it.
	 */
	private ResultHandler<HashMap<String, String>> modifyHandler = new ResultHandler<HashMap<String, String>>() {

		@Override
		public void doResult(HashMap<String, String> result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK) {
			} else {
				user.setGrade("");
				user.setGradeid("");
				if (Define.PROJECT_TARGET.equals("gaokao"))
					user.setScienceid("");
			}
			ApiCaller.getUserInfo(token, userinfoHandler);
		}
	};

	/**
	 * On success it reloads settings, marks the user logged in with this token and the mobile as
	 * username, and saves. It then opens the grade picker as a registration step, whose result
	 * comes back as request 104. On failure the toast shows the network-error string if offline,
	 * else the server message if non-empty, else "绑定失败", and the bind button disabled in onClick
	 * is enabled again.
	 */
	private ResultHandler<Integer> bindHandler = new ResultHandler<Integer>() {

		@Override
		public void doResult(Integer status, MyError error) {
			cancelProgressDialog();
			if (error.getErrorCode() == ErrorCode.OK) {
				MSApp.getInstance().persistLoad();
				MSApp.getInstance().appSettings.login = "true";
				MSApp.getInstance().appSettings.token = token;
				MSApp.getInstance().appSettings.username = mobileEt.getText().toString();
				MSApp.getInstance().persistSave();

				Intent mIntent = new Intent(BindMobileActivity.this, ListPickerActivity.class);
				mIntent.putExtra("fromRegister", true);
				mIntent.putExtra("type", ListPickerActivity.GRADE_TYPE);
				startActivityForResult(mIntent, 104);
			} else {
				String message = "绑定失败";
				if (!MSApp.getInstance().isConnectNet()) {
					message = getResources().getString(R.string.network_error_str);
				} else {
					if (!error.getMessage().equals("")) {
						message = error.getMessage();
					}
				}
				showToast(message);
				bindMobileBt.setEnabled(true);
			}
		}
	};

	private ResultHandler<Integer> send_captchaHandler = new ResultHandler<Integer>() {

		@Override
		public void doResult(Integer status, MyError error) {
			// The get-code button and mobile field stay disabled from onClick until timerHandler's
			// reset at 90 seconds.
			if (error.getErrorCode() == ErrorCode.OK) {
				showToast(getResources().getString(R.string.verify_mobile_success));
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {
					public void run() {
						count++;
						timerHandler.sendEmptyMessage(1);
					}
				}, 0, 1000);
			} else {
				// Same message choice as bindHandler. The inputs disabled in onClick are enabled
				// again so the user can retry.
				String message = "发送失败";
				if (!MSApp.getInstance().isConnectNet()) {
					message = getResources().getString(R.string.network_error_str);
				} else {
					if (!error.getMessage().equals("")) {
						message = error.getMessage();
					}
				}
				showToast(message);
				getCodeBt.setEnabled(true);
				mobileEt.setEnabled(true);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.get_code_bt:
				if (mobileEt.getText().toString().equals("")) {
					showToast("手机号码不能为空");
					return;
				}
				// Locks the number while a code is pending so the code matches the number that
				// will be bound. Any old code is cleared.
				getCodeBt.setEnabled(false);
				mobileEt.setEnabled(false);
				codeEt.setText("");
				ApiCaller.sendCaptcha("sms", mobileEt.getText().toString(), "1", send_captchaHandler);
				break;
			case R.id.bind_bt:
				if (mobileEt.getText().toString().equals("")) {
					showToast("手机号码不能为空");
					return;
				}
				if (codeEt.getText().toString().equals("")) {
					showToast("验证码不能为空");
					return;
				}
				// Disabled until bindHandler reports a failure, which stops duplicate bind
				// requests.
				bindMobileBt.setEnabled(false);
				showProgressDialog();
				ApiCaller.bindMobile(token, mobileEt.getText().toString(), codeEt.getText().toString(), bindHandler);
				break;
			case R.id.bt_back:
				hideInputMethod(rebackBt.getWindowToken());
				finish();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 104:
				// Copies the picked grade name, id and, for the gaokao target, science id onto the
				// user only when the picker returned "choosed".
				if (null != data && null != data.getExtras() && data.getExtras().containsKey("choosed")) {
					String scienceid = data.getExtras().getString("scienceid");
					user.setGrade(data.getExtras().getString("choosed"));
					user.setGradeid(data.getExtras().getString("id"));
					if (Define.PROJECT_TARGET.equals("gaokao"))
						user.setScienceid(scienceid);
				}
				break;
		}
		// Runs for every request code, even when no grade was picked, so the profile is always
		// uploaded and the modify/fetch chain always ends the screen.
		user.setOtherUser("1");
		showProgressDialog();
		ApiCaller.setUserInfo(token, user, null, null, modifyHandler);
	}

	@Override
	protected void onDestroy() {
		// Stops the timer and drops any queued tick so no message reaches the views after
		// destruction.
		if (null != mTimer) {
			mTimer.cancel();
			mTimer = null;
		}
		timerHandler.removeMessages(1);
		super.onDestroy();
	}


	/**
	 * Dismisses the current toast whenever either field gains or loses focus.
	 */
	private View.OnFocusChangeListener myOnFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			cancelToast();
		}
	};
}
