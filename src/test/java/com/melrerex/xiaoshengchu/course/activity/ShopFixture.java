package com.melrerex.xiaoshengchu.course.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import android.view.View;
import android.view.ViewGroup;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.AppTestBase;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.define.AppSettings;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.Map;

import standin.OrdersArea;
import standin.Store;

/**
 * Base of the cart and order tests: carts and orders made as the app makes them.
 */
public abstract class ShopFixture extends AppTestBase {
	/**
	 * Fills the app's cart as the course screens do (the courses area's add endpoints) and returns
	 * its sessid. Items: "course:id:classid[:section_id]", "onevone:id:branchid:sections", "video:id".
	 */
	static String cart(String... items) {
		AppSettings app = MSApp.getInstance().appSettings;
		for (String spec : items) {
			String[] f = (spec + ":::").split(":", -1), sessid = new String[1];
			MyError[] error = new MyError[1];
			ApiCaller.ResultHandler<String> added = (r, e) -> { sessid[0] = r; error[0] = e; };
			if (f[0].equals("course")) ApiCaller.addCramSchoolGoodToCar(app.token, app.sessId, f[1], f[2], f[3], added);
			else if (f[0].equals("onevone")) ApiCaller.addOneToOneGoodToCar(app.token, app.sessId, f[1], f[2], "1", f[3], added);
			else ApiCaller.addVideoGoodToCar(app.token, app.sessId, f[1], added);
			await(() -> error[0] != null);
			assertEquals(spec, ErrorCode.OK, error[0].getErrorCode());
			app.sessId = sessid[0];
		}
		MSApp.getInstance().persistSave();
		return app.sessId;
	}

	/** Logs in if needed, checks a cart of these items out as the app does (get_goods, submit_order) and returns the order id. */
	static String order(boolean paid, String... items) throws Exception {
		String token = MSApp.getInstance().IsLogin() ? MSApp.getInstance().appSettings.token : login(), sessid = cart(items);
		String[] id = new String[1];
		ApiCaller.getShopGoods(token, sessid, (r, e) -> ApiCaller.submitOrder(token, "小明", "13800000001", (o, e2) -> id[0] = o));
		await(() -> id[0] != null);
		if (paid) OrdersArea.markPaid(id[0]);
		return id[0];
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> stored(String orderid) {
		return (Map<String, Object>) Store.table("order").get(orderid);
	}

	/** What a device does right after a screen registers its connectivity receiver: tells it the network state. */
	static void networkState(Activity screen) {
		screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** The root view of the fragment a tabbed screen shows. */
	static ViewGroup shownTab(Activity tabs) {
		ViewGroup box = (ViewGroup) tabs.findViewById(R.id.my_courses_fragment_layout);
		for (int i = 0; i < box.getChildCount(); i++) {
			if (box.getChildAt(i).getVisibility() == View.VISIBLE) return (ViewGroup) box.getChildAt(i);
		}
		return null;
	}
}
