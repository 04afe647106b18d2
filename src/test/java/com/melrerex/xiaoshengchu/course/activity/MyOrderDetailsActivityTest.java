/*
 * Follows a paid order with a class item and a one-to-one item from the orders list into its
 * detail screen, then through a refund request. The header and rows are compared with the stored
 * order. The refund screen first rejects an empty reason with a toast. A filled reason leads to a
 * confirmation dialog, result code 2, a returnstatus of 2 on the first item and a refund row
 * holding the reason. Handing that result back to the detail screen relabels the class row.
 */
package com.melrerex.xiaoshengchu.course.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.melrerex.guangdonggaokao.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

public class MyOrderDetailsActivityTest extends ShopFixture {
	@Test
	public void showsAPaidOrderAndAppliesForARefund() throws Exception {
		String orderid = order(true, "course:11:111", "onevone:21:1:4");
		MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
		// The details link only exists once the order list has loaded.
		await(() -> shownTab(orders) != null && shownTab(orders).findViewById(R.id.details_tv) != null);
		shownTab(orders).findViewById(R.id.details_tv).performClick();
		MyOrderDetailsActivity detail = Robolectric.buildActivity(MyOrderDetailsActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
		// The header is matched against the stored order's own code, so the assertion does not
		// depend on its value.
		assertEquals("订单号: |" + orderid + "|验证码: |" + stored(orderid).get("code") + "|学员姓名: |小明|手机号码: |13800000001|",
				texts(detail.findViewById(R.id.layout_top)));
		View rows = detail.findViewById(R.id.layout_list);
		assertTrue(texts(rows).startsWith("补习班课程|高三数学冲刺班|已选：天河校区 · 王建国 · 2026-01-01 · 周六 09:00-11:00|￥1200.00|/12讲|退费|1对1课程|高三数学一对一|"));

		// The first cancel button found is in the class row, which is listed first, so the refund
		// applies to item 0.
		rows.findViewById(R.id.cancel_btn).performClick();
		ShadowActivity.IntentForResult refund = shadowOf(detail).getNextStartedActivityForResult();
		MyOrderCancelActivity cancel = Robolectric.buildActivity(MyOrderCancelActivity.class, refund.intent).setup().get();
		cancel.findViewById(R.id.makesure_btn).performClick();
		assertEquals("请填写您的退费理由", ShadowToast.getTextOfLatestToast());
		((EditText) cancel.findViewById(R.id.et_content)).setText("时间冲突");
		cancel.findViewById(R.id.makesure_btn).performClick();
		await(() -> "您的退费申请已提交,将会有工作人员进行审批".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		press(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, shadowOf(cancel).getResultCode());
		@SuppressWarnings("unchecked")
		Map<String, Object> item = ((List<Map<String, Object>>) stored(orderid).get("items")).get(0);
		assertEquals("2", item.get("returnstatus"));
		assertEquals("时间冲突", ((Map<?, ?>) Store.table("refund").get(item.get("itemid"))).get("reason"));

		// Passes the cancel screen's result back to the detail screen, whose reload changes the
		// class row's button label to the refund-in-progress one.
		handBack(detail, cancel);
		assertTrue(texts(detail.findViewById(R.id.layout_list)).startsWith("补习班课程|高三数学冲刺班|已选：天河校区 · 王建国 · 2026-01-01 · 周六 09:00-11:00|￥1200.00|/12讲|退费中|"));
	}
}
