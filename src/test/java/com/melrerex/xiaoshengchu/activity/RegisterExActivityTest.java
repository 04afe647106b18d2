/*
 * Checks profile completion for a signed-up user, starting from RegisterActivity's add-info
 * button. The nickname is edited in NickNameActivity and handed back, then grade and identity are
 * picked. Next a mobile is bound with its captcha, with the resend button's countdown driven by
 * advancing the main looper clock. At the end the Store account must hold the new mobile,
 * nickname, grade and identity code.
 */
package com.melrerex.xiaoshengchu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.melrerex.guangdonggaokao.R;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;

import standin.Store;

public class RegisterExActivityTest extends AccountTestBase {
	@Test
	public void completesTheProfileOfTheLoggedInUser() {
		Map<String, String> account = Store.account(signUp());
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		click(register, R.id.bt_add_info);
		RegisterExActivity ex = start(RegisterExActivity.class, shadowOf(register).getNextStartedActivity());

		click(ex, R.id.ll_nickename);
		NickNameActivity nick = start(NickNameActivity.class, awaitStarted(ex, NickNameActivity.class));
		assertEquals("新同学", text(nick, R.id.et_nickename));
		type(nick, R.id.et_nickename, "小红");
		click(nick, R.id.bt_ok);
		await(nick::isFinishing);
		// handBack delivers the finished nickname screen's result to the profile screen, which is
		// what makes tv_nickname show 小红.
		handBack(ex, nick);
		click(ex, R.id.ll_grade);
		pick(ex, "高二理");
		click(ex, R.id.ll_identity);
		pick(ex, "家长");
		assertEquals("小红/高二理/家长", text(ex, R.id.tv_nickname) + "/" + text(ex, R.id.tv_grade) + "/" + text(ex, R.id.tv_identity));

		String mobile = newMobile();
		type(ex, R.id.et_mobile, mobile);
		click(ex, R.id.bt_get_code);
		awaitToast("发送成功");
		// One second after sending, the label reads 89, so the countdown starts at 90; after 100
		// more seconds it has run out and the button is enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("剩余89秒", text(ex, R.id.bt_get_code));
		assertFalse(ex.findViewById(R.id.bt_get_code).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
		assertEquals("获取验证码", text(ex, R.id.bt_get_code));
		assertTrue(ex.findViewById(R.id.bt_get_code).isEnabled());

		type(ex, R.id.et_code, Store.captcha(mobile));
		click(ex, R.id.bt_ok);
		await(ex::isFinishing);
		assertEquals("补充信息成功", toast());
		// The identity picked as 家长 is stored in the account as the code 1, not as its label.
		assertEquals(mobile + "/小红/高二理/1", account.get("mobile") + "/" + account.get("nickname") + "/" + account.get("grade") + "/" + account.get("identity"));
	}
}
