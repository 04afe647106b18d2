/*
 * Shows the logged-in user's profile, read from the local store, and opens an editor screen for
 * each field with its own request code. Results come back through onActivityResult, which updates
 * the text view, the in-memory user and the local record. Grade and identity changes are also sent
 * to the server, together with a map of the old values. modifyHandler reports the outcome and, on
 * failure, restores fields from the result map. A token error wipes the saved login and sends the
 * user back to LoginActivity.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.ArrayList;
import java.util.HashMap;

public class UserInfoActivity extends StatisticsBaseActivity implements View.OnClickListener {

	/**
	 * Result codes this screen expects from the editors it starts: 200 means the edit was
	 * accepted, 201 means the token was rejected.
	 */
	public static final int USER_INFO_RESULT_SUCCESS = 200;
	public static final int USER_INFO_TOKEN_ERROR = 201;

	/**
	 * Base request code. Editors use it plus an offset: nickname 202, mobile 203, email 204, grade
	 * 205, identity 206. onActivityResult subtracts 202 to choose the case, so 205 becomes case 3,
	 * grade.
	 */
	private final int USER_INFO_REQUEST = 202;

	private TextView nickNameTv;
	private TextView mobileTv;
	private TextView emailTv;
	private TextView gradeTv;
	private TextView identityTv;

	/**
	 * Filled by loadData. initView and every click handler dereference it, so loadData must run
	 * first.
	 */
	private User user = null;

	/**
	 * Reloads the settings, blanks token, login flag and username, and saves them before showing
	 * the dialog. Dismissing the dialog with its button opens LoginActivity and finishes this
	 * screen.
	 */
	private void clearUserInfo() {
		MSApp.getInstance().persistLoad();
		MSApp.getInstance().appSettings.token = "";
		MSApp.getInstance().appSettings.login = "false";
		MSApp.getInstance().appSettings.username = "";
		MSApp.getInstance().persistSave();

		// 弹出AlertDialog
		AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoActivity.this);
		builder.setMessage("用户信息过期，请重新登录");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			// 重新登陆
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
				intent.putExtra("isFormSettingActivity", true);
				startActivity(intent);
				finish();
			}
		});
		// 创建AlertDailog
		builder.create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_layout);

		// Must come before initView, which reads every displayed value from user.
		loadData();
		initView();
	}

	private void loadData() {
		// Looks the record up by the saved username and keeps the first match. If nothing is
		// found, a blank User is used, so the fields come out empty instead of failing on null.
		ArrayList<User> users = LogicControl.getUserWithId(MSApp.getInstance().appSettings.username);
		if (users != null && users.size() > 0) {
			this.user = users.get(0);
		} else {
			this.user = new User();
			MSApp.getInstance().persistLoad();
		}
	}

	private void initView() {
		findViewById(R.id.bt_back).setOnClickListener(this);
		findViewById(R.id.user_nickname).setOnClickListener(this);
		findViewById(R.id.user_mobile).setOnClickListener(this);
		findViewById(R.id.user_email).setOnClickListener(this);
		findViewById(R.id.user_grade).setOnClickListener(this);
		findViewById(R.id.user_identify).setOnClickListener(this);

		// When getOtherUser returns "1", the password-change row is hidden and never gets a
		// listener. Otherwise it opens ModifyPasswordActivity.
		if ("1".equals(this.user.getOtherUser())) {
			findViewById(R.id.user_modify).setVisibility(View.GONE);
		} else {
			findViewById(R.id.user_modify).setOnClickListener(this);
		}

		nickNameTv = (TextView) findViewById(R.id.nickname_tv);
		nickNameTv.setOnClickListener(this);
		nickNameTv.setText(this.user.getNickname());

		mobileTv = (TextView) findViewById(R.id.mobile_tv);
		mobileTv.setOnClickListener(this);
		mobileTv.setText(this.user.getMobile());

		emailTv = (TextView) findViewById(R.id.email_tv);
		emailTv.setOnClickListener(this);
		emailTv.setText(this.user.getEmail());

		gradeTv = (TextView) findViewById(R.id.grade_tv);
		gradeTv.setOnClickListener(this);
		gradeTv.setText(this.user.getGrade());

		identityTv = (TextView) findViewById(R.id.identity_tv);
		identityTv.setOnClickListener(this);
		identityTv.setText(this.user.getIdentityname());
	}

	/**
	 * Left empty: this screen has no network-error view to toggle.
	 */
	@Override
	public void changeNetworkErrorViewToShow(boolean status) {

	}

	@Override
	public void onClick(View v) {
		// Each row and its value text view share one case, so tapping either opens the same
		// editor.
		switch (v.getId()) {
			case R.id.bt_back:
				finish();
				break;

			case R.id.user_nickname:
			case R.id.nickname_tv:
				Intent intent = new Intent(UserInfoActivity.this, NickNameActivity.class);

				// The nickname editor gets a fresh User that carries only the nickname. The other
				// editors get the full user object.
				User tempUser = new User();
				tempUser.setNickname(user.getNickname());
				intent.putExtra("user", tempUser);
				startActivityForResult(intent, USER_INFO_REQUEST);
				break;

			case R.id.user_mobile:
			case R.id.mobile_tv:
				intent = new Intent(UserInfoActivity.this, UpdateUserInfoActivity.class);
				intent.putExtra("user", user);
				intent.putExtra("mobile", true);
				intent.putExtra("main", "main");
				startActivityForResult(intent, USER_INFO_REQUEST + 1);
				break;

			case R.id.user_email:
			case R.id.email_tv:
				intent = new Intent(UserInfoActivity.this, UpdateUserInfoActivity.class);
				intent.putExtra("user", user);
				intent.putExtra("email", true);
				intent.putExtra("main", "main");
				startActivityForResult(intent, USER_INFO_REQUEST + 2);
				break;

			case R.id.user_grade:
			case R.id.grade_tv:
				intent = new Intent(UserInfoActivity.this, ListPickerActivity.class);
				// Grade and identity both use ListPickerActivity. They differ only in the type
				// constant, the title and the request offset.
				intent.putExtra("type", ListPickerActivity.GRADE_TYPE);
				intent.putExtra("title", "年级");
				intent.putExtra("user", user);
				startActivityForResult(intent, USER_INFO_REQUEST + 3);
				break;

			case R.id.user_identify:
			case R.id.identity_tv:
				intent = new Intent(UserInfoActivity.this, ListPickerActivity.class);
				intent.putExtra("type", ListPickerActivity.IDENTITY_TYPE);
				intent.putExtra("title", "身份");
				intent.putExtra("user", user);
				startActivityForResult(intent, USER_INFO_REQUEST + 4);
				break;

			// Started without a request code, so its result never reaches onActivityResult.
			case R.id.user_modify:
				intent = new Intent(this, ModifyPasswordActivity.class);
				startActivity(intent);
				break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 200 updates fields. Result 201 is acted on only for the nickname request,
		// and any other result code is ignored.
		if (USER_INFO_RESULT_SUCCESS == resultCode) {
			switch (requestCode - USER_INFO_REQUEST) {
				case 0:
					if (data != null && data.getExtras() != null && data.getExtras().containsKey("nickname")) {
						nickNameTv.setText(data.getExtras().getString("nickname"));
						user.setNickname(data.getExtras().getString("nickname"));
						// The change is saved locally straight away. Nickname, mobile and email
						// are not sent to the server from here.
						LogicControl.inserOrUpdateUser(user);
					}
					break;

				case 1:
					Logger.getLogger().e("mobile");
					if (data != null && data.getExtras() != null && data.getExtras().containsKey("mobile")) {
						String mobile = data.getExtras().getString("mobile");

						Logger.getLogger().e("mobile：" + mobile);

						mobileTv.setText(mobile);
						user.setMobile(mobile);
						LogicControl.inserOrUpdateUser(user);
					}

					break;

				case 2:
					if (data != null && data.getExtras() != null && data.getExtras().containsKey("email")) {
						String email = data.getExtras().getString("email");
						emailTv.setText(email);
						user.setEmail(email);
						LogicControl.inserOrUpdateUser(user);
					}
					break;

				case 3:
					Logger.getLogger().e("修改年级");
					if (data != null && data.getExtras() != null && data.getExtras().containsKey("choosed")) {

						// The old grade values are captured before user is overwritten, so a
						// failed server call can put them back.
						HashMap<String, String> oldMap = new HashMap<String, String>();
						oldMap.put("type", "grade");
						oldMap.put("scienceid", user.getScienceid());
						oldMap.put("gradeid", user.getGradeid());
						oldMap.put("grade", user.getGrade());

						gradeTv.setText(data.getExtras().getString("choosed"));

						// 暂时将所需要替换的内容进行替换
						String scienceid = data.getExtras().getString("scienceid");
						user.setScienceid(scienceid);
						user.setGradeid(data.getExtras().getString("id"));
						user.setGrade(data.getExtras().getString("choosed"));
						LogicControl.inserOrUpdateUser(user);

						// Only the changed fields travel in tempUser. scienceid is included only
						// when PROJECT_TARGET is "gaokao", but it is stored locally in every case.
						User tempUser = new User();
						if (Define.PROJECT_TARGET.equals("gaokao")) {
							tempUser.setScienceid(scienceid);
						}
						tempUser.setGradeid(user.getGradeid());
						tempUser.setGrade(user.getGrade());
						ApiCaller.setUserInfo(MSApp.getInstance().appSettings.token, tempUser, oldMap, "", modifyHandler);
					}
					break;

				case 4:
					if (data != null && data.getExtras() != null && data.getExtras().containsKey("choosed")) {
						identityTv.setText(data.getExtras().getString("choosed"));

						// The view is updated first, then the old identity is saved under type
						// "identity" for rollback.
						HashMap<String, String> oldMap = new HashMap<String, String>();
						oldMap.put("type", "identity");
						oldMap.put("identity", user.getIdentity());

						// 暂时将所需要替换的内容进行替换
						user.setIdentity(data.getExtras().getString("id"));
						LogicControl.inserOrUpdateUser(user);

						User tempUser = new User();
						tempUser.setIdentity(user.getIdentity());
						ApiCaller.setUserInfo(MSApp.getInstance().appSettings.token, tempUser, oldMap, "", modifyHandler);
					}
					break;
			}
		} else if (resultCode == USER_INFO_TOKEN_ERROR) {
			// A token error returned by the nickname editor (request 202) clears the login and
			// prompts a fresh sign-in.
			if (requestCode == USER_INFO_REQUEST) {
				clearUserInfo();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * On failure this handler picks the fields to restore by the "type" entry in result, and shows
	 * them again. If result is null, type is empty, so nothing is restored, but user is still saved.
	 */
	private ApiCaller.ResultHandler<HashMap<String, String>> modifyHandler = new ApiCaller.ResultHandler<HashMap<String, String>>() {

		@Override
		public void doResult(HashMap<String, String> result, MyError error) {
			// Success only shows a toast, because the local record and view were already updated
			// before the call.
			if (error.getErrorCode() == ErrorCode.OK) {
				showToast("修改成功");
			} else {

				// 修改失败恢复到原来的值
				String type = result == null ? "" : result.get("type");

				if ("identity".equals(type)) {
					user.setIdentity(result.get("identity"));
				} else if ("grade".equals(type)) {
					user.setScienceid(result.get("scienceid"));
					user.setGrade(result.get("grade"));
					user.setGradeid(result.get("gradeid"));
				}
				LogicControl.inserOrUpdateUser(user);
				// Both text views are refreshed whatever the type, so a restored grade or identity
				// shows at once.
				gradeTv.setText(user.getGrade());
				identityTv.setText(user.getIdentityname());

				// 针对网络错误的处理
				if (!MSApp.getInstance().isConnectNet()) {
					showToast(getResources().getString(R.string.network_error_str));
				} else if (error.getErrorCode() == ErrorCode.TokenExpire) {
					clearUserInfo();
				} else if (error.getMessage().equals("") == false) {
					showToast("修改失败");
				}
			}
		}
	};
}
