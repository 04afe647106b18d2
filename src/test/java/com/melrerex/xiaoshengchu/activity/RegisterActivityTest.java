/*
 * Runs registration end to end in Robolectric: a mobile sign-up started from the login screen with
 * an exam destination, and an email sign-up started from the settings screen. Both go through the
 * static register helper, which fills the form and returns the verification screen. Each test then
 * types the captcha that Store recorded for the account and picks a grade. Finally it checks the
 * saved Store account, the local user record or settings, and which screen opens next.
 */
package com.melrerex.xiaoshengchu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.logic.LogicControl;

import java.util.Map;

import org.junit.Test;

import standin.Store;

public class RegisterActivityTest extends AccountTestBase {
	/** Fills the register form, sends it and opens the VerifyMobileActivity it starts. */
	static VerifyMobileActivity register(RegisterActivity register, String account) {
		// The nickname and password typed here are the values the tests later read back from the
		// Store account, so changing them means changing those assertions.
		type(register, R.id.et_username, account);
		type(register, R.id.et_nickname, "新同学");
		type(register, R.id.et_password, "secret1");
		click(register, R.id.bt_register);
		// The verification screen is built from the intent the register screen actually started,
		// so a wrong target class fails inside awaitStarted.
		return start(VerifyMobileActivity.class, awaitStarted(register, VerifyMobileActivity.class));
	}

	@Test
	public void registersByMobileFromTheExamAndGoesBackThere() {
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("FromTo", "Exam_Activity"));
		click(login, R.id.bt_register);
		RegisterActivity register = start(RegisterActivity.class, awaitStarted(login, RegisterActivity.class));
		String mobile = newMobile();
		VerifyMobileActivity verify = register(register, mobile);
		assertEquals(register.getString(R.string.verify_mobile_success), toast());

		// Picks a code certain to differ from the real captcha: if the stored one is 000000,
		// 111111 is typed instead, so the wrong-code toast is always reached.
		type(verify, R.id.et_code, "000000".equals(Store.captcha(mobile)) ? "111111" : "000000");
		click(verify, R.id.bt_ok);
		awaitToast("验证码有误");
		type(verify, R.id.et_code, Store.captcha(mobile));
		click(verify, R.id.bt_ok);
		pick(verify, "高三文");
		// The grade reaches Store asynchronously, so the test polls rather than asserting at once.
		await(() -> "高三文".equals(Store.account(mobile).get("grade")));
		assertEquals("新同学", Store.account(mobile).get("nickname"));
		assertEquals(mobile, MSApp.getInstance().appSettings.username);
		assertEquals("高三文", LogicControl.getUserWithId(mobile).get(0).getGrade());
		assertEquals(ExamActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
		// Login was opened with FromTo set to Exam_Activity, so after verification it must finish
		// with LOGIN_FOR_SUCCESS while ExamActivity is the next screen started.
		await(login::isFinishing);
		assertEquals(LoginActivity.LOGIN_FOR_SUCCESS, shadowOf(login).getResultCode());
	}

	@Test
	public void registersByEmailFromTheSettings() {
		SettingActivity setting = start(SettingActivity.class, new Intent());
		click(setting, R.id.my_register);
		RegisterActivity register = start(RegisterActivity.class, awaitStarted(setting, RegisterActivity.class));
		// Switches the form to email mode; a mobile number in the username field is then refused
		// with the email-format toast.
		click(register, R.id.tv_fogot);
		assertEquals("邮箱注册", text(register, R.id.tv_title));
		type(register, R.id.et_username, "13700000000");
		click(register, R.id.bt_register);
		assertEquals("请输入正确的邮箱地址", toast());

		// Prefixing u to a fresh mobile number gives an address not registered earlier in the run.
		String email = "u" + newMobile() + "@mail.example";
		VerifyMobileActivity verify = register(register, email);
		assertEquals(register.getString(R.string.verify_email_success), toast());
		type(verify, R.id.et_code, Store.captcha(email));
		click(verify, R.id.bt_ok);
		pick(verify, "高一");
		Map<String, String> account = Store.account(email);
		await(() -> "高一".equals(account.get("grade")));
		assertEquals("secret1", account.get("password"));
		assertEquals(SettingActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
	}
}
