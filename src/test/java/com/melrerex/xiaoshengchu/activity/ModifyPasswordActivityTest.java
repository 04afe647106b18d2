/*
 * Tests ModifyPasswordActivity after signUp. submit fills the old password and the new one twice,
 * then taps OK. One test reaches the screen from UserInfoActivity and walks through a mismatch, a
 * wrong old password and a success, checking the password kept in Store. The other deletes the
 * session token from Store, so submitting ends in a dialog that sends the user to login.
 */
package com.melrerex.xiaoshengchu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Store;

public class ModifyPasswordActivityTest extends AccountTestBase {
	private static void submit(ModifyPasswordActivity screen, String old, String new1, String new2) {
		type(screen, R.id.et_password, old);
		type(screen, R.id.et_new_password, new1);
		type(screen, R.id.et_new_password2, new2);
		click(screen, R.id.bt_ok);
	}

	@Test
	public void changesThePasswordFromTheProfile() {
		String mobile = signUp();
		UserInfoActivity info = start(UserInfoActivity.class, new Intent());
		click(info, R.id.user_modify);
		ModifyPasswordActivity screen = start(ModifyPasswordActivity.class, shadowOf(info).getNextStartedActivity());
		// The mismatch is caught before any request, so its toast is read at once; the wrong old
		// password needs the server and is awaited.
		submit(screen, "secret1", "newpass", "newpas");
		assertEquals("两次密码不一致", toast());
		submit(screen, "wrong1", "newpass", "newpass");
		awaitToast("原密码错误");
		submit(screen, "secret1", "newpass", "newpass");
		await(screen::isFinishing);
		assertEquals("修改成功", toast());
		assertEquals("newpass", Store.account(mobile).get("password"));
	}

	@Test
	public void anExpiredTokenLeadsToLogin() {
		signUp();
		// With the token row gone the request fails; pressing the dialog finishes the screen,
		// opens LoginActivity with isFormSettingActivity and leaves the app signed out.
		Store.table("token").remove(MSApp.getInstance().appSettings.token);
		ModifyPasswordActivity screen = start(ModifyPasswordActivity.class, new Intent());
		submit(screen, "secret1", "newpass", "newpass");
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		press(ShadowAlertDialog.getLatestAlertDialog());
		await(screen::isFinishing);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.hasExtra("isFormSettingActivity") && !MSApp.getInstance().IsLogin());
	}
}
