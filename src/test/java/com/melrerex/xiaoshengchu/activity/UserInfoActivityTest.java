/*
 * Tests UserInfoActivity's edits against the Store account of a freshly signed-up user. Nickname
 * changes go through NickNameActivity, which refuses an empty name and a send while offline. Grade
 * and identity are picked in place and polled until Store has them. A server refusal with an
 * expired token must leave every copy of the grade unchanged. The second test binds a new mobile
 * and an email through UpdateUserInfoActivity with their captchas.
 */
package com.melrerex.xiaoshengchu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.logic.LogicControl;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Store;

public class UserInfoActivityTest extends AccountTestBase {
	@Test
	public void editsNicknameGradeAndIdentity() {
		String mobile = signUp();
		Map<String, String> account = Store.account(mobile);
		UserInfoActivity info = start(UserInfoActivity.class, new Intent());
		assertEquals("新同学/" + mobile, text(info, R.id.nickname_tv) + "/" + text(info, R.id.mobile_tv));

		click(info, R.id.user_nickname);
		NickNameActivity nick = start(NickNameActivity.class, awaitStarted(info, NickNameActivity.class));
		// An empty nickname is refused locally with the nickname_null toast before any request is
		// made.
		type(nick, R.id.et_nickename, "");
		click(nick, R.id.bt_ok);
		assertEquals(nick.getString(R.string.nickname_null), toast());
		type(nick, R.id.et_nickename, "小刚");
		// refused while offline, then sent again once online: the new name is saved
		offline(true);
		click(nick, R.id.bt_ok);
		awaitToast(nick.getString(R.string.network_error_str));
		offline(false);
		click(nick, R.id.bt_ok);
		await(nick::isFinishing);
		// handBack passes the nickname screen's result to the profile screen so nickname_tv shows
		// the new name.
		handBack(info, nick);
		click(info, R.id.user_grade);
		pick(info, "高三理");
		await(() -> "高三理".equals(account.get("grade")));
		click(info, R.id.user_identify);
		pick(info, "学生");
		// Picking 学生 stores the identity as the code 2.
		await(() -> "2".equals(account.get("identity")));
		assertEquals("小刚/高三理/学生", text(info, R.id.nickname_tv) + "/" + text(info, R.id.grade_tv) + "/" + text(info, R.id.identity_tv));
		assertEquals("小刚", account.get("nickname"));

		// the server refuses (token expired): the old grade comes back and login is asked for
		Store.table("token").remove(MSApp.getInstance().appSettings.token);
		click(info, R.id.user_grade);
		pick(info, "高一");
		// The refusal shows a login dialog; the label, the local record and the Store account must
		// all still read the old grade.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("高三理", text(info, R.id.grade_tv));
		assertEquals("高三理", LogicControl.getUserWithId(mobile).get(0).getGrade());
		assertEquals("高三理", account.get("grade"));
	}

	@Test
	public void bindsANewMobileAndAnEmailWithTheirCaptchas() {
		Map<String, String> account = Store.account(signUp());
		UserInfoActivity info = start(UserInfoActivity.class, new Intent());
		String mobile = newMobile(), email = "m" + mobile + "@mail.example";
		// Each row is {value to type, id name of the row to click, id name of the label}; ids are
		// looked up by name so one loop serves both the mobile and the email binding.
		for (String[] c : new String[][] {{mobile, "user_mobile", "mobile_tv"}, {email, "user_email", "email_tv"}}) {
			click(info, info.getResources().getIdentifier(c[1], "id", info.getPackageName()));
			UpdateUserInfoActivity update = start(UpdateUserInfoActivity.class, awaitStarted(info, UpdateUserInfoActivity.class));
			type(update, R.id.et_mobile, c[0]);
			click(update, R.id.bt_get_code);
			// The captcha appears in Store only once the send request is handled, so it is polled
			// before typing.
			await(() -> Store.captcha(c[0]) != null);
			type(update, R.id.et_code, Store.captcha(c[0]));
			click(update, R.id.bt_ok);
			await(update::isFinishing);
			handBack(info, update);
			assertEquals(c[0], text(info, info.getResources().getIdentifier(c[2], "id", info.getPackageName())));
		}
		assertEquals(mobile + "/" + email, account.get("mobile") + "/" + account.get("email"));
		// After the email binding the account is also reachable under the email key, and the local
		// record found by the email carries the mobile bound in the first pass.
		assertNotNull(Store.account(email));
		assertEquals(mobile, LogicControl.getUserWithId(email).get(0).getMobile());
	}
}
