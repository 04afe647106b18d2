/*
 * Exercises LoginActivity against the Store tables that answer the app's requests. logIn starts
 * the screen, types account and password and taps login; each test then waits for the activity to
 * finish or for a toast. The result code the screen finishes with depends on the extra the caller
 * put in the intent. A successful login leaves the token in AppSettings and a user row readable
 * through LogicControl. The QQ path chains into BindMobileActivity and feeds its result back to
 * the waiting login.
 */
package com.melrerex.xiaoshengchu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.define.AppSettings;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.User;

import org.junit.Test;

import standin.Store;

public class LoginActivityTest extends AccountTestBase {
	/** The Intent a caller opens the login with: its one extra. */
	private static Intent from(String key, Object value) {
		// Boolean values become boolean extras; any other value is cast to String.
		return value instanceof Boolean ? new Intent().putExtra(key, (Boolean) value) : new Intent().putExtra(key, (String) value);
	}

	private static LoginActivity logIn(Intent intent, String account, String password) {
		LoginActivity login = start(LoginActivity.class, intent);
		type(login, R.id.et_username, account);
		type(login, R.id.et_password, password);
		click(login, R.id.bt_login);
		return login;
	}

	@Test
	public void logsInAndAnswersTheScreenThatAsked() {
		// Each row is {extra key, extra value, expected result code}: the settings caller with
		// true expects 111, and an Exam_Activity caller expects LOGIN_FOR_SUCCESS.
		Object[][] callers = {{"isFormSettingActivity", true, 111}, {"FromTo", "Exam_Activity", LoginActivity.LOGIN_FOR_SUCCESS},
				{"FromTo", "ShopCar_Activity", 200}, {"isSendToEmail", "isSendToEmail", 201}};
		for (Object[] c : callers) {
			LoginActivity login = logIn(from((String) c[0], c[1]), "13800000001", "123456");
			await(login::isFinishing);
			assertEquals(c[0] + "", c[2], shadowOf(login).getResultCode());
		}
		AppSettings settings = MSApp.getInstance().appSettings;
		assertEquals("13800000001", Store.user(settings.token).get("mobile"));
		User user = LogicControl.getUserWithId("13800000001").get(0);
		assertEquals("小明", user.getNickname());
		assertEquals("高三理", user.getGrade());

		// by email, from the guide: Home opens and the email is kept for feedback
		Intent guide = from("isFromGuideActivity", true).putExtra("FromTo", "GuideActivity");
		LoginActivity login = logIn(guide, "student@example.com", "123456");
		await(login::isFinishing);
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("student@example.com", settings.email);
	}

	@Test
	public void refusesWhatItCannotSend() {
		// A too-short account and an empty password are refused locally, so their toasts are read
		// at once; the wrong password needs a server answer and is awaited.
		logIn(new Intent(), "1380000", "123456");
		assertEquals("请输入正确格式的帐号", toast());
		logIn(new Intent(), "13800000001", "");
		assertEquals("密码不能为空", toast());
		LoginActivity wrong = logIn(new Intent(), "13800000001", "wrong1");
		awaitToast("帐户或者密码有误");
		assertTrue(!wrong.isFinishing() && !MSApp.getInstance().IsLogin());

		offline(true);
		// With the network off, valid input gives the network_error_str toast instead of a login.
		logIn(new Intent(), "13800000001", "123456");
		assertEquals(MSApp.getInstance().getString(R.string.network_error_str), toast());
	}

	@Test
	public void qqLoginBindsAMobileThenLogsInDirectly() {
		LoginActivity login = start(LoginActivity.class, from("isFormSettingActivity", true));
		click(login, R.id.qq_login);
		Intent bindIntent = awaitStarted(login, BindMobileActivity.class);
		assertEquals("QQ用户", bindIntent.getStringExtra("nickname"));

		BindMobileActivity bind = start(BindMobileActivity.class, bindIntent);
		String mobile = newMobile();
		type(bind, R.id.bind_mobile_et, mobile);
		click(bind, R.id.get_code_bt);
		awaitToast(bind.getString(R.string.verify_mobile_success));
		// Types a code that cannot match the captcha Store issued: if that captcha is 000000 it
		// uses 111111.
		type(bind, R.id.bind_code_et, "000000".equals(Store.captcha(mobile)) ? "111111" : "000000");
		click(bind, R.id.bind_bt);
		awaitToast("验证码有误");
		type(bind, R.id.bind_code_et, Store.captcha(mobile));
		click(bind, R.id.bind_bt);
		// After the right code a grade must be picked before the bind screen finishes with 201.
		pick(bind, "高二文");
		await(bind::isFinishing);
		assertEquals(201, shadowOf(bind).getResultCode());
		User user = LogicControl.getUserWithId(mobile).get(0);
		assertEquals("QQ用户/高二文/1", user.getNickname() + "/" + user.getGrade() + "/" + user.getOtherUser());
		assertEquals(mobile, MSApp.getInstance().appSettings.username);

		// The bind's 201 is delivered to the login explicitly; the login then finishes with the
		// settings caller's 111.
		shadowOf(login).receiveResult(bindIntent, 201, null);
		await(login::isFinishing);
		assertEquals(111, shadowOf(login).getResultCode());

		// the account is bound now: the next QQ login goes straight in
		MSApp.getInstance().appSettings.token = "";
		MSApp.getInstance().persistSave();
		LoginActivity again = start(LoginActivity.class, new Intent());
		click(again, R.id.qq_login);
		await(again::isFinishing);
		assertEquals(mobile, Store.user(MSApp.getInstance().appSettings.token).get("mobile"));
	}
}
