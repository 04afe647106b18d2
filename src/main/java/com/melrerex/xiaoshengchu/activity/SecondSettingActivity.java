/*
 * Activity for the settings screen. It shows either a login/register panel or the signed-in user's
 * account details, and it opens child screens to edit the mobile or email, nickname, grade and
 * identity. It also toggles push delivery, checks for app updates and logs out. onCreate runs
 * initialize, which wires the views, loads the cached user with initData, fills the views with
 * loadData, syncs push, and registers a receiver. After that, onStart and the "login", "logout"
 * and "register" broadcasts rerun refresh. Edit results come back through onActivityResult, are
 * written to the local store, and are announced with a "login" broadcast. MSApp appSettings is
 * reloaded with persistLoad before each edit and stored with persistSave.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.course.activity.MyOrdersActivity;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.Filters;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;

public class SecondSettingActivity extends Activity implements OnClickListener {

	/**
	 * Edit-password row; loadData hides it (and its divider) for users whose getOtherUser is "1".
	 */
	LinearLayout ll_changePassword;
	TextView tv_username;
	/**
	 * Label next to the secondary contact field, set to "邮箱:" or "手机号:" depending on how the user
	 * signed in.
	 */
	TextView tv_mailphone;
	TextView tv_modify_password;
	TextView tv_modify_mobile;
	TextView tv_mobile;
	TextView tv_nickname;
	TextView tv_grade;
	TextView tv_identity;
	
	/**
	 * Cached profile of the signed-in user, read by initData; it is null when nobody is logged in,
	 * and loadData shows account details only when it is non-null.
	 */
	User user = null;
	/**
	 * Created and registered in initialize and unregistered in onDestroy.
	 */
	private MyBroacastReceivier mReceiver;
	private Button logoutBt;
	
	private View loginView;
	private View myUserInfoView;
	
	private View myAccountInfoView;
	private ImageView userInfoImage;
	
	/**
	 * Called when the server logout returns; it shows the success toast whatever the result or
	 * error.
	 */
	ApiCaller.ResultHandler<Integer> logoutHandler = new ApiCaller.ResultHandler<Integer>() {
        @Override
        public void doResult(Integer result, MyError error) {
            Toast.makeText(SecondSettingActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
        }
	};
	
	/**
	 * Handles the result of a profile change: on OK it confirms; otherwise the no-network check
	 * wins first, then an expired token forces a re-login, and any other error shows the server
	 * message only if it is non-empty.
	 */
	ApiCaller.ResultHandler<Integer> modifyHandler = new ApiCaller.ResultHandler<Integer>(){

		@Override
		public void doResult(Integer result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK) {
				String mesString = "修改成功";
				Toast.makeText(SecondSettingActivity.this,
						mesString, Toast.LENGTH_SHORT).show();
			} else {
				//error
				String message = "";
				if (!MSApp.getInstance().isConnectNet()) {
					message = getResources().getString(R.string.network_error_str);
					Toast.makeText(SecondSettingActivity.this,
							 message, Toast.LENGTH_LONG).show();
				} else if (error.getErrorCode() == ErrorCode.TokenExpire) {
					clearUserInfo();
				} else {
					if (!error.getMessage().equals("")) {
						message = error.getMessage();
						Toast.makeText(SecondSettingActivity.this,
								message, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};

	/**
	 * Signs the user out locally after the token expired; persistLoad runs first so that
	 * persistSave writes the other settings back with their current values rather than stale ones.
	 */
	private void clearUserInfo() {
		MSApp.getInstance().persistLoad();
		MSApp.getInstance().appSettings.token = "";
		MSApp.getInstance().appSettings.login = "false";
		MSApp.getInstance().appSettings.username = "";
		MSApp.getInstance().persistSave();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("用户信息过期，请重新登录");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The extra flag tells LoginActivity it was opened from the settings
						// screen.
						Intent intent = new Intent(SecondSettingActivity.this, LoginActivity.class);
						intent.putExtra("isFormSettingActivity", true);
						startActivity(intent);
					}
				}).create().show();
	}
	
	/**
	 * Handles fresh user info from the server after a contact change.
	 */
	ApiCaller.ResultHandler<User> userinfoHandler = new ApiCaller.ResultHandler<User>() {
		@Override
		public void doResult(User result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK) {
				if (result != null) {
					// Gold earned since the cached copy, e.g. server "15" minus cached "10" gives
					// 5, which is broadcast as "golddisplay" with "5"; zero or negative sends
					// nothing.
					int goldcount = Integer.parseInt(result.getGold())-Integer.parseInt(user.getGold());
					if (goldcount > 0) {
						Intent intent = new Intent("golddisplay");
						intent.putExtra("goldcount",goldcount+"");
						SecondSettingActivity.this.sendBroadcast(intent);
					}
					// For users whose getOtherUser is "1" the stored username becomes the mobile
					// number, which changes the 11-character check used by loadData.
					if ("1".equals(result.getOtherUser())) {
						MSApp.getInstance().persistLoad();
						MSApp.getInstance().appSettings.username = result.getMobile();
						MSApp.getInstance().persistSave();
					}
					// Saves the server copy locally so the next initData reads it.
					LogicControl.inserOrUpdateUser(result);
				}
			}
			// Sent even when the call failed; this activity's own receiver reacts by running
			// refresh.
			SecondSettingActivity.this.sendBroadcast(new Intent("login"));
		}
	};

	/**
	 * Order matters: views must be looked up before loadData touches them, and initData must set
	 * user before loadData reads it.
	 */
	public void initialize()
	{
		initViews(); 
		initData();
		
		loadData();
		
		refreshPush();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("login");
		intentFilter.addAction("logout");
		intentFilter.addAction("register");
		intentFilter.addAction("golddisplay");
		mReceiver = new MyBroacastReceivier();
		registerReceiver(mReceiver, intentFilter);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.setting);
		initialize();
	}

	/**
	 * Rereads the cached user and redraws; used by onStart and by the broadcast receiver.
	 */
	public void refresh(){
		initData();
		loadData();
	}
	
	public void initViews(){

		Button bt_back = (Button)findViewById(R.id.bt_back);
		bt_back.setOnClickListener(this);
		
		myUserInfoView = findViewById(R.id.ll_my_info);
		
		View coursesView = findViewById(R.id.ll_my_courses);
		coursesView.setOnClickListener(this);
		
		
		View accountView = findViewById(R.id.ll_user_info);
		accountView.setOnClickListener(this);
		
		myAccountInfoView = findViewById(R.id.ll_account_info);
		
		userInfoImage = (ImageView) findViewById(R.id.ll_user_info_img);
		
		View ll_username = findViewById(R.id.ll_username);
		ll_username.setOnClickListener(this);
		View ll_mobile = findViewById(R.id.ll_mobile);
		ll_mobile.setOnClickListener(this);
		View ll_nickename = findViewById(R.id.ll_nickename);
		ll_nickename.setOnClickListener(this);
		View ll_grade = findViewById(R.id.ll_grade);
		ll_grade.setOnClickListener(this);
		View ll_identity = findViewById(R.id.ll_identity);
		ll_identity.setOnClickListener(this);
		View ll_feedback = findViewById(R.id.ll_feedback);
		ll_feedback.setOnClickListener(this);
		View ll_version = findViewById(R.id.ll_version);
		ll_version.setOnClickListener(this);
		
		// Version label, e.g. versionName "2.3" shows "(V2.3)"; if the package lookup fails the
		// label stays empty.
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
        String versionStr = "";
        try
        {
            PackageInfo pi=getPackageManager().getPackageInfo(getPackageName(), 0);
            versionStr = "(V" + pi.versionName+")";
            
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        tv_version.setText(versionStr);
		
		loginView = findViewById(R.id.ll_login);
		Button bt_login = (Button)findViewById(R.id.bt_login);
		bt_login.setOnClickListener(this);
		Button bt_register = (Button)findViewById(R.id.bt_register);
		bt_register.setOnClickListener(this);
		logoutBt = (Button)findViewById(R.id.bt_logout);
		logoutBt.setOnClickListener(this);
		
		tv_username = (TextView)findViewById(R.id.tv_username);
		tv_mailphone = (TextView)findViewById(R.id.tv_mailphone);
		tv_modify_password = (TextView)findViewById(R.id.tv_modify_password);

		// 修改密码
		ll_changePassword = (LinearLayout)findViewById(R.id.ll_changePassword);
		ll_changePassword.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SecondSettingActivity.this, ModifyPasswordActivity.class);
				// Request code 101 has no branch in onActivityResult, so the return from the
				// password screen only triggers the onStart refresh.
				startActivityForResult(intent, 101);
			}
		});
	
		tv_mobile = (TextView)findViewById(R.id.tv_mobile);
		tv_modify_mobile = (TextView)findViewById(R.id.tv_modify_mobile);
		tv_modify_mobile.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SecondSettingActivity.this,UpdateUserInfoActivity.class);
				intent.putExtra("user", user);
				// A username of exactly 11 characters with no "@" is treated as a mobile login, so
				// the edit screen is told to edit the email instead.
				if (MSApp.getInstance().appSettings.username.length() == 11 && !MSApp.getInstance().appSettings.username.contains("@")) {
					intent.putExtra("email", "email");
				}
				SecondSettingActivity.this.startActivityForResult(intent,102);
			}
		});
		tv_nickname = (TextView)findViewById(R.id.tv_nickname);
		tv_grade = (TextView)findViewById(R.id.tv_grade);
		tv_identity= (TextView)findViewById(R.id.tv_identity);
		
		/**判断是否开启消息推送功能**/
		TextView tv_push = (TextView)findViewById(R.id.tv_push);
		// Flips the stored push flag between "1" and "0", saves it, then lets refreshPush apply it
		// to both the switch image and JPush.
		tv_push.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MSApp.getInstance().persistLoad();
				if (MSApp.getInstance().appSettings.push.equals("1")) {
					MSApp.getInstance().appSettings.push = "0";//stop
				}else{
					MSApp.getInstance().appSettings.push = "1";//start
				}
				MSApp.getInstance().persistSave();
				refreshPush();
			}
		});
	}
	
	/**
	 * Makes the JPush service match the stored flag, calling resumePush or stopPush only when its
	 * current state differs.
	 */
	void refreshPush(){
		TextView tv_push = (TextView)findViewById(R.id.tv_push);
		MSApp.getInstance().persistLoad();
		if (MSApp.getInstance().appSettings.push.equals("1")) {
			tv_push.setBackgroundResource(R.drawable.switch_on);
			if (JPushInterface.isPushStopped(this)) {
				JPushInterface.resumePush(this);
			}
			//start
		}else{
			tv_push.setBackgroundResource(R.drawable.switch_off);
			if (!JPushInterface.isPushStopped(this)) {
				JPushInterface.stopPush(this);
			}
			//stop
		}
	}
	
	/**
	 * Looks up the cached profile by the stored username; if none is found an empty User is used,
	 * so loadData still shows the account panel with blank values.
	 */
	public void initData(){
		if (MSApp.getInstance().IsLogin()) {
			ArrayList<User> users = LogicControl.getUserWithId(MSApp.getInstance().appSettings.username);
			if (users != null && users.size() > 0) {
				user = users.get(0);
			}else{
				user = new User();
				MSApp.getInstance().persistLoad();
			}

		}else{
			user = null;
		}
	}
	
	/**
	 * Shows the account panel only when logged in and a user is loaded; otherwise it shows the
	 * login and register buttons and hides logout.
	 */
	public void loadData(){
		
		if (MSApp.getInstance().IsLogin() && user != null) {
			myUserInfoView.setVisibility(View.VISIBLE);
			loginView.setVisibility(View.GONE);
			logoutBt.setVisibility(View.VISIBLE);
			// Mobile login, e.g. username "12345678901": the phone number is the main name, and
			// the secondary field and its edit link handle the email.
			if (MSApp.getInstance().appSettings.username.length() == 11 && !MSApp.getInstance().appSettings.username.contains("@")) {
				tv_username.setText(user.getMobile());
				tv_mailphone.setText("邮箱:");
				tv_modify_password.setVisibility(View.VISIBLE);
				// 设置邮箱
				tv_modify_password.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(SecondSettingActivity.this, UpdateUserInfoActivity.class);
						intent.putExtra("user", user);
						intent.putExtra("main", "main");
						SecondSettingActivity.this.startActivityForResult(intent,102);
					}
				});
			}else{
				// Email login: the email is the main name, and the edit link opens the mobile
				// editor (the "email" extra is set here too, along with "main").
				tv_username.setText(user.getEmail());
				tv_mailphone.setText("手机号:");
				tv_modify_password.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(SecondSettingActivity.this, UpdateUserInfoActivity.class);
						intent.putExtra("user", user);
						intent.putExtra("email", "email");
						intent.putExtra("main", "main");
						SecondSettingActivity.this.startActivityForResult(intent,102);
					}
				});
			}
			
			if ("1".equals(user.getOtherUser())) {
				ll_changePassword.setVisibility(View.GONE);
				findViewById(R.id.ll_changePassword_line).setVisibility(View.GONE);
			}else{
				ll_changePassword.setVisibility(View.VISIBLE);
				findViewById(R.id.ll_changePassword_line).setVisibility(View.VISIBLE);
			}
			
			// Only the "gaokao" target combines grade with the science stream: grade id "11" or
			// "12" with stream "1" or "2" picks a fixed label, e.g. "12" and "2" give "高三理". Any
			// other stream leaves the previous text.
			if (Define.PROJECT_TARGET.equals("gaokao")) {
				if (user.getGradeid().equals("10")) {
					tv_grade.setText(user.getGrade());
				}else if (user.getGradeid().equals("11")) {
					if (user.getScienceid().equals("1")) {
						tv_grade.setText("高二文");
					}else if (user.getScienceid().equals("2")) {
						tv_grade.setText("高二理");
					}
				}else if (user.getGradeid().equals("12")) {
					if (user.getScienceid().equals("1")) {
						tv_grade.setText("高三文");
					}else if (user.getScienceid().equals("2")) {
						tv_grade.setText("高三理");
					}
				}else{
					tv_grade.setText(user.getGrade());
				}
			}else{
				tv_grade.setText(user.getGrade());
			}
			// Stored identity ids are turned into display names through the Filters lookup.
			tv_identity.setText(Filters.getIdentifyFilter(user.getIdentity()).getName());
			// The secondary field shows whichever contact is not the sign-in name, matching the
			// label set above.
			if (MSApp.getInstance().appSettings.username.length() == 11 && !MSApp.getInstance().appSettings.username.contains("@")) {
				tv_mobile.setText(user.getEmail());
			}else{
				tv_mobile.setText(user.getMobile());
			}
			tv_nickname.setText(user.getNickname());
		}else{
			myUserInfoView.setVisibility(View.GONE);
			loginView.setVisibility(View.VISIBLE);
			logoutBt.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			Logger.getLogger().d(data.toString());
		}
		// Only result codes of 200 or more are handled; each request code below needs its matching
		// extra present before it acts.
		if (resultCode >= 200) {
			// The returned contact is stored as mobile when it has 11 characters and no "@",
			// otherwise as email. The server is then queried so userinfoHandler can sync gold and
			// broadcast "login".
			if (requestCode == 102 && data != null && data.getExtras() != null && data.getExtras().containsKey("mobile")) {
				String mobile = data.getExtras().getString("mobile");
				tv_mobile.setText(mobile);

				if (mobile.length() == 11 && !mobile.contains("@")) {
					user.setMobile(mobile);
				}else{
					user.setEmail(mobile);
				}
				
				LogicControl.inserOrUpdateUser(user);
					ApiCaller.getUserInfo(MSApp.getInstance().appSettings.token, userinfoHandler);
			}
			// Nickname result (request 103): the new name is saved locally and "login" is
			// broadcast, so this screen and listening screens refresh.
			if (requestCode == 103 && data != null && data.getExtras() != null && data.getExtras().containsKey("nickname")) {
				tv_nickname.setText(data.getExtras().getString("nickname"));
				user.setNickname(tv_nickname.getText().toString());

				LogicControl.inserOrUpdateUser(user);
				SecondSettingActivity.this.sendBroadcast(new Intent("login"));
			}
			// Grade result (request 104): label, grade id and, for "gaokao" only, the science
			// stream are copied into user and saved before the "login" broadcast.
			if (requestCode == 104 && data != null && data.getExtras() != null && data.getExtras().containsKey("choosed")) {
				tv_grade.setText(data.getExtras().getString("choosed"));
				tv_grade.setTag(data.getExtras().getString("id"));
				String scienceid = data.getExtras().getString("scienceid");
				user.setGrade(tv_grade.getText().toString());
				user.setGradeid(tv_grade.getTag().toString());
				if (Define.PROJECT_TARGET.equals("gaokao")) {
					user.setScienceid(scienceid);
				}

				LogicControl.inserOrUpdateUser(user);
				User user2 = new User();
				user2.setGradeid(user.getGradeid());
				user2.setGrade(user.getGrade());
				if (Define.PROJECT_TARGET.equals("gaokao")) {
					user2.setScienceid(scienceid);
				}
				SecondSettingActivity.this.sendBroadcast(new Intent("login"));
			}
			// Identity result (request 105): the picked id is carried through the view tag into
			// user and saved locally.
			if (requestCode == 105 && data != null && data.getExtras() != null && data.getExtras().containsKey("choosed")) {
				tv_identity.setText(data.getExtras().getString("choosed"));
				tv_identity.setTag(data.getExtras().getString("id"));
				user.setIdentity(tv_identity.getTag().toString());

				LogicControl.inserOrUpdateUser(user);
				User user2 = new User();
				user2.setIdentity(user.getIdentity());
				SecondSettingActivity.this.sendBroadcast(new Intent("login"));
			}
		}
	}

	/**
	 * Redraws the screen for "login", "logout" and "register"; "golddisplay" is received but has
	 * no effect here.
	 */
	public class MyBroacastReceivier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without an intent or action are ignored before any equals call.
			if (intent == null) return;
			if (intent.getAction() == null) return;
			if (intent.getAction().equals("login")) {
				refresh();
			}else if (intent.getAction().equals("logout")) {
				refresh();
			}else if (intent.getAction().equals("register")) {
				refresh();
			}else if(intent.getAction().equals("golddisplay")){
			}

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers an initialize call that did not reach registration.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.bt_back:
			this.finish();
			break;
		
		case R.id.ll_my_courses:
			Intent myCoursesIntent = new Intent(this,MyOrdersActivity.class);
			startActivity(myCoursesIntent);
			break;
			
		case R.id.ll_user_info:
			// Toggles the account details block; setFillAfter keeps the arrow image at the end of
			// its rotation instead of snapping back.
			if (myAccountInfoView.getVisibility() == View.VISIBLE) {
				myAccountInfoView.setVisibility(View.GONE);
				Animation rightRotateAnim = AnimationUtils.loadAnimation(this, R.anim.img_right_rotate);
				rightRotateAnim.setFillAfter(true);
				userInfoImage.startAnimation(rightRotateAnim);
			} else {
				myAccountInfoView.setVisibility(View.VISIBLE);
				Animation leftRotateAnim = AnimationUtils.loadAnimation(this, R.anim.img_left_rotate);
				leftRotateAnim.setFillAfter(true);
				userInfoImage.startAnimation(leftRotateAnim);
			}
			break;
			
		case R.id.bt_login:
			
			Intent loginIntent = new Intent(this,LoginActivity.class);
			loginIntent.putExtra("isFormSettingActivity", true);
			startActivity(loginIntent);
			
			break;
			
		case R.id.bt_register:
			Intent registerIntent = new Intent(this,RegisterActivity.class);
			registerIntent.putExtra("isFormSettingActivity", true);
			// Uses request code 103, the same code as the nickname editor, so a register result
			// carrying "nickname" is handled by that branch.
			this.startActivityForResult(registerIntent, 103);
			break;
			
		case R.id.tv_modify_mobile:
			
			Intent intent = new Intent(this,UpdateUserInfoActivity.class);
			intent.putExtra("user", user);
			if (MSApp.getInstance().appSettings.username.length() == 11 && !MSApp.getInstance().appSettings.username.contains("@")) {
				intent.putExtra("email", "email");
			}
			startActivityForResult(intent,102);
			
			break;
		
		case R.id.ll_changePassword:
			
			Intent intent1 = new Intent(this,ModifyPasswordActivity.class);
			startActivityForResult(intent1, 101);
			
			break;
			
		case R.id.ll_nickename:
			Intent nickNameIntent = new Intent(SecondSettingActivity.this,NickNameActivity.class);
			User nickNameUser = new User();
			// Only the nickname is copied into a fresh User, so the nickname screen gets no other
			// profile fields.
			nickNameUser.setNickname(user.getNickname());
			nickNameIntent.putExtra("user", nickNameUser);
			startActivityForResult(nickNameIntent,103);
			break;
			
		case R.id.ll_grade:
			Intent selectIntent = new Intent(SecondSettingActivity.this,ListPickerActivity.class);
			selectIntent.putExtra("type", ListPickerActivity.GRADE_TYPE);
			selectIntent.putExtra("title", "年级");
			User gradeUser = new User();
			gradeUser.setGradeid(user.getGradeid());
			// The picker gets the current grade id both as grade id and in the nickname field.
			gradeUser.setNickname(user.getGradeid());
			selectIntent.putExtra("user", gradeUser);
			startActivityForResult(selectIntent,104);
			break;
			
		case R.id.ll_identity:
			Intent identityIntent = new Intent(SecondSettingActivity.this,ListPickerActivity.class);
			identityIntent.putExtra("type", ListPickerActivity.IDENTITY_TYPE);
			identityIntent.putExtra("title", "身份");
			User identityuser = new User();
			identityuser.setIdentity(user.getIdentity());
			// As with grade, the current identity id is passed both as identity and in the
			// nickname field.
			identityuser.setNickname(user.getIdentity());
			identityIntent.putExtra("user", identityuser);
			startActivityForResult(identityIntent,105);
			break;
			
		case R.id.ll_feedback:
			Intent feedbackIntent = new Intent(SecondSettingActivity.this,FeedbackActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.id.ll_version:
			// Allows the update check over mobile data as well as wifi.
			UmengUpdateAgent.setUpdateOnlyWifi(false); 
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				
				@Override
				public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
					// Status 1, 2 and 3 show their messages; any other status leaves the result to
					// the update library and shows nothing here.
					switch (updateStatus) {
					case 1: 
						Toast.makeText(SecondSettingActivity.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
						break;
					case 2: 
						Toast.makeText(SecondSettingActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
						break;
					case 3: //超时
						Toast.makeText(SecondSettingActivity.this, "超时", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			});
		
			UmengUpdateAgent.update(this);
			break;
			
		case R.id.tv_push:
			MSApp.getInstance().persistLoad();
			if (MSApp.getInstance().appSettings.push.equals("1")) {
				MSApp.getInstance().appSettings.push = "0";//stop
			}else{
				MSApp.getInstance().appSettings.push = "1";//start
			}
			MSApp.getInstance().persistSave();
			refreshPush();
			break;
			
		case R.id.bt_logout:
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setMessage("确定退出？");
			builder2.setTitle("注意");
			builder2.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}
					);
			builder2.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Overwrites the stored user with an empty User and logs the result of
							// that call.
							Logger.getLogger().e("delete login:" + LogicControl.inserOrUpdateUser(new User()));
							MSApp.getInstance().persistLoad();
							// keep the token so the server-side logout still knows the session
							String token = MSApp.getInstance().appSettings.token;
							MSApp.getInstance().appSettings.token = "";
							MSApp.getInstance().appSettings.login = "false";
							MSApp.getInstance().appSettings.username = "";
							MSApp.getInstance().persistSave();
							// The "logout" broadcast makes this screen's receiver refresh into the
							// logged-out panel before the server call finishes.
							SecondSettingActivity.this.sendBroadcast(new Intent("logout"));
							// The server logout uses the token saved before it was cleared
							// locally.
							ApiCaller.logout(token, logoutHandler);
						}
					});
			builder2.create().show();
			break;
			
		default:
			break;
		}
		
	}
	
}
