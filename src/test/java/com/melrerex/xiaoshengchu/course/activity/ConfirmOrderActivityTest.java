/*
 * Follows an order from a filled cart to payment. The test seeds the cart with one entry of each
 * kind, opens ShopCarActivity, and confirms it into ConfirmOrderActivity. There it checks the
 * total and the listed items, then submits with an empty name, an empty mobile and a malformed
 * mobile. Once the input is valid, the order lands in Store, the cart empties, and
 * ConfirmPayActivity is started. The result is then handed back so the cart screen finishes.
 */
package com.melrerex.xiaoshengchu.course.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

public class ConfirmOrderActivityTest extends ShopFixture {
	@Test
	public void showsTheOrderAndSubmitsItWithNameAndMobile() {
		login();
		// The cart is seeded with three entries, one each of the course, onevone and video kinds,
		// under the returned session id.
		String sessid = cart("course:11:111:1", "onevone:21:1:4", "video:31");
		ShopCarActivity car = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
		await(() -> car.findViewById(R.id.shopcar_full).getVisibility() == View.VISIBLE);
		car.findViewById(R.id.shopcar_bt).performClick();
		ShadowActivity.IntentForResult next = shadowOf(car).getNextStartedActivityForResult();
		assertEquals(ConfirmOrderActivity.class.getName(), next.intent.getComponent().getClassName());
		// course_code 1 is passed on unchanged to ConfirmPayActivity, as checked after submitting.
		assertEquals(1, next.intent.getIntExtra("course_code", -1));

		ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, next.intent).setup().get();
		TextView price = (TextView) confirm.findViewById(R.id.confirm_order_price);
		// The price is filled in after an asynchronous load, so it is polled before being read.
		await(() -> price.getText().length() > 0);
		assertEquals("￥2099.00", price.getText().toString());
		assertTrue(texts(confirm.findViewById(R.id.confirm_order_cramschool_layout)).contains("高三数学冲刺班"));
		assertTrue(texts(confirm.findViewById(R.id.confirm_order_onetoone_layout)).contains("已选: 天河校区 · 4讲"));

		EditText name = (EditText) confirm.findViewById(R.id.confirm_order_et_username), mobile = (EditText) confirm.findViewById(R.id.confirm_order_et_password);
		View submit = confirm.findViewById(R.id.confirm_order_confirm_bt);
		// Each check stops at the first bad field: empty name, then empty mobile, then a
		// seven-digit number.
		submit.performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		name.setText("小明");
		submit.performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		mobile.setText("1380000");
		submit.performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// None of the refused submits may create an order.
		assertTrue(Store.table("order").isEmpty());

		mobile.setText("13912345678");
		submit.performClick();
		await(confirm::isFinishing);
		// Result code 2 tells the cart screen the order was placed; after handBack the cart
		// finishes too.
		assertEquals(2, shadowOf(confirm).getResultCode());
		Intent pay = shadowOf(confirm).getNextStartedActivity();
		assertEquals(ConfirmPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(1, pay.getIntExtra("course_code", -1));
		// The order extra is an id into Store; the stored order holds the typed mobile and all
		// three cart items, and the cart entry for the session is emptied.
		assertEquals("13912345678", stored(pay.getStringExtra("order")).get("stdmobile"));
		assertEquals(3, ((List<?>) stored(pay.getStringExtra("order")).get("items")).size());
		assertTrue(((List<?>) Store.table("cart").get(sessid)).isEmpty());

		handBack(car, confirm);
		assertTrue(car.isFinishing());
	}
}
