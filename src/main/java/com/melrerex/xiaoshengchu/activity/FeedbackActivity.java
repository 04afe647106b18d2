/*
 * Sends user feedback and a contact email to the server through ApiCaller.feedback. When the user
 * is logged in, the stored email is filled in and locked, and the token is sent with the request.
 * The send button validates the content and email, shows a non-cancelable progress dialog and
 * starts the request. feedbackHandler closes the dialog, then either finishes the activity after a
 * success toast or shows an error toast.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.melrerex.xiaoshengchu.web.ApiCaller.ResultHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackActivity extends BaseActivity {

	private Button backBt;
	private EditText contentEt, emailEt;
	private ProgressDialog dialog;

	private Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);

		initViews();
	}

	private void initViews() {
		backBt = (Button) findViewById(R.id.bt_back);
		backBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				finish();
			}
		});

		contentEt = (EditText) findViewById(R.id.et_content);
		contentEt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				cancelToast();
			}
		});
		emailEt = (EditText) findViewById(R.id.email_et);

		String email = "";
		// A logged-in user with a non-empty stored email cannot edit the field. Otherwise it stays
		// editable.
		if (MSApp.getInstance().IsLogin()) {
			email = MSApp.getInstance().appSettings.email;
		}
		if (email != null && !"".equals(email)) {
			emailEt.setText(email);
			emailEt.setEnabled(false);
		} else {
			emailEt.setEnabled(true);
		}

		Button bt_send = (Button) findViewById(R.id.bt_send);
		bt_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The content is checked after trimming, but the email emptiness check is not
				// trimmed. The format check runs last.
				if (contentEt.getText().toString().trim().equals("")) {
					showToast("反馈内容不能为空");
				} else if (emailEt.getText() == null
						|| "".equals(emailEt.getText().toString())) {

					showToast("请留下您的邮箱");

				} else if (!checkEmailFormat(emailEt.getText().toString())) {
					showToast("请填写正确的邮箱地址");
				}

				else {
					showProgressDialog();
					String token = "";
					if (MSApp.getInstance().IsLogin()) {
						token = MSApp.getInstance().appSettings.token;
					}
					MSApp.getInstance().persistLoad();
					// The device string joins model and release with "-", for example model "ABC"
					// and release "9" give "ABC-9". The untrimmed email text is what gets sent.
					ApiCaller.feedback(contentEt.getText().toString(), token,
							emailEt.getText().toString(), Build.MODEL + "-"
									+ Build.VERSION.RELEASE, getResources().getString(R.string.version_code), feedbackHandler);
				}
			}
		});
	}

	private boolean checkEmailFormat(String email) {
		email = email.trim();
		Pattern pattern = Pattern
				.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		Matcher m = pattern.matcher(email);
		return m.matches();
	}

	/**
	 * mToast is kept after cancelling, and showToast replaces it.
	 */
	private void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	private void showToast(String msg) {

		cancelToast();
		mToast = Toast.makeText(FeedbackActivity.this, msg, Toast.LENGTH_LONG);
		mToast.show();
	}

	private void cancelProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Any dialog still showing is dismissed and the same instance is reused. Making it
	 * non-cancelable keeps it up until feedbackHandler runs.
	 */
	private void showProgressDialog() {
		cancelProgressDialog();
		if (dialog == null) {
			dialog = new ProgressDialog(FeedbackActivity.this);
		}
		dialog.setMessage("加载中...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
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

	/**
	 * Closes the dialog and any toast so neither stays on screen after the activity stops.
	 */
	@Override
	public void onStop() {
		super.onStop();
		cancelProgressDialog();
		cancelToast();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private ResultHandler<Integer> feedbackHandler = new ResultHandler<Integer>() {

		@Override
		public void doResult(Integer result, MyError error) {
			cancelProgressDialog();
			if (error.getErrorCode() == ErrorCode.OK) {
				String mesString = "发送成功";
							
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(contentEt.getWindowToken(), 0);

				// This toast is not stored in mToast, so cancelToast in onStop does not cut it off
				// after finish().
				Toast.makeText(FeedbackActivity.this, mesString,
						Toast.LENGTH_LONG).show();
				finish();

			} else {
				// An empty server message falls back to the default failure text.
				String message = (error.getMessage().equals("")) ? "发送失败"
						: error.getMessage();
				showToast(message);
			}

		}
	};

}
