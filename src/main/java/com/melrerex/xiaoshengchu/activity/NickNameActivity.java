/*
 * Lets the user edit a nickname: the field is prefilled from a User passed in the "user" extra, or
 * from a fresh User, and the OK button sends a changed name to the server through
 * ApiCaller.setUserInfo. modifyHandler receives the reply. On success it stores the user with
 * LogicControl, returns result code 200 with the new name in a "nickname" extra, and closes. On
 * failure it restores the previous nickname and either reports a network or server message or sets
 * result 201 for an expired token. An unchanged name just closes the screen, and an empty one
 * shows a toast.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.HashMap;

public class NickNameActivity extends Activity {
	private EditText nickNameEt;
	private User user = null;
	/**
	 * Nickname held before the pending request, so a failed update can put the user object back as
	 * it was.
	 */
	private String oldNickname = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nick_name);
	 	Intent intent =this.getIntent();
	 	if(intent!=null&&intent.getExtras()!=null&&intent.getExtras().containsKey("user"))
	 	{
	 		user = (User) intent.getSerializableExtra("user");
	 	}
	 	if(user==null)
	 	{
	 		user = new User();
	 	}
		nickNameEt = (EditText)findViewById(R.id.et_nickename);
		Button okBt = ((Button) findViewById(R.id.bt_ok));
		okBt.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				String inputStr = nickNameEt.getText().toString();
				if(inputStr!=null&&!"".equals(inputStr))
				{
					// Same name as before: there is nothing to send, so the screen closes without
					// setting a result.
					if(user.getNickname().equals(inputStr))
					{
						NickNameActivity.this.finish();
					}
					else{
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
						imm.hideSoftInputFromWindow(nickNameEt.getWindowToken(), 0); 
						// The user object is changed before the request so the whole object can be
						// sent; modifyHandler undoes this on failure using oldNickname.
						oldNickname = user.getNickname();
						user.setNickname(inputStr);
						 ApiCaller.setUserInfo(MSApp.getInstance().appSettings.token, user, null, "", modifyHandler);
					}
				}else {
					Toast.makeText(NickNameActivity.this, R.string.nickname_null,
							Toast.LENGTH_LONG).show();
				}
				
				
			}
			
		});
		Button backBt = ((Button) findViewById(R.id.bt_back));
		backBt.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(nickNameEt.getWindowToken(), 0); 
				NickNameActivity.this.finish();
				
			}
			
		});
		if(user!=null){
			nickNameEt.setText(user.getNickname());
		}
	}
	private ApiCaller.ResultHandler<HashMap<String, String>> modifyHandler = new ApiCaller.ResultHandler<HashMap<String, String>>() {
		public void doResult(HashMap<String, String> result, MyError error) {
			if(error.getErrorCode() == ErrorCode.OK)
			{

				String mesString = "修改成功";
				LogicControl.inserOrUpdateUser(user);
				Intent intent = new Intent();
				// Reads the text field rather than the user object; both hold the sent name unless
				// the field was edited while the request ran.
				intent.putExtra("nickname", nickNameEt.getText().toString());
				NickNameActivity.this.setResult(200,intent);
				Toast.makeText(NickNameActivity.this, mesString,
						Toast.LENGTH_LONG).show();
				NickNameActivity.this.finish();
			}
			else
			{
				// Rolls back the change made before the request, so a retry compares against the
				// name that is still in effect.
				user.setNickname(oldNickname);
				String message = "";
				if (!MSApp.getInstance().isConnectNet()) {
					message = NickNameActivity.this.getResources().getString(R.string.network_error_str);
					
					
					Toast.makeText(NickNameActivity.this, message,
							Toast.LENGTH_LONG).show();
				}else {
					// Expired token: only result code 201 is set and the screen stays open, so the
					// code reaches the caller only when this screen later finishes.
					if (error.getErrorCode() == ErrorCode.TokenExpire) {
						NickNameActivity.this.setResult(201,null);
					}else if(!(error.getMessage().equals(""))){
						message = error.getMessage();
						Toast.makeText(NickNameActivity.this, message,
								Toast.LENGTH_LONG).show();
					}
				}
				
				
			}

		}
	};


}
