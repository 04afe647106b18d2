/*
 * Tests the shopping cart screen, reached from the settings row, against cart rows kept in the
 * Store under a session id. One test checks the class, one-to-one, video and invalid sections and
 * the total. Another changes a one-to-one lesson count, including a refused change, and deletes a
 * video after confirming. A third sends a guest through login at checkout and then submits a
 * video-only cart straight to payment. The last checks the empty view. open() keeps the activity
 * controller in a field so a test can drive the lifecycle around a result.
 */
package com.melrerex.xiaoshengchu.course.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.LoginActivity;
import com.melrerex.xiaoshengchu.activity.SettingActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

public class ShopCarActivityTest extends ShopFixture {
	/**
	 * Set by open(); the checkout test pauses and restarts the screen through it around the login
	 * result.
	 */
	private ActivityController<ShopCarActivity> controller;

	/**
	 * Opens the cart the way a user does and waits until the full or the empty layout is visible,
	 * so callers start from a loaded cart.
	 */
	private ShopCarActivity open() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.my_shop_car_layout).performClick();
		Intent intent = shadowOf(setting).getNextStartedActivity();
		assertEquals(ShopCarActivity.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(ShopCarActivity.class, intent).setup();
		ShopCarActivity car = controller.get();
		await(() -> car.findViewById(R.id.shopcar_full).getVisibility() == View.VISIBLE || car.findViewById(R.id.shopcar_empty).getVisibility() == View.VISIBLE);
		return car;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void showsTheCartGroupedWithTheServersTotalAndOpensARow() {
		// The returned session id keys the cart table, so a row can be added to the stored list
		// directly.
		String sessid = cart("course:11:111", "onevone:21:1:4", "video:31");
		// a course that went offline after it was put in the cart
		((List<Map<String, String>>) Store.table("cart").get(sessid)).add(new HashMap<>(Map.of("cartid", "0", "kind", "course", "id", "14",
				"classid", "141", "section_id", "", "branchid", "", "levelid", "", "sections", "")));
		ShopCarActivity car = open();
		// 2099 is 1200 for the class, 800 for four one-to-one lessons and 99 for the video; the
		// offline course adds nothing.
		assertEquals("￥2099", ((TextView) car.findViewById(R.id.shopcar_price)).getText().toString());
		assertTrue(texts(car.findViewById(R.id.shopcar_cramschool_layout)).contains("高三数学冲刺班"));
		assertTrue(texts(car.findViewById(R.id.shopcar_onetoone_layout)).contains("高三数学一对一"));
		assertTrue(texts(car.findViewById(R.id.shopcar_video_layout)).contains("高考数学函数专题精讲"));
		assertTrue(texts(car.findViewById(R.id.shopcar_invalid_cramschool_layout)).contains("高三语文作文班"));

		shadowOf((ListView) car.findViewById(R.id.shopcar_cramschool_list)).performItemClick(0);
		Intent detail = shadowOf(car).getNextStartedActivity();
		assertEquals(CramSchoolDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("11", detail.getStringExtra("course_id"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void changesALessonCountWithinItsRangeAndRemovesAnItemAfterConfirming() {
		String sessid = cart("onevone:21:1:4", "video:31");
		ShopCarActivity car = open();
		car.findViewById(R.id.course_right_bt).performClick();
		shadowOf(getMainLooper()).idle();
		View row = ((ListView) car.findViewById(R.id.shopcar_onetoone_list)).getChildAt(0);
		// Going from 4 to 5 lessons sets the row's sections to 5, prices the row at 5 × 200 = 1000
		// and makes the total 1000 + 99 = 1099.
		row.findViewById(R.id.shopcar_onetoone_add_bt).performClick();
		await(() -> "5".equals(cart(sessid, 0).get("sections")) && ((TextView) car.findViewById(R.id.shopcar_price)).getText().toString().endsWith("1099"));
		assertEquals("￥1000", ((TextView) row.findViewById(R.id.shopcar_onetoone_price)).getText().toString());

		// typed past the maximum of 20: clamped and sent, refused (the item left the cart elsewhere), restored
		Map<String, String> item = cart(sessid, 0);
		((List<?>) Store.table("cart").get(sessid)).remove(item);
		EditText count = (EditText) row.findViewById(R.id.shopcar_onetoone_price_et);
		count.requestFocus();
		count.setText("25");
		// Moving focus off the field is what sends the typed count.
		car.findViewById(R.id.shop_car_resize_layout).requestFocus();
		await(() -> "修改购物车里一对一课程讲数失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the field shows the last accepted count, 5, not the typed or clamped
		// value.
		assertEquals("5", count.getText().toString());

		((List<Map<String, String>>) Store.table("cart").get(sessid)).add(0, item);
		View video = ((ListView) car.findViewById(R.id.shopcar_video_list)).getChildAt(0);
		video.findViewById(R.id.shopcar_video_delete_bt).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定删除该课程？", shadowOf(confirm).getMessage().toString());
		press(confirm);
		await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Only the one-to-one row is left, and the empty video section is hidden.
		assertEquals(1, ((List<?>) Store.table("cart").get(sessid)).size());
		assertEquals(View.GONE, car.findViewById(R.id.shopcar_video_layout).getVisibility());
		// With the 99 video gone, the total is the one-to-one row's 1000.
		assertTrue(((TextView) car.findViewById(R.id.shopcar_price)).getText().toString().endsWith("1000"));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> cart(String sessid, int i) {
		return ((List<Map<String, String>>) Store.table("cart").get(sessid)).get(i);
	}

	@Test
	public void checkoutLogsInFirstThenSubmitsAVideoOnlyCartAtOnce() {
		// No login happens before opening, so checkout has to ask for one first.
		cart("video:31");
		ShopCarActivity car = open();
		car.findViewById(R.id.shopcar_bt).performClick();
		ShadowActivity.IntentForResult login = shadowOf(car).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals("ShopCar_Activity", login.intent.getStringExtra("FromTo"));

		login();
		// The screen is stopped while the login screen covers it and restarted after the result,
		// as on a device; the wait then holds until the cartof table has an entry for the
		// logged-in session id.
		controller.pause().stop();
		shadowOf(car).receiveResult(login.intent, 200, new Intent());
		controller.restart().resume();
		await(() -> Store.table("cartof").containsValue(MSApp.getInstance().appSettings.sessId));
		car.findViewById(R.id.shopcar_bt).performClick();
		// A video-only cart goes straight to payment and the cart screen finishes.
		await(car::isFinishing);
		Intent pay = shadowOf(car).getNextStartedActivity();
		assertEquals(ConfirmPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(2, pay.getIntExtra("course_code", -1));
		// The order named in the intent already exists in the store, with status 0.
		assertEquals("0", stored(pay.getStringExtra("order")).get("status"));
	}

	@Test
	public void anEmptyCartShowsItsEmptyView() {
		// No cart rows were created, so the first load shows the empty view and hides the
		// right-hand button.
		ShopCarActivity car = open();
		assertEquals(View.VISIBLE, car.findViewById(R.id.shopcar_empty).getVisibility());
		assertEquals(View.INVISIBLE, car.findViewById(R.id.course_right_bt).getVisibility());
		// the network callback reloads an empty cart once, and the screen settles on the empty view
		networkState(car);
		shadowOf(getMainLooper()).idle();
		// Waits for the loading dialog to close before checking that the empty view is still
		// shown.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, car.findViewById(R.id.shopcar_empty).getVisibility());
		assertEquals(View.INVISIBLE, car.findViewById(R.id.course_right_bt).getVisibility());
	}
}
