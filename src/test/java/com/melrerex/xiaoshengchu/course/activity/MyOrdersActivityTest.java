/*
 * Exercises the my-orders screen's three tabs: the first lists paid orders, the middle lists
 * payable orders a page at a time, and the last lists cancelled ones. The screen's lifecycle is
 * split so that a network-state delivery lands between creation and start, and the test then
 * checks that no duplicate first page appears. In the middle tab, the test covers paging by
 * scrolling to the end, a pull refresh and paying an order through the confirm-pay screen. After
 * that payment, the order leaves the payable tab and heads the paid tab. A second test checks the
 * empty view for a user with no orders.
 */
package com.melrerex.xiaoshengchu.course.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class MyOrdersActivityTest extends ShopFixture {
	/**
	 * Waits until the shown tab's list has an adapter with exactly the given group count, so the
	 * same call waits for a load and checks the count after paging.
	 */
	private static ExpandableListView list(MyOrdersActivity orders, int groups) {
		await(() -> shownTab(orders) != null && ((ExpandableListView) shownTab(orders).findViewById(R.id.my_order_fragment_list)).getExpandableListAdapter() != null
				&& ((ExpandableListView) shownTab(orders).findViewById(R.id.my_order_fragment_list)).getExpandableListAdapter().getGroupCount() == groups);
		return (ExpandableListView) shownTab(orders).findViewById(R.id.my_order_fragment_list);
	}

	@Test
	public void listsPaidPayableAndCancelledOrdersPagedAndOpensPayDetailAndCourse() throws Exception {
		String paid = order(true, "course:11:111", "video:31"), cancelled = order(false, "video:32");
		// Backdating this unpaid order's time by two days makes it appear as cancelled in the last
		// tab and keeps it out of the payable tab.
		stored(cancelled).put("time", String.valueOf(System.currentTimeMillis() - 2 * 86400000L));
		// Eleven unpaid orders are one more than the ten a page holds, so the eleventh only
		// arrives when the second page is fetched.
		for (int i = 0; i < 11; i++) order(false, "onevone:21:1:" + (4 + i));
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.my_orders_layout).performClick();
		// Only onCreate runs here, so the network state can be delivered before start.
		ActivityController<MyOrdersActivity> controller = Robolectric.buildActivity(MyOrdersActivity.class, shadowOf(setting).getNextStartedActivity()).create();
		MyOrdersActivity orders = controller.get();
		networkState(orders); // delivered after onCreate, as a device delivers its sticky connectivity broadcast
		controller.start().postCreate(null).resume().visible();

		ExpandableListView list = list(orders, 1);
		awaitQuiet(); // a second page-1 request (from the network callback) would have added its reply by now
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertTrue(texts(list).contains("订单号: " + paid + "|验证码: " + stored(paid).get("code") + "|详情|补习班课程|"));
		list.findViewById(R.id.details_tv).performClick();
		Intent detail = shadowOf(orders).getNextStartedActivity();
		assertEquals(MyOrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(paid, detail.getStringExtra("dd"));
		list.performItemClick(null, 2, 0);
		Intent course = shadowOf(orders).getNextStartedActivity();
		assertEquals(CramSchoolDetailActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("11", course.getStringExtra("course_id"));

		orders.findViewById(R.id.my_course_radio_bt_middle).performClick();
		list = list(orders, 10);
		// Selecting the last row scrolls to the end, which loads the next page and brings the
		// count from 10 to 11.
		list.setSelection(list.getCount() - 1);
		list = list(orders, 11);
		// This order is created after the pages were loaded, so it only shows after a refresh.
		String latest = order(false, "video:31");
		list.setSelection(0);
		shadowOf(getMainLooper()).idle();
		// A pull refresh reloads just the first page, 10 rows with the new order on top; scrolling
		// again gives 12.
		pull(list);
		list = list(orders, 10);
		list.setSelection(list.getCount() - 1);
		list = list(orders, 12);
		list.setSelection(0);
		shadowOf(getMainLooper()).idle();
		assertTrue(texts(list).startsWith("订单号: " + latest + "|去支付|"));
		list.findViewById(R.id.can_pay_hreader_bt).performClick();
		ShadowActivity.IntentForResult pay = shadowOf(orders).getNextStartedActivityForResult();
		assertEquals(ConfirmPayActivity.class.getName(), pay.intent.getComponent().getClassName());
		assertEquals(latest, pay.intent.getStringExtra("order"));
		assertEquals(2, pay.intent.getIntExtra("course_code", -1));
		// The order is marked paid before result 2 arrives, so the reload of the first page no
		// longer contains it.
		standin.OrdersArea.markPaid(latest);
		shadowOf(orders).receiveResult(pay.intent, 2, null);
		assertTrue(!texts(list(orders, 10)).contains(latest));

		orders.findViewById(R.id.my_course_radio_bt_last).performClick();
		assertTrue(texts(list(orders, 1)).contains("订单号: " + cancelled + "|已取消|视频课程|"));
		orders.findViewById(R.id.my_course_radio_bt_first).performClick();
		// The paid tab now holds the original paid order and the one just paid, with the newest
		// first.
		assertTrue(texts(list(orders, 2)).startsWith("订单号: " + latest + "|"));
	}

	@Test
	public void showsTheEmptyViewWhenThereAreNoOrders() {
		// A logged-in user with no orders, so every load comes back empty.
		login();
		MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
		await(() -> shownTab(orders) != null && shownTab(orders).findViewById(R.id.my_order_empty).getVisibility() == View.VISIBLE);
	}
}
