/*
 * Walks from login to the forgot-password screen and checks how it answers an empty email, a badly
 * formed email and an unknown one. A known email closes the screen, and the server records a reset
 * for it, keyed by email, with the device id as value.
 */
package com.melrerex.xiaoshengchu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;

import org.junit.Test;

import standin.Store;

public class FogotPasswordActivityTest extends AccountTestBase {
	@Test
	public void asksTheServerToMailAResetLink() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.tv_fogot);
		FogotPasswordActivity forgot = start(FogotPasswordActivity.class, shadowOf(login).getNextStartedActivity());
		String[][] cases = {{"", "邮箱不能为空"}, {"student@mail", "邮箱格式不正确"}, {"nobody@mail.example", "找不到该邮箱地址"}};
		for (String[] c : cases) {
			type(forgot, R.id.et_email, c[0]);
			click(forgot, R.id.bt_ok);
			// The first two toasts show at once; the unknown-address toast comes only with the
			// server's reply, so each case waits.
			awaitToast(c[1]);
		}
		type(forgot, R.id.et_email, "student@example.com");
		click(forgot, R.id.bt_ok);
		await(forgot::isFinishing);
		assertEquals("请登陆邮箱并设置新密码", toast());
		assertEquals(MSApp.getInstance().getDeviceId_2(), Store.table("reset").get("student@example.com"));
	}
}
