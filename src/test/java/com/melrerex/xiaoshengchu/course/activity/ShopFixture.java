package com.melrerex.xiaoshengchu.course.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.AppTestBase;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.robolectric.annotation.Config;

import standin.OrdersArea;
import standin.Store;

/**
 * Base of the cart and order tests: an empty shop, carts as the shared contract keeps them, orders
 * made as the app makes them. A tall screen, so that the screens' stacked lists are all laid out.
 */
@Config(qualifiers = "w360dp-h1200dp")
public abstract class ShopFixture extends AppTestBase {
	@Before
	public void emptyShop() {
		for (String t : new String[] {"cart", "cartof", "order", "refund", "video_use", "comment", "booking"}) Store.table(t).clear();
	}

	/**
	 * Puts a cart into Store "cart" as the courses area's add endpoints leave it (phaseB-shop.md)
	 * and makes it the app's sessid. Items: "course:id:classid[:section_id]", "onevone:id:branchid:sections", "video:id".
	 */
	static String cart(String... items) {
		String sessid = "s" + System.nanoTime();
		List<Map<String, String>> list = new ArrayList<>();
		for (String spec : items) {
			String[] f = (spec + ":::").split(":", -1);
			Map<String, String> m = new HashMap<>();
			boolean course = f[0].equals("course"), onevone = f[0].equals("onevone");
			m.put("cartid", sessid + "-" + list.size());
			m.put("kind", f[0]);
			m.put("id", f[1]);
			m.put("classid", course ? f[2] : "");
			m.put("section_id", course ? f[3] : "");
			m.put("branchid", onevone ? f[2] : "");
			m.put("levelid", onevone ? "1" : "");
			m.put("sections", onevone ? f[3] : "");
			list.add(m);
		}
		Store.table("cart").put(sessid, Collections.synchronizedList(list));
		MSApp.getInstance().appSettings.sessId = sessid;
		MSApp.getInstance().persistSave();
		return sessid;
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

	/** The texts a user sees in a view, each followed by '|'. */
	static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) return ((TextView) v).getText() + "|";
		StringBuilder b = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}
}
