/*
 * Sends a password-reset request for an entered email address. The OK button checks that the
 * address is non-empty and well formed, showing a toast for the first check that fails, and only
 * then calls forgotPassword with the address and device id. fogotHandler closes the screen with an
 * instruction toast on success, or otherwise shows the server's message or a generic failure text.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.Activity;
import android.content.Context;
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
import com.melrerex.xiaoshengchu.util.StringUtil;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.melrerex.xiaoshengchu.web.ApiCaller.ResultHandler;

public class FogotPasswordActivity extends BaseActivity {
	private EditText et_email;
    Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the result handler and toasts can reach this activity from inside the anonymous
		// classes.
		context=this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fogot_password);
		
		et_email = (EditText) findViewById(R.id.et_email);
		
		et_email.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Any focus change on the email field removes a toast still on screen.
				cancelToast();
			}
		});
		
		Button bt_cancle = (Button) findViewById(R.id.bt_back);
		bt_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The keyboard is hidden before finishing so it does not stay up over the previous
				// screen.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_email.getWindowToken(), 0);
				finish();
			}
		});
		
		Button bt_ok = (Button) findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (et_email.getText().toString().equals("")) {
					showToast("邮箱不能为空");
				} else if (!StringUtil.emailFormat(et_email.getText().toString())) {
					showToast("邮箱格式不正确");
				}else {
					ApiCaller.forgotPassword(et_email.getText().toString(),
							MSApp.getInstance().getDeviceId_2(), fogotHandler);
				}
			}
		});
	}
	
	ResultHandler<Integer> fogotHandler = new ResultHandler<Integer>() {

		@Override
		public void doResult(Integer result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK) {
				String mesString = "请登陆邮箱并设置新密码";
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_email.getWindowToken(), 0);
				((Activity) context).finish();
				// The toast is shown after finish, so the long message stays up after this screen
				// closes.
				Toast.makeText(context, mesString, Toast.LENGTH_LONG).show();
			} else {
				String message = "操作失败";
				// An empty server message falls back to the generic failure text.
				if (!error.getMessage().equals("")) {
					message = error.getMessage();
				}
				showToast(message);
			}
		}
		
	};
	
	
	private Toast mToast;
	private void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}
	
	private void showToast(String tip, int time) {
		// Only one toast is kept; an earlier one is cancelled before the new one is shown, and
		// onStop cancels the last.
		cancelToast();
		mToast = Toast.makeText(context, tip, time);
		mToast.show();
	}
	
	private void showToast(String tip) {
		showToast(tip, Toast.LENGTH_LONG);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		cancelToast();
	}
}
