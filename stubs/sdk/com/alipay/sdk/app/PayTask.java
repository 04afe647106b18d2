// Stand-in for the Alipay app-pay SDK's PayTask. There is no pay service: pay() answers
// "not paid" (resultStatus 6001, 支付未完成) unless a test has called setAnswerPaid(true), and
// then answers paid (resultStatus 9000) with the order info as the result.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean answerPaid;

	public PayTask(Activity activity) {
	}

	/**
	 * Test hook, for tests only (nothing in the app may call it): whether later pay() calls
	 * answer paid.
	 */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/** Blocking in the real SDK, so callers run it off the UI thread. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (answerPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={支付未完成};result={}";
	}
}
