/*
 * Calls ApiCaller's account requests directly. call() clears the shared error slot, runs the
 * request, waits until the handler has stored a MyError and returns its code, so each request ends
 * with one asserted code.
 */
package com.melrerex.xiaoshengchu.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melrerex.xiaoshengchu.AppTestBase;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.define.AppSettings;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;

import org.junit.Test;

import standin.Store;

public class ApiCallerAccountTest extends AppTestBase {
	private final MyError[] error = new MyError[1];

	private final ApiCaller.ResultHandler<Integer> handler = (result, e) -> error[0] = e;

	private ErrorCode call(Runnable request) {
		error[0] = null;
		request.run();
		await(() -> error[0] != null);
		return error[0].getErrorCode();
	}

	@Test
	public void registersWithTheSignedCaptchaThenLogsIn() {
		// Builds 139 followed by eight zero-padded digits; for example, a nanoTime of 123456789012
		// gives 13956789012, so repeated runs seldom reuse a number.
		String mobile = String.format("139%08d", System.nanoTime() % 100000000);
		// safe_send_captcha is a signed request: the stand-in reads account and type from "sign"
		assertEquals(ErrorCode.OK, call(() -> ApiCaller.sendCaptcha("sms", mobile, "2", handler)));
		// The captcha sent in the previous step is read back from Store under the mobile.
		String code = Store.captcha(mobile);

		assertEquals(ErrorCode.OK, call(() -> ApiCaller.reg_email_reg_email(true, code, mobile, "小红", "secret1", handler)));
		AppSettings settings = MSApp.getInstance().getAppSettings();
		assertEquals("true", settings.login);
		// Registration also logs in: settings.login becomes "true" and the token belongs to the
		// new mobile.
		assertEquals(mobile, Store.user(settings.token).get("mobile"));

		// The token is cleared so the check below proves that login sets a new one.
		settings.token = "";
		assertEquals(ErrorCode.OK, call(() -> ApiCaller.login(mobile, "secret1", handler)));
		assertFalse(settings.token.isEmpty());
		assertEquals(mobile, settings.username);
	}

	@Test
	public void aWrongPasswordIsRefused() {
		// The wrong password for 13800000001 must come back as PasswordError, not OK.
		assertEquals(ErrorCode.PasswordError, call(() -> ApiCaller.login("13800000001", "wrong", handler)));
	}
}
