/*
 * Checks ConfirmPayActivity for stored orders. The helper open builds the screen from an order id
 * and course code and waits for the price to load. The helper paid presses pay and returns the
 * result text. The test drives PayTask's answer and OrdersArea.markPaid to walk the order from
 * unpaid, through paid-on-the-client-only, to paid. A video-only order shows success without a
 * code.
 */
package com.melrerex.xiaoshengchu.course.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.melrerex.guangdonggaokao.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.OrdersArea;

public class ConfirmPayActivityTest extends ShopFixture {
	private static ConfirmPayActivity open(String orderid, int courseCode) {
		Intent intent = new Intent().putExtra("order", orderid).putExtra("course_code", courseCode);
		ConfirmPayActivity pay = Robolectric.buildActivity(ConfirmPayActivity.class, intent).setup().get();
		// The price loads asynchronously, so open returns only once the label is filled.
		await(() -> ((TextView) pay.findViewById(R.id.confirm_pay_price_tv)).getText().length() > 0);
		return pay;
	}

	private static String paid(ConfirmPayActivity pay) {
		pay.findViewById(R.id.confirm_pay_bt).performClick();
		TextView result = (TextView) pay.findViewById(R.id.confirm_pay_result_tv);
		await(() -> result.getVisibility() == View.VISIBLE);
		// By the time the result label shows, the screen must have set result code 2.
		assertEquals(2, shadowOf(pay).getResultCode());
		return result.getText().toString();
	}

	@Test
	public void showsThePayParamsAndStaysPayableUntilThePayServiceAnswersPaid() throws Exception {
		String orderid = order(false, "course:11:111", "video:31");
		ConfirmPayActivity pay = open(orderid, 1);
		assertEquals("高三数学冲刺班等2门课程", ((TextView) pay.findViewById(R.id.confirm_pay_subject_tv)).getText().toString());
		assertEquals("￥1299.00", ((TextView) pay.findViewById(R.id.confirm_pay_price_tv)).getText().toString());

		Button bt = pay.findViewById(R.id.confirm_pay_bt);
		bt.performClick();
		// Without PayTask answering paid, the payment is reported unfinished and the order status
		// stays 0.
		await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", stored(orderid).get("status"));

		// the pay SDK says paid but the pay service's notice has not come: the server refuses, the order stays payable
		PayTask.setAnswerPaid(true);
		bt.performClick();
		// The refused check turns the button into a re-enabled 重新确认 retry, so the user can confirm
		// again.
		await(() -> "重新确认".equals(bt.getText().toString()) && bt.isEnabled());
		assertEquals("该商品尚未支付", ShadowToast.getTextOfLatestToast());
		assertEquals("0", stored(orderid).get("status"));

		// markPaid makes the server accept the order, so the next confirm succeeds and the result
		// text carries the order's code.
		OrdersArea.markPaid(orderid);
		assertEquals("支付成功\n验证码: " + stored(orderid).get("code"), paid(pay));

		String video = order(false, "video:32");
		pay = open(video, 2);
		OrdersArea.markPaid(video);
		// Course code 2 with a video order shows plain success with no code line.
		assertEquals("支付成功", paid(pay));
	}
}
